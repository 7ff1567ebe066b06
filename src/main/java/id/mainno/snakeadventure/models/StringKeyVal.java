package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

/**
 * One translated string: its key and its text in one language.
 */
public class StringKeyVal {
    /**
     * Gson fills both fields from the JSON keys "key" and "value"; a field stays null when its key
     * is absent.
     */
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
