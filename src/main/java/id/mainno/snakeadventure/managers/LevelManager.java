/*
 * Loads every theme and its levels from the bundled levels.json, then overlays saved player
 * progress from a writable local copy of levelInfo.json. Progress lives in two places that must be
 * kept in step: the Level objects inside themes, and the LevelInfo entries in levelInfos keyed as
 * "themeId-levelId". Each method that changes progress updates both and then rewrites the whole
 * local file. init must run before any other method, because it sets game and fills both maps.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.gson.Gson;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;
import id.mainno.snakeadventure.models.Level;
import id.mainno.snakeadventure.models.LevelInfo;
import id.mainno.snakeadventure.models.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelManager implements BaseManager {

    /**
     * Set by init and read by the active-level methods through game.mode.
     */
    private Game game;
    private Gson json = new Gson();
    /**
     * Keyed by theme id; each Theme's getLevels() map is in turn keyed by level id.
     */
    private ObjectMap<String, Theme> themes = new ObjectMap<>();
    /**
     * Keyed by the full "themeId-levelId" id; these entries are what gets written back to the
     * local levelInfo.json.
     */
    private Map<String, LevelInfo> levelInfos = new HashMap<>();
    private static LevelManager levelManager;

    private LevelManager(){

    }

    /**
     * Creates the shared instance on first call; after dispose the next call builds a new one with
     * empty maps.
     */
    public static LevelManager instance(){
        if(levelManager == null){
            levelManager = new LevelManager();
        }
        return levelManager;
    }

    @Override
    public void init(Game game) {
        this.game = game;

        Theme[] themes = json.fromJson(Gdx.files.internal("levels.json").readString(), Theme[].class);
        for(Theme t : themes){
            this.themes.put(t.getId(), t);
        }

        // The local copy is created on first run; in the internal demo flavor it is overwritten
        // with the bundled file on every launch, so saved progress starts over each time.
        if(!Gdx.files.local("levelInfo.json").exists() || game.getProductFlavor().equals(Constants.INTERNAL_DEMO_FLAVOR)){
            Gdx.files.internal("levelInfo.json").copyTo(Gdx.files.local("levelInfo.json"));
        }

        Gdx.app.log("snake-adventure-log", System.currentTimeMillis() + "");
        // The stored time defaults to 0 when the key was never written, so the first launch always
        // merges; once a stored time at or past developerUpdateTime is saved, later launches skip
        // the merge until the threshold is raised.
        if(PreferenceManager.instance().getPreferences().getLong(Constants.GAME_LAST_UPDATE, 0L) < game.developerUpdateTime) {
            Gdx.app.log("snake-adventure-log", "update data");
            // The new timestamp is saved and flushed before merging, so the merge runs at most
            // once for each threshold.
            PreferenceManager.instance().getPreferences().putLong(Constants.GAME_LAST_UPDATE, System.currentTimeMillis());
            PreferenceManager.instance().getPreferences().flush();

            List<LevelInfo> mergedLevelInfos = new ArrayList<>();
            LevelInfo[] currentLevelInfos = json.fromJson(Gdx.files.local("levelInfo.json").readString(), LevelInfo[].class);
            for(LevelInfo i : currentLevelInfos){
                mergedLevelInfos.add(i);
            }

            LevelInfo[] updateLevelInfos = json.fromJson(Gdx.files.internal("levelInfo.json").readString(), LevelInfo[].class);

            Gdx.app.log("snake-adventure-log", mergedLevelInfos + " : " + mergedLevelInfos.size());
            Gdx.app.log("snake-adventure-log", updateLevelInfos + " : " + updateLevelInfos.length);

            // Existing local entries are kept unchanged, and only bundled entries with a new id
            // are appended, compared case-insensitively; e.g. local {a-1} plus bundled {A-1, a-2}
            // gives {a-1, a-2}, so saved progress wins.
            for (LevelInfo updateLevelInfo : updateLevelInfos) {
                boolean found = false;
                for (LevelInfo mli : mergedLevelInfos) {
                    if (mli.getId().equalsIgnoreCase(updateLevelInfo.getId())) {
                        found = true;
                        break;
                    }
                }

                if(!found) mergedLevelInfos.add(updateLevelInfo);
            }

            Gdx.app.log("snake-adventure-log", mergedLevelInfos + " : " + mergedLevelInfos.size());
            // The false argument overwrites the file rather than appending to it.
            Gdx.files.local("levelInfo.json").writeString(json.toJson(mergedLevelInfos.toArray(), LevelInfo[].class), false);
        }

        LevelInfo[] levelInfos = json.fromJson(Gdx.files.local("levelInfo.json").readString(), LevelInfo[].class);
        for(LevelInfo info : levelInfos){
            // An id splits into theme id [0] and level id [1]; an id whose theme or level is not
            // in levels.json makes a lookup return null, and the call then throws.
            String[] idValue = info.getId().split("-");
            this.themes.get(idValue[0]).getLevels().get(idValue[1]).setScores(info.getScores());
            this.themes.get(idValue[0]).getLevels().get(idValue[1]).setAvailable(info.isAvailable());
            this.themes.get(idValue[0]).getLevels().get(idValue[1]).setHighScores(info.getHighScores());
            this.themes.get(idValue[0]).getLevels().get(idValue[1]).setRewardAvailable(info.getRewardAvailable());;

            this.levelInfos.put(info.getId(), info);
        }
    }

    public void setScore(String themeId, String levelId, int score){
        setScore(themeId, levelId, score, null, null);
    }

    /**
     * A missing entry is created as available. The high score changes only on a strictly greater
     * score, while scores always takes the latest value; e.g. high 50 then score 30 leaves high 50
     * and scores 30. When nextThemeId is given, nextLevelId must name a level in that theme.
     */
    public void setScore(String themeId, String levelId, int score, String nextThemeId, String nextLevelId){
        if(levelInfos.get(themeId+"-"+levelId) == null) {
            levelInfos.put(themeId + "-" + levelId, new LevelInfo(themeId + "-" + levelId, score, true));
        }

        if(score > levelInfos.get(themeId+"-"+levelId).getHighScores()){
            levelInfos.get(themeId+"-"+levelId).setHighScores(score);
        }

        levelInfos.get(themeId+"-"+levelId).setScores(score);
        this.themes.get(themeId).getLevels().get(levelId).setHighScores(levelInfos.get(themeId+"-"+levelId).getHighScores());
        this.themes.get(themeId).getLevels().get(levelId).setScores(levelInfos.get(themeId+"-"+levelId).getScores());

        if(nextThemeId != null) {
            this.themes.get(nextThemeId).getLevels().get(nextLevelId).setAvailable(true);
            if (levelInfos.get(nextThemeId + "-" + nextLevelId) == null) {
                levelInfos.put(nextThemeId + "-" + nextLevelId, new LevelInfo(nextThemeId + "-" + nextLevelId, 0, true));
            }
            levelInfos.get(nextThemeId + "-" + nextLevelId).setAvailable(true);
        }

        // Serializes every entry in levelInfos, in HashMap order, replacing the whole file.
        Gdx.files.local("levelInfo.json").writeString(json.toJson(levelInfos.values().toArray(), LevelInfo[].class), false);
    }

    public ObjectMap<String, Theme> getThemes() {
        return themes;
    }

    public Theme getTheme(String id){
        return themes.get(id);
    }

    public List<Level> getLevels(String themeId){
        // Returns a new list, so changes to the list do not touch the theme's map.
        return new ArrayList<>(themes.get(themeId).getLevels().values());
    }

    public Level getLevel(String themeId, String levelId){
        return themes.get(themeId).getLevels().get(levelId);
    }

    public String getActiveLevel(){
        // Mode 1 uses the plain key, while any other mode appends "_" and the mode number, e.g.
        // mode 2 reads PREF_ACTIVE_LEVEL + "_2", so each mode keeps its own active level.
        if(game.mode != 1)
            return PreferenceManager.instance().getPreferences().getString(Constants.PREF_ACTIVE_LEVEL + "_" + game.mode, Constants.DEFAULT_LEVEL);

        return PreferenceManager.instance().getPreferences().getString(Constants.PREF_ACTIVE_LEVEL, Constants.DEFAULT_LEVEL);
    }

    public void setActiveLevel(String id){
        if(game.mode != 1)
            PreferenceManager.instance().getPreferences().putString(Constants.PREF_ACTIVE_LEVEL + "_" + game.mode, id);
        else
            PreferenceManager.instance().getPreferences().putString(Constants.PREF_ACTIVE_LEVEL, id);
        // Flushing writes the preference to storage right away.
        PreferenceManager.instance().getPreferences().flush();
    }


    public String getActiveTheme(){
        return PreferenceManager.instance().getPreferences().getString(Constants.PREF_ACTIVE_THEME, Constants.DEFAULT_THEME);
    }

    public void setActiveTheme(String id){
        PreferenceManager.instance().getPreferences().putString(Constants.PREF_ACTIVE_THEME, id);
        PreferenceManager.instance().getPreferences().flush();
    }

    /**
     * A null themeId skips the unlock but still rewrites the file.
     */
    public void unlockLevel(String themeId, String levelId){

        if(themeId != null) {
            themes.get(themeId).getLevels().get(levelId).setAvailable(true);
            if (levelInfos.get(themeId + "-" + levelId) == null){
                levelInfos.put(themeId + "-" + levelId, new LevelInfo(themeId + "-" + levelId, 0, true));
            }
            levelInfos.get(themeId+"-"+levelId).setAvailable(true);
        }

        Gdx.files.local("levelInfo.json").writeString(json.toJson(levelInfos.values().toArray(), LevelInfo[].class), false);

    }

    public void updateLevelRewardAvailableAt(String levelId, long rewardAvailableAt){
        // The theme comes from the active-theme preference, which each getActiveTheme call reads
        // again.
        themes.get(getActiveTheme()).getLevels().get(levelId).setRewardAvailable(rewardAvailableAt);

        if (levelInfos.get(getActiveTheme() + "-" + levelId) == null){
            // Unlike the other methods, an entry created here starts unavailable.
            levelInfos.put(getActiveTheme() + "-" + levelId, new LevelInfo(getActiveTheme() + "-" + levelId, 0, false));
        }
        levelInfos.get(getActiveTheme()+"-"+levelId).setRewardAvailable(rewardAvailableAt);

        Gdx.files.local("levelInfo.json").writeString(json.toJson(levelInfos.values().toArray(), LevelInfo[].class), false);
    }


    public void dispose() {
        // Only drops the shared reference; the next instance() call will need init again.
        levelManager = null;
    }
}
