package id.mainno.snakeadventure;

import static org.junit.Assert.assertTrue;

import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.screens.HomeScreen;

import org.junit.Test;

/**
 * The Android start and the bridge methods that need nothing more than the device.
 */
public class AndroidLauncherTest extends LauncherTestBase {

    @Test
    public void splashLoadsEveryAssetThenShowsHome() throws Exception {
        waitFor(HomeScreen.class);
        assertTrue(AssetsManager.instance(game).isAssetsLoaded);
    }
}
