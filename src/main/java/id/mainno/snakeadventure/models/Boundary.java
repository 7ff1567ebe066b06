package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a level's camera boundary. Each value is a map expression such as "0", "MW" or
 * "50%MW" that Utility.parseBoundary turns into a number; null or empty means the default.
 */
public class Boundary {
    @SerializedName("minX")
    private String minX;
    @SerializedName("minY")
    private String minY;
    @SerializedName("maxX")
    private String maxX;
    @SerializedName("maxY")
    private String maxY;

    /**
     * Returns the raw text; a key missing from the JSON gives null.
     */
    public String getMinX() {
        return minX;
    }

    public String getMinY() {
        return minY;
    }

    public String getMaxX() {
        return maxX;
    }

    public String getMaxY() {
        return maxY;
    }
}
