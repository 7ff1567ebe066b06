package id.mainno.snakeadventure.baseObjects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.listeners.ObstacleListener;

/**
 * Common state for obstacles that live in a Box2D world and react to the player.
 */
public abstract class BaseObstacle {
    /**
     * ID untuk objek yang dibentuk dari TiledMapTileMapObject
     */
    public String id;
    public ObstacleListener listener;
    public Game game;
    public BaseScreen screen;
    public World world;
    public BasePlayer player;
    /**
     * Nilai parameter `type` yang nilainya ditentukan pada TiledMap
     */
    public String tmxObjectType;
    /**
     * Only a flag here; subclasses decide what pausing stops.
     */
    public boolean pause = false;

    /**
     * @param id Kalau objek ini dibentuk dari TiledMapTileMapObject, isi dengan id (id unik dari TiledMapTileMapObject),
     *              sisanya isi dengan huruf apa saja (diharapkan bisa dibedain nanti)
     */
    public BaseObstacle(String id, Game game, BaseScreen screen, World world, BasePlayer player, String tmxObjectType) {
        this.id = id;
        this.game = game;
        this.screen = screen;
        this.world = world;
        this.player = player;
        this.tmxObjectType = tmxObjectType;
    }

    public abstract void render(float dt);

    public abstract Body getBody();

    public abstract Sprite getSprite();

    public abstract void replay();

    public void pause() {
        pause = true;
    }

    public void resume() {
        pause = false;
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    public void addListener(ObstacleListener obstacleListener) {
        listener = obstacleListener;
    }

    public abstract void destroy();
}
