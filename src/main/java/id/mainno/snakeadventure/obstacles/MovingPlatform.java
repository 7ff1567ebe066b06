/*
 * Drives a kinematic Box2D body back and forth along a straight segment, drawn as a sprite or
 * looping atlas animation at the body's centre. The segment is travelLength long, starts at the
 * setup position and runs at angleDeg. setup must run first: it takes a pooled body or creates
 * one, attaches the fixtures, computes both endpoints and starts motion towards the far one. Each
 * render advances the animation, then update checks whether the body has overshot the endpoint it
 * is heading for, snaps it there and reverses, optionally pausing for breakTime while the sprite's
 * horizontal scale sweeps to mirror it. replay restores the start state and destroy hands the body
 * back to the pool.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.Utility;

public class MovingPlatform extends BaseObstacle {

    /**
     * Kinematic body taken from the WorldManager pool or created in setup; destroy returns it to
     * that pool.
     */
    private Body body;

    private Sprite sprite;

    private Animation<TextureAtlas.AtlasRegion> animation;

    private Vector2 position;
    private float travelLength;
    private float travelTime;
    private float angleDeg;

    /**
     * Segment endpoints: minPos is the start position, maxPos lies travelLength away along
     * angleDeg.
     */
    private Vector2 minPos = new Vector2();
    private Vector2 maxPos = new Vector2();
    /**
     * World-unit distance the body must move past an endpoint before it counts as reached, so it
     * overshoots slightly and is then snapped back.
     */
    private float tollerance = .05f;

    /**
     * Direction of travel, 1 towards maxPos and -1 towards minPos; it signs the velocity and sets
     * the sprite's final horizontal scale.
     */
    private int flag;

    /**
     * Set by the endpoint checks in update and cleared in the same call once the turn is handled.
     */
    private boolean reverse;

    /**
     * Seconds of animation played, used to pick the current atlas frame.
     */
    private float elapsed;

    /**
     * Pause at each endpoint in seconds; 0 reverses immediately.
     */
    private float breakTime;

    /**
     * True while paused at an endpoint; turnTime counts the seconds spent in that pause.
     */
    private boolean turnAround;
    private float turnTime;

    /**
     * Velocity held when a pause starts, restored negated when it ends.
     */
    private Vector2 tmpVelocity = new Vector2();

    public MovingPlatform(String name, Game game, BaseScreen screen, World world, BasePlayer player, String configPath) {
        super(name, game, screen, world, player, configPath);
        this.flag = 1;
        this.reverse = false;
        this.elapsed = 0;
        this.breakTime = 0;
        this.turnAround = false;
        this.turnTime = 0;
    }

    public void setup(float posX,
                      float posY,
                      Array<FixtureDef> fixtures,
                      float angleDeg,
                      float travelLength,
                      float travelTime,
                      String texturePath,
                      float breakTime) {
        this.travelLength = travelLength;
        this.travelTime = travelTime;
        this.position = new Vector2(posX,posY);
        this.angleDeg = angleDeg;
        this.breakTime = breakTime;

        BodyDef bodyDef = new BodyDef();

        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(position);

        // Reuse a pooled kinematic body if one is free; otherwise create a new one from bodyDef.
        body = WorldManager.instance().takeKinematicBody();

        if (body == null) {
            body = world.createBody(bodyDef);
        }else {
            // A pooled body keeps its old state, so its type and position are reset to match a
            // freshly created one.
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0);
        }

        for (FixtureDef fixtureDef : fixtures) {
            Fixture fixture = body.createFixture(fixtureDef);
            // Each fixture carries this obstacle as user data.
            fixture.setUserData(this);
        }

        // SET ROTATION
        body.setTransform(body.getPosition(), angleDeg * MathUtils.degreesToRadians);

        // SETUP SPRITE
        if(texturePath.contains("atlas")) {
            TextureAtlas atlas = AssetsManager.instance(game).asset().get(texturePath, TextureAtlas.class);
            // Frames advance every 0.01 seconds and loop over every region in the atlas.
            float atlasTime = .01f;
            animation = new Animation<>(atlasTime, atlas.getRegions(), Animation.PlayMode.LOOP);
            sprite = new Sprite(animation.getKeyFrame(0));
        }else {
            sprite = new Sprite(AssetsManager.instance(game).asset().get(texturePath, Texture.class));
        }
        // Texture pixels are divided by 100 into world units, e.g. a 200 by 50 pixel image becomes
        // 2 by 0.5, with the origin at its centre so rotation pivots there.
        sprite.setOrigin((sprite.getWidth() / 100f )/2, (sprite.getHeight() / 100f)/2);
        sprite.setBounds(posX, posY, sprite.getWidth() / 100f, sprite.getHeight() / 100f);
        sprite.setRotation(angleDeg);

        //compute target max pos
        maxPos.x = position.x + travelLength * MathUtils.cosDeg(angleDeg);
        // For example a start of (1, 1), travelLength 4 and angle 90 puts maxPos at (1, 5).
        maxPos.y = position.y + travelLength * MathUtils.sinDeg(angleDeg);

        //compute target min pos
        minPos.x = position.x;
        minPos.y = position.y;

        //start moving towards max pos
        flag = 1;

        // Speed is travelLength / travelTime along the heading, so length 4 over 2 seconds at
        // angle 0 gives a velocity of (2, 0) and each leg takes travelTime seconds.
        body.setLinearVelocity(
                Utility.correctFloat(flag * travelLength / travelTime * MathUtils.cosDeg(angleDeg)),
                Utility.correctFloat(flag * travelLength / travelTime * MathUtils.sinDeg(angleDeg))
        );
    }

    @Override
    public void render(float delta) {
        //update animation
        if(animation != null) {
            // Only animated platforms accumulate time; a plain texture keeps its single region.
            elapsed += delta;
            sprite.setRegion(animation.getKeyFrame(elapsed, true));
        }

        // Moving and positioning happen before drawing so the sprite matches this frame's body
        // position.
        update(delta);
        sprite.draw(game.batch);
    }

    @Override
    public void destroy() {
        // The body goes back to the WorldManager pool for a later setup to reuse; nothing else is
        // released here.
        WorldManager.instance().returnKinematicBody(body);
    }

    @Override
    public Sprite getSprite() {
        return this.sprite;
    }

    @Override
    public Body getBody() {
        return this.body;
    }

    @Override
    public void replay() {
        // Returns to the start position heading towards maxPos at the setup speed, and clears
        // animation time, pause and pending reversal.
        this.flag = 1;

        body.setTransform(
                position,
                angleDeg * MathUtils.degreesToRadians
        );

        body.setLinearVelocity(
                flag * travelLength / travelTime * MathUtils.cosDeg(angleDeg),
                flag * travelLength / travelTime * MathUtils.sinDeg(angleDeg)
        );

        elapsed = 0;

        turnAround = false;

        reverse = false;
    }

    /**
     * Each branch covers one range of angleDeg and tests only the directions the platform moves in
     * there; for 0 to 90, heading out means x or y rising past maxPos and heading back means x or
     * y falling past minPos, in both cases by more than tollerance.
     */
    private void update(float delta) {

        //logic for right up motion: angle 0 - 90
        if(angleDeg >= 0 && angleDeg <= 90) {

            if (((body.getPosition().x > maxPos.x && Math.abs(body.getPosition().x - maxPos.x) > tollerance) ||
                    (body.getPosition().y > maxPos.y && Math.abs(body.getPosition().y - maxPos.y) > tollerance)) && flag == 1) {

                reverse = true;

            } else if ((body.getPosition().x < minPos.x && Math.abs(body.getPosition().x - minPos.x) > tollerance
                    || body.getPosition().y < minPos.y && Math.abs(body.getPosition().y - minPos.y) > tollerance) && flag == -1) {

                reverse = true;

            }

        }else if(angleDeg >= 91 && angleDeg <= 180){

            if (((body.getPosition().x < maxPos.x && Math.abs(body.getPosition().x - maxPos.x) > tollerance) ||
                    (body.getPosition().y > maxPos.y && Math.abs(body.getPosition().y - maxPos.y) > tollerance)) && flag == 1) {

                reverse = true;

            } else if ((body.getPosition().x > minPos.x && Math.abs(body.getPosition().x - minPos.x) > tollerance
                    || body.getPosition().y < minPos.y && Math.abs(body.getPosition().y - minPos.y) > tollerance) && flag == -1) {

                reverse = true;

            }

        }else if(angleDeg >= 181 && angleDeg <= 270){

            if (((body.getPosition().x < maxPos.x && Math.abs(body.getPosition().x - maxPos.x) > tollerance) ||
                    (body.getPosition().y < maxPos.y && Math.abs(body.getPosition().y - maxPos.y) > tollerance)) && flag == 1) {

                reverse = true;

            } else if ((body.getPosition().x > minPos.x && Math.abs(body.getPosition().x - minPos.x) > tollerance
                    || body.getPosition().y > minPos.y && Math.abs(body.getPosition().y - minPos.y) > tollerance) && flag == -1) {

                reverse = true;

            }

        }else if(angleDeg >= 271 && angleDeg <= 360){

            if (((body.getPosition().x > maxPos.x && Math.abs(body.getPosition().x - maxPos.x) > tollerance) ||
                    (body.getPosition().y < maxPos.y && Math.abs(body.getPosition().y - maxPos.y) > tollerance)) && flag == 1) {

                reverse = true;

            } else if ((body.getPosition().x < minPos.x && Math.abs(body.getPosition().x - minPos.x) > tollerance
                    || body.getPosition().y > minPos.y && Math.abs(body.getPosition().y - minPos.y) > tollerance) && flag == -1) {

                reverse = true;

            }

        }

        // Flip the direction and snap the body exactly onto the endpoint just passed, removing the
        // overshoot; a new flag of 1 means it was returning, so it snaps to minPos.
        if(reverse) {
            reverse = false;
            flag *= -1;

            if(flag == 1) {
                body.setTransform(minPos.x, minPos.y, angleDeg * MathUtils.degreesToRadians);
            }else {
                body.setTransform(maxPos.x, maxPos.y, angleDeg * MathUtils.degreesToRadians);
            }

            // With a pause the current velocity is saved and the body stopped; without one the
            // velocity is simply negated.
            if(breakTime != 0) {
                turnAround = true;
                turnTime = 0;
                tmpVelocity.x = body.getLinearVelocity().x;
                tmpVelocity.y = body.getLinearVelocity().y;
                //velocity = 0
                body.setLinearVelocity(0,0);
            }else {
                body.setLinearVelocity(
                        body.getLinearVelocity().x * -1,
                        body.getLinearVelocity().y * -1
                );
            }
        }

        if(turnAround) {
            turnTime += delta;
            // The horizontal scale moves by 2 / breakTime per second towards flag, so over the
            // pause it sweeps from 1 to -1 or back, mirroring the sprite; clamp keeps it in that
            // range.
            sprite.setScale(MathUtils.clamp(sprite.getScaleX() + 2 * flag * delta / breakTime, -1, 1), 1);

            if(turnTime > breakTime) {
                //stop turning
                turnAround = false;
                // Fix the scale exactly at flag, since the last frame's step may not land on it.
                sprite.setScale(flag, 1);

                //set back velocity
                body.setLinearVelocity(
                        tmpVelocity.x * -1,
                        tmpVelocity.y * -1
                );
            }
        }

        if(angleDeg > 90 && angleDeg <= 270) {
            // Headings in the left half flip the sprite vertically every frame, countering the
            // upside-down image a rotation past 90 degrees produces.
            sprite.setFlip(false, true);
        }

        //just the sprite position
        sprite.setPosition(body.getPosition().x - (sprite.getWidth() / 2),
                body.getPosition().y -(sprite.getHeight() /2));
    }
}
