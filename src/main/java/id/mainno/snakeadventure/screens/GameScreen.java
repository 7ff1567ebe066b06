/*
 * Runs one snake level from setup to game over. show() picks the level, turns its tiled map into
 * lists of single-integer cell indices (made by GridUtility with Constants.COL) for obstacles,
 * food cells, the snake's start and the bomb area, and then creates the snake, foods and bombs
 * from those lists. render() advances the timer, draws the background band, shadow, map, bombs,
 * foods, snake and disease, then checks whether the head reached a food to score, respawn food and
 * unlock achievements. setFood and setBomb both draw random cells from the lists that buildMap
 * fills, so buildMap must run before either. The triangle callback restarts the current level and
 * the box callback moves this same screen on to the next level id.
 */
package id.mainno.snakeadventure.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.entities.Bomb;
import id.mainno.snakeadventure.entities.Disease;
import id.mainno.snakeadventure.entities.Food;
import id.mainno.snakeadventure.entities.Snake;
import id.mainno.snakeadventure.huds.GameHUD;
import id.mainno.snakeadventure.interfaces.ControlledTarget;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ControlManager;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.models.Achievement;
import id.mainno.snakeadventure.models.Level;
import id.mainno.snakeadventure.utilities.DeveloperScreenUtility;
import id.mainno.snakeadventure.utilities.GridUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ControlManager is given this screen together with the snake in show(); of the controller
 * callbacks, only triangle, box, pause and start change anything here.
 */
public class GameScreen extends BaseScreen implements ControlledTarget {
    Game game;
    public Snake snake;
    BitmapFont testFont;
    public Level level;
    GameHUD hud;
    OrthogonalTiledMapRenderer map1Renderer;
    /**
     * Cells covered by objects in the map layer "object"; the same list object is handed to the
     * snake in show() and again after each level change.
     */
    Array<Integer> obstacleGrid;
    Sprite shadow;
    public Sound soundMinus;
    /**
     * Scratch list that each setBomb call rebuilds from availableBombArea, minus the cells blocked
     * for the bomb being placed.
     */
    public Array<Integer> bombArea;
    /**
     * Cells from the optional "bomb-area" layer; it stays empty when the map has no such layer.
     */
    public Array<Integer> availableBombArea;
    public FitViewport mainViewport;
    public Disease disease;
    /**
     * Built only in mode 2 and left unset otherwise, which is why the check in buildMap tests the
     * mode before reading it.
     */
    Array<Integer> noFoodGrid;
    /**
     * Food-eligible cells for the whole level: every board cell that is not an obstacle and, in
     * mode 2, not a no-food cell.
     */
    Array<Integer> availableFoodGrid;
    /**
     * Working buffer the same length as availableFoodGrid; setFood overwrites its front with the
     * cells that are free right now.
     */
    Array<Integer> foodGrid;

    public Array<Food> foods;
    /**
     * Seconds played while neither paused nor over; reset to zero on restart and on level change.
     */
    public float timerDuration;
    /**
     * Start cells read from the "snake" layer: indexes 0 to 2 hold body1 to body3, and index 3
     * holds the head.
     */
    int[] generateSnakeRows = new int[4];
    int[] generateSnakeCols = new int[4];
    /**
     * Bombs keyed "1" and "2". render looks keys up as "1" to size, so the keys must run
     * consecutively from "1".
     */
    public Map<String, Bomb> bombMap;
    int score;

    /**
     * Only stops timerDuration in render; game over is tracked separately in gameOver.
     */
    public boolean paused = false;
    public boolean gameOver = false;
    ShapeRenderer testRenderer;

    public boolean isThisRewardLevel = false;

    DeveloperScreenUtility developerScreenUtility;

    /**
     * Only its y is used: the height of the background band in hud world units, which
     * resizeGameSize sets.
     */
    Vector2 tmpV2 = new Vector2();
    /**
     * Main viewport world size, converted to screen pixels in resizeGameSize.
     */
    Vector2 actualGameScreenSize = new Vector2();
    Vector2 offset = new Vector2(0, 0);

    Color background;
    TiledMap map1;
    /**
     * A random entry becomes the band color on each show() and on each level change.
     */
    Color[] backgrounds = {
        new Color(254 / 255f, 221 / 255f, 62 / 255f, 1), // Yellow
        new Color(255 / 255f, 75 / 255f, 75 / 255f, 1), // Pink
        new Color(213 / 255f, 213 / 255f, 213 / 255f, 1), // Off-white
        new Color(157 / 255f, 98 / 255f, 255 / 255f, 1), // Purple
        new Color(84 / 255f, 193 / 255f, 92 / 255f, 1), // Green
        new Color(83 / 255f, 206 / 255f, 206 / 255f, 1) // Light blue
    };
    /**
     * Also the number of Food objects in foods: 1 by default, 2 in mode 2, 4 in mode 3.
     */
    public int foodCount = 1;
    public int bombCount = 1;
    /**
     * Reused each frame to receive the head cell; configureGameSize allocates it.
     */
    public GridPoint2 snakeHeadPos;
    /**
     * Achievements that can still be unlocked on this level and mode, narrowed by
     * setPossibleAchievement.
     */
    public ArrayList<Achievement> possibleAchievement;

    /**
     * Only the shape renderer is made here; everything else is built in show(), so render() must
     * not run before show().
     */
    public GameScreen(Game game) {
        this.game = game;

        testRenderer = new ShapeRenderer();
    }

    @Override
    public void show() {
        // Every run state is reset here, so showing the screen again starts a fresh game.
        showed = true;
        score = 0;
        float bombDuration = 0;
        timerDuration = 0;
        paused = false;
        gameOver = false;


        // Math.random() is below 1, so the index runs from 0 to backgrounds.length - 1 and never
        // reaches the length.
        int randomNumber = (int)Math.floor(Math.random() * backgrounds.length);
        background = backgrounds[randomNumber];

        String levelId;
        // A pending reward level takes priority and is cleared at once, so the next show() falls
        // back to the active level.
        if (!"".equals(SessionManager.instance().getRewardLevel())) {
            levelId = SessionManager.instance().getRewardLevel();
            SessionManager.instance().resetRewardLevel();
            isThisRewardLevel = true;
        } else {
            levelId = LevelManager.instance().getActiveLevel();
            isThisRewardLevel = false;
        }
        level = LevelManager.instance().getLevel(LevelManager.instance().getActiveTheme(), levelId);
        // Converted to 0 or 1 for the fallback check below.
        int isAdsRemoved = 0;
        if (SessionManager.instance().getRemovedAdsStatus()==Constants.REMOVED_ADS_STATUS_REMOVED) {
            isAdsRemoved = 1;
        }
        // An unavailable level is swapped for level "1" unless it is a reward level or ads were
        // removed; for example, a locked level 5 with ads on plays as level 1.
        if (!level.isAvailable() && !isThisRewardLevel && isAdsRemoved==0) {
            level = LevelManager.instance().getLevel(LevelManager.instance().getActiveTheme(), 1+"");
        }
        hud = new GameHUD(game, this);

        // Must precede buildMap, which appends to availableFoodGrid and foodGrid that are created
        // here; it also reads hud for the screen bounds, so hud is built first.
        configureGameSize();

        buildMap();

        // The shadow is scaled up to cover the hud world while keeping its aspect ratio, then
        // centered. For example, a 100x200 image in a 300x400 world becomes 300x600 in the first
        // step, skips the second, and is placed at (0, -100).
        shadow = new Sprite(AssetsManager.instance(game).asset().get("graphics/shadow.png", Texture.class));
        if (shadow.getWidth()<hud.viewport.getWorldWidth()) {
            float newWidth = hud.viewport.getWorldWidth();
            float newHeight = (newWidth/shadow.getWidth())*shadow.getHeight();
            shadow.setSize(newWidth, newHeight);
        }
        if (shadow.getHeight()<hud.viewport.getWorldHeight()) {
            float newHeight = hud.viewport.getWorldHeight();
            float newWidth = (newHeight/shadow.getHeight())*shadow.getWidth();
            shadow.setSize(newWidth, newHeight);
        }
        shadow.setPosition((hud.viewport.getWorldWidth()-shadow.getWidth())/2, (hud.viewport.getWorldHeight()-shadow.getHeight())/2);

        // Built from the start cells that buildMap just read; it starts paused.
        snake = new Snake(game, this, generateSnakeRows, generateSnakeCols, Constants.ROW, Constants.COL, level.getMaxLength());
        snake.pause();
        snake.obstacleGrid = obstacleGrid;
        ControlManager.instance().setTarget(snake, this);

        // The disease exists only in mode 3, and render and setFood touch it only in that mode.
        if (game.mode==2) {
            foodCount = 2;
        } else if (game.mode==3) {
            foodCount = 4;
            disease = new Disease(game, this);
        } else {
            foodCount= 1;
        }

        // Each food starts marked eaten so that setFood places all of them, including in mode 3,
        // where only eaten foods are moved.
        foods = new Array<Food>();
        for (int i=0; i<foodCount; i++) {
            foods.add(new Food(game));
            foods.get(i).eaten = true;
        }
        // Runs after the snake exists because setFood reads the snake's cells.
        setFood();
        bombMap = new HashMap<String, Bomb>();
        // Bomb setup by level id: ids 6 to 7 get one 10 s bomb, 8 to 10 get two 10 s bombs, 11 and
        // above get two 15 s bombs, and ids below 6 get none. The id is parsed as an int, so a
        // non-numeric id throws NumberFormatException.
        if (Integer.parseInt(level.getId()) >= 6 && Integer.parseInt(level.getId()) <= 7) {
            Bomb b = new Bomb(this, game, "1", 10f);
            bombMap.put(b.bombId, b);
            this.setBomb(b.bombId);
        } else if (Integer.parseInt(level.getId())>=8) {
            if (Integer.parseInt(level.getId()) >= 8 && Integer.parseInt(level.getId()) <= 10) {
                bombDuration = 10f;
            } else if (Integer.parseInt(level.getId()) >= 11) {
                bombDuration = 15f;
            }
            // Each bomb is put in bombMap before setBomb, because setBomb looks it up by id; the
            // second bomb is placed after the first, so it avoids the first bomb's cell.
            Bomb b = new Bomb(this, game, "1", bombDuration);
            bombMap.put(b.bombId, b);
            this.setBomb(b.bombId);

            b = new Bomb(this, game, "2", bombDuration);
            bombMap.put(b.bombId, b);
            this.setBomb(b.bombId);
        }

        // Wraps the main camera; its pause flag makes render use a zero delta.
        developerScreenUtility = new DeveloperScreenUtility(0.5f, 100f, 1f, (OrthographicCamera) mainViewport.getCamera());
        developerScreenUtility.activate();

        // InputMultiplexer offers each event to game.hud, then the level hud, then the developer
        // utility, and passes it on only while the earlier processor returns false.
        InputMultiplexer inMux = new InputMultiplexer();
        inMux.addProcessor(game.hud);
        inMux.addProcessor(hud.hud);
        inMux.addProcessor(developerScreenUtility);
        Gdx.input.setInputProcessor(inMux);
        soundMinus = AssetsManager.instance(game).asset().get("sounds/minus.mp3", Sound.class);

        possibleAchievement = new ArrayList<Achievement>();
        setPossibleAchievement();

        // The old font is disposed before being replaced, since show() can run more than once.
        if (testFont != null) testFont.dispose();
        testFont = new BitmapFont();
        testFont.setColor(Color.BLACK);
        testFont.getData().scale(0.01f);
    }

    /**
     * Draws in layers, each under its own projection: the color band and shadow in hud space, then
     * the map, bombs, foods, snake and disease in main viewport space, then the hud on top; food
     * collision and keyboard input are handled after drawing.
     */
    @Override
    public void render(float delta) {
        if (developerScreenUtility.pause) {
            // A zero delta freezes the timer and every update call in this frame.
            delta = 0;
        }
        if (!paused && !gameOver) {
            timerDuration += delta;
        }
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // The band runs from y = 0 up to tmpV2.y in hud coordinates; before the first resize,
        // tmpV2.y is 0 and nothing shows.
        hud.viewport.apply();
        testRenderer.setProjectionMatrix(hud.viewport.getCamera().combined);
        testRenderer.begin(ShapeRenderer.ShapeType.Filled);
        testRenderer.setColor(background);
        testRenderer.rect(0, 0, hud.viewport.getWorldWidth(), tmpV2.y);
        testRenderer.end();

        game.batch.begin();
        shadow.draw(game.batch);
        game.batch.end();


        // apply(true) recenters the camera, and setView then limits map drawing to the visible
        // world rectangle.
        mainViewport.apply(true);
        map1Renderer.setView(mainViewport.getCamera().combined, mainViewport.getCamera().position.x - mainViewport.getWorldWidth() / 2, mainViewport.getCamera().position.y - mainViewport.getWorldHeight() / 2, mainViewport.getWorldWidth(), mainViewport.getWorldHeight());
        map1Renderer.render();

        game.batch.setProjectionMatrix(mainViewport.getCamera().combined);
        game.batch.begin();

        // Bombs advance their own timers here with the possibly frozen delta.
        for (int i=1; i<=bombMap.size(); i++) {
            bombMap.get(""+i).draw();
            bombMap.get(""+i).update(delta);
        }

        for (int i=0; i<foodCount; i++) {
            foods.get(i).draw();
        }

        // The gameOver guard makes hud.gameOver fire only once per death; the snake is still
        // updated and drawn afterwards, but pause() stops it.
        if (snake.death && !gameOver) {
            gameOver = true;
            hud.gameOver(score);
            snake.pause();
        }

        snake.update(delta);
        snake.draw();

        if (game.mode==3) {
            disease.update(delta);
            disease.draw();
        }

        // The batch is ended before the hud renders its own stage.
        game.batch.end();
        hud.update(delta);
        hud.render(delta);

        // At most one food counts per frame because of the break. In modes other than 3, setFood
        // moves every food after a hit; in mode 3 it moves only the eaten one. Each hit adds
        // Constants.SCORE and may unlock one achievement.
        snake.getHeadPos(snakeHeadPos);
        for (int i=0; i<foodCount; i++) {
            if (snakeHeadPos.x==foods.get(i).row && snakeHeadPos.y==foods.get(i).col) {
                foods.get(i).eaten = true;
                snake.eat(foods.get(i).row, foods.get(i).col);
                setFood();
                score += Constants.SCORE;
                hud.setScore(score);
                if (game.mode==3) {
                    disease.decreaseEatInterval();
                }
                checkUnlockAchievement();
                break;
            }
        }



        // Arrow keys, P and R are sent through ControlManager just like the on-screen buttons.
        if (Gdx.input.isKeyJustPressed(Keys.LEFT)) {
            ControlManager.instance().buttonLeftPressed();
        }
        if (Gdx.input.isKeyJustPressed(Keys.RIGHT)) {
            ControlManager.instance().buttonRightPressed();
        }
        if (Gdx.input.isKeyJustPressed(Keys.UP)) {
            ControlManager.instance().buttonUpPressed();
        }
        if (Gdx.input.isKeyJustPressed(Keys.DOWN)) {
            ControlManager.instance().buttonDownPressed();
        }
        if (Gdx.input.isKeyJustPressed(Keys.P)) {
            ControlManager.instance().buttonPausePressed();
        }
        if (Gdx.input.isKeyJustPressed(Keys.R)) {
            ControlManager.instance().buttonStartPressed();
        }

    }

    /**
     * The hud is resized first because resizeGameSize reads hud.gameScreenPos and
     * hud.gameScreenSize.
     */
    @Override
    public void resize(int width, int height) {
        hud.resize(width, height);
        resizeGameSize();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        if (testFont != null) testFont.dispose();
        testRenderer.dispose();
    }

    @Override
    public void clear() {

    }

    Vector2 tmpVector = new Vector2();
    GridPoint2 tmpGridpoint = new GridPoint2();
    /**
     * Fresh lists are made on each call, so a level change starts from empty cell lists; snakeGrid
     * must exist before the first setFood. The main world is 368x448 units, fitted into the hud's
     * game area.
     */
    void configureGameSize() {
        availableFoodGrid = new Array<Integer>();
        foodGrid = new Array<Integer>();
        snakeGrid = new Array<Integer>();
        snakeHeadPos = new GridPoint2();

        mainViewport = new FitViewport(368, 448);
        mainViewport.setScreenBounds((int)hud.gameScreenPos.x, (int)hud.gameScreenPos.y, (int)hud.gameScreenSize.x, (int)hud.gameScreenSize.y);
    }
    /**
     * Fits the main viewport into the hud's game area and projects its world size to pixels, so
     * offset is the leftover screen space. That offset shifts the viewport right and sets the band
     * height (twice offset.y, converted to hud units) and the progress bar's x position and width.
     * tmpVector keeps its old y between calls, and only its x is read.
     */
    void resizeGameSize() {
        mainViewport.update((int)hud.gameScreenSize.x, (int)hud.gameScreenSize.y, true);
        actualGameScreenSize.x = mainViewport.getWorldWidth();
        actualGameScreenSize.y = mainViewport.getWorldHeight();
        mainViewport.project(actualGameScreenSize);
        offset.x = (hud.gameScreenSize.x-actualGameScreenSize.x);
        offset.y = (hud.gameScreenSize.y-actualGameScreenSize.y);

        mainViewport.setScreenPosition((int)(hud.gameScreenPos.x+offset.x), (int)hud.gameScreenPos.y);

        tmpV2.y = offset.y*2;
        hud.viewport.unproject(tmpV2);

        tmpVector.x = hud.gameScreenPos.x+offset.x;
        hud.viewport.unproject(tmpVector);
        hud.progressBarPos.x = tmpVector.x;


        tmpVector.x = actualGameScreenSize.x-offset.x;
        hud.viewport.unproject(tmpVector);
        hud.progressBar.frameSize.x = (tmpVector.x);
        hud.progressBar.frameFilledSize.x = (tmpVector.x);
    }


    Array<Integer> snakeGrid;

    /**
     * Builds the occupied cells, compacts the free ones to the front of foodGrid, then draws foods
     * from that free range without repeats.
     */
    public void setFood() {
        // In mode 3, foods that were not eaten also count as occupied, so new foods never land on
        // them.
        snakeGrid.clear();
        for (int i=0; i<snake.rows.size(); i++) {
            snakeGrid.add(GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i), snake.cols.get(i)));
        }
        if (game.mode==3) {
            for (int i=0; i<foodCount; i++) {
                if (foods.get(i).eaten==false) {
                    snakeGrid.add(GridUtility.rowColToGrid(Constants.COL, foods.get(i).row, foods.get(i).col));
                }
            }
        }
        // Example: with available cells [5,6,7,8] and the snake on 6, foodGrid begins [5,7,8] and
        // count is 3.
        int count = 0;
        for (int i=0; i<availableFoodGrid.size; i++) {
            if (!snakeGrid.contains(availableFoodGrid.get(i), false)) {
                foodGrid.set(count, availableFoodGrid.get(i));
                count++;
            }
        }

        for (int i=0; i<foodCount; i++) {
            // count must stay positive for each food placed here, since MathUtils.random(0,
            // count-1) picks from the inclusive range.
            if (game.mode!=3 || (game.mode==3 && foods.get(i).eaten==true)) {
                int random = MathUtils.random(0, count-1);
                GridUtility.gridToRowCol(Constants.COL, foodGrid.get(random), tmpGridpoint);
                // The point's y is passed as the first argument and its x as the second; setBomb
                // uses the same order.
                foods.get(i).setPosition(tmpGridpoint.y, tmpGridpoint.x);

                // move the used cell past the end of the free range so it is not picked again
                int tmpSwap = foodGrid.get(count-1);
                foodGrid.set(count-1, foodGrid.get(random));
                foodGrid.set(random, tmpSwap);

                // Continuing the example: picking index 0 from [5,7,8] swaps it to give [8,7,5],
                // and count falls to 2, so the next food comes from 8 or 7.
                count--;
            }
        }
    }

    /**
     * Chooses a random bomb-area cell that is not under or next to the snake, not under a food and
     * not under another bomb.
     */
    public void setBomb(String bombId) {
        // Starts from a full copy of the level's bomb area each time.
        bombArea.clear();
        for (int i=0; i<availableBombArea.size; i++) {
            this.bombArea.add(availableBombArea.get(i));
        }
        // exclude every snake cell and its eight neighbours
        for (int i=0; i<snake.rows.size(); i++) {
            int grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i), snake.cols.get(i));
            if (bombArea.contains(grid, false)) {
                int index = bombArea.indexOf(grid, false);
                this.bombArea.set(index, -1);
            }
            // The bounds checks keep each neighbour on the board (rows 0 to 27, columns 0 to 22),
            // so a cell at the board's edge never marks a cell that belongs to the next row.
            if (snake.cols.get(i)>0) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i), snake.cols.get(i)-1);
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }

            if (snake.cols.get(i)>0 && snake.rows.get(i)<27) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i)+1, snake.cols.get(i)-1);
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }

            if (snake.rows.get(i)<27) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i)+1, snake.cols.get(i));
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }

            if (snake.cols.get(i)<22 && snake.rows.get(i)<27) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i)+1, snake.cols.get(i)+1);
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }

            if (snake.cols.get(i)<22) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i), snake.cols.get(i)+1);
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }

            if (snake.cols.get(i)<22 && snake.rows.get(i)>0) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i)-1, snake.cols.get(i)+1);
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }

            if (snake.rows.get(i)>0) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i)-1, snake.cols.get(i));
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }

            if (snake.cols.get(i)>0 && snake.rows.get(i)>0) {
                grid = GridUtility.rowColToGrid(Constants.COL, snake.rows.get(i)-1, snake.cols.get(i)-1);
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }
        }
        // Food cells are excluded too.
        for (int i=0; i<foodCount; i++) {
            int grid = GridUtility.rowColToGrid(Constants.COL, foods.get(i).row, foods.get(i).col);
            if (bombArea.contains(grid, false)) {
                int index = bombArea.indexOf(grid, false);
                this.bombArea.set(index, -1);
            }
        }

        // The bomb being placed is skipped, so its own current cell stays eligible.
        for (Map.Entry<String, Bomb> entry : bombMap.entrySet()) {
            if (!entry.getKey().equals(bombId)) {
                int grid = GridUtility.rowColToGrid(Constants.COL, entry.getValue().row, entry.getValue().col);
                if (bombArea.contains(grid, false)) {
                    int index = bombArea.indexOf(grid, false);
                    this.bombArea.set(index, -1);
                }
            }
        }

        // Blocked cells are marked -1 first and removed here, walking backwards so that removals
        // do not shift indexes still to be visited.
        for (int i=bombArea.size-1; i>=0; i--) {
            if (bombArea.get(i)==-1) {
                bombArea.removeIndex(i);
            }
        }

        // bombArea must not be empty; a bomb level whose map has no "bomb-area" cells would make
        // the random range run from 0 to -1.
        int random = MathUtils.random(0, bombArea.size-1);
        GridPoint2 tmpPos = new GridPoint2();
        GridUtility.gridToRowCol(Constants.COL, bombArea.get(random), tmpPos);
        bombMap.get(bombId).setBomb(tmpPos.y, tmpPos.x);
    }

    /**
     * Reads the level's map layers into cell lists; it appends to lists made by configureGameSize
     * and fills the snake's start arrays.
     */
    public void buildMap() {
        map1 = AssetsManager.instance(game).asset().get(level.getForegroundTMXPath(), TiledMap.class);
        map1Renderer = new OrthogonalTiledMapRenderer(map1, 1, game.batch);
        obstacleGrid = new Array<Integer>();
        // Each rectangle covers whole cells from its corner. For example, an object 3 cells wide
        // and 2 high at cell g adds g, g+1, g+2, g+COL, g+COL+1 and g+COL+2; integer division
        // drops any part of a cell.
        MapLayer collisions = map1.getLayers().get("object");
        for (int a=0; a<collisions.getObjects().getCount(); a++) {
            MapObject mapObject = collisions.getObjects().get(a);
            int tmpX = (int)Float.parseFloat(mapObject.getProperties().get("x").toString());
            int tmpY = (int)Float.parseFloat(mapObject.getProperties().get("y").toString());
            int objectWidth = (int)Float.parseFloat(mapObject.getProperties().get("width").toString());
            int objectHeight = (int)Float.parseFloat(mapObject.getProperties().get("height").toString());
            int grid = GridUtility.coordinateToGrid(Constants.COL, tmpX, tmpY);
            for (int j=0; j<objectHeight/Constants.GRID_SIZE; j++) {
                for (int k=0; k<objectWidth/Constants.GRID_SIZE; k++) {
                    obstacleGrid.add(grid+k);
                }
                grid+=Constants.COL;
            }
        }

        // The no-food layer is read only in mode 2, the only mode that consults noFoodGrid.
        if (game.mode==2) {
            noFoodGrid = new Array<Integer>();
            collisions = map1.getLayers().get("nofood");
            for (int a=0; a<collisions.getObjects().getCount(); a++) {
                MapObject mapObject = collisions.getObjects().get(a);
                int tmpX = (int)Float.parseFloat(mapObject.getProperties().get("x").toString());
                int tmpY = (int)Float.parseFloat(mapObject.getProperties().get("y").toString());
                int objectWidth = (int)Float.parseFloat(mapObject.getProperties().get("width").toString());
                int objectHeight = (int)Float.parseFloat(mapObject.getProperties().get("height").toString());
                int grid = GridUtility.coordinateToGrid(Constants.COL, tmpX, tmpY);
                for (int j=0; j<objectHeight/Constants.GRID_SIZE; j++) {
                    for (int k=0; k<objectWidth/Constants.GRID_SIZE; k++) {
                        noFoodGrid.add(grid+k);
                    }
                    grid+=Constants.COL;
                }
            }
        }

        // 28 rows x 23 columns
        for (int i=0; i<644; i++) {
            // A zero is added to foodGrid for each available cell so that setFood can set() by
            // index up to the available count.
            if (!obstacleGrid.contains(i, false) && (game.mode!=2 || !noFoodGrid.contains(i, false))) {
                availableFoodGrid.add(i);
                foodGrid.add(0);
            }
        }

        GridPoint2 tempGrid = new GridPoint2();
        // Only objects named body1, body2, body3 and head are used. A missing one leaves that slot
        // holding its value from the previous level, or 0.
        MapLayer snakeInitLayer = map1.getLayers().get("snake");
        for (MapObject mapObject : snakeInitLayer.getObjects()) {
            // The x and y properties are cast straight to Float here, while the other layers parse
            // them from strings.
            int grid = GridUtility.coordinateToGrid(Constants.COL, (Float)mapObject.getProperties().get("x"), (Float)mapObject.getProperties().get("y"));
            GridUtility.gridToRowCol(Constants.COL, grid, tempGrid);
            switch (mapObject.getName()) {
                case "body1":
                    generateSnakeCols[0] = tempGrid.x;
                    generateSnakeRows[0] = tempGrid.y;
                    break;
                case "body2":
                    generateSnakeCols[1] = tempGrid.x;
                    generateSnakeRows[1] = tempGrid.y;
                    break;
                case "body3":
                    generateSnakeCols[2] = tempGrid.x;
                    generateSnakeRows[2] = tempGrid.y;
                    break;
                case "head":
                    generateSnakeCols[3] = tempGrid.x;
                    generateSnakeRows[3] = tempGrid.y;
                    break;
            }
        }
        // The bomb lists are recreated on every build; a map without the layer leaves them empty.
        bombArea = new Array<Integer>();
        availableBombArea = new Array<Integer>();
        MapLayer bombAreaLayer = map1.getLayers().get("bomb-area");
        if (bombAreaLayer!=null) {
            for (int a=0; a<bombAreaLayer.getObjects().getCount(); a++) {
                MapObject mapObject = bombAreaLayer.getObjects().get(a);
                int tmpX = (int)Float.parseFloat(mapObject.getProperties().get("x").toString());
                int tmpY = (int)Float.parseFloat(mapObject.getProperties().get("y").toString());
                int objectWidth = (int)Float.parseFloat(mapObject.getProperties().get("width").toString());
                int objectHeight = (int)Float.parseFloat(mapObject.getProperties().get("height").toString());
                int grid = GridUtility.coordinateToGrid(Constants.COL, tmpX, tmpY);
                for (int j=0; j<objectHeight/Constants.GRID_SIZE; j++) {
                    for (int k=0; k<objectWidth/Constants.GRID_SIZE; k++) {
                        availableBombArea.add(grid+k);
                    }
                    grid+=Constants.COL;
                }
            }
        }
    }

    /**
     * Subtracts 2 whenever the score is above zero (for example, 10 becomes 8), then updates the
     * hud and plays the penalty sound at the session's sound setting.
     */
    public void takeScore() {
        if (score>0) {
            score -= 2;
        }
        hud.setScore(score);
        hud.takeScore();
        soundMinus.play(SessionManager.instance().getSound());
    }

    /**
     * Keeps achievements not yet eligible whose mode matches or is 0 and whose level matches the
     * current id or is 0; 0 acts as "any".
     */
    private void setPossibleAchievement() {
        possibleAchievement.clear();
        for (int i=0; i<game.achievements.length; i++) {
            if (game.achievements[i].isEligible()==false && (game.achievements[i].getMode()==game.mode || game.achievements[i].getMode()==0) && (game.achievements[i].getLevel()==Integer.parseInt(level.getId()) || game.achievements[i].getLevel()==0)) {
                possibleAchievement.add(game.achievements[i]);
            }
        }
    }

    /**
     * Unlocks at most one achievement per call: the first in list order whose score threshold is
     * met. For example, with thresholds [30, 20] and a score of 30, only the first unlocks now,
     * and the second waits for the next food.
     */
    private void checkUnlockAchievement() {
        for (int i=0; i<possibleAchievement.size(); i++) {
            if (score>=possibleAchievement.get(i).getScore()) {
                Achievement achievement = possibleAchievement.remove(i);
                SessionManager.instance().addAchievement(achievement.getId());
                hud.showAchievementUnlocked(achievement.getName());
                break;
            }
        }
    }

    @Override
    public void buttonLeftPressed() {

    }

    @Override
    public void buttonLeftReleased() {

    }

    @Override
    public void buttonUpPressed() {

    }

    @Override
    public void buttonUpReleased() {

    }

    @Override
    public void buttonRightPressed() {

    }

    @Override
    public void buttonRightReleased() {

    }

    @Override
    public void buttonDownPressed() {

    }

    @Override
    public void buttonDownReleased() {

    }

    /**
     * Restarts the current level: the snake goes back to its start cells, paused, all foods are
     * placed again, the disease resets in mode 3, and score, timer and flags are cleared. setBomb
     * is not called, so bombs are not placed again here.
     */
    @Override
    public void buttonTrianglePressed() {
        snake.reset(generateSnakeRows, generateSnakeCols);
        snake.pause();
        for (int i=0; i<foodCount; i++) {
            foods.get(i).eaten = true;
        }
        setFood();
        if (game.mode==3) {
            disease.reset();
        }
        hud.resetScore();
        score = 0;
        timerDuration = 0;
        gameOver = false;
        paused = false;
    }

    @Override
    public void buttonTriangleReleased() {

    }

    @Override
    public void buttonCirclePressed() {

    }

    @Override
    public void buttonCircleReleased() {

    }

    @Override
    public void buttonCrossPressed() {

    }

    @Override
    public void buttonCrossReleased() {

    }

    /**
     * Moves to level id + 1 on this same screen. configureGameSize must come before buildMap so
     * the cell lists start empty, and resizeGameSize re-fits the new viewport. The new
     * obstacleGrid is handed to the snake before it is reset to the new start cells.
     */
    @Override
    public void buttonBoxPressed() {
        int randomNumber = (int)Math.floor(Math.random() * backgrounds.length);

        background = backgrounds[randomNumber];
        LevelManager.instance().setActiveLevel(String.valueOf(Integer.parseInt(level.getId())+1));
        level = LevelManager.instance().getLevel(LevelManager.instance().getActiveTheme(), LevelManager.instance().getActiveLevel());


        configureGameSize();

        buildMap();

        resizeGameSize();
        snake.obstacleGrid = obstacleGrid;
        snake.reset(generateSnakeRows, generateSnakeCols);
        snake.pause();
        for (int i=0; i<foodCount; i++) {
            foods.get(i).eaten = true;
        }
        setFood();

        // Ids 6 to 7 end with exactly one 10 s bomb "1", removing "2" if present; ids below 6
        // leave bombMap unchanged.
        if (Integer.parseInt(level.getId())>=6 && Integer.parseInt(level.getId())<=7) {
            if (bombMap.size()==0) {
                Bomb b = new Bomb(this, game, "1", 10f);
                bombMap.put(b.bombId, b);
                this.setBomb(b.bombId);
            }
            else {
                bombMap.get("1").bombDuration = 10f;
                this.setBomb("1");
            }
            if (bombMap.size()> 1) {
                bombMap.remove("2");

            }

        } else if (Integer.parseInt(level.getId())>=8) {
            float bombDuration = 0;
            if (Integer.parseInt(level.getId()) >= 8 && Integer.parseInt(level.getId()) <= 10) {
                bombDuration = 10f;
            }
            if (Integer.parseInt(level.getId()) >= 11) {
                bombDuration = 15f;
            }
            if (bombMap.size()==0) {
                Bomb b = new Bomb(this, game, "1", bombDuration);
                bombMap.put(b.bombId, b);
                this.setBomb(b.bombId);

                b = new Bomb(this, game, "2", bombDuration);
                bombMap.put(b.bombId, b);
                this.setBomb(b.bombId);
            }
            else if (bombMap.size()==1) {
                bombMap.get("1").bombDuration = bombDuration;
                this.setBomb("1");

                Bomb b = new Bomb(this, game, "2", bombDuration);
                bombMap.put(b.bombId, b);
                this.setBomb(b.bombId);
            }
            else if (bombMap.size()==2) {
                bombMap.get("1").bombDuration = bombDuration;
                this.setBomb("1");

                bombMap.get("2").bombDuration = bombDuration;
                this.setBomb("2");

            }

        }
        // The hud keeps its own level reference and label, so both are refreshed here.
        hud.level = level;
        hud.labelLevelName.setText(game.getString("level")+" "+level.getId());
        hud.resetScore();
        score = 0;
        timerDuration = 0;
        gameOver = false;
        paused = false;
        // Run after the level changes, because the filter depends on the level id.
        setPossibleAchievement();
    }

    @Override
    public void buttonBoxReleased() {

    }

    @Override
    public void buttonL1Pressed() {

    }

    @Override
    public void buttonL1Released() {

    }

    @Override
    public void buttonR1Pressed() {

    }

    @Override
    public void buttonR1Released() {

    }

    @Override
    public void buttonL2Pressed() {

    }

    @Override
    public void buttonL2Released() {

    }

    @Override
    public void buttonR2Pressed() {

    }

    @Override
    public void buttonR2Released() {

    }

    /**
     * Only sets the flag, which render reads to stop timerDuration.
     */
    @Override
    public void buttonPausePressed() {
        paused = true;
    }

    @Override
    public void buttonPauseReleased() {

    }

    /**
     * Clears the pause flag, so timerDuration resumes counting in the next frame.
     */
    @Override
    public void buttonStartPressed() {
        paused = false;
    }

    @Override
    public void buttonStartReleased() {

    }

    @Override
    public void refreshCoinHolder() {

    }

    @Override
    public void checkInterstitialAdStatus() {

    }

    @Override
    public void checkRewardedAdStatus() {

    }

    @Override
    public void earnedReward(String rewardType, int rewardAmount) {

    }

    @Override
    public void setRank() {

    }

    @Override
    public void setRankConnectionFailed() {

    }

}
