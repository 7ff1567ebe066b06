/*
 * Animates a pooled falling obstacle that drops at a steady rate while swinging side to side, and
 * sometimes spins a full turn instead of reversing. setup builds or reuses a kinematic body and
 * sprite, then setupLeave randomizes the starting side and resets the swing state; setupWavedItem
 * repeats that reset when the wave pool reuses the item. Each render call advances two timers,
 * derives position and angle from them and sets the body transform directly. An explosion or
 * leaving the bottom deactivates the item, and readyReturnToWavedPool tells the pool it can be
 * reused, after any explosion effect has finished.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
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

import java.util.Random;

public class FallingLeave extends BaseObstacle implements WavedItem {


    private Sprite sprite;
    private Body body;

    /**
     * Source of travel times and lengths; setupLeave reads it on every reuse, so setup must run
     * before setupWavedItem.
     */
    private Obstacle obsTemplate;

    /**
     * Base points of the current segment: x offsets are added to them, y offsets subtracted.
     */
    private float initPositionX, initPositionY;
    private float travelTimeX, travelTimeY;
    /**
     * Elapsed time in the current segment; timeX counts down while flag is -1, so a swing back
     * retraces the same eased curve.
     */
    private float timeX, timeY;

    private int flag = 1; //arah ayunan horizontal (1 kanan, -1 kiri)
    /**
     * Once flipCount reaches this in one net direction, the next end reached in that direction
     * must reverse instead of looping again.
     */
    private int maxFlipOnSameDirection = 1;
    private int flipCount = 0;
    /**
     * swingCount counts reversals since the last loop; a loop is allowed only once it reaches
     * flipAfterSwingCount, a random value from 1 to maxSwingBeforeFlip.
     */
    private int swingCount = 0;
    private int maxSwingBeforeFlip = 3;
    private int flipAfterSwingCount;
    /**
     * Direction (1 or -1) in which a loop is currently barred; 0 means neither.
     */
    private int skipFlipAtDirection = 0;

    private float distanceX = 5;
    private float distanceY = 5;
    /**
     * Angle sweep per segment: PI for a swing from -PI/2 to PI/2, 2*PI for a loop.
     */
    private float distanceAngle = MathUtils.PI;
    private float initAngle = -MathUtils.PI / 2;

    private float finalX, finalY, finalAngle;

    Random random;

    private boolean explode = false;

    private float mapHeight;
    private float mapWidth;
    private boolean readyReturnToWavedPool = false;
    private boolean active = true;

    //particle effect collectible
    private boolean particleEffectRun = false;
    /**
     * Effects still playing; they keep being drawn after the leaf itself is deactivated.
     */
    private Array<ParticleEffectPool.PooledEffect> explosionEffects = new Array<>();
    protected String particleEffectPath;
    protected String particleEffectName;
    private int loopI;

    public FallingLeave(String name, Game game, BaseScreen screen, World world, BasePlayer player, String bodyUserData) {
        super(name, game, screen, world, player, bodyUserData);
    }

    public void setup(Obstacle obstacle, float positionX, float positionY, Array<FixtureDef> fixtureDefs, Texture texture) {

        this.obsTemplate = obstacle;

        //buat physics body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(positionX, positionY);
        bodyDef.angle = initAngle;

        // Reuses a kinematic body from WorldManager's pool when one is available, otherwise
        // creates one; both paths end at the same position and angle.
        this.body = WorldManager.instance().takeKinematicBody();
        if (this.body == null) {
            this.body = world.createBody(bodyDef);
        } else {
            this.body.setType(bodyDef.type);
            this.body.setTransform(bodyDef.position, initAngle);
        }

        //buat fixture
        for (FixtureDef fixtureDef : fixtureDefs) {
            // Each fixture's user data is this obstacle, so contact handling can map a fixture
            // back to it.
            this.body.createFixture(fixtureDef).setUserData(this);
        }

        this.sprite = new Sprite(texture);
        // Pixel sizes are divided by 100 so the sprite is in the same world units as the body.
        this.sprite.setOrigin(this.sprite.getWidth() / 2 / 100f, this.sprite.getHeight() / 2 / 100f);
        this.sprite.setBounds(this.body.getPosition().x, this.body.getPosition().y, this.sprite.getWidth() / 100f, this.sprite.getHeight() / 100f);

        // A random time is drawn only when the range is non-empty; equal or reversed bounds use
        // the fixed value. Example: min 2, max 4 gives any time in [2, 4].
        if (obstacle.getMinTravelTimeX() < obstacle.getMaxTravelTimeX()) {
            this.travelTimeX = MathUtils.random(obstacle.getMinTravelTimeX(), obstacle.getMaxTravelTimeX());
        } else {
            this.travelTimeX = obstacle.getTravelTimeX();
        }
        if (obstacle.getMinTravelTimeY() < obstacle.getMaxTravelTimeY()) {
            this.travelTimeY = MathUtils.random(obstacle.getMinTravelTimeY(), obstacle.getMaxTravelTimeY());
        } else {
            this.travelTimeY = obstacle.getTravelTimeY();
        }
        this.random = new Random();

        this.setupLeave(positionX, positionY);

    }

    @Override
    public void explode() {
        this.explode = true;
    }

    @Override
    public Body getBody() {
        return this.body;
    }

    @Override
    public Sprite getSprite() {
        return this.sprite;
    }

    @Override
    public void render(float delta) {

        this.timeX = this.timeX + this.flag * delta;
        this.timeY = this.timeY + delta;

        // End of a swing: past travelTimeX going right, or below 0 going left. The leaf then
        // either loops, spinning a full turn while continuing the same way, or reverses.
        if (this.timeX > this.travelTimeX && this.flag == 1 || this.timeX < 0 && this.flag == -1) {
            // Loop only when enough reversals have happened since the last loop and loops are not
            // barred in this direction.
            if (this.swingCount >= this.flipAfterSwingCount && this.skipFlipAtDirection != this.flag) {
                this.swingCount = 0;
                this.flipAfterSwingCount = this.random.nextInt(this.maxSwingBeforeFlip) + 1;
                this.skipFlipAtDirection = 0;

                if (this.flag == 1) {
                    // Restarting at timeX 0 with the base at the current x makes the next segment
                    // continue rightward without a jump.
                    this.timeX = 0;
                    this.initPositionX = this.body.getPosition().x;
                    this.flipCount++;
                } else {
                    // Going left, timeX restarts at travelTimeX, so the base goes distanceX left
                    // of the current x and t=1 gives back that x. Example: x 3.0, distanceX 2.0
                    // gives base 1.0, and x then eases from 3.0 to 1.0.
                    this.timeX = this.travelTimeX;
                    this.initPositionX = this.body.getPosition().x - this.distanceX;
                    this.flipCount--;
                }
                this.initAngle = body.getAngle();
                this.distanceAngle = MathUtils.PI * 2;

                // With maxFlipOnSameDirection 1, one loop to the right makes flipCount 1 and bars
                // another right loop; a later left loop brings it back to 0 and lifts the bar.
                if (Math.abs(this.flipCount) >= this.maxFlipOnSameDirection) {
                    this.skipFlipAtDirection = this.flag;
                }
            } else {
                // Reversing keeps the base and retraces the same curve, with the angle sweep reset
                // to the half turn.
                this.flag *= -1;
                this.initAngle = -MathUtils.PI / 2;
                this.distanceAngle = MathUtils.PI;
                this.swingCount++;
            }
        }

        // Each drop period re-bases y at the current position, so the leaf keeps falling distanceY
        // per travelTimeY at constant speed.
        if (this.timeY > this.travelTimeY) {
            this.initPositionY = this.body.getPosition().y;
            this.timeY = 0;
        }

        // pow3 eases in and out, slowing the leaf at each end of a swing; the angle uses the same
        // curve so spin and sideways motion stay in step.
        this.finalX = this.initPositionX + this.distanceX * Interpolation.pow3.apply(this.timeX / this.travelTimeX);
        this.finalY = this.initPositionY - this.distanceY * Interpolation.linear.apply(this.timeY / this.travelTimeY);
        this.finalAngle = this.initAngle + this.distanceAngle * Interpolation.pow3.apply(this.timeX / this.travelTimeX);

        this.body.setTransform(this.finalX, this.finalY, this.finalAngle);

        if (this.active) {
            // The sprite is centered on the body and its rotation converted from radians to
            // degrees.
            this.sprite.setPosition(this.body.getPosition().x - (this.sprite.getWidth() / 2), this.body.getPosition().y - (this.sprite.getHeight() / 2));
            this.sprite.setRotation((float) Math.toDegrees(body.getAngle()));
            this.sprite.draw(game.batch);

            // An explosion deactivates the leaf at once, but pool readiness waits until its effect
            // completes below.
            if (this.explode) {
                //particle effect
                this.createExplosion(this.body.getPosition().x, this.body.getPosition().y);
                this.deactivateWaveItem();
            } else if (this.body.getPosition().y + (this.sprite.getHeight() * 2) < 0) {
                this.deactivateWaveItem();
                this.readyReturnToWavedPool = true;
            }
        }

        //update explosion effect
        for (this.loopI = this.explosionEffects.size - 1; this.loopI >= 0; this.loopI--) {
            this.explosionEffects.get(this.loopI).draw(game.batch, delta);
            if (this.explosionEffects.get(this.loopI).isComplete()) {
                this.explosionEffects.get(this.loopI).free();
                this.explosionEffects.removeIndex(this.loopI);
            }
        }

        // particleEffectRun makes this fire once per explosion, after its last effect is gone.
        if (this.particleEffectRun && this.explosionEffects.size == 0) {
            this.readyReturnToWavedPool = true;
            this.particleEffectRun = false;
        }
    }

    @Override
    public void destroy() {
        for (int i = 0; i < this.explosionEffects.size; i++) {
            this.explosionEffects.get(i).free();
        }

        this.explosionEffects.clear();

        WorldManager.instance().returnKinematicBody(this.body);
    }

    @Override
    public boolean isReadyReturnToWavedPool() {
        return this.readyReturnToWavedPool;
    }

    @Override
    public void setupWavedItem(float positionX, float positionY) {
        // Positions arrive in pixels and are divided by 100 before the body is moved and the swing
        // state reset.
        this.active = true;
        this.explode = false;
        this.readyReturnToWavedPool = false;
        this.body.setTransform(positionX / 100f, positionY / 100f, 0);
        this.sprite.setPosition(this.body.getPosition().x - (this.sprite.getWidth() / 2), this.body.getPosition().y - (this.sprite.getHeight() / 2));
        this.body.setActive(true);
        this.setupLeave(positionX / 100f, positionY / 100f);
    }

    @Override
    public void setWavedBoundary(float screenWidth, float screenHeight) {
        this.mapWidth = screenWidth;
        this.mapHeight = screenHeight;
    }

    @Override
    public void deactivateWaveItem() {
        // Clearing explode here stops render from starting a second explosion on later frames.
        this.active = false;
        this.explode = false;
        this.body.setActive(false);
        this.body.setAngularVelocity(0f);
        this.body.setLinearVelocity(0f, 0f);
    }

    private void createExplosion(float x, float y) {
        this.particleEffectRun = true;
        // Effects are pooled by name; on first use a pool is registered from the loaded asset,
        // scaled by 0.01 to world units, and obtained from again.
        ParticleEffectPool.PooledEffect explosionEffect = ParticleEffectManager.instance().obtain(this.particleEffectName);
        if (explosionEffect == null) {
            ParticleEffect effect = AssetsManager.instance(game).asset().get(this.particleEffectPath, ParticleEffect.class);
            effect.scaleEffect(0.01f);
            ParticleEffectManager.instance().register(this.particleEffectName, effect, 2, 5);
            explosionEffect = ParticleEffectManager.instance().obtain(this.particleEffectName);
        }

        explosionEffect.setPosition(x, y);
        explosionEffect.start();
        this.explosionEffects.add(explosionEffect);
    }

    private void setupLeave(float positionX, float positionY) {
        // nextInt(2) gives 0 or 1, so randomStart is 1 or 0 with equal chance; 1 starts with timeX
        // at travelTimeX, placing the leaf at positionX + distanceX and moving left.
        int randomStart = (this.random.nextInt(2) + 1) % 2;
        if (randomStart == 0) {
            this.flag = 1;
            this.timeX = 0;
        } else {
            this.flag = -1;
            this.timeX = this.travelTimeX;
        }

        this.timeY = 0;
        this.flipCount = 0;
        this.swingCount = 0;
        // All counters are reset so a reused leaf carries no state from its previous fall.
        this.flipAfterSwingCount = this.random.nextInt(this.maxSwingBeforeFlip) + 1;
        this.skipFlipAtDirection = 0;

        this.distanceX = this.obsTemplate.getTravelLengthX() / 100f;
        this.distanceY = this.obsTemplate.getTravelLengthY() / 100f;
        this.distanceAngle = MathUtils.PI;

        this.initPositionX = positionX;
        this.initPositionY = positionY;
        this.initAngle = -MathUtils.PI / 2;
    }

    @Override
    public void replay() {
    }
}
