/*
 * Holds one language's localized entries: Gson fills lang from the key lang and the StringKeyVal
 * array from strings, and Config keeps an array of these objects.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

public class LangString {
    @SerializedName("lang")
    private String lang;

    @SerializedName("strings")
    private StringKeyVal[] strings;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public StringKeyVal[] getStrings() {
        return strings;
    }

    public void setStrings(StringKeyVal[] strings) {
        this.strings = strings;
    }
}
