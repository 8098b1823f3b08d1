/*
 * Shows a full-screen splash screen while an interstitial ad loads, then opens MainActivity and
 * finishes. Two paths lead on: a 4-second delayed runnable posted by callIntent, and the ad
 * listener, which shows the ad once it loads and moves on when it closes. The proceedAllowed flag
 * gates both paths: onResume sets it, while onPause, showing the ad and startNextIntent clear it.
 * A clicked ad leaves the next step to onResume, once the user comes back.
 */
package com.dalladex.newspaperframe;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    Handler handler;
    /**
     * Only while true may the delayed runnable or a freshly loaded ad act.
     */
    boolean proceedAllowed  = true;
    boolean adClicked = false, adLoaded = false,adShown = false;
    InterstitialAd interstitialAd;


    /**
     * The flag is read when the runnable fires, not when it is posted, so a pause or a shown ad in
     * the meantime stops the move.
     */
    public void callIntent(){

        handler.postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(proceedAllowed){
                            startNextIntent();
                            System.out.println("^^^^^^@@@@@   onCreate after calling handler "+proceedAllowed);
                        }
                    }
                }, 4000);
    }

    /**
     * True when the top activity of the most recent task belongs to another package; an empty task
     * list counts as being in front.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a fresh interstitial on each call and replaces the field; its callbacks drive the ad
     * path.
     */
    public void loadAdmobFullScreenAd(){

        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("00000000-0000-0000-0000-000000000000").build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                adClicked = true;
                super.onAdClicked();

            }

            @Override
            public void onAdClosed() {

                // After a click the user has left for the ad's target, so moving on waits for
                // onResume; without a click, closing the ad goes straight to MainActivity.
                if(adClicked){

                    System.out.println("^^^^^^@@@@@   onAdClosed is adopened true "+proceedAllowed);
                }
                else{

                    System.out.println("^^^^^^@@@@@   onAdClosed is adopened false "+proceedAllowed);
                    startNextIntent();
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;

                // A load while in background neither shows the ad nor clears the gate; adLoaded
                // lets onRestart show it later.
                if(isApplicationSentToBackground(SplashActivity.this)){
                    return;
                }

                if(!proceedAllowed){
                    System.out.println("^^^^^^@@@@@   onAdLoaded is adopened true "+proceedAllowed);
                    return;
                }

                if(interstitialAd.isLoaded()){

                    System.out.println("^^^^^^@@@@@   onAdLoaded add is showing "+proceedAllowed);
                    interstitialAd.show();
                    adShown = true;
                    // Clearing the gate keeps the pending wait from opening MainActivity behind
                    // the ad.
                    proceedAllowed = false;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A launcher start on top of an existing task just closes this copy, so the app returns to
        // where it was instead of showing the splash again.
        if(!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        handler = new Handler();

        System.out.println("^^^^^^@@@@@   onCreate before intent"+proceedAllowed);

        MobileAds.initialize(SplashActivity.this, "ca-app-pub-0000000000000000~0000000000");

        loadAdmobFullScreenAd();

        callIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        proceedAllowed = false;
        // The handler is still null if onCreate finished early.
        if(handler != null){
            handler.removeMessages(0);
        }

        System.out.println("^^^^^^@@@@@   onPause "+proceedAllowed);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        System.out.println("^^^^^^@@@@@   onRestart is handler "+proceedAllowed);

        // Back from background, a loaded ad is shown once in front, or one is loaded again if none
        // was shown yet; either way a new wait starts.
        if(adLoaded && interstitialAd != null){
            if(!isApplicationSentToBackground(SplashActivity.this)){
                interstitialAd.show();
            }
        }
        else{
            if(!adShown){
                loadAdmobFullScreenAd();
            }
        }

        callIntent();
    }

    @Override
    protected void onResume() {
        proceedAllowed = true;

        System.out.println("^^^^^^@@@@@   onResume  "+proceedAllowed);

        // Back from a clicked ad, move on at once instead of waiting again.
        if(adClicked){
            adClicked = false;
            startNextIntent();
        }

        // onPause removed the wait; onRestart schedules it again, and so does this after a pause
        // without a stop. A posted runnable is a message with what 0.
        if(handler != null && !handler.hasMessages(0)){
            callIntent();
        }

        super.onResume();
    }

    public void startNextIntent(){

        if(isApplicationSentToBackground(SplashActivity.this)){
            return;
        }

        Intent intent = new Intent(SplashActivity.this,MainActivity.class);
        startActivity(intent);
        // Clearing the gate before finishing keeps a runnable already queued from starting a
        // second MainActivity.
        proceedAllowed = false;
        finish();
    }
}
