/*
 * Screen base that adds a shown flag plus hooks for clearing, ad status checks, rank display,
 * rewards and the coin holder.
 */
package id.mainno.snakeadventure.baseObjects;

import com.badlogic.gdx.Screen;

public abstract class BaseScreen implements Screen {
    /**
     * Changed only through setShowed; the base class never sets it itself.
     */
    protected boolean showed = false;

    public abstract void clear();

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public abstract void checkRewardedAdStatus();

    public abstract void checkInterstitialAdStatus();

    public abstract void setRank();

    public abstract void setRankConnectionFailed();

    public abstract void earnedReward(String rewardType, int jumlahReward);

    public abstract void refreshCoinHolder();
}
