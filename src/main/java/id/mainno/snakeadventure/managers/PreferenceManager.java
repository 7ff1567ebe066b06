package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

/**
 * Singleton holding the game's libGDX Preferences, stored under
 * Constants.PREFERENCE_NAME.
 */
public class PreferenceManager implements BaseManager {

    private static PreferenceManager instance;

    /**
     * Made on first use, with preferences null until init runs.
     */
    public static PreferenceManager instance(){
        if (instance == null){
            instance = new PreferenceManager();
        }
        return instance;
    }

    private Preferences preferences;

    private PreferenceManager(){

    }

    @Override
    public void init(Game game) {
        // Needs Gdx.app, so init can run only once the libGDX application exists.
        preferences = Gdx.app.getPreferences(Constants.PREFERENCE_NAME);
    }

    /**
     * Returns null until init has run, and again on a new instance after dispose.
     */
    public Preferences getPreferences(){
        return preferences;
    }

    public void dispose(){
        // Drops the singleton; values already flushed stay in the stored preferences.
        instance = null;
    }
}
