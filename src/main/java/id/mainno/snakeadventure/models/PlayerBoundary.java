/*
 * Holds the four pixel edges of a level's camera boundary, fixed once constructed.
 */
package id.mainno.snakeadventure.models;

/**
 * Camera boundary in pixels, parsed from a level's Boundary.
 */
public class PlayerBoundary {
    /**
     * Read through getters only; nothing can change it after construction.
     */
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    public PlayerBoundary(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }
}
