/*
 * Draws a kinematic helicopter as a body sprite plus a propeller spinning at a fixed rate, with
 * both following a pooled Box2D body. setup takes a body from WorldManager, or creates one, and
 * attaches the fixtures. As a chain item, the body is placed by rotateChainItem, and render then
 * copies that placement to the sprites. Both deactivation paths only raise flags, and render
 * applies them after drawing; replay reactivates the body and clears all the flags.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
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

public class Helicopter extends BaseObstacle implements ChainItem, Deactivable {

    private Body body;
    private Sprite bodyPart, propellerPart;
    /**
     * Offset subtracted from the body position to place the body sprite.
     */
    private Vector2 dstBodyOrigin2BodyPos;
    /**
     * Propeller spin rate in degrees per second, plus the current propeller rotation.
     */
    private float propellerSpeed = 360f, propellerAngle = 0f;
    // Deactivable Properties
    private boolean Deactivable_timeToDeactivate = false;
    // ChainItem Properties
    private boolean ChainItem_active = true, ChainItem_timeToDeactivate = false;
    /**
     * Kept only for callers through getChainItemAngle and setChainItemAngle; this class never
     * reads it itself.
     */
    private float ChainItem_angle = 0;
    /**
     * Scratch vector that rotateChainItem reuses to hold the rotated position, so no new vector is
     * made on each call.
     */
    private Vector2 newChainItemPos = new Vector2();


    public Helicopter(String name, Game game, BaseScreen screen, World world, BasePlayer player, String fileName) {
        super(name, game, screen, world, player, fileName);
    }

    public void setup(float x, float y, Array<FixtureDef> fixtureDefs,
                      Sprite bodyPart, Sprite propellerPart, Vector2 dstBodyOrigin2BodyPos) {
        ChainItem_active = true;
        this.bodyPart = bodyPart;
        this.propellerPart = propellerPart;
        this.dstBodyOrigin2BodyPos = dstBodyOrigin2BodyPos;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(x, y);
        bodyDef.angle = 0;

        body = WorldManager.instance().takeKinematicBody();
        if(body == null) body = world.createBody(bodyDef);
        else {
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0);
        }

        for (FixtureDef fixtureDef: fixtureDefs) { // define the shape of the body
            Fixture data = body.createFixture(fixtureDef);
            data.setUserData(this);
        }
    }

    @Override
    public void render(float deltaTime) {
        // An inactive body is neither drawn nor updated, so any pending deactivation flags wait
        // until replay clears them.
        if(!body.isActive()) return;
        propellerAngle += propellerSpeed * deltaTime;
        // Resets the spin to 0 rather than subtracting 360; for example, 350 plus 360 times 0.05
        // gives 368, which becomes 0.
        if(propellerAngle >= 360) propellerAngle = 0;

        bodyPart.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        bodyPart.setPosition(body.getPosition().x - dstBodyOrigin2BodyPos.x, body.getPosition().y - dstBodyOrigin2BodyPos.y);
        // The propeller is centred on the body position, unlike the body sprite, which uses the
        // stored offset.
        propellerPart.setPosition(body.getPosition().x - propellerPart.getWidth()/2, body.getPosition().y - propellerPart.getHeight()/2);
        propellerPart.setRotation(propellerAngle);

        bodyPart.draw(game.batch);
        propellerPart.draw(game.batch);

        // Deactivation takes effect only here, after this frame has drawn, so the item appears one
        // last time. The chain path also marks the item inactive for isChainItemActive.
        if(ChainItem_timeToDeactivate) { ChainItem_active = false;  body.setActive(false); ChainItem_timeToDeactivate = false; }
        if(Deactivable_timeToDeactivate) { body.setActive(false); Deactivable_timeToDeactivate = false; }
    }

    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public Sprite getSprite() {
        return bodyPart;
    }

    @Override
    public void destroy() {
        WorldManager.instance().returnKinematicBody(body);
    }

    @Override
    public void replay() {
        body.setActive(true);
        ChainItem_timeToDeactivate = false; ChainItem_active = true;
        Deactivable_timeToDeactivate = false;
    }

    @Override
    public void deactivateChainItem() {
        ChainItem_timeToDeactivate = true;
    }

    @Override
    public boolean isChainItemActive() {
        return ChainItem_active;
    }

    @Override
    public float getChainItemAngle() {
        return ChainItem_angle;
    }

    @Override
    public void setChainItemAngle(float angle) {
        ChainItem_angle = angle;
    }

    @Override
    public void rotateChainItem(float x, float y, float rx, float newChildChainItemAngle, float bodyOriginDiff) {
        // Passes the point rx to the right of (x, y) and the new angle to
        // Utility.positionAfterRotation, which writes into newChainItemPos. That result is shifted
        // by (x, y) before it becomes the body position, and bodyOriginDiff is added to the body
        // angle.
        Utility.positionAfterRotation(x, y, x + rx, y, newChildChainItemAngle, newChainItemPos);
        body.setTransform(newChainItemPos.add(x , y), newChildChainItemAngle + bodyOriginDiff);
    }

    @Override
    public void deactivate() {
        Deactivable_timeToDeactivate = true;
    }
}
