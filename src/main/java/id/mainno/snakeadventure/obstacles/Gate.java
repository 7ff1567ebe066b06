/*
 * Builds a two-part gate that slides open, plus a sensor strip on the side the player approaches
 * from. setup loads both halves' textures, makes two kinematic bodies that overlap at the middle
 * by gateDifference, places a static sensor beside the gate according to moveDirection, and
 * computes a clip rectangle covering the closed gate. openGate gives the halves opposite
 * velocities and notifies the listener; render stops them once body1 has left the clip area and
 * draws both sprites inside a scissor, so they vanish as they slide out. replay restores the
 * closed state, and destroy returns the three bodies to WorldManager's pools.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Constants.MoveDirection;
import id.mainno.snakeadventure.Constants.MoveOrientation;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstacle;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.FixtureBitUtility;

public class Gate extends BaseObstacle {
    /**
     * body1 is the left or top half and body2 the right or bottom half, depending on
     * moveOrientation.
     */
    private Body body1, body2;
    private OrthographicCamera camera;
    private Sprite sprite1, sprite2;
    /**
     * Gate center in pixels; divided by 100 wherever world units are needed.
     */
    private Vector2 position;
    private Body sensorBody;
    /**
     * Overlap of the two halves at the center, in pixels.
     */
    private float gateDifference = 0;
    private MoveOrientation moveOrientation;
    private boolean doOpen = false;
    /**
     * clipBounds is the closed gate's area in world units; scissors receives its screen-space
     * version each frame.
     */
    private Rectangle scissors, clipBounds;
    private MoveDirection moveDirection;

    public Gate(String name, Game game, BaseScreen screen, World world, BasePlayer player, String bodyUserData) {
        super(name, game, screen, world, player, bodyUserData);
    }

    public void setup(Vector2 position, Array<PolygonShape> fragmentLeft, Array<PolygonShape> fragmentRight, String bit, String mask, String filePath, MoveOrientation moveOrientation, MoveDirection moveDirection, float gateDifference, OrthographicCamera camera) {

        this.position = position;
        this.gateDifference = gateDifference;
        this.moveOrientation = moveOrientation;
        this.camera = camera;

        // Texture names are filePath plus a suffix chosen by orientation: left/right for
        // horizontal, top/bottom for vertical.
        if (moveOrientation.equals(MoveOrientation.HORIZONTAL)) {
            this.sprite1 = new Sprite(AssetsManager.instance(this.game).asset().get(filePath + "__left.png", Texture.class));
            this.sprite2 = new Sprite(AssetsManager.instance(this.game).asset().get(filePath + "__right.png", Texture.class));
        } else {
            this.sprite1 = new Sprite(AssetsManager.instance(this.game).asset().get(filePath + "__top.png", Texture.class));
            this.sprite2 = new Sprite(AssetsManager.instance(this.game).asset().get(filePath + "__bottom.png", Texture.class));
        }

        this.sprite1.setOrigin(this.sprite1.getWidth() / 2 / 100f, this.sprite1.getHeight() / 2 / 100f);
        // setBounds divides the pixel size by 100, so from here on sprite width and height are in
        // world units, which all later math relies on.
        this.sprite1.setBounds(position.x / 100f, position.y / 100f, this.sprite1.getWidth() / 100f, this.sprite1.getHeight() / 100f);

        this.sprite2.setOrigin(this.sprite2.getWidth() / 2 / 100f, this.sprite2.getHeight() / 2 / 100f);
        this.sprite2.setBounds(position.x / 100f, position.y / 100f, this.sprite2.getWidth() / 100f, this.sprite2.getHeight() / 100f);

        //create physics body
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyType.KinematicBody;

        if (moveOrientation.equals(MoveOrientation.HORIZONTAL)) {
            // body1 sits half a sprite left of center, pulled back by half the overlap. Example:
            // sprite width 1.0 and gateDifference 20 put its center at -0.4, so body1 spans -0.9
            // to 0.1 and body2 -0.1 to 0.9, overlapping by 0.2.
            bodyDef.position.set((position.x / 100f) - (this.sprite1.getWidth() / 2) + (gateDifference / 2 / 100f), position.y / 100f);
        } else {
            // Vertical case: body1 sits above center by the same rule.
            bodyDef.position.set(position.x / 100f, (position.y / 100f) + (this.sprite1.getHeight() / 2) - (gateDifference / 2 / 100f));
        }



        // Reuses a pooled kinematic body when available, else creates one; the pooled path sets
        // type and transform to match bodyDef.
        this.body1 = WorldManager.instance().takeKinematicBody();
        if (this.body1 == null) {
            this.body1 = world.createBody(bodyDef);
        } else {
            this.body1.setType(bodyDef.type);
            this.body1.setTransform(bodyDef.position, 0f);
        }
        // The same FixtureDef serves every fixture; its filter is set each time from the bit and
        // mask names.
        for (PolygonShape polygonShape : fragmentLeft) {
            fixtureDef.shape = polygonShape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(bit);
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(mask);
            this.body1.createFixture(fixtureDef).setUserData(this);
        }

        if (moveOrientation.equals(MoveOrientation.HORIZONTAL)) {
            // Mirror of body1: right of, or below, center by half a sprite minus half the overlap.
            bodyDef.position.set((position.x / 100f) + (this.sprite2.getWidth() / 2) - (gateDifference / 2 / 100f), position.y / 100f);
        } else {
            bodyDef.position.set(position.x / 100f, (position.y / 100f) - (this.sprite2.getHeight() / 2) + (gateDifference / 2 / 100f));
        }

        this.body2 = WorldManager.instance().takeKinematicBody();
        if (this.body2 == null) {
            this.body2 = world.createBody(bodyDef);
        } else {
            this.body2.setType(bodyDef.type);
            this.body2.setTransform(bodyDef.position, 0f);
        }
        for (PolygonShape polygonShape : fragmentRight) {
            fixtureDef.shape = polygonShape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(bit);
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(mask);
            this.body2.createFixture(fixtureDef).setUserData(this);
        }

        //deteksi player melewati gate
        Vector2 sensorPosition = new Vector2();
        // bodyDef is reused and switched to static for the sensor.
        bodyDef.type = BodyType.StaticBody;
        PolygonShape polygonShape = new PolygonShape();
        if (moveDirection.equals(MoveDirection.TO_UP) || moveDirection.equals(MoveDirection.TO_DOWN)) {
            // Up/down movement: the strip is as wide as both halves together (2 * width - overlap)
            // and one player sprite height thick.
            polygonShape.setAsBox(((this.sprite1.getWidth() * 2) - (gateDifference / 100f)) / 2, player.sprite.getHeight() / 2);
            sensorPosition.x = position.x / 100f;
            if (moveDirection.equals(MoveDirection.TO_UP)) {
                // Moving up, the strip lies just below the gate, half the gate height plus half
                // its own thickness under the center; moving down, just above.
                sensorPosition.y = (position.y / 100f) - (this.sprite1.getHeight() / 2) - (player.sprite.getHeight() / 2);
            } else {
                sensorPosition.y = (position.y / 100f) + (this.sprite1.getHeight() / 2) + (player.sprite.getHeight() / 2);
            }
        } else {
            // Left/right movement: the player sprite height becomes the strip's thickness on x,
            // and it spans the gate's full height.
            polygonShape.setAsBox(player.sprite.getHeight() / 2, (this.sprite1.getHeight() * 2 - (gateDifference / 100f)) / 2);
            sensorPosition.y = position.y / 100f;
            if (moveDirection.equals(MoveDirection.TO_LEFT)) {
                // Moving left, the strip touches the gate's right edge at center + width -
                // overlap/2; moving right, the left edge.
                sensorPosition.x = (position.x / 100f) + (this.sprite1.getWidth()) - (gateDifference / 2 / 100f) + (player.sprite.getHeight() / 2);
            } else {
                sensorPosition.x = (position.x / 100f) - (this.sprite1.getWidth()) + (gateDifference / 2 / 100f) - (player.sprite.getHeight() / 2);
            }
        }
        bodyDef.position.set(sensorPosition);
        this.sensorBody = WorldManager.instance().takeStaticBody();
        if (this.sensorBody == null) {
            this.sensorBody = world.createBody(bodyDef);
        } else {
            this.sensorBody.setType(bodyDef.type);
            this.sensorBody.setTransform(bodyDef.position, 0f);
        }

        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = Constants.BIT_OBSTACLE;
        fixtureDef.filter.maskBits = Constants.BIT_PLAYER;
        // A sensor that only pairs with the player category reports overlap without pushing the
        // player.
        fixtureDef.isSensor = true;
        this.sensorBody.createFixture(fixtureDef).setUserData(this);

        // Box2D copies the shape into the fixture, so it can be disposed once the fixture exists.
        polygonShape.dispose();

        // then set up the Rectangles needed for ScissorStack.calculateScissors
        this.scissors = new Rectangle();

        if (moveOrientation.equals(MoveOrientation.HORIZONTAL)) {
            // Spans both closed halves: from center - width + overlap/2, for 2 * width - overlap;
            // with the example above, -0.9 to 0.9.
            this.clipBounds = new Rectangle((position.x / 100f) - (this.sprite1.getWidth()) + (gateDifference / 2 / 100f), (position.y / 100f) - (this.sprite1.getHeight() / 2), (this.sprite1.getWidth() * 2) - (gateDifference / 100f), this.sprite1.getHeight());
        } else {
            this.clipBounds = new Rectangle((position.x / 100f) - (this.sprite1.getWidth() / 2), (position.y / 100f) - (this.sprite1.getHeight()) + (gateDifference / 2 / 100f), this.sprite1.getWidth(), (this.sprite1.getHeight() * 2) - (gateDifference / 100f));
        }
    }

    @Override
    public void render(float delta) {
        //render gate
        if (this.doOpen) {
            // Turning the sensor off once opening starts means the player crossing it no longer
            // reports anything.
            this.sensorBody.setActive(false);
            // Past 1.5 sprite widths left of center, body1's right edge is beyond the clip area's
            // left edge, so it is fully hidden. Example: center from -0.4 to -1.5 at speed 5 takes
            // about 0.22 s. Only body1 is checked; body2 moves equally the other way.
            if (this.moveOrientation.equals(MoveOrientation.HORIZONTAL) && this.body1.getPosition().x < (this.position.x / 100f) - (this.sprite1.getWidth() * 1.5)) {
                this.doOpen = false;
                this.body1.setLinearVelocity(0f, 0f);
                this.body2.setLinearVelocity(0f, 0f);
                this.body1.setActive(false);
                this.body2.setActive(false);
            }

            // Vertical case: body1 moves up and stops past 1.5 sprite heights above center.
            if (this.moveOrientation.equals(MoveOrientation.VERTICAL) && this.body1.getPosition().y > (this.position.y / 100f) + (this.sprite1.getHeight() * 1.5)) {
                this.doOpen = false;
                this.body1.setLinearVelocity(0f, 0f);
                this.body2.setLinearVelocity(0f, 0f);
                this.body1.setActive(false);
                this.body2.setActive(false);
            }
        }

        // Sprites follow the bodies, centered on them, including while they slide.
        this.sprite1.setPosition(this.body1.getPosition().x - (this.sprite1.getWidth() / 2), this.body1.getPosition().y - (this.sprite1.getHeight() / 2));
        this.sprite2.setPosition(this.body2.getPosition().x - (this.sprite2.getWidth() / 2), this.body2.getPosition().y - (this.sprite2.getHeight() / 2));

        // calculate the scissor bounds based on clipBounds
        ScissorStack.calculateScissors(this.camera, this.game.batch.getTransformMatrix(), this.clipBounds, this.scissors);
        // Sprites queued before the gate are drawn first, so the scissor clips only the gate.
        this.game.batch.flush();
        // then check if the scissors failed.
        if (ScissorStack.pushScissors(this.scissors)) {

            //render
            this.sprite2.draw(this.game.batch);
            // sprite2 is drawn first, so where the halves overlap sprite1 is on top.
            this.sprite1.draw(this.game.batch);

            // Flushing before popping renders the queued gate sprites while the scissor is still
            // active.
            this.game.batch.flush();
            ScissorStack.popScissors();
        }


        if (Gdx.input.isKeyJustPressed(43)) {
            this.openGate();
        }
    }

    @Override
    public void destroy() {
        // Both halves go back to the kinematic pool and the sensor to the static pool.
        WorldManager.instance().returnKinematicBody(this.body1);
        WorldManager.instance().returnKinematicBody(this.body2);
        WorldManager.instance().returnStaticBody(this.sensorBody);
    }

    @Override
    public void replay() {
        // Reactivates all three bodies and moves the halves back to their closed positions; these
        // formulas must match the ones in setup.
        this.doOpen = false;
        this.body1.setActive(true);
        this.body2.setActive(true);
        this.sensorBody.setActive(true);
        this.body1.setLinearVelocity(0f, 0f);
        this.body2.setLinearVelocity(0f, 0f);
        if (this.moveOrientation.equals(MoveOrientation.HORIZONTAL)) {
            this.body1.setTransform((this.position.x / 100f) - (this.sprite1.getWidth() / 2) + (gateDifference / 2 / 100f), this.position.y / 100f, 0f);
        } else {
            this.body1.setTransform(this.position.x / 100f, (this.position.y / 100f) + (this.sprite1.getHeight() / 2) - (gateDifference / 2 / 100f), 0f);
        }

        if (this.moveOrientation.equals(MoveOrientation.HORIZONTAL)) {
            this.body2.setTransform((this.position.x / 100f) + (this.sprite2.getWidth() / 2) - (gateDifference / 2 / 100f), this.position.y / 100f, 0f);
        } else {
            this.body2.setTransform(this.position.x / 100f, (this.position.y / 100f) - (this.sprite2.getHeight() / 2) + (gateDifference / 2 / 100f), 0f);
        }
    }

    public void openGate() {
        this.doOpen = true;
        // Horizontal gates split left and right; vertical ones move body1 up and body2 down, each
        // at 5 world units per second until render stops them.
        if (this.moveOrientation.equals(MoveOrientation.HORIZONTAL)) {
            this.body1.setLinearVelocity(-5f, 0.0f);
            this.body2.setLinearVelocity(5f, 0.0f);
        } else {
            this.body1.setLinearVelocity(0f, 5f);
            this.body2.setLinearVelocity(0f, -5f);
        }

        // Reports the gate as defeated, with this obstacle's id, when a listener is set.
        if (this.listener != null) {
            this.listener.obstacleDefeated("gate", this.id);
        }
    }

    @Override
    public Body getBody() {
        return null;
    }

    @Override
    public Sprite getSprite() {
        return null;
    }
}
