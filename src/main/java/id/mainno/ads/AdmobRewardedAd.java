/*
 * Manages several rewarded ads, each keyed by a caller-chosen id. Each id has its own unit id,
 * cooldown in seconds, last-shown timestamp in milliseconds (also persisted in SharedPreferences
 * under the id) and current loaded ad or null. An ad can be opened only when it is loaded and more
 * than its interval has passed since the timestamp. Closing an ad goes through reloadRewardedAd,
 * which re-registers the id with a fresh timestamp, so the cooldown restarts at each close.
 * registerRewardedAd must run for an id before openRewardedAd, getStatus, getDelta or
 * reloadRewardedAd; otherwise unboxing the missing map values throws a NullPointerException.
 */
package id.mainno.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdmobRewardedAd {

    public enum AdmobRewardedAdStatus {AVAILABLE, NOT_AVAILABLE, ERRROR}

    /**
     * A null value, or a missing key, means no ad is ready: it is still loading, the load failed,
     * or the ad was already used.
     */
    Map<String, RewardedAd> rewardedAdMap = new HashMap<>();
    Map<String, Integer> rewardedAdIntervalMap = new HashMap<>();
    Map<String, Long> rewardedAdLastTimestamp = new HashMap<>();
    Map<String, String> rewardedAdUnitId = new HashMap<>();

    /**
     * Passes the status from the main-thread runnable back to the caller of getStatus, under the
     * key id + "_status".
     */
    Map<String, Object> attributes = new ConcurrentHashMap<>();

    private SharedPreferences preferences;
    private String preferenceName;

    Activity activity;
    AdmobRewardedAdListener listener;

    public AdmobRewardedAd(Activity activity, AdmobRewardedAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        // getName() already includes the package, so the package appears twice. For example, an
        // activity in package a.b gives "id.mainno.ads.id.mainno.ads.AdmobRewardedAd-a.b".
        preferenceName = getClass().getPackage().getName() + "." + getClass().getName() + "-" + activity.getClass().getPackage().getName();
        preferences = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void registerRewardedAd(String id, String adUnitId, int intervalSecond) {
        registerRewardedAd(id, adUnitId, intervalSecond, true);
    }

    /**
     * With loadTimestamp true, the persisted timestamp is restored. It defaults to 0 if none is
     * stored, which makes the ad available as soon as it loads. With false, the current time is
     * stamped in memory and written synchronously with commit(). Registering an id again replaces
     * its settings and starts another load.
     */
    public void registerRewardedAd(final String id, final String adUnitId, int intervalSecond, boolean loadTimestamp) {
        rewardedAdIntervalMap.put(id, intervalSecond);
        if (loadTimestamp)
            rewardedAdLastTimestamp.put(id, preferences.getLong(id, 0));
        else {
            rewardedAdLastTimestamp.put(id, System.currentTimeMillis());

            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(id, System.currentTimeMillis());
            editor.commit();
        }

        rewardedAdUnitId.put(id, adUnitId);

        load(id, adUnitId);
    }

    private void load(final String id, final String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load is retried every ten seconds with no limit, and each
                        // failure notifies the listener.
                        rewardedAdMap.put(id, null);
                        listener.onRewardedAdStatusChange();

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
                                        load(id, adUnitId);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        rewardedAdMap.put(id, rewardedAd);
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // reloadRewardedAd restarts the cooldown from now and starts the
                                // next load.
                                rewardedAdMap.put(id, null);
                                reloadRewardedAd(id);
                                listener.onRewardedAdClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show reloads directly and leaves the timestamp
                                // unchanged, so the cooldown does not restart.
                                rewardedAdMap.put(id, null);
                                listener.onRewardedAdFailed();
                                load(id, adUnitId);
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                listener.onRewardedAdOpened();
                            }
                        });
                        listener.onRewardedAdStatusChange();

                    }
                });
    }

    /**
     * The method returns true once the show is posted. The reward arrives later through
     * onRewardedAdEarned. Example: with interval 60, a last timestamp of 100000 ms and a current
     * time of 160000 ms, the elapsed time is 60 s, and 60 <= 60 returns false. At 161000 ms it is
     * 61 s, and the check passes.
     */
    public boolean openRewardedAd(final String id) {
        final RewardedAd ad = rewardedAdMap.get(id);

        if (ad == null || ((System.currentTimeMillis() - rewardedAdLastTimestamp.get(id)) / 1000) <= rewardedAdIntervalMap.get(id)) {
            return false;
        }

        // This repeats the check through getStatus, which blocks when the caller is off the main
        // thread.
        if (getStatus(id) == AdmobRewardedAdStatus.AVAILABLE) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad is looked up again from the map when the runnable runs, not taken
                    // from the local ad variable.
                    rewardedAdMap.get(id).show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            listener.onRewardedAdEarned(rewardItem.getType(), rewardItem.getAmount());
                        }
                    });
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * This works only for an id that is already registered, because it reuses the stored unit id
     * and interval.
     */
    public void reloadRewardedAd(String id) {
        registerRewardedAd(id, rewardedAdUnitId.get(id), rewardedAdIntervalMap.get(id), false);
    }

    /**
     * Returns ERRROR when no ad is loaded, NOT_AVAILABLE while the cooldown is still running, and
     * AVAILABLE otherwise. The status is set to ERRROR first, so an interrupted wait still returns
     * a defined value.
     */
    public AdmobRewardedAdStatus getStatus(final String id) {
        attributes.put(id + "_status", AdmobRewardedAdStatus.ERRROR);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (rewardedAdMap.get(id) != null) {
                long delta = (System.currentTimeMillis() - rewardedAdLastTimestamp.get(id)) / 1000;
                if (delta > rewardedAdIntervalMap.get(id)) {
                    attributes.put(id + "_status", AdmobRewardedAdStatus.AVAILABLE);
                } else {
                    attributes.put(id + "_status", AdmobRewardedAdStatus.NOT_AVAILABLE);
                }

            } else {
                attributes.put(id + "_status", AdmobRewardedAdStatus.ERRROR);
            }
        } else {
            final Object monitor = new Object();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (rewardedAdMap.get(id) != null) {
                        long delta = (System.currentTimeMillis() - rewardedAdLastTimestamp.get(id)) / 1000;
                        if (delta > rewardedAdIntervalMap.get(id)) {
                            attributes.put(id + "_status", AdmobRewardedAdStatus.AVAILABLE);
                        } else {
                            attributes.put(id + "_status", AdmobRewardedAdStatus.NOT_AVAILABLE);
                        }

                    } else {
                        attributes.put(id + "_status", AdmobRewardedAdStatus.ERRROR);
                    }
                    synchronized (monitor) {
                        monitor.notify();
                    }
                }
            });

            // The runnable is posted while this thread holds the monitor, so the notify cannot
            // happen before wait() begins.
            synchronized (monitor) {
                activity.runOnUiThread(thread);
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return (AdmobRewardedAdStatus) attributes.get(id + "_status");
    }

    /**
     * Returns the seconds left in the cooldown, and a negative number once it has passed. Example:
     * interval 60, last timestamp 100000 ms and current time 130500 ms give 60 + 100 - 130 = 30.
     */
    public int getDelta(String id) {
        return (int) (rewardedAdIntervalMap.get(id) + (rewardedAdLastTimestamp.get(id) / 1000) - (System.currentTimeMillis() / 1000));
    }

}
