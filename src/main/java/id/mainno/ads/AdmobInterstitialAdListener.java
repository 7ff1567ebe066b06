/*
 * Callbacks from AdmobInterstitialAd for shows, closes and changes in load state.
 */
package id.mainno.ads;

public interface AdmobInterstitialAdListener {

    void onInterstitialAdOpened();
    void onInterstitialAdClosed();
    void onInterstitialAdStatusChange();

}
