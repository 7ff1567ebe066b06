/*
 * Holds named screens and switches which one the game displays. setScreen records the name, clears
 * and unmarks the previous screen only when asked, then passes the registered screen to the game
 * and marks it shown. init must supply the game before any switch. dispose disposes only the
 * screens still marked shown, then drops the shared instance.
 */
package id.mainno.snakeadventure.managers;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.interfaces.BaseManager;

import java.util.HashMap;
import java.util.Map;

public class ScreenManager implements BaseManager {

    private static ScreenManager instance;
    private Game game;
    private BaseScreen currentScreen;
    private String currentScreenName;
    private Map<String, BaseScreen> screens = new HashMap<>();
    private ScreenManager(){

    }

    public static ScreenManager instance(){
        if(instance == null){
            instance = new ScreenManager();
        }
        return instance;
    }

    @Override
    public void init(Game game) {
        this.game = game;
    }

    public void registerScreen(String name, BaseScreen screen){
        screens.put(name, screen);
    }

    /**
     * The name must be registered; otherwise currentScreen becomes null and setShowed throws,
     * after currentScreenName has already changed. With clearCurrent false the previous screen
     * stays marked shown.
     */
    public void setScreen(String screenName, boolean clearCurrent){
        this.currentScreenName = screenName;

        if (clearCurrent && currentScreen != null) {
            currentScreen.clear();
            currentScreen.setShowed(false);
        }

        currentScreen = screens.get(screenName);
        game.setScreen(currentScreen);
        currentScreen.setShowed(true);

    }

    public BaseScreen getCurrentScreen(){
        // Looks the screen up by its stored name rather than returning the currentScreen field.
        return screens.get(currentScreenName);
    }

    public void dispose() {
        for(BaseScreen s : screens.values()){
            // Screens not marked shown are skipped and are not disposed here.
            if(!s.isShowed()) continue;
            s.dispose();
        }
        instance = null;
    }

    public void refreshCoinHolder() {
        // Requires a prior setScreen call, since currentScreen is null until then.
        currentScreen.refreshCoinHolder();
    }
}
