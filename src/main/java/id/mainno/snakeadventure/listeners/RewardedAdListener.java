/*
 * Declares two callbacks keyed by a product id string, for close and status change.
 */
package id.mainno.snakeadventure.listeners;

public interface RewardedAdListener {

    public void onRewardedAdClosed(String productId);

    void onRewardedAdStatusChange(String productId);
}
