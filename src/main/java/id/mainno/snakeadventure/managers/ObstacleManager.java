/*
 * Builds the physics obstacles of a level and owns them until they are cleared. setup gets polygon
 * data in one of two ways: it parses the "obstacles" layer of the level's TMX shape file, or it
 * takes maps already parsed by a waved obstacle. It then walks the obstacle descriptors and
 * dispatches on each descriptor's obstacle class to a generate method. Most generators turn a
 * type's shapes into FixtureDefs that carry the descriptor's category and mask bits, then make one
 * obstacle per delegated spawn, scaling pixel spawn positions by 1/100. Each result goes into the
 * obstacles map, which render, pause, resume, replay and clear iterate. Bullet pools are shared
 * per bullet type in obstaclePools, and setup adds to both maps without emptying them first.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstacle;
import id.mainno.snakeadventure.baseObjects.BaseObstaclePool;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.interfaces.BaseManager;
import id.mainno.snakeadventure.models.Level;
import id.mainno.snakeadventure.models.Obstacle;
import id.mainno.snakeadventure.obstacles.AnimatedObstacle;
import id.mainno.snakeadventure.obstacles.BulletPool;
import id.mainno.snakeadventure.obstacles.Canon2;
import id.mainno.snakeadventure.obstacles.Chain;
import id.mainno.snakeadventure.obstacles.CollectableCoin;
import id.mainno.snakeadventure.obstacles.CollectableItem;
import id.mainno.snakeadventure.obstacles.CollectableKey;
import id.mainno.snakeadventure.obstacles.CollectableRefuel;
import id.mainno.snakeadventure.obstacles.CollectableRepair;
import id.mainno.snakeadventure.obstacles.CollectableStar;
import id.mainno.snakeadventure.obstacles.FallingLeave;
import id.mainno.snakeadventure.obstacles.Gate;
import id.mainno.snakeadventure.obstacles.Guillotine;
import id.mainno.snakeadventure.obstacles.Helicopter;
import id.mainno.snakeadventure.obstacles.HunterObstacle;
import id.mainno.snakeadventure.obstacles.LinearWavedItem;
import id.mainno.snakeadventure.obstacles.MovingPlatform;
import id.mainno.snakeadventure.obstacles.Path;
import id.mainno.snakeadventure.obstacles.Target;
import id.mainno.snakeadventure.obstacles.TutorialTarget;
import id.mainno.snakeadventure.obstacles.WavedObstacle;
import id.mainno.snakeadventure.utilities.FixtureBitUtility;
import id.mainno.snakeadventure.utilities.TMXUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements BaseManager, but init is empty, so all wiring happens through the constructor and
 * setup.
 */
public class ObstacleManager implements BaseManager {
    /**
     * Passed unchanged to the constructor of every obstacle built here, and used to reach the
     * AssetsManager for textures and atlases.
     */
    private Game game;
    private BaseScreen screen;
    private World world;
    private BasePlayer player;
    /**
     * Supplies the map width and height for waved obstacles and bullet pool bounds, and the
     * viewport camera for gates.
     */
    private MapManager mapManager;
    private Level level;
    /**
     * Holds the TMX shape map loaded by setup; clear disposes it and resets it to null.
     */
    private TiledMap obstaclesShapeDefinition;
    /**
     * Created once and reused by every setup that reads a TMX shape file.
     */
    private final TmxMapLoader mapLoader;
    /**
     * Keyed by spawn id, descriptor id or path group name. A put under an existing key replaces
     * the earlier entry, and clear destroys only the entries still in the map.
     */
    private Map<String, BaseObstacle> obstacles;
    /**
     * Keyed by the bullet's TMX object type, so cannons that use the same bullet type share one
     * pool.
     */
    private Map<String, BaseObstaclePool> obstaclePools;
    /**
     * Maps obstacle class to TMX object type to spawn descriptors. Every generator returns early
     * when its class has no entry here.
     */
    private Map<String, Map<String, Array<Obstacle>>> delegatedObjects;

    /**
     * Player and level are left unset here; setup supplies them before anything is built.
     */
    public ObstacleManager(Game game, BaseScreen screen, World world, MapManager mapManager) {
        this.game = game;
        this.screen = screen;
        this.world = world;
        this.mapManager = mapManager;
        this.mapLoader = new TmxMapLoader();
        this.obstacles = new HashMap<>();
        this.obstaclePools = new HashMap<>();
    }

    /**
     * Intentionally empty; the manager needs the constructor arguments and setup instead.
     */
    @Override
    public void init(Game game) {

    }

    /**
     * TMX path: shapes come from the level's obstacle TMX file, and the shapes made from it are
     * disposed when setup ends.
     */
    public void setup(Level level, BasePlayer player, Map<String, Map<String, Array<Obstacle>>> delegatedObjects) {
        this.setup(level, null, player, delegatedObjects, false, null, null, null, null);
    }

    /**
     * Waved path: reuses shape, object, origin and pin maps parsed elsewhere, and disposes none of
     * them at the end.
     */
    public void setupFromWaved(BasePlayer player, Obstacle[] obstacles, Map<String, Map<String, Array<Obstacle>>> delegatedObjects, Map<String, Array<PolygonShape>> polygonShapesByType, Map<String, Array<PolygonMapObject>> objectByType, Map<String, Map<String, Vector2>> originsByType, Map<String, Array<Vector2>> pinsByType) {
        this.setup(null, obstacles, player, delegatedObjects, true, polygonShapesByType, objectByType, originsByType, pinsByType);
    }

    /**
     * Stores level, player and delegatedObjects first; the generate methods read delegatedObjects
     * from the field rather than from a parameter.
     */
    public void setup(Level level, Obstacle[] obstacles, BasePlayer player, Map<String, Map<String, Array<Obstacle>>> delegatedObjects, boolean fromWaved, Map<String, Array<PolygonShape>> polygonShapesByType, Map<String, Array<PolygonMapObject>> objectByType, Map<String, Map<String, Vector2>> originsByType, Map<String, Array<Vector2>> pinsByType) {
        this.level = level;
        this.player = player;
        this.delegatedObjects = delegatedObjects;

        // Both branches below assign all four maps and localObstacles before the dispatch loop
        // reads them.
        Map<String, Array<Vector2>> pins;
        Map<String, Map<String, Vector2>> origins;
        Map<String, Array<PolygonMapObject>> objects;
        Obstacle[] localObstacles;
        Map<String, Array<PolygonShape>> polygonShapes = polygonShapesByType;
        // Collects, per type, the objects that are merged into composite PolygonShapes once the
        // whole layer has been read.
        Map<String, Array<MapObject>> pendingObjectsBuilder = new HashMap<>();

        Gdx.app.log("from waved", "" + fromWaved);

        if (!fromWaved) {
            polygonShapes = new HashMap<>();
            objects = new HashMap<>();
            origins = new HashMap<>();
            pins = new HashMap<>();

            // Returns before anything is built when the level has no shape file; level, player and
            // delegatedObjects are already stored.
            if (level.getObstaclesTMXPath() == null) return;
            // Kept in a field rather than a local so clear can dispose the loaded map later.
            this.obstaclesShapeDefinition = this.mapLoader.load(Gdx.files.internal(level.getObstaclesTMXPath()).toString());

            // Each typed object goes into exactly one bucket: origin, pin, raw object or pending
            // shape. Checks run in that order, so an object flagged both isOrigin and pin is
            // stored only as an origin.
            for (MapObject object : this.obstaclesShapeDefinition.getLayers().get("obstacles").getObjects()) {
                // Objects with no type property, or an empty one, are skipped entirely.
                if (object.getProperties().get("type") != null && !"".equals(object.getProperties().get("type"))) {
                    String type = object.getProperties().get("type").toString();

                    // Origins are keyed by type and then by the originFor value; for example, type
                    // "saw" with originFor "saw" at x 40, y 60 gives origins["saw"]["saw"] = (40,
                    // 60) in pixels. The flag, originFor, x and y must all be present, with the
                    // flag Boolean and x and y floats.
                    if (object.getProperties().get("isOrigin") != null && (boolean) object.getProperties().get("isOrigin")) {
                        if (origins.get(type) == null) {
                            origins.put(type, new HashMap<>());
                        }

                        origins.get(type).put(object.getProperties().get("originFor").toString(), new Vector2(
                                (float) object.getProperties().get("x"),
                                (float) object.getProperties().get("y")
                        ));
                        continue;
                    }

                    // Pins keep the order in which the layer lists them; generateHelicopter later
                    // reads the first pin of its type.
                    if (object.getProperties().get("pin") != null && (boolean) object.getProperties().get("pin")) {
                        if (pins.get(type) == null) {
                            pins.put(type, new Array<>());
                        }

                        pins.get(type).add(new Vector2(
                                (float) object.getProperties().get("x"),
                                (float) object.getProperties().get("y")
                        ));
                        continue;
                    }

                    // Objects flagged skipNormalize stay as raw map objects so generators can
                    // shift them to a new origin themselves. The cast requires them to be polygon
                    // objects.
                    if (object.getProperties().get("skipNormalize") != null && (boolean) object.getProperties().get("skipNormalize")) {
                        if (objects.get(type) == null) {
                            objects.put(type, new Array<>());
                        }

                        objects.get(type).add((PolygonMapObject) object);
                        continue;
                    }

                    if (pendingObjectsBuilder.get(type) == null) {
                        pendingObjectsBuilder.put(type, new Array<>());
                    }

                    pendingObjectsBuilder.get(type).add(object);
                }
            }

            // Only these pending groups end up in polygonShapes. Each type's objects are merged by
            // normalizeCompositeShape into one array of PolygonShapes.
            for (String type : pendingObjectsBuilder.keySet()) {
                polygonShapes.put(type, TMXUtility.normalizeCompositeShape(pendingObjectsBuilder.get(type)));
            }

            localObstacles = level.getObstacles();
        } else {
            // The caller's maps are used as they are, so the WavedObstacle and Canon branches
            // below remove entries from the caller's shape map.
            localObstacles = obstacles;
            polygonShapes = polygonShapesByType;
            objects = objectByType;
            origins = originsByType;
            pins = pinsByType;
        }

        // Dispatch is by exact class string. A class that matches no branch creates nothing and
        // raises no error.
        for (Obstacle obstacle : localObstacles) {
            // With delegated objects, one TutorialTarget is made per spawn of the descriptor's TMX
            // type; without them, a single target is placed at the descriptor's own spawn and
            // stored under the descriptor id.
            if (obstacle.getObstacleClass().equals("TutorialTarget")) {
                if (delegatedObjects != null && delegatedObjects.get(obstacle.getObstacleClass()) != null) {
                    String tmxObjectType = obstacle.getTmxObjectType();
                    // Requires an entry for tmxObjectType in this class's inner map, because the
                    // loop iterates the returned array directly.
                    for (Obstacle spawn : delegatedObjects.get(obstacle.getObstacleClass()).get(tmxObjectType)) {
                        TutorialTarget tutorialTarget = new TutorialTarget(
                                obstacle.getId(),
                                this.game,
                                this.screen,
                                this.world,
                                this.player,
                                tmxObjectType
                        );
                        // Spawn coordinates are divided by 100, so a spawn at (250, 400) is placed
                        // at (2.5, 4.0).
                        tutorialTarget.setup(
                                new Vector2(spawn.getSpawnX() / 100f, spawn.getSpawnY() / 100f),
                                polygonShapes.get(tmxObjectType),
                                obstacle.getCategoryBits(),
                                obstacle.getMaskBits(),
                                obstacle.getAssetName()
                        );
                        // Each spawn is stored under its own id, so every one is rendered and
                        // destroyed.
                        this.obstacles.put(spawn.getId(), tutorialTarget);
                    }
                } else {
                    TutorialTarget tutorialTarget = new TutorialTarget(
                            obstacle.getId(),
                            this.game,
                            this.screen,
                            this.world,
                            this.player,
                            obstacle.getTmxObjectType()
                    );
                    tutorialTarget.setup(
                            new Vector2(obstacle.getSpawnX() / 100f, obstacle.getSpawnY() / 100f),
                            polygonShapes.get(obstacle.getTmxObjectType()),
                            obstacle.getCategoryBits(),
                            obstacle.getMaskBits(),
                            obstacle.getAssetName()
                    );
                    this.obstacles.put(obstacle.getId(), tutorialTarget);
                }
            } else if (obstacle.getObstacleClass().equals("Target")) {
                // Target is given the raw polygon map objects of its type, not normalized shapes,
                // together with the spawn's angle and the descriptor's item and sign paths.
                String tmxObjectType = obstacle.getTmxObjectType();
                // Unlike TutorialTarget, a Target spawns only from delegated objects.
                if (delegatedObjects == null || delegatedObjects.get(obstacle.getObstacleClass()) == null) continue;
                for (Obstacle spawn : delegatedObjects.get(obstacle.getObstacleClass()).get(tmxObjectType)) {
                    Target target = new Target(
                            obstacle.getId(),
                            this.game,
                            this.screen,
                            this.world,
                            this.player,
                            tmxObjectType
                    );
                    target.setup(
                            new Vector2(spawn.getSpawnX() / 100f, spawn.getSpawnY() / 100f),
                            objects.get(tmxObjectType),
                            obstacle.getCategoryBits(),
                            obstacle.getMaskBits(),
                            obstacle.getAssetName(),
                            spawn.getAngle(),
                            obstacle.getTargetItemPath(),
                            obstacle.getTargetSignPath()
                    );
                    this.obstacles.put(spawn.getId(), target);
                }
            } else if (obstacle.getObstacleClass().equals("CollectableStar")
                    || obstacle.getObstacleClass().equals("CollectableCoin")
                    || obstacle.getObstacleClass().equals("CollectableRefuel")
                    || obstacle.getObstacleClass().equals("CollectableRepair")
                    || obstacle.getObstacleClass().equals("CollectableKey")) {
                // The five collectable classes share one generator, which chooses the subclass
                // from the class string.
                this.generateCollectableItems(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("MovingPlatform")) {
                this.generateMovingPlatform(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("Path")) {
                this.generatePath(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("WavedObstacle")) {
                // Moves each sub-obstacle's shapes out of polygonShapes into a map of their own.
                // Because they are removed, the dispose loop at the end of setup skips them and
                // they stay usable after it. A sub type with no shapes is stored with a null
                // value.
                Map<String, Array<PolygonShape>> newFormattedPolygon = new HashMap<>();
                for (Obstacle subObstacle : obstacle.getSubObstacles()) {
                    newFormattedPolygon.put(subObstacle.getTmxObjectType(), polygonShapes.remove(subObstacle.getTmxObjectType()));
                }

                // The WavedObstacle receives the whole objects, origins and pins maps and an empty
                // type string. It is stored under the descriptor id, and unlike the other classes
                // it is built without any delegated objects.
                WavedObstacle wavedObstacle = new WavedObstacle(
                        obstacle.getId(),
                        this.game,
                        this.screen,
                        this.world,
                        this.player,
                        "",
                        this.mapManager,
                        newFormattedPolygon,
                        objects,
                        origins,
                        pins
                );
                // Map size is passed in pixels as MapManager reports it.
                wavedObstacle.setup(obstacle, this.mapManager.width(), this.mapManager.height());
                this.obstacles.put(obstacle.getId(), wavedObstacle);
            } else if (obstacle.getObstacleClass().equals("LinearWavedItem")) {
                this.generateLinearWavedItem(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("FallingLeave")) {
                this.generateFallingLeave(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("Guillotine")) {
                this.generateGuillotine(obstacle, objects, origins);
            } else if (obstacle.getObstacleClass().equals("Canon")) {
                this.generateCanon(obstacle, polygonShapes, objects, origins, pins);
            } else if (obstacle.getObstacleClass().equals("Chain")) {
                this.generateChain(obstacle, polygonShapes, objects, origins, pins);
            } else if (obstacle.getObstacleClass().equals("HunterObstacle")) {
                this.generateHunterObstacle(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("Gate")) {
                this.generateGate(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("AnimatedObstacle")) {
                this.generateAnimatedObstacle(obstacle, polygonShapes);
            } else if (obstacle.getObstacleClass().equals("Helicopter")) {
                this.generateHelicopter(obstacle, objects, pins);
            }
        }

        // Only on the TMX path are the shapes disposed here, after every obstacle's setup has
        // returned, so each setup must finish with the shared FixtureDefs before this point.
        // Shapes removed by the WavedObstacle or bullet-pool code are not in the map any more and
        // are not disposed.
        if (!fromWaved) {
            for (Array<PolygonShape> polygonShapeArray : polygonShapes.values()) {
                for (PolygonShape polygonShape : polygonShapeArray) {
                    polygonShape.dispose();
                }
            }
        }
    }

    /**
     * Without delegated objects, the only classes that still build anything are TutorialTarget,
     * with a single target at its descriptor spawn, and WavedObstacle; all other branches return
     * or continue.
     */
    public void setup(Level level, BasePlayer player) {
        this.setup(level, player, null);
    }

    /**
     * HashMap iteration order, not insertion order, decides which obstacle renders first.
     */
    public void render(float dt) {
        for (BaseObstacle obstacle : this.obstacles.values()) {
            obstacle.render(dt);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect render, pause and clear.
     */
    public Map<String, BaseObstacle> getObstacles() {
        return this.obstacles;
    }

    public void dispose() {
        this.clear();
    }

    /**
     * Destroys obstacles, then pools, then disposes the TMX map, and empties both maps so a later
     * setup starts from nothing.
     */
    public void clear() {
        for (BaseObstacle obstacle : this.obstacles.values()) {
            obstacle.destroy();
        }
        this.obstacles.clear();

        for (BaseObstaclePool obstaclePool : this.obstaclePools.values()) {
            obstaclePool.destroy();
        }
        this.obstaclePools.clear();

        // The null check lets clear run on the waved path, where no map was loaded, and lets it
        // run twice.
        if (this.obstaclesShapeDefinition != null) {
            this.obstaclesShapeDefinition.dispose();
            this.obstaclesShapeDefinition = null;
        }
    }

    public void pause() {
        for (BaseObstacle obstacle : this.obstacles.values()) {
            obstacle.pause();
        }
    }

    public void resume() {
        for (BaseObstacle obstacle : this.obstacles.values()) {
            obstacle.resume();
        }
    }

    /**
     * resume follows each replay so every obstacle is running again even if it was paused when
     * replay was called.
     */
    public void replay() {
        for (BaseObstacle obstacle : this.obstacles.values()) {
            obstacle.replay();
            obstacle.resume();
        }
    }

    /**
     * Uses raw polygon objects and the origin stored under the type's own name, so the TMX file
     * needs an origin object whose originFor equals its type.
     */
    private void generateGuillotine(Obstacle obstacleParam, Map<String, Array<PolygonMapObject>> objectsByType, Map<String, Map<String, Vector2>> originsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<PolygonMapObject> polygonMapObjectArray = objectsByType.get(type);
        Vector2 origin = originsByType.get(type).get(type);

        // Bounds are taken from the objects before they are moved to the new origin.
        float[] bounds = TMXUtility.getMapObjectBounds(polygonMapObjectArray);

        // Shapes are rebuilt about the origin at scale 1; one set of FixtureDefs is shared by
        // every guillotine of this type.
        Array<PolygonMapObject> newPolygonMapObjects = TMXUtility.changeOrigin(polygonMapObjectArray, origin, 1f);
        Array<FixtureDef> fixtureDefs = new Array<>();
        Array<Shape> shapesToDispose = new Array<>();

        for (PolygonMapObject polygonMapObject : newPolygonMapObjects) {
            PolygonShape polygonShape = TMXUtility.getPolygon(polygonMapObject, false);
            shapesToDispose.add(polygonShape);

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = polygonShape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        // Pivot relative to the bounds values at indices 3 and 2, in pixels; for example, origin
        // (120, 80) with bounds[3] 100 and bounds[2] 50 gives (20, 30).
        Vector2 newOrigin = origin.sub(bounds[3], bounds[2]);

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            // Each spawn gets its own Sprite; the blade is offset so its pivot lands on the spawn.
            // With spawn (500, 300) and pivot (20, 30), the sprite corner is at (4.8, 2.7) and the
            // pivot at (5.0, 3.0).
            Sprite blade = new Sprite(AssetsManager.instance(this.game).asset().get(obstacleParam.getAssetName(), Texture.class));
            blade.setOrigin(newOrigin.x / 100f, newOrigin.y / 100f);
            blade.setBounds((obstacle.getSpawnX() - newOrigin.x) / 100f, (obstacle.getSpawnY() - newOrigin.y) / 100f, blade.getWidth() / 100f, blade.getHeight() / 100f);

            Guillotine guillotine = new Guillotine(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );
            // The spawn supplies position, angle range and travel time; the texture comes from the
            // descriptor's asset name.
            guillotine.setup(
                    blade,
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    fixtureDefs,
                    obstacle.getMinAngle(),
                    obstacle.getMaxAngle(),
                    obstacle.getTravelTime()
            );
            this.obstacles.put(obstacle.getId(), guillotine);
        }

        // These shapes are disposed right after the loop, so Guillotine.setup must use the
        // FixtureDefs before this point.
        for (Shape shape : shapesToDispose) {
            shape.dispose();
        }
    }

    /**
     * Uses normalized shapes from polygonsByType; they are not disposed here but by the TMX-path
     * loop at the end of setup.
     */
    private void generateMovingPlatform(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<FixtureDef> fixtureDefs = new Array<>();
        // Requires shapes for this type; one FixtureDef list is shared by all platforms of the
        // type.
        for (Shape shape : polygonsByType.get(type)) {
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            MovingPlatform movingPlatform = new MovingPlatform(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );

            // Travel length is scaled by 1/100 like the spawn position. Travel time and angle come
            // from the spawn, while asset and break time come from the descriptor.
            movingPlatform.setup(
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    fixtureDefs,
                    obstacle.getAngle(),
                    obstacle.getTravelLength() / 100f,
                    obstacle.getTravelTime(),
                    obstacleParam.getAssetName(),
                    obstacleParam.getBreakTime()
            );
            // Stored by spawn id, though each platform is constructed with the descriptor id.
            this.obstacles.put(obstacle.getId(), movingPlatform);
        }
    }

    private void generateCollectableItems(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            // Each spawn of the type becomes one item, and all items of the type share the same
            // shape array.
            this.generateCollectableItem(obstacleParam, obstacle, type, polygonsByType.get(type));
        }
    }

    private void generateCollectableItem(Obstacle obstacleParam, Obstacle obstacle, String type, Array<PolygonShape> polygons) {
        CollectableItem collectableItem;
        // setup only calls this for the five collectable class names, and each has a case here.
        switch (obstacleParam.getObstacleClass()) {
            case "CollectableStar":
                collectableItem = new CollectableStar(
                        obstacleParam.getId(),
                        this.game,
                        this.screen,
                        this.world,
                        this.player,
                        type
                );
                break;
            case "CollectableCoin":
                collectableItem = new CollectableCoin(
                        obstacleParam.getId(),
                        this.game,
                        this.screen,
                        this.world,
                        this.player,
                        type
                );
                break;
            case "CollectableRefuel":
                collectableItem = new CollectableRefuel(
                        obstacleParam.getId(),
                        this.game,
                        this.screen,
                        this.world,
                        this.player,
                        type
                );
                break;
            case "CollectableRepair":
                collectableItem = new CollectableRepair(
                        obstacleParam.getId(),
                        this.game,
                        this.screen,
                        this.world,
                        this.player,
                        type
                );
                break;
            case "CollectableKey":
                collectableItem = new CollectableKey(
                        obstacleParam.getId(),
                        this.game,
                        this.screen,
                        this.world,
                        this.player,
                        type
                );
                break;
            default:
                collectableItem = null;
                break;
        }
        // Position comes from the spawn, scaled by 1/100; shapes, collision bits and asset come
        // from the descriptor.
        collectableItem.setup(
                obstacle.getSpawnX() / 100f,
                obstacle.getSpawnY() / 100f,
                polygons,
                obstacleParam.getCategoryBits(),
                obstacleParam.getMaskBits(),
                obstacleParam.getAssetName()
        );
        this.obstacles.put(obstacle.getId(), collectableItem);
    }

    /**
     * objectsByType receives setup's PolygonShape map and polygonsByType its raw map-object map. A
     * cannon is built from two halves: index 0 uses the type plus "_left" and index 1 the type
     * plus "_right".
     */
    private void generateCanon(Obstacle obstacleParam, Map<String, Array<PolygonShape>> objectsByType, Map<String, Array<PolygonMapObject>> polygonsByType, Map<String, Map<String, Vector2>> originsByType, Map<String, Array<Vector2>> pinsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();

        Sprite[] bodies = new Sprite[2];
        Sprite[] barrels = new Sprite[2];
        Vector2[] localOrigins = new Vector2[2];
        Array<FixtureDef>[] bodyFixtureDefArray = new Array[]{new Array<>(), new Array<>()};
        Array<FixtureDef>[] barrelFixtureDefArray = new Array[]{new Array<>(), new Array<>()};
        Array[] localPins = new Array[2];
        Vector2[] bodyOffsets = new Vector2[2];
        Vector2[] barrelOffsets = new Vector2[2];
        String[] positions = new String[]{"_left", "_right"};
        // Each side needs an origin stored under "canonBarrel"; the offsets, pins and barrel
        // shapes below are all measured from it.
        Map<String, Vector2>[] holderOrigins = new Map[]{
                originsByType.get(type + "_left"),
                originsByType.get(type + "_right")
        };

        Array<Shape> shapesToDispose = new Array<>();
        //region BulletPool constructor
        Obstacle bulletObstacle = obstacleParam.getSubObstacles()[0];
        BulletPool bulletPool;
        if (!this.obstaclePools.containsKey(bulletObstacle.getTmxObjectType())) {
            // Bullet bounds run from 0 to the map width and height divided by 100, so they cover
            // the whole map in world units.
            bulletPool = new BulletPool(
                    2,
                    this.game,
                    this.world,
                    AssetsManager.instance(game).asset().get(bulletObstacle.getAssetName(), Texture.class),
                    objectsByType.remove(bulletObstacle.getTmxObjectType()),
                    bulletObstacle.getCategoryBits(),
                    bulletObstacle.getMaskBits(),
                    obstacleParam.getBulletEffect(),
                    0,
                    mapManager.width() / 100f,
                    0,
                    mapManager.height() / 100f
            );
            this.obstaclePools.put(bulletObstacle.getTmxObjectType(), bulletPool);
        } else {
            bulletPool = (BulletPool) this.obstaclePools.get(bulletObstacle.getTmxObjectType());
        }
        //endregion BulletPool constructor

        for (int i = 0; i < 2; i++) {
            // 10000 serves as a starting minimum; if a side has no parts of a kind, its minimum
            // stays at 10000.
            float minX = 10000;
            float minY = 10000;
            float minXBarrel = 10000;
            float minYBarrel = 10000;
            Array<MapObject> bodyMapObject = new Array<>();
            Array<PolygonMapObject> barrelMapObject = new Array<>();
            for (MapObject mapObject : polygonsByType.get(type + positions[i])) {
                // Objects with no "part" property, or a part other than canonBody or canonBarrel,
                // are skipped.
                if(mapObject.getProperties().get("part") == null) continue;
                if (mapObject.getProperties().get("part").equals("canonBody")) {
                    bodyMapObject.add(mapObject);
                    PolygonMapObject polygonMapObject = ((PolygonMapObject) mapObject);
                    // Tracks the smallest bounding-rectangle x and y over the body parts, and
                    // likewise over the barrel parts, to find each group's lower-left corner.
                    if (polygonMapObject.getPolygon().getBoundingRectangle().x < minX)
                        minX = polygonMapObject.getPolygon().getBoundingRectangle().x;
                    if (polygonMapObject.getPolygon().getBoundingRectangle().y < minY)
                        minY = polygonMapObject.getPolygon().getBoundingRectangle().y;
                } else if (mapObject.getProperties().get("part").equals("canonBarrel")) {
                    PolygonMapObject polygonMapObject = ((PolygonMapObject) mapObject);
                    barrelMapObject.add(polygonMapObject);
                    if (polygonMapObject.getPolygon().getBoundingRectangle().x < minXBarrel)
                        minXBarrel = polygonMapObject.getPolygon().getBoundingRectangle().x;
                    if (polygonMapObject.getPolygon().getBoundingRectangle().y < minYBarrel)
                        minYBarrel = polygonMapObject.getPolygon().getBoundingRectangle().y;
                }
            }

            // Pins are made relative to the barrel origin and scaled to world units; pin (150, 90)
            // with origin (120, 60) gives (0.3, 0.3).
            Array<Vector2> pins = new Array<>();
            for (Vector2 pin : pinsByType.get(type + positions[i])) {
                pins.add(pin.sub(holderOrigins[i].get("canonBarrel")).scl(0.01f));
            }
            localPins[i] = pins;

            // Barrel origin measured from each group's lower-left corner in pixels; origin (120,
            // 60) with body minimum (100, 40) gives a body offset of (20, 20).
            bodyOffsets[i] = new Vector2(holderOrigins[i].get("canonBarrel").x - minX, holderOrigins[i].get("canonBarrel").y - minY);
            barrelOffsets[i] = new Vector2(holderOrigins[i].get("canonBarrel").x - minXBarrel, holderOrigins[i].get("canonBarrel").y - minYBarrel);

            // Body shapes are normalized as one composite; each shape is tracked so it can be
            // disposed once all cannons are built.
            for (PolygonShape polygonShape : TMXUtility.normalizeCompositeShape(bodyMapObject, false)) {
                FixtureDef fixtureDef = new FixtureDef();
                fixtureDef.shape = polygonShape;
                fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
                fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
                bodyFixtureDefArray[i].add(fixtureDef);
                shapesToDispose.add(polygonShape);
            }

            // Barrel shapes are rebuilt about the barrel origin so the barrel can turn around that
            // point.
            for (MapObject mapObject : TMXUtility.changeOrigin(barrelMapObject, holderOrigins[i].get("canonBarrel"), 1f)) {
                PolygonShape polygonShape = TMXUtility.getPolygon(mapObject, false);
                FixtureDef fixtureDef = new FixtureDef();
                fixtureDef.shape = polygonShape;
                fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
                fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
                barrelFixtureDefArray[i].add(fixtureDef);
                shapesToDispose.add(polygonShape);
            }
        }

        // The atlas must contain regions named canonBody_left, canonBody_right, canonBarrel_left
        // and canonBarrel_right.
        TextureAtlas textureAtlas = AssetsManager.instance(this.game).asset().get(obstacleParam.getAssetName(), TextureAtlas.class);

        for (Obstacle obstacle : this.delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            // The body sprite's lower-left corner is placed at the spawn point in world units.
            Vector2 baseOrigin = new Vector2(obstacle.getSpawnX() / 100f, obstacle.getSpawnY() / 100f);
            for (int i = 0; i < 2; i++) {
                // Barrel pivot in world units: spawn (400, 200) plus body offset (20, 20) gives
                // (4.2, 2.2).
                localOrigins[i] = new Vector2(obstacle.getSpawnX(), obstacle.getSpawnY()).add(bodyOffsets[i]).scl(0.01f);
                bodies[i] = new Sprite(textureAtlas.findRegion("canonBody" + positions[i]));
                bodies[i].setOrigin(0, 0);
                bodies[i].setBounds(baseOrigin.x, baseOrigin.y, bodies[i].getWidth() / 100f, bodies[i].getHeight() / 100f);

                // The barrel sprite's origin is its own offset, and its corner is shifted by that
                // offset so the origin sits exactly on localOrigins.
                barrels[i] = new Sprite(textureAtlas.findRegion("canonBarrel" + positions[i]));
                barrels[i].setOrigin(barrelOffsets[i].x / 100f, barrelOffsets[i].y / 100f);
                barrels[i].setBounds(localOrigins[i].x - (barrelOffsets[i].x / 100f), localOrigins[i].y - (barrelOffsets[i].y / 100f), barrels[i].getWidth() / 100f, barrels[i].getHeight() / 100f);
            }

            // Copies the descriptor's effects onto the spawn object itself, which is then passed
            // to Canon2.setup.
            obstacle.setHitTargetEffect(obstacleParam.getHitTargetEffect());
            obstacle.setBulletEffect(obstacleParam.getBulletEffect());

            // Speed falls back from spawn to descriptor to 3: a spawn speed of 0 with a descriptor
            // speed of 5 gives 5, and both 0 gives 3.
            float bulletSpeed = 0f;
            if (obstacle.getBulletSpeed() != 0) {
                bulletSpeed = obstacle.getBulletSpeed();
            }
            if (bulletSpeed == 0) {
                bulletSpeed = obstacleParam.getBulletSpeed();
            }
            if(bulletSpeed == 0) {
                bulletSpeed = 3;
            }

            // Unlike most generators, the cannon is constructed with the spawn id rather than the
            // descriptor id.
            Canon2 canon = new Canon2(
                    obstacle.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );
            canon.setup(
                    obstacle,
                    bulletPool,
                    bodies,
                    barrels,
                    baseOrigin,
                    localOrigins,
                    bodyFixtureDefArray,
                    barrelFixtureDefArray,
                    bodyOffsets,
                    barrelOffsets,
                    localPins,
                    bulletSpeed
            );
            this.obstacles.put(obstacle.getId(), canon);
        }

        // Dispose used stuff
        for (Shape shape : shapesToDispose) {
            shape.dispose();
        }
    }

    /**
     * Like generateCanon, objectsByType is setup's PolygonShape map and polygonsByType its raw
     * object map; each Chain receives all four maps and reads what it needs itself.
     */
    private void generateChain(Obstacle obstacleParam, Map<String, Array<PolygonShape>> objectsByType, Map<String, Array<PolygonMapObject>> polygonsByType, Map<String, Map<String, Vector2>> originsByType, Map<String, Array<Vector2>> pinsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            Chain chain = new Chain(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type,
                    this.mapManager,
                    objectsByType,
                    polygonsByType,
                    originsByType,
                    pinsByType
            );

            // Spawn position and x spacing are scaled by 1/100, while count and travel speed are
            // passed unscaled.
            chain.setup(
                    obstacleParam,
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    obstacle.getSpawnCount(),
                    obstacle.getTravelSpeed(),
                    obstacle.getSpawnXSpace() / 100f
            );

            this.obstacles.put(obstacle.getId(), chain);
        }
    }

    /**
     * Same FixtureDef building as the other normalized-shape generators; one list is shared by
     * every item of the type.
     */
    private void generateLinearWavedItem(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<FixtureDef> fixtureDefs = new Array<>();
        for (Shape shape : polygonsByType.get(type)) {
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            LinearWavedItem linearWavedItem = new LinearWavedItem(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );

            // The texture is looked up by the spawn's asset name, not the descriptor's, so each
            // spawn must name a loaded Texture.
            linearWavedItem.setup(
                    obstacle,
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    fixtureDefs,
                    AssetsManager.instance(this.game).asset().get(obstacle.getAssetName(), Texture.class)
            );

            this.obstacles.put(obstacle.getId(), linearWavedItem);
        }
    }

    /**
     * Builds one set of FixtureDefs from the type's normalized shapes and shares it among all
     * leaves of the type.
     */
    private void generateFallingLeave(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<FixtureDef> fixtureDefs = new Array<>();
        for (Shape shape : polygonsByType.get(type)) {
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            FallingLeave fallingLeave = new FallingLeave(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );

            // As with LinearWavedItem, the texture comes from the spawn's own asset name.
            fallingLeave.setup(
                    obstacle,
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    fixtureDefs,
                    AssetsManager.instance(this.game).asset().get(obstacle.getAssetName(), Texture.class)
            );

            this.obstacles.put(obstacle.getId(), fallingLeave);
        }
    }

    /**
     * Public, unlike most generators, but it uses the same delegated-object guard and fixture
     * building.
     */
    public void generateHunterObstacle(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<FixtureDef> fixtureDefs = new Array<>();
        for (Shape shape : polygonsByType.get(type)) {
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        // Frames are every atlas region named after the TMX type, looping at 0.1 seconds per
        // frame. One Animation instance is shared by all hunters of the type.
        Array<TextureAtlas.AtlasRegion> regions = AssetsManager.instance(this.game).asset().get(obstacleParam.getAssetName(), TextureAtlas.class).findRegions(obstacleParam.getTmxObjectType());
        Animation<TextureRegion> animation = new Animation(0.1f, regions, Animation.PlayMode.LOOP);

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            HunterObstacle hunterObstacle = new HunterObstacle(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );

            // The spawn descriptor itself is passed along with its scaled position.
            hunterObstacle.setup(
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    obstacle,
                    fixtureDefs,
                    animation
            );
            this.obstacles.put(obstacle.getId(), hunterObstacle);
        }
    }

    /**
     * Only one Gate instance is ever created. setup is called on it again for each spawn, and the
     * same instance is stored under every spawn id, so clear() destroys it once for each id. With
     * no delegated Gate objects no gate is made.
     */
    public void generateGate(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        // Returns before the Gate is constructed, so nothing is made when there are no delegated
        // gates.
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        Gate obstacle = new Gate(
                obstacleParam.getId(),
                this.game,
                this.screen,
                this.world,
                this.player,
                obstacleParam.getTmxObjectType()
        );

        for (Obstacle subObstacle : this.delegatedObjects.get(obstacleParam.getObstacleClass()).get(obstacleParam.getTmxObjectType())) {
            // The orientation string must name a MoveOrientation constant, since valueOf throws
            // IllegalArgumentException otherwise. HORIZONTAL uses the type plus "__left" and
            // "__right" shapes; any other orientation uses "__top" and "__bottom".
            if (Constants.MoveOrientation.valueOf(subObstacle.getOrientation()).equals(Constants.MoveOrientation.HORIZONTAL)) {
                // Unlike other generators, the spawn position is passed in pixels without dividing
                // by 100, and the viewport camera is cast to OrthographicCamera.
                obstacle.setup(
                        new Vector2(
                                subObstacle.getSpawnX(),
                                subObstacle.getSpawnY()
                        ),
                        polygonsByType.get(obstacleParam.getTmxObjectType() + "__left"),
                        polygonsByType.get(obstacleParam.getTmxObjectType() + "__right"),
                        obstacleParam.getCategoryBits(),
                        obstacleParam.getMaskBits(),
                        obstacleParam.getAssetName(),
                        Constants.MoveOrientation.valueOf(subObstacle.getOrientation()),
                        Constants.MoveDirection.valueOf(subObstacle.getDirection()),
                        subObstacle.getGateDifference(),
                        (OrthographicCamera) this.mapManager.getViewport().getCamera()
                );
            } else {
                obstacle.setup(
                        new Vector2(
                                subObstacle.getSpawnX(),
                                subObstacle.getSpawnY()
                        ),
                        polygonsByType.get(obstacleParam.getTmxObjectType() + "__top"),
                        polygonsByType.get(obstacleParam.getTmxObjectType() + "__bottom"),
                        obstacleParam.getCategoryBits(),
                        obstacleParam.getMaskBits(),
                        obstacleParam.getAssetName(),
                        Constants.MoveOrientation.valueOf(subObstacle.getOrientation()),
                        Constants.MoveDirection.valueOf(subObstacle.getDirection()),
                        subObstacle.getGateDifference(),
                        (OrthographicCamera) this.mapManager.getViewport().getCamera()
                );
            }
            this.obstacles.put(subObstacle.getId(), obstacle);
        }
    }

    /**
     * Shares one FixtureDef list and one Animation among all obstacles of the type.
     */
    private void generateAnimatedObstacle(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<FixtureDef> fixtureDefs = new Array<>();
        for (Shape shape : polygonsByType.get(type)) {
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        Array<TextureAtlas.AtlasRegion> regions = AssetsManager.instance(this.game).asset().get(obstacleParam.getAssetName(), TextureAtlas.class).findRegions(type);
        // Frame duration comes from the descriptor; the frames are the atlas regions named after
        // the type, played in a loop.
        Animation<TextureRegion> animation = new Animation(obstacleParam.getFrameDuration(), regions, Animation.PlayMode.LOOP);

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            AnimatedObstacle animatedObstacle = new AnimatedObstacle(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );

            animatedObstacle.setup(
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    fixtureDefs,
                    animation
            );
            this.obstacles.put(obstacle.getId(), animatedObstacle);
        }
    }

    /**
     * Uses raw polygon objects and the first pin of the type as the pivot, so the type needs at
     * least one pin object.
     */
    private void generateHelicopter(Obstacle obstacleParam, Map<String, Array<PolygonMapObject>> objectsByType, Map<String, Array<Vector2>> pinsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<PolygonMapObject> polygonMapObjectArray = objectsByType.get(type);
        Vector2 origin = pinsByType.get(type).get(0);

        float[] bounds = TMXUtility.getMapObjectBounds(polygonMapObjectArray);

        // Shapes are rebuilt about the pin at scale 1 and disposed after all helicopters are set
        // up.
        Array<PolygonMapObject> newPolygonMapObjects = TMXUtility.changeOrigin(polygonMapObjectArray, origin, 1f);
        Array<FixtureDef> fixtureDefs = new Array<>();
        Array<Shape> shapesToDispose = new Array<>();

        for (PolygonMapObject polygonMapObject : newPolygonMapObjects) {
            PolygonShape polygonShape = TMXUtility.getPolygon(polygonMapObject, false);
            shapesToDispose.add(polygonShape);

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = polygonShape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        // Copied before sub so the pin Vector2 stored in pinsByType stays unchanged; the result is
        // the pivot measured from the bounds values at indices 3 and 2.
        Vector2 origin2 = new Vector2(origin).sub(bounds[3], bounds[2]);

        TextureAtlas textureAtlas = AssetsManager.instance(this.game).asset().get(obstacleParam.getAssetName(), TextureAtlas.class);
        // Body pivots at origin2 in world units, and the propeller pivots at its own centre. Both
        // sprites start at (0, 0) and are single instances shared by every helicopter of this
        // type.
        Sprite body = new Sprite(textureAtlas.findRegion("body"));
        body.setOrigin(origin2.x / 100f, origin2.y / 100f);
        body.setBounds(0, 0, body.getWidth() / 100f, body.getHeight() / 100f);

        Sprite propeller = new Sprite(textureAtlas.findRegion("propeller"));
        propeller.setOrigin(
                (propeller.getWidth() / 2) / 100f,
                (propeller.getHeight() / 2) / 100f
        );
        propeller.setBounds(
                0,
                0,
                propeller.getWidth() / 100f,
                propeller.getHeight() / 100f
        );

        // Writes debug log lines only; nothing later depends on them.
        Gdx.app.log("", "");
        Gdx.app.log("test1", origin2.x + " | " + origin2.y);
        Gdx.app.log("test2", "" + (origin2.x / 100f - propeller.getWidth() / 2));

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            Helicopter helicopter = new Helicopter(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );

            // The pivot is passed again as a fresh copy scaled to world units, so a helicopter
            // changing it does not affect origin2.
            helicopter.setup(
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f,
                    fixtureDefs,
                    body,
                    propeller,
                    new Vector2(origin2).scl(0.01f)
            );
            this.obstacles.put(obstacle.getId(), helicopter);
        }

        // Cleanup shapes
        for (Shape shape : shapesToDispose) {
            shape.dispose();
        }
    }

    /**
     * Turns spawns into ordered waypoint lists, one Path per path group, all sharing the type's
     * FixtureDefs.
     */
    private void generatePath(Obstacle obstacleParam, Map<String, Array<PolygonShape>> polygonsByType) {
        if (delegatedObjects == null || delegatedObjects.get(obstacleParam.getObstacleClass()) == null) {
            return;
        }

        String type = obstacleParam.getTmxObjectType();
        Array<FixtureDef> fixtureDefs = new Array<>();
        for (Shape shape : polygonsByType.get(type)) {
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(obstacleParam.getCategoryBits());
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(obstacleParam.getMaskBits());
            fixtureDefs.add(fixtureDef);
        }

        // The inner TreeMap sorts waypoints by path order: orders 2, 0, 1 come out as 0, 1, 2. A
        // duplicate order keeps only the last spawn read.
        Map<String, Map<Integer, Vector2>> group = new HashMap<>();

        for (Obstacle obstacle : delegatedObjects.get(obstacleParam.getObstacleClass()).get(type)) {
            if (group.get(obstacle.getPathGroup()) == null) {
                group.put(obstacle.getPathGroup(), new TreeMap<>());
            }

            group.get(obstacle.getPathGroup()).put(obstacle.getPathOrder(), new Vector2(
                    obstacle.getSpawnX() / 100f,
                    obstacle.getSpawnY() / 100f
            ));
        }

        for (String pathGroup : group.keySet()) {
            // The array is sized to the group, so toArray fills it in ascending path order.
            Vector2[] origins = new Vector2[group.get(pathGroup).size()];
            Path obstacle = new Path(
                    obstacleParam.getId(),
                    this.game,
                    this.screen,
                    this.world,
                    this.player,
                    type
            );

            obstacle.setup(
                    group.get(pathGroup).values().toArray(origins),
                    fixtureDefs,
                    obstacleParam.getAssetName(),
                    obstacleParam.getBreakTime(),
                    obstacleParam.getTravelSpeed()
            );
            // Paths are stored under the group name rather than a spawn id, so a group name equal
            // to another obstacle's id replaces that entry.
            this.obstacles.put(pathGroup, obstacle);
        }
    }
}
