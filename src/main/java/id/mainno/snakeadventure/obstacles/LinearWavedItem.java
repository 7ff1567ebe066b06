/*
 * Moves a waved obstacle in a straight line with constant linear and angular velocity until it
 * leaves the map or explodes, then signals its pool that it can be reused. setup takes a pooled
 * kinematic body, builds the sprite and rolls speeds from the Obstacle template. setWavedBoundary
 * gives the map size used for the exit test, and setupWavedItem relaunches the item from a new
 * spot. render draws the active item and turns explode requests into an explosion plus
 * deactivation. It sets readyReturnToWavedPool either when the item leaves the map or, after an
 * explosion, once every effect has finished.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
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
import id.mainno.snakeadventure.interfaces.WavedItem;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ParticleEffectManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.models.Obstacle;

public class LinearWavedItem extends BaseObstacle implements WavedItem {

    private Sprite sprite;
    private Body body;
    /**
     * explode is a request that the next render acts on; readyReturnToWavedPool is the signal read
     * through isReadyReturnToWavedPool.
     */
    private boolean explode = false, readyReturnToWavedPool = false;
    private Array<ParticleEffectPool.PooledEffect> explosionEffects = new Array<ParticleEffectPool.PooledEffect>();
    protected String particleEffectName, particleEffectPath;
    /**
     * Speeds are rolled once in setup and applied again on every setupWavedItem; the map size
     * comes from setWavedBoundary.
     */
    private float angularSpeed, speedX, speedY, mapWidth, mapHeight;
    /**
     * An axis counts as completed once the item passes the map edge it moves toward, or at once if
     * it does not move along that axis.
     */
    private boolean active = true, xCompCompleted = false, yCompCompleted = false;
    /**
     * True from an explosion until its effects finish, so the pool signal waits for them.
     */
    private boolean particleEffectRun = false;

    private int loopI;

    public LinearWavedItem(String name, Game game, BaseScreen screen, World world, BasePlayer player, String fileName) {
        super(name, game, screen, world, player, fileName);
    }

    public void setup(Obstacle obsTemplate, float x, float y, Array<FixtureDef> fixtureDefs, Texture texture) {

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(x, y);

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

        sprite = new Sprite(texture);
        sprite.setOrigin(sprite.getWidth()/2/100f, sprite.getHeight()/2/100f);
        sprite.setBounds(body.getPosition().x, body.getPosition().y, sprite.getWidth()/100f, sprite.getHeight()/100f);

        // Each value is random within [min, max) only when min is below max; otherwise the
        // template's fixed value is used.
        if(obsTemplate.getAngularVelocityMin() < obsTemplate.getAngularVelocityMax()) angularSpeed = MathUtils.random(obsTemplate.getAngularVelocityMin(), obsTemplate.getAngularVelocityMax());
        else angularSpeed = obsTemplate.getAngularVelocity();
        if(obsTemplate.getMinTravelSpeedX() < obsTemplate.getMaxTravelSpeedX()) speedX = MathUtils.random(obsTemplate.getMinTravelSpeedX(), obsTemplate.getMaxTravelSpeedX());
        else speedX = obsTemplate.getTravelSpeedX();
        if(obsTemplate.getMinTravelSpeedY() < obsTemplate.getMaxTravelSpeedY()) speedY = MathUtils.random(obsTemplate.getMinTravelSpeedY(), obsTemplate.getMaxTravelSpeedY());
        else speedY = obsTemplate.getTravelSpeedY();
        // An axis with zero speed can never cross an edge, so it is marked done up front; for
        // example, speedX -2 and speedY 0 need only x to drop below 0.
        if(speedX == 0) xCompCompleted = true;
        if(speedY == 0) yCompCompleted = true;

        body.setAngularVelocity(angularSpeed);
        body.setLinearVelocity(speedX, speedY);
    }

    @Override
    public void explode() {
        explode = true;
    }

    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public Sprite getSprite() {
        return sprite;
    }

    @Override
    public void render(float deltaTime) {

        // Inactive items skip drawing and the boundary checks, but their explosion still plays out
        // below.
        if(active) {
            sprite.setPosition(body.getPosition().x - sprite.getWidth()/2, body.getPosition().y - sprite.getHeight()/2);
            sprite.setRotation((float) Math.toDegrees(body.getAngle()));
            sprite.draw(game.batch);

            if(explode) { // is explode, create explosion and deactivate
                createExplosion(body.getPosition().x, body.getPosition().y);
                // Deactivating here does not set the pool flag; that waits until the explosion
                // effects finish.
                deactivateWaveItem();
            } else { // check whether out of boundary or not
                // Only the edge the item travels toward counts: moving left it must pass x 0, and
                // moving right it must pass mapWidth.
                if((speedX < 0 && body.getPosition().x < 0) || (speedX > 0 && body.getPosition().x > mapWidth)) {
                    xCompCompleted = true;
                }
                if((speedY < 0 && body.getPosition().y < 0) || (speedY > 0 && body.getPosition().y > mapHeight)) {
                    yCompCompleted = true;
                }

                // out of boundary on both axes, ready to return to the waved pool
                if(xCompCompleted && yCompCompleted) {
                    deactivateWaveItem();
                    readyReturnToWavedPool = true;
                }

            }
        }

        // Runs even while the item is inactive, and goes backwards so that removeIndex does not
        // skip an effect; finished effects are freed back to their pool.
        for(loopI = explosionEffects.size - 1; loopI >= 0; loopI--) {
            explosionEffects.get(loopI).draw(game.batch, deltaTime);
            if(explosionEffects.get(loopI).isComplete()) {
                explosionEffects.get(loopI).free();
                explosionEffects.removeIndex(loopI);
            }
        }

        // only do following code after explode
        if(particleEffectRun && explosionEffects.size == 0) {
            readyReturnToWavedPool = true;
            particleEffectRun = false;
        }
    }

    @Override
    public void destroy() {
        for (int i = 0; i < explosionEffects.size; i++) {
            explosionEffects.get(i).free();
        }
        explosionEffects.clear();
        WorldManager.instance().returnKinematicBody(body);
    }

    @Override
    public boolean isReadyReturnToWavedPool() {
        return readyReturnToWavedPool;
    }

    @Override
    public void setupWavedItem(float x, float y) {
        active = true;
        explode = false;
        readyReturnToWavedPool = false;
        // Positions arrive in pixels and are divided by 100 to get world units, and the rotation
        // is reset to 0.
        body.setTransform(x / 100f, y / 100f, 0);
        sprite.setPosition(body.getPosition().x - sprite.getWidth()/2, body.getPosition().y - sprite.getHeight()/2);
        body.setActive(true);
        body.setAngularVelocity(angularSpeed);
        body.setLinearVelocity(speedX, speedY);
        // The completion flags are worked out again because a reused item may still hold them from
        // its last run.
        xCompCompleted = false; yCompCompleted = false;
        if(speedX == 0) xCompCompleted = true;
        if(speedY == 0) yCompCompleted = true;
    }

    @Override
    public void deactivateWaveItem() {
        active = false;
        explode = false;
        // Also zeroes both velocities; setupWavedItem restores them on relaunch.
        body.setActive(false);
        body.setAngularVelocity(0);
        body.setLinearVelocity(0, 0);
    }

    private void createExplosion(float x, float y) {
        // Marks the explosion as running, so render sets the pool flag once the effect list is
        // empty.
        particleEffectRun = true;
        ParticleEffectPool.PooledEffect effect = ParticleEffectManager.instance().obtain(particleEffectName);
        if(effect == null) {
            ParticleEffect pe = AssetsManager.instance(game).asset().get(particleEffectPath, ParticleEffect.class);
            // Scales the effect by 0.01, the same 1/100 factor applied to sprite sizes.
            pe.scaleEffect(0.01f);
            ParticleEffectManager.instance().register(particleEffectName, pe, 2, 5);
            effect =  ParticleEffectManager.instance().obtain(particleEffectName); // retrieve back the particle
        }
        effect.setPosition(x, y);
        effect.start();
        explosionEffects.add(effect);
    }

    @Override
    public void replay() {}

    @Override
    public void setWavedBoundary(float mapWidth, float mapHeight) {
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
    }

}
