/*
 * Queues every asset the game needs on a single libGDX AssetManager. The private constructor
 * registers the FreeType and TMX loaders, then queues fonts built for the current language, UI and
 * translated text textures, game atlases, the jungle, desert and winter foreground maps, and
 * sounds. loadGraphics adds the active player's assets and each level's maps and obstacle images,
 * taken from PlayerManager and LevelManager. AssetManager.load only queues a path, so nothing is
 * read from disk until a caller drives the manager returned by asset(). One instance is shared
 * through instance(game), and dispose() frees every asset and clears that instance.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.ObjectMap;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;
import id.mainno.snakeadventure.models.Level;
import id.mainno.snakeadventure.models.Obstacle;
import id.mainno.snakeadventure.models.Player;
import id.mainno.snakeadventure.models.Theme;

import java.util.Iterator;
import java.util.Map;

/**
 * Implements BaseManager, but init does nothing: all setup happens in the private constructor, so
 * instance() is the only way to obtain a usable object.
 */
public class AssetsManager implements BaseManager {
    /**
     * The shared instance. It is null before the first instance() call and again after dispose(),
     * and the next instance() then rebuilds and re-queues everything.
     */
    private static AssetsManager assetsManager;
    /**
     * Owns every asset queued by this class, so disposing it releases all fonts, textures, maps
     * and sounds together.
     */
    private AssetManager assetManager;
    /**
     * Shared by every plain texture load in this class. Nearest filtering on both minification and
     * magnification picks single pixels instead of blending neighbours when a texture is scaled.
     */
    private TextureLoader.TextureParameter textureParameter;
    /**
     * Used for every TiledMap load that passes it. Its filters apply to the tileset textures a map
     * pulls in, so map tiles get the same Nearest filtering as plain textures.
     */
    private TmxMapLoader.Parameters tmxParams;
    /**
     * Configured once in the constructor to look for particle-effect images in the internal
     * "particle-effects" folder.
     */
    private final ParticleEffectLoader.ParticleEffectParameter particleEffectParameter;

    /**
     * Read by the constructor for the language code, the translated strings and translated asset
     * paths.
     */
    public Game game;
    /**
     * Public flag that starts false; no method in this class writes it, so any update to it comes
     * from other code.
     */
    public boolean isAssetsLoaded = false;

    /**
     * Precondition: game.lang and game.langStrings must be non-null, because both are dereferenced
     * directly. Gdx.files must also be ready, so the libGDX backend has to be running before the
     * first instance() call.
     */
    private AssetsManager(Game game) {
        this.assetManager = new AssetManager();
        this.game = game;

        this.textureParameter = new TextureLoader.TextureParameter();
        textureParameter.magFilter = Texture.TextureFilter.Nearest;
        textureParameter.minFilter = Texture.TextureFilter.Nearest;

        this.particleEffectParameter = new ParticleEffectLoader.ParticleEffectParameter();
        particleEffectParameter.imagesDir = Gdx.files.internal("particle-effects");

        // Registers TmxMapLoader for TiledMap with an internal-file resolver, so .tmx paths are
        // resolved inside the packaged assets.
        assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
        tmxParams = new TmxMapLoader.Parameters();
        tmxParams.textureMinFilter = Texture.TextureFilter.Nearest;
        tmxParams.textureMagFilter = Texture.TextureFilter.Nearest;

        // font loaders
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // FreetypeFontLoader loads a FreeTypeFontGenerator as a dependency, so the generator
        // loader must be registered before any .ttf font is queued.
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // Bound to the ".ttf" suffix only, so the BitmapFont keys below ending in ".ttf" go
        // through FreeType, while other BitmapFont paths keep the default loader.
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        String fontPath;
        // The comparison ignores case, so "JA" or "Ru" also select their fonts. Any other code,
        // including an unexpected one, falls back to karmatic-arcade.
        if (game.lang.equalsIgnoreCase("ja")) {
            fontPath = "fonts/noto-sans-jp-medium.ttf";
        } else if (game.lang.equalsIgnoreCase("ru")) {
            fontPath = "fonts/arial-bold.ttf";
        } else {
            fontPath = "fonts/karmatic-arcade.ttf";
        }

        // load fonts
        String characters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ:.,-! ";
        // Appends every translated string to the glyph set, so FreeType rasterizes each character
        // the UI can show. For example, a Russian value adds its Cyrillic letters. The same
        // characters can be appended many times over, and each iteration builds a new string.
        for (Map.Entry<String, String> entry : game.langStrings.entrySet()) {
            characters += entry.getValue();
        }

        // The key "font26.ttf" is only a lookup name and is never read as a file. fontFileName
        // decides which file is rasterized, here at size 32. All six fonts share the same file,
        // filters and characters; only the size and the key differ.
        FreetypeFontLoader.FreeTypeFontLoaderParameter font26Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        font26Param.fontFileName = fontPath;
        font26Param.fontParameters.size = 32;
        font26Param.fontParameters.magFilter = Texture.TextureFilter.Nearest;
        font26Param.fontParameters.minFilter = Texture.TextureFilter.Nearest;
        font26Param.fontParameters.characters = characters;
        // Callers must fetch this font by exactly "font26.ttf". The other sizes work the same way:
        // "font20.ttf" is size 20, and so on down to "font10.ttf".
        assetManager.load("font26.ttf", BitmapFont.class, font26Param);

        FreetypeFontLoader.FreeTypeFontLoaderParameter font20Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        font20Param.fontFileName = fontPath;
        font20Param.fontParameters.size = 20;
        font20Param.fontParameters.magFilter = Texture.TextureFilter.Nearest;
        font20Param.fontParameters.minFilter = Texture.TextureFilter.Nearest;
        font20Param.fontParameters.characters = characters;
        assetManager.load("font20.ttf", BitmapFont.class, font20Param);

        FreetypeFontLoader.FreeTypeFontLoaderParameter font18Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        font18Param.fontFileName = fontPath;
        font18Param.fontParameters.size = 18;
        font18Param.fontParameters.magFilter = Texture.TextureFilter.Nearest;
        font18Param.fontParameters.minFilter = Texture.TextureFilter.Nearest;
        font18Param.fontParameters.characters = characters;
        assetManager.load("font18.ttf", BitmapFont.class, font18Param);

        FreetypeFontLoader.FreeTypeFontLoaderParameter font16Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        font16Param.fontFileName = fontPath;
        font16Param.fontParameters.size = 16;
        font16Param.fontParameters.magFilter = Texture.TextureFilter.Nearest;
        font16Param.fontParameters.minFilter = Texture.TextureFilter.Nearest;
        font16Param.fontParameters.characters = characters;
        assetManager.load("font16.ttf", BitmapFont.class, font16Param);

        FreetypeFontLoader.FreeTypeFontLoaderParameter font14Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        font14Param.fontFileName = fontPath;
        font14Param.fontParameters.size = 14;
        font14Param.fontParameters.magFilter = Texture.TextureFilter.Nearest;
        font14Param.fontParameters.minFilter = Texture.TextureFilter.Nearest;
        font14Param.fontParameters.characters = characters;
        assetManager.load("font14.ttf", BitmapFont.class, font14Param);

        FreetypeFontLoader.FreeTypeFontLoaderParameter font10Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        font10Param.fontFileName = fontPath;
        font10Param.fontParameters.size = 10;
        font10Param.fontParameters.magFilter = Texture.TextureFilter.Nearest;
        font10Param.fontParameters.minFilter = Texture.TextureFilter.Nearest;
        font10Param.fontParameters.characters = characters;
        assetManager.load("font10.ttf", BitmapFont.class, font10Param);

        // textures
        assetManager.load("graphics/logo.png", Texture.class, textureParameter);
        // Every texture in this block is loaded with textureParameter, so all of them are
        // Nearest-filtered. Most button images come as -up and -down pairs, and both halves of
        // each pair are queued here.
        assetManager.load("graphics/btn-down-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-down-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-up-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-up-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-left-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-left-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-right-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-right-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-pause-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-pause-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-gear-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-gear-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/level-progress-bg.png", Texture.class, textureParameter);
        assetManager.load("graphics/level-progress-fg.png", Texture.class, textureParameter);
        assetManager.load("graphics/panel-share.png", Texture.class, textureParameter);
        assetManager.load("graphics/panel-settings.png", Texture.class, textureParameter);
        assetManager.load("graphics/panel-game-paused.png", Texture.class, textureParameter);
        assetManager.load("graphics/panel-game-paused-2.png", Texture.class, textureParameter);
        assetManager.load("graphics/panel-highscore-gameover.png", Texture.class, textureParameter);
        assetManager.load("graphics/icon-sound.png", Texture.class, textureParameter);
        assetManager.load("graphics/icon-music.png", Texture.class, textureParameter);
        assetManager.load("graphics/knob.png", Texture.class, textureParameter);
        assetManager.load("graphics/setting-progress.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-home-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-home-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-resume-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-resume-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-retry-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-retry-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/home-background.png", Texture.class, textureParameter);
        assetManager.load("graphics/prev-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/prev-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/next-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/next-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/lock.png", Texture.class, textureParameter);
        assetManager.load("graphics/screen-hover.png", Texture.class, textureParameter);
        assetManager.load("graphics/percent.png", Texture.class, textureParameter);
        assetManager.load("graphics/resume-in-3.png", Texture.class, textureParameter);
        assetManager.load("graphics/resume-in-2.png", Texture.class, textureParameter);
        assetManager.load("graphics/resume-in-1.png", Texture.class, textureParameter);
        assetManager.load("graphics/google-play-badge.png", Texture.class, textureParameter);
        assetManager.load("graphics/switch-speed-slow.png", Texture.class, textureParameter);
        assetManager.load("graphics/switch-speed-fast.png", Texture.class, textureParameter);
        assetManager.load("graphics/shadow.png", Texture.class, textureParameter);
        assetManager.load("graphics/icon.png", Texture.class, textureParameter);
        assetManager.load("graphics/hashtag.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-text-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-text-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-text-up-big.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-text-down-big.png", Texture.class, textureParameter);
        assetManager.load("graphics/panel-language-selection.png", Texture.class, textureParameter);
        assetManager.load("graphics/flags-id.png", Texture.class, textureParameter);
        assetManager.load("graphics/flags-en.png", Texture.class, textureParameter);
        assetManager.load("graphics/flags-es.png", Texture.class, textureParameter);
        assetManager.load("graphics/flags-fr.png", Texture.class, textureParameter);
        assetManager.load("graphics/flags-ja.png", Texture.class, textureParameter);
        assetManager.load("graphics/flags-de.png", Texture.class, textureParameter);
        assetManager.load("graphics/flags-ru.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-unchecked.png", Texture.class, textureParameter);
        assetManager.load("graphics/btn-checked.png", Texture.class, textureParameter);
        assetManager.load("graphics/achievement-eligible.png", Texture.class, textureParameter);
        assetManager.load("graphics/achievement-not-eligible.png", Texture.class, textureParameter);
        assetManager.load("graphics/scroll-indicator-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/scroll-indicator-down.png", Texture.class, textureParameter);
        assetManager.load("graphics/trophy-up.png", Texture.class, textureParameter);
        assetManager.load("graphics/trophy-down.png", Texture.class, textureParameter);


        // Base paths for images that contain text. None of them is queued as written: each goes
        // through game.getTranslatedAsset first.
        String[] langTextPaths = new String[] { "graphics/texts/btn-classic-down.png", "graphics/texts/btn-classic-up.png", "graphics/texts/btn-double-food-down.png",
                "graphics/texts/btn-double-food-up.png", "graphics/texts/btn-exit-down.png", "graphics/texts/btn-exit-up.png", "graphics/texts/btn-high-score-down.png",
                "graphics/texts/btn-high-score-up.png", "graphics/texts/btn-level-down.png", "graphics/texts/btn-level-up.png", "graphics/texts/btn-more-games-down.png",
                "graphics/texts/btn-more-games-up.png", "graphics/texts/btn-ok-down.png", "graphics/texts/btn-ok-up.png", "graphics/texts/btn-play-down.png",
                "graphics/texts/btn-play-up.png", "graphics/texts/btn-language-down.png", "graphics/texts/btn-language-up.png", "graphics/texts/btn-retry-connection-down.png",
                "graphics/texts/btn-retry-connection-up.png", "graphics/texts/btn-rewarded-down.png", "graphics/texts/btn-rewarded-up.png", "graphics/texts/btn-setting-down.png",
                "graphics/texts/btn-setting-up.png", "graphics/texts/btn-share-down.png", "graphics/texts/btn-share-up.png", "graphics/texts/btn-vs-disease-down.png",
                "graphics/texts/btn-vs-disease-up.png", "graphics/texts/text-fast.png", "graphics/texts/text-game-over.png", "graphics/texts/text-high-score-title.png",
                "graphics/texts/text-high-score.png", "graphics/texts/text-mode.png", "graphics/texts/text-new.png", "graphics/texts/text-paused.png", "graphics/texts/text-rank.png",
                "graphics/texts/text-resume-in.png", "graphics/texts/text-score-share.png", "graphics/texts/text-score.png", "graphics/texts/text-settings.png",
                "graphics/texts/text-slow.png", "graphics/texts/text-speed.png", "graphics/texts/text-language.png", "graphics/texts/btn-iap-down.png",
                "graphics/texts/btn-iap-up.png", "graphics/texts/text-vibration.png" };

        // The queued key is whatever getTranslatedAsset returns for the current language. Lookups
        // must therefore apply the same translation, or get() will not find the texture.
        for (String path : langTextPaths) {
            assetManager.load(game.getTranslatedAsset(path), Texture.class, textureParameter);
        }

        // textures (game screen)
        assetManager.load("graphics/game/snake/snake-head.atlas", TextureAtlas.class);
        // Atlases are queued without a parameter, so their page textures take their filtering from
        // the .atlas file itself rather than from textureParameter.
        assetManager.load("graphics/game/fruits.atlas", TextureAtlas.class);
        assetManager.load("graphics/game/animal.atlas", TextureAtlas.class);
        // The snake body is a plain texture, unlike the head, so it uses textureParameter.
        assetManager.load("graphics/game/snake/snake-body.png", Texture.class, textureParameter);
        assetManager.load("graphics/game/theme3.atlas", TextureAtlas.class);
        assetManager.load("graphics/game/bomb-border.png", Texture.class, textureParameter);
        assetManager.load("graphics/game/bombs.atlas", TextureAtlas.class);
        assetManager.load("graphics/game/smoke.atlas", TextureAtlas.class);

        // maps (tiled)
        assetManager.load("maps/definition/foregrounds/jungle-1.tmx", TiledMap.class, tmxParams);
        // Each foreground map is queued twice: the .tmx as a TiledMap with tmxParams, and a .png
        // of the same name as a separate Texture. There are fifteen such pairs for each of the
        // three themes.
        assetManager.load("maps/definition/foregrounds/jungle-1.png", Texture.class, textureParameter);
        // If loadGraphics later queues the same .tmx path as a TiledMap, AssetManager counts
        // another reference to it instead of loading it a second time.
        assetManager.load("maps/definition/foregrounds/jungle-2.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-2.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-3.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-3.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-4.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-4.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-5.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-5.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-6.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-6.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-7.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-7.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-8.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-8.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-9.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-9.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-10.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-10.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-11.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-11.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-12.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-12.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-13.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-13.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-14.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-14.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/jungle-15.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/jungle-15.png", Texture.class, textureParameter);

        // Desert maps follow the same .tmx and .png pairing as the jungle set, numbered 1 to 15.
        assetManager.load("maps/definition/foregrounds/desert-1.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-1.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-2.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-2.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-3.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-3.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-4.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-4.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-5.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-5.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-6.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-6.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-7.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-7.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-8.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-8.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-9.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-9.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-10.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-10.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-11.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-11.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-12.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-12.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-13.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-13.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-14.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-14.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/desert-15.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/desert-15.png", Texture.class, textureParameter);

        // Winter maps follow the same pairing, numbered 1 to 15.
        assetManager.load("maps/definition/foregrounds/winter-1.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-1.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-2.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-2.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-3.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-3.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-4.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-4.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-5.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-5.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-6.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-6.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-7.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-7.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-8.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-8.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-9.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-9.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-10.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-10.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-11.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-11.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-12.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-12.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-13.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-13.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-14.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-14.png", Texture.class, textureParameter);
        assetManager.load("maps/definition/foregrounds/winter-15.tmx", TiledMap.class, tmxParams);
        assetManager.load("maps/definition/foregrounds/winter-15.png", Texture.class, textureParameter);

        // sounds
        assetManager.load("sounds/click.mp3", Sound.class);
        // Sounds are queued with default loader parameters; the libGDX backend decodes the mp3
        // files when the manager processes the queue.
        assetManager.load("sounds/eat.mp3", Sound.class);
        assetManager.load("sounds/error.mp3", Sound.class);
        assetManager.load("sounds/explode.mp3", Sound.class);
        assetManager.load("sounds/minus.mp3", Sound.class);
    }

    /**
     * Lazy singleton. The game argument is used only when no instance exists, so later calls
     * ignore it and return the existing object, even if a different Game is passed.
     */
    public static AssetsManager instance(Game game) {
        // load assets
        if (assetsManager == null) {
            assetsManager = new AssetsManager(game);
        }
        return assetsManager;
    }

    /**
     * Only queues assets: the player's first, then every level of every theme. PlayerManager must
     * already have an active player and LevelManager must already have its themes. No level field
     * except the foreground path is required, but that one is loaded without a null check, so it
     * must be set.
     */
    public void loadGraphics() {
        loadPlayer();

        // ObjectMap key order is unspecified. That does not matter here, because queuing order
        // only changes when each asset becomes available, not which assets are loaded.
        ObjectMap<String, Theme> themes = LevelManager.instance().getThemes();
        Iterator<String> keys = themes.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Theme theme = themes.get(key);

            for (Level l : theme.getLevels().values()) {
                // The background path is queued as a Texture, not a TiledMap, despite the getter's
                // name, so callers must fetch it with Texture.class.
                if (l.getBackgroundTMXPath() != null) {
                    assetManager.load(l.getBackgroundTMXPath(), Texture.class, textureParameter);
                }
                // The middleground is optional and is skipped when null; when present it is a
                // TiledMap with Nearest-filtered tiles.
                if (l.getMiddlegroundTMXPath() != null) {
                    assetManager.load(l.getMiddlegroundTMXPath(), TiledMap.class, tmxParams);
                }
                // Each level's foreground is queued unconditionally, so a null path here fails at
                // load() rather than being skipped.
                assetManager.load(l.getForegroundTMXPath(), TiledMap.class, tmxParams);

                // Obstacle image paths are collected recursively, so nested sub-obstacles at any
                // depth are queued as well.
                if (l.getObstacles() != null) {
                    loadLevelAssets(l.getObstacles());
                }
            }
        }
    }

    /**
     * Callers use the returned manager to run loading (update or finishLoading) and to fetch
     * assets by the same path and type used when they were queued.
     */
    public AssetManager asset() {
        return assetManager;
    }

    /**
     * Releases every asset held by the manager, so any font, texture or map fetched earlier must
     * not be used afterwards. Clearing the static field makes the next instance() build a fresh
     * manager and re-queue the constructor's full list.
     */
    public void dispose() {
        assetManager.dispose();
        assetsManager = null;
    }

    // methods for loading player assets
    public void loadPlayer() {
        // Precondition: getActivePlayer must return a non-null player with animation info.
        Player player = PlayerManager.instance().getActivePlayer();

        // Both player assets are queued without parameters, so the player texture and its map use
        // default loader settings rather than the Nearest filtering set above.
        assetManager.load(player.getAnimationInfo().getSource(), Texture.class);
        assetManager.load(player.getDefinition(), TiledMap.class);
    }

    /**
     * Depth-first walk. Each obstacle's own asset is queued before its children, and recursion
     * stops at a null or empty sub-obstacle array. The array passed in and its elements must be
     * non-null; loadGraphics checks only the top-level array.
     */
    private void loadLevelAssets(Obstacle[] obstacles) {
        for (Obstacle obstacle : obstacles) {
            registerAssets(obstacle.getAssetName());
            if (obstacle.getSubObstacles() != null && obstacle.getSubObstacles().length > 0) {
                loadLevelAssets(obstacle.getSubObstacles());
            }
        }
    }

    /**
     * Chooses how to load a path from its ending. ".atlas" loads a TextureAtlas. A path ending in
     * "gate" loads four side textures; for example, "obstacles/gate" queues
     * "obstacles/gate__left.png", "__top.png", "__right.png" and "__bottom.png". Anything else
     * loads as a single Nearest-filtered texture.
     */
    private void registerAssets(String path) {
        // A null asset name is skipped, so obstacles with no image of their own add nothing.
        if (path == null)
            return;

        if (path.endsWith(".atlas")) {
            assetManager.load(path, TextureAtlas.class);
        } else if (path.endsWith("gate")) {
            assetManager.load(path + "__left.png", Texture.class, textureParameter);
            assetManager.load(path + "__top.png", Texture.class, textureParameter);
            assetManager.load(path + "__right.png", Texture.class, textureParameter);
            assetManager.load(path + "__bottom.png", Texture.class, textureParameter);
        } else {
            assetManager.load(path, Texture.class, textureParameter);
        }
    }

    /**
     * Left empty: the constructor has already queued everything, and loadGraphics must be called
     * separately for level and player assets.
     */
    @Override
    public void init(Game game) {
    }
}
