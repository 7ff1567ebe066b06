/*
 * Records progress on one level, keyed by id: current score, best score, an availability flag and
 * a long rewardAvailable. The constructors chain from fewest to most arguments, so only the
 * five-argument form assigns fields. Lacking a no-argument constructor, Gson allocates this object
 * without running any, so missing keys read as 0, false or null.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

public class LevelInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("scores")
    private int scores;
    @SerializedName("highScores")
    private int highScores;
    @SerializedName("available")
    private boolean available;
    @SerializedName("reward-available")
    private long rewardAvailable;

    /**
     * Seeds the best score from the current one: new LevelInfo("a", 120, true) gives scores 120,
     * highScores 120 and rewardAvailable 0.
     */
    public LevelInfo(String id, int scores, boolean available){
        this(id, scores, scores, available);
    }

    public LevelInfo(String id, int scores, int highScores, boolean available){
        this(id, scores, highScores, available, 0);
    }

    public LevelInfo(String id, int scores, int highScores, boolean available, long rewardAvailable) {
        this.id = id;
        this.scores = scores;
        this.highScores = highScores;
        this.available = available;
        this.rewardAvailable = rewardAvailable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public long getRewardAvailable() {
        return rewardAvailable;
    }

    public void setRewardAvailable(long rewardAvailable) {
        this.rewardAvailable = rewardAvailable;
    }
}
