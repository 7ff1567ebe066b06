/*
 * Gson model of one piece of equipment, tied to a character by characterId and indexed in Player
 * by type and level.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

/**
 * One piece of a character's equipment, read from and written back to equipments.json.
 */
public class Equipment {
    @SerializedName("id")
    private String id;
    @SerializedName("characterId")
    private String characterId;
    @SerializedName("type")
    private String type;
    @SerializedName("level")
    private int level;
    /**
     * The only field with a setter, so it is the only value the code can change before the file is
     * written back.
     */
    @SerializedName("used")
    private boolean used;

    public String getId() {
        return id;
    }

    public String getCharacterId() {
        return characterId;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
