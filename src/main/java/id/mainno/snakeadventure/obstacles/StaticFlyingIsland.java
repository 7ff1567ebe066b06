/*
 * Places a fixed Box2D body with one fixture per given polygon and draws a texture centred on its
 * position. setup reuses a pooled static body or creates one, and destroy disposes the texture and
 * returns the body to the pool.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstacle;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.FixtureBitUtility;

public class StaticFlyingIsland extends BaseObstacle {


    private Body body;

    private Sprite sprite;

    public StaticFlyingIsland(String name, Game game, BaseScreen screen, World world, BasePlayer player, String configPath) {
        super(name, game, screen, world, player, configPath);
    }

    public void setup(Vector2 position, Array<PolygonShape> shapes, String category, String mask, String texturePath) {
        //Body and fixture definition
        BodyDef bodyDef = new BodyDef();
        // One definition serves every shape; Box2D copies its values into each fixture as it is
        // created, so changing it afterwards doesn't alter earlier fixtures.
        FixtureDef fixtureDef = new FixtureDef();

        //Setup
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(position);

        // A pooled body is reset to static type at the given position; without one a new body is
        // created.
        body = WorldManager.instance().takeStaticBody();

        if (body == null) {
            body = world.createBody(bodyDef);
        } else {
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0);
        }

        for (PolygonShape shape : shapes) {
            //set shape property
            fixtureDef.shape = shape;

            //set filter property
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(category);
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(mask);

            Fixture fixture = body.createFixture(fixtureDef);
            fixture.setUserData(this);
        }

        // The texture is loaded here rather than through AssetsManager, which is why destroy
        // disposes it.
        this.sprite = new Sprite(new Texture(Gdx.files.internal(texturePath)));

        sprite.setOrigin((sprite.getWidth() / 2) / 100f, (sprite.getHeight() / 2) / 100f);
        // Bounds are offset by half the size so the sprite's centre sits on position; a 300 by 100
        // pixel image at (5, 2) spans 3.5 to 6.5 across and 1.5 to 2.5 up.
        sprite.setBounds(position.x - (sprite.getWidth() / 2) / 100f,
                position.y - (sprite.getHeight() / 2) / 100f,
                sprite.getWidth() / 100f,
                sprite.getHeight() / 100f);
    }

    @Override
    public void render(float delta) {
        this.sprite.draw(this.game.batch);
    }

    @Override
    public void destroy() {
        sprite.getTexture().dispose();
        WorldManager.instance().returnStaticBody(body);
    }

    @Override
    public Body getBody() {
        return this.body;
    }

    @Override
    public Sprite getSprite() {
        return this.sprite;
    }

    /**
     * The island never moves, so there is no state to reset.
     */
    @Override
    public void replay() {

    }
}
