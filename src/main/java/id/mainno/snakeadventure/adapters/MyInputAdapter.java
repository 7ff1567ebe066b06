/*
 * Turns a single-pointer drag into one of four fling directions and reports it to listeners.
 * touchDown records the start point and clears the drag flag, and touchDragged marks that movement
 * happened. touchUp acts only if a drag occurred: it compares the release point with the start and
 * calls the matching fling method on every registered boundary's listener.
 */
package id.mainno.snakeadventure.adapters;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;

public class MyInputAdapter extends InputAdapter {
    public interface MyInputAdapterListener {
        void doingFlingLeft(float x1, float y1, float x2, float y2);

        void doingFlingRight(float x1, float y1, float x2, float y2);

        void doingFlingUp(float x1, float y1, float x2, float y2);

        void doingFlingDown(float x1, float y1, float x2, float y2);
    }

    /**
     * Listeners are keyed by a name the caller picks, so registering under an existing key
     * replaces the earlier one, and HashMap gives no fixed order of notification.
     */
    public Map<String, MyInputAdapterBoundary> registeredBoundary;
    private final Vector2 start = new Vector2();
    private final Vector2 end = new Vector2();
    private final Vector2 result = new Vector2();
    /**
     * Set by touchDragged, so a tap without movement produces no fling.
     */
    private boolean dragged = false;

    public MyInputAdapter() {
        registeredBoundary = new HashMap<>();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        start.x = screenX;
        start.y = screenY;
        dragged = false;
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        dragged = true;
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (dragged) {
            // end holds the drag vector, release minus start.
            end.set(screenX, screenY).sub(start);

            // the dominant axis of the drag decides the fling direction
            boolean left = false, right = false, down = false, up = false;
            // Ties go vertical. For example, start (100,200) and release (160,220) give (60,20),
            // so the fling is right. Screen y grows downward, so a larger release y means down.
            if (Math.abs(end.x) > Math.abs(end.y)) {
                if (screenX > start.x) {
                    right = true;
                } else {
                    left = true;
                }
            } else {
                if (screenY > start.y) {
                    down = true;
                } else {
                    up = true;
                }
            }

            for (MyInputAdapterBoundary ib : registeredBoundary.values()) {
                if (left) {
                    ib.listener.doingFlingLeft(start.x, start.y, screenX, screenY);
                } else if (right) {
                    ib.listener.doingFlingRight(start.x, start.y, screenX, screenY);
                } else if (up) {
                    ib.listener.doingFlingUp(start.x, start.y, screenX, screenY);
                } else if (down) {
                    ib.listener.doingFlingDown(start.x, start.y, screenX, screenY);
                }
            }
        }
        dragged = false;
        return true;
    }
}
