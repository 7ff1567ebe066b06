/*
 * Abstract base whose only contract is releasing its pool through destroy.
 */
package id.mainno.snakeadventure.baseObjects;

public abstract class BaseObstaclePool {
    public abstract void destroy();
}
