package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one achievement from the config file. A mode or level of 0 means any. eligible is
 * run-time state, set from the saved achievement ids, and is not read from the JSON.
 */
public class Achievement {
    /**
     * Plain fields filled by Gson; a key missing from the JSON leaves 0 or null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("mode")
    private int mode;
    @SerializedName("level")
    private int level;
    @SerializedName("score")
    private int score;
    /**
     * transient keeps Gson from reading or writing it, so it starts false until set.
     */
    private transient boolean eligible;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }
}
