/*
 * Drives the real game's HUD through LauncherTestBase. play(CLASSIC) goes home, presses Play and
 * then the classic mode, and waits for the GameScreen. tap presses and releases at an actor's
 * centre, then runs frames, and field/setField reach private state by reflection. The tests check
 * the pause panel, the three-step resume countdown, retry, home, the settings switches, the zoom
 * keys and level unlocking. In classic play the snake starts on rows 4 to 7, each up step adds one
 * row, and each food eaten adds 2 points, as the first assertions show. Unlock state is checked
 * both in LevelManager and in the levelInfo.json file that survives a restart.
 */
package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import id.mainno.snakeadventure.actors.CustomTextButton;
import id.mainno.snakeadventure.huds.GameHUD;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;

import java.util.Arrays;

import org.junit.Test;

import store.billing.BillingService;

/**
 * The game HUD's pause panel, its countdown, retry, home and settings, the developer camera keys,
 * and level progress.
 */
public class GameHudTest extends LauncherTestBase {

    private Texture texture(String path) {
        // Gets the already loaded Texture for a path, so the countdown image can be compared by
        // identity.
        return AssetsManager.instance(game).asset().get(path, Texture.class);
    }

    private static Texture countdown(GameHUD hud) throws Exception {
        // Reads the texture currently drawn by the private resumeIndicatorCount image, which the
        // HUD swaps as the countdown runs.
        return ((TextureRegionDrawable) ((Image) field(hud, "resumeIndicatorCount")).getDrawable()).getRegion().getTexture();
    }

    /** One second for the countdown's delay, then a frame for the step after it. */
    private void second() throws Exception {
        // A full one-second frame lets the countdown's delay elapse. The short frame after it runs
        // the action that follows the delay.
        frame(1f);
        frame(0.016f);
    }

    @Test
    public void pauseShowsThePanelAndResumeCountsDownThreeTwoOneBeforePlayGoesOn() throws Exception {
        GameScreen screen = play(CLASSIC);
        GameHUD hud = hud(screen);
        // The first up press starts the snake, moving it from rows 4..7 to 5..8 before the pause.
        tap(field(hud, "up"));
        tap(field(hud, "pause"));
        assertTrue(((Actor) field(hud, "settings")).isVisible());
        assertTrue(screen.paused && screen.snake.paused);
        assertEquals(Touchable.disabled, ((Actor) field(hud, "left")).getTouchable());
        // 0.3 s is the per-food step that eat() relies on to move the snake. Three such frames
        // leaving rows 5..8 untouched shows that the pause holds.
        frames(3, 0.3f);
        assertEquals(Arrays.asList(5, 6, 7, 8), screen.snake.rows);

        // The resume button is found by the texture it is drawn with, since the panel exposes no
        // field for it.
        tap(button(hud.hud, "graphics/btn-resume-up.png"));
        assertFalse(((Actor) field(hud, "settings")).isVisible());
        assertSame(texture("graphics/resume-in-3.png"), countdown(hud));
        second();
        assertSame(texture("graphics/resume-in-2.png"), countdown(hud));
        second();
        assertSame(texture("graphics/resume-in-1.png"), countdown(hud));
        // Even on "1" the snake is still held; only the step after the third second releases it.
        assertTrue(screen.snake.paused);
        second();
        assertFalse(((Actor) field(hud, "resumeIndicator")).isVisible());
        assertFalse(screen.paused || screen.snake.paused);
        assertEquals(Touchable.enabled, ((Actor) field(hud, "left")).getTouchable());
    }

    @Test
    public void retryFromThePausePanelStartsTheRoundAgain() throws Exception {
        GameScreen screen = play(CLASSIC);
        GameHUD hud = hud(screen);
        // One food makes the score 002. Retry must reset it to 000 and the snake to its start
        // rows.
        eat(screen, 1);
        assertEquals("002", score(screen));
        tap(field(hud, "pause"));
        tap(button(hud.hud, "graphics/btn-retry-up.png"));
        assertFalse(((Actor) field(hud, "settings")).isVisible());
        assertEquals("000", score(screen));
        assertEquals(Arrays.asList(4, 5, 6, 7), screen.snake.rows);
        assertEquals(Touchable.enabled, ((Actor) field(hud, "up")).getTouchable());
        // Up works again after retry, so the controls were re-enabled and not just shown.
        tap(field(hud, "up"));
        assertEquals(Arrays.asList(5, 6, 7, 8), screen.snake.rows);
    }

    @Test
    public void homeFromThePausePanelShowsTheHomeMenu() throws Exception {
        GameScreen screen = play(CLASSIC);
        tap(field(hud(screen), "pause"));
        tap(button(hud(screen).hud, "graphics/btn-home-up.png"));
        assertTrue(screen() instanceof HomeScreen);
    }

    @Test
    public void settingsPanelSwitchesSpeedAndVibration() throws Exception {
        GameScreen screen = play(CLASSIC);
        GameHUD hud = hud(screen);
        tap(field(hud, "pause"));
        // Tapping the switch while it shows its fast image sets the saved speed to 0 and the
        // snake's step interval to 0.45 s.
        tap(button(hud.hud, "graphics/switch-speed-fast.png"));
        assertEquals(0, SessionManager.instance().getSpeed());
        assertEquals(0.45f, (float) field(screen.snake, "interval"), 0);

        // The vibration toggle is found by its current label, the translated "on" text. After a
        // tap, the saved value is 0 and the label reads the translated "off".
        CustomTextButton vibration = textButton(hud.hud, game.getString("on"));
        tap(vibration);
        assertEquals(0, SessionManager.instance().getVibrate());
        assertEquals(game.getString("off"), vibration.labelUp.getText().toString());
    }

    @Test
    public void developerZoomKeyZoomsTheGameCamera() throws Exception {
        GameScreen screen = play(CLASSIC);
        OrthographicCamera camera = (OrthographicCamera) screen.mainViewport.getCamera();
        // Z zooms the game camera to 1.5 and R resets it to 1.
        key(KeyEvent.KEYCODE_Z);
        assertEquals(1.5f, camera.zoom, 0);
        key(KeyEvent.KEYCODE_R);
        assertEquals(1f, camera.zoom, 0);
    }

    @Test
    public void beatScoreUnlocksTheNextLevelKeptAcrossARestartAndNextLevelPlaysIt() throws Exception {
        GameScreen screen = play(CLASSIC);
        GameHUD hud = hud(screen);
        assertFalse(LevelManager.instance().getLevel("1", "2").isAvailable());
        // Five foods at 2 points each bring the score to 10. That unlocks level 2 and pauses play
        // under the unlocked overlay.
        eat(screen, 5);
        assertTrue(((Actor) field(hud, "levelUnlocked")).isVisible());
        assertTrue(screen.paused);
        assertTrue(LevelManager.instance().getLevel("1", "2").isAvailable());
        // The saved level file must already hold level 1-2 as available, with zero scores, before
        // any restart.
        assertTrue(Gdx.files.local("levelInfo.json").readString().contains("{\"id\":\"1-2\",\"scores\":0,\"highScores\":0,\"available\":true"));

        // The first achievement shows over it; its OK leaves play to the unlocked overlay.
        assertTrue(((Actor) field(hud, "achievementUnlocked")).isVisible());
        tap(button(hud.hud, "graphics/texts/btn-ok-up.png"));
        // Eight one-second frames after the achievement's OK leave play paused, so the unlocked
        // overlay, not the popup, now holds the game.
        frames(8, 1f);
        assertTrue(screen.paused && screen.snake.paused);
        // Next level is a text button found by its translated label. It must load level 2 with a
        // fresh snake and score, while level 1 keeps its high score of 10.
        tap(textButton(hud.hud, game.getString("next_level")));
        assertFalse(((Actor) field(hud, "gameOver")).isVisible());
        assertEquals("2", screen.level.getId());
        assertEquals("2", LevelManager.instance().getActiveLevel());
        assertEquals(game.getString("level") + " 2", hud.labelLevelName.getText().toString());
        assertEquals(Arrays.asList(4, 5, 6, 7), screen.snake.rows);
        assertEquals("000", score(screen));
        assertEquals(10, LevelManager.instance().getLevel("1", "1").getHighScores());

        // Disposes this game and starts a new launcher. startLauncher drops the SessionManager
        // instance, so state below must come back from the saved preferences and files.
        game.dispose();
        startLauncher();
        assertTrue(LevelManager.instance().getLevel("1", "2").isAvailable());
        assertEquals(10, LevelManager.instance().getLevel("1", "1").getHighScores());
        assertEquals("2", play(CLASSIC).level.getId());
    }

    @Test
    public void beatScoreOnTheLastLevelUnlocksNothing() throws Exception {
        // Level 15 is unlocked and made active. The score is set 2 short of its beat score, so one
        // food reaches it exactly and the display reads 038.
        LevelManager.instance().unlockLevel("1", "15");
        LevelManager.instance().setActiveLevel("15");
        GameScreen screen = play(CLASSIC);
        setField(screen, "score", screen.level.getBeatScore() - 2);
        eat(screen, 1);
        assertEquals("038", score(screen));
        assertFalse(((Actor) field(hud(screen), "levelUnlocked")).isVisible());
        // With no level after 15, no unlocked overlay appears and its level name label stays
        // empty.
        assertEquals("", ((Label) field(hud(screen), "labelUnlockedLevelName")).getText().toString());
    }

    @Test
    public void withAdsRemovedALockedLevelPlaysAndItsUnlockIsSilent() throws Exception {
        // Marks the in-app product as bought. Achievement 1 is recorded as earned, so it is not
        // among those in play this round.
        BillingService.setBought(Constants.IN_APP_PRODUCT_ID, true);
        SessionManager.instance().addAchievement(1);
        LevelManager.instance().setActiveLevel("3");
        GameScreen screen = play(CLASSIC);
        // Level 3 is still locked, yet it is the level that plays.
        assertEquals("3", screen.level.getId());
        setField(screen, "score", screen.level.getBeatScore() - 2);
        eat(screen, 1);
        // Reaching the beat score marks both level 3 and level 4 available. No overlay shows and
        // play is not paused.
        assertTrue(LevelManager.instance().getLevel("1", "3").isAvailable());
        assertTrue(LevelManager.instance().getLevel("1", "4").isAvailable());
        assertFalse(((Actor) field(hud(screen), "levelUnlocked")).isVisible());
        assertFalse(screen.paused);
    }
}
