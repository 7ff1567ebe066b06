/*
 * Root object read by Gson from a configuration JSON: three arrays come from the keys
 * supported-lang, strings and achievements, and each getter returns the stored array itself, not a
 * copy.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

public class Config {
    /**
     * A key missing from the JSON leaves its array null, so callers must check before iterating.
     */
    @SerializedName("supported-lang")
    private LangCode[] supportedLang;

    @SerializedName("strings")
    private LangString[] strings;

    @SerializedName("achievements")
    private Achievement[] achievements;

    public LangCode[] getSupportedLang() {
        return supportedLang;
    }

    public void setSupportedLang(LangCode[] supportedLang) {
        this.supportedLang = supportedLang;
    }

    public LangString[] getStrings() {
        return strings;
    }

    public void setStrings(LangString[] strings) {
        this.strings = strings;
    }

    public Achievement[] getAchievements() {
        return achievements;
    }

    public void setAchievements(Achievement[] achievements) {
        this.achievements = achievements;
    }
}
