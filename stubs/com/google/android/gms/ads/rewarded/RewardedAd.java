// Stand-in for the Google Mobile Ads SDK class of the same name; this build has no ads network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A rewarded ad that shows nothing and always rewards. load hands a new ad to the callback at
 * once, on the calling thread; show reports the ad shown, then the reward (type "reward", amount
 * 1), then the ad dismissed, at once.
 */
public class RewardedAd {

    /** Type of the reward every stand-in ad gives. */
    public static final String REWARD_TYPE = "reward";
    /** Amount of the reward every stand-in ad gives. */
    public static final int REWARD_AMOUNT = 1;

    private final RewardItem rewardItem = new RewardItem(REWARD_TYPE, REWARD_AMOUNT);
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        // The SDK rewards only an ad the user watched, with the unit's own reward. This stub
        // always rewards.
        rewardListener.onUserEarnedReward(rewardItem);
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
