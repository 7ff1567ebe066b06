/*
 * Declares setup, boundary, explode, pool-readiness and deactivation hooks, each with float or no
 * arguments.
 */
package id.mainno.snakeadventure.interfaces;

public interface WavedItem {

    void setupWavedItem(float offset, float pace);

    void setWavedBoundary(float min, float max);

    void explode();

    boolean isReadyReturnToWavedPool();

    void deactivateWaveItem();


}
