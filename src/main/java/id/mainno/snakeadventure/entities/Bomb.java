/*
 * Runs one grid bomb through a timed cycle. setBomb places the bomb and makes it visible. update
 * then steps through three looping skins, a smoke explosion and a hidden wait, and afterwards
 * calls gameScreen.setBomb(bombId). While visible, a blinking border is drawn beneath the bomb. If
 * the snake head comes within one cell before the explosion, the bomb detonates at once and the
 * screen's takeScore is called.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.GameScreen;

public class Bomb extends BaseEntity {
    public GameScreen gameScreen;
    public String bombId;
    /**
     * Seconds from placement to explosion; the visible phase lasts this plus 0.4 seconds of smoke.
     */
    public float bombDuration;


    private float blinkTimer;
    /**
     * Flips between 1 and -1 each time blinkTimer passes 0.3 s; the border is drawn only at 1.
     */
    private int blinkState;
    public Sprite bombBoundary;
    private Animation<TextureRegion> animation1, animation2, animation3;
    public Sprite bomb;
    private Animation<TextureRegion> animationSmoke;
    public Sound soundExplode;

    private float animStateTimer;
    /**
     * Counts the visible phase, then is reused to count the hidden delay.
     */
    private float stateTimer;
    private boolean visible;
    private boolean delay;
    private boolean isExploded;
    private float delayDuration;
    public int row = 0;
    public int col = 0;

    public Bomb(GameScreen gameScreen, Game game, String bombId, float bombDuration) {
        super(game);
        this.gameScreen = gameScreen;
        this.bombId = bombId;
        this.bombDuration = bombDuration;
        blinkTimer = 0;
        blinkState = 1;
        animStateTimer = 0;
        stateTimer = 0;
        visible = false;
        delay = false;
        isExploded = false;
        // Hidden wait, in seconds, before the screen is asked to place the bomb again.
        delayDuration = 2f;

        bombBoundary = new Sprite(
                AssetsManager.instance(game).asset().get("graphics/game/bomb-border.png", Texture.class)
        );

        TextureAtlas name = AssetsManager.instance(game).asset().get("graphics/game/bombs.atlas", TextureAtlas.class);
        Array<TextureRegion> animationImg = new Array<>();
        animationImg.addAll(new TextureRegion[]{
                name.findRegion("bombA1"),
                name.findRegion("bombA2"),
                name.findRegion("bombA3"),
        });
        Array<TextureRegion> animationImg2 = new Array<>();
        animationImg2.addAll(new TextureRegion[]{
                name.findRegion("bombB1"),
                name.findRegion("bombB2"),
                name.findRegion("bombB3"),
        });
        Array<TextureRegion> animationImg3 = new Array<>();
        animationImg3.addAll(new TextureRegion[]{
                name.findRegion("bombC1"),
                name.findRegion("bombC2"),
                name.findRegion("bombC3"),
        });
        animation1 = new Animation<>(0.1f, animationImg, Animation.PlayMode.LOOP);
        animation2 = new Animation<>(0.1f, animationImg2, Animation.PlayMode.LOOP);
        animation3 = new Animation<>(0.1f, animationImg3, Animation.PlayMode.LOOP);

        bomb = new Sprite(animation1.getKeyFrame(0));

        // smoke
        TextureAtlas smokeAtlas = AssetsManager.instance(game).asset().get("graphics/game/smoke.atlas", TextureAtlas.class);
        animationSmoke = new Animation<>(0.1f, smokeAtlas.findRegions("smoke"), Animation.PlayMode.NORMAL);

        soundExplode = AssetsManager.instance(game).asset().get("sounds/explode.mp3", Sound.class);
    }

    @Override
    public void draw() {
        if (!visible) return;

        if (blinkState == 1) {
            bombBoundary.draw(game.batch);
        }

        bomb.draw(game.batch);
    }

    @Override
    public void update(float delta) {
        if (!visible) {
            // While hidden, only the respawn delay runs. A bomb that was never placed has delay
            // false and stays idle.
            if (delay) {
                stateTimer += delta;
                if (stateTimer > delayDuration) {
                    delay = false;
                    gameScreen.setBomb(bombId);
                }
            }
            return;
        }

        blinkTimer += delta;
        if (blinkTimer > 0.3) {
            blinkTimer = 0;
            blinkState = blinkState * -1;
        }
        animStateTimer += delta;
        stateTimer += delta;

        TextureRegion textureRegion;
        // Example with bombDuration 3: skin A up to 1 s, B up to 2 s, C up to 3 s, then smoke
        // until 3.4 s, then hidden for 2 s.
        if (stateTimer > bombDuration + 0.4) {
            stateTimer = 0;
            visible = false;
            delay = true;
            textureRegion = animation1.getKeyFrame(animStateTimer, true);
        } else {
            if (stateTimer > bombDuration) {
                // In a natural explosion, animStateTimer has run alongside stateTimer and is also
                // past bombDuration. It is restarted so the smoke plays from its first frame, and
                // the sound plays once. After an early detonation animStateTimer was already
                // zeroed, so no second sound plays here unless a single frame is longer than
                // bombDuration.
                if (animStateTimer > bombDuration) {
                    animStateTimer = 0;
                    soundExplode.play(SessionManager.instance().getSound());
                }
                textureRegion = animationSmoke.getKeyFrame(animStateTimer, false);
                isExploded = true;
            } else {
                if (stateTimer > 2f * bombDuration / 3f) {
                    textureRegion = animation3.getKeyFrame(animStateTimer, true);
                } else if (stateTimer > bombDuration * 1f / 3f) {
                    textureRegion = animation2.getKeyFrame(animStateTimer, true);
                } else {
                    textureRegion = animation1.getKeyFrame(animStateTimer, true);
                }
            }
        }
        bomb.setRegion(textureRegion);

        // check if snake is near bomb
        if (
                !isExploded &&
                        gameScreen.snakeHeadPos.x >= row - 1 &&
                        gameScreen.snakeHeadPos.x <= row + 1 &&
                        gameScreen.snakeHeadPos.y >= col - 1 &&
                        gameScreen.snakeHeadPos.y <= col + 1
        ) {
            // Snake head x is compared with row and y with col, over the 3x3 cells around the
            // bomb. Jumping stateTimer to bombDuration makes the next update take the smoke branch
            // and set isExploded, which ends this check.
            stateTimer = bombDuration;
            animStateTimer = 0;
            gameScreen.takeScore();
            soundExplode.play(SessionManager.instance().getSound());
        }
    }

    public void setBomb(int bombRow, int bombCol) {
        row = bombRow;
        col = bombCol;
        // The sprite's lower-left corner is placed one cell below and to the left of the bomb's
        // cell. For example, row 5, col 3 puts it at x = 2 and y = 4 grid cells.
        bomb.setPosition(
                bombCol * Constants.GRID_SIZE - Constants.GRID_SIZE,
                bombRow * Constants.GRID_SIZE - Constants.GRID_SIZE
        );
        bombBoundary.setPosition(
                bomb.getX(),
                bomb.getY()
        );
        // Resetting every timer and flag restarts the cycle, even on a bomb that is still visible.
        visible = true;
        delay = false;
        isExploded = false;
        blinkTimer = 0;
        blinkState = 1;
        animStateTimer = 0;
        stateTimer = 0;
    }
}
