/*
 * Builds a static Box2D landing target from map polygons, draws it with an optional bobbing sign
 * and an item, and fills a progress bar while the rocket stays landed on it. setup must run before
 * render. It takes a pooled static body from WorldManager, or creates one, and adds one fixture
 * per shape returned by TMXUtility. It then places the sprite, bar, item and sign by rotating
 * offsets about the body position. rocketLanded switches render from sign and item to the bar; a
 * full bar resets through replay and reports obstacleDefeated to the listener.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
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
import id.mainno.snakeadventure.entities.ProgressBarType1;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.FixtureBitUtility;
import id.mainno.snakeadventure.utilities.TMXUtility;
import id.mainno.snakeadventure.utilities.Utility;

public class Target extends BaseObstacle {

    // FIELD
    private Body body;
    private Sprite sprite;
    private Sprite sign;
    private Sprite item;

    private ProgressBarType1 progress;

    /**
     * Set only through rocketLanded and replay; decides whether render draws the bar or the sign
     * and item.
     */
    private boolean targetLanded = false;

    /**
     * Set in setup to the bar's range divided by 3, so from zero the bar fills after three seconds
     * of accumulated delta.
     */
    private float progressSpeed = 0;
    private float progressValue = 0;
    private boolean progressStarted = false;

    private boolean hasItemPath = false;
    private boolean hasSignPath = false;

    /**
     * timer ping-pongs between about 0 and duration, and flag (+1 or -1) is its current direction;
     * distance is the sign's largest offset in world units.
     */
    private float timer = 0;
    private float duration = 0.5f;
    private float distance = 0.5f;
    private float flag = 1;

    /**
     * Rest position of the sign, recorded at the end of setup and used as the base of each bobbing
     * frame.
     */
    private float initX = 0;
    private float initY = 0;
    private float x;
    private float y;
    private float angle = 0;

    // CONSTRUCTOR
    public Target(String id, Game game, BaseScreen screen, World world, BasePlayer player, String shape) {
        super(id, game, screen, world, player, shape);
    }

    // SETUP
    public void setup(Vector2 position, Array<PolygonMapObject> shapes, String fixtureCategoryBits, String fixtureMaskBits, String texturePath, float angle, String itemTexturePath, String signTexturePath) {
        this.angle = angle;

        BodyDef bDef = new BodyDef();
        FixtureDef fDef = new FixtureDef();

        // BodyDef
        bDef.type = BodyDef.BodyType.StaticBody;
        bDef.position.set(position);
        // Box2D takes radians while the map angle and the sprite rotations below use degrees.
        bDef.angle = MathUtils.degreesToRadians * angle;

        // Body
        body = WorldManager.instance().takeStaticBody();

        // An empty pool yields null, so a new body is created; otherwise the reused body is given
        // this target's type and transform.
        if(body == null) {
            body = world.createBody(bDef);
        }
        else {
            body.setType(bDef.type);
            body.setTransform(bDef.position, bDef.angle);
        }

        // Fixture
        float[] targetShapeBounds = null;
        Array<MapObject> mapObjects = new Array<MapObject>();

        int bitIndex = 0;
        int targetShapeIndex = 0;
        for(PolygonMapObject mapObject: shapes) {
            mapObjects.add(mapObject);
            // Objects without the property are skipped; the value goes through toString, so both a
            // Boolean and the text "true" mark the shape. If several are marked, the last one
            // wins, and if none is, index 0 stays the target shape.
            if(mapObject.getProperties().get("isTargetShape") != null) {
                if(Boolean.valueOf(mapObject.getProperties().get("isTargetShape").toString())) {
                    targetShapeIndex = bitIndex;
                }
            }
            bitIndex++;
        }

        // The loop below matches targetShapeIndex by position in this array.
        Array<PolygonShape> fixtureShapes = TMXUtility.normalizeCompositeShape(mapObjects, false);

        bitIndex = 0;
        for(PolygonShape fixtureShape: fixtureShapes) {
            fDef.shape = fixtureShape;

            // Only the target shape gets the caller's filter bits; every other shape acts as
            // ground that collides with the rocket parts and obstacles.
            if (bitIndex == targetShapeIndex) {
                fDef.filter.categoryBits = FixtureBitUtility.getBitType(fixtureCategoryBits);
                fDef.filter.maskBits = FixtureBitUtility.getBitType(fixtureMaskBits);
            }
            else {
                fDef.filter.categoryBits = FixtureBitUtility.getBitType("BIT_GROUND");
                fDef.filter.maskBits = FixtureBitUtility.getBitType("BIT_ROCKET,BIT_ROCKET_FOOT,BIT_ROCKET_BODY,BIT_ROCKET_HIT_CONSTRAINT,BIT_OBSTACLE");
            }

            fDef.friction = 1f;

            Fixture fixture = body.createFixture(fDef);
            // Whatever later reads this fixture's user data gets this obstacle.
            fixture.setUserData(this);

            bitIndex++;
        }

        // Bounds
        targetShapeBounds = TMXUtility.getBounds(fixtureShapes);

        // Sprite
        Texture texture = AssetsManager.instance(game).asset().get(texturePath, Texture.class);
        sprite = new Sprite(texture);
        // Origin at the bottom-left means the rotation below pivots on the body position; dividing
        // pixels by 100 gives world units, so a 200 px texture is 2 units wide.
        sprite.setOrigin(0,0);
        sprite.setBounds(position.x, position.y, sprite.getWidth() / 100f, sprite.getHeight() / 100f);

        sprite.setRotation(angle);

        Texture progressBackground = AssetsManager.instance(game).asset().get("graphics/level-progress-bg.png", Texture.class);
        Vector2 rotatedSpritePosition = new Vector2();
        // Unrotated bar offset: centred across the sprite width, and below the height taken from
        // the bounds by twice the bar height. positionAfterRotation writes its result into
        // rotatedSpritePosition, which is then added to the body position.
        Vector2 spritePosition = new Vector2(
                body.getPosition().x + sprite.getWidth() / 2 - progressBackground.getWidth() / 100f / 2,
                (body.getPosition().y + targetShapeBounds[5] / 100f - progressBackground.getHeight() * 2 / 100f));

        Utility.positionAfterRotation(body.getPosition().x, body.getPosition().y, spritePosition.x, spritePosition.y, body.getAngle(), rotatedSpritePosition);

        // Progress
        progressSpeed = (progress = new ProgressBarType1(game.batch, body.getPosition().x + rotatedSpritePosition.x , body.getPosition().y + rotatedSpritePosition.y, 0f, 100f, progressBackground, AssetsManager.instance(game).asset().get("graphics/level-progress-fg.png", Texture.class))).getRange() / 3f;
        progress.setRotation(angle);

        // Item
        if(itemTexturePath != null) {
            hasItemPath = true;
            texture = AssetsManager.instance(game).asset().get(itemTexturePath, Texture.class);
            item = new Sprite(texture);
            item.setOrigin(0, 0);
            item.setBounds(body.getPosition().x + sprite.getWidth() / 2 - texture.getWidth() / 2 / 100f, body.getPosition().y + sprite.getHeight() - texture.getHeight() / 4 / 100f, item.getWidth() / 100f, item.getHeight() / 100f);
            // The same output vector is reused, so the bar position computed earlier is no longer
            // held in it.
            Utility.positionAfterRotation(body.getPosition().x, body.getPosition().y, item.getX(), item.getY(), body.getAngle(), rotatedSpritePosition);
            item.setPosition(body.getPosition().x + rotatedSpritePosition.x, body.getPosition().y + rotatedSpritePosition.y);
            item.setRotation(angle);
        }

        // Sign
        if(signTexturePath != null) {
            hasSignPath = true;
            texture = AssetsManager.instance(game).asset().get(signTexturePath, Texture.class);
            // Sizes come from the texture's pixel size; the sign starts at the top of the sprite,
            // centred across it.
            sign = new Sprite(AssetsManager.instance(game).asset().get(signTexturePath, Texture.class));
            sign.setOrigin(0, 0);
            sign.setBounds(body.getPosition().x + sprite.getWidth() / 2 - texture.getWidth() / 2 / 100f, body.getPosition().y + sprite.getHeight(), texture.getWidth() / 100f, texture.getHeight() / 100f);
            Utility.positionAfterRotation(body.getPosition().x, body.getPosition().y, sign.getX(), sign.getY(), body.getAngle(), rotatedSpritePosition);
            sign.setPosition(body.getPosition().x + rotatedSpritePosition.x, body.getPosition().y + rotatedSpritePosition.y);
            sign.setRotation(angle);

            initY = sign.getY();
            initX = sign.getX();
        }
    }

    // @OVERRIDE
    @Override
    public void render(float delta) {
        sprite.draw(game.batch);

        if(targetLanded) {
            progress.render();

            // While paused the bar is still drawn but its value stops advancing.
            if(!pause) {
                drawProgressForeground(delta);
            }
        }

        if(!targetLanded) {
            if(hasSignPath) {
                // Uses the frame time from Gdx.graphics instead of delta and ignores pause, so the
                // sign keeps moving while paused.
                timer += flag * Gdx.graphics.getDeltaTime();

                // With duration 0.5, timer climbs until it passes 0.5, flag becomes -1, timer
                // falls until it goes below 0, and flag turns back to 1.
                if ((flag == 1 && timer > duration) || (flag == -1 && timer < 0)) {
                    flag *= -1;
                }

                // The offset runs along the body's up direction (angle plus 90 degrees). At angle
                // 0, sin gives 1 and cos gives 0, so the sign rises straight up by as much as 0.5
                // units.
                y = initY + distance * Interpolation.linear.apply(timer / duration) * (float) Math.sin(body.getAngle() + MathUtils.HALF_PI);
                x = initX + distance * Interpolation.linear.apply(timer / duration) * (float) Math.cos(body.getAngle() + MathUtils.HALF_PI);
                sign.setY(y);
                sign.setX(x);

                sign.draw(game.batch);
            }

            if(hasItemPath) {
                item.draw(game.batch);
            }
        }
    }

    @Override
    public void replay() {
        // Called when the bar completes, so the rocket has to report a new landing before the bar
        // fills again.
        targetLanded = false;
        progressValue = 0;
    }

    @Override
    public void destroy() {
        // The body goes back to the pool, where a later setup can take it again.
        WorldManager.instance().returnStaticBody(body);
    }

    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public Sprite getSprite() {
        return sprite;
    }

    // Specific
    public void rocketLanded(boolean landed) {
        targetLanded = landed;
        // Leaving the target discards the progress, so the fill must be one unbroken landing.
        if(!targetLanded) {
            progressValue = 0;
        }
    }

    // Drawer
    private void drawProgressForeground(float delta) {
        // With a range of 100, progressSpeed is about 33.3, so at 60 frames per second each frame
        // adds about 0.56, and the bar is full after about 180 frames.
        progressValue += (delta * progressSpeed);
        progress.setValue(progressValue);

        if(progressValue >= progress.getRange()) {
            // Resetting first clears targetLanded, so the listener is notified once per completed
            // fill rather than on every later frame.
            replay();

            // Defeated
            if (listener != null) {
                listener.obstacleDefeated(id);
            }
        }
    }
}
