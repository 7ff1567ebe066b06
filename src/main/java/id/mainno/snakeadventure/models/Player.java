package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Gson model of one character from players.json. The available and used fields are overwritten
 * from playerInfo.json, and equipments is built at run time from equipments.json.
 */
public class Player {
    @SerializedName("id")
    private String id;
    @SerializedName("definition")
    private String definition;
    @SerializedName("animationInfo")
    private AnimationInfo animationInfo;
    @SerializedName("animations")
    private Animation[] animations;
    /**
     * Physics values for the character's body; a missing key leaves 0.
     */
    @SerializedName("density")
    private float density;
    @SerializedName("restitution")
    private float restitution;
    /**
     * No SerializedName, so Gson maps these two by field name. Only setters exist here, and they
     * overwrite whatever players.json held.
     */
    private boolean available;
    private boolean used;
    /**
     * Keyed by equipment type, then by level as a string.
     */
    private transient Map<String, Map<String, Equipment>> equipments;

    public String getId() {
        return id;
    }

    public String getDefinition() {
        return definition;
    }

    public AnimationInfo getAnimationInfo() {
        return animationInfo;
    }

    /**
     * Returns the array Gson built, not a copy.
     */
    public Animation[] getAnimations() {
        return animations;
    }

    public float getDensity() {
        return density;
    }

    public float getRestitution() {
        return restitution;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * Null until setEquipments is called, since the field is transient and not read from JSON.
     */
    public Map<String, Map<String, Equipment>> getEquipments() {
        return equipments;
    }

    public void setEquipments(Map<String, Map<String, Equipment>> equipments) {
        this.equipments = equipments;
    }

    /**
     * The sprite sheet and the size of one frame in it.
     */
    public static class AnimationInfo {
        /**
         * Sheet path as written in players.json.
         */
        @SerializedName("source")
        private String source;
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;

        public String getSource() {
            return source;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * One named animation: seconds per frame and the frame numbers in the sprite sheet.
     */
    public static class Animation {
        @SerializedName("name")
        private String name;
        /**
         * Seconds per frame, one value for all frames of this animation.
         */
        @SerializedName("duration")
        private float duration;
        /**
         * Frame numbers into the sprite sheet, played in this order.
         */
        @SerializedName("items")
        private int[] items;

        public String getName() {
            return name;
        }

        public float getDuration() {
            return duration;
        }

        public int[] getItems() {
            return items;
        }
    }
}
