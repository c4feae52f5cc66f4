/*
 * Shows a loading screen with a progress bar while an interstitial ad loads, then moves on to
 * MainActivity. onCreate starts the ad request and a background thread that fills the bar. The ad
 * listener decides when to leave: it shows the ad as soon as it loads, and opens MainActivity when
 * the ad is closed or fails to load. Both exits call finish(), so this screen is not kept on the
 * back stack.
 */
package com.pg.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pg.calculatorvault.util.PreferencesHelper;

public class AdsInMiddleActivity extends BaseActivity {
    ProgressBar progressBar;
    /**
     * Created on the UI thread when the activity is constructed, so runnables posted to it run on
     * the main looper.
     */
    final Handler handler = new Handler();
    /**
     * Shared between the worker thread that increments it and the posted runnables that read it;
     * it counts from 0 up to 50.
     */
    int progress = 0;
    private PreferencesHelper prefStore;
    private InterstitialAd interstitialAd;

    /**
     * Builds an AdMob request with an extras bundle for AdMobAdapter, starts loading it and
     * attaches the listener that drives navigation.
     */
    private void loadInterstitialAd() {
        Bundle extras = new Bundle();
        extras.putInt("rdp", 1);
        // Prepare the interstitial ad
        interstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_loading_page));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        AdRequest adRequest = adRequestBuilder.build();

        // Request ad
        interstitialAd.loadAd(adRequest);
        if (interstitialAd != null) {
            // Interstitial ad events listener
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad takes the full path, which forwards the stored PIN and the
                    // reset flag.
                    openMainActivity();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // On failure MainActivity starts with no extras, so it gets none of the
                    // password or reset values that openMainActivity passes.
                    Intent intent;
                    intent = new Intent(AdsInMiddleActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown right away; when the user dismisses it, onAdClosed runs and
                    // navigates.
                    interstitialAd.show();
                }
            });
        }

    }
    /**
     * Opens MainActivity as an already verified session. It passes the PIN saved in preferences,
     * Password_match true, FIRST_VERIFY and IS_RESET false, and relays the reset_applock_password
     * flag this activity received (false if absent).
     */
    public void openMainActivity() {
        Intent intent;

        intent = new Intent(this, MainActivity.class);

        intent.putExtra("FIRST_VERIFY", false);
        intent.putExtra("PASSWORD", prefStore.getString(R.string.pin_code_lock));
        intent.putExtra("Password_match", true);
        intent.putExtra("IS_RESET", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_in_middle);

        prefStore = new PreferencesHelper(this);
        progressBar = findViewById(R.id.pBar);

        loadInterstitialAd();

        // Fills the bar in 50 steps of 100 ms, about five seconds, independently of the ad;
        // reaching 50 does not navigate anywhere.
        new Thread(new Runnable() {
            public void run() {
                while (progress < 50) {
                    progress += 1;
                    // Update the progress bar on the UI thread
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                    try {
                        // Sleep for 100 milliseconds.
                        //Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

}
