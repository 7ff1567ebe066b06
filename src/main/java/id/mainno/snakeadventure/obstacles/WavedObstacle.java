/*
 * Spawns waves of obstacles copied from a template's sub-obstacles and recycles them through a
 * pool. setup stores the template and makes the first wave. render counts time, and each time the
 * interval passes it measures the visible part of the map, renders the live items and returns
 * finished ones to the pool; it starts another wave only if fewer than the template's maximum are
 * on screen. generateWave reuses pooled instances first and hands the rest to a fresh
 * ObstacleManager in one batch. replay sends every live item back to the pool and starts over, and
 * destroy releases items, textures and shapes.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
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
import id.mainno.snakeadventure.interfaces.WavedItem;
import id.mainno.snakeadventure.managers.MapManager;
import id.mainno.snakeadventure.managers.ObstacleManager;
import id.mainno.snakeadventure.models.Obstacle;
import id.mainno.snakeadventure.utilities.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class WavedObstacle extends BaseObstacle {
    /**
     * Seconds since the last wave check; reset to zero whenever it passes waveInterval and on
     * replay.
     */
    private float elapsed;
    private float waveInterval;
    private Obstacle obsTemplate;
    private int loopI;
    private BaseObstacle wavedItem;
    /**
     * Count of live items inside the viewport rectangle, rebuilt only on frames that check for a
     * new wave.
     */
    private int numberOfItemInScreen = 0;
    private boolean generateWave = false;
    /**
     * Idle items keyed first by obstacle class name, then by tmxObjectType; each stack is created
     * on first use in generateWave.
     */
    private Map<String, Map<String, Stack<BaseObstacle>>> pool = new HashMap<>();
    /**
     * Items currently in play; render and replay walk it backwards so removeIndex does not skip
     * the next element.
     */
    private Array<BaseObstacle> wavedItems = new Array<>();
    private Random random = new Random();

    MapManager mapManager;
    Map<String, Array<PolygonShape>> mapObstaclesShape;
    Map<String, Array<PolygonMapObject>> specialMapObject;
    Map<String, Map<String, Vector2>> objectOrigins;
    Map<String, Array<Vector2>> pins;

    private Gson json;
    private Vector2 viewportMinPos;
    private Vector2 viewportMaxPos;
    private float zoom;

    Sprite sBL;
    Sprite sTR;

    public WavedObstacle(String obstacleClass, Game game, BaseScreen screen, World world, BasePlayer player, String tmxObjectType, MapManager mapManager, Map<String, Array<PolygonShape>> mapObstaclesShape, Map<String, Array<PolygonMapObject>> specialMapObject, Map<String, Map<String, Vector2>> objectOrigins, Map<String, Array<Vector2>> pins) {
        super(obstacleClass, game, screen, world, player, tmxObjectType);
        this.mapManager = mapManager;
        this.mapObstaclesShape = mapObstaclesShape;
        this.specialMapObject = specialMapObject;
        this.objectOrigins = objectOrigins;
        this.pins = pins;
        json = new Gson();
        viewportMinPos = new Vector2();
        viewportMaxPos = new Vector2();

        zoom = mapManager.getZoomLevel();

        // Each sprite loads its own Texture, which destroy disposes; its size is the image size
        // divided by 100.
        sBL = new Sprite(new Texture(Gdx.files.internal("image-base/testBL.png")));
        sBL.setBounds(200 / 10f, 150 / 10f, sBL.getWidth() / 100, sBL.getHeight() / 100);

        sTR = new Sprite(new Texture(Gdx.files.internal("image-base/testTR.png")));
        sTR.setBounds(200 / 10f, 150 / 10f, sTR.getWidth() / 100, sTR.getHeight() / 100);
    }

    /**
     * Only obsTemplate is used; posX and posY are ignored.
     *
     * @param obsTemplate
     * @param posX
     * @param posY
     */
    public void setup(Obstacle obsTemplate, float posX, float posY) {
        // generateWave reads obsTemplate, so the template must be set first; the first wave starts
        // right away rather than after one interval.
        this.obsTemplate = obsTemplate;
        generateWave();
    }

    @Override
    public void render(float delta) {
        elapsed += delta;

        // Each check resets elapsed and the on-screen count, then computes the visible rectangle
        // in world units: camera centre plus or minus half the world size times zoom, clamped to
        // the map's size divided by 100.
        if(elapsed > waveInterval) {
            generateWave = true;
            elapsed = 0;
            numberOfItemInScreen = 0;
            // Example: camera x 10, world width 8 and zoom 1 give 6 to 14; a camera at x 2 gives
            // -2, which is clamped to 0.
            viewportMinPos.x = MathUtils.clamp(mapManager.getViewport().getCamera().position.x - ((mapManager.getViewport().getWorldWidth() / 2f) * zoom), 0, mapManager.width() / 100f);
            viewportMinPos.y = MathUtils.clamp(mapManager.getViewport().getCamera().position.y - ((mapManager.getViewport().getWorldHeight() / 2f) * zoom), 0, mapManager.height() / 100f);
            viewportMaxPos.x = MathUtils.clamp(mapManager.getViewport().getCamera().position.x + ((mapManager.getViewport().getWorldWidth() / 2f) * zoom), 0, mapManager.width() / 100f);
            viewportMaxPos.y = MathUtils.clamp(mapManager.getViewport().getCamera().position.y + ((mapManager.getViewport().getWorldHeight() / 2f) * zoom), 0, mapManager.height() / 100f);
        }

        for(loopI = wavedItems.size-1; loopI >= 0; loopI--) {
            wavedItem = (BaseObstacle) wavedItems.get(loopI);
            // Finished items go back to the stack for their simple class name and tmxObjectType,
            // so those must match the obstacleClass keys generateWave used, or the lookup finds no
            // stack.
            if(((WavedItem) wavedItem).isReadyReturnToWavedPool()) {
                pool.get(wavedItem.getClass().getSimpleName()).get(wavedItem.tmxObjectType).push(wavedItems.removeIndex(loopI));
            }else{
                wavedItem.render(delta);
                if(generateWave && isItemInScreen(wavedItem)) {
                    numberOfItemInScreen++;
                }
            }
        }

        if(generateWave) {
            // Items outside the viewport are not counted, so a wave is added only when fewer than
            // the maximum remain visible; generateWave also draws a new interval.
            if(numberOfItemInScreen < obsTemplate.getMaxWaveItemInScreen()) {
                generateWave();
            }
            generateWave = false;
        }

        // Marks the corners of the last computed rectangle; the top-right sprite is offset by its
        // own size so it sits inside.
        sBL.setPosition(viewportMinPos.x, viewportMinPos.y);
        sTR.setPosition(viewportMaxPos.x - sTR.getWidth(), viewportMaxPos.y - sTR.getHeight());
        sBL.draw(game.batch);
        sTR.draw(game.batch);
    }

    /**
     * Strict comparisons: a body exactly on an edge counts as off screen.
     */
    private boolean isItemInScreen(BaseObstacle bo) {
        return          bo.getBody().getPosition().x > viewportMinPos.x
                &&      bo.getBody().getPosition().x < viewportMaxPos.x
                &&      bo.getBody().getPosition().y > viewportMinPos.y
                &&      bo.getBody().getPosition().y < viewportMaxPos.y;
    }

    @Override
    public void destroy() {
        // Active and pooled items are both destroyed, since pooled ones still exist; the shapes in
        // mapObstaclesShape are disposed here too, so they must not be used after this call.
        for(loopI = 0; loopI < wavedItems.size; loopI++) {
                wavedItem = (BaseObstacle) wavedItems.get(loopI);
                wavedItem.destroy();
        }
        wavedItems.clear();

        for(String key0 : pool.keySet()) {
            for(String key1 : pool.get(key0).keySet()) {
                for(BaseObstacle bo : pool.get(key0).get(key1)) {
                    bo.destroy();
                }
            }
        }

        pool.clear();
        sBL.getTexture().dispose();
        sTR.getTexture().dispose();

        for(Array<PolygonShape> psAr : mapObstaclesShape.values()) {
            for(PolygonShape ps: psAr) {
                ps.dispose();
            }
        }
    }

    @Override
    public void replay() {
        elapsed = 0;
        // Each item is deactivated before it is pooled so it can be set up again by a later wave.
        for(loopI = wavedItems.size-1; loopI >= 0; loopI--) {
            wavedItem = wavedItems.get(loopI);
            ((WavedItem)wavedItem).deactivateWaveItem();
            pool.get(wavedItem.getClass().getSimpleName()).get(wavedItem.tmxObjectType).push(wavedItems.removeIndex(loopI));
        }
        // A new wave is made immediately with elapsed at zero, as in setup.
        generateWave();
    }

    private void generateWave() {
        // The fixed interval is used unless both bounds are non-zero and max exceeds min; for min
        // 2 and max 5 the interval is a random float in that range, while min 0 keeps the fixed
        // value.
        waveInterval = obsTemplate.getSpawnInterval();
        if(obsTemplate.getSpawnIntervalMin() != 0 && obsTemplate.getSpawnIntervalMax() != 0 && obsTemplate.getSpawnIntervalMax() > obsTemplate.getSpawnIntervalMin()) {
            waveInterval = MathUtils.random(obsTemplate.getSpawnIntervalMin(), obsTemplate.getSpawnIntervalMax());
        }

        int spawnCount = obsTemplate.getSpawnCount();
        if(obsTemplate.getSpawnCountMin() != 0 && obsTemplate.getSpawnCountMax() != 0 && obsTemplate.getSpawnCountMax() > obsTemplate.getSpawnCountMin()) {
            // MathUtils.random with ints includes both ends, so min 1 and max 3 gives 1, 2 or 3
            // items.
            spawnCount = MathUtils.random(obsTemplate.getSpawnCountMin(), obsTemplate.getSpawnCountMax());
        }

        float spawnXMin = Utility.parseMapStringNumber(obsTemplate.getSpawnRelativeXmin(), mapManager, obsTemplate.getSpawnXmin());
        float spawnXMax = Utility.parseMapStringNumber(obsTemplate.getSpawnRelativeXmax(), mapManager, obsTemplate.getSpawnXmax());

        float spawnYMin = Utility.parseMapStringNumber(obsTemplate.getSpawnRelativeYmin(), mapManager, obsTemplate.getSpawnYmin());
        float spawnYMax = Utility.parseMapStringNumber(obsTemplate.getSpawnRelativeYmax(), mapManager, obsTemplate.getSpawnYmax());

        Obstacle ob = null;
        Obstacle obN = null;
        Map<String, Obstacle> obsMapToPool = new HashMap<>();
        Map<String, Map<String, Array<Obstacle>>> obsArMapToManager = new HashMap<>();
        for(int i = 0; i < spawnCount; i++) {
            // Every item gets its own point, drawn uniformly between the parsed bounds.
            float spawnX = MathUtils.random(spawnXMin, spawnXMax);
            float spawnY = MathUtils.random(spawnYMin, spawnYMax);

            // A sub-obstacle is picked at random, then copied through a Gson round trip so setting
            // the id and spawn point below changes only the copy, not the template.
            ob = obsTemplate.getSubObstacles()[random.nextInt(obsTemplate.getSubObstacles().length)];
            obN = json.fromJson(json.toJson(ob, Obstacle.class), Obstacle.class);

            if(pool.get(obN.getObstacleClass()) == null) pool.put(obN.getObstacleClass(), new HashMap<>());
            if (pool.get(obN.getObstacleClass()).get(obN.getTmxObjectType()) == null) pool.get(obN.getObstacleClass()).put(obN.getTmxObjectType(), new Stack<>());

            // Pooled instances are reused first and only repositioned; a new obstacle is described
            // for the manager only when the stack is empty.
            if(!pool.get(obN.getObstacleClass()).get(obN.getTmxObjectType()).isEmpty()) {
                wavedItem = pool.get(obN.getObstacleClass()).get(obN.getTmxObjectType()).pop();
                ((WavedItem) wavedItem).setupWavedItem(spawnX, spawnY);
                wavedItems.add(wavedItem);
            }else{
                // One template per tmxObjectType is kept for the manager; a later pick of the same
                // type replaces the earlier entry.
                obsMapToPool.put(ob.getTmxObjectType(), ob);

                if(obsArMapToManager.get(obN.getObstacleClass()) == null) obsArMapToManager.put(obN.getObstacleClass(), new HashMap<>());
                if (obsArMapToManager.get(obN.getObstacleClass()).get(obN.getTmxObjectType()) == null) obsArMapToManager.get(obN.getObstacleClass()).put(obN.getTmxObjectType(), new Array<>());

                // The id joins the current milliseconds and the loop index as text, so 1000 and 3
                // give "10003".
                obN.setId("" + System.currentTimeMillis() + i);
                obN.setSpawnX(spawnX);
                obN.setSpawnY(spawnY);
                obsArMapToManager.get(obN.getObstacleClass()).get(obN.getTmxObjectType()).add(obN);
            }
        }

        // All new items of a wave are built by one ObstacleManager; its obstacles are then moved
        // into wavedItems and its map cleared, so this class alone holds them.
        if(obsArMapToManager.size() > 0) {
            ObstacleManager obsMgr = new ObstacleManager(game, screen, world, mapManager);
            Obstacle[] ongPools = new Obstacle[obsMapToPool.size()];
            obsMapToPool.values().toArray(ongPools);
            obsMgr.setupFromWaved(player, ongPools, obsArMapToManager, mapObstaclesShape, specialMapObject, objectOrigins, pins);

            for(BaseObstacle item: obsMgr.getObstacles().values()) {
                wavedItems.add(item);
            }
            obsMgr.getObstacles().clear();
            obsArMapToManager.clear();
        }
    }

    /**
     * This container has no sprite or body of its own; only the spawned items have them, and
     * isItemInScreen reads their bodies.
     */
    @Override
    public Sprite getSprite() {
        return null;
    }

    @Override
    public Body getBody() {
        return null;
    }
}
