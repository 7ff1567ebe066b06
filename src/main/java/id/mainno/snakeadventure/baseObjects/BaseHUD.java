/*
 * Contract for a heads-up display: per-frame update and render, plus resize, reset and dispose.
 */
package id.mainno.snakeadventure.baseObjects;

public abstract class BaseHUD {
    public abstract void render(float delta);
    public abstract void update(float delta);
    public abstract void resize(int width, int height);
    public abstract void reset();
    public abstract void dispose();
}
