/*
 * Runs a report screen that shows the time elapsed since a stored start time, plus a stored
 * location string and flag image, and drives an interstitial ad and a rewarded ad through
 * countdown timers. onCreate builds the views in setupViews. loadInterstitialAd then requests an
 * ad and starts a loading timer, and each tick polls AdManager.interstitialState (0 outstanding, 1
 * loaded, -1 failed) until the ad is shown or the loader gives up and the rate dialog is
 * considered. The reward button opens a dialog whose watch button calls loadRewardedAd, and a
 * second timer polls AdManager.rewardedState the same way until dismissRewardDialog ends the flow.
 * The flags loading, adPending, rewardDialogLocked and AppState.rewardHandled are shared by these
 * paths, the back handler and the lifecycle callbacks, and all delayed work runs on the
 * main-thread handler.
 */
package com.bralatec.acts;

import shared.AdManager;
import shared.AnalyticsLogger;
import shared.AppKeys;
import shared.AppState;
import shared.BaseActivity;
import shared.Preferences;
import shared.StringDecoder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.bralatec.R;
import com.bralatec.dlg.RateDialog;

public class ReportActivity extends BaseActivity {
    /**
     * Bound to the main looper, so every delayed runnable posted here (ticker, rate dialog, like
     * animations, delayed reward dismissal) runs on the UI thread, and onDestroy can clear all of
     * them with one call.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * lastInteraction is read by onUserLeaveHint; resumeCount stops at 1 and decides whether
     * onResume replays the like animations.
     */
    public long lastInteraction = 0, resumeCount = 0, rewardStep = 1;
    public boolean created = false, watchingAd = false, leaving = false;
    /**
     * rewardAble gates the reward button: once updateRewardUi(true) clears it, clicks no longer
     * open the dialog.
     */
    public boolean timerRunning = false, rewardAble = true, canWatch = true;
    /**
     * adPending starts true, so handleRewardResult does nothing until loadRewardedAd clears it;
     * rewardDialogLocked decides whether back may hide the open reward dialog.
     */
    public boolean adPending = true, rewardDialogLocked = true;
    /**
     * loading is true while the interstitial loading timer runs; it blocks back and makes onStop
     * and onDestroy call closeLoadingCancel.
     */
    public boolean loading = false, interstitialRequested = false;
    public boolean active = true;

    public RelativeLayout root, rewardBtn, rewardLoading;
    public TextView lblTime, lblReward, lblLocation;
    public ProgressBar progressBar;
    public CountDownTimer timer, rewardTimer;
    public LinearLayout linAds, rewardConfirm;
    public RelativeLayout relBottom, watchBtn;
    public ImageView imgFlag;
    public Runnable timeRunnable;
    public View loader, rewardDialog;
  public LottieAnimationView likeAnim1, likeAnim2, likeAnim3, likeAnim4, likeAnim5,animationView;

/**
 * Resets the session flags and AppState ad flags, then looks up and wires the views; it must run
 * before loadInterstitialAd and onBackPressed, because loader, progressBar and rewardDialog are
 * assigned only here.
 */
@SuppressLint("ClickableViewAccessibility")
private void setupViews()
    {
        active = true;
        rewardAble = true;
        interstitialRequested = false;
        AppState.putString(AppKeys.STATE_KEY, StringDecoder.decode(-18222878970565L));
        AppState.init(getApplicationContext());
        AppState.putBoolean(AppKeys.FLAG_KEY, false);
        AnalyticsLogger.flush(getApplicationContext());
        AnalyticsLogger.logEvent(getApplicationContext(), StringDecoder.decode(-18231468905157L));
        AnalyticsLogger.logTrack(getApplicationContext(), StringDecoder.decode(-18240058839749L));
        lastInteraction = 0;
        AppState.exiting = false;
        AppState.showingAd = false;
        AppState.allowAds = true;
        AppState.loadingAds = true;

        root = findViewById(R.id.rootView);
        lblTime = findViewById(R.id.lblTime);
        lblReward = findViewById(R.id.lblReward);
        relBottom = findViewById(R.id.relBottom);
       
        // show connected location  
        lblLocation = findViewById(R.id.lblLocation);
        // Falls back to a decoded default when no location string was stored.
        lblLocation.setText(AppState.getString(AppKeys.LOCATION_KEY, StringDecoder.decode(-18248648774341L)));
        
        linAds = findViewById(R.id.relAds);
        linAds.setVisibility(View.GONE);
       
        // show current flag  
        imgFlag = findViewById(R.id.imgFlag);
        // AppState.flagResId maps the stored flag code to an image; ic_fast shows while Glide
        // loads it.
        Glide.with(this)
                .load(AppState.flagResId(AppState.getString(AppKeys.FLAG_CODE_KEY, StringDecoder.decode(-18308778316485L))))
                .placeholder(R.drawable.ic_fast)
                .into(imgFlag);

        // Hidden during setup; onCreate makes it visible again after the interstitial load has
        // been started.
        findViewById(R.id.imgBack).setVisibility(View.GONE);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Setting exiting before onBackPressed makes onDestroy skip its
                // AppState.onActivityExit call.
                AppState.exiting = true;
                onBackPressed();
            }
        });

        rewardDialog = findViewById(R.id.dialogReward);
        rewardDialog.setVisibility(View.GONE);

        loader = findViewById(R.id.acLoading);
        loader.setVisibility(View.GONE);
        // The progress bar lives inside the loader view, and startLoadingTimer advances it tick by
        // tick.
        progressBar = loader.findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        rewardConfirm = rewardDialog.findViewById(R.id.linRewardConfirm);
        rewardConfirm.setVisibility(View.VISIBLE);
        rewardLoading = rewardDialog.findViewById(R.id.linRewardLoading);
        rewardLoading.setVisibility(View.GONE);

        watchBtn = rewardDialog.findViewById(R.id.btnWatch);
        watchBtn.setOnClickListener(new View.OnClickListener()
      {
            @Override
            public void onClick(View view)
            {
                // Switches the dialog from its confirm part to its loading part before the load
                // starts, so a spinner shows while the reward timer polls.
                rewardConfirm.setVisibility(View.GONE);
                rewardLoading.setVisibility(View.VISIBLE);
                rewardStep = 1;
                watchingAd = false;
                canWatch = false;
                loadRewardedAdFor(ReportActivity.this);
            }
      });

        // Fades the dialog's visibility changes within root over 500 ms on the next layout pass.
        Transition transition = new Fade();
        transition.setDuration(500);
        transition.addTarget(rewardDialog);
        TransitionManager.beginDelayedTransition(root, transition);

        rewardBtn = findViewById(R.id.relBtnReward);
        rewardBtn.setVisibility(View.GONE);
        rewardBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // After a reward has been granted, rewardAble is false and the click does nothing;
                // otherwise the dialog opens unlocked, so back can still close it at this confirm
                // step.
                if (rewardAble) {
                    rewardDialogLocked = false;

                    Transition transition = new Fade();
                    transition.setDuration(250);
                    transition.addTarget(rewardDialog);
                    TransitionManager.beginDelayedTransition(root, transition);

                    rewardConfirm.setVisibility(View.VISIBLE);
                    rewardLoading.setVisibility(View.GONE);
                    rewardDialog.setVisibility(View.VISIBLE);
                }
            }
        });

        // The reward button stays hidden unless AdManager reports that a rewarded ad is available.
        if (AdManager.isRewardAvailable(getApplicationContext()))
      {
            rewardBtn.setVisibility(View.VISIBLE);
        }
    }

/**
 * Updates lblTime once a second with the time since START_TIME_KEY; timerRunning keeps a second
 * call from posting a duplicate runnable until stopTicker clears it.
 */
private void startTicker()
    {
        try
        {
           if (!timerRunning)
           {
               timerRunning = true;
               timeRunnable = new Runnable()
               {
                @Override
                public void run()
                   {
                    runOnUiThread(new Runnable()
                    {
                          @Override
                          public void run()
                          {
                             Preferences pref = new Preferences(getApplicationContext());
                             long startTime = Long.parseLong(pref.getValue(AppKeys.START_TIME_KEY));
                             long difference = System.currentTimeMillis() - startTime;
                             // Example: a difference of 3,725,000 ms gives hours 1, mins 2,
                             // seconds 5. Hours wrap modulo 24, so a difference of 25 hours shows
                             // as 1.
                             int hours = (int) (difference / (1000 * 60 * 60) % 24);
                             int mins = (int) (difference / (1000 * 60) % 60);
                             int seconds = (int) (difference / 1000) % 60;
                             String shour = String.valueOf(hours);
                             // Only single-digit values get the decoded prefix; values of 10 and
                             // above are shown as they are.
                             if (shour.length() == 1) shour = StringDecoder.decode(-18179929297605L) + String.valueOf(hours);
                             String smin = String.valueOf(mins);
                             if (smin.length() == 1) smin = StringDecoder.decode(-18188519232197L) + String.valueOf(mins);
                             String ssec = String.valueOf(seconds);
                             if (ssec.length() == 1) ssec = StringDecoder.decode(-18197109166789L) + String.valueOf(seconds);
                             String elapsedText = shour + StringDecoder.decode(-18205699101381L) + smin
                                     + StringDecoder.decode(-18214289035973L) + ssec;
                             lblTime.setText(elapsedText);
                             // The runnable reposts itself, which keeps the clock going until
                             // stopTicker or onDestroy removes it.
                             handler.postDelayed(timeRunnable, 1000);
                          }
                    });
                }
            };
            handler.postDelayed(timeRunnable, 1000);
         }
        }
        catch (Exception se)
        {
           se.printStackTrace();
         }
     }
   /**
    * Called from onPause and onBackPressed; clearing timerRunning lets the next startTicker from
    * onResume post a fresh runnable.
    */
   private void stopTicker()
    {
        if (timerRunning)
      {
          timerRunning = false;
          handler.removeCallbacks(timeRunnable);
        }
    }
   /**
    * Each static helper ending in For forwards to the instance method of the activity passed in;
    * the anonymous listeners, timers and ad callbacks call these with ReportActivity.this.
    */
   public static void loadRewardedAdFor(ReportActivity reportActivity)
    {
         reportActivity.loadRewardedAd();  
   }
   public static void openStoreFor(ReportActivity reportActivity)
    {
         reportActivity.openStoreListing();
    }
   public static void handleRewardResultFor(ReportActivity reportActivity, boolean isCloseAction)
    {
         reportActivity.handleRewardResult(isCloseAction);  
    }
   public static void dismissRewardDialogFor(ReportActivity reportActivity, boolean rewarded, boolean isCloseAction)
    {
         reportActivity.dismissRewardDialog(rewarded, isCloseAction);
   }
   public static void hideLoadingFor(ReportActivity reportActivity, boolean timerFinished)
    {
         reportActivity.hideLoading(timerFinished);
    }
   public static void showRateDialogFor(ReportActivity reportActivity)
    {
         reportActivity.showRateDialog();
  }
   public static void handleInterstitialResultFor(ReportActivity reportActivity, boolean timerFinished)
    {
         reportActivity.handleInterstitialResult(timerFinished);
  }
   public static void startLikeAnimationsFor(ReportActivity reportActivity)
    {
         reportActivity.startLikeAnimations();
  }
/**
 * Opens RateDialog 1000 ms later, but only when shouldShowRateDialog returns true, which also
 * rewrites the stored count.
 */
private void showRateDialog()
    {
       if (shouldShowRateDialog())
      {
            handler.postDelayed(new Runnable()
               {
                     @Override
                     public void run()
                     {
                           Intent intent = new Intent(ReportActivity.this, RateDialog.class);
                           startActivity(intent);
                     }
                }, 1000);
        }
    }

   public final void loadRewardedAd()
    {
       // Clearing rewardHandled and adPending arms handleRewardResult. Setting rewardDialogLocked
       // to true makes back ignore the dialog from here on.
       AppState.rewardHandled = false;
       adPending = false;
       rewardDialogLocked = true;
       // With no reward available or no connection, nothing is requested and no reward timer
       // starts: the dialog closes as after a failed load.
       if (!AdManager.isRewardAvailable(getApplicationContext()) || !AdManager.isOnline(getApplicationContext()))
       {
           dismissRewardDialog(false, true);
           return;
     }
        // State 0 marks the rewarded load as outstanding; the callback turns it into 1 and stores
        // the ad in AdManager.rewardedAd, or into -1 on failure, and handleRewardResult polls it.
        AdManager.rewardedLoaded = false;
        AdManager.rewardedState = 0;
        RewardedInterstitialAd.load(this, AppState.getConfig(getApplicationContext()).getAdUnits().getRewardedInterstitialId(), new AdRequest
                .Builder().build()
                ,new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd)
            {
               AdManager.rewardedAd = rewardedInterstitialAd;
               AdManager.rewardedLoaded = true;
               AdManager.rewardedState=1;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
               AdManager.rewardedLoaded = false;
               AdManager.rewardedState=-1;
            }
        });
        // The timer starts right after the request, so its ticks poll whatever state the callback
        // above has set by then.
        startRewardTimer();
    }

    /**
     * Ends the reward flow: setting rewardHandled makes later timer ticks into handleRewardResult
     * do nothing. Only a non-close call cancels the reward timer; close calls come from the
     * timer's final call, a failed or unavailable load, or the ad's dismissal.
     */
    public final void dismissRewardDialog(boolean rewarded, boolean isCloseAction)
    {
       if (!isCloseAction && rewardTimer != null)
      {
           rewardTimer.cancel();
       }
        AppState.rewardHandled = true;
        rewardDialog.setVisibility(View.GONE);
        updateRewardUi(rewarded);
    }
/**
 * Clears RATED_KEY, then starts an intent built from a decoded URI prefix plus the package name,
 * limited to a decoded package; if starting it throws, a second decoded prefix with the package
 * name is opened without a package restriction.
 */
public final void openStoreListing()
    {
        try
        {
           AppState.putBoolean(AppKeys.RATED_KEY, false);
           Uri marketUri = Uri.parse(StringDecoder.decode(-18330253152965L) + getPackageName());
           Intent marketIntent = new Intent(StringDecoder.decode(-18420447466181L), marketUri);
           marketIntent.setPackage(StringDecoder.decode(-18536411583173L));
           startActivity(marketIntent);
          }
        catch (Exception e)
      {
           Uri webUri = Uri.parse(StringDecoder.decode(-18622310929093L) + getPackageName());
           Intent webIntent = new Intent(StringDecoder.decode(-18824174392005L), webUri);
           startActivity(webIntent);
          }
    }

public final void loadInterstitialAd()
    {
        // Without an available interstitial or a connection, no request or loading timer starts;
        // the loader stays hidden and only the rate dialog is considered.
        if (!AdManager.isInterstitialAvailable(getApplicationContext()) || !AdManager.isOnline(getApplicationContext()))
       {
            loader.setVisibility(View.GONE);
            showRateDialog();
            return;
        }
        loader.setVisibility(View.VISIBLE);
        // Resetting interstitialState to 0 marks the load as outstanding; the callbacks set it to
        // 1 or -1, and the loading timer polls the value.
        interstitialRequested = true;
        AdManager.interstitialLoaded = false;
        AdManager.interstitialState = 0;
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AppState.getConfig(getApplicationContext()).getAdUnits().getInterstitialId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        AdManager.interstitialLoaded = true;
                        AdManager.interstitialAd = interstitialAd;
                        AdManager.interstitialState = 1;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        AdManager.interstitialLoaded = false;
                        AdManager.interstitialState = -1;
                    }
                });
        // The timer's ticks call handleInterstitialResult, which acts once the load callback has
        // answered.
        startLoadingTimer();
    }
/**
 * Reads RATE_COUNT_KEY as an int and compares RATED_KEY with a decoded value. Example: a count of
 * 3 with a matching flag rewrites the count with a decoded value and returns true, while a count
 * of 2 returns false and writes nothing. A non-numeric count makes Integer.parseInt throw.
 */
public final boolean shouldShowRateDialog() {
    Preferences prefs = new Preferences(getApplicationContext());

    int rateCount = Integer.parseInt(prefs.getValue(AppKeys.RATE_COUNT_KEY));
    boolean rated = prefs.getValue(AppKeys.RATED_KEY).equals(StringDecoder.decode(-18957318378181L));

    if (rated && rateCount >= 3) {
        prefs.setValue(AppKeys.RATE_COUNT_KEY, StringDecoder.decode(-18974498247365L));
        return true;
    }
    return false;
}
/**
 * timerFinished is passed through to hideLoading, where false also cancels the loading timer.
 */
public final void showInterstitialAd(boolean timerFinished)
    {
        // loading is cleared before the ad shows, so back and the lifecycle callbacks no longer
        // treat the screen as loading.
        loading = false;
        AdManager.interstitialAd.show(this);
        // Clicks and dismissal both hide the loader and consider the rate dialog; showing the ad
        // only hides the loader, and a failure to show runs just the super call.
        AdManager.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked()
            {
               super.onAdClicked();
               hideLoadingFor(ReportActivity.this, timerFinished);
               showRateDialogFor(ReportActivity.this);
            }

            @Override
            public void onAdDismissedFullScreenContent()
            {
               super.onAdDismissedFullScreenContent();
               hideLoadingFor(ReportActivity.this, timerFinished);
               showRateDialogFor(ReportActivity.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
            {
               super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent()
            {
               super.onAdShowedFullScreenContent();
               hideLoadingFor(ReportActivity.this, timerFinished);
            }
        });
    }


    /**
     * Shows the loaded rewarded ad; the earned-reward listener is empty, so the rewarded flag
     * passed on dismissal comes from AppState.rewardHandled instead.
     */
    public final void showRewardedAd()
    {
       AdManager.rewardedAd.show(this, new OnUserEarnedRewardListener()
       {
           @Override
           public void onUserEarnedReward(@NonNull RewardItem rewardItem)
           {
            }
      });
       AdManager.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
       {
          @Override
          public void onAdClicked()
          {
             super.onAdClicked();
          }

          @Override
          public void onAdDismissedFullScreenContent()
          {
             super.onAdDismissedFullScreenContent();
             // rewarded is true here whenever onAdShowedFullScreenContent ran first or the delayed
             // dismissal from handleRewardResult already fired, because both set rewardHandled.
             dismissRewardDialogFor(ReportActivity.this, AppState.rewardHandled, true);
          }

          @Override
          public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
          {
             super.onAdFailedToShowFullScreenContent(adError);
          }

          @Override
          public void onAdImpression()
          {
             super.onAdImpression();
          }

          @Override
          public void onAdShowedFullScreenContent()
          {
             super.onAdShowedFullScreenContent();
             // Set as soon as the ad is on screen; this also stops the reward timer's ticks from
             // doing anything further.
             AppState.rewardHandled = true;
          }
      });
    }

/**
 * Plays animationView and the first like animation at once and the other four 500 ms apart (at
 * 500, 1000, 1500 and 2000 ms), each only once because the repeat count is 0.
 */
public final void startLikeAnimations()
    {
       likeAnim1 = findViewById(R.id.animLike1);
       likeAnim2 = findViewById(R.id.animLike2);
       likeAnim3 = findViewById(R.id.animLike3);
       likeAnim4 = findViewById(R.id.animLike4);
       likeAnim5 = findViewById(R.id.animLike5);
       animationView = findViewById(R.id.animationView);
       animationView.setRepeatCount(0);
       animationView.playAnimation();
       likeAnim1.setRepeatCount(0);
       likeAnim1.playAnimation();
       // The fourth and fifth animations call openStoreListing when tapped.
       likeAnim4.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
             openStoreFor(ReportActivity.this);
            }
     });
       likeAnim5.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
             openStoreFor(ReportActivity.this);
            }
     });
       handler.postDelayed(new Runnable()
       {
           @Override
           public void run()
           {
             likeAnim2.setRepeatCount(0);
             likeAnim2.playAnimation();
             }
        }, 500);
       handler.postDelayed(new Runnable()
       {
           @Override
           public void run()
           {
             likeAnim3.setRepeatCount(0);
             likeAnim3.playAnimation();
             }
        }, 1000);
       handler.postDelayed(new Runnable()
       {
           @Override
           public void run()
           {
             likeAnim4.setRepeatCount(0);
             likeAnim4.playAnimation();
             }
        }, 1500);
       handler.postDelayed(new Runnable()
         {
           @Override
           public void run()
           {
             likeAnim5.setRepeatCount(0);
             likeAnim5.playAnimation();
             }
        }, 2000);
    }

/**
 * Counts down from the stored LOADING_TIMEOUT_KEY value, or from AppState.loadingTimeoutMs when
 * the stored value equals a decoded default, ticking every 1000 ms.
 */
public final void startLoadingTimer()
    {
       Preferences preferences = new Preferences(getApplicationContext());
       loading = true;
       progressBar.setProgress(0);
       int defaultTimeout = AppState.loadingTimeoutMs;
       int timeoutMs =
       !preferences.getValue(AppKeys.LOADING_TIMEOUT_KEY).equals(StringDecoder.decode(-18948728443589L)) ?
            Integer.parseInt(preferences.getValue(AppKeys.LOADING_TIMEOUT_KEY)) :
            defaultTimeout;

       timer = new CountDownTimer(timeoutMs, 1000)
        {
          int tickCount = 1;

          @Override
          public void onFinish() {
              // When the timeout elapses, the loader is hidden and handleInterstitialResult is
              // told the timer finished, so it stops waiting for the ad.
              loading = false;
              loader.setVisibility(View.GONE);
            handleInterstitialResultFor(ReportActivity.this, true);
          }

          @Override
          public void onTick(long millisUntilFinished)
          {
            loading = true;
            try
            {
                // Each tick adds 100 divided by the timeout in whole seconds: a 10000 ms timeout
                // adds 10 per tick. Below 1000 ms the divisor is 0, and the ArithmeticException is
                // caught so onFinish runs at once.
                int progress = progressBar.getProgress() + 100 / (timeoutMs / 1000);
                progressBar.setProgress(progress, true);
                tickCount++;
                // Polls the ad state on every tick; once the callback has answered,
                // handleInterstitialResult cancels this timer.
                handleInterstitialResultFor(ReportActivity.this, false);
            }
            catch (Exception e)
            {
                onFinish();
            }
          }
        };
        timer.start();
    }

    @Override
  public void onBackPressed()
    {
       // While the reward dialog is open, back never leaves the screen. It hides the dialog only
       // while rewardDialogLocked is false, which is the confirm step opened from the reward
       // button. Once loadRewardedAd has set the flag to true, back is swallowed. Back is also
       // swallowed while the interstitial is loading.
       if (rewardDialog.getVisibility() == View.VISIBLE)
      {
          if (!rewardDialogLocked) rewardDialog.setVisibility(View.GONE);
        return;
       }
       else if (loading) return;
       // Only past both guards does the activity finish; the flags set afterwards mark it as
       // exiting, so onDestroy skips AppState.onActivityExit, and the ticker stops.
       super.onBackPressed();
       active = false;
       AppState.exiting = true;
       leaving = true;
       AppState.keepSession = false;
       stopTicker();
       overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
   }

    /**
     * Order matters: setupViews assigns the loader and progress bar that loadInterstitialAd and
     * startLoadingTimer use, and the back button is made visible only after the interstitial flow
     * has started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (AppState.isRtl())
             setContentView(R.layout.activity_report_rtl);
        else
             setContentView(R.layout.activity_report);

        AppState.currentActivity = this;
        created = true;
        setupViews();
        loadInterstitialAd();
        startLikeAnimations();
        findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        active = false;
        if (!AppState.exiting) AppState.onActivityExit(this);
        // Drops every pending handler task, including the ticker and a scheduled 5000 ms reward
        // dismissal, before the reward timer is cancelled.
        handler.removeCallbacksAndMessages(null);
        if (rewardTimer != null) rewardTimer.cancel();
        leaving = true;
        // While the interstitial is still loading, closeLoadingCancel resets the session and the
        // two analytics calls below are skipped.
        if (loading)
       {
           closeLoadingCancel();
           return;
       }
       AnalyticsLogger.logEvent(getApplicationContext(), StringDecoder.decode(-19099052298949L));
       AnalyticsLogger.logTrack(getApplicationContext(), StringDecoder.decode(-19107642233541L));
  }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the clock while the screen is paused; onResume restarts it.
        stopTicker();
    }

    @Override
    public void onResume()
  {
       super.onResume();
       AppState.putBoolean(AppKeys.RESUME_KEY, false);
       startTicker();
       // resumeCount starts at 0. The first resume comes right after onCreate has already played
       // the animations, so it only raises the count to 1. Every later resume finds 1, never
       // increments it again, and replays the like animations after 700 ms.
       if (resumeCount == 1)
      {
           handler.postDelayed(new Runnable()
           {
                   @Override
                   public void run()
                   {
                         runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 startLikeAnimationsFor(ReportActivity.this);
                             }
                        });
                           
                    }
                }, 700);
       }
       else resumeCount++;
  }

    @Override
    public void onStop()
    {
        super.onStop();
        // Reports the exit to AppState on every stop, whereas onDestroy checks exiting first; a
        // stop while loading resets the session through closeLoadingCancel and skips the analytics
        // calls.
        AppState.onActivityExit(this);
        if (loading)
       {
          closeLoadingCancel();
          return;
       }
       AnalyticsLogger.logEvent(getApplicationContext(), StringDecoder.decode(-19081872429765L));
       AnalyticsLogger.logTrack(getApplicationContext(), StringDecoder.decode(-19090462364357L));
   }

    @Override
    public void onUserInteraction()
    {
       // Stored for onUserLeaveHint, which compares it with the moment the leave hint arrives.
       lastInteraction = System.currentTimeMillis();
       super.onUserInteraction();
    }

    @Override
    public void onUserLeaveHint()
    {
       long interactionTime = System.currentTimeMillis() - lastInteraction;
       super.onUserLeaveHint();
       // Only a leave hint that follows an interaction within 100 ms counts: a lastInteraction 40
       // ms earlier gives 40 and passes, while a lastInteraction of 0 gives the whole epoch time
       // and fails.
       if (interactionTime < 100) 
      {
            if (!AppState.exiting)
            {
                active = false;
                AppState.onActivityExit(this);
            }
            leaving = true;
            // Removes only the ticker runnable; timerRunning is cleared by stopTicker in the
            // onPause that follows.
            handler.removeCallbacks(timeRunnable);
            AppState.keepSession = false;
        }
    }

/**
 * A granted reward turns the button into its done state and clears rewardAble so it no longer
 * opens the dialog; without a reward the button is hidden altogether. canWatch is set back to true
 * in both cases.
 */
public final void updateRewardUi(boolean rewarded)
    {
        canWatch = true;
        rewardDialog.setVisibility(View.GONE);
        if (rewarded)
      {
            rewardAble = false;
            lblReward.setTextColor(getColor(R.color.white));
            lblReward.setText(getString(R.string.btn_reward_done));
            rewardBtn.setBackgroundResource(R.drawable.bg_reward);
        }
       else
      {
            rewardBtn.setVisibility(View.GONE);
        }
    }
  public final void handleInterstitialResult(boolean timerFinished)
    
    {
        // A nonzero state means the load callback has answered, so the loading timer is cancelled
        // and either the ad is shown (state 1) or, on failure (state -1), the loader is hidden and
        // the rate dialog considered. State 0 on an ordinary tick does nothing, and the timer
        // keeps polling.
        if (AdManager.interstitialState!= 0)
        {
            if (timer != null)
            {
                try
                {
                    timer.cancel();
                }
                catch (Exception e) {}
            }
            loading = false;
            if (AdManager.interstitialState== 1)
          {
                showInterstitialAd(timerFinished);
            }
            else
            {
                hideLoadingFor(this, timerFinished);
                showRateDialogFor(this);
            }
        }
       
        // onFinish passes true, so when the timeout runs out before the ad answered, the loader is
        // hidden and the rate dialog is considered.
        else if (timerFinished)
      {
             hideLoadingFor(this, true);
             showRateDialogFor(this);
        }
    }


/**
 * Acts only while the reward flow is armed: loadRewardedAd clears rewardHandled and adPending, and
 * dismissRewardDialog sets rewardHandled again. State 1 shows the ad and schedules a rewarded
 * dismissal 5000 ms later; state -1 dismisses as not rewarded; state 0 on the timer's final call
 * dismisses as not rewarded, while state 0 on an ordinary tick waits.
 */
public final void handleRewardResult(boolean isCloseAction)
    
    {

        if (!AppState.rewardHandled && !adPending)
      {
           if (AdManager.rewardedState!= 0)
          {
               // Stops polling now that the load callback has answered.
               rewardTimer.cancel();
               if (AdManager.rewardedState== 1)
             {   
                  showRewardedAd();
                  handler.postDelayed(new Runnable()
                  {
                    @Override
                    public void run()
                    {
                        dismissRewardDialogFor(ReportActivity.this, true, isCloseAction);
                    }
                    }, 5000);
               }
               else
               {
                 dismissRewardDialog(false, true); 
           
               }
           }
           else if (isCloseAction) 
           {
               dismissRewardDialog(false, true);
             }
       }
   }

/**
 * Uses the stored REWARD_TIMEOUT_KEY value, or AppState.rewardTimeoutMs when the stored value
 * equals a decoded default; the timer ticks every 1000 ms and each tick polls handleRewardResult.
 */
public final void startRewardTimer()
    {
        Preferences preferences = new Preferences(getApplicationContext());
        int defaultTimeout = AppState.rewardTimeoutMs;
        int timeoutMs =
        !preferences.getValue(AppKeys.REWARD_TIMEOUT_KEY).equals(StringDecoder.decode(-18940138508997L)) ?
                Integer.parseInt(preferences.getValue(AppKeys.REWARD_TIMEOUT_KEY)) :
                defaultTimeout;

        rewardTimer = new CountDownTimer(timeoutMs, 1000) {
            int tickCount = 1;

            @Override
            public void onFinish() {
                // The final call passes true, so a load that never answered closes the dialog as
                // not rewarded.
                canWatch = true;
                handleRewardResultFor(ReportActivity.this, true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    tickCount++;
                    handleRewardResultFor(ReportActivity.this, false);
                } catch (Exception e) {
                    // Any exception thrown by a tick ends the wait as if the timeout had run out.
                    onFinish();
                }
            }
        };
        rewardTimer.start();
    }

    /**
     * timerFinished true means the loading timer has already run out, so only a call with false
     * needs to cancel it.
     */
    public final void hideLoading(boolean timerFinished)
    {
        loading = false;
        loader.setVisibility(View.GONE);
        if (!timerFinished && timer != null)
             timer.cancel();
    }

    public final void closeLoadingCancel()
    {
        // Does nothing unless a load is in progress. Otherwise it cancels the timer, ends loading
        // and resets the session flags, analytics and app state.
        if (loading)
       {
           if (timer != null)
               try
               {
                timer.cancel();
                }
                catch (Exception e) {}
            loading = false;
            loader.setVisibility(View.GONE);
            AppState.sessionActive = false;
            AppState.sessionPaused = false;
            AnalyticsLogger.reset(getApplicationContext());
            AnalyticsLogger.logEvent(getApplicationContext(), StringDecoder.decode(-18983088181957L));
            AnalyticsLogger.logTrack(getApplicationContext(), StringDecoder.decode(-18991678116549L));
            AppState.resetAppState(getApplicationContext());
            AppState.putString(AppKeys.STATE_KEY, StringDecoder.decode(-19000268051141L));
            AppState.putString(AppKeys.SESSION_KEY, StringDecoder.decode(-19008857985733L));
            AppState.logEvent(this, StringDecoder.decode(-19017447920325L));
        }
    }

  }
