/*
 * Callbacks that AdmobBannerAd sends as its banner loads, opens and closes.
 */
package id.mainno.ads;

public interface AdmobBannerAdListener {

    void onBannerAdClosed();
    void onBannerAdOpened();
    void onBannerAdLoaded();

}
