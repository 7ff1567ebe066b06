/*
 * Draws a looping animation on a kinematic Box2D body and lets that body be switched off either as
 * a chain link or on its own. setup must run before render, replay or destroy, because it obtains
 * the body, attaches fixtures and sizes the sprite from the first key frame. Requests to
 * deactivate only set flags. render applies them after drawing, so the body turns off during the
 * next active render, and replay clears the flags and reactivates it. rotateChainItem moves the
 * body around a given center point.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstacle;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.interfaces.ChainItem;
import id.mainno.snakeadventure.interfaces.Deactivable;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.Utility;

public class AnimatedObstacle extends BaseObstacle implements ChainItem, Deactivable {
    private Animation<TextureRegion> animation;
    private Sprite sprite;
    private Body body;
    /**
     * Seconds of animation time added up in render; replay resets it so the loop restarts from its
     * first frame.
     */
    float elapsed = 0;

    private boolean deactivableTimeToDeactivate = false;

    private boolean chainItemActive = true;
    private boolean chainItemTimeToDeactivate = false;
    private float chainItemAngle = 0;
    /**
     * Reused by every rotateChainItem call as the target of Utility.positionAfterRotation and then
     * shifted in place by add, so its value means nothing outside that call.
     */
    private Vector2 newChainItemPos = new Vector2();


    public AnimatedObstacle(String name, Game newGame, BaseScreen newScreen, World newWorld, BasePlayer newPlayer, String newTag) {
        super(name, newGame, newScreen, newWorld, newPlayer, newTag);
    }

    public void setup(float posX, float posY, Array<FixtureDef> fixtureDefs, Animation<TextureRegion> anim) {
        // Resets only the active state for a reused obstacle; the two pending deactivation flags
        // keep their values until replay.
        chainItemActive = true;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(posX, posY);

        // A body from WorldManager's kinematic pool is reused when one is available; otherwise a
        // new one is built from bodyDef. A reused body only gets the type and position, with its
        // angle forced to 0.
        body = WorldManager.instance().takeKinematicBody();

        if (body == null) {
            body = world.createBody(bodyDef);
        } else {
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0);
        }

        // Each fixture carries this obstacle as user data, so code reading a fixture's user data
        // gets back this object.
        for (FixtureDef fixDef: fixtureDefs){
            body.createFixture(fixDef).setUserData(this);
        }

        animation = anim;
        sprite = new Sprite(anim.getKeyFrame(0));
        // Pixel sizes divided by 100 give world units, with the origin at the center so rotation
        // turns around the body. A 64-pixel-wide frame becomes 0.64 wide, with origin x 0.32 and
        // left edge at body x minus 0.32.
        sprite.setOrigin(sprite.getWidth() / 100 / 2, sprite.getHeight() / 100 / 2);
        sprite.setBounds(body.getPosition().x - ((sprite.getWidth()/2) / 100),
                body.getPosition().y - ((sprite.getHeight()/2) / 100),
                sprite.getWidth() / 100,
                sprite.getHeight() / 100);
    }

    @Override
    public void render(float delta) {
        // While the body is inactive, nothing is drawn and pending flags are not applied.
        if (!body.isActive()) return;

         elapsed += delta;
         // Looping mode wraps elapsed over the animation's total duration, so the frames repeat
         // without limit.
         sprite.setRegion(animation.getKeyFrame(elapsed, true));
         sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
         // Recenters the sprite on the body each frame, using the world-unit size set in setup.
         sprite.setPosition(
            body.getPosition().x - sprite.getWidth()/2,
            body.getPosition().y - sprite.getHeight()/2);
         sprite.draw(game.batch);

         // Flags are applied after the draw, so the obstacle still appears in the frame in which
         // deactivation takes effect.
         handleChainItem();
         handleDeactivable();
    }

    @Override
    public void destroy() {
        // The body is handed back to WorldManager's kinematic pool rather than destroyed, so a
        // later setup can take it again.
        WorldManager.instance().returnKinematicBody(body);
    }

    @Override
    public Sprite getSprite() {
        return sprite;
    }

    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public void replay() {
        elapsed = 0;
        // Reactivates the body whichever path switched it off.
        body.setActive(true);
        replayChainItem();
        replayDeactivable();
    }


    private void handleDeactivable() {
        if (deactivableTimeToDeactivate) {
            body.setActive(false);
            deactivableTimeToDeactivate = false;
        }
    }

    private void replayDeactivable() {
        deactivableTimeToDeactivate = false;
    }

    @Override
    public void deactivate() {
        deactivableTimeToDeactivate = true;
    }


    private void handleChainItem() {
        if (chainItemTimeToDeactivate) {
            // Chain deactivation also clears chainItemActive, which isChainItemActive reports. The
            // Deactivable path only switches the body off.
            chainItemActive = false;
            body.setActive(false);
            chainItemTimeToDeactivate = false;
        }
    }

    private void replayChainItem() {
        chainItemTimeToDeactivate = false;
        chainItemActive = true;

    }

    @Override
    public void deactivateChainItem() {
        chainItemTimeToDeactivate = true;
    }

    @Override
    public boolean isChainItemActive() {
        return chainItemActive;
    }

    @Override
    public float getChainItemAngle() {
        return chainItemAngle;
    }

    @Override
    public void setChainItemAngle(float newChainItemAngle) {
        chainItemAngle = newChainItemAngle;
    }

    @Override
    public void rotateChainItem(float x, float y, float centerWidth, float angle, float angleOffset) {
        // Rotates the point (x + centerWidth, y) around (x, y), then moves the body there
        Utility.positionAfterRotation(
            x,
            y,
            x + centerWidth,
            y,
            angle,
            newChainItemPos);

        // add changes newChainItemPos in place, so setTransform receives the shifted point.
        body.setTransform(
            newChainItemPos.add(x, y),
            angle + angleOffset);
    }

}
