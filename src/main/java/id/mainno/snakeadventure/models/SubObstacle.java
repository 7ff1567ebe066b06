/*
 * Carries four string settings read by Gson from JSON keys of the same names, each null when its
 * key is missing, with plain get and set accessors. Obstacle's own subObstacles array is typed as
 * Obstacle, not as this class, so nested entries parsed there are not instances of it.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

public class SubObstacle {
    @SerializedName("categoryBits")
    private String categoryBits;

    @SerializedName("maskBits")
    private String maskBits;

    @SerializedName("tmxObjectType")
    private String tmxObjectType;

    @SerializedName("assetName")
    private String assetName;

    // region getterSetter
    public String getTmxObjectType() {
        return tmxObjectType;
    }

    public void setTmxObjectType(String tmxObjectType) {
        this.tmxObjectType = tmxObjectType;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getCategoryBits() {
        return categoryBits;
    }

    public void setCategoryBits(String categoryBits) {
        this.categoryBits = categoryBits;
    }

    public String getMaskBits() {
        return maskBits;
    }

    public void setMaskBits(String maskBits) {
        this.maskBits = maskBits;
    }
    // endregion
}
