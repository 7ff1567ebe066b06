/*
 * Describes one level as read by Gson: three TMX layer paths, an obstacle list with its own TMX
 * path, duration, boundary, gravity, maximum length and scoring rules each come from a named JSON
 * key. Fields without SerializedName are not excluded, so Gson binds them under their Java names.
 * All members are plain get/set state with no range or null checks.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

public class Level {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("obstacles")
    private Obstacle[] obstacles;
    /**
     * The JSON keys are background, middleground and foreground, without the TMXPath suffix the
     * Java names carry, so search the data files by key.
     */
    @SerializedName("background")
    private String backgroundTMXPath;
    @SerializedName("middleground")
    private String middlegroundTMXPath;
    @SerializedName("foreground")
    private String foregroundTMXPath;
    /**
     * Unlike the other layer paths, this key is spelled the same as the field.
     */
    @SerializedName("obstaclesTMXPath")
    private String obstaclesTMXPath;
    /**
     * Primitive fields such as this one stay 0 when their key is absent, since Gson leaves the
     * field at its Java default.
     */
    @SerializedName("duration")
    private float duration;
    /**
     * A nested object mapped to Boundary; it stays null when the key is missing, so code
     * dereferencing it needs the key present.
     */
    @SerializedName("boundary")
    private Boundary boundary;
    @SerializedName("gravity")
    private float gravity;
    /**
     * Hyphenated keys like max-length, beat-score and reward-interval reach these fields only
     * through the annotation; a changed annotation string means the JSON value is ignored and the
     * field stays 0.
     */
    @SerializedName("max-length")
    private int maxLength;
    @SerializedName("bonus")
    private int bonus;
    @SerializedName("beat-score")
    private int beatScore;
    @SerializedName("reward-interval")
    private int rewardInterval;
    /**
     * These four fields have no annotation, so Gson reads them from keys named available, scores,
     * highScores and rewardAvailable; they share names with LevelInfo's progress fields.
     */
    private boolean available;
    private int scores;
    private int highScores;
    /**
     * Key maxScores matches the field name, so the annotation changes nothing.
     */
    @SerializedName("maxScores")
    private int maxScores;
    /**
     * A long, unlike the int counters; an absent key gives 0.
     */
    private long rewardAvailable;
    @SerializedName("preview")
    private String preview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Obstacle[] getObstacles() {
        return obstacles;
    }

    public void setObstacles(Obstacle[] obstacles) {
        this.obstacles = obstacles;
    }

    public String getBackgroundTMXPath() {
        return backgroundTMXPath;
    }

    public void setBackgroundTMXPath(String backgroundTMXPath) {
        this.backgroundTMXPath = backgroundTMXPath;
    }

    public String getMiddlegroundTMXPath() {
        return middlegroundTMXPath;
    }

    public void setMiddlegroundTMXPath(String middlegroundTMXPath) {
        this.middlegroundTMXPath = middlegroundTMXPath;
    }

    public String getForegroundTMXPath() {
        return foregroundTMXPath;
    }

    public void setForegroundTMXPath(String foregroundTMXPath) {
        this.foregroundTMXPath = foregroundTMXPath;
    }

    public String getObstaclesTMXPath() {
        return obstaclesTMXPath;
    }

    public void setObstaclesTMXPath(String obstaclesTMXPath) {
        this.obstaclesTMXPath = obstaclesTMXPath;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Boundary getBoundary() {
        return boundary;
    }

    public void setBoundary(Boundary boundary) {
        this.boundary = boundary;
    }

    public float getGravity() {
        return gravity;
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    public int getMaxScores() {
        return maxScores;
    }

    public void setMaxScores(int maxScores) {
        this.maxScores = maxScores;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getBeatScore() {
        return beatScore;
    }

    public void setBeatScore(int beatScore) {
        this.beatScore = beatScore;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getRewardInterval() {
        return rewardInterval;
    }

    public void setRewardInterval(int rewardInterval) {
        this.rewardInterval = rewardInterval;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public int getHighScores() {
        return highScores;
    }

    public void setHighScores(int highScores) {
        this.highScores = highScores;
    }

    public long getRewardAvailable() {
        return rewardAvailable;
    }

    public void setRewardAvailable(long rewardAvailable) {
        this.rewardAvailable = rewardAvailable;
    }
}
