package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.badlogic.gdx.scenes.scene2d.Actor;

import id.mainno.snakeadventure.huds.LevelHUD;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;
import id.mainno.snakeadventure.screens.LevelScreen;

import java.util.Map;

import org.junit.Test;

import store.billing.BillingService;

/**
 * Remove ads and unlock levels: the home menu's IAP button, the purchase through the store's
 * stand-in (unpaid unless a test marks the product bought) and the daily purchase check.
 */
public class PurchaseTest extends LauncherTestBase {

    @Test
    public void unpaidPurchaseUnlocksNothing() throws Exception {
        Actor iap = field(home(), "btnIAP");
        assertTrue(iap.isVisible());

        tap(iap);
        assertEquals(Constants.REMOVED_ADS_STATUS_UNREMOVED, SessionManager.instance().getRemovedAdsStatus());
        assertTrue(iap.isVisible());
        LevelHUD levels = secondLevel();
        assertTrue(((Actor) field(levels, "imageLocked")).isVisible());
        assertFalse(((Actor) field(levels, "btnPlay")).isVisible());
    }

    @Test
    public void boughtProductRemovesAdsAndOpensLevels() throws Exception {
        Actor iap = field(home(), "btnIAP");
        BillingService.setBought(Constants.IN_APP_PRODUCT_ID, true);

        tap(iap);
        assertEquals(Constants.REMOVED_ADS_STATUS_REMOVED, SessionManager.instance().getRemovedAdsStatus());
        assertFalse(iap.isVisible());
        assertEquals(View.GONE, ((View) field(launcher.admobBannerAd, "adView")).getVisibility());

        tap(field(secondLevel(), "btnHome"));
        assertFalse(((Actor) field(waitFor(HomeScreen.class).hud, "btnIAP")).isVisible());
        tap(field(secondLevel(), "btnPlay"));
        assertEquals("2", waitFor(GameScreen.class).level.getId());
    }

    @Test
    public void purchaseIsCheckedAgainOnlyAfterTheInterval() throws Exception {
        Actor iap = field(home(), "btnIAP");
        BillingService.setBought(Constants.IN_APP_PRODUCT_ID, true);

        launcher.onResume();
        frames(3, 0.016f);
        assertEquals(Constants.REMOVED_ADS_STATUS_UNREMOVED, SessionManager.instance().getRemovedAdsStatus());
        assertTrue(iap.isVisible());

        Map<String, Object> session = SessionManager.instance().sessionData;
        session.put("lastPurchaseSync", System.currentTimeMillis() - Constants.PURCHASE_STATE_CHECK_INTERVAL);
        launcher.onResume();
        frames(3, 0.016f);
        assertEquals(Constants.REMOVED_ADS_STATUS_REMOVED, SessionManager.instance().getRemovedAdsStatus());
        assertFalse(iap.isVisible());
    }

    /** From the home menu: Level, classic mode, then the next page: level 2, locked at first. */
    private LevelHUD secondLevel() throws Exception {
        HomeScreen home = (HomeScreen) screen();
        tap(field(home.hud, "btnLevel"));
        tap(button(home.hud.hud, "graphics/texts/btn-classic-up.png"));
        LevelHUD levels = waitFor(LevelScreen.class).hud;
        tap(field(levels, "btnNext"));
        return levels;
    }
}
