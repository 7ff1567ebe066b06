/*
 * Keeps a persisted count of interstitial attempts and uses it with an elapsed value to decide
 * when to show an interstitial, forwarding each ad call to the Game's libgdxAdActionListener. The
 * constructor reads the counter from preferences, and each show attempt or reset writes it back
 * and flushes. init must run before any ad method, since all of them read game.
 */
package id.mainno.snakeadventure.managers;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

public class AdsManager implements BaseManager {


    private static AdsManager instance;

    public static AdsManager instance(){

        if (instance == null){
            instance = new AdsManager();

        }
        return instance;
    }

    private Game game;

    private int attemptCounter;

    /**
     * PreferenceManager must be ready before the first instance() call; a missing key yields 0.
     */
    private AdsManager(){

        attemptCounter = PreferenceManager.instance().getPreferences().getInteger(Constants.PREF_INTERSTITIAL_ATTEMPT,0);

    }

    @Override
    public void init(Game game) {
        this.game = game;



    }

    public boolean isInterstitialAdLoaded(){

        return game.libgdxAdActionListener.libgdxIsInterstitialAdLoaded();
    }

    public void showInterstitialAds(float elapsed){

        if (game.libgdxAdActionListener == null){
            return;
        }

        // Example from 0 with short elapsed values: two calls show nothing and leave the counter
        // at 2; from then on every call may show until resetInterstitialAdCounter, because showing
        // never clears the counter.
        if (attemptCounter >= 2 || elapsed >= Constants.MIN_TIME_BEFORE_DISPLAY_ADS){
            if (isInterstitialAdLoaded()){
                game.libgdxAdActionListener.libgdxShowInterstitialAd();

            }

        }


        // Runs whether or not an ad was shown; the flush lets the count outlive the process.
        attemptCounter++;


        PreferenceManager.instance().getPreferences().putInteger(Constants.PREF_INTERSTITIAL_ATTEMPT,attemptCounter);
        PreferenceManager.instance().getPreferences().flush();



    }

    public void resetInterstitialAdCounter(){
        attemptCounter = 0;
        PreferenceManager.instance().getPreferences().putInteger(Constants.PREF_INTERSTITIAL_ATTEMPT,attemptCounter);
        PreferenceManager.instance().getPreferences().flush();
    }

    /**
     * Unlike showInterstitialAds and openRewardedAd, this, getRewardedAdDelta and
     * isInterstitialAdLoaded need a non-null listener.
     */
    public int getRewardedAdStatus(String productId){

        return game.libgdxAdActionListener.libgdxGetRewardedAdStatus(productId);
    }

    public int getRewardedAdDelta(String productId){
        return game.libgdxAdActionListener.libgdxGetRewardedAdDelta(productId);
    }

    public void openRewardedAd(String productId){

        if (game.libgdxAdActionListener == null){
            return;
        }

        game.libgdxAdActionListener.libgdxOpenRewardedAd(productId);

    }

    /**
     * Only drops the static reference; the next instance() rereads the saved counter but needs
     * init again.
     */
    public void dispose(){
        instance = null;
    }

}
