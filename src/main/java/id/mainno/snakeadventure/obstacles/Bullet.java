/*
 * A projectile on a dynamic Box2D body with no gravity and an optional trailing particle effect,
 * built to be fired again and again. The constructor takes a body from WorldManager's dynamic pool
 * or creates one, adds filtered fixtures and obtains a pooled effect. It registers that effect
 * with ParticleEffectManager the first time the effect is used. fire places and launches the body.
 * render draws it, moves the effect with it, and deactivates it once a hit is pending or it leaves
 * the min/max rectangle. destroy gives back the body and the effect.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ParticleEffectManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.FixtureBitUtility;

public class Bullet {
    /**
     * isActive is true from fire until deactivated. isHitTarget is set only by hitTarget and
     * cleared by fire.
     */
    public boolean isActive;
    public boolean isHitTarget;
    private boolean timeToDeactivate = false;
    private SpriteBatch batch;
    private Sprite sprite;
    private Body body;
    private ParticleEffectPool.PooledEffect effect;

    /**
     * Rectangle in body coordinates outside which render deactivates the bullet; a position
     * exactly on an edge counts as inside.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    public Bullet(Game game,
                  World world,
                  Texture bulletSprite,
                  String bulletEffectPath,
                  Array<PolygonShape> shapes,
                  String categoryBits,
                  String maskBits,
                  float newMinX, float newMaxX,
                  float newMinY, float newMaxY) {
        minX = newMinX;
        maxX = newMaxX;
        minY = newMinY;
        maxY = newMaxY;

        batch = game.batch;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        // A reused body keeps its old transform until fire calls setTransform.
        body = WorldManager.instance().takeDynamicBody();

        if (body == null) {
            body = world.createBody(bodyDef);
        } else {
            body.setType(bodyDef.type);
        }

        // A gravity scale of 0 keeps the bullet moving in a straight line at the velocity set in
        // fire.
        body.setGravityScale(0);

        // One FixtureDef serves every shape; Box2D copies its values when creating each fixture,
        // so swapping the shape between calls does not affect earlier fixtures.
        FixtureDef fixtureDef = new FixtureDef();
        for (PolygonShape shape: shapes) {
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(categoryBits);
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(maskBits);

            body.createFixture(fixtureDef).setUserData(this);
        }

        sprite = new Sprite(bulletSprite);
        sprite.setOrigin((sprite.getWidth()/2) / 100, (sprite.getHeight()/2) / 100);
        // The size is converted from pixels to world units (divided by 100); render centers the
        // sprite on the body each frame.
        sprite.setBounds(
            body.getPosition().x,
            body.getPosition().y,
            sprite.getWidth() / 100,
            sprite.getHeight() / 100);

        if (bulletEffectPath != null) {
            // The last segment of the asset path names the effect pool, for example
            // "effects/trail.p" gives "trail.p".
            String[] splittedEffects = bulletEffectPath.split("/");
            String effectName = splittedEffects[splittedEffects.length - 1];
            effect = ParticleEffectManager.instance().obtain(effectName);

            // With no pool yet under that name, the effect is taken from AssetsManager (libGDX's
            // get throws if the asset is not loaded) and scaled by 0.01 to match the
            // pixel-to-world factor. A pool is then registered with the arguments 2 and 5, and an
            // effect is obtained again.
            if (effect == null) {
                ParticleEffect particleEffect = AssetsManager.instance(game).asset().get(bulletEffectPath, ParticleEffect.class);
                particleEffect.scaleEffect(0.01f);
                ParticleEffectManager.instance().register(effectName, particleEffect, 2, 5);
                effect = ParticleEffectManager.instance().obtain(effectName);
            }

            // The effect is started once here, not on each fire.
            effect.start();
        }
    }

    public void fire(Vector2 position, float angle, float force) {
        isHitTarget = false;
        isActive = true;

        body.setActive(true);
        body.setTransform(position, angle);
        // angle is in radians: a force of 10 at angle 0 gives velocity (10, 0), and at π/2 gives
        // (0, 10).
        body.setLinearVelocity(MathUtils.cos(angle) * force, MathUtils.sin(angle) * force);

        sprite.setRotation(angle * MathUtils.radiansToDegrees);

        if (effect != null) {
            int length = effect.getEmitters().size;
            float rotation = sprite.getRotation();

            // Each emitter's high angle range becomes rotation+135 to rotation+225, a 90-degree
            // fan facing away from the direction of travel. Firing at 0 degrees gives 135 to 225,
            // centered on 180.
            for (int i = 0; i < length; i++) {
                ((ParticleEmitter) effect.getEmitters().get(i)).getAngle().setHighMin(rotation + 135);
                ((ParticleEmitter) effect.getEmitters().get(i)).getAngle().setHighMax(rotation + 225);
            }
        }
    }

    public void render(float delta) {
        sprite.setPosition(
            body.getPosition().x - sprite.getWidth()/2,
            body.getPosition().y - sprite.getHeight()/2);
        sprite.draw(batch);

        // Bounds and hits are checked after drawing, so a stopping bullet is still drawn in that
        // frame.
        if (timeToDeactivate || 
            body.getPosition().x < minX || 
            body.getPosition().x > maxX || 
            body.getPosition().y < minY || 
            body.getPosition().y > maxY) {
            deactivated();
        }

        // The effect follows the body on each call, including the call that deactivated it.
        if (effect != null) {
            effect.setPosition(body.getPosition().x, body.getPosition().y);
            effect.draw(batch, delta);
        } 
    }

    /**
     * The body is not stopped here; the next render call deactivates it.
     */
    public void hitTarget() {
        isHitTarget = true;
        timeToDeactivate = true;
    }

    /**
     * Called by render, or directly to stop the bullet at once; it also clears any pending hit.
     */
    public void deactivated() {
        isActive = false;
        body.setLinearVelocity(0, 0);
        body.setActive(false);
        timeToDeactivate = false;
    }

    public void destroy() {
        // Hands the body back to the shared dynamic body pool, and the effect to its pool; the
        // bullet must not be used afterwards.
        WorldManager.instance().returnDynamicBody(body);
        if (effect != null) effect.free();
    }

    public Body getBody() {
        return body;
    }

}
