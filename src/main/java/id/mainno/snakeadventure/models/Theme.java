package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Gson model of one theme from levels.json: its id and its levels keyed by level id. Gson fills
 * the Map in JSON order, which is the order levels are listed in.
 */
public class Theme {
    @SerializedName("id")
    private String id;
    /**
     * Null when the theme's JSON has no "levels" entry.
     */
    @SerializedName("levels")
    private Map<String, Level> levels;

    public String getId() {
        return id;
    }

    public Map<String, Level> getLevels() {
        return levels;
    }
}
