/*
 * Keeps a ring of obstacles orbiting a fixed centre point and looks after them for their whole
 * life. setup copies randomly chosen sub-obstacle templates, has a temporary ObstacleManager build
 * them, and spaces them evenly around the circle. render then advances each item's angle every
 * frame, moves it along the ring and draws it. Items that report themselves inactive move to a
 * separate list and leave an explosion effect behind, and replay puts them back on the ring with
 * fresh angles. The loop counter loopI is a field shared by render, destroy and replay.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.google.gson.Gson;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstacle;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.interfaces.ChainItem;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.MapManager;
import id.mainno.snakeadventure.managers.ObstacleManager;
import id.mainno.snakeadventure.managers.ParticleEffectManager;
import id.mainno.snakeadventure.models.Obstacle;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Chain extends BaseObstacle {
    private float x, y, radius;
    /**
     * Spacing between items in degrees, from 360 integer-divided by the item count, so 6 items
     * give 60 and 7 give 51.
     */
    private float angle;
    private int loopI;
    /**
     * Angular speed in radians per second, converted from the degrees given to setup and added to
     * each item's angle scaled by dt.
     */
    private float travelSpeed;
    private final Vector2 newPos = new Vector2();
    /**
     * flipAngle becomes PI when the speed is negative and is passed to every rotateChainItem call;
     * otherwise it stays 0.
     */
    private float tmpAngle = 0f, flipAngle = 0f;
    /**
     * Running explosions drawn by render; each one is freed back to its pool when it completes or
     * on destroy.
     */
    private Array<ParticleEffectPool.PooledEffect> explosionEffects;

    /**
     * Items still orbiting; render moves inactive ones from here into deactivatedItems, and replay
     * moves them back.
     */
    private Array<ChainItem> chainItems;
    private Array<ChainItem> deactivatedItems;
    /**
     * Map data handed straight to ObstacleManager.setupFromWaved when the items are built.
     */
    Map<String, Array<PolygonShape>> mapObstaclesShape;
    Map<String, Array<PolygonMapObject>> specialMapObject;
    Map<String, Map<String, Vector2>> objectOrigins;
    Map<String, Array<Vector2>> pins;
    MapManager mapManager;
    /**
     * Pool name and asset path of the explosion effect used by createExplosion.
     */
    protected String particleEffectName, particleEffectPath;

    public Chain(String id, Game game, BaseScreen screen, World world, BasePlayer player, String categoryName, MapManager mapManager,
                 Map<String, Array<PolygonShape>> mapObstaclesShape, Map<String, Array<PolygonMapObject>> specialMapObject,
                 Map<String, Map<String, Vector2>> objectOrigins, Map<String, Array<Vector2>> pins) {
        super(id, game, screen, world, player, categoryName);
        this.mapManager = mapManager;
        this.mapObstaclesShape = mapObstaclesShape;
        this.specialMapObject = specialMapObject;
        this.objectOrigins = objectOrigins;
        this.pins = pins;
        chainItems = new Array<>();
        deactivatedItems = new Array<>();
        explosionEffects = new Array<>();
    }

    /**
     * Builds numberOfItem items around the centre (x, y). numberOfItem must be positive, because
     * 360 / 0 throws ArithmeticException. radius is the spacing between neighbours along the
     * circle, not the ring radius itself.
     */
    public void setup(Obstacle obstacle, float x, float y, int numberOfItem, float angularSpeed, float radius) {
        this.x = x;
        this.y = y;
        this.travelSpeed = angularSpeed * MathUtils.degreesToRadians;
        this.angle = 360 / numberOfItem;
        if (angularSpeed < 0) {
            flipAngle = MathUtils.PI;
        }

        Random random = new Random();

        Gson gson = new Gson();
        Map<String, Obstacle> specObstacleType = new HashMap<>();
        Map<String, Map<String, Array<Obstacle>>> newObstacles = new HashMap<>();
        for (int i = 0; i < numberOfItem; ++i) {
            // Picks one template at random for each slot, so the same sub-obstacle type can appear
            // several times.
            Obstacle specObstacle = obstacle.getSubObstacles()[random.nextInt(obstacle.getSubObstacles().length)];
            // A Gson round trip makes an independent copy, so the id and spawn point set below
            // never touch the shared template.
            String json = gson.toJson(specObstacle, Obstacle.class);
            Obstacle saveSpecObstacle = gson.fromJson(json, Obstacle.class);
            // Keeps one template per TMX type; a repeated type overwrites the same key.
            specObstacleType.put(specObstacle.getTmxObjectType(), specObstacle);

            // Groups the copies by obstacle class and then by TMX type, which is the nested shape
            // setupFromWaved takes.
            if (newObstacles.get(saveSpecObstacle.getObstacleClass()) == null) {
                newObstacles.put(saveSpecObstacle.getObstacleClass(), new HashMap<>());
            }

            if (newObstacles.get(saveSpecObstacle.getObstacleClass()).get(saveSpecObstacle.getTmxObjectType()) == null) {
                newObstacles.get(saveSpecObstacle.getObstacleClass()).put(saveSpecObstacle.getTmxObjectType(), new Array<>());
            }

            // The id is the current time in milliseconds with the index appended as text, e.g.
            // 5000 and 3 give "50003", so copies made in one call differ by their suffix.
            saveSpecObstacle.setId("" + System.currentTimeMillis() + i);
            // Spawn coordinates are in pixels at 100 per world unit, so every item starts at the
            // centre.
            saveSpecObstacle.setSpawnX(x * 100f);
            saveSpecObstacle.setSpawnY(y * 100f);
            newObstacles.get(saveSpecObstacle.getObstacleClass()).get(saveSpecObstacle.getTmxObjectType()).add(saveSpecObstacle);
        }

        if (newObstacles.size() > 0) {
            // A short-lived manager builds the items; only its map of obstacles is used
            // afterwards.
            ObstacleManager agent = new ObstacleManager(game, screen, world, mapManager);

            // Setup obstacles
            Obstacle[] objs = new Obstacle[specObstacleType.size()];
            specObstacleType.values().toArray(objs);
            Gdx.app.log("chain", "setup from waved");
            agent.setupFromWaved(player, objs, newObstacles, mapObstaclesShape, specialMapObject, objectOrigins, pins);
            int i = 0;
            for (BaseObstacle newObstacle : agent.getObstacles().values()) {
                // Every built obstacle must implement ChainItem, or this cast throws.
                ChainItem chainItem = (ChainItem) newObstacle;
                // Start angles follow the map's iteration order (0, angle, 2 × angle, and so on)
                // and are converted to radians.
                chainItem.setChainItemAngle(((i++) * angle) * MathUtils.degreesToRadians);
                chainItems.add(chainItem);
            }
            // After the manager's map is emptied, the items are reached only through this chain's
            // lists.
            agent.getObstacles().clear();
            newObstacles.clear();
        }

        // Turns the spacing into a ring radius: the circumference is spacing × 360 / angle,
        // divided by 2 × 3.14. With spacing 2 and 6 items, 2 × 360 / 60 = 12, and 12 / 6.28 ≈
        // 1.91.
        this.radius = (radius * 360) / angle / 3.14f / 2f;
    }

    /**
     * The chain has no body or sprite of its own; only its items do.
     */
    @Override
    public Body getBody() {
        return null;
    }

    @Override
    public Sprite getSprite() {
        return null;
    }

    @Override
    public void render(float dt) {
        // Walks backwards so that removeIndex does not shift items still waiting to be visited.
        for (loopI = chainItems.size - 1; loopI >= 0; --loopI) {
            if (chainItems.get(loopI).isChainItemActive()) {
                // Advances by travelSpeed × dt radians; for example, 90° per second at dt 0.016
                // adds about 0.025.
                chainItems.get(loopI).setChainItemAngle(chainItems.get(loopI).getChainItemAngle() + travelSpeed * dt);
                chainItems.get(loopI).rotateChainItem(x, y, radius, chainItems.get(loopI).getChainItemAngle(), flipAngle);
                ((BaseObstacle) chainItems.get(loopI)).render(dt);
            } else {
                // Inactive items stop moving and drawing but are kept for replay and destroy.
                ChainItem deactivatedChainItem = chainItems.removeIndex(loopI);
                this.deactivatedItems.add(deactivatedChainItem);
                BaseObstacle item = (BaseObstacle) deactivatedChainItem;
                // The explosion starts at the item's body position, so each item needs a body at
                // this point.
                createExplosion(item.getBody().getPosition().x, item.getBody().getPosition().y);
            }
        }

        // Also walks backwards so completed effects can be removed in place after free returns
        // them to their pool.
        for (loopI = explosionEffects.size - 1; loopI >= 0; --loopI) {
            explosionEffects.get(loopI).draw(game.batch, dt);

            if (explosionEffects.get(loopI).isComplete()) {
                explosionEffects.get(loopI).free();
                explosionEffects.removeIndex(loopI);
            }
        }
    }

    @Override
    public void destroy() {
        // Frees the pooled effects first, then destroys the items in both the active and the
        // deactivated lists.
        for (int i = 0; i < explosionEffects.size; ++i) {
            explosionEffects.get(i).free();
        }
        explosionEffects.clear();

        for (loopI = 0; loopI < chainItems.size; ++loopI) {
            ((BaseObstacle) chainItems.get(loopI)).destroy();
        }

        for (loopI = 0; loopI < deactivatedItems.size; ++loopI) {
            ((BaseObstacle) deactivatedItems.get(loopI)).destroy();
        }
    }

    @Override
    public void replay() {
        // Restored items go after the survivors, and the loop below resets every angle by index,
        // so the ring starts evenly spaced from 0 again.
        this.chainItems.addAll(deactivatedItems);
        for (loopI = 0; loopI < this.chainItems.size; ++loopI) {
            this.chainItems.get(loopI).setChainItemAngle((loopI * angle) * MathUtils.degreesToRadians);
            ((BaseObstacle) this.chainItems.get(loopI)).replay();
        }
        this.deactivatedItems.clear();
    }

    /**
     * Takes an effect from the named pool. On the first miss it loads the asset, scales it by 0.01
     * to match the 100-pixels-per-unit scale, registers a pool for it and obtains an effect again.
     */
    private void createExplosion(float x, float y) {
        ParticleEffectPool.PooledEffect effect = ParticleEffectManager.instance().obtain(particleEffectName);
        if (effect == null) {
            ParticleEffect assetEffect = AssetsManager.instance(game).asset().get(particleEffectPath, ParticleEffect.class);
            assetEffect.scaleEffect(0.01f);
            ParticleEffectManager.instance().register(particleEffectName, assetEffect, 2, 5);
            effect = ParticleEffectManager.instance().obtain(particleEffectName);
        }
        effect.setPosition(x, y);
        effect.start();
        explosionEffects.add(effect);
    }
}
