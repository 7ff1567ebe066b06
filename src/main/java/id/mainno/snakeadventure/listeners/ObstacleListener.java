/*
 * Declares two overloads of one callback, taking a tag with or without a type string.
 */
package id.mainno.snakeadventure.listeners;

public interface ObstacleListener {

    void obstacleDefeated(String tag, String obstacleType);

    void obstacleDefeated(String tag);
}
