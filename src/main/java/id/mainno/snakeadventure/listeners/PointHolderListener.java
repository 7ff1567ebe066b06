/*
 * Declares one no-argument callback; no result is passed back with it.
 */
package id.mainno.snakeadventure.listeners;

public interface PointHolderListener {

    void finishedCalculation();

}
