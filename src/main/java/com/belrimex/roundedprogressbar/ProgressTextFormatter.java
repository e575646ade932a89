/*
 * Declares how a progress value becomes display text and which string sets the minimum text width;
 * the static helper's default for that width string is empty.
 */
package com.belrimex.roundedprogressbar;

import org.jetbrains.annotations.NotNull;

public interface ProgressTextFormatter {
    @NotNull
    String getMinWidthString();

    @NotNull
    String getProgressText(float progress);

    final class DefaultImpls {
        @NotNull
        public static String getMinWidthString(ProgressTextFormatter $this) {
            return "";
        }
    }
}
