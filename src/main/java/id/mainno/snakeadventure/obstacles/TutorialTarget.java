/*
 * Tutorial target built from sensor fixtures. Each frame it checks whether the player's sprite box
 * lies wholly inside its own sprite box, and it fills a progress bar while that holds. setup takes
 * a pooled static body, or creates one, centres the sprite on it and places the bar below the
 * sprite. render checks containment only after startMonitorTarget. When the bar is full,
 * stopMonitorTarget ends the checks and hides the bar, and the listener receives obstacleDefeated.
 */
package id.mainno.snakeadventure.obstacles;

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
import id.mainno.snakeadventure.entities.ProgressBarType1;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.FixtureBitUtility;

public class TutorialTarget extends BaseObstacle {

    // FIELD
    private Body body;
    private Sprite sprite;

    private ProgressBarType1 progress;

    private boolean active = false;
    private boolean shouldMonitorTarget = false;
    /**
     * Recomputed by every monitorTarget call; gates drawing and filling of the bar.
     */
    private boolean targetInside = false;

    private float progressSpeed = 0;
    private float progressValue = 0;
    /**
     * Marks that the player is already inside, so progress is zeroed only on entry.
     */
    private boolean progressStarted = false;

    // CONSTRUCTOR
    public TutorialTarget(String id, Game game, BaseScreen screen, World world, BasePlayer player, String shape) {
        super(id, game, screen, world, player, shape);
    }

    // SETUP
    public void setup(Vector2 position, Array<PolygonShape> shapes, String fixtureCategoryBits, String fixtureMaskBits, String texturePath) {
        BodyDef bDef = new BodyDef();
        FixtureDef fDef = new FixtureDef();

        // BodyDef
        bDef.type = BodyDef.BodyType.StaticBody;
        bDef.position.set(position);

        // Body
        body = WorldManager.instance().takeStaticBody();

        if(body == null) {
            body = world.createBody(bDef);
        }
        else {
            body.setType(bDef.type);
            // This target is never rotated, so a reused body always gets angle 0.
            body.setTransform(bDef.position, 0);
        }

        // Fixture
        for(PolygonShape shape: shapes) {
            fDef.shape = shape;
            fDef.filter.categoryBits = FixtureBitUtility.getBitType(fixtureCategoryBits);
            fDef.filter.maskBits = FixtureBitUtility.getBitType(fixtureMaskBits);
            // Sensors report contacts but produce no collision response.
            fDef.isSensor = true;

            Fixture fixture = body.createFixture(fDef);
            fixture.setUserData(this);
        }

        // Sprite
        sprite = new Sprite(AssetsManager.instance(game).asset().get(texturePath, Texture.class));
        // Origin and bounds both centre the sprite on the body position.
        sprite.setOrigin(sprite.getWidth() / 100f / 2, sprite.getHeight() / 100f / 2);
        sprite.setBounds(body.getPosition().x - sprite.getWidth() / 100f / 2, body.getPosition().y - sprite.getHeight() / 100f / 2, sprite.getWidth() / 100f, sprite.getHeight() / 100f);

        // Progress
        Texture progressBackground = AssetsManager.instance(game).asset().get("graphics/level-progress-bg.png", Texture.class);
        // The bar sits centred under the sprite, two bar heights below its bottom edge;
        // progressSpeed is the range divided by 3.
        progressSpeed = (progress = new ProgressBarType1(game.batch, sprite.getX() + sprite.getWidth() / 2 - progressBackground.getWidth() / 100f / 2, sprite.getY() - progressBackground.getHeight() * 2 / 100f, 0f, 100f, progressBackground, AssetsManager.instance(game).asset().get("graphics/level-progress-fg.png", Texture.class))).getRange() / 3f;
    }

    // @OVERRIDE
    @Override
    public void render(float delta) {
        sprite.draw(game.batch);

        // Runs before the bar code so that targetInside reflects this frame.
        if(shouldMonitorTarget) {
            monitorTarget();
        }

        if(targetInside) {
            progress.render();
            drawProgressForeground(delta);
        }
    }

    @Override
    public void replay() {
        progressStarted = false;
        progressValue = 0;
    }

    @Override
    public void destroy() {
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
    public void setActive(boolean active) {
        this.active = active;
        // An inactive body takes no part in the physics simulation.
        body.setActive(active);
    }

    // Monitor Target
    public void startMonitorTarget() {
        shouldMonitorTarget = true;
    }

    public void stopMonitorTarget() {
        shouldMonitorTarget = false;
        // Clearing targetInside hides the bar at once.
        targetInside = false;
    }

    // Monitor Target
    private void monitorTarget() {
        targetInside = false;

        // Treats the player's body position as the bottom-left of its sprite; the comparisons are
        // strict, so touching an edge counts as outside. Example: body at (5,5) with a 2x2 sprite
        // spans 4 to 6, and a 1x1 player at (4.5,4.5) spans 4.5 to 5.5, so it is inside.
        if(body.getPosition().x - sprite.getWidth() / 2 < player.body.getPosition().x &&
                body.getPosition().x + sprite.getWidth() / 2 > player.body.getPosition().x + player.sprite.getWidth() &&
                body.getPosition().y - sprite.getHeight() / 2 < player.body.getPosition().y &&
                body.getPosition().y + sprite.getHeight() / 2 > player.body.getPosition().y + player.sprite.getHeight()) {
            targetInside = true;
        }

        // Progress restarts from zero on each entry; leaving only clears the flag and keeps the
        // value until the next entry.
        if(targetInside && !progressStarted) {
            progressStarted = true;
            progressValue = 0;
        }
        else if(!targetInside){
            progressStarted = false;
        }
    }

    // Drawer
    private void drawProgressForeground(float delta) {
        progressValue += (delta * progressSpeed);
        progress.setValue(progressValue);

        if(progressValue >= progress.getRange()) {
            // Stops further containment checks and hides the bar before the listener is notified.
            stopMonitorTarget();

            // Defeated
            if (listener != null) {
                listener.obstacleDefeated(id);
            }
        }
    }
}
