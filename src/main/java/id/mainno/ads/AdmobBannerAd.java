/*
 * Shows a single banner ad at the top centre of a given RelativeLayout and reports its events to
 * an AdmobBannerAdListener. The constructor builds the view, sets its size and layout, and starts
 * the first load. The view is attached to the parent only when a load succeeds. A failed load is
 * retried after ten seconds, and this repeats for as long as loads keep failing. removeAd sets the
 * shared stopped flag, which both the load callback and any pending retry check, so a removed
 * banner is neither attached nor reloaded.
 */
package id.mainno.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdmobBannerAd {


    Activity activity;
    RelativeLayout parent;
    AdmobBannerAdListener listener;
    AdView adView;

    /**
     * Only removeAd sets this flag. It is read on the main thread in onAdLoaded and on the retry
     * thread after its sleep.
     */
    boolean stopped = false;

    public AdmobBannerAd(Activity activity, RelativeLayout parent, String adUnitId, final AdmobBannerAdListener listener) {
        this.activity = activity;
        this.parent = parent;
        this.listener = listener;
        stopped = false;
        adView = new AdView(activity);
        adView.setAdSize(new AdSize(300, 50));
        adView.setAdUnitId(adUnitId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Together with WRAP_CONTENT, these two rules pin the banner to the horizontal centre of
        // the parent's top edge.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adView.setLayoutParams(params);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                listener.onBannerAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                listener.onBannerAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (stopped) return;
                // Every retry or refresh ends in another onAdLoaded on the same view, so the view
                // is added only while it has no parent.
                if (adView.getParent() == null) parent.addView(adView);

                listener.onBannerAdLoaded();
                Log.d("snake-adventure", "banner loaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("snake-adventure", "banner failed");
                // The wait runs on a separate thread so the main thread is not blocked for ten
                // seconds. loadAd is then posted back to the UI thread. An interrupted sleep only
                // prints the trace and retries early.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // This check comes after the sleep, so a banner removed during the wait
                        // never gets loaded again.
                        if (stopped) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * The view is hidden but stays in the parent. A retry thread that is already sleeping sees
     * stopped and exits without reloading.
     */
    public void removeAd() {
        stopped = true;

        adView.destroy();
        adView.setVisibility(View.GONE);
    }

}
