/*
 * Holds the player's settings and progress in one shared map. At first use the map is filled with
 * built-in defaults, which are then overwritten by whatever the libGDX preferences already store.
 * The persisting setters update the map, write the same key to the preferences and flush at once,
 * while getters only read and cast from the map. The two reward-level entries live only in the
 * map, so they reset on every launch. init must receive the Game before addAchievement runs,
 * because that method marks entries in the game's achievement array.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.Preferences;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SessionManager implements BaseManager{
	//Game
	private Game game;
	//singleton
	private static SessionManager instance;
	/**
	 * Keys map to boxed Float, Integer, Long, Boolean or String values, and each getter casts to
	 * the type put here, so storing another type under a key makes that getter throw
	 * ClassCastException; writing here directly also bypasses the preferences.
	 */
	public Map<String, Object> sessionData;

	private SessionManager(){
		// Defaults go in first so each preference read below can pass the current map value as its
		// fallback; a key absent from storage keeps its default.
		sessionData = new HashMap<>();
		sessionData.put("sound", 0.5f);
		sessionData.put("music", 0.5f);
		sessionData.put("vibrate", 1);
		sessionData.put("speed", 1);
		sessionData.put("score", 0);
		sessionData.put("rank", "-");
		sessionData.put("forcedSelectedLang", "");
		sessionData.put("firstOpenGame", 0);
		sessionData.put("highScore", 0);
		// -1 differs from the default highScore of 0, so isNewHighScore reports true until
		// setOldHighScore copies the high score over.
		sessionData.put("oldHighScore", -1);
		sessionData.put("playerName", "");
		sessionData.put("playerId", -1);
		sessionData.put("oldBucket", 0);

		sessionData.put("achievements", "");
		sessionData.put("hasRateReview", false);
		sessionData.put("lastPromptRateReview", 0L);

		sessionData.put("removedAdsStatus", Constants.REMOVED_ADS_STATUS_UNSPECIFIC);
		sessionData.put("lastPurchaseSync", 0L);

		// PreferenceManager must already be usable on the first call to instance(), since loading
		// happens inside this constructor.
		Preferences pref = PreferenceManager.instance().getPreferences();
		sessionData.put("sound", pref.getFloat("sound", (float) sessionData.get("sound")));
		sessionData.put("music", pref.getFloat("music", (float) sessionData.get("music")));
		sessionData.put("vibrate", pref.getInteger("vibrate", (int) sessionData.get("vibrate")));
		sessionData.put("speed", pref.getInteger("speed", (int) sessionData.get("speed")));
		sessionData.put("score", pref.getInteger("score", (int) sessionData.get("score")));
		sessionData.put("rank", pref.getString("rank", (String) sessionData.get("rank")));
		sessionData.put("forcedSelectedLang", pref.getString("forcedSelectedLang", (String) sessionData.get("forcedSelectedLang")));
		sessionData.put("firstOpenGame", pref.getInteger("firstOpenGame", (int) sessionData.get("firstOpenGame")));
		sessionData.put("highScore", pref.getInteger("highScore", (int) sessionData.get("highScore")));
		sessionData.put("oldHighScore", pref.getInteger("oldHighScore", (int) sessionData.get("oldHighScore")));
		sessionData.put("playerName", pref.getString("playerName", (String) sessionData.get("playerName")));
		sessionData.put("playerId", pref.getInteger("playerId", (int) sessionData.get("playerId")));
		sessionData.put("oldBucket", pref.getInteger("oldBucket", (int) sessionData.get("oldBucket")));
		sessionData.put("achievements", pref.getString("achievements", ""));
		sessionData.put("hasRateReview", pref.getBoolean("hasRateReview", (boolean) sessionData.get("hasRateReview")));
		sessionData.put("lastPromptRateReview", pref.getLong("lastPromptRateReview", (long) sessionData.get("lastPromptRateReview")));

		// These two keys are never read from or written to preferences, so they start empty on
		// every launch.
		sessionData.put("toBeRewardedLevel", "");
		sessionData.put("rewardLevel", "");

		sessionData.put("removedAdsStatus", pref.getInteger("removedAdsStatus", (int) sessionData.get("removedAdsStatus")));
		sessionData.put("lastPurchaseSync", pref.getLong("lastPurchaseSync", (long) sessionData.get("lastPurchaseSync")));
	}
	//init to get Game instance
	@Override
	public void init(Game game){
		this.game = game;
	}
	//singleton instance stuff
	public static SessionManager instance(){
		// Not synchronized; the first call builds the instance and loads all stored values.
		if(instance == null) instance = new SessionManager();
		return instance;
	}
	/****************************
	 * UTILS
	 * */
	public float getSound(){
		return (float) sessionData.get("sound");
	}

	public float getMusic(){
		return (float) sessionData.get("music");
	}

	public int getSpeed(){
		return (int) sessionData.get("speed");
	}

	public int getScore(){
		return (int) sessionData.get("score");
	}

	public int getHighScore(){
		return (int) sessionData.get("highScore");
	}

	public String getForcedSelectedLang(){
		return (String) sessionData.get("forcedSelectedLang");
	}

	public boolean isFirstOpenGame(){
		// Any nonzero stored value, as written by updateFirstOpenGame, marks the game as opened
		// before.
		return ((int) sessionData.get("firstOpenGame")) == 0;
	}

	/**
	 * Like the other persisting setters, this updates the map, puts the key into preferences, then
	 * flushes so the value survives a restart.
	 */
	public void setSound(float sound) {
		sessionData.put("sound", sound);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putFloat("sound", sound);
		pref.flush();
	}

	public void setMusic(float music) {
		sessionData.put("music", music);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putFloat("music", music);
		pref.flush();
	}

	public void setSpeed(int speed) {
		sessionData.put("speed", speed);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("speed", speed);
		pref.flush();
	}

	public void setScore(int score) {
		sessionData.put("score", score);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("score", score);
		// Example: with highScore 120, setScore(150) stores 150 as both score and highScore, while
		// setScore(90) stores only the score; both writes share the single flush below.
		if(score > ((int) sessionData.get("highScore"))) {
			sessionData.put("highScore", score);
			pref.putInteger("highScore", score);
		}
		pref.flush();
	}

	public String getRank(){
		return (String) sessionData.get("rank");
	}

	public void setRank(String rank) {
		sessionData.put("rank", rank);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putString("rank", rank);
		pref.flush();
	}

	public int getOldHighScore(){
		return (int) sessionData.get("oldHighScore");
	}

	public void setOldHighScore() {
		// Snapshots the current high score so isNewHighScore stays false until setScore raises
		// highScore past it.
		sessionData.put("oldHighScore", getHighScore());
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("oldHighScore", getHighScore());
		pref.flush();
	}

	public String getPlayerName(){
		return (String) sessionData.get("playerName");
	}

	public void setPlayerName(String pName){
		sessionData.put("playerName", pName);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putString("playerName", pName);
		pref.flush();
	}

	public int getPlayerId(){
		return (int) sessionData.get("playerId");
	}

	public void setPlayerId(int id){
		sessionData.put("playerId", id);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("playerId", id);
		pref.flush();
	}

	public int getOldBucket(){
		return (int) sessionData.get("oldBucket");
	}

	public void setOldBucket(int ob){
		sessionData.put("oldBucket", ob);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("oldBucket", ob);
		pref.flush();
	}

	public boolean isNewHighScore(){
		// True whenever the high score differs from the last snapshot taken by setOldHighScore.
		return ((int) sessionData.get("highScore")) != ((int) sessionData.get("oldHighScore"));
	}

	public void setToBeRewardedLevel(String levelId){
		sessionData.put("toBeRewardedLevel", levelId);
	}

	public String getToBeRewardedLevel(){
		return (String) sessionData.get("toBeRewardedLevel");
	}

	public void setRewardLevel(String levelId){
		sessionData.put("rewardLevel", levelId);
	}

	public String getRewardLevel(){
		return (String) sessionData.get("rewardLevel");
	}

	public void resetRewardLevel(){
		// Only the session value is cleared; toBeRewardedLevel keeps whatever was set.
		sessionData.put("rewardLevel", "");
	}

	public void setForcedSelectedLang(String lang){
		sessionData.put("forcedSelectedLang", lang);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putString("forcedSelectedLang", lang);
		pref.flush();
	}

	public void updateFirstOpenGame(){
		// The cast keeps only the low 32 bits of the millisecond time, and isFirstOpenGame only
		// compares the stored value with 0.
		int unixTime = (int) System.currentTimeMillis();
		sessionData.put("firstOpenGame", unixTime);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("firstOpenGame", unixTime);
		pref.flush();
	}

	public boolean getHasRateReview(){
		return (boolean) sessionData.get("hasRateReview");
	}

	public void setHasRateReview(){
		sessionData.put("hasRateReview", true);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putBoolean("hasRateReview", true);
		pref.flush();
	}

	public long getLastPromptRateReview(){
		return (long) sessionData.get("lastPromptRateReview");
	}

	public void setLastPromptRateReview(){
		// Kept as full milliseconds since the epoch in a long, unlike firstOpenGame.
		long timeMillis = System.currentTimeMillis();
		sessionData.put("lastPromptRateReview", timeMillis);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putLong("lastPromptRateReview", timeMillis);
		pref.flush();
	}

	public int getRemovedAdsStatus(){
		return (int) sessionData.get("removedAdsStatus");
	}

	public void setRemovedAdsStatus(int status){
		sessionData.put("removedAdsStatus", status);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("removedAdsStatus", status);
		pref.flush();
	}

	public long getLastPurchaseSynch(){
		return (long) sessionData.get("lastPurchaseSync");
	}

	public void setLastPurchaseSynch(){
		long timeMillis = System.currentTimeMillis();
		sessionData.put("lastPurchaseSync", timeMillis);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putLong("lastPurchaseSync", timeMillis);
		pref.flush();
	}

	public void addAchievement(int achievementId){
		// Rebuilds the comma list from the parsed set, so any duplicates already stored collapse
		// and order follows the set's iteration, then appends the new id without checking it; e.g.
		// stored "3,5" plus 7 gives a string holding 3, 5 and 7.
		Set<Integer> achieves = getAchievementIds();
		String sAchieves = "";
		for(int achieve : achieves)
			sAchieves += achieve + ",";
		sAchieves += achievementId;
		sessionData.put("achievements", sAchieves);

		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putString("achievements", sAchieves);
		pref.flush();

		//setup achievement eligibility
		for(int i = 0; i <  game.achievements.length; i++)
			if(game.achievements[i].getId() == achievementId) {
				// Uses the Game set in init; only the first achievement with a matching id is
				// marked eligible.
				game.achievements[i].setEligible(true);
				break;
			}
	}

	public Set<Integer> getAchievementIds(){
		Set<Integer> achieves = new HashSet<>();
		// An empty stored string splits into one empty element, which the isEmpty check skips,
		// giving an empty set; a non-numeric element makes parseInt throw NumberFormatException.
		String[] sAchieves = ((String) sessionData.get("achievements")).split(",");
		for(int i = 0; i < sAchieves.length; i++)
			if(!sAchieves[i].isEmpty())
				achieves.add(Integer.parseInt(sAchieves[i].trim()));
		return achieves;
	}

	public int getVibrate(){
		return (int) sessionData.get("vibrate");
	}

	public void setVibrate(int vibrate){
		sessionData.put("vibrate", vibrate);
		Preferences pref = PreferenceManager.instance().getPreferences();
		pref.putInteger("vibrate", vibrate);
		pref.flush();
	}
}
