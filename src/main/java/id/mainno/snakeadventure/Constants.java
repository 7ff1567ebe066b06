/*
 * Shared fixed values for preference keys, coin rewards, ad and review timing, purchase state
 * codes, physics collision bits and the world and grid size. Game, for one, builds its viewport
 * from WORLD_WIDTH and WORLD_HEIGHT.
 */
package id.mainno.snakeadventure;

/**
 * Constants that unlikely need to be changed frequently
 */
public class Constants {

    public static final String PREFERENCE_NAME = "id.mainno.snakeadventure";
    public static final String PREF_ACTIVE_THEME = "ACTIVE_THEME";
    public static final String PREF_ACTIVE_LEVEL = "ACTIVE_LEVEL";
    public static final String DEFAULT_THEME = "1";
    public static final String DEFAULT_LEVEL = "1";
    public static final String PREF_INTERSTITIAL_ATTEMPT = "ads.interstitial.attempt";
    public static final int SCORE = 2;
    public static final int COIN_FOR_1_STAR = 1;
    public static final int COIN_FOR_2_STAR = 2;
    public static final int COIN_FOR_3_STAR = 3;
    public static final String TEST_API_ENDPOINT = "https://www.api.game-studio.example/snake-adventure/test.php";
    public static final String API_ENDPOINT = "https://www.api.game-studio.example/snake-adventure/index"+ "" +".php";
    public static final String REWARDED_AD_ID = "Unlock Level";
    public static final int REMOVED_ADS_STATUS_UNSPECIFIC = -1;
    public static final int REMOVED_ADS_STATUS_UNREMOVED = 0;
    public static final int REMOVED_ADS_STATUS_REMOVED = 1;
    public static final String GAME_LAST_UPDATE = "GAME_LAST_UPDATE";
    public static final int PURCHASE_STATE_PURCHASED = 0;
    public static final int PURCHASE_STATE_CANCELED = 1;
    public static final int PURCHASE_STATE_PENDING = 2;

    public enum MoveDirection {
        TO_LEFT, TO_RIGHT, TO_UP, TO_DOWN
    }

    public enum MoveOrientation {
        VERTICAL, HORIZONTAL
    }

    public static final int MIN_ATTEMPT_BEFORE_DISPLAY_ADS = 3;
    public static final float MIN_TIME_BEFORE_DISPLAY_ADS = 180f; // second
    public static final String FULL_FLAVOR = "full";
    public static final String INTERNAL_DEMO_FLAVOR = "internalDemo";
    public static final long MIN_TIME_BEFORE_PROMPT_RATE_REVIEW = 2 * 60;
    /**
     * The product is worked out in int arithmetic before it is widened to long. 3*24*60*60*1000 =
     * 259,200,000, which is still below the int limit of 2,147,483,647, so it does not overflow.
     */
    public static final long RATE_REVIEW_PROMPT_INTERVAL = 3 * 24 * 60 * 60 * 1000; // milliseconds
    /**
     * Likewise 24*60*60*1000 = 86,400,000, computed in int, which is one day in milliseconds.
     */
    public static final long PURCHASE_STATE_CHECK_INTERVAL = 24 * 60 * 60 * 1000; // milliseconds

    // Physics
    public static final float PPM = 100; // pixel per meter
    public static final float MOON_GRAVITY = -10f;
    /**
     * Each collision bit is a distinct power of two (1, 2, 4, 8). Several can therefore be joined
     * with bitwise OR into one mask and tested with AND without overlapping.
     */
    public static final short BIT_GROUND = 1;
    public static final short BIT_PLAYER = 2;
    public static final short BIT_OBSTACLE = 4;
    public static final short BIT_BOUNDARY = 8;
    public static final String IN_APP_PRODUCT_ID = "id.mainno.snakeadventure_no_ads_unlock_levels";
    /**
     * Game passes 272 by 480 to ExtendViewport as the minimum visible world. The viewport then
     * extends along one axis to fit screens of other aspect ratios.
     */
    public static final int WORLD_WIDTH = 272;
    public static final int WORLD_HEIGHT = 480;
    public static final int GRID_SIZE = 16;
    public static final int COL = 23;
    public static final int ROW = 28;
}
