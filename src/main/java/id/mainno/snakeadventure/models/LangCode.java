package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

/**
 * One supported language from the config file: its code, display name, whether it is the default,
 * and the device language codes that select it.
 */
public class LangCode {
    @SerializedName("lang")
    private String lang;
    @SerializedName("name")
    private String name;
    /**
     * The JSON key is "default", which is a Java keyword.
     */
    @SerializedName("default")
    private boolean isDefault;
    /**
     * Null when the key is missing from the JSON.
     */
    @SerializedName("codes")
    private String[] codes;

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    /**
     * False when the key is missing, the default for a boolean.
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Returns the stored array itself, so changes to it reach this model.
     */
    public String[] getCodes() {
        return codes;
    }
}
