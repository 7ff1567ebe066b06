/*
 * Acts as a shared string-keyed registry of scene2d Drawables held by one lazily built instance;
 * register and get are plain HashMap put and lookup.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

import java.util.HashMap;
import java.util.Map;

public class DrawableManager implements BaseManager {

    private static DrawableManager instance;

    public static DrawableManager instance() {

        if (instance == null) {
            instance = new DrawableManager();

        }
        return instance;
    }

    private Map<String, Drawable> store = new HashMap<>();


    private DrawableManager() {

    }

    /**
     * A repeated id replaces the earlier drawable; get returns null for an id never registered.
     */
    public void register(String id, Drawable drawable) {
        store.put(id, drawable);
    }

    public Drawable get(String id) {
        return store.get(id);
    }

    /**
     * After this, instance() builds a new manager with an empty store.
     */
    public void dispose() {
        instance = null;


    }

    @Override
    public void init(Game game) {

    }
}
