/*
 * Robolectric tests that drive ads through the game's own buttons and check the effects on screens
 * and ad state. Helpers from LauncherTestBase tap actors, step frames and wait for a screen.
 * levelSelectOnSecondLevel and watchRewardedAd are shared steps, and each test starts from a fresh
 * launcher.
 */
package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;

import id.mainno.ads.AdmobRewardedAd;
import id.mainno.snakeadventure.huds.GameHUD;
import id.mainno.snakeadventure.huds.HomeHUD;
import id.mainno.snakeadventure.huds.LevelHUD;
import id.mainno.snakeadventure.managers.AdsManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;
import id.mainno.snakeadventure.screens.LevelScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

/**
 * The ad jobs from the game's own buttons, through AndroidLauncher and the ads SDK stand-in.
 */
public class AdsTest extends LauncherTestBase {

    /** Opens level select in classic mode and pages to the next level. */
    private LevelHUD levelSelectOnSecondLevel() throws Exception {
        // Path: home, the level button, the classic mode button, level select, then next to reach
        // the second (locked) level.
        HomeHUD home = home();
        tap(field(home, "btnLevel"));
        tap(button(home.hud, CLASSIC));
        LevelHUD hud = waitFor(LevelScreen.class).hud;
        tap(field(hud, "btnNext"));
        return hud;
    }

    private void watchRewardedAd(LevelHUD hud) throws Exception {
        tap(field(hud, "btnRewarded"));
        tap(textButton(hud.hud, game.getString("ok")));
        // Two 16 ms frames let the ad callbacks posted with postRunnable run on the game side.
        frames(2, 0.016f);
    }

    @Test
    public void rewardedAdUnlocksTheLockedLevelItWasWatchedFor() throws Exception {
        LevelHUD hud = levelSelectOnSecondLevel();
        // The play button is hidden on a locked level, which is why a reward is needed to reach
        // level 2.
        assertFalse(((Actor) field(hud, "btnPlay")).isVisible());

        watchRewardedAd(hud);
        GameScreen gameScreen = waitFor(GameScreen.class);
        assertEquals("2", gameScreen.level.getId());
    }

    @Test
    public void cooldownKeepsASecondRewardFromOpeningAtOnce() throws Exception {
        watchRewardedAd(levelSelectOnSecondLevel());
        waitFor(GameScreen.class);
        // Right after a reward, the 60-second cooldown set in AndroidLauncher makes the rewarded
        // status NOT_AVAILABLE.
        assertEquals(AdmobRewardedAd.AdmobRewardedAdStatus.NOT_AVAILABLE.ordinal(),
                AdsManager.instance().getRewardedAdStatus(Constants.REWARDED_AD_ID));

        ScreenManager.instance().setScreen("homeScreen", false);
        LevelHUD hud = levelSelectOnSecondLevel();
        // Pages one level further, so the second attempt targets a different locked level than the
        // first.
        tap(field(hud, "btnNext"));
        watchRewardedAd(hud);
        frames(5, 0.016f);
        // Still on level select after five frames means the second rewarded ad did not open during
        // the cooldown.
        assertTrue(screen() instanceof LevelScreen);
    }

    @Test
    public void interstitialShowsOnTheThirdGameOverRetryOnly() throws Exception {
        GameHUD hud = hud(play(CLASSIC));
        int[] countersAfterRetry = new int[3];
        for (int run = 0; run < 3; run++) {
            key(KeyEvent.KEYCODE_DPAD_LEFT);
            // Steps half-second frames, up to 40 of them (20 game seconds), until the game-over
            // group shows.
            for (int i = 0; i < 40 && !((Actor) field(hud, "gameOver")).isVisible(); i++) frame(0.5f);
            tap(button(hud.hud, "graphics/btn-retry-up.png"));
            // The counter is read after each retry; AdsManager bumps it on a retry until the
            // interstitial opens.
            countersAfterRetry[run] = field(AdsManager.instance(), "attemptCounter");
        }
        // Not shown on the first two retries; on the third the ad opens and resets the count.
        assertEquals(1, countersAfterRetry[0]);
        assertEquals(2, countersAfterRetry[1]);
        assertEquals(0, countersAfterRetry[2]);
    }

    @Test
    public void bannerIsInTheLauncherLayoutAndStaysThereWhenItLoadsAgain() throws Exception {
        waitFor(HomeScreen.class);
        AdView banner = null;
        for (int i = 0; i < launcher.layout.getChildCount(); i++) {
            if (launcher.layout.getChildAt(i) instanceof AdView) banner = (AdView) launcher.layout.getChildAt(i);
        }
        assertNotNull(banner);

        banner.loadAd(new AdRequest.Builder().build());
        // Idling the main looper lets the banner's load callbacks run before its parent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(launcher.layout, banner.getParent());
    }
}
