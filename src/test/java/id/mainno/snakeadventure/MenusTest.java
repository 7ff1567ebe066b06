/*
 * Runs the home menu's features through the game's own buttons on the real launcher and checks
 * that their effects survive a restart. The features are level select, the settings panel, the
 * language popup, achievements and exit. A restart disposes the game and builds a new launcher,
 * which reads the same preferences and local files. Several tests find actors by their index among
 * a group's children, or by private field name through reflection, so these lookups are tied to
 * the HUD's layout order. The helpers feed food straight to the snake's head or pick languages by
 * code, so that each test reaches its state in a few frames.
 */
package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import id.mainno.snakeadventure.actors.CustomTextButton;
import id.mainno.snakeadventure.actors.PopupSelectLanguage;
import id.mainno.snakeadventure.entities.ProgressBarUI;
import id.mainno.snakeadventure.huds.HomeHUD;
import id.mainno.snakeadventure.huds.LevelHUD;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.models.Achievement;
import id.mainno.snakeadventure.models.LangCode;
import id.mainno.snakeadventure.screens.AchievementScreen;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;
import id.mainno.snakeadventure.screens.LevelScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The home menu's jobs through the game's own buttons: level select, settings, language,
 * achievements and exit; then the rules they rest on.
 */
public class MenusTest extends LauncherTestBase {

    /** Ends the game as the activity would and starts a new launcher on the same preferences and files. */
    private void restart() throws Exception {
        // disposeGame resets the game's singletons. startLauncher then drops the SessionManager
        // instance, so the next start rereads the stored settings.
        disposeGame();
        startLauncher();
    }

    /** Home -> level or play button -> mode button (2 classic, 3 double food, 4 vs disease). */
    private void chooseMode(String button, int mode) throws Exception {
        HomeHUD home = home();
        // The field name selects between the Level and Play buttons. The mode is then picked by
        // its child index in modeGroup.
        tap(field(home, button));
        tap(home.modeGroup.getChildren().get(mode));
    }

    private Object asset(String name) {
        // Untyped lookup, used to compare loaded assets such as textures and fonts by identity.
        return AssetsManager.instance(game).asset().get(name);
    }

    private static Texture texture(Image image) {
        // Reads the texture behind an image drawn from a single texture region.
        return ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
    }

    private static String title(LevelHUD hud) throws Exception {
        // Reads the level select screen's title text through its private field.
        return ((Label) field(hud, "title")).getText().toString();
    }

    @Test
    public void levelSelectPagesThemeLevelsShowsLockedOnesAndPlaysTheChosenOne() throws Exception {
        // Only level 2 is unlocked beforehand, so level 3 is the first locked page.
        LevelManager.instance().unlockLevel("1", "2");
        chooseMode("btnLevel", 2);
        LevelHUD hud = waitFor(LevelScreen.class).hud;
        Button prev = field(hud, "btnPrev"), next = field(hud, "btnNext"), play = field(hud, "btnPlay");
        Image lock = field(hud, "imageLocked");
        assertEquals("Level 1", title(hud));
        // The previous button is hidden on the first level.
        assertFalse(prev.isVisible());

        tap(next);
        assertEquals("Level 2", title(hud));
        assertFalse(lock.isVisible());
        tap(next);
        assertEquals("Level 3", title(hud));
        // On a locked level, the lock image shows and Play is hidden, so no locked level can be
        // started from here.
        assertTrue(lock.isVisible());
        assertFalse(play.isVisible());

        tap(prev);
        tap(play);
        // The game screen must play exactly the LevelManager object for level 2, the page showing
        // after going back one.
        assertSame(LevelManager.instance().getLevel("1", "2"), waitFor(GameScreen.class).level);
    }

    @Test
    public void settingsPanelKeepsSoundSpeedAndVibrationAcrossRestart() throws Exception {
        HomeHUD home = home();
        tap(field(home, "btnSetting"));
        // Child 3 of the settings panel is the sound bar. Children 7, 9 and 10 tapped below are
        // the speed switch, the vibration toggle and the control that closes the panel.
        ProgressBarUI sound = (ProgressBarUI) home.settings.getChildren().get(3);
        // The touch point is a quarter of the bar's width from its left edge, which sets the sound
        // to the 0.25 asserted after restart.
        Vector2 at = sound.localToStageCoordinates(new Vector2(sound.getWidth() / 4, sound.getHeight() / 2));
        sound.getStage().stageToScreenCoordinates(at);
        // Down and up are sent by hand because tap() aims at the centre, which would set the bar
        // to its midpoint instead.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            gameView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x, at.y, 0));
            frame(0.016f);
        }
        tap(home.settings.getChildren().get(7));
        tap(home.settings.getChildren().get(9));
        tap(home.settings.getChildren().get(10));
        assertFalse(home.settings.isVisible());

        restart();
        home = home();
        assertEquals(0.25f, SessionManager.instance().getSound(), 0.001f);
        assertEquals(0, SessionManager.instance().getSpeed());
        assertEquals(0, SessionManager.instance().getVibrate());
        assertEquals(0.25f, ((ProgressBarUI) home.settings.getChildren().get(3)).getValue(), 0.001f);
        // After speed 0 is saved, the speed switch comes back drawn with the slow image.
        assertSame(((Image) field(home, "switchSlow")).getDrawable(),
                ((Button) home.settings.getChildren().get(7)).getStyle().up);
        assertEquals("Off", ((CustomTextButton) home.settings.getChildren().get(9)).labelUp.getText().toString());
    }

    @Test
    public void languagePopupReloadsAssetsInChosenLanguageAndKeepsItAcrossRestart() throws Exception {
        HomeHUD home = home();
        // new String gives an object distinct from the interned literal, like a value read back
        // from storage.
        SessionManager.instance().setForcedSelectedLang(new String(""));  // empty, as read back from storage
        tap(field(home, "btnLanguage"));
        chooseLanguage(home, "id");

        // The first pass checks the reload right after choosing. The second pass runs after a
        // restart, to check that the choice was stored.
        for (int start = 0; start < 2; start++) {
            waitFor(HomeScreen.class);
            assertEquals("id", game.lang);
            assertEquals("Aktif", game.getString("on"));
            // Indonesian buttons load their -id textures, and the untranslated ones are not kept
            // loaded alongside them.
            assertTrue(AssetsManager.instance(game).asset().isLoaded("graphics/texts/btn-play-up-id.png"));
            assertFalse(AssetsManager.instance(game).asset().isLoaded("graphics/texts/btn-play-up.png"));
            if (start == 0) restart();
        }
    }

    /** Ticks the language's row in the open popup and presses OK. */
    private void chooseLanguage(HomeHUD home, String lang) throws Exception {
        PopupSelectLanguage popup = field(home, "popupSelectLanguage");
        LangCode[] codes = field(popup, "langCodes");
        int row = 0;
        while (!codes[row].getLang().equals(lang)) row++;
        tap(((Button[]) field(popup, "selectionButtons"))[row]);
        // Child 2 of the popup's group is its OK button.
        tap(popup.group.getChildren().get(2));
    }

    @Test
    public void scoreMeetingAnAchievementShowsItsPopupOnceAndTheTrophyScreenListsIt() throws Exception {
        chooseMode("btnPlay", 2);
        GameScreen play = waitFor(GameScreen.class);
        // Reads the popup through two private fields: the screen's HUD, then its
        // achievementUnlocked group.
        Group popup = field(field(play, "hud"), "achievementUnlocked");
        // Five foods are enough to earn achievement 1, which is the only id recorded.
        eatAtHead(play, 5);
        assertTrue(popup.isVisible());
        assertEquals(Collections.singleton(1), SessionManager.instance().getAchievementIds());
        // Child 1 closes the popup. One more food must not reopen it for an achievement already
        // earned.
        tap(popup.getChildren().get(1));
        eatAtHead(play, 1);
        assertFalse(popup.isVisible());

        restart();
        tap(field(home(), "btnAchievement"));
        List<Actor> actors = Arrays.asList(waitFor(AchievementScreen.class).hud.hud.getActors().toArray());
        // The scroll pane is the last actor on the achievement screen's stage. Its table holds
        // three cells per achievement, with the status image as the second cell.
        Table list = (Table) ((ScrollPane) actors.get(actors.size() - 1)).getActor();
        for (int i = 0; i < game.achievements.length; i++) {
            // After a restart, only achievement 1 shows as eligible, so earned achievements
            // persist.
            assertSame(asset(game.achievements[i].getId() == 1 ? "graphics/achievement-eligible.png"
                    : "graphics/achievement-not-eligible.png"), texture((Image) list.getChildren().get(3 * i + 1)));
        }
    }

    /** Puts the food where the snake's head is, one frame per food, as if the snake had reached it. */
    private void eatAtHead(GameScreen play, int count) throws Exception {
        GridPoint2 head = new GridPoint2();
        for (int i = 0; i < count; i++) {
            // getHeadPos fills the point with the row in x and the column in y.
            play.snake.getHeadPos(head);
            play.foods.get(0).row = head.x;
            play.foods.get(0).col = head.y;
            // With the food already on the head, a single short frame is enough to eat it, without
            // the snake having to move.
            frame(0.016f);
        }
    }

    @Test
    public void exitFromHomeMenuFinishesTheActivity() throws Exception {
        tap(field(home(), "btnExit"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void spanishUsesTheSmallerLevelFontAndReconfirmingTheLanguageReloadsNothing() throws Exception {
        // The first start opens the language popup, so Spanish is chosen there. home() then finds
        // it closed and taps nothing.
        chooseLanguage(waitFor(HomeScreen.class).hud, "es");  // in the popup the first start opens
        HomeHUD home = home();
        tap(field(home, "btnLanguage"));
        // Pressing OK again without changing the language must leave the same HomeHUD in place, so
        // nothing was rebuilt or reloaded.
        tap(((PopupSelectLanguage) field(home, "popupSelectLanguage")).group.getChildren().get(2));
        assertSame(home, ((HomeScreen) screen()).hud);

        chooseMode("btnLevel", 2);
        LevelHUD hud = waitFor(LevelScreen.class).hud;
        assertEquals("es", game.lang);
        assertEquals("Nivel 1", title(hud));
        // In Spanish, the level bonus label uses the font16 asset.
        assertSame(asset("font16.ttf"), ((Label) field(hud, "levelBonus")).getStyle().font);
    }

    @Test
    public void onlyUnearnedAchievementsOfThisModeAndLevelAreInPlay() throws Exception {
        // With achievement 1 already earned, mode 3 puts only achievements 2 and 4 in play, in
        // that order.
        SessionManager.instance().addAchievement(1);
        chooseMode("btnPlay", 3);
        List<Integer> ids = new ArrayList<>();
        for (Achievement a : waitFor(GameScreen.class).possibleAchievement) ids.add(a.getId());
        assertEquals(Arrays.asList(2, 4), ids);
    }
}
