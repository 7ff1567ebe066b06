/*
 * Declares ad callbacks: one without arguments and four keyed by a placement string, three
 * returning a long, int or float for it.
 */
package id.mainno.snakeadventure.listeners;

public interface GameListener {

    public void showInterstitialAd();

    public void showRewardedAd(String placement);

    public long getRewardedRemainingTime(String placement);

    public int getRewardedCoin(String placement);

    public float getRewardedInterval(String placement);


}
