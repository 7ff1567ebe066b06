/*
 * Drives a hunting enemy that dashes along a heading, then swings to face a point offset from the
 * player and dashes again, until catchTarget turns it into an explosion. setup takes a pooled
 * kinematic body, builds a sprite from the first animation frame, and rolls a random heading,
 * attack interval and speed from the Obstacle template. render alternates two phases: a dash
 * lasting attackInterval, then a turn of angleTime seconds eased with swingOut, and
 * doManeuverAttack switches from the dash to the turn. After catchTarget, render only plays the
 * explosion effects; replay rerolls the attributes and restarts the hunter at its spawn point.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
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
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ParticleEffectManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.models.Obstacle;

public class HunterObstacle extends BaseObstacle {

    private Sprite sprite;
    private Animation<TextureRegion> animation;
    private float elapsedTime, animationElapsedTime;
    private Body body;
    private Array<ParticleEffectPool.PooledEffect> explosionEffects = new Array<ParticleEffectPool.PooledEffect>();
    protected String particleEffectName, particleEffectPath;
    /**
     * Spawn point, restored by constructHunterAttributes on setup and on every replay.
     */
    private float x, y;
    private Obstacle obsTemplate;
    private float lifeTime = 0;
    private float attackInterval = 0;
    /**
     * angle is the current heading in radians, and angleDifferent is the turn to make during a
     * maneuver, measured from currentAngle.
     */
    private float angle, angleDifferent, currentAngle;
    /**
     * Length in seconds of each turning maneuver.
     */
    private float angleTime = 1;
    private float elapsedAngleTime = 0;
    private boolean doingManeuver = false;
    /**
     * Scale of the step added each frame during the first half of a dash.
     */
    private float interpolationDistance = 2;
    private float interpolationResult;
    /**
     * Set by catchTarget; while it is true, render keeps the body inactive and draws only the
     * explosions.
     */
    private boolean isCathTarget = false;
    private float speed;
    private int loopI;

    public HunterObstacle(String name, Game game, BaseScreen screen, World world, BasePlayer player, String fileName) {
        super(name, game, screen, world, player, fileName);
    }

    public void setup(float x, float y, Obstacle obsTemplate, Array<FixtureDef> fixtureDefs, Animation<TextureRegion> animation) {
        this.x = x;
        this.y = y;
        this.obsTemplate = obsTemplate;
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

        this.animation = animation;
        sprite = new Sprite(animation.getKeyFrame(0));
        // Sizes are divided by 100 to turn texture pixels into world units, and the centred origin
        // makes rotation pivot on the body position.
        sprite.setOrigin(sprite.getWidth()/2/100f, sprite.getHeight()/2/100f);
        sprite.setBounds(body.getPosition().x, body.getPosition().y, sprite.getWidth()/100f, sprite.getHeight()/100f);

        // Also moves the body back to (x, y) with the newly rolled heading.
        constructHunterAttributes();
    }

    @Override
    public void render(float deltaTime) {
        if(isCathTarget) {
            body.setActive(false);
            // Runs backwards so that removeIndex does not skip the next effect; finished effects
            // are freed back to their pool.
            for(loopI = explosionEffects.size - 1; loopI >= 0; loopI--) {
                explosionEffects.get(loopI).draw(game.batch, deltaTime);
                if(explosionEffects.get(loopI).isComplete()) {
                    explosionEffects.get(loopI).free();
                    explosionEffects.removeIndex(loopI);
                }
            }
            return;
        }

        if(doingManeuver) {
            elapsedAngleTime += deltaTime;
            // When the turn ends, the angle reached becomes the base for the next turn.
            if(elapsedAngleTime > angleTime) {
                doingManeuver = false;
                currentAngle = body.getAngle();
            }
            else {
                // swingOut overshoots the target before settling; for example, turning from 90°
                // toward 30° gives an angleDifferent of -60°, and the body briefly turns a little
                // past 30°.
                body.setTransform(body.getPosition(), currentAngle + angleDifferent * Interpolation.swingOut.apply(elapsedAngleTime/angleTime));
            }
        } else {
            elapsedTime += deltaTime;
            // First half of the dash: the eased value is added to the position each frame, and
            // this step is skipped entirely while pause is set.
            if(elapsedTime < attackInterval/2) {
                if(!pause) {
                    // The argument is elapsedTime divided by attackInterval and then by 2, so it
                    // stays below 0.25 in this half; for example, an interval of 4 and an elapsed
                    // time of 1 give 0.125.
                    interpolationResult = interpolationDistance * Interpolation.exp5.apply(elapsedTime / attackInterval / 2);
                    body.setTransform(body.getPosition().add(interpolationResult * MathUtils.cos(angle), interpolationResult * MathUtils.sin(angle)), angle);
                }
            }
            else {
                // Second half of the dash: constant speed along the heading, scaled by frame time.
                body.setTransform(body.getPosition().add(speed * deltaTime * MathUtils.cos(angle), speed * deltaTime * MathUtils.sin(angle)), angle);
            }

            // Once the interval is over, the hunter aims at the player and starts a turn, and
            // doManeuverAttack resets elapsedTime.
            if(elapsedTime > attackInterval) {
                doManeuverAttack();
            }
        }


        animationElapsedTime += deltaTime;
        // Looping animation frame, timed separately from the dash and turn timers.
        sprite.setRegion(animation.getKeyFrame(animationElapsedTime, true));
        sprite.setPosition(body.getPosition().x - sprite.getWidth()/2, body.getPosition().y - sprite.getHeight()/2);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        sprite.draw(game.batch);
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
    public void destroy() {
        for (int i = 0; i < explosionEffects.size; i++) {
            explosionEffects.get(i).free();
        }
        explosionEffects.clear();
        WorldManager.instance().returnKinematicBody(body);
    }

    @Override
    public void replay() {
        elapsedTime = 0;
        elapsedAngleTime = 0;
        animationElapsedTime = 0;
        doingManeuver = false;
        isCathTarget = false;
        constructHunterAttributes();
        body.setActive(true);
    }

    /**
     * Stops the hunter on the next render and starts an explosion at its current position.
     */
    public void catchTarget() {
        isCathTarget = true;
        createExplosion(body.getPosition().x, body.getPosition().y);
    }

    private void doManeuverAttack() {
        // The target is the player's body position moved half the player sprite's height along the
        // player's angle plus 90°. Vector2.angle gives degrees in [0, 360), which are converted to
        // radians and stored as the new heading.
        float difAngle = angle = player.body.getPosition().add((player.sprite.getHeight()/2) * MathUtils.cos(player.body.getAngle() + MathUtils.PI/2),
                (player.sprite.getHeight()/2) * MathUtils.sin(player.body.getAngle() + MathUtils.PI/2))
                .sub(body.getPosition()).angle() * MathUtils.degreesToRadians;
        elapsedAngleTime = 0;
        elapsedTime = 0;
        doingManeuver = true;
        // The turn is the plain difference from currentAngle.
        angleDifferent = difAngle - currentAngle;
    }

    private void constructHunterAttributes() {
        // Random heading in whole degrees from 0 to 360, converted to radians.
        currentAngle = angle = MathUtils.random(0, 360) * MathUtils.degreesToRadians;
        // A range is used only when its min is below its max; otherwise the template's single
        // value applies, and speed below follows the same rule.
        if(obsTemplate.getSpawnIntervalMin() < obsTemplate.getSpawnIntervalMax()) attackInterval = MathUtils.random(obsTemplate.getSpawnIntervalMin(), obsTemplate.getSpawnIntervalMax());
        else attackInterval = obsTemplate.getSpawnInterval();

        if(obsTemplate.getMinTravelSpeed() < obsTemplate.getMaxTravelSpeed()) speed = MathUtils.random(obsTemplate.getMinTravelSpeed(), obsTemplate.getMaxTravelSpeed());
        else speed = obsTemplate.getTravelSpeed();
        body.setTransform(x, y, angle);
    }

    private void createExplosion(float x, float y) {
        // Looks up the pool by name; null means no pool has been registered yet.
        ParticleEffectPool.PooledEffect effect = ParticleEffectManager.instance().obtain(particleEffectName);
        if(effect == null) {
            ParticleEffect pe = AssetsManager.instance(game).asset().get(particleEffectPath, ParticleEffect.class);
            // Scales the effect by 0.01, the same 1/100 factor applied to sprite sizes.
            pe.scaleEffect(0.01f);
            // Registers the pool, then obtains an effect again from the newly registered pool.
            ParticleEffectManager.instance().register(particleEffectName, pe, 2, 5);
            effect =  ParticleEffectManager.instance().obtain(particleEffectName); // retrieve back the particle
        }
        effect.setPosition(x, y);
        effect.start();
        explosionEffects.add(effect);
    }

}
