/*
 * Declares the calls AdsManager forwards to: rewarded status, delta and open keyed by product id,
 * plus interstitial loaded check and show.
 */
package id.mainno.snakeadventure.listeners;

public interface LibgdxAdActionListener {

    int libgdxGetRewardedAdStatus(String productId);

    int libgdxGetRewardedAdDelta(String productId);

    void libgdxOpenRewardedAd(String productId);

    boolean libgdxIsInterstitialAdLoaded();

    int libgdxShowInterstitialAd();

}
