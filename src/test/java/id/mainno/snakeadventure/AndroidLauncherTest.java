/*
 * Robolectric tests that start AndroidLauncher and check bridge methods that need only the device:
 * asset loading, language choice, vibration, and store intents. Each test drives the game through
 * LauncherTestBase helpers that tap actors, press keys and step frames, then reads the results
 * from the launcher's shadow or from SessionManager.
 */
package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import id.mainno.snakeadventure.actors.GeneralPopup;
import id.mainno.snakeadventure.huds.GameHUD;
import id.mainno.snakeadventure.huds.HomeHUD;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The Android start and the bridge methods that need nothing more than the device.
 */
public class AndroidLauncherTest extends LauncherTestBase {

    @Test
    public void splashLoadsEveryAssetThenShowsHome() throws Exception {
        waitFor(HomeScreen.class);
        assertTrue(AssetsManager.instance(game).isAssetsLoaded);
        // With no language qualifier the test device is English, so "en" is chosen.
        assertEquals("en", game.lang);
    }

    @Test
    @Config(qualifiers = "ja")
    public void deviceLanguageChoosesItsStringsAndTextImages() throws Exception {
        waitFor(HomeScreen.class);
        assertEquals("ja", game.lang);
        // Compares the translated cancel text from the Japanese strings, showing that the device
        // language picked the string table.
        assertEquals("\u30ad\u30e3\u30f3\u30bb\u30eb", game.getString("cancel"));
        // Text images are loaded under a name carrying the language suffix, here -ja.
        assertTrue(AssetsManager.instance(game).asset().isLoaded("graphics/texts/btn-play-up-ja.png"));
    }

    @Test
    public void tapVibratesOnlyWithTheSettingOn() throws Exception {
        HomeHUD home = home();
        Vibrator vibrator = (Vibrator) launcher.getSystemService(Vibrator.class);
        // Showing the home menu's popup and pressing OK starts a vibration; waiting a second lets
        // it end, so the next check sees only the tap.
        SystemClock.sleep(1000);  // lets the popup's OK vibration end
        SessionManager.instance().setVibrate(0);
        tap(field(home, "btnMoreGames"));
        // With the setting at 0, the bridge's vibrate method does nothing.
        assertFalse(shadowOf(vibrator).isVibrating());

        SessionManager.instance().setVibrate(1);
        tap(field(home, "btnMoreGames"));
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void moreGamesOpensThePublisherPageInTheStore() throws Exception {
        HomeHUD home = home();
        tap(field(home, "btnMoreGames"));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the action and the scheme are checked, not the rest of the store URI.
        assertEquals("market", intent.getData().getScheme());
    }

    @Test
    public void rateReviewAfterALongRunOpensTheStorePageIsRecordedAndCloses() throws Exception {
        GameScreen gameScreen = play(CLASSIC);
        // One frame of 121 seconds makes the run long before the key press ends it.
        frame(121);
        key(KeyEvent.KEYCODE_DPAD_UP);
        GameHUD hud = field(gameScreen, "hud");
        for (int i = 0; i < 40 && !((Actor) field(hud, "gameOver")).isVisible(); i++) frame(0.5f);

        tap(textButton(hud.hud, game.getString("ok")));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // The URI is built from the launcher's package name.
        assertEquals("market://details?id=id.mainno.snakeadventure", intent.getDataString());
        assertTrue(SessionManager.instance().getHasRateReview());

        GeneralPopup popup = field(hud, "generalPopup");
        // After OK the rate popup is hidden, so the game-over home button can be tapped.
        assertFalse(popup.group.isVisible());
        tap(button(hud.hud, "graphics/btn-home-up.png"));
        assertTrue(screen() instanceof HomeScreen);
    }
}
