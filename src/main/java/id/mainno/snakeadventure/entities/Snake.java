/*
 * Moves a grid snake, keeps its body sprites in step with the cells it occupies, and detects
 * collisions with itself or with obstacles. The cells are held in parallel lists, tail first and
 * head last: rows, cols, jumps and snakeHeadJumpDirections. snakeBodies holds one sprite per body
 * cell, also tail first. update either steps on a timer or, after a button press, steps at once
 * through moveByPlayer. move appends the jump entries, shifts each body one cell forward with
 * moveBody, grows or drops the tail, and then appends the new head cell. Button presses and
 * eatByDisease only set flags, and update acts on those flags, so state changes happen inside the
 * update pass.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.utilities.GridUtility;

import java.util.LinkedList;

public class Snake extends BaseEntity {
    public SnakeHead snakeHead;

    /**
     * Set when a collision is predicted for the next step; while it stays set, each move call
     * counts toward death instead of moving.
     */
    public boolean stop;
    /**
     * row and col are the head cell. direction codes are 1 for col-1, 2 for row+1, 3 for col+1 and
     * 4 for row-1, as applied in calculateRowColByDirection. dyingCount counts consecutive move
     * calls made while stop is set.
     */
    int row, col, maxBodyCount = 0, direction = 2, dyingCount = 0;
    boolean dying = false;
    float dyingTimer = 0;

    /**
     * hit blocks movement in move; death is raised after three blocked steps, or when
     * proceedEatByDisease removes the last body.
     */
    public boolean hit = false, death = false;

    /**
     * Seconds between automatic steps; the larger value gives the slower snake.
     */
    private float speedSlow = 0.45f, speedFast = 0.3f;

    /**
     * True until the first direction button after construction or reset, which may then pick any
     * direction, including one on the current axis.
     */
    boolean init = true;

    /**
     * Requests from input and outside callers, consumed by the next update so the work runs inside
     * the frame update.
     */
    private boolean doMoveByPlayer = false,
        doEatByDisease = false;

    public GameScreen screen;

    Sound soundHit, soundEat;

    /**
     * The max values are exclusive, so valid rows run from 0 to maxRow-1.
     */
    int minRow, maxRow, minCol, maxCol;
    /**
     * Index 0 is the tail sprite, and the last index sits next to the head; body x is drawn at
     * cell x+1 of rows/cols after a move.
     */
    public LinkedList<SnakeBody> snakeBodies;
    /**
     * moveTimer collects frame time until it reaches interval, the seconds per automatic step.
     */
    float moveTimer, interval;
    /**
     * bodyLength is the starting number of bodies; bodyCount also counts queued growth and is
     * capped by maxBodyCount in eat.
     */
    public int bodyLength, bodyCount;
    /**
     * Cell history with the tail first and the head last; after each move it has one entry per
     * body plus the head cell.
     */
    public LinkedList<Integer> rows, cols;
    /**
     * Growth requests in the order they were eaten; x holds the row and y holds the col. A body is
     * added when the tail reaches the first entry.
     */
    LinkedList<GridPoint2> eatFood;
    /**
     * Cell indices built with GridUtility.rowColToGrid using maxCol; filled from outside and only
     * read here.
     */
    public Array<Integer> obstacleGrid;

    /**
     * Parallel to rows/cols: whether the head reached that cell by a jump, and the direction it
     * had then (-1 for a normal step).
     */
    public Array<Boolean> jumps;
    public Array<Integer> snakeHeadJumpDirections;

    /**
     * The rows/cols arrays give the starting cells, tail first; rowCount and colCount set the wrap
     * bounds; maxBodies caps growth.
     */
    public Snake(Game game, final GameScreen screen, final int[] rows, final int[] cols, int rowCount, int colCount, int maxBodies) {
        super(game);

        this.screen = screen;

        // The assets must already be loaded in the AssetsManager for these get calls to return
        // them.
        soundHit = AssetsManager.instance(game).asset().get("sounds/error.mp3", Sound.class);
        soundEat = AssetsManager.instance(game).asset().get("sounds/eat.mp3", Sound.class);

        minRow = 0;
        minCol = 0;
        maxRow = rowCount;
        maxCol = colCount;

        snakeBodies = new LinkedList<SnakeBody>();
        moveTimer = 0;

        // Speed 0 from the session selects the slow interval, and any other value selects the fast
        // one.
        if (SessionManager.instance().getSpeed() == 0)
            interval = speedSlow;
        else
            interval = speedFast;

        bodyLength = 3;
        bodyCount = bodyLength;
        maxBodyCount = maxBodies;

        this.rows = new LinkedList<Integer>();
        this.cols = new LinkedList<Integer>();
        this.eatFood = new LinkedList<GridPoint2>();
        this.obstacleGrid = new Array<Integer>();

        this.jumps = new Array<Boolean>();
        this.snakeHeadJumpDirections = new Array<Integer>();

        // generate fills the lists allocated just above, so it must run after them.
        generate(rows, cols);
    }

    @Override
    public void draw() {
        // Draws the head first, then the bodies from the one next to the head back to the tail.
        snakeHead.draw();

        for (int x=snakeBodies.size()-1; x>=0; x--)
            snakeBodies.get(x).draw();
    }

    /**
     * Runs at most one step per frame: a pending player move takes priority over the timer, and
     * the disease removal runs after either kind of move.
     */
    @Override
    public void update(float delta) {
        if (paused)
            return;

        if (doMoveByPlayer) {
            doMoveByPlayer = false;
            moveByPlayer();
        } else {
            moveTimer += delta;
            if (moveTimer >= interval) {
                // Subtracting keeps the extra time: with interval 0.3, moveTimer 0.28 and delta
                // 0.05, the sum is 0.33, the snake moves, and 0.03 is carried over. A large delta
                // still gives only one step.
                moveTimer -= interval;

                move();
            }
        }

        // Runs after the move so that the tail being removed is the tail after this frame's step.
        if (doEatByDisease) {
            doEatByDisease = false;
            proceedEatByDisease();
        }
    }

    @Override
    public void buttonLeftPressed() {
        // Left sets direction 1 (col-1) and asks update for an immediate step.
        resume();

        if (init) {
            init = false;
            direction = 1;
            doMoveByPlayer = true;

            return;
        }

        // A press on the current horizontal axis (1 or 3) is ignored. This stops a reversal into
        // the neck and stops repeated presses from adding extra steps.
        boolean proceed = true;
        switch (direction) {
            case 1:
            case 3:
                proceed = false;
                break;
            default:
                proceed = true;
                break;
        }

        if (proceed) {
            direction = 1;
            doMoveByPlayer = true;
        }
    }

    @Override
    public void buttonUpPressed() {
        // Up sets direction 2 (row+1) and is ignored while moving on the vertical axis (2 or 4).
        resume();

        if (init) {
            init = false;
            direction = 2;
            doMoveByPlayer = true;

            return;
        }

        boolean proceed = true;
        switch (direction) {
            case 2:
            case 4:
                proceed = false;
                break;
            default:
                proceed = true;
                break;
        }

        if (proceed) {
            direction = 2;
            doMoveByPlayer = true;
        }
    }

    @Override
    public void buttonRightPressed() {
        resume();

        if (init) {
            init = false;
            direction = 3;
            doMoveByPlayer = true;

            return;
        }

        // As with left: right (3) is ignored while the direction is 1 or 3.
        boolean proceed = true;
        switch (direction) {
            case 1:
            case 3:
                proceed = false;
                break;
            default:
                proceed = true;
                break;
        }

        if (proceed) {
            direction = 3;
            doMoveByPlayer = true;
        }
    }

    @Override
    public void buttonDownPressed() {
        resume();

        if (init) {
            init = false;
            direction = 2;
            doMoveByPlayer = true;

            return;
        }

        // Down sets direction 4 (row-1) once past the first press, and is ignored while moving
        // vertically.
        boolean proceed = true;
        switch (direction) {
            case 2:
            case 4:
                proceed = false;
                break;
            default:
                proceed = true;
                break;
        }

        if (proceed) {
            direction = 4;
            doMoveByPlayer = true;
        }
    }

    @Override
    public void buttonPausePressed() {
        paused = true;
    }

    @Override
    public void buttonStartPressed() {
        paused = false;
    }

    public void move() {
        // A plain timed step with no jump.
        move(false, 0, 0);
    }

    /**
     * When jump is true, the head is placed at jumpRow/jumpCol instead of stepping in the
     * direction, and the jump is recorded for the body sprites.
     */
    public void move(boolean jump, int jumpRow, int jumpCol) {
        if (snakeBodies.size() == 0)
            return;

        // Gives the player time to turn. If hit sets stop on one step, the next three calls make
        // dyingCount 1, 2 and 3, and the third one raises death. A step taken after a turn clears
        // the count.
        if (stop) {
            dyingCount++;

            if (dyingCount == 3) {
                death = true;
                soundHit.play(SessionManager.instance().getSound());
            }
        } else
            dyingCount = 0;

        // The snake stays frozen while the predicted collision holds; moveByPlayer or eat in mode
        // 2 can clear hit.
        if (hit)
            return;

        stop = false;

        // update row and col
        if (jump) {
            row = jumpRow;
            col = jumpCol;

            // The jump lists are appended before rows/cols, so during moveBody they hold one extra
            // entry for the new head, while the new head cell is read from row/col.
            jumps.add(true);
            snakeHeadJumpDirections.add(direction);
        } else {
            calculateRowColByDirection();

            jumps.add(false);
            snakeHeadJumpDirections.add(-1);
        }

        // The front body is the tail before shifting; the growth branch moves this flag onto the
        // new sprite.
        snakeBodies.get(0).isTail = true;
        // Each body x is placed at cell x+1, which is one cell forward; the tail cell at index 0
        // is still present during this loop.
        for (int x=0; x < snakeBodies.size(); x++)
            moveBody(x, x);

        // Growth happens only when the tail cell equals the oldest queued food. In that case the
        // tail entries are kept, so the lists grow by one when the head is appended.
        if (eatFood.size() > 0) {
            GridPoint2 food = eatFood.getFirst();

            if (food.x == rows.getFirst() && food.y == cols.getFirst()) {
                // add body if snake eat some food
                SnakeBody snakeBody = new SnakeBody(game);
                snakeBodies.addFirst(snakeBody);

                snakeBodies.get(0).isTail = true;
                snakeBodies.get(1).isTail = false;

                // The new tail goes at cell 0, and the former tail is placed again at cell 1 with
                // its isTail flag now false.
                moveBody(0, -1);
                moveBody(1, 0);

                // remove food information from array in case for move function
                eatFood.removeFirst();
            } else {
                // remove snake tail
                rows.removeFirst();
                cols.removeFirst();
                // All four lists drop their first entry together, so index i still refers to the
                // same cell in each of them.
                jumps.removeIndex(0);
                snakeHeadJumpDirections.removeIndex(0);
            }
        } else {
            // remove snake tail
            rows.removeFirst();
            cols.removeFirst();
            jumps.removeIndex(0);
            snakeHeadJumpDirections.removeIndex(0);
        }

        // The head sprite is placed with col as x and row as y, in pixels of GRID_SIZE.
        snakeHead.move(direction, col*Constants.GRID_SIZE, row*Constants.GRID_SIZE);

        // check is snake hit something
        hit = checkWillHitSelf(false);
        if (!hit)
            hit = checkWillHitObstacle();

        if (hit)
            stop = true;

        // add new body move to the header of array
        rows.add(row);
        cols.add(col);
    }

    /**
     * Steps row/col one cell in the current direction and wraps across the board. For example, col
     * 0 moving left becomes -1, which is below minCol, so col becomes maxCol-1.
     */
    private void calculateRowColByDirection() {
        switch (direction) {
            case 1:
                col -= 1;
                break;
            case 2:
                row += 1;
                break;
            case 3:
                col += 1;
                break;
            case 4:
                row -= 1;
                break;
        }

        if (row < minRow)
            row = maxRow - 1;

        if (row > maxRow - 1)
            row = minRow;

        if (col < minCol)
            col = maxCol - 1;

        if (col > maxCol - 1)
            col = minCol;
    }

    /**
     * Predicts the cell one step ahead and reports whether a body cell is already there. For the
     * ahead step, column 0 wraps directly to 22 and row 27 to 0. From moveByPlayer, index starts
     * at 1 to skip the tail cell, because that cell is still listed but is freed by the coming
     * move.
     */
    boolean checkWillHitSelf(boolean isMoveByPlayer) {
        int index = isMoveByPlayer ? 1 : 0,
            newRow = row,
            newCol = col;

        // next head position, wrapping at the board edges
        switch (direction) {
            case 1:
                if (newCol == 0)
                    newCol = 22;
                else
                    newCol -= 1;
                break;
            case 2:
                if (newRow == 27)
                    newRow = 0;
                else
                    newRow += 1;
                break;
            case 3:
                if (newCol == 22)
                    newCol = 0;
                else
                    newCol += 1;
                break;
            case 4:
                if (newRow == 0)
                    newRow = 27;
                else
                    newRow -= 1;
                break;
        }

        boolean hit = false;
        // Compares the unboxed Integer with the int value, so values are compared, not references.
        for (int x=index; x<rows.size(); x++) {
            if (rows.get(x) == newRow && cols.get(x) == newCol) {
                hit = true;
                break;
            }
        }

        return hit;
    }

    /**
     * Predicts the cell ahead with the same wrap as checkWillHitSelf and tests whether its grid
     * index is among the obstacles.
     */
    boolean checkWillHitObstacle() {
        int newRow = row,
            newCol = col;

        // check for hit obstacle
        int snakeHeadGrid = GridUtility.rowColToGrid(maxCol, newRow, newCol);

        // next head position, wrapping at the board edges
        switch (direction) {
            case 1:
                if (newCol == 0)
                    newCol = 22;
                else
                    newCol -= 1;
                break;
            case 2:
                if (newRow == 27)
                    newRow = 0;
                else
                    newRow += 1;
                break;
            case 3:
                if (newCol == 22)
                    newCol = 0;
                else
                    newCol += 1;
                break;
            case 4:
                if (newRow == 0)
                    newRow = 27;
                else
                    newRow -= 1;
                break;
        }

        snakeHeadGrid = GridUtility.rowColToGrid(maxCol, newRow, newCol);

        // With false, libGDX Array.contains compares using equals, so a boxed Integer matches by
        // value.
        boolean hit = obstacleGrid.contains(snakeHeadGrid, false);

        return hit;
    }

    /**
     * Writes the last appended head cell into point, with x as the row and y as the col, the same
     * layout as eatFood.
     */
    public void getHeadPos(GridPoint2 point) {
        point.x = rows.getLast();
        point.y = cols.getLast();
    }

    /**
     * Plays the eat sound and queues growth at the given cell. Growth is queued while bodyCount <
     * maxBodyCount, so bodyCount stops at maxBodyCount. For example, with maxBodies 10 the last
     * growth takes it from 9 to 10.
     */
    public void eat(int row, int col) {
        // The session sound setting is passed to Sound.play as the volume.
        soundEat.play(SessionManager.instance().getSound());

        if (bodyCount < maxBodyCount) {
            eatFood.add(new GridPoint2(row, col));

            bodyCount ++;
        }

        // Only mode 2 goes on; it clears the collision state and moves the head by a jump.
        if (game.mode != 2)
            return;

        // in this mode the head jumps to the next uneaten food
        stop = false;
        hit = false;

        // Jumps to the first of foodCount foods whose eaten flag is false; if there is none, the
        // head stays where it is.
        for(int x=0; x<screen.foodCount; x++) {
            if (!screen.foods.get(x).eaten) {
                this.move(
                    true,
                    this.screen.foods.get(x).row,
                    this.screen.foods.get(x).col
                );

                break;
            }
        }
    }

    // picks the sprite type of a body part from its neighbouring positions and the jump state
    public void moveBody(int index, int loop) {
        // The body's own cell is rows/cols at loop+1, the cell behind it is loop, and the cell
        // ahead is loop+2, or row/col for the body next to the head. The chosen code, together
        // with the reverse and disappear flags, is passed to SnakeBody.move.
        int direction = 3;
        boolean reverse = false,
            disappear = false;

        // The tail gets a code from 1 to 4, pointing toward the next cell, when no jump is
        // involved.
        if (index == 0) {
            // The tail's own cell was a jump landing, so it is marked disappear and aimed by a
            // plain comparison with the next cell.
            if (jumps.get(loop+1)) {
                if (rows.get(loop+2) < rows.get(loop+1))
                    direction = 4;
                else if (rows.get(loop+2) > rows.get(loop+1))
                    direction = 2;
                else if (cols.get(loop+2) < cols.get(loop+1))
                    direction = 1;
                else
                    direction = 3;

                disappear = true;
            } else if (jumps.get(loop+2)) {
                // The next cell was reached by a jump, so the tail takes the direction the head
                // had at that jump and is marked reverse.
                if (snakeHeadJumpDirections.get(loop+2) == 4)
                    direction = 4;
                else if (snakeHeadJumpDirections.get(loop+2) == 2)
                    direction = 2;
                else if (snakeHeadJumpDirections.get(loop+2) == 1)
                    direction = 1;
                else
                    direction = 3;

                reverse = true;
            } else if (rows.size() > 2 && cols.size() > 2) {
                // A difference of exactly ±1 means a normal step, and any other difference means a
                // wrap, which flips the code. Example: tail at row 0 with the next cell at row 27
                // gives a difference of 27, so the code is 4, a row-1 step that wrapped.
                if (rows.get(loop+2) < rows.get(loop+1)) {
                    if (rows.get(loop+2) - rows.get(loop+1) == -1)
                        direction = 4;
                    else
                        direction = 2;
                } else if (rows.get(loop+2) > rows.get(loop+1)) {
                    if (rows.get(loop+2) - rows.get(loop+1) == 1)
                        direction = 2;
                    else
                        direction = 4;
                } else if (cols.get(loop+2) < cols.get(loop+1)) {
                    if (cols.get(loop+2) - cols.get(loop+1) == -1)
                        direction = 1;
                } else if (cols.get(loop+2) - cols.get(loop+1) != 1)
                    direction = 1;
            } else {
                // With two or fewer cells in rows, the cell ahead is taken from the head position
                // row/col.
                if (row < rows.get(loop+1)) {
                    if (row - rows.get(loop+1) == -1)
                        direction = 4;
                    else
                        direction = 2;
                } else if (row > rows.get(loop+1)) {
                    if (row - rows.get(loop+1) == 1)
                        direction = 2;
                    else
                        direction = 4;
                } else if (col < cols.get(loop+1)) {
                    if (col - cols.get(loop+1) == -1)
                        direction = 1;
                } else if (col - cols.get(loop+1) != 1)
                    direction = 1;
            }
        } else if (index > 0 && index < snakeBodies.size()-1) {
            // Middle body whose own cell was a jump landing: the code depends on the direction
            // recorded at that landing and on where the cell ahead lies. The body is marked
            // disappear.
            if (jumps.get(loop+1)) {
                if (snakeHeadJumpDirections.get(loop+1) == 2) {
                    if (rows.get(loop+1) == rows.get(loop+2) && cols.get(loop+1) < cols.get(loop+2))
                        direction = -6;
                    else if (rows.get(loop+1) == rows.get(loop+2) && cols.get(loop+1) > cols.get(loop+2))
                        direction = -4;
                    else
                        direction = -2;
                } else if (snakeHeadJumpDirections.get(loop+1) == 4) {
                    if (rows.get(loop+1) == rows.get(loop+2) && cols.get(loop+1) < cols.get(loop+2))
                        direction = -5;
                    else if (rows.get(loop+1) == rows.get(loop+2) && cols.get(loop+1) > cols.get(loop+2))
                        direction = -3;
                    else
                        direction = 20;
                } else if (snakeHeadJumpDirections.get(loop+1) == 3) {
                    if (rows.get(loop+1) < rows.get(loop+2) && cols.get(loop+1) == cols.get(loop+2))
                        direction = 30;
                    else if (rows.get(loop+1) > rows.get(loop+2) && cols.get(loop+1) == cols.get(loop+2))
                        direction = 40;
                    else
                        direction = -1;
                } else if (snakeHeadJumpDirections.get(loop+1) == 1) {
                    if (rows.get(loop+1) < rows.get(loop+2) && cols.get(loop+1) == cols.get(loop+2))
                        direction = 50;
                    else if (rows.get(loop+1) > rows.get(loop+2) && cols.get(loop+1) == cols.get(loop+2))
                        direction = 60;
                    else
                        direction = 10;
                } else
                    direction = 1;

                disappear = true;
            } else if (jumps.get(loop+2)) {
                // Middle body just behind a jump landing: the code depends on the landing's
                // direction and on where the cell behind lies. The body is marked reverse.
                if (snakeHeadJumpDirections.get(loop+2) == 2) {
                    if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) < cols.get(loop))
                        direction = -5;
                    else if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) > cols.get(loop))
                        direction = -3;
                    else
                        direction = 20;
                } else if (snakeHeadJumpDirections.get(loop+2) == 4) {
                    if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) < cols.get(loop))
                        direction = -6;
                    else if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) > cols.get(loop))
                        direction = -4;
                    else
                        direction = -2;
                } else if (snakeHeadJumpDirections.get(loop+2) == 3) {
                    if (rows.get(loop+1) < rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 50;
                    else if (rows.get(loop+1) > rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 60;
                    else
                        direction = 10;
                } else if (snakeHeadJumpDirections.get(loop+2) == 1) {
                    if (rows.get(loop+1) < rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 30;
                    else if (rows.get(loop+1) > rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 40;
                    else
                        direction = -1;
                } else
                    direction = 1;

                reverse = true;
            } else if ((cols.get(loop+1) == minCol && rows.get(loop+1) == maxRow-1)
                && (
                (cols.get(loop) == minCol && rows.get(loop) == minRow && cols.get(loop+2) == maxCol-1 && rows.get(loop+2) == maxRow-1)
                    || (cols.get(loop) == maxCol-1 && rows.get(loop) == maxRow-1 && cols.get(loop+2) == minCol && rows.get(loop+2) == minRow)
            )) {
                // These four checks cover a body on a board corner whose two neighbours wrapped
                // across both edges. The raw comparisons further down would misjudge these cases,
                // so they are handled first.
                direction = 3;
            } else if ((cols.get(loop+1) == maxCol-1 && rows.get(loop+1) == minRow)
                && (
                (cols.get(loop) == minCol && rows.get(loop) == minRow && cols.get(loop+2) == maxCol-1 && rows.get(loop+2) == maxRow-1)
                    || (cols.get(loop) == maxCol-1 && rows.get(loop) == maxRow-1 && cols.get(loop+2) == minCol && rows.get(loop+2) == minRow)
            )) {
                direction = 6;
            } else if ((cols.get(loop+1) == maxCol-1 && rows.get(loop+1) == maxRow-1)
                && (
                (cols.get(loop) == maxCol-1 && rows.get(loop) == minRow && cols.get(loop+2) == minCol && rows.get(loop+2) == maxRow-1)
                    || (cols.get(loop) == minCol && rows.get(loop) == maxRow-1 && cols.get(loop+2) == maxCol-1 && rows.get(loop+2) == minRow)
            )) {
                direction = 5;
            } else if ((cols.get(loop+1) == minCol && rows.get(loop+1) == minRow)
                && (
                (cols.get(loop) == maxCol-1 && rows.get(loop) == minRow && cols.get(loop+2) == minCol && rows.get(loop+2) == maxRow-1)
                    || (cols.get(loop) == minCol && rows.get(loop) == maxRow-1 && cols.get(loop+2) == maxCol-1 && rows.get(loop+2) == minRow)
            )) {
                direction = 4;
            } else if (rows.get(loop) == rows.get(loop+1) && rows.get(loop+1) == rows.get(loop+2)) {
                // The same row on both sides gives code 1 and the same column gives code 2; the
                // remaining branches are turns, with default 3.
                direction = 1;
            } else if (cols.get(loop) == cols.get(loop+1) && cols.get(loop+1) == cols.get(loop+2)) {
                direction = 2;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) < cols.get(loop+1) && rows.get(loop+2) > rows.get(loop+1)) {
                // A neighbour difference other than ±1 means that step wrapped, which changes the
                // turn code. Example: behind (10,0), body (10,22), ahead (11,22) gives a column
                // difference of -22, so the code is 5.
                if (cols.get(loop) - cols.get(loop+1) != -1)
                    direction = 5;

                if (rows.get(loop+2) - rows.get(loop+1) != 1)
                    direction = 4;
            } else if (rows.get(loop+2) == rows.get(loop+1) && cols.get(loop+2) < cols.get(loop+1) && rows.get(loop) > rows.get(loop+1)) {
                if (cols.get(loop+2) - cols.get(loop+1) != -1)
                    direction = 5;

                if (rows.get(loop) - rows.get(loop+1) != 1)
                    direction = 4;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) < cols.get(loop+1) && rows.get(loop+2) < rows.get(loop+1)) {
                if (rows.get(loop+2) - rows.get(loop+1) == -1)
                    direction = cols.get(loop) - cols.get(loop+1) == -1 ? 4 : 6;
            } else if (rows.get(loop+2) == rows.get(loop+1) && cols.get(loop+2) < cols.get(loop+1) && rows.get(loop) < rows.get(loop+1)) {
                if (rows.get(loop) - rows.get(loop+1) == -1)
                    direction = cols.get(loop+2) - cols.get(loop+1) == -1 ? 4 : 6;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) > cols.get(loop+1) && rows.get(loop+2) > rows.get(loop+1)) {
                if (cols.get(loop) - cols.get(loop+1) == 1)
                    direction = 5;

                if (rows.get(loop+2) - rows.get(loop+1) != 1)
                    direction = 6;
            } else if (rows.get(loop+2) == rows.get(loop+1) && cols.get(loop+2) > cols.get(loop+1) && rows.get(loop) > rows.get(loop+1)) {
                if (cols.get(loop+2) - cols.get(loop+1) == 1)
                    direction = 5;

                if (rows.get(loop) - rows.get(loop+1) != 1)
                    direction = 6;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) > cols.get(loop+1) && rows.get(loop+2) < rows.get(loop+1)) {
                direction = cols.get(loop) - cols.get(loop+1) == 1 ? 6 : 4;

                if (rows.get(loop+2) - rows.get(loop+1) != -1)
                    direction = 5;
            } else if (rows.get(loop+2) == rows.get(loop+1) && cols.get(loop+2) > cols.get(loop+1) && rows.get(loop) < rows.get(loop+1)) {
                direction = cols.get(loop+2) - cols.get(loop+1) == 1 ? 6 : 4;

                if (rows.get(loop) - rows.get(loop+1) != -1)
                    direction = 5;
            } else
                direction = 1;
        } else if (index == snakeBodies.size()-1) {
            // The body next to the head uses the same rules as the middle bodies, but takes the
            // cell ahead from row/col, because the new head is not yet in rows.
            if (jumps.get(loop+1)) {
                if (snakeHeadJumpDirections.get(loop+1) == 2) {
                    if (rows.get(loop+1) == row && cols.get(loop+1) < col)
                        direction = -6;
                    else if (rows.get(loop+1) == row && cols.get(loop+1) > col)
                        direction = -4;
                    else
                        direction = -2;
                } else if (snakeHeadJumpDirections.get(loop+1) == 4) {
                    if (rows.get(loop+1) == row && cols.get(loop+1) < col)
                        direction = -5;
                    else if (rows.get(loop+1) == row && cols.get(loop+1) > col)
                        direction = -3;
                    else
                        direction = 20;
                } else if (snakeHeadJumpDirections.get(loop+1) == 3) {
                    if (rows.get(loop+1) < row && cols.get(loop+1) == col)
                        direction = 30;
                    else if (rows.get(loop+1) > row && cols.get(loop+1) == col)
                        direction = 40;
                    else
                        direction = -1;
                } else if (snakeHeadJumpDirections.get(loop+1) == 1) {
                    if (rows.get(loop+1) < row && cols.get(loop+1) == col)
                        direction = 50;
                    else if (rows.get(loop+1) > row && cols.get(loop+1) == col)
                        direction = 60;
                    else
                        direction = 10;
                } else
                    direction = 1;

                disappear = true;
            } else if (jumps.get(loop+2)) {
                if (snakeHeadJumpDirections.get(loop+2) == 2) {
                    if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) < cols.get(loop))
                        direction = -5;
                    else if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) > cols.get(loop))
                        direction = -3;
                    else
                        direction = 20;
                } else if (snakeHeadJumpDirections.get(loop+2) == 4) {
                    if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) < cols.get(loop))
                        direction = -6;
                    else if (rows.get(loop+1) == rows.get(loop) && cols.get(loop+1) > cols.get(loop))
                        direction = -4;
                    else
                        direction = -2;
                } else if (snakeHeadJumpDirections.get(loop+2) == 3) {
                    if (rows.get(loop+1) < rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 50;
                    else if (rows.get(loop+1) > rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 60;
                    else
                        direction = 10;
                } else if (snakeHeadJumpDirections.get(loop+2) == 1) {
                    if (rows.get(loop+1) < rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 30;
                    else if (rows.get(loop+1) > rows.get(loop) && cols.get(loop+1) == cols.get(loop))
                        direction = 40;
                    else
                        direction = -1;
                } else
                    direction = 1;

                reverse = true;
            } else if ((cols.get(loop+1) == minCol && rows.get(loop+1) == maxRow-1)
                && (
                (cols.get(loop) == minCol && rows.get(loop) == minRow && col == maxCol-1 && row == maxRow-1)
                || (cols.get(loop) == maxCol-1 && rows.get(loop) == maxRow-1 && col == minCol && row == minRow)
            )) {
                direction = 3;
            } else if ((cols.get(loop+1) == maxCol-1 && rows.get(loop+1) == minRow)
                && (
                (cols.get(loop) == minCol && rows.get(loop) == minRow && col == maxCol-1 && row == maxRow-1)
                || (cols.get(loop) == maxCol-1 && rows.get(loop) == maxRow-1 && col == minCol && row == minRow)
            )) {
                direction = 6;
            } else if ((cols.get(loop+1) == maxCol-1 && rows.get(loop+1) == maxRow-1)
                && (
                (cols.get(loop) == maxCol-1 && rows.get(loop) == minRow && col == minCol && row == maxRow-1)
                || (cols.get(loop) == minCol && rows.get(loop) == maxRow-1 && col == maxCol-1 && row == minRow)
            )) {
                direction = 5;
            } else if ((cols.get(loop+1) == minCol && rows.get(loop+1) == minRow)
                && (
                (cols.get(loop) == maxCol-1 && rows.get(loop) == minRow && col == minCol && row == maxRow-1)
                || (cols.get(loop) == minCol && rows.get(loop) == maxRow-1 && col == maxCol-1 && row == minRow)
            )) {
                direction = 4;
            } else if (rows.get(loop) == rows.get(loop+1) && rows.get(loop+1) == row) {
                // Straight or turning cases with the head cell as the cell ahead; the wrap
                // corrections match the middle-body branches.
                direction = 1;
            } else if (cols.get(loop) == cols.get(loop+1) && cols.get(loop+1) == col) {
                direction = 2;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) < cols.get(loop+1) && row > rows.get(loop+1)) {
                if (cols.get(loop) - cols.get(loop+1) != -1)
                    direction = 5;

                if (row - rows.get(loop+1) != 1)
                    direction = 4;
            } else if (row == rows.get(loop+1) && col < cols.get(loop+1) && rows.get(loop) > rows.get(loop+1)) {
                if (col - cols.get(loop+1) != -1)
                    direction = 5;

                if (rows.get(loop) - rows.get(loop+1) != 1)
                    direction = 4;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) < cols.get(loop+1) && row < rows.get(loop+1)) {
                if (row - rows.get(loop+1) == -1)
                    direction = cols.get(loop) - cols.get(loop+1) == -1 ? 4 : 6;
            } else if (row == rows.get(loop+1) && col < cols.get(loop+1) && rows.get(loop) < rows.get(loop+1)) {
                if (rows.get(loop) - rows.get(loop+1) == -1)
                    direction = col - cols.get(loop+1) == -1 ? 4 : 6;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) > cols.get(loop+1) && row > rows.get(loop+1)) {
                if (cols.get(loop) - cols.get(loop+1) == 1)
                    direction = 5;

                if (row - rows.get(loop+1) != 1)
                    direction = 6;
            } else if (row == rows.get(loop+1) && col > cols.get(loop+1) && rows.get(loop) > rows.get(loop+1)) {
                if (col - cols.get(loop+1) == 1)
                    direction = 5;

                if (rows.get(loop) - rows.get(loop+1) != 1)
                    direction = 6;
            } else if (rows.get(loop) == rows.get(loop+1) && cols.get(loop) > cols.get(loop+1) && row < rows.get(loop+1)) {
                direction = cols.get(loop) - cols.get(loop+1) == 1 ? 6 : 4;

                if (row - rows.get(loop+1) != -1)
                    direction = 5;
            } else if (row == rows.get(loop+1) && col > cols.get(loop+1) && rows.get(loop) < rows.get(loop+1)) {
                direction = col - cols.get(loop+1) == 1 ? 6 : 4;

                if (rows.get(loop) - rows.get(loop+1) != -1)
                    direction = 5;
            } else
                direction = 1;
        } else
            direction = 1;

        // The sprite goes at cell loop+1, with col as x and row as y.
        snakeBodies.get(index).move(direction, cols.get(loop+1)*Constants.GRID_SIZE, rows.get(loop+1)*Constants.GRID_SIZE, reverse, disappear);
    }

    /**
     * Copies the starting cells into the lists, creates bodies for the first bodyLength cells with
     * cell 0 as the tail, and puts the head on the last cell.
     */
    private void generate(int[] rows, int[] cols) {
        // generate snake bodies
        for (int x=0; x<rows.length; x++) {
            this.rows.add(rows[x]);
            this.cols.add(cols[x]);

            jumps.add(false);
            snakeHeadJumpDirections.add(-1);

            // Cells beyond bodyLength are kept in the lists but get no body sprite.
            if (x < bodyLength) {
                SnakeBody body = new SnakeBody(game);

                if (x == 0)
                    body.isTail = true;

                snakeBodies.add(body);
            }
        }

        snakeHead = new SnakeHead(game);
        // The head starts facing direction 2, the same default direction that reset restores.
        snakeHead.move(2, this.cols.getLast()*Constants.GRID_SIZE, this.rows.getLast()*Constants.GRID_SIZE);

        row = this.rows.getLast();
        col = this.cols.getLast();

        // Passing loop x-1 places body x on cell x, because the lists have not been shifted yet.
        for (int x=0; x < bodyLength; x++)
            this.moveBody(x, x-1);
    }

    /**
     * Rebuilds the snake from new starting cells and clears the collision, growth, input and jump
     * state before calling generate.
     */
    public void reset(int[] rows, int[] cols) {
        snakeBodies.clear();
        this.rows.clear();
        this.cols.clear();
        eatFood.clear();

        this.jumps.clear();
        this.snakeHeadJumpDirections.clear();

        stop = false;
        hit = false;
        death = false;

        direction = 2;
        bodyCount = bodyLength;
        init = true;

        doMoveByPlayer = false;
        doEatByDisease = false;

        generate(rows, cols);
    }

    /**
     * Applies the same speed rule as the constructor, for a change made during a session.
     */
    public void setSpeed(int currentSpeed) {
        if (currentSpeed == 0)
            interval = speedSlow;
        else
            interval = speedFast;
    }

    /**
     * Checks the collision for the newly chosen direction before stepping. The self check skips
     * the tail cell, because move removes it before the head arrives.
     */
    private void moveByPlayer() {
        hit = checkWillHitSelf(true);
        if (!hit)
            hit = checkWillHitObstacle();

        if (hit)
            stop = true;

        this.move();

        // Restarts the timer so the next automatic step comes a full interval after the turn.
        moveTimer = 0;
    }

    /**
     * Only sets a flag; update performs the removal after its next move.
     */
    public void eatByDisease() {
        doEatByDisease = true;
    }

    /**
     * Shortens the snake by one from the tail, or cancels one pending growth instead.
     */
    private void proceedEatByDisease() {
        SnakeBody body = snakeBodies.getFirst();
        boolean remove = true;

        if (eatFood.size() > 0) {
            GridPoint2 food = eatFood.getFirst();

            // When growth is pending on the tail cell, that growth is dropped and the body stays.
            if (food.x == rows.getFirst() && food.y == cols.getFirst()) {
                eatFood.removeFirst();
                remove = false;
            }
        }

        if (remove) {
            // remove snake tail
            snakeBodies.removeFirst();

            rows.removeFirst();
            cols.removeFirst();
            jumps.removeIndex(0);
            snakeHeadJumpDirections.removeIndex(0);

            // The next body becomes the tail so that its tail flag is set.
            if (snakeBodies.size() > 0)
                snakeBodies.getFirst().isTail = true;

            // Losing the last body ends the game by raising death.
            if (snakeBodies.size() == 0)
                death = true;
        }
    }
}
