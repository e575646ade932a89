/*
 * Checks that the formatter's minimum-width text is empty when an implementation delegates to the
 * interface's default.
 */
package com.belrimex.roundedprogressbar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProgressTextFormatterTest {
    @Test
    public void defaultMinWidthTextIsEmpty() {
        ProgressTextFormatter percent = new ProgressTextFormatter() {
            @Override
            public String getMinWidthString() {
                // Delegates through DefaultImpls to the interface's own default body.
                return ProgressTextFormatter.DefaultImpls.getMinWidthString(this);
            }

            @Override
            public String getProgressText(float progress) {
                return Math.round(progress) + "%";
            }
        };
        assertEquals("", percent.getMinWidthString());
    }
}
