/*
 * Builds an animated player driven by Box2D, from a Player description and a TiledMap skeleton
 * loaded through AssetsManager. init must run before render or replay. It gets a body, reused from
 * WorldManager or newly created, and adds one fixture per shape in the skeleton's "body" layer. It
 * also builds a named animation per entry and sizes the sprite. render then copies the body's
 * position and angle onto the sprite and draws the current animation frame with the game's batch.
 */
package id.mainno.snakeadventure.baseObjects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.ControlledTarget;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.models.Player;
import id.mainno.snakeadventure.utilities.TMXUtility;
import id.mainno.snakeadventure.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePlayer implements ControlledTarget {
    public Sprite sprite;
    protected TiledMap skeleton;
    public Player playerInfo;
    public World world;
    /**
     * Lowered by addDamage with no lower bound, so it can go negative.
     */
    public int health = 100;
    public Body body;
    public Map<String, Animation<TextureRegion>> animationMap;
    /**
     * Must name a key of animationMap, since render looks it up without a null check.
     */
    public String currentAnimation = "";
    public Game game;
    public BaseScreen screen;

    /**
     * Accumulates in render and drives the animation clock; replay does not reset it.
     */
    private float stateTime = 0;
    /**
     * Spawn point stored by init; replay moves the body back here.
     */
    private Vector2 initPosition;

    public BasePlayer(Game game, final BaseScreen screen, final World world) {
        this.game = game;
        this.screen = screen;
        this.world = world;
        animationMap = new HashMap<String, Animation<TextureRegion>>();
    }

    public void init(final Player playerInfo, final float x, final float y) {
        this.playerInfo = playerInfo;
        skeleton = AssetsManager.instance(game).asset().get(this.playerInfo.getDefinition(), TiledMap.class);
        initPosition = new Vector2(x, y);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        bodyDef.position.set(x, y);

        Shape gp;
        FixtureDef fixtureDef = new FixtureDef();
        // A pooled body is set to a dynamic type at (x, y) with angle 0, the same as a new body
        // would get.
        body = WorldManager.instance().takeDynamicBody();
        if (body == null) {
            body = world.createBody(bodyDef);
        } else {
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0);
        }
        for (MapObject mapObject : skeleton.getLayers().get("body").getObjects()) {
            // The same FixtureDef is reused, with its shape and settings reassigned on each pass,
            // and every fixture carries this player as user data. The shape is disposed right
            // after createFixture because Box2D copies it into the fixture.
            gp = TMXUtility.getShape(mapObject, true, true);
            fixtureDef.shape = gp;
            fixtureDef.friction = 0.4f;
            fixtureDef.restitution = this.playerInfo.getRestitution();
            fixtureDef.density = this.playerInfo.getDensity();
            fixtureDef.filter.categoryBits = Constants.BIT_PLAYER;
            fixtureDef.filter.maskBits = 13;
            body.createFixture(fixtureDef).setUserData(this);
            gp.dispose();
        }

        // animation
        Player.AnimationInfo animationInfo = this.playerInfo.getAnimationInfo();
        Texture animationSource = AssetsManager.instance(game).asset().get(animationInfo.getSource(), Texture.class);
        // Each animation cuts its frames from one shared texture using the common frame width and
        // height. A repeated name replaces the earlier entry.
        for (int i = 0; i < this.playerInfo.getAnimations().length; i++) {
            Player.Animation animation = this.playerInfo.getAnimations()[i];
            TextureRegion[] frames = Utility.getFrames(
                    animationSource,
                    animationInfo.getWidth(),
                    animationInfo.getHeight(),
                    animation.getItems()
            );
            animationMap.put(animation.getName(), new Animation<>(animation.getDuration(), frames));
        }
        // The first listed animation becomes the initial one, so the animations array must not be
        // empty.
        String firstAnimation = this.playerInfo.getAnimations()[0].getName();
        currentAnimation = firstAnimation;
        TextureRegion initTexture = animationMap.get(firstAnimation).getKeyFrame(0);

        // set initial sprite
        sprite = new Sprite(initTexture);
        // Pixel size is divided by 100 to get world units, so a 64x32 frame becomes 0.64 by 0.32.
        sprite.setBounds(x, y, initTexture.getRegionWidth() / 100.0f, initTexture.getRegionHeight() / 100.0f);
        // The origin sits at the lower-left corner, so the sprite rotates about the same point
        // that the body position is copied to.
        sprite.setOrigin(0, 0);
    }

    public abstract void dispose();

    public void render(float dt) {
        stateTime += dt;
        sprite.setPosition(body.getPosition().x, body.getPosition().y);
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        TextureRegion currentFrame = animationMap.get(currentAnimation).getKeyFrame(stateTime, true);
        sprite.setRegion(currentFrame);
        sprite.draw(game.batch);
    }

    public void replay() {
        // Only position and angle are reset; velocity and health stay as they were.
        body.setTransform(initPosition, 0);
    }

    public void addDamage(int damage) {
        health -= damage;
    }
}
