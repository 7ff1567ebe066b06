/*
 * Gson model of one character's saved availability and selection, which overwrite the same fields
 * in Player.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

/**
 * Saved state of one character, read from and written back to playerInfo.json.
 */
public class PlayerInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("available")
    private boolean available;
    @SerializedName("used")
    private boolean used;

    /**
     * The explicit no-argument constructor gives Gson a constructor to call when it reads the
     * file, and lets the code build new entries filled in through the setters.
     */
    public PlayerInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
