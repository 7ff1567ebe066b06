/*
 * Swings a kinematic Box2D body and its sprite back and forth between two angles, easing each
 * sweep with a cubic curve. setup must run before render: it stores the angle range and the sweep
 * duration, takes a pooled kinematic body from WorldManager or creates one, and attaches the
 * fixtures with this obstacle as their user data. Each render moves a timer up or down, maps it to
 * an angle, and gives that angle to both the body and the sprite. destroy hands the body back to
 * the pool.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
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
import id.mainno.snakeadventure.managers.WorldManager;

public class Guillotine extends BaseObstacle {

    private Body body;
    private float minAngle;
    private float distance;
    /**
     * Sweep timer in seconds, counted up and down by render between 0 and about travelTime.
     */
    private float time = 0;
    private float travelTime;
    private float angle = 0;
    private Sprite sprite;
    /**
     * Sweep direction: 1 counts time up toward maxAngle, and -1 counts it back down toward
     * minAngle.
     */
    private int flag = 1;

    public Guillotine(String name, Game game, BaseScreen screen, World world, BasePlayer player, String fileName) {
        super(name, game, screen, world, player, fileName);
    }

    public void setup(Sprite sprite, float x, float y, Array<FixtureDef> fixtureDefs, float minAngle, float maxAngle, float travelTime) {
        this.minAngle = minAngle;
        this.travelTime = travelTime;
        // Angle span in degrees for one sweep; for example, min -45 and max 45 give 90.
        distance = maxAngle - minAngle;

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

        this.sprite = sprite;
    }

    @Override
    public void render(float deltaTime) {
        time += deltaTime*flag;
        // Reverses direction once time passes either end, so the blade swings back instead of
        // wrapping around.
        if(time > travelTime && flag == 1 || time < 0 && flag == -1) flag *= -1;
        // pow3 eases in and out; halfway through, for example time 1 of travelTime 2, it gives
        // 0.5, so a range of -45 to 45 gives an angle of 0.
        angle = minAngle + distance * Interpolation.pow3.apply(time/travelTime);
        // The body takes radians while the sprite takes degrees, hence the pi/180 factor.
        body.setTransform(body.getPosition(), angle*0.017453292519943295f);
        sprite.setRotation(angle);
        sprite.draw(game.batch);
    }

    @Override
    public Body getBody() {
        return null;
    }

    @Override
    public Sprite getSprite() {
        return null;
    }

    @Override
    public void destroy() {
        WorldManager.instance().returnKinematicBody(body);
    }

    @Override
    public void replay() {
        flag = 1;
        angle = 0;
    }
}
