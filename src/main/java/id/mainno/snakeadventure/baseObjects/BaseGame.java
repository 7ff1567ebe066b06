/*
 * Game base exposing a public SpriteBatch for entities to draw with.
 */
package id.mainno.snakeadventure.baseObjects;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class BaseGame extends Game {
    public SpriteBatch batch;
}
