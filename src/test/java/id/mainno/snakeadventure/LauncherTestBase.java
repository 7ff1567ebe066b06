package id.mainno.snakeadventure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.actors.CustomTextButton;
import id.mainno.snakeadventure.actors.PopupSelectLanguage;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.huds.GameHUD;
import id.mainno.snakeadventure.huds.HomeHUD;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.billing.BillingService;

/**
 * Runs the real Game inside the real AndroidLauncher under Robolectric. The device's GL thread
 * never gets a surface here, so the test drives the host's frame loop itself (onSurfaceCreated,
 * onSurfaceChanged, onDrawFrame) with a GL that draws nothing, and sends touches and keys to the
 * game view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    /**
     * The surface size given to onSurfaceChanged. Taps are mapped into screen coordinates of this
     * size.
     */
    protected static final int WIDTH = 480, HEIGHT = 800;

    /** Answers 1 for created shaders and programs and for their compile and link status, 0 else. */
    static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
            (proxy, method, args) -> {
                // The game checks compile and link status before using a shader; reporting 1 lets
                // the shaders be accepted.
                String name = method.getName();
                if ((name.equals("glGetShaderiv") && (int) args[1] == GL20.GL_COMPILE_STATUS)
                        || (name.equals("glGetProgramiv") && (int) args[1] == GL20.GL_LINK_STATUS)) {
                    ((IntBuffer) args[2]).put(0, 1);
                }
                Class<?> type = method.getReturnType();
                // 0 means failure for shader and program handles, so those get 1. Every other
                // int-returning call gets 0.
                if (type == int.class) return name.equals("glCreateShader") || name.equals("glCreateProgram") ? 1 : 0;
                // Other return types get false, "" or null. A method returning float or long would
                // get null and throw when unboxed.
                return type == boolean.class ? Boolean.FALSE : type == String.class ? "" : null;
            });

    static final GL10 GL10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "OpenGL ES 2.0" : null);

    protected AndroidLauncher launcher;
    protected Game game;
    protected AndroidGraphics graphics;

    @Before
    public void startLauncher() throws Exception {
        // SessionManager outlives Game.dispose in the reused sandbox: a new one reads this test's preferences.
        findField(SessionManager.class, "instance").set(null, null);
        // Billing state is static and would carry into the next test; every test starts with the
        // product not bought.
        BillingService.setBought(Constants.IN_APP_PRODUCT_ID, false);
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = launcher.game;
        graphics = (AndroidGraphics) launcher.getGraphics();
        // The surface is created first. The proxy then replaces both Gdx.gl/gl20 and the graphics'
        // own gl20 field, since the backend draws through that field.
        graphics.onSurfaceCreated(GL10, null);
        Gdx.gl = Gdx.gl20 = GL;
        setField(graphics, "gl20", GL);
        // The game receives this as a resize to 480x800.
        graphics.onSurfaceChanged(GL10, WIDTH, HEIGHT);
    }

    @After
    public void disposeGame() throws Exception {
        // Resets the game's singletons for the next test; the activity is left running, as pausing
        // a finishing AndroidApplication waits for a frame that never comes.
        game.dispose();
    }

    /** Runs one frame of dt seconds, then the main looper. */
    protected void frame(float dt) throws Exception {
        // onDrawFrame takes its delta from lastFrameTime, so moving it back by dt makes the frame
        // last dt seconds; for example, 0.5f moves it back 500,000,000 ns.
        setField(graphics, "lastFrameTime", System.nanoTime() - (long) (dt * 1e9));
        graphics.onDrawFrame(GL10);
        // Runs main-thread work that the frame posted, such as callbacks and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void frames(int count, float dt) throws Exception {
        for (int i = 0; i < count; i++) frame(dt);
    }

    protected BaseScreen screen() {
        return ScreenManager.instance().getCurrentScreen();
    }

    /** Runs frames until the screen is of the given class (the splash loads every asset first). */
    protected <T extends BaseScreen> T waitFor(Class<T> type) throws Exception {
        // A 60-second wall-clock cap, since the splash loads assets in real time. The assertion
        // names the screen that was reached instead.
        long end = System.currentTimeMillis() + 60000;
        while (!type.isInstance(screen()) && System.currentTimeMillis() < end) frame(0.016f);
        assertTrue("screen " + screen() + " is not " + type.getSimpleName(), type.isInstance(screen()));
        // Two more frames so the new screen has drawn and laid out its actors before use.
        frames(2, 0.016f);
        return type.cast(screen());
    }

    /** Waits for the home menu and closes the language popup the first start opens (OK, no change). */
    protected HomeHUD home() throws Exception {
        HomeHUD hud = waitFor(HomeScreen.class).hud;
        PopupSelectLanguage popup = field(hud, "popupSelectLanguage");
        // Only the first start shows the popup; later calls find it hidden and tap nothing.
        if (popup.group.isVisible()) tap(popup.group.getChildren().get(2));
        return hud;
    }

    protected static final String CLASSIC = "graphics/texts/btn-classic-up.png";

    /** Home, the first-open language popup's OK if it shows, Play, then the mode button drawn with the given texture. */
    protected GameScreen play(String modeButton) throws Exception {
        HomeHUD home = home();
        tap(field(home, "btnPlay"));
        tap(button(home.hud, modeButton));
        return waitFor(GameScreen.class);
    }

    /** Eats foods placed ahead of the head, the first from the up button's first press, then parks the foods. */
    protected void eat(GameScreen screen, int foods) throws Exception {
        for (int i = 0; i < foods; i++) {
            // The head is the last entry, and rows grow upward, so the next cell is one row up in
            // the same column.
            screen.foods.get(0).setPosition(screen.snake.rows.getLast() + 1, screen.snake.cols.getLast());
            // The first food is reached by the up press. Each later one is reached by a 0.3-second
            // frame, one cell per step.
            if (i == 0) tap(field(hud(screen), "up")); else frame(0.3f);
        }
        parkFoods(screen);
    }

    /** Moves every food to the top row's right end, away from the snake's path in a test. */
    protected static void parkFoods(GameScreen screen) {
        // With two foods, they go to (26, 21) and (26, 20).
        for (int i = 0; i < screen.foods.size; i++) screen.foods.get(i).setPosition(26, 21 - i);
    }

    protected static GameHUD hud(GameScreen screen) throws Exception {
        return field(screen, "hud");
    }

    protected static String score(GameScreen screen) throws Exception {
        return hud(screen).score.getText().toString();
    }

    protected View gameView() {
        return graphics.getView();
    }

    /** Touches the centre of a visible HUD actor and lets go, as a finger would. */
    protected void tap(Actor actor) throws Exception {
        // Every ancestor must be visible and the actor must be on a stage, or the touch would land
        // on something else.
        assertTrue(actor + " is not shown", shown(actor) && actor.getStage() != null);
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Turns stage coordinates into the view's screen coordinates, which have y pointing down,
        // as Android touches use.
        actor.getStage().stageToScreenCoordinates(at);
        touch(MotionEvent.ACTION_DOWN, at);
        // A frame between DOWN and UP lets the stage handle the press as its own event.
        frame(0.016f);
        touch(MotionEvent.ACTION_UP, at);
        frames(2, 0.016f);
    }

    private void touch(int action, Vector2 at) {
        long now = SystemClock.uptimeMillis();
        // Touches go through the game view, the same path as on a device.
        gameView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x, at.y, 0));
    }

    /** Presses and releases a key on the game view. */
    protected void key(int keyCode) throws Exception {
        gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frame(0.016f);
        gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame(0.016f);
    }

    /** The visible button on the stage drawn with the given (untranslated) texture, up or down. */
    protected Button button(Stage stage, String texture) {
        // The path is translated first, so text images resolve to the current language's file.
        Texture wanted = AssetsManager.instance(game).asset().get(game.getTranslatedAsset(texture), Texture.class);
        for (Actor actor : all(stage.getRoot(), new Array<Actor>())) {
            if (actor instanceof Button && shown(actor)) {
                Button.ButtonStyle style = ((Button) actor).getStyle();
                // The texture may be either the button's up or its down drawable.
                for (Drawable drawable : new Drawable[]{style.up, style.down}) {
                    if (drawable instanceof TextureRegionDrawable
                            && ((TextureRegionDrawable) drawable).getRegion().getTexture() == wanted) {
                        return (Button) actor;
                    }
                }
            }
        }
        throw new AssertionError("no button drawn with " + texture);
    }

    /**
     * Depth-first with parents before children. The first match wins, so this order decides
     * between two matching actors.
     */
    private static Array<Actor> all(Actor actor, Array<Actor> into) {
        into.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) all(child, into);
        }
        return into;
    }

    /** The visible CustomTextButton on the stage whose text is the given string (popup OK and Cancel). */
    protected static CustomTextButton textButton(Stage stage, String text) {
        for (Actor actor : all(stage.getRoot(), new Array<Actor>())) {
            // Compares mText, not the label, and skips hidden buttons with the same text.
            if (actor instanceof CustomTextButton && text.equals(((CustomTextButton) actor).mText) && shown(actor)) {
                return (CustomTextButton) actor;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static boolean shown(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) throws Exception {
        return (T) findField(target.getClass(), name).get(target);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }

    /**
     * Walks up the class chain so inherited private fields are found too.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Thrown only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
