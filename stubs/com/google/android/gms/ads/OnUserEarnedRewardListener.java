// Stand-in for the Google Mobile Ads SDK interface of the same name; this build has no ads network.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Told the reward when a rewarded ad has been watched.
 */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
