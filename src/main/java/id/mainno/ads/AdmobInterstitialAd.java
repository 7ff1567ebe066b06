/*
 * Keeps one interstitial ad loaded for an activity and shows it on request. mInterstitialAd is
 * non-null only while a loaded ad is ready. A successful load sets it, and every dismissal, failed
 * show or failed load clears it. A dismissal or failed show requests a new ad at once, while a
 * failed load retries after ten seconds. The listener and unit id are not stored in fields; they
 * travel through the callback closures into every later loadAd. showInterstitialAd and isLoaded
 * read the ad on the main thread, posting the work there when they are called from another thread.
 */
package id.mainno.ads;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitialAd {
    private InterstitialAd mInterstitialAd;
    /**
     * Carries the result from the main-thread runnable back to the thread waiting in isLoaded().
     */
    private boolean isLoaded;

    Activity activity;

    public AdmobInterstitialAd(Activity activity, AdmobInterstitialAdListener listener, String adUnitId) {
        this.activity = activity;

        // This starts the load cycle, which then keeps itself going from the callbacks.
        loadAd(activity, listener, adUnitId);
    }

    public void loadAd(final Activity activity, final AdmobInterstitialAdListener listener, final String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adUnitId,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        listener.onInterstitialAdStatusChange();


                        // The callback is attached to each newly loaded ad, so every ad that is
                        // shown leads to the next load.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                // The next request is issued before the listener hears about the
                                // close, so a caller that reacts to the close finds a load already
                                // requested.
                                loadAd(activity, listener, adUnitId);
                                listener.onInterstitialAdClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                loadAd(activity, listener, adUnitId);
                                listener.onInterstitialAdStatusChange();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                listener.onInterstitialAdOpened();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // There is no stop flag here, so retries go on every ten seconds until a
                        // load succeeds.
                        mInterstitialAd = null;
                        listener.onInterstitialAdStatusChange();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(10000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAd(activity, listener, adUnitId);
                                    }
                                });
                            }
                        }).start();

                    }
                });
    }

    /**
     * Off the main thread, the null check and show are posted, and this method returns without
     * waiting. With no ad ready, it only logs.
     */
    public void showInterstitialAd() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
            } else {
                Log.d("AdmobInterstitialAd", "The interstitial wasn't loaded yet.");
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(activity);
                    } else {
                        Log.d("AdmobInterstitialAd", "The interstitial wasn't loaded yet.");
                    }
                }
            });
        }
    }

    /**
     * Called from a background thread, this blocks the caller until the main thread has read
     * mInterstitialAd.
     */
    public boolean isLoaded() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return mInterstitialAd != null;
        } else {
            final Object monitor = new Object();
            // The Thread object is never started. It serves only as the Runnable that
            // runOnUiThread runs on the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    isLoaded = mInterstitialAd != null;
                    synchronized (monitor) {
                        monitor.notify();
                    }
                }
            });
            // The runnable is posted while this thread holds the monitor, so the main thread
            // cannot reach notify until wait() releases the monitor, and the notify cannot be
            // lost.
            synchronized (monitor) {
                activity.runOnUiThread(thread);
                try {
                    // If the wait is interrupted, the method returns whatever the isLoaded field
                    // already held, which may come from an earlier call.
                    monitor.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return isLoaded;
        }
    }

}
