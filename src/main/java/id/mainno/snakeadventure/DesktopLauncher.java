package id.mainno.snakeadventure;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game on the desktop with no platform bridge, in a portrait window. Internal files are
 * read from the classpath (android/assets), local files are written in the working directory.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Snake");
        // 360 x 640 gives a portrait window.
        config.setWindowedMode(360, 640);
        // Both platform arguments are null here: no bridge and no ad listener.
        new Lwjgl3Application(new Game(null, null, BuildConfig.FLAVOR), config);
    }
}
