/*
 * Drives ReportActivity under Robolectric with frames paused, so timers, ad answers and animations
 * move only through idle. Preferences written before open() are what each new screen reads.
 * Helpers set the start time relative to now, cut the network, wait out Glide's flag load and
 * count flushed analytics lines. Each test then checks one behaviour against elapsed looper time.
 */
package com.bralatec.acts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieTask;
import com.bralatec.R;
import com.bralatec.dlg.RateDialog;
import com.bumptech.glide.request.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Locale;

import shared.AnalyticsLogger;
import shared.AppKeys;
import shared.AppState;
import shared.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Milliseconds per hour; for example, startedHoursAgo(2) stores now minus 7,200,000.
     */
    private static final long HOUR = 3_600_000;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(app);
    private final Locale locale = Locale.getDefault();
    /**
     * Replaced by each open(), so lifecycle calls act on the screen opened most recently.
     */
    private ActivityController<ReportActivity> controller;

    @Before
    public void setUp() {
        // Runs Lottie's parsing on the calling thread, so animations are ready within the same
        // idle.
        LottieTask.EXECUTOR = Runnable::run;
        ShadowChoreographer.setPaused(true);
        // The logger's queue is static; without this reset, lines from earlier tests would reach
        // logged().
        AnalyticsLogger.reset(app);
        startedHoursAgo(0);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private ReportActivity open() {
        controller = Robolectric.buildActivity(ReportActivity.class).setup();
        idle(0);
        return controller.get();
    }

    /** Runs the main looper for ms, a frame at a time, then two more frames for what layout held back. */
    private static void idle(long ms) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        // Starting at minus two frames means idle(0) still runs two frames. With a 16 ms frame,
        // idle(1000) runs 65 frames, which is 1040 ms.
        for (long t = -2 * frame.toMillis(); t < ms; t += frame.toMillis()) shadowOf(Looper.getMainLooper()).idleFor(frame);
    }

    /** Glide decodes on its own threads: runs frames until the flag's request is done. */
    private static int flagPixel(ReportActivity screen) throws InterruptedException {
        Request request = (Request) screen.imgFlag.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // Polls at most 100 times with a 10 ms sleep each. The pixel is read whether or not the
        // request has finished.
        for (int i = 0; i < 100 && request.isRunning(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        BitmapDrawable drawable = (BitmapDrawable) screen.imgFlag.getDrawable();
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    }

    private void startedHoursAgo(double hours) {
        // Example: 25 + 1/60 hours is 90,060,000 ms before now. The long cast drops any fraction
        // of a millisecond.
        prefs.setValue(AppKeys.START_TIME_KEY, String.valueOf(System.currentTimeMillis() - (long) (hours * HOUR)));
    }

    private void goOffline() {
        // A null active network reads as offline to AdManager.isOnline and to the ad stub, which
        // checks the network only after its delay.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static Intent nextStarted(ReportActivity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private int logged() {
        // Flushing first moves queued lines into the log, so the count covers everything logged
        // since setUp's reset.
        AnalyticsLogger.flush(app);
        return ShadowLog.getLogsForTag(AnalyticsLogger.TAG).size();
    }

    @Test
    public void launcherShowsLocationFlagAndBackArrow() throws InterruptedException {
        prefs.setValue(AppKeys.LOCATION_KEY, "Berlin");
        prefs.setValue(AppKeys.FLAG_CODE_KEY, "DE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ReportActivity.class.getName(), launch.getComponent().getClassName());
        ReportActivity screen = open();
        assertEquals("Berlin", screen.lblLocation.getText().toString());
        assertEquals(0xfff2c01e, flagPixel(screen));
        assertTrue(shown(screen.findViewById(R.id.imgBack)));
        assertEquals(1f, screen.findViewById(R.id.imgBack).getScaleX(), 0);

        // ZZ is expected to have no flag drawable, so flagResId gives 0 and a different image,
        // with another centre colour, is expected.
        prefs.setValue(AppKeys.FLAG_CODE_KEY, "ZZ");
        assertEquals(0xff2e7d32, flagPixel(open()));
    }

    @Test
    public void rightToLeftLocaleUsesMirroredLayout() {
        // Arabic makes the default locale right-to-left, so the back arrow is expected to be
        // mirrored with scaleX -1. tearDown restores the locale.
        Locale.setDefault(new Locale("ar"));
        assertEquals(-1f, open().findViewById(R.id.imgBack).getScaleX(), 0);
    }

    @Test
    public void timeWrapsHoursAndRefreshesEverySecondWhileResumed() {
        // Example: 25 h 1 min ago wraps to 1 h 1 min, which gives the 01 and 01 that the pattern
        // below expects.
        startedHoursAgo(25 + 1 / 60.0);
        ReportActivity screen = open();
        idle(1000);
        // hours 01, minutes 01, then the seconds; "0" is what the stand-in decoder gives the separators
        assertTrue(screen.lblTime.getText().toString(), screen.lblTime.getText().toString().matches("010010\\d\\d"));
        startedHoursAgo(2);
        idle(1000);
        assertTrue(screen.lblTime.getText().toString().startsWith("020000"));

        // While paused, the label keeps its old 02 for two seconds. The first tick after resume
        // shows 03.
        controller.pause();
        startedHoursAgo(3);
        idle(2000);
        assertTrue(screen.lblTime.getText().toString().startsWith("020000"));
        controller.resume();
        idle(1000);
        assertTrue(screen.lblTime.getText().toString().startsWith("030000"));
    }

    @Test
    public void interstitialLoaderFillsThenHidesWhenTheAdShows() {
        ReportActivity screen = open();
        assertTrue(shown(screen.loader));
        assertEquals(20, screen.progressBar.getProgress());
        // Back is ignored while the loader is showing, and the screen keeps running.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Progress climbs from 20 to 40 in one second. The stubbed load answers at 1500 ms and its
        // show dismisses on the next loop turn, so the loader is gone by two seconds.
        idle(1000);
        assertEquals(40, screen.progressBar.getProgress());
        idle(1000);
        assertFalse(shown(screen.loader));
        assertFalse(screen.loading);
    }

    @Test
    public void timeoutFailedLoadAndOfflineEachCloseTheLoader() {
        // A one-second timeout expires before the 1500 ms answer, so the loader closes while
        // interstitialState is still 0, meaning pending.
        prefs.setValue(AppKeys.LOADING_TIMEOUT_KEY, "1000");
        ReportActivity screen = open();
        assertEquals(100, screen.progressBar.getProgress());
        idle(1000);
        assertFalse(shown(screen.loader));
        assertEquals(0, shared.AdManager.interstitialState);

        prefs.setValue(AppKeys.LOADING_TIMEOUT_KEY, "0");
        screen = open();
        // Going offline before the answer makes the load fail, so the state becomes -1.
        goOffline();
        idle(2000);
        assertFalse(shown(screen.loader));
        assertEquals(-1, shared.AdManager.interstitialState);

        // The network is still off, so this screen shows no loader, and the rate count of 3 brings
        // up RateDialog one second later.
        prefs.setValue(AppKeys.RATE_COUNT_KEY, "3");
        screen = open();
        assertFalse(shown(screen.loader));
        idle(1000);
        assertEquals(RateDialog.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void ratePromptOpensRateDialogWhoseChoicesRateOrClose() {
        prefs.setValue(AppKeys.RATE_COUNT_KEY, "3");
        ReportActivity screen = open();
        // While online, the prompt waits for the loader: nothing by two seconds, RateDialog at
        // three, with the count reset to "0".
        idle(2000);
        assertFalse(shown(screen.loader));
        assertNull(nextStarted(screen));
        idle(1000);
        Intent intent = nextStarted(screen);
        assertEquals(RateDialog.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", prefs.getValue(AppKeys.RATE_COUNT_KEY));

        // Builds the dialog from the captured intent while the report screen is still open,
        // because Rate acts through AppState.currentActivity.
        RateDialog dialog = Robolectric.buildActivity(RateDialog.class, intent).setup().get();
        dialog.findViewById(R.id.btnLater).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(nextStarted(screen));
        dialog = Robolectric.buildActivity(RateDialog.class, intent).setup().get();
        dialog.findViewById(R.id.btnRate).performClick();
        assertTrue(dialog.isFinishing());
        // The store intent starts from the report screen, not from the dialog, and names a
        // package.
        assertNotNull(nextStarted(screen).getPackage());
        assertEquals("false", prefs.getValue(AppKeys.RATED_KEY));
    }

    @Test
    public void ratePromptNeedsACountOfThreeAndAMatchingFlag() {
        // Offline, so no loader delays the check; a count of 2 gives no prompt.
        goOffline();
        prefs.setValue(AppKeys.RATE_COUNT_KEY, "2");
        ReportActivity screen = open();
        idle(1000);
        assertNull(nextStarted(screen));

        prefs.setValue(AppKeys.RATE_COUNT_KEY, "5");
        // With RATED_KEY set to "false" there is no prompt even at a count of 5, and the count is
        // not reset.
        prefs.setValue(AppKeys.RATED_KEY, "false");
        screen = open();
        idle(1000);
        assertNull(nextStarted(screen));
        assertEquals("5", prefs.getValue(AppKeys.RATE_COUNT_KEY));
    }

    @Test
    public void rewardIsWatchedAndTheButtonTurnsIntoTheDoneLabel() {
        ReportActivity screen = open();
        idle(2000);
        assertTrue(shown(screen.rewardBtn));
        screen.rewardBtn.performClick();
        assertTrue(shown(screen.rewardDialog));
        // Back closes the reward dialog instead of reaching the screen.
        screen.onBackPressed();
        assertFalse(shown(screen.rewardDialog));

        screen.rewardBtn.performClick();
        screen.watchBtn.performClick();
        assertTrue(shown(screen.rewardLoading));
        assertFalse(shown(screen.rewardConfirm));
        // While the reward ad is loading, back changes nothing.
        screen.onBackPressed();
        assertTrue(shown(screen.rewardDialog));
        assertFalse(screen.isFinishing());
        // After the 1500 ms load, the stubbed show grants the reward at once, so the dialog closes
        // and the button turns into the done label.
        idle(2000);
        assertFalse(shown(screen.rewardDialog));
        assertTrue(shown(screen.rewardBtn));
        assertEquals(screen.getString(R.string.btn_reward_done), screen.lblReward.getText().toString());
        assertEquals(0xffffffff, screen.lblReward.getCurrentTextColor());
        assertEquals(0xff1b5e20, ((BitmapDrawable) screen.rewardBtn.getBackground()).getBitmap().getPixel(1, 1));
        screen.rewardBtn.performClick();
        assertFalse(shown(screen.rewardDialog));
    }

    @Test
    public void rewardButtonHidesAfterTheTimeoutOrAFailedLoad() {
        // A one-second reward timeout ends before the 1500 ms answer, which hides both the dialog
        // and the button.
        prefs.setValue(AppKeys.REWARD_TIMEOUT_KEY, "1000");
        ReportActivity screen = open();
        screen.rewardBtn.performClick();
        screen.watchBtn.performClick();
        idle(1000);
        assertFalse(shown(screen.rewardDialog));
        assertFalse(shown(screen.rewardBtn));

        prefs.setValue(AppKeys.REWARD_TIMEOUT_KEY, "0");
        screen = open();
        screen.rewardBtn.performClick();
        screen.watchBtn.performClick();
        goOffline();
        idle(2000);
        assertFalse(shown(screen.rewardBtn));

        // Still offline, so the dialog and button hide as soon as Watch is tapped, with no idle in
        // between.
        screen = open();
        screen.rewardBtn.performClick();
        screen.watchBtn.performClick();
        assertFalse(shown(screen.rewardDialog));
        assertFalse(shown(screen.rewardBtn));
    }

    @Test
    public void likesPlayInStepsAndReplayAfterALaterResume() {
        ReportActivity screen = open();
        assertTrue(screen.animationView.isAnimating());
        assertTrue(screen.likeAnim1.isAnimating());
        assertFalse(screen.likeAnim2.isAnimating());
        // The second like starts 500 ms in, while the third is still waiting.
        idle(500);
        assertTrue(screen.likeAnim2.isAnimating());
        assertFalse(screen.likeAnim3.isAnimating());
        idle(4000);
        assertFalse(screen.animationView.isAnimating());

        // A later resume replays the main animation only after 600 to 700 ms.
        controller.pause().resume();
        idle(600);
        assertFalse(screen.animationView.isAnimating());
        idle(100);
        assertTrue(screen.animationView.isAnimating());
    }

    @Test
    public void likeOpensTheStoreAppOrElseTheWebListing() {
        ReportActivity screen = open();
        screen.likeAnim4.performClick();
        Intent store = nextStarted(screen);
        assertNotNull(store.getPackage());
        assertEquals("false", prefs.getValue(AppKeys.RATED_KEY));

        // From here on, an intent that nothing resolves fails to start. So only the copy without a
        // package, which is registered to a browser, can open: the web listing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(store).setPackage(null), browser);
        screen.likeAnim5.performClick();
        assertNull(nextStarted(screen).getPackage());
    }

    @Test
    public void backArrowLeavesWithTheSlideAndLogsStopAndDestroy() {
        ReportActivity screen = open();
        idle(2000);
        // Unlike back during loading, the arrow finishes the screen, stops the ticker and sets the
        // slide transition.
        screen.findViewById(R.id.imgBack).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(screen.timerRunning);
        assertEquals(R.anim.anim_right_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_left_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        controller.pause().stop().destroy();
        assertEquals(6, logged());
    }

    @Test
    public void leavingWhileLoadingCancelsAndResetsInsteadOfLogging() {
        ReportActivity screen = open();
        // Marks a session as active but not to be kept, to see what stopping during the load does
        // to both flags.
        AppState.sessionActive = true;
        AppState.keepSession = false;
        controller.pause().stop();
        assertFalse(AppState.sessionActive);
        assertTrue(AppState.keepSession);
        assertEquals(3, logged());
        // The cancelled loader stays at 20 percent however long the looper runs, and it does not
        // come back after restart.
        idle(3000);
        assertEquals(20, screen.progressBar.getProgress());
        controller.restart().resume();
        assertFalse(shown(screen.loader));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leaveHintRightAfterAnInteractionStopsTheTicker() {
        ReportActivity screen = open();
        // A leave hint with no interaction just before it changes nothing visible; the start is
        // now, so the label still begins with 000000.
        screen.onUserLeaveHint();
        idle(1000);
        assertTrue(screen.lblTime.getText().toString().startsWith("000000"));
        screen.onUserInteraction();
        // An interaction followed by a hint clears currentActivity and keepSession and stops the
        // ticker, so the two-hour-old start is never shown.
        screen.onUserLeaveHint();
        assertNull(AppState.currentActivity);
        assertFalse(AppState.keepSession);
        startedHoursAgo(2);
        idle(2000);
        assertTrue(screen.lblTime.getText().toString().startsWith("000000"));
    }
}
