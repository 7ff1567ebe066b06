package id.mainno.snakeadventure;

import id.mainno.snakeadventure.actors.PopupSelectLanguage;
import id.mainno.snakeadventure.huds.GameHUD;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;

import java.lang.reflect.Field;

import org.junit.Before;

/**
 * Starts a round from the home menu the way a player does, for PlayTest and GameHudTest.
 */
public abstract class GameTestBase extends LauncherTestBase {

    protected static final String CLASSIC = "graphics/texts/btn-classic-up.png";

    /** SessionManager outlives game.dispose(); a new start reads the saved preferences again, as a new process would. */
    @Before
    @Override
    public void startLauncher() throws Exception {
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        super.startLauncher();
    }

    /** Home, the first-open language popup's OK if it shows, Play, then the mode button drawn with the given texture. */
    protected GameScreen play(String modeButton) throws Exception {
        HomeScreen home = waitFor(HomeScreen.class);
        PopupSelectLanguage language = field(home.hud, "popupSelectLanguage");
        if (language.group.isVisible()) tap(button(home.hud.hud, "graphics/texts/btn-ok-up.png"));
        tap(field(home.hud, "btnPlay"));
        tap(button(home.hud.hud, modeButton));
        return waitFor(GameScreen.class);
    }

    /** Eats foods placed ahead of the head, the first from the up button's first press, then parks the foods. */
    protected void eat(GameScreen screen, int foods) throws Exception {
        for (int i = 0; i < foods; i++) {
            screen.foods.get(0).setPosition(screen.snake.rows.getLast() + 1, screen.snake.cols.getLast());
            if (i == 0) tap(field(hud(screen), "up")); else frame(0.3f);
        }
        parkFoods(screen);
    }

    /** Moves every food to the top row's right end, away from the snake's path in a test. */
    protected static void parkFoods(GameScreen screen) {
        for (int i = 0; i < screen.foods.size; i++) screen.foods.get(i).setPosition(26, 21 - i);
    }

    protected static GameHUD hud(GameScreen screen) throws Exception {
        return field(screen, "hud");
    }

    protected static String score(GameScreen screen) throws Exception {
        return hud(screen).score.getText().toString();
    }
}
