/*
 * Converts between a cell index counted row by row from zero, its column and row, and the
 * coordinate of that cell's corner in world units.
 */
package id.mainno.snakeadventure.utilities;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;

import id.mainno.snakeadventure.Constants;

public class GridUtility {

    public GridUtility() {}

    public static void gridToCoordinate(int numColumn, int gridNumber, Vector2 vector2) {
        // With 10 columns, cell 23 is column 3 and row 2, so x is 3 * GRID_SIZE and y is 2 *
        // GRID_SIZE.
        vector2.x = gridNumber % numColumn * Constants.GRID_SIZE;
        vector2.y = gridNumber / numColumn * Constants.GRID_SIZE;
    }

    public static void gridToRowCol(int numColumn, int gridNumber, GridPoint2 rowCol) {
        rowCol.x = gridNumber % numColumn;
        rowCol.y = gridNumber / numColumn;
    }

    /**
     * Row is floored before multiplying by numColumn, so a y inside a cell keeps its row; y = 24,
     * 10 columns gives 10.
     */
    public static int coordinateToGrid(int numColumn, float posX, float posY) {
        return (int) (posY / Constants.GRID_SIZE) * numColumn + (int) (posX / Constants.GRID_SIZE);
    }

    public static int rowColToGrid(int numColumn, int row, int col) {
        // Inverse of gridToRowCol: row 2, column 3 with 10 columns gives 23.
        return numColumn * row + col;
    }
}
