/*
 * The libGDX entry point. It reads config.json, sets up language strings and achievements,
 * initialises the manager singletons, registers the screens by name and starts on the splash
 * loader screen. Each frame it renders the current screen and then a shared hud stage on top,
 * where an OK popup is built once assets have loaded. Platform callbacks for ads, ranking and
 * in-app purchase arrive here and are forwarded to whichever screen ScreenManager holds as
 * current. applyLanguageChanges rebuilds the string maps and reloads the assets.
 */
package id.mainno.snakeadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.google.gson.Gson;

import id.mainno.snakeadventure.actors.GeneralPopup;
import id.mainno.snakeadventure.baseObjects.BaseGame;
import id.mainno.snakeadventure.interfaces.AndroidBridgeUtility;
import id.mainno.snakeadventure.listeners.ButtonClickedListener;
import id.mainno.snakeadventure.listeners.LibgdxAdActionListener;
import id.mainno.snakeadventure.managers.AdsManager;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ControlManager;
import id.mainno.snakeadventure.managers.DrawableManager;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.MapManager;
import id.mainno.snakeadventure.managers.ParticleEffectManager;
import id.mainno.snakeadventure.managers.PlayerManager;
import id.mainno.snakeadventure.managers.PreferenceManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.managers.SoundMusicManager;
import id.mainno.snakeadventure.managers.StarPointManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.models.Achievement;
import id.mainno.snakeadventure.models.Config;
import id.mainno.snakeadventure.models.StringKeyVal;
import id.mainno.snakeadventure.screens.AchievementScreen;
import id.mainno.snakeadventure.screens.GameScreen;
import id.mainno.snakeadventure.screens.HomeScreen;
import id.mainno.snakeadventure.screens.LevelScreen;
import id.mainno.snakeadventure.screens.ShareScreen;
import id.mainno.snakeadventure.screens.SplashLoaderScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Game extends BaseGame implements ButtonClickedListener {

    /**
     * getString reads langStrings first and falls back to defaultStrings, so a key missing from
     * the selected language still resolves to its default text.
     */
    public Map<String,String> langStrings, defaultStrings;
    public Achievement[] achievements;
    public Stage hud;
    private GeneralPopup okPopup;
    /**
     * This flag tells render whether okPopup has been built. applyLanguageChanges resets it so the
     * popup is built again after the assets reload.
     */
    private boolean isActorCreated = false;
    public Config config;
    public LibgdxAdActionListener libgdxAdActionListener;
    public AndroidBridgeUtility androidBridgeUtility;
    public long developerUpdateTime = 1611190362155L;
    public int mode = 1;
    public String lang = "",
            defaultLang = "",
            localLang = "";
    public boolean isInAppProductAvailable = false;
    private String productFlavor;

    private ExtendViewport viewport;

    public Game(LibgdxAdActionListener libgdxAdActionListener, AndroidBridgeUtility androidBridgeUtility, String productFlavor) {
        this.libgdxAdActionListener = libgdxAdActionListener;
        this.androidBridgeUtility = androidBridgeUtility;
        this.productFlavor = productFlavor;
    }

    /**
     * The no-argument form passes null for all three fields. setupLanguage then skips device
     * locale detection, and getProductFlavor returns null.
     */
    public Game() {
        this(null, null, null);
    }

    @Override
    public void create() {

        // The configuration must be read first, because setupLanguage and setupAchievement both
        // read config.
        loadConfiguration();

        batch = new SpriteBatch();

        viewport = new ExtendViewport(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        // Updating the viewport with the current window size sets its world and screen bounds now,
        // before any resize call arrives.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        hud = new Stage(viewport, batch);

        // The preference and session managers are initialised before setupLanguage and
        // setupAchievement, which read the saved language and the earned achievement ids from
        // SessionManager.
        PreferenceManager.instance().init(this);
        SessionManager.instance().init(this);
        setupLanguage();
        setupAchievement();
        LevelManager.instance().init(this);
        AssetsManager.instance(this).init(this);
        AdsManager.instance().init(this);
        ScreenManager.instance().init(this);
        PlayerManager.instance().init(this);

        // The screens are constructed only after every manager above has been initialised. The
        // names they are registered under are the keys setScreen switches on.
        SplashLoaderScreen splashLoaderScreen = new SplashLoaderScreen(this);
        GameScreen gameScreen = new GameScreen(this);
        HomeScreen homeScreen = new HomeScreen(this);
        LevelScreen levelScreen = new LevelScreen(this);
        ShareScreen shareScreen = new ShareScreen(this);
        AchievementScreen achievementScreen = new AchievementScreen(this);

        ScreenManager.instance().registerScreen("logoScreen", splashLoaderScreen);
        ScreenManager.instance().registerScreen("gameScreen", gameScreen);
        ScreenManager.instance().registerScreen("homeScreen", homeScreen);
        ScreenManager.instance().registerScreen("levelScreen", levelScreen);
        ScreenManager.instance().registerScreen("shareScreen", shareScreen);
        ScreenManager.instance().registerScreen("achievementScreen", achievementScreen);

        // The splash loader screen, registered as "logoScreen", is shown first.
        ScreenManager.instance().setScreen("logoScreen", false);
    }

    private void createActor(){
        isActorCreated = true;
        okPopup = new GeneralPopup(this,hud,this, "font10.ttf","", "popup_ok","");
    }

    @Override
    public void render() {
        // The current screen renders first, so the hud stage drawn afterwards sits on top of it.
        super.render();
        // The popup is built on the first frame after AssetsManager reports its assets loaded.
        // Until then okPopup is null, so showMessage must not be called earlier.
        if (!isActorCreated && AssetsManager.instance(this).isAssetsLoaded) {
            createActor();
        }
        hud.draw();
        hud.act(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width,height);
    }

    @Override
    public void dispose() {

        Gdx.app.log("libgdx snake","game dispose");
        // The batch is released first, then each manager singleton in turn.
        batch.dispose();
        ScreenManager.instance().dispose();
        StarPointManager.instance().dispose();
        AssetsManager.instance(this).dispose();
        WorldManager.instance().dispose();
        AdsManager.instance().dispose();
        ControlManager.instance().dispose();
        DrawableManager.instance().dispose();
        LevelManager.instance().dispose();
        MapManager.instance().dispose();
        ParticleEffectManager.instance().dispose();
        PlayerManager.instance().dispose();
        PreferenceManager.instance().dispose();
        SoundMusicManager.instance().dispose();
    }

    public String getProductFlavor(){
        return productFlavor;
    }

    public void rewardedAdEarned(String rewardId, int amount){
        // The call is forwarded to whichever screen is current. Of the ad callbacks, only
        // rewardedAdStatusChange checks for a null current screen first.
        ScreenManager.instance().getCurrentScreen().earnedReward(rewardId, amount);
    }

    public void rewardedAdClosed(){
        ScreenManager.instance().getCurrentScreen().checkRewardedAdStatus();
    }

    public void rewardedAdStatusChange(){

        if(ScreenManager.instance().getCurrentScreen() != null){
            ScreenManager.instance().getCurrentScreen().checkRewardedAdStatus();
        }
    }

    public void interstitialAdOpened(){
        // An opened interstitial resets the ads manager's counter.
        AdsManager.instance().resetInterstitialAdCounter();
    }

    public void interstitialAdClosed(){

    }

    public void interstitialAdStatusChange(){

    }

    public void setRank(){
        ScreenManager.instance().getCurrentScreen().setRank();
    }

    public void setRankConnectionFailed(){
        ScreenManager.instance().getCurrentScreen().setRankConnectionFailed();
    }

    private void setupLanguage(){

        // Both strings and both maps are reset so that this method can run again from
        // applyLanguageChanges.
        lang = "";
        defaultLang = "";
        defaultStrings = new HashMap<String, String>();
        langStrings = new HashMap<String, String>();

        // The first supported language marked as default sets both lang and defaultLang; if none
        // is marked, both stay empty.
        for (int i = 0; i < config.getSupportedLang().length; i++) {
            if(config.getSupportedLang()[i].isDefault()){
                lang = config.getSupportedLang()[i].getLang();
                defaultLang = config.getSupportedLang()[i].getLang();
                break;
            }
        }

        if(androidBridgeUtility != null){

            // Only the part before an underscore is kept. It is then compared, ignoring case, with
            // each supported language's codes, and the first match sets lang.
            String deviceLang = androidBridgeUtility.getDefaultLocale().getLanguage().split("_")[0];
            if(deviceLang != defaultLang){
                boolean isFound = false;

                for (int i = 0; i < config.getSupportedLang().length; i++) {
                    for (int j = 0; j < config.getSupportedLang()[i].getCodes().length; j++) {
                        if(deviceLang.equalsIgnoreCase(config.getSupportedLang()[i].getCodes()[j])){
                            lang = config.getSupportedLang()[i].getLang();
                            isFound = true;
                            break;
                        }
                    }

                    if(isFound){
                        break;
                    }
                }
            }
        }

        // get default string
        for (int i = 0; i < config.getStrings().length; i++) {

            // Only the first strings entry whose lang matches defaultLang, ignoring case, is
            // loaded. If a key appears twice, it keeps its last value because HashMap.put
            // overwrites.
            if(config.getStrings()[i].getLang().equalsIgnoreCase(defaultLang)){

                StringKeyVal[] stringKeyLists = config.getStrings()[i].getStrings();
                for(int j = 0; j < stringKeyLists.length; j++){
                    defaultStrings.put(stringKeyLists[j].getKey(), stringKeyLists[j].getValue());
                }
                break;
            }
        }

        // localLang keeps the language detected from the device before any saved choice replaces
        // lang.
        localLang = lang;

        // make lang as saved setting lang or string will not be changed
        String forcedLang =  SessionManager.instance().getForcedSelectedLang();
        // A null or empty saved choice leaves the detected language in place.
        if(forcedLang != null && !forcedLang.isEmpty()){
            lang = forcedLang;
        }

        // if lang is not default then get selected lang
        if(lang != defaultLang){
            for (int i = 0; i < config.getStrings().length; i++) {

                if(config.getStrings()[i].getLang().equalsIgnoreCase(lang)){

                    StringKeyVal[] stringKeyLists = config.getStrings()[i].getStrings();
                    for(int j = 0; j < stringKeyLists.length; j++){
                        langStrings.put(stringKeyLists[j].getKey(), stringKeyLists[j].getValue());
                    }
                    break;
                }
            }
        }
    }

    public String getTranslatedAsset(String assetName){

        // When the active language is the default, asset names pass through unchanged.
        if(lang.equalsIgnoreCase(defaultLang)){
            return assetName;
        }
        // Otherwise the language is inserted before the extension: "button.png" with lang "id"
        // becomes "button-id.png". The name needs at least one dot, and anything after a second
        // dot is dropped.
        String[] arr = assetName.split("\\.");
        return arr[0]+"-"+lang+"."+arr[1];
    }

    public String getString(String key){
        String strValue = langStrings.get(key);
        // A key missing from both maps returns null.
        if(strValue == null){
            strValue = defaultStrings.get(key);
        }

        return strValue;
    }

    private void loadConfiguration(){
        Gson gson = new Gson();
        // config.json is read from the internal assets as UTF-8 and mapped onto Config by Gson.
        config = gson.fromJson(Gdx.files.internal("config.json").readString("UTF-8"),Config.class);
    }

    private void setupAchievement(){

        achievements = config.getAchievements();
        Set<Integer> accomplishedId;
        accomplishedId = SessionManager.instance().getAchievementIds();

        // Each achievement whose id is in the saved set is marked eligible; the others keep what
        // the config gave them.
        for (int j = 0; j < achievements.length; j++) {
            if(accomplishedId.contains(achievements[j].getId())){
                achievements[j].setEligible(true);
            }
        }
    }

    @Override
    public void clicked(String buttonName) {
        // Only "popup_ok" is handled, which is the button name given to the popup in createActor.
        switch (buttonName){
            case "popup_ok":
                okPopup.hide();
                break;
        }
    }

    public void showMessage(String message){
        okPopup.setText(message);
        okPopup.show();
    }

    public void applyLanguageChanges(){

        // The order matters here. Assets are released, the strings are rebuilt, and both flags are
        // cleared so render builds the popup again only after the new assets load.
        AssetsManager.instance(this).dispose();
        setupLanguage();
        isActorCreated = false;
        AssetsManager.instance(this).isAssetsLoaded = false;
        // The cast that follows relies on this call having made the splash loader the current
        // screen, which is then asked to reload assets.
        ScreenManager.instance().setScreen("logoScreen",false);

        ((SplashLoaderScreen)ScreenManager.instance().getCurrentScreen()).reloadAssets();
    }

    public float[] getLabelNameArea(){
        // When the current screen is not ShareScreen, the result is four zeros.
        float[] bound = new float[4];
        if(ScreenManager.instance().getCurrentScreen() instanceof ShareScreen){
            bound = ((ShareScreen)ScreenManager.instance().getCurrentScreen()).getLabelNameBound();
        }

        return bound;
    }

    /**
     * These purchase callbacks act only while HomeScreen is current and do nothing otherwise.
     * removeAds hides the same button as showInAppPurchaseNotAvailable.
     */
    public void showInAppPurchaseAvailable(){
        if(ScreenManager.instance().getCurrentScreen() instanceof HomeScreen){
            ((HomeScreen)ScreenManager.instance().getCurrentScreen()).showInAppButton();
        }
    }

    public void showInAppPurchaseNotAvailable(){
        if(ScreenManager.instance().getCurrentScreen() instanceof HomeScreen){
            ((HomeScreen)ScreenManager.instance().getCurrentScreen()).hideInAppButton();
        }
    }

    public void removeAds(){
        if(ScreenManager.instance().getCurrentScreen() instanceof HomeScreen){
            ((HomeScreen)ScreenManager.instance().getCurrentScreen()).hideInAppButton();
        }
    }
}
