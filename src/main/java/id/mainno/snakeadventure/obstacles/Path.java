/*
 * Moves a kinematic body along a polyline of waypoints at a fixed travelSpeed, running to the last
 * point and back to the first repeatedly. setup takes a pooled or new body, points it from
 * paths[0] towards paths[1] and starts it moving; nextPathIndex then holds the waypoint it is
 * heading for. Each update checks whether that waypoint has been passed, and if so goToNextPath
 * snaps the body onto it and picks the next heading. At either end it reverses, optionally pausing
 * for breakTime; at an inner point it turns the body smoothly to the new heading over
 * rotationSpeed seconds. The sprite follows the body's position and angle each frame.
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

public class Path extends BaseObstacle {

    private Body body;

    private Sprite sprite;

    private Animation<TextureAtlas.AtlasRegion> animation;

    /**
     * Waypoints in world units; at least two are required because setup reads paths[1].
     */
    private Vector2[] paths;

    /**
     * Speed in world units per second along every leg.
     */
    private float travelSpeed;

    /**
     * Heading of the current leg in degrees, from Vector2.angle and so within 0 to 360.
     */
    private float angleDeg;

    private float tollerance = .05f;

    /**
     * 1 while walking towards the last waypoint, -1 while walking back to the first.
     */
    private int flag;
    /**
     * Heading of the leg just finished, used to choose which way the body turns at an inner
     * waypoint.
     */
    private float prevAngle;
    private float elapsed;
    private float breakTime;
    private boolean turnAround;
    private float turnTime;

    private Vector2 tmpVelocity = new Vector2();

    /**
     * Signed radians between the body angle and the new heading, spread over rotationSpeed seconds
     * during a turn.
     */
    private float rotationRange;

    /**
     * Seconds a turn at an inner waypoint takes.
     */
    private float rotationSpeed;

    /**
     * Sign of rotationRange, telling update which side of the target angle ends the turn.
     */
    private int rotationFlag;
    private boolean doRotation;

    //already know the second point from where it goes
    private int nextPathIndex;

    public Path(String name, Game game, BaseScreen screen, World world, BasePlayer player, String configPath) {
        super(name, game, screen, world, player, configPath);
        this.flag = 1;
        this.prevAngle = 0;
        this.elapsed = 0;
        this.breakTime = 0;
        this.turnAround = false;
        this.turnTime = 0;
        this.rotationRange = 0;
        this.rotationSpeed = .5f;
        this.rotationFlag = 1;
        this.doRotation = false;
        this.nextPathIndex = 1;
    }

    public void setup(Vector2[] paths,
                      Array<FixtureDef> fixtures,
                      String texturePath,
                      float breakTime,
                      float travelSpeed) {
        this.paths = paths;
        this.breakTime = breakTime;
        this.travelSpeed = travelSpeed;

        BodyDef bodyDef = new BodyDef();

        bodyDef.type = BodyDef.BodyType.KinematicBody;

        // Reuse a pooled kinematic body if one is free, resetting its type; otherwise create a new
        // one.
        body = WorldManager.instance().takeKinematicBody();

        if (body == null) {
            body = world.createBody(bodyDef);
        } else {
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0);
        }

        for (FixtureDef fixtureDef : fixtures) {
            Fixture fixture = body.createFixture(fixtureDef);
            // Each fixture carries this obstacle as user data.
            fixture.setUserData(this);
        }

        Vector2 direction = new Vector2(this.paths[1].x, this.paths[1].y)
                .sub(this.paths[0]);
        // For example paths (0, 0) then (0, 2) gives a heading of 90 degrees.
        this.angleDeg = direction.angle();

        body.setTransform(
                this.paths[0],
                angleDeg * MathUtils.degreesToRadians
        );

        // SETUP SPRITE
        if (texturePath.contains("atlas")) {
            TextureAtlas atlas = AssetsManager.instance(game).asset().get(texturePath, TextureAtlas.class);
            float atlasTime = .01f;
            // Frames advance every 0.01 seconds and loop over every region in the atlas.
            animation = new Animation<>(atlasTime, atlas.getRegions(), Animation.PlayMode.LOOP);
            sprite = new Sprite(animation.getKeyFrame(0));
        } else {
            sprite = new Sprite(AssetsManager.instance(game).asset().get(texturePath, Texture.class));
        }
        // Pixel size divided by 100 gives world units, with the origin at the centre so rotation
        // pivots there.
        sprite.setOrigin((sprite.getWidth() / 100f) / 2, (sprite.getHeight() / 100f) / 2);
        sprite.setBounds(this.paths[0].x, this.paths[0].y, sprite.getWidth() / 100f, sprite.getHeight() / 100f);
        sprite.setRotation(angleDeg);

        //start moving towards the second point
        flag = 1;

        // Velocity is travelSpeed along the heading, e.g. speed 3 at 90 degrees gives (0, 3).
        body.setLinearVelocity(
                travelSpeed * MathUtils.cosDeg(angleDeg),
                travelSpeed * MathUtils.sinDeg(angleDeg)
        );
    }

    @Override
    public void render(float delta) {
        //update animation
        if (animation != null) {
            elapsed += delta;
            sprite.setRegion(animation.getKeyFrame(elapsed, true));
        }

        update(delta);
        sprite.draw(game.batch);
    }

    @Override
    public void destroy() {
        // Only the body goes back to the WorldManager pool.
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
        // Puts the body back on paths[0] heading to paths[1] and clears pause, turn and animation
        // state.
        this.flag = 1;

        this.nextPathIndex = 1;

        Vector2 direction = new Vector2(this.paths[1].x, this.paths[1].y)
                .sub(this.paths[0]);
        this.angleDeg = direction.angle();

        body.setTransform(
                this.paths[0],
                angleDeg * MathUtils.degreesToRadians
        );

        this.body.setLinearVelocity(
                travelSpeed * MathUtils.cosDeg(angleDeg),
                travelSpeed * MathUtils.sinDeg(angleDeg)
        );

        turnAround = false;
       turnTime = 0;

       elapsed = 0;

       rotationRange = 0;

       rotationFlag = 1;

       doRotation = false;
    }

    /**
     * A target is passed once the body lies beyond it by more than the tolerance on an axis the
     * current heading moves along; the branch is chosen from angleDeg's quadrant.
     */
    private void update(float delta) {

        //logic for right up motion: angle 0 - 90
        if (angleDeg >= 0 && angleDeg <= 90) {

            if ((body.getPosition().x > paths[nextPathIndex].x && Math.abs(body.getPosition().x - paths[nextPathIndex].x) > tollerance) ||
                    (body.getPosition().y > paths[nextPathIndex].y && Math.abs(body.getPosition().y - paths[nextPathIndex].y) > tollerance)) {
                goToNextPath();
            }

        } else if (angleDeg > 90 && angleDeg <= 180) {

            if ((body.getPosition().x < paths[nextPathIndex].x && Math.abs(body.getPosition().x - paths[nextPathIndex].x) > tollerance) ||
                    (body.getPosition().y > paths[nextPathIndex].y && Math.abs(body.getPosition().y - paths[nextPathIndex].y) > tollerance)) {
                goToNextPath();
            }

        } else if (angleDeg > 180 && angleDeg <= 270) {

            if ((body.getPosition().x < paths[nextPathIndex].x && Math.abs(body.getPosition().x - paths[nextPathIndex].x) > tollerance) ||
                    (body.getPosition().y < paths[nextPathIndex].y && Math.abs(body.getPosition().y - paths[nextPathIndex].y) > tollerance)) {
                goToNextPath();
            }

        } else if ((angleDeg > 270 && angleDeg <= 360) || (angleDeg <= 0 && angleDeg >= -90)) {

            if ((body.getPosition().x > paths[nextPathIndex].x && Math.abs(body.getPosition().x - paths[nextPathIndex].x) > tollerance) ||
                    (body.getPosition().y < paths[nextPathIndex].y && Math.abs(body.getPosition().y - paths[nextPathIndex].y) > tollerance)) {
                goToNextPath();
            }

        }

        // During an end pause the body keeps its old angle while the sprite's horizontal scale
        // falls by 2 / breakTime per second, from 1 to -1 over the pause, with vertical scale
        // -flag.
        if (turnAround) {
            turnTime += delta;
            sprite.setScale(MathUtils.clamp(sprite.getScaleX() + -2 * delta / breakTime, -1, 1), -flag);

            if (turnTime > breakTime) {
                //stop turning
                turnAround = false;
                // When the pause ends the sprite returns to scale (1, flag), and the body is
                // rotated to the new heading and set moving.
                sprite.setScale(1, flag);

                //set back velocity
                body.setTransform(body.getPosition(), angleDeg * MathUtils.degreesToRadians);
                body.setLinearVelocity(
                        travelSpeed * MathUtils.cosDeg(angleDeg),
                        travelSpeed * MathUtils.sinDeg(angleDeg)
                );
            }
        }

        if (doRotation) {
            // Each frame adds rotationRange * delta / rotationSpeed, so the whole range is covered
            // in rotationSpeed seconds; a 20 degree turn with rotationSpeed 0.5 turns 40 degrees
            // per second.
            body.setTransform(body.getPosition(), body.getAngle() + ((rotationRange * delta) / rotationSpeed));
            // The turn ends once the angle passes the target in its direction of travel, and the
            // angle is then snapped onto the target.
            if((rotationFlag == 1 && body.getAngle() > angleDeg * MathUtils.degreesToRadians) ||
                    (rotationFlag == -1 && body.getAngle() < angleDeg * MathUtils.degreesToRadians)) {
                doRotation = false;
                body.setTransform(body.getPosition(), angleDeg * MathUtils.degreesToRadians);
            }
        }

        //just the sprite position
        sprite.setPosition(body.getPosition().x - (sprite.getWidth() / 2),
                body.getPosition().y - (sprite.getHeight() / 2));

        // The sprite takes the body's angle, which during a turn lies between the old and new
        // headings.
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    private void goToNextPath() {
        // Cancel any unfinished turn and snap onto the reached waypoint, keeping the current
        // angle.
        doRotation = false;
        prevAngle = angleDeg;
        body.setTransform(paths[nextPathIndex], body.getAngle());
        // An end waypoint reverses direction, and the next target becomes its neighbour back along
        // the path.
        if (nextPathIndex == paths.length - 1 || nextPathIndex == 0) {
            if(nextPathIndex == paths.length - 1) {
                flag = -1;
                Vector2 direction = new Vector2(paths[nextPathIndex + flag].x, paths[nextPathIndex + flag].y)
                        .sub(paths[nextPathIndex]);
                angleDeg = direction.angle();
                nextPathIndex--;
            }else {
                flag = 1;
                Vector2 direction = new Vector2(paths[nextPathIndex + flag].x, paths[nextPathIndex + flag].y)
                        .sub(paths[nextPathIndex]);
                angleDeg = direction.angle();
                nextPathIndex++;
            }
            // With a pause the body just stops and update restarts it after breakTime; otherwise
            // it turns and moves off at once.
            if (breakTime != 0) {
                turnAround = true;
                turnTime = 0;
                //velocity = 0
                body.setLinearVelocity(0, 0);
            } else {
                //no pause at the end point, head back right away
                body.setTransform(body.getPosition(), angleDeg * MathUtils.degreesToRadians);
                body.setLinearVelocity(
                        travelSpeed * MathUtils.cosDeg(angleDeg),
                        travelSpeed * MathUtils.sinDeg(angleDeg)
                );
            }
        } else {
            // Inner waypoint: head for the next point in the same direction.
            Vector2 direction = new Vector2(paths[nextPathIndex + flag].x, paths[nextPathIndex + flag].y)
                    .sub(paths[nextPathIndex]);
            angleDeg = direction.angle();

            //because all of the angle are calculated within range 0 - 360 we need to adjust the angle when passing 0
            // or back passing 0
            //even calculate before set the new linear velocity
            body.setTransform(body.getPosition(), calcPrefBodyAngleBeforeGoToTargetAngle(prevAngle, angleDeg) * MathUtils.degreesToRadians);

            body.setLinearVelocity(
                    travelSpeed * MathUtils.cosDeg(angleDeg),
                    travelSpeed * MathUtils.sinDeg(angleDeg)
            );
            // The target moves one step in the travel direction, e.g. from 2 to 3 while flag is 1.
            nextPathIndex += flag;
            // Remaining turn in radians from the adjusted body angle, e.g. 350 then 10 degrees
            // gives a body angle of -10 and a range of +20 degrees, so the turn goes the short way
            // through 0.
            rotationRange = (angleDeg * MathUtils.degreesToRadians) - body.getAngle();
            rotationFlag = rotationRange >= 0 ? 1 : -1;
            doRotation = true;
        }
    }

    /**
     * Shifts bodyAngle by a full turn when its plain difference to targetAngle exceeds 180
     * degrees, keeping the later rotation within 180: bodyAngle 10 with target 350 gives 370,
     * bodyAngle 350 with target 10 gives -10, and otherwise bodyAngle comes back unchanged.
     */
    private float calcPrefBodyAngleBeforeGoToTargetAngle(float bodyAngle, float targetAngle) {
        if (targetAngle - bodyAngle > 180) {
            return bodyAngle + 360;
        } else if (bodyAngle - targetAngle > 180) {
            return bodyAngle - 360;
        }
        return bodyAngle;
    }
}
