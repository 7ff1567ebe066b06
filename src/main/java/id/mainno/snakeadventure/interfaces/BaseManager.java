/*
 * Declares the single init(Game) hook that every manager below implements, even when its body is
 * empty.
 */
package id.mainno.snakeadventure.interfaces;

import id.mainno.snakeadventure.Game;

public interface BaseManager {


    void init(Game game);
}
