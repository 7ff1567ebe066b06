/*
 * Callbacks from AdmobRewardedAd for opening, closing, failed shows, earned rewards and changes in
 * load state.
 */
package id.mainno.ads;

public interface AdmobRewardedAdListener {

    void onRewardedAdOpened();
    void onRewardedAdFailed();
    void onRewardedAdClosed();
    void onRewardedAdEarned(String rewardType, int rewardAmount);
    void onRewardedAdStatusChange();

}
