/*
 * Draws an animated creature over the snake's first body segment, or over its head when there are
 * no segments. Position and facing are refreshed on every update, even while paused. The animation
 * and eat timers advance only when neither the screen nor the snake is paused and the game is not
 * over. Each time eatTimer passes eatInterval, the snake's eatByDisease is called.
 * decreaseEatInterval shortens that interval.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.screens.GameScreen;

public class Disease extends BaseEntity {
    /**
     * Starts at 10 seconds on construction, but reset sets it to 5.
     */
    private float eatInterval = 10f;
    private float minInterval = 2f;
    private float decreasedSpeed = 0.015f; // 1.5%
    GameScreen screen;
    private Animation<TextureRegion> upAnimation, downAnimation, leftAnimation, rightAnimation;
    Sprite image;
    private float eatTimer;
    private float animTimer;

    public Disease(final Game game, final GameScreen screen) {
        super(game);
        this.screen = screen;

        TextureAtlas atlas = AssetsManager.instance(this.game).asset().get("graphics/game/theme3.atlas", TextureAtlas.class);
        upAnimation = new Animation<TextureRegion>(0.5f, atlas.findRegions("evil-bubble-1"), Animation.PlayMode.LOOP);
        downAnimation = new Animation<TextureRegion>(0.5f, atlas.findRegions("evil-bubble-2"), Animation.PlayMode.LOOP);
        leftAnimation = new Animation<TextureRegion>(0.5f, atlas.findRegions("evil-bubble-3"), Animation.PlayMode.LOOP);
        rightAnimation = new Animation<TextureRegion>(0.5f, atlas.findRegions("evil-bubble-4"), Animation.PlayMode.LOOP);

        image = new Sprite(upAnimation.getKeyFrame(0));

        eatTimer = 0;
        animTimer = 0;
    }

    @Override
    public void draw() {
        image.draw(game.batch);
    }

    @Override
    public void update(float delta) {
        if (screen.snake.snakeBodies.size() > 0) {
            Sprite sprite = screen.snake.snakeBodies.getFirst().body;
            // Only exact right angles pick a new facing; any other rotation keeps the previous
            // frame.
            if (sprite.getRotation() == 180f) {
                image.setRegion(leftAnimation.getKeyFrame(animTimer, true));
            } else if (sprite.getRotation() == 90f) {
                image.setRegion(upAnimation.getKeyFrame(animTimer, true));
            } else if (sprite.getRotation() == 0f) {
                image.setRegion(rightAnimation.getKeyFrame(animTimer, true));
            } else if (sprite.getRotation() == 270f) {
                image.setRegion(downAnimation.getKeyFrame(animTimer, true));
            }
            // Centres the image on the segment whatever their sizes.
            image.setPosition(
                    sprite.getX() + (sprite.getWidth() - image.getWidth()) / 2f,
                    sprite.getY() + (sprite.getHeight() - image.getHeight()) / 2f
            );
        } else {
            Sprite sprite = screen.snake.snakeHead.head;
            image.setPosition(
                    sprite.getX() + (sprite.getWidth() - image.getWidth()) / 2f,
                    sprite.getY() + (sprite.getHeight() - image.getHeight()) / 2f
            );
        }

        // The entity's own paused flag is not checked here, only the screen's and the snake's.
        if (screen.paused || screen.snake.paused || screen.gameOver) return; // pause

        animTimer+=delta;

        eatTimer += delta;
        if (eatTimer > eatInterval) {
            eatTimer = 0;
            screen.snake.eatByDisease();
        }
    }

    public void reset() {
        eatInterval = 5f;
        eatTimer = 0;
        animTimer = 0;
    }

    public void decreaseEatInterval() {
        // Each call removes 1.5% of the current value, floored at minInterval. From 5 it goes
        // 4.925, then 4.851, and so on, reaching the 2-second floor on the 61st call.
        eatInterval = eatInterval - decreasedSpeed * eatInterval;
        if (eatInterval < minInterval) {
            eatInterval = minInterval;
        }
    }
}
