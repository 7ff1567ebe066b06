/*
 * Loads a level's Tiled map layers, builds static Box2D bodies for the foreground collision
 * objects, draws the layers and drives the cameras that show them. setup() must run before
 * render(): it fetches up to three layers, takes bodies from or returns them to the WorldManager
 * pool, fills the delegated-obstacle map and works out map sizes and camera limits. Each frame
 * render() advances any scripted camera move, places the foreground camera within its limits,
 * scales that position into the middleground camera, applies shake and draws background,
 * middleground and foreground in that order. The single shared instance keeps all of this state
 * between levels.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;
import id.mainno.snakeadventure.models.Level;
import id.mainno.snakeadventure.models.Obstacle;
import id.mainno.snakeadventure.models.PlayerBoundary;
import id.mainno.snakeadventure.utilities.TMXUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MapManager is just a class to deal with any TiledMap data on the game.
 * It loads the map layers, creates their static bodies, renders them and controls the map cameras.
 */
public class MapManager implements BaseManager {

  /**
   * Prefix of the fixture user data on each ground body, followed by the object's "id" property,
   * so an object with id 12 is tagged "GR-12".
   */
  private final static String groundPrefix = "GR-";

  // pixels per world unit
  private static final float MPP = 100f;

  /**
   * Set by init(); setup() uses it to reach AssetsManager, so init() must come first.
   */
  public Game game;
  /**
   * Created lazily by instance() and set to null by dispose(), so the next instance() call builds
   * a new manager with new viewports.
   */
  private static MapManager instance;

  // camera helper
  private Vector2 originOffset = new Vector2();

  
  // utility
  private final Vector2 targetPosition = new Vector2();
  /**
   * Scratch vector reused by setCameraPosition to avoid allocating each frame; it holds the
   * foreground position and then the scaled middleground position.
   */
  private final Vector2 cameraPosition = new Vector2();
  /**
   * The renderers are created on the first setup() and later only given a new map through setMap,
   * so one pair serves every level until dispose().
   */
  private OrthogonalTiledMapRenderer middlegroundRenderer;
  private OrthogonalTiledMapRenderer foregroundRenderer;
  public boolean isTest = false;

  // physics helpers
  private final BodyDef bodyDef = new BodyDef();
  /**
   * bodyDef and fixtureDef are shared by every static object in setup(), so each field they carry
   * must be set again for each object or the previous object's value is reused.
   */
  private final FixtureDef fixtureDef = new FixtureDef();


  /**
   * Obstacles keyed first by the object's "class" property, then by the group name taken from the
   * object's name; cleared and refilled by each setup().
   */
  private Map<String, Map<String,Array<Obstacle>>> delegatedObjects;
  
  /**
   * Private so instances come only from instance().
   */
  private MapManager() {
  }

  /**
   * Not synchronized, so it is meant to be called from one thread; the first call also runs the
   * instance initializer, which reads Gdx.graphics.
   */
  public static MapManager instance() {
    if (instance == null) {
      instance = new MapManager();
    }
    return instance;
  }

  /**
   * Only stores the game; it does no loading itself.
   */
  @Override
  public void init(Game game) {
    this.game = game;
  }

  /**
   * Setup map manager.
   **/
  public void setup(World world, Level level) {
    // The world is kept so bodies can be created when the pool has none; boundarySet is cleared so
    // a boundary from the previous level no longer limits camera moves until setBoundaries is
    // called again.
    this.world = world;
    boundarySet = false;

    // give the bodies of the previous map back to the pool
    for (int i = 0; i < tmpBodies.size(); i++) {
      // Bodies made for the previous level go back to the WorldManager pool before new ones are
      // taken, so the pool can hand the same bodies out again below.
      WorldManager.instance().returnStaticBody(tmpBodies.get(i));
    }
    tmpBodies.clear();

    // Background and middleground are optional and switched off by a null or empty path; the
    // foreground path has no such check and is always loaded.
    hasBackground = true;
    hasMiddleground = true;
    if (level.getBackgroundTMXPath() == null || level.getBackgroundTMXPath().isEmpty()) {
      hasBackground = false;
    }
    if (level.getMiddlegroundTMXPath() == null || level.getMiddlegroundTMXPath().isEmpty()) {
      hasMiddleground = false;
    }

    // load map layers
    if (hasBackground) {
      // The background is kept as a Texture, not a TiledMap, and is drawn as one stretched image
      // in render().
      backgroundMap = AssetsManager.instance(game).asset().get(level.getBackgroundTMXPath());
    }
    if (hasMiddleground) {
      middlegroundMap = AssetsManager.instance(game).asset().get(level.getMiddlegroundTMXPath(), TiledMap.class);
      // The renderer's unit scale of 1/MPP turns tile pixels into world units, so a 32 px tile
      // spans 0.32 units.
      if (middlegroundRenderer == null) {
        middlegroundRenderer = new OrthogonalTiledMapRenderer(middlegroundMap, 1f / MPP);
      } else {
        middlegroundRenderer.setMap(middlegroundMap);
      }
    }
    // The foreground map holds the "staticBodies" object layer and sets the overall camera area.
    foregroundMap = AssetsManager.instance(game).asset().get(level.getForegroundTMXPath(), TiledMap.class);
    if (foregroundRenderer == null) {
      foregroundRenderer = new OrthogonalTiledMapRenderer(foregroundMap, 1f / MPP);
    } else {
      foregroundRenderer.setMap(foregroundMap);
    }

    // Cleared here because the map is kept across levels and callers of getDelegatedTMXObjects see
    // the same instance.
    delegatedObjects.clear();

    // add obstacle to the world
    // fore ground
    if (foregroundMap.getLayers().get("staticBodies") != null) {
      // An object with a "class" property and a name becomes a delegated Obstacle for other code
      // to build; any other object becomes a static ground body here.
      String delegateClass;
      for (MapObject mapObject : foregroundMap.getLayers().get("staticBodies").getObjects()) {

        if(mapObject.getProperties().get("class") != null){
          delegateClass =  String.valueOf(mapObject.getProperties().get("class") );
        }else{
          delegateClass = null;
        }
        if(delegateClass != null && mapObject.getName() != null){
          // The group is the part of the name before the first "__", so "spikes__2" goes into
          // group "spikes"; a name without "__" is used whole.
          String groupName = mapObject.getName().split("__")[0];
          if(delegatedObjects.get(delegateClass) == null){
              delegatedObjects.put(delegateClass, new HashMap<String,Array<Obstacle>>());
          }
          if(delegatedObjects.get(delegateClass).get(groupName) == null){
            delegatedObjects.get(delegateClass).put(groupName, new Array<Obstacle>());
          }
          
          // Both map levels are created on first use, so a class or group seen once gets a
          // one-element Array.
          delegatedObjects.get(delegateClass).get(groupName).add(generateDelegatedObstacle(mapObject));
        }else{
          // The shape from the previous object is released before a new one is made, keeping only
          // one live shape at a time; the fixture keeps its own Box2D copy.
          if (polygonShape != null) polygonShape.dispose();
          polygonShape = TMXUtility.getShape(mapObject, true, false);
          bodyDef.type = BodyDef.BodyType.StaticBody;
          // Reset for every object so a non-rectangle object does not inherit the centre of the
          // rectangle handled before it.
          bodyDef.position.set(0, 0);
          if (mapObject instanceof RectangleMapObject) {
            rectangle = ((RectangleMapObject) mapObject).getRectangle();
            // The body sits at the rectangle's centre in world units: x 200, width 100 gives (200
            // + 50) / 100 = 2.5.
            bodyDef.position.set((rectangle.getX() + rectangle.getWidth() / 2f) / 100,
                    (rectangle.getY() + rectangle.getHeight() / 2f) / 100);
          }
          fixtureDef.shape = polygonShape;

          // Set additional parameter for physics if provided
          if (mapObject.getProperties().get("friction") != null) {
            // The cast unboxes the stored value, so a property stored as anything other than a
            // Float throws ClassCastException; absent values fall back to 0.2 friction and 0
            // restitution.
            fixtureDef.friction = (float) mapObject.getProperties().get("friction");
          } else {
            fixtureDef.friction = 0.2f;
          }

          if (mapObject.getProperties().get("restitution") != null) {
            fixtureDef.restitution = (float) mapObject.getProperties().get("restitution");
          } else {
            fixtureDef.restitution = 0f;
          }

          // create body
          body = WorldManager.instance().takeStaticBody();
          // takeStaticBody may return null when the pool has nothing to give, and then a new
          // static body is made in the world from bodyDef.
          if (body != null) {
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0);

            // A pooled body gets its type and transform from bodyDef by hand, since it was not
            // created from it.
            body.createFixture(fixtureDef).setUserData(groundPrefix + mapObject.getProperties().get("id"));
          } else {
            body = world.createBody(bodyDef);
            body.createFixture(fixtureDef).setUserData(groundPrefix + mapObject.getProperties().get("id"));
          }

          // Every ground body, pooled or new, is recorded so the next setup() can return it.
          tmpBodies.add(body);
        }
       
      }
    }

    // set background map size
    if (hasBackground) {
      // The background is at least as large as the zoomed view: a 2.72-unit-wide view gives 272
      // px, so a 200 px texture is drawn 272 px wide while a 500 px texture keeps 500.
      backgroundMapWidth = (float) Math.max((backgroundViewport.getWorldWidth()) * 100 * zoom, backgroundMap.getWidth());
      backgroundMapHeight = (float) Math.max((backgroundViewport.getWorldHeight()) * 100 * zoom, backgroundMap.getHeight());
    } else {
      backgroundMapWidth = 0f;
      backgroundMapHeight = 0f;
    }

    // set middleground map size
    if (hasMiddleground) {
      // Pixel size is tile count times tile size, e.g. 50 tiles of 32 px gives 1600 px; the int
      // casts require these map properties to be Integers.
      middlegroundMapWidth = (int) middlegroundMap.getProperties().get("width") * (int) middlegroundMap.getProperties().get("tilewidth"); // in pixel
      middlegroundMapHeight = (int) middlegroundMap.getProperties().get("height") * (int) middlegroundMap.getProperties().get("tileheight");
    } else {
      middlegroundMapWidth = 0f;
      middlegroundMapHeight = 0f;
    }

    // set foreground map size
    foregroundMapWidth = (int) foregroundMap.getProperties().get("width") * (int) foregroundMap.getProperties().get("tilewidth"); // in pixel
    foregroundMapHeight = (int) foregroundMap.getProperties().get("height") * (int) foregroundMap.getProperties().get("tileheight");

    // set max map size
    maxMapWidth = Math.max(backgroundMapWidth, middlegroundMapWidth);
    maxMapHeight = Math.max(backgroundMapHeight, middlegroundMapHeight);

    // maxMapWidth and maxMapHeight are the largest layer in pixels and limit the foreground camera
    // and moveMapCameraTo.
    maxMapWidth = Math.max(maxMapWidth, foregroundMapWidth);
    maxMapHeight = Math.max(maxMapHeight, foregroundMapHeight);

    if (hasMiddleground) {
      // Example: middleground 800 px wide and foreground 1600 px gives 0.5, so the middleground
      // camera moves half as far. Only set when a middleground exists, which is the only case
      // setCameraPosition reads it.
      middForeWidthRatio = middlegroundMapWidth / foregroundMapWidth;
      middForeHeightRatio = middlegroundMapHeight / foregroundMapHeight;
    }

    // clear
    if (polygonShape != null) {
      // Releases the last shape made in the loop and nulls it so the next setup() does not dispose
      // it twice.
      polygonShape.dispose();
      polygonShape = null;
    }

    // update min max background camera position
    minBackCameraPosition.x = backgroundViewport.getWorldWidth() / 2 * zoom;
    minBackCameraPosition.y = backgroundViewport.getWorldHeight() / 2 * zoom;
    // Example: view 2.72 units wide at zoom 1 gives a minimum x of 1.36; a 1000 px background
    // gives a maximum of 10 - 1.36 = 8.64.
    maxBackCameraPosition.x = (backgroundMapWidth / 100) - (backgroundViewport.getWorldWidth() / 2 * zoom);
    maxBackCameraPosition.y = (backgroundMapHeight / 100) - (backgroundViewport.getWorldHeight() / 2 * zoom);

    // When the layer is smaller than the view the minimum is lowered to the maximum, so both
    // limits match.
    if (maxBackCameraPosition.x < minBackCameraPosition.x) {
      minBackCameraPosition.x = (maxBackCameraPosition.x);
    }
    if (maxBackCameraPosition.y < minBackCameraPosition.y) {
      minBackCameraPosition.y = (maxBackCameraPosition.y);
    }

    // update min max middleground camera position
    minMiddCameraPosition.x = (middlegroundViewport.getWorldWidth() / 2) * zoom;
    minMiddCameraPosition.y = (middlegroundViewport.getWorldHeight() / 2) * zoom;
    maxMiddCameraPosition.x = (middlegroundMapWidth / 100) - (middlegroundViewport.getWorldWidth() / 2 * zoom);
    // The vertical limit uses maxMapHeight, the largest layer, rather than the middleground's own
    // height.
    maxMiddCameraPosition.y = (maxMapHeight / 100) - (middlegroundViewport.getWorldHeight() / 2 * zoom);

    // Same collapse as the background: the minimum is lowered to the maximum.
    if (maxMiddCameraPosition.x < minMiddCameraPosition.x) {
      minMiddCameraPosition.x = (maxMiddCameraPosition.x);
    }
    if (maxMiddCameraPosition.y < minMiddCameraPosition.y) {
      minMiddCameraPosition.y = (maxMiddCameraPosition.y);
    }

    // update min max foreground camera position
    minForeCameraPosition.x = (foregroundViewport.getWorldWidth() / 2) * zoom;
    minForeCameraPosition.y = (foregroundViewport.getWorldHeight() / 2) * zoom;
    // The foreground camera may cover the largest layer, not just the foreground map.
    maxForeCameraPosition.x = (maxMapWidth / 100) - (foregroundViewport.getWorldWidth() / 2 * zoom);
    maxForeCameraPosition.y = (maxMapHeight / 100) - (foregroundViewport.getWorldHeight() / 2 * zoom);


    // Here the maximum is raised to the minimum instead, so a map narrower than the view pins the
    // camera at half the view width, showing the map from its left or bottom edge.
    if (maxForeCameraPosition.x < minForeCameraPosition.x) {
      maxForeCameraPosition.x = (minForeCameraPosition.x);
    }
    if (maxForeCameraPosition.y < minForeCameraPosition.y) {
      maxForeCameraPosition.y = (minForeCameraPosition.y);
    }
  }

  /**
   * Render the map on the screen
   *
   * @param batch The 2d sprite batch
   **/
  public void render(SpriteBatch batch, float deltaTime) {

    // moveTime grows only during a scripted move and feeds positionXYatT.
    if (isMoveCamera) {
      moveTime += deltaTime;

      // An axis stops once targetPosition has reached or passed targetMove in its direction; the
      // test uses the position from the previous frame.
      if (isMoveX) {
        if (moveDirection.x == -1f) {
          if (targetPosition.x <= targetMove.x) {
            isMoveX = false;
          }
        } else if (moveDirection.x == 1f) {
          if (targetPosition.x >= targetMove.x) {
            isMoveX = false;
          }
        }
      }

      if (isMoveY) {
        if (moveDirection.y == -1f) {
          if (targetPosition.y <= targetMove.y) {
            isMoveY = false;
          }
        } else if (moveDirection.y == 1f) {
          if (targetPosition.y >= targetMove.y) {
            isMoveY = false;
          }
        }
      }


      // The move ends only when both axes are done; while one still runs both coordinates are
      // recomputed along the same straight line.
      if (!isMoveX && !isMoveY) {
        isMoveCamera = false;
      } else {
        // update targetPosition
        positionXYatT(moveTime, targetPosition);

      }
    }

    // Runs every frame, so positions from followPosition or from a scripted move reach the cameras
    // through the same clamping.
    setCameraPosition(targetPosition);

    // Shake comes after positioning, and setCameraPosition sets the position again next frame, so
    // shake offsets do not build up.
    if (isShake) {
      shake(deltaTime);
    }

    // render background
    if (hasBackground) {
      // Each layer uses its own camera's matrix, so the layers can scroll at different rates.
      batch.setProjectionMatrix(backgroundViewport.getCamera().combined);
      batch.begin();
      // Pixel size divided by 100 gives world units, and originOffset shifts the image when zoom
      // is not 1; at zoom 1 the offset is zero.
      batch.draw(backgroundMap, 0 - originOffset.x, 0 - originOffset.y, backgroundMapWidth / 100, backgroundMapHeight / 100);
      batch.end();
    }


    // render middleground
    if (hasMiddleground) {
      
      // The visible area is the viewport size times zoom, centred on the camera, so the renderer
      // only draws tiles inside it.
      float viewWidth = (middlegroundViewport.getCamera().viewportWidth * zoom);
      float viewHeight = (middlegroundViewport.getCamera().viewportHeight * zoom);
      middlegroundRenderer.setView(middlegroundViewport.getCamera().combined, 
                                    (middlegroundViewport.getCamera().position.x - (viewWidth / 2)), 
                                    (middlegroundViewport.getCamera().position.y - (viewHeight / 2)),
                                    viewWidth, viewHeight);
      middlegroundRenderer.render();
     
    }

    // The foreground is always drawn, last, over the other layers.
    float viewWidth = (foregroundViewport.getCamera().viewportWidth * zoom);
    float viewHeight = (foregroundViewport.getCamera().viewportHeight * zoom);
    foregroundRenderer.setView(foregroundViewport.getCamera().combined, 
                     (foregroundViewport.getCamera().position.x - (viewWidth / 2)), 
                     (foregroundViewport.getCamera().position.y - (viewHeight / 2)),
                      viewWidth, viewHeight);
    foregroundRenderer.render();

  }

  /**
   * zoom is 1 unless changed elsewhere in the class.
   */
  public float getZoomLevel() {
    return this.zoom;
  }

  /**
   * Map the screen by the camera
   *
   * @param width Width of window
   * @param height Height of window
   **/
  public void resize(int width, int height) {

    // Centring the cameras here is replaced on the next render(), where setCameraPosition sets
    // them again.
    this.backgroundViewport.update(width, height, true);
    this.middlegroundViewport.update(width, height, true);
    this.foregroundViewport.update(width, height, true);
  }

  /**
   * Move camera position follow the given position
   *
   * @param x Position x
   * @param y Position y
   **/
  public void followPosition(float x, float y) {
    // Ignored during a scripted move, so a followed target cannot pull the camera off its path.
    if (!isMoveCamera) {
      targetPosition.x = x;
      targetPosition.y = y;
    }
  }

  /**
   * Set moveCamera function to true and move the camera into
   * the defined position
   *
   * @param x Position x
   * @param y Position y
   **/
  public void moveMapCameraTo(float x, float y) {

    //set moveTime to 0;
    moveTime = 0;

    // prep positions
    initCameraPosition.x = targetPosition.x;
    initCameraPosition.y = targetPosition.y;

    // The boundary is in pixels and becomes world units through MPP; both start and goal are kept
    // half a view inside it, e.g. minX 300 with a 2.72-unit view gives at least 3 + 1.36 = 4.36.
    if (boundarySet) {
      initCameraPosition.x = MathUtils.clamp(initCameraPosition.x, (boundary.getMinX() / MPP) + (foregroundViewport.getWorldWidth() / 2), (boundary.getMaxX() / MPP) - (foregroundViewport.getWorldWidth() / 2));
      initCameraPosition.y = MathUtils.clamp(initCameraPosition.y, (boundary.getMinY() / MPP) + (foregroundViewport.getWorldHeight() / 2), (boundary.getMaxY() / MPP) - (foregroundViewport.getWorldHeight() / 2));
      x = MathUtils.clamp(x, (boundary.getMinX() / MPP) + (foregroundViewport.getWorldWidth() / 2), (boundary.getMaxX() / MPP) - (foregroundViewport.getWorldWidth() / 2));
      y = MathUtils.clamp(y, (boundary.getMinY() / MPP) + (foregroundViewport.getWorldHeight() / 2), (boundary.getMaxY() / MPP) - (foregroundViewport.getWorldHeight() / 2));
    }

    // After the boundary, both points are also kept within the largest layer, so the map limit
    // wins where the two disagree.
    initCameraPosition.x = MathUtils.clamp(initCameraPosition.x, (foregroundViewport.getWorldWidth() / 2), (maxMapWidth / MPP) - (foregroundViewport.getWorldWidth() / 2));
    initCameraPosition.y = MathUtils.clamp(initCameraPosition.y, (foregroundViewport.getWorldHeight() / 2), (maxMapHeight / MPP) - (foregroundViewport.getWorldHeight() / 2));
    x = MathUtils.clamp(x, (foregroundViewport.getWorldWidth() / 2), (maxMapWidth / MPP) - (foregroundViewport.getWorldWidth() / 2));
    y = MathUtils.clamp(y, (foregroundViewport.getWorldHeight() / 2), (maxMapHeight / MPP) - (foregroundViewport.getWorldHeight() / 2));

    // get distance on each axis
    moveDeltaX = x - initCameraPosition.x;
    // Signed per-axis distance; with moveDistance it sets the share of each step that goes to x
    // and y.
    moveDeltaY = y - initCameraPosition.y;

    // get distance
    moveDistance = (float) Math.sqrt(Math.pow(moveDeltaX, 2) + Math.pow(moveDeltaY, 2));

    // prep param for x and y
    targetMove.x = x;
    // targetMove is the goal that the stop test in render() compares against.
    targetMove.y = y;

    // move info and start
    isMoveCamera = true;
    // Both axes start as moving and are switched off when already at the goal.
    isMoveX = true;
    isMoveY = true;

    // handle if the move distance is equal in x or y;
    if (x == initCameraPosition.x) {
      // If both axes are already at the goal render() ends the move on the next frame before
      // positionXYatT runs, so it never divides by a zero moveDistance.
      isMoveX = false;
    }

    if (y == initCameraPosition.y) {
      isMoveY = false;
    }

    // set direction of moving
    moveDirection.x = 1f;
    // Direction starts positive and becomes -1 on an axis whose goal is lower; render() compares
    // against exactly 1 or -1.
    moveDirection.y = 1f;

    if (x < initCameraPosition.x) {
      moveDirection.x = -1f;
    }
    if (y < initCameraPosition.y) {
      moveDirection.y = -1f;
    }

  }

  /**
   * Moves along the straight line at cameraSpeed: t 0.3 s gives 3 units; with deltas (3, 4) and
   * distance 5 the point is start + (1.8, 2.4). Writes into pos and returns it.
   */
  private Vector2 positionXYatT(float t, Vector2 pos) {

    // example t = 4 s, speed = 3 m/s, travelledDistance = 12 m;
    travelledDistance = cameraSpeed * t;

    // create positionX and Y at t
    pos.x = initCameraPosition.x + (moveDeltaX * travelledDistance / moveDistance);
    pos.y = initCameraPosition.y + (moveDeltaY * travelledDistance / moveDistance);

    return pos;
  }

  /**
   * Stop moving camera
   **/
  public void close() {
    // stop moving camera
    isMoveCamera = false;
  }

  /**
   * Dispose map manager
   **/
  public void dispose() {
    // Clearing the instance lets the next instance() build a fresh manager; the renderers are
    // disposed while the loaded maps and the texture are left alone.
    instance = null;
    if (middlegroundRenderer != null) middlegroundRenderer.dispose();
    if (foregroundRenderer != null) foregroundRenderer.dispose();

  }

  /**
   * Only the foreground viewport is given out; its camera is the one clamped and shaken.
   */
  public ExtendViewport getViewport() {
    return foregroundViewport;
  }

  /**
   * Get max map width
   *
   * @return maxMapWidth Maximum map width in pixels
   **/
  public float width() {
    // In pixels, the widest of the loaded layers; divide by 100 for world units.
    return this.maxMapWidth;
  }

  /**
   * Get max map height
   *
   * @return maxMapHeight Maximum map height in pixels
   **/
  public float height() {
    return this.maxMapHeight;
  }

  /**
   * Returns the live map, which the next setup() clears and refills, so callers should read it
   * after setup and not keep it across levels.
   */
  public Map<String, Map<String, Array<Obstacle>>> getDelegatedTMXObjects(){
    return this.delegatedObjects;
  }

  /**
   * Resetting mid-move restarts the path from initCameraPosition on the next frame.
   */
  public void resetTimer(){
    this.moveTime = 0;
  }

  /**
   * x and y are clamped to the foreground limits from setup() before use, so the camera never
   * shows beyond them.
   */
  private void setCameraPosition(float x, float y) {

    // update final foreground camera position
    cameraPosition.x = MathUtils.clamp(x, minForeCameraPosition.x, maxForeCameraPosition.x);
    cameraPosition.y = MathUtils.clamp(y, minForeCameraPosition.y, maxForeCameraPosition.y);

    foregroundViewport.getCamera().position.x = cameraPosition.x;
    foregroundViewport.getCamera().position.y = cameraPosition.y;
    foregroundViewport.getCamera().update();


    // update final middleground camera position
    if (hasMiddleground) {
      // The clamped foreground position is scaled by the layer size ratio: foreground x 4 with
      // ratio 0.5 puts the middleground camera at 2.
      cameraPosition.x = cameraPosition.x * middForeWidthRatio;
      cameraPosition.y = cameraPosition.y * middForeHeightRatio;
      middlegroundViewport.getCamera().position.x = cameraPosition.x;
      middlegroundViewport.getCamera().position.y = cameraPosition.y;
      middlegroundViewport.getCamera().update();
    }
  }

  /**
   * Lets render() pass targetPosition directly.
   */
  private void setCameraPosition(Vector2 pos) {
    setCameraPosition(pos.x, pos.y);
  }

  /**
   * Set camera boundaries
   *
   * @param boundary This object should get all
   * necessary information to create boundary object
   **/
  public void setBoundaries(PlayerBoundary boundary) {
    // Only moveMapCameraTo reads the boundary; followPosition and the setup() limits do not.
    this.boundarySet = true;
    this.boundary = boundary;
  }

  /**
   * Get camera to shaking
   *
   * @param intensity The intensity of the camera shaking
   * @param duration The duration of the camera shaking
   **/
  public void shakeCamera(float intensity, float duration) {
    // Restarts the shake timer, so a call during a shake replaces its intensity and duration.
    this.isShake = true;
    this.intensity = intensity;
    this.duration = duration;
    this.shakingTime = 0;
  }

  /**
   * Update camera for shaking
   *
   * @param delta The time in seconds since the last update.
   **/
  private void shake(float delta) {
    // Power falls linearly to zero over the duration: intensity 20, duration 0.5 and 0.25 s
    // elapsed give 10.
    if (this.shakingTime > this.duration) this.isShake = false;
    this.currentShakePower = this.intensity * ((this.duration - this.shakingTime) / this.duration);
    // random(0, 1) with int arguments returns 0 or 1, so each offset is ±0.5 times power / 100;
    // power 10 moves the camera by 0.05 units.
    this.randomShakePos.x = (MathUtils.random(0, 1) - 0.5f) * this.currentShakePower / 100;
    this.randomShakePos.y = (MathUtils.random(0, 1) - 0.5f) * this.currentShakePower / 100;

    ((OrthographicCamera)foregroundViewport.getCamera()).translate(-this.randomShakePos.x, -this.randomShakePos.y);

    // Only the foreground camera is translated, so the background and middleground stay still
    // during a shake.
    this.shakingTime += delta;
    this.foregroundViewport.getCamera().update();
  }

  /**
   * Copies the object's custom properties into a new Obstacle; a property that is absent leaves
   * the Obstacle's own default in place.
   */
  private Obstacle generateDelegatedObstacle(MapObject mapObject){
    
    Obstacle obj = new Obstacle();
    // Concatenating with "" turns the id into text and gives "null" when there is no id.
    obj.setId(mapObject.getProperties().get("id") +"");
    obj.setTmxObjectType(mapObject.getName());
    // x and y are the object's map position in pixels and are always read, so a delegated object
    // without them fails when unboxed.
    obj.setSpawnX((float)mapObject.getProperties().get("x"));
    obj.setSpawnY((float)mapObject.getProperties().get("y"));

    // Each cast below unboxes the stored value, so a property whose Tiled type differs from the
    // cast throws ClassCastException.
    if (mapObject.getProperties().get("friction") != null) {
      obj.setFriction((float) mapObject.getProperties().get("friction"));
    } 

    if (mapObject.getProperties().get("damage") != null) {
			obj.setDamage((float) mapObject.getProperties().get("damage"));
		}

     
    if (mapObject.getProperties().get("spawnXmin") != null) {
			obj.setSpawnXmin((float) mapObject.getProperties().get("spawnXmin"));
		}

    if (mapObject.getProperties().get("spawnXmax") != null) {
			obj.setSpawnXmax((float) mapObject.getProperties().get("spawnXmax"));
		}

    if (mapObject.getProperties().get("spawnXSpace") != null) {
			obj.setSpawnXSpace((float) mapObject.getProperties().get("spawnXSpace"));
		}
		
    if (mapObject.getProperties().get("spawnXSpaceMin") != null) {
			obj.setSpawnXSpaceMin((float) mapObject.getProperties().get("spawnXSpaceMin"));
		}

    if (mapObject.getProperties().get("spawnXSpaceMax") != null) {
			obj.setSpawnXSpaceMax((float) mapObject.getProperties().get("spawnXSpaceMax"));
		}

    if (mapObject.getProperties().get("spawnYmin") != null) {
			obj.setSpawnYmin((float) mapObject.getProperties().get("spawnYmin"));
		}

    if (mapObject.getProperties().get("spawnYmax") != null) {
			obj.setSpawnYmax((float) mapObject.getProperties().get("spawnYmax"));
		}

    if (mapObject.getProperties().get("spawnYSpace") != null) {
			obj.setSpawnYSpace((float) mapObject.getProperties().get("spawnYSpace"));
		}

    if (mapObject.getProperties().get("spawnYSpaceMin") != null) {
			obj.setSpawnYSpaceMin((float) mapObject.getProperties().get("spawnYSpaceMin"));
		}

    if (mapObject.getProperties().get("spawnYSpaceMax") != null) {
			obj.setSpawnYSpaceMax((float) mapObject.getProperties().get("spawnYSpaceMax"));
		}

    if (mapObject.getProperties().get("spawnCount") != null) {
			// Count properties are read as Integers, so they must be int properties in the map.
			obj.setSpawnCount((int) mapObject.getProperties().get("spawnCount"));
		}

    if (mapObject.getProperties().get("spawnCountMin") != null) {
			obj.setSpawnCountMin((int) mapObject.getProperties().get("spawnCountMin"));
		}

    if (mapObject.getProperties().get("spawnCountMax") != null) {
			obj.setSpawnCountMax((int) mapObject.getProperties().get("spawnCountMax"));
		}


    if (mapObject.getProperties().get("spawnInit") != null) {
			obj.setSpawnInit((float) mapObject.getProperties().get("spawnInit"));
		}
		
    if (mapObject.getProperties().get("spawnInterval") != null) {
			obj.setSpawnInterval((float) mapObject.getProperties().get("spawnInterval"));
		}
		
    if (mapObject.getProperties().get("spawnIntervalMin") != null) {
			obj.setSpawnIntervalMin((float) mapObject.getProperties().get("spawnIntervalMin"));
		}

    if (mapObject.getProperties().get("spawnIntervalMax") != null) {
			obj.setSpawnIntervalMax((float) mapObject.getProperties().get("spawnIntervalMax"));
		}

    if (mapObject.getProperties().get("angularVelocity") != null) {
			obj.setAngularVelocity((float) mapObject.getProperties().get("angularVelocity"));
		}

    if (mapObject.getProperties().get("angularVelocityMin") != null) {
			obj.setAngularVelocityMin((float) mapObject.getProperties().get("angularVelocityMin"));
		}

    if (mapObject.getProperties().get("angularVelocityMax") != null) {
			obj.setAngularVelocityMax((float) mapObject.getProperties().get("angularVelocityMax"));
		}

    if (mapObject.getProperties().get("angularTime") != null) {
			obj.setAngularTime((float) mapObject.getProperties().get("angularTime"));
		}

    if (mapObject.getProperties().get("travelSpeed") != null) {
			obj.setTravelSpeed((float) mapObject.getProperties().get("travelSpeed"));
		}

    if (mapObject.getProperties().get("minTravelSpeed") != null) {
			obj.setMinTravelSpeed((float) mapObject.getProperties().get("minTravelSpeed"));
		}

    if (mapObject.getProperties().get("maxTravelSpeed") != null) {
			obj.setMaxTravelSpeed((float) mapObject.getProperties().get("maxTravelSpeed"));
		}

    if (mapObject.getProperties().get("travelSpeedX") != null) {
			obj.setTravelSpeedX((float) mapObject.getProperties().get("travelSpeedX"));
		}

    if (mapObject.getProperties().get("minTravelSpeedX") != null) {
			obj.setMinTravelSpeedX((float) mapObject.getProperties().get("minTravelSpeedX"));
		}

    if (mapObject.getProperties().get("maxTravelSpeedX") != null) {
			obj.setMaxTravelSpeedX((float) mapObject.getProperties().get("maxTravelSpeedX"));
		}

    if (mapObject.getProperties().get("travelSpeedY") != null) {
			obj.setTravelSpeedY((float) mapObject.getProperties().get("travelSpeedY"));
		}

    if (mapObject.getProperties().get("minTravelSpeedY") != null) {
			obj.setMinTravelSpeedY((float) mapObject.getProperties().get("minTravelSpeedY"));
		}

    if (mapObject.getProperties().get("maxTravelSpeedY") != null) {
			obj.setMaxTravelSpeedY((float) mapObject.getProperties().get("maxTravelSpeedY"));
		}

    if (mapObject.getProperties().get("travelLength") != null) {
			obj.setTravelLength((float) mapObject.getProperties().get("travelLength"));
		}

    if (mapObject.getProperties().get("travelLengthX") != null) {
			obj.setTravelLength((float) mapObject.getProperties().get("travelLengthX"));
		}

    if (mapObject.getProperties().get("travelLengthY") != null) {
			obj.setTravelLength((float) mapObject.getProperties().get("travelLengthY"));
		}

    if (mapObject.getProperties().get("travelTime") != null) {
			obj.setTravelTime((float) mapObject.getProperties().get("travelTime"));
		}

    if (mapObject.getProperties().get("orientation") != null) {
			// Orientation and direction are kept as text for the Obstacle to interpret.
			obj.setOrientation((String) mapObject.getProperties().get("orientation"));
		}
		

    if (mapObject.getProperties().get("direction") != null) {
			obj.setDirection((String) mapObject.getProperties().get("direction"));
		}
		
    if (mapObject.getProperties().get("directionX") != null) {
			obj.setDirectionX((float) mapObject.getProperties().get("directionX"));
		}	

    if (mapObject.getProperties().get("directionY") != null) {
			obj.setDirectionY((float) mapObject.getProperties().get("directionY"));
		}	

    if (mapObject.getProperties().get("fireRate") != null) {
			obj.setFireRate((float) mapObject.getProperties().get("fireRate"));
		}
		

    if (mapObject.getProperties().get("fireInterval") != null) {
			obj.setFireInterval((float) mapObject.getProperties().get("fireInterval"));
		}
		
    if (mapObject.getProperties().get("burst") != null) {
			// Boolean flags must be bool properties in the map.
			obj.setBurst((boolean) mapObject.getProperties().get("burst"));
		}
		
    if (mapObject.getProperties().get("angle") != null) {
			obj.setAngle((float) mapObject.getProperties().get("angle"));
		}
		
    if (mapObject.getProperties().get("minAngle") != null) {
			obj.setMinAngle((float) mapObject.getProperties().get("minAngle"));
		}

    if (mapObject.getProperties().get("maxAngle") != null) {
			obj.setMaxAngle((float) mapObject.getProperties().get("maxAngle"));
		}

    if (mapObject.getProperties().get("spawnRelativeX") != null) {
			obj.setSpawnRelativeX((String) mapObject.getProperties().get("spawnRelativeX"));
		}

    if (mapObject.getProperties().get("spawnRelativeY") != null) {
			obj.setSpawnRelativeY((String) mapObject.getProperties().get("spawnRelativeY"));
		}

    if (mapObject.getProperties().get("spawnRelativeXmin") != null) {
			obj.setSpawnRelativeXmin((String) mapObject.getProperties().get("spawnRelativeXmin"));
		}

    if (mapObject.getProperties().get("spawnRelativeXmax") != null) {
			obj.setSpawnRelativeXmax((String) mapObject.getProperties().get("spawnRelativeXmax"));
		}


    if (mapObject.getProperties().get("spawnRelativeYmin") != null) {
			obj.setSpawnRelativeYmin((String) mapObject.getProperties().get("spawnRelativeYmin"));
		}

    if (mapObject.getProperties().get("spawnRelativeYmax") != null) {
			obj.setSpawnRelativeYmax((String) mapObject.getProperties().get("spawnRelativeYmax"));
		}

    if (mapObject.getProperties().get("flipX") != null) {
			obj.setFlipX((boolean) mapObject.getProperties().get("flipX"));
		}

    if (mapObject.getProperties().get("flipY") != null) {
			obj.setFlipY((boolean) mapObject.getProperties().get("flipY"));
		}


    if (mapObject.getProperties().get("lifeTime") != null) {
			obj.setLifeTime((float) mapObject.getProperties().get("lifeTime"));
		}

    if (mapObject.getProperties().get("lifeTimeMin") != null) {
			obj.setLifeTimeMin((float) mapObject.getProperties().get("lifeTimeMin"));
		}

    if (mapObject.getProperties().get("lifeTimeMax") != null) {
			obj.setLifeTimeMax((float) mapObject.getProperties().get("lifeTimeMax"));
		}

    if (mapObject.getProperties().get("staticCanonBarrel") != null) {
			obj.setStaticCanonBarrel((boolean) mapObject.getProperties().get("staticCanonBarrel"));
		}

    if (mapObject.getProperties().get("followCanonBarrel") != null) {
			obj.setFollowCanonBarrel((boolean) mapObject.getProperties().get("followCanonBarrel"));
		}

    if (mapObject.getProperties().get("canonBodyAngle") != null) {
			obj.setCanonBodyAngle((float) mapObject.getProperties().get("canonBodyAngle"));
		}

    if (mapObject.getProperties().get("gateDifference") != null) {
			obj.setGateDifference((float) mapObject.getProperties().get("gateDifference"));
		}

    if (mapObject.getProperties().get("maxWaveItemInScreen") != null) {
			obj.setMaxWaveItemInScreen((int) mapObject.getProperties().get("maxWaveItemInScreen"));
		}

    if (mapObject.getProperties().get("radius") != null) {
			obj.setRadius((float) mapObject.getProperties().get("radius"));
		}
		
		
    if (mapObject.getProperties().get("pathGroup") != null) {
			obj.setPathGroup((String) mapObject.getProperties().get("pathGroup"));
		}

    if (mapObject.getProperties().get("pathOrder") != null) {
			obj.setPathOrder((int) mapObject.getProperties().get("pathOrder"));
		}
    // The Obstacle is only data; no body is created for it here.
    return obj;
  }


  /**
   * These fields sit below the methods; the instance initializer at the end runs after all of
   * them, so zoom and the viewports are set before it reads them.
   */
  private boolean hasBackground = true;
  private TiledMap middlegroundMap;
  private TiledMap foregroundMap;
  private Texture backgroundMap;
  private World world;
  private Body body;
  /**
   * Public so other code can check or end a scripted move; close() clears it too.
   */
  public boolean isMoveCamera = false;
  // camera move
  private float moveDistance;
  private float moveDeltaX;
  private float travelledDistance;
  private float moveDeltaY;
  /**
   * World units per second along the straight path of a scripted move.
   */
  private float cameraSpeed = 10f;
  private Vector2 moveSpeed;
  /**
   * Goal of the current scripted move, already clamped to boundary and map.
   */
  private Vector2 targetMove = new Vector2();
  /**
   * Holds 1 or -1 per axis, as set in moveMapCameraTo.
   */
  private Vector2 moveDirection;
  private boolean isMoveX = false;
  private boolean isMoveY = false;
  private Vector2 initCameraPosition = new Vector2();
  /**
   * Seconds since the current move began; reset by moveMapCameraTo and resetTimer.
   */
  private float moveTime = 0f;
  /**
   * Layer sizes are in pixels; they are divided by 100 or MPP where world units are needed.
   */
  private float maxMapWidth;
  private float maxMapHeight;
  private float foregroundMapWidth;
  private float foregroundMapHeight;
  private float middlegroundMapWidth;
  private float middlegroundMapHeight;
  private float backgroundMapWidth;
  private float backgroundMapHeight;
  private boolean hasMiddleground = true;
  /**
   * Middleground size over foreground size per axis, used to scale the camera position.
   */
  private float middForeHeightRatio;
  private float middForeWidthRatio;
  /**
   * Shared by all three cameras and used in view, limit and offset sums.
   */
  private float zoom = 1f;
  private Rectangle rectangle;
  private Shape polygonShape;
  /**
   * Bodies handed out for the current level, returned to the pool by the next setup().
   */
  private ArrayList<Body> tmpBodies;

  private float shakingTime = 0f;
  /**
   * boundarySet gates boundary clamping in moveMapCameraTo; isShake gates shake() in render().
   */
  private boolean boundarySet, isShake;
  private float duration, intensity;
  private float currentShakePower = 0f;
  private Vector2 randomShakePos = new Vector2();

  /**
   * Each viewport keeps at least 2.72 by 4.8 world units and stretches one side to match the
   * screen's aspect ratio.
   */
  private ExtendViewport backgroundViewport = new ExtendViewport(4f*0.68f, 4f*1.2f), middlegroundViewport = new ExtendViewport(4f*0.68f, 4f*1.2f), foregroundViewport = new ExtendViewport(4f*0.68f, 4f*1.2f);

  /**
   * Camera limits in world units, filled by setup(); only the foreground pair is applied to a
   * camera.
   */
  private Vector2 
  minForeCameraPosition, 
  maxForeCameraPosition, 
  minMiddCameraPosition, 
  maxMiddCameraPosition, 
  minBackCameraPosition, 
  maxBackCameraPosition;

  /**
   * Read only when boundarySet is true.
   */
  private PlayerBoundary boundary;

  {
    //camera
		((OrthographicCamera)backgroundViewport.getCamera()).zoom = zoom;
    ((OrthographicCamera)middlegroundViewport.getCamera()).zoom = zoom;
    ((OrthographicCamera)foregroundViewport.getCamera()).zoom = zoom;

    // Reads the current window size, so the first instance() call needs Gdx.graphics ready;
    // setup() reads the resulting world sizes for its limits.
    backgroundViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    middlegroundViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    foregroundViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

    // Camera helper
    originOffset.x = (backgroundViewport.getWorldWidth() * zoom - backgroundViewport.getWorldWidth()) / 2f;
    // With zoom 1 both offsets are 0; zoom 2 with a 2.72-unit view gives (5.44 - 2.72) / 2 = 1.36.
    originOffset.y = (backgroundViewport.getWorldHeight() * zoom - backgroundViewport.getWorldHeight()) / 2f;

    moveSpeed = new Vector2();
    moveDirection = new Vector2();
    tmpBodies = new ArrayList<>();

    // The map is created once here and cleared by each setup(), never replaced.
    delegatedObjects = new HashMap<String, Map<String,Array<Obstacle>>>();

    minBackCameraPosition = new Vector2();
    maxBackCameraPosition = new Vector2();

    minMiddCameraPosition = new Vector2();
    maxMiddCameraPosition = new Vector2();

    minForeCameraPosition = new Vector2();
    maxForeCameraPosition = new Vector2();
    
  }
}
