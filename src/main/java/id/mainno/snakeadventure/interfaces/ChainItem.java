/*
 * Declares angle accessors, an active check and deactivation; rotateChainItem takes rotation,
 * position, rate and duration as floats.
 */
package id.mainno.snakeadventure.interfaces;

public interface ChainItem {

    void rotateChainItem(float rotation, float positionX, float positionY,float rotationRate, float rotateDuration);

    float getChainItemAngle();

    void setChainItemAngle(float angle);

    boolean isChainItemActive();

    void deactivateChainItem();

}
