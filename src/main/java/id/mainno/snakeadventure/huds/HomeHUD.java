/*
 * Builds and runs the home menu on a scene2d Stage that draws with the game's shared batch. The
 * constructor loads textures and the click sound from the asset manager. It lays out a centered
 * column of menu buttons over a background scaled to cover the screen. It also builds three hidden
 * overlay groups (settings, high score and mode selection) and a language popup. Opening an
 * overlay shows its group and turns off touch on the menu buttons; the settings and high-score
 * panels turn it back on through their own buttons. The owner calls update to run actions, render
 * to draw, and resize when the window changes.
 */
package id.mainno.snakeadventure.huds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.actors.CustomTextButton;
import id.mainno.snakeadventure.actors.PopupSelectLanguage;
import id.mainno.snakeadventure.baseObjects.BaseHUD;
import id.mainno.snakeadventure.entities.ProgressBarUI;
import id.mainno.snakeadventure.listeners.ButtonClickedListener;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;

/**
 * Menu screen HUD that also serves as the ButtonClickedListener given to its language popup.
 * Nearly every listener plays soundClick at the saved volume and vibrates through
 * game.androidBridgeUtility when that bridge is set. The bridge is checked for null each time, so
 * without it only the sound plays.
 */
public class HomeHUD extends BaseHUD implements ButtonClickedListener {
    public Game game;

    /**
     * Click sound shared by most buttons. It is played at SessionManager.getSound, which the sound
     * slider keeps between 0 and 1.
     */
    Sound soundClick;

    // graphics
    public ExtendViewport viewport;
    /**
     * Stage that holds every actor of this menu. It is built on the game's batch, so its draw
     * calls go through that same batch.
     */
    public Stage hud;

    /**
     * Main menu buttons. disableButton and enableButton switch touch on and off for all of them,
     * plus btnIAP, in one step.
     */
    Button btnPlay, btnSetting, btnLevel, btnHighScore, btnMoreGames, btnLanguage,
            btnExit, btnAchievement;
    private Button btnIAP;
    /**
     * Endless pulse kept in a field so hideInAppButton can remove the same instance that the
     * constructor or showInAppButton added.
     */
    private RepeatAction glowAction;

    /**
     * Settings overlay. It stays hidden until btnSetting is clicked, and its OK button hides it
     * again.
     */
    public Group settings;
    /**
     * Sources for the speed switch look. Only their drawables are used, copied into
     * btnSwitchSpeed's style; the images themselves are never added to the stage.
     */
    Image switchSlow, switchFast;

    /**
     * High-score overlay. It is shown by btnHighScore and hidden by its OK or Share button.
     */
    public Group highScore;
    /**
     * labelRank shows the rank read from SessionManager and labelLoading animates while a rank
     * request is pending. startLoading, setRank and setRankConnectionFailed each leave at most one
     * of these two labels and btnRetryConnection visible.
     */
    Label labelRank, labelLoading;
    Button btnRetryConnection;

    /**
     * Built at the end of the constructor. btnLanguage's listener reads this field at click time,
     * and by then it has been assigned.
     */
    private PopupSelectLanguage popupSelectLanguage;

    /**
     * Loads assets, builds and positions every actor, wires the listeners, and adds the actors to
     * the stage. The order in which actors are added sets both drawing order and hit order.
     * Translated text images are resolved through game.getTranslatedAsset here, so the language
     * set at construction decides which text images this instance shows.
     */
    public HomeHUD(final Game game) {
        this.game = game;
        soundClick = AssetsManager.instance(game).asset().get("sounds/click.mp3", Sound.class);

        viewport = new ExtendViewport(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        // Updating before layout lets the ExtendViewport work out its world size for the current
        // screen, which can grow beyond the Constants minimum in one direction. Every position
        // below is derived from getWorldWidth and getWorldHeight after this call.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        hud = new Stage(viewport, this.game.batch);

        Image background = new Image(AssetsManager.instance(game).asset().get("graphics/home-background.png", Texture.class));
        float width = viewport.getWorldWidth();
        // Scales the background to cover the whole world while keeping its aspect ratio. It first
        // matches the world width; if the resulting height falls short, it matches the height
        // instead and lets the width overflow. With an 800 by 480 world and a 1600 by 800 image,
        // height is 800 * 800 / 1600 = 400, which is below 480, so height becomes 480 and width
        // 480 * 1600 / 800 = 960.
        float height = width * background.getHeight();
        height /= background.getWidth();
        if (height < viewport.getWorldHeight())  {
            height = viewport.getWorldHeight();
            width = height * background.getWidth();
            width /= background.getHeight();
        }
        background.setWidth(width);
        background.setHeight(height);
        // Centering uses the scaled size, so any overflow is cut equally on both sides. In the
        // example above x is 400 - 480 = -80, with 80 units hidden on each side.
        background.setPosition(viewport.getWorldWidth() / 2f - width / 2f,
                viewport.getWorldHeight() / 2 - height / 2);
        hud.addActor(background);

        // logo
        Image logo = new Image(AssetsManager.instance(game).asset().get("graphics/logo.png", Texture.class));
        // Centered horizontally, with the logo's top edge 40 units below the top of the world.
        logo.setX((viewport.getWorldWidth() - logo.getWidth()) / 2);
        logo.setY(viewport.getWorldHeight() - logo.getHeight() - 40);
        hud.addActor(logo);

        // buttons
        float x = viewport.getWorldWidth() / 2;
        // The column starts 50 units above the vertical center. x is the column's center line, so
        // each button subtracts half its own width to center itself on it.
        float y = viewport.getWorldHeight() / 2 + 50;
        float gap = 10;
        Button.ButtonStyle btnPlayStyle = new Button.ButtonStyle();
        btnPlayStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-play-down.png"), Texture.class)));
        btnPlayStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-play-up.png"), Texture.class)));

        Button.ButtonStyle btnSettingStyle = new Button.ButtonStyle();
        btnSettingStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-setting-down.png"), Texture.class)));
        btnSettingStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-setting-up.png"), Texture.class)));

        Button.ButtonStyle btnLevelStyle = new Button.ButtonStyle();
        btnLevelStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-level-down.png"), Texture.class)));
        btnLevelStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-level-up.png"), Texture.class)));

        Button.ButtonStyle btnHighScoreStyle = new Button.ButtonStyle();
        btnHighScoreStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-high-score-down.png"), Texture.class)));
        btnHighScoreStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-high-score-up.png"), Texture.class)));

        Button.ButtonStyle btnMoreGamesStyle = new Button.ButtonStyle();
        btnMoreGamesStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-more-games-down.png"), Texture.class)));
        btnMoreGamesStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-more-games-up.png"), Texture.class)));

        Button.ButtonStyle btnLanguageStyle = new Button.ButtonStyle();
        btnLanguageStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-language-down.png"), Texture.class)));
        btnLanguageStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-language-up.png"), Texture.class)));

        Button.ButtonStyle btnExitStyle = new Button.ButtonStyle();
        btnExitStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-exit-down.png"), Texture.class)));
        btnExitStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-exit-up.png"), Texture.class)));

        Button.ButtonStyle btnAchievementStyle = new Button.ButtonStyle();
        btnAchievementStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get("graphics/trophy-up.png", Texture.class)));
        btnAchievementStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get("graphics/trophy-down.png", Texture.class)));

        // Play sits at the starting y. Every button below lowers y by its own height plus the gap
        // before it is placed.
        btnPlay = new Button(btnPlayStyle);
        btnPlay.setPosition(x - btnPlay.getWidth() / 2, y);

        btnSetting = new Button(btnSettingStyle);
        // The assignment inside the argument moves y down by this button's height plus the gap.
        // Each button then sits under the one before it. With a 480-high world, y starts at 290,
        // so a 40-high button lands at 240.
        btnSetting.setPosition(x - btnSetting.getWidth() / 2, y = y - btnSetting.getHeight() - gap);

        btnLevel = new Button(btnLevelStyle);
        btnLevel.setPosition(x - btnLevel.getWidth() / 2, y = y - btnLevel.getHeight() - gap);

        btnHighScore = new Button(btnHighScoreStyle);
        btnHighScore.setPosition(x - btnHighScore.getWidth() / 2, y = y - btnHighScore.getHeight() - gap);

        btnMoreGames = new Button(btnMoreGamesStyle);
        btnMoreGames.setPosition(x - btnMoreGames.getWidth() / 2, y = y - btnMoreGames.getHeight() - gap);

        btnLanguage = new Button(btnLanguageStyle);
        btnLanguage.setPosition(x - btnLanguage.getWidth() / 2, y = y - btnLanguage.getHeight() - gap);

        btnExit = new Button(btnExitStyle);
        btnExit.setPosition(x - btnExit.getWidth() / 2, y = y - btnExit.getHeight() - gap);

        btnAchievement = new Button(btnAchievementStyle);
        // The trophy button is anchored 30 units from the bottom-right corner, apart from the
        // centered column.
        btnAchievement.setPosition(viewport.getWorldWidth() - btnAchievement.getWidth() - 30, 30);

        // Play and Level both open the mode popup and differ only in the screen their callback
        // switches to. The mode button sets game.mode and the active theme before it runs this
        // callback, so both are set by the time the screen changes.
        btnPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openModeSelection(new GameModeListener() {
                    @Override
                    public void onModeChange(int mode) {
                        ScreenManager.instance().setScreen("gameScreen", false);

                    }
                });

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        btnSetting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Turning off touch on the menu while the panel is open stops touches that land
                // outside the panel from reaching the buttons behind it.
                settings.setVisible(true);
                disableButton();

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        btnLevel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openModeSelection(new GameModeListener() {
                    @Override
                    public void onModeChange(int mode) {
                        ScreenManager.instance().setScreen("levelScreen", false);
                    }
                });

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        btnHighScore.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The panel is shown and the loading state set before the bridge is asked for the
                // rank, so the loading state is already in place when the request goes out.
                // Without a bridge no request is sent, and the dots keep cycling until setRank,
                // setRankConnectionFailed, OK or Share stops them.
                highScore.setVisible(true);
                startLoading();
                disableButton();

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.getRank();
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        // Apart from the click sound, this button does something only through the bridge; without
        // one it does nothing else.
        btnMoreGames.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.moreGames();
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        btnLanguage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
                // The popup opens after the feedback, and it reports back through the clicked
                // method of this class.
                popupSelectLanguage.show();
            }
        });

        btnExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike the other buttons, Exit plays no sound and does not vibrate. It only
                // schedules libGDX to close the application.
                Gdx.app.exit();
            }
        });

        btnAchievement.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenManager.instance().setScreen("achievementScreen", false);

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        Button.ButtonStyle iapBtnStyle = new Button.ButtonStyle();
        iapBtnStyle.up = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-iap-up.png"), Texture.class)));
        iapBtnStyle.down = new TextureRegionDrawable(
                new TextureRegion(
                        AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-iap-down.png"), Texture.class)));
        btnIAP = new Button(iapBtnStyle);

        // Transform must be on for the scale actions in glowAction to change how this Button,
        // which is a group, is drawn. The centered origin makes it pulse around its middle rather
        // than its lower-left corner.
        btnIAP.setTransform(true);
        btnIAP.setOrigin(btnIAP.getWidth() / 2f, btnIAP.getHeight() / 2f);
        // Pinned 10 units from the top-left corner of the world.
        btnIAP.setPosition(10, viewport.getWorldHeight() - 10 - btnIAP.getHeight());
        btnIAP.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                    game.androidBridgeUtility.launchBillingFlow();
                }
            }
        });
        // Each cycle lasts one second: half a second easing to 1.03 wide by 0.97 high, then half a
        // second to 0.97 wide by 1.03 high. It keeps alternating between the two and does not
        // settle back at scale 1 while running.
        glowAction = Actions.forever(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.03f, 0.97f, 0.5f)
                        ),
                        Actions.parallel(
                                Actions.scaleTo(0.97f, 1.03f, 0.5f)
                        )
                )
        );
        // Visibility at construction follows game.isInAppProductAvailable. Later, showInAppButton
        // and hideInAppButton change it, adding or removing the same glowAction.
        if (!game.isInAppProductAvailable) {
            btnIAP.setVisible(false);
        } else {
            btnIAP.addAction(glowAction);
        }
        /*
            Setting
         */
        settings = new Group();
        // panel
        Image panel = new Image(AssetsManager.instance(game).asset().get("graphics/panel-game-paused.png", Texture.class));
        Image text = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-settings.png"), Texture.class));
        Image soundIcon = new Image(AssetsManager.instance(game).asset().get("graphics/icon-sound.png", Texture.class));
        Image musicIcon = new Image(AssetsManager.instance(game).asset().get("graphics/icon-music.png", Texture.class));
        Image speedText = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-speed.png"), Texture.class));
        Image slowText = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-slow.png"), Texture.class));
        Image fastText = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-fast.png"), Texture.class));
        switchSlow = new Image(AssetsManager.instance(game).asset().get("graphics/switch-speed-slow.png", Texture.class));
        switchFast = new Image(AssetsManager.instance(game).asset().get("graphics/switch-speed-fast.png", Texture.class));
        Image vibrationText = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-vibration.png"), Texture.class));

        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
        progressBarStyle.background = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get("graphics/setting-progress.png", Texture.class)
        ));
        progressBarStyle.knob = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get("graphics/knob.png", Texture.class)
        ));

        // The slider runs from 0 to 1 in steps of 0.01, the same range Sound.play takes as a
        // volume.
        final ProgressBarUI progressBarSound = new ProgressBarUI(0f, 1f, 0.01f, false, progressBarStyle);
        progressBarSound.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                SessionManager.instance().setSound(progressBarSound.getValue());

                soundClick.play(SessionManager.instance().getSound());
            }
        });
        // Starts at the saved volume so the knob matches what SessionManager already holds.
        progressBarSound.setValue(SessionManager.instance().getSound());

        // Music volume uses the same pattern, saving the released value through setMusic and
        // playing the click at the sound volume.
        final ProgressBarUI progressBarMusic = new ProgressBarUI(0f, 1f, 0.01f, false, progressBarStyle);
        progressBarMusic.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                SessionManager.instance().setMusic(progressBarMusic.getValue());

                soundClick.play(SessionManager.instance().getSound());
            }
        });
        progressBarMusic.setValue(SessionManager.instance().getMusic());

        // The first look matches the saved speed: 0 shows the slow switch, and any other value
        // shows the fast one. Up and down use the same drawable, so pressing it shows no separate
        // pressed look.
        final Button btnSwitchSpeed = SessionManager.instance().getSpeed() == 0 ? new Button(switchSlow.getDrawable(), switchSlow.getDrawable())
                : new Button(switchFast.getDrawable(), switchFast.getDrawable());
        btnSwitchSpeed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggles the saved speed between 0 and 1. Any saved value other than 0 counts as
                // fast and flips to 0.
                if (SessionManager.instance().getSpeed() == 0) {
                    SessionManager.instance().setSpeed(1);
                    // The up and down drawables on the button's style are replaced, so the new image
                    // appears on the next draw without rebuilding the button.
                    btnSwitchSpeed.getStyle().up = switchFast.getDrawable();
                    btnSwitchSpeed.getStyle().down = switchFast.getDrawable();
                } else {
                    SessionManager.instance().setSpeed(0);
                    btnSwitchSpeed.getStyle().up = switchSlow.getDrawable();
                    btnSwitchSpeed.getStyle().down = switchSlow.getDrawable();
                }

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        Button okButton = new Button(
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-ok-up.png"), Texture.class))
                ),
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-ok-down.png"), Texture.class))
                )
        );
        // Closes the settings panel and gives touch back to the menu. The settings values were
        // already saved when each control changed, so nothing is stored here.
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                settings.setVisible(false);
                enableButton();

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        Button.ButtonStyle btnVibStyle = new Button.ButtonStyle();
        btnVibStyle.up = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get("graphics/btn-text-up.png", Texture.class)
        ));
        btnVibStyle.down = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get("graphics/btn-text-down.png", Texture.class)
        ));
        // The text starts as the translated "on" or "off", chosen from the saved vibrate flag,
        // where 0 means off. The last two arguments set the label color and a value passed on to
        // CustomTextButton.
        final CustomTextButton btnVibration = new CustomTextButton(
                game,
                btnVibStyle,
                game.getString(SessionManager.instance().getVibrate() == 0 ? "off" : "on"),
                Color.BLACK,
                2f);

        btnVibration.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //toggle
                String text;
                int vibrate;
                // Turning vibration on vibrates the device at once as feedback; turning it off
                // stays silent apart from the click.
                if (SessionManager.instance().getVibrate() == 1) {
                    vibrate = 0;

                    text = "off";
                } else {
                    if (game.androidBridgeUtility != null) {
                        game.androidBridgeUtility.vibrate();
                    }

                    vibrate = 1;

                    text = "on";
                }

                soundClick.play(SessionManager.instance().getSound());
                SessionManager.instance().setVibrate(vibrate);
                // CustomTextButton keeps separate labels for its up and down looks, so both get
                // the new text and the button reads the same whether pressed or not.
                btnVibration.labelDown.setText(game.getString(text));
                btnVibration.labelUp.setText(game.getString(text));
            }
        });

        // arrange
        panel.setPosition((viewport.getWorldWidth() - panel.getWidth()) / 2, (viewport.getWorldHeight() - panel.getHeight()) / 2);

        // Layout here is chained: each row is placed from the row above it, so moving the panel or
        // the title moves everything below. The title sits 10 units under the panel's top edge.
        text.setPosition((viewport.getWorldWidth() - text.getWidth()) / 2, panel.getY() + panel.getHeight() - text.getHeight() - 10);

        soundIcon.setPosition(panel.getX() + 16, text.getY() - soundIcon.getHeight() - 10);
        // Right-aligned 16 units inside the panel and centered on the icon's row: y = icon y +
        // (icon height - bar height) / 2. A 40-high icon and a 20-high bar put the bar 10 units
        // above the icon's bottom.
        progressBarSound.setPosition(panel.getX() + panel.getWidth() - progressBarSound.getWidth() - 16,
                soundIcon.getY() + (soundIcon.getHeight() - progressBarSound.getHeight()) / 2);

        musicIcon.setPosition(panel.getX() + 16, soundIcon.getY() - musicIcon.getHeight() - 10);
        progressBarMusic.setPosition(panel.getX() + panel.getWidth() - progressBarMusic.getWidth() - 16,
                musicIcon.getY() + (soundIcon.getHeight() - progressBarMusic.getHeight()) / 2);

        // The speed heading is placed from the sound icon's y, 12 units below it, and centered
        // within the panel.
        speedText.setPosition(panel.getX() + (panel.getWidth() - speedText.getWidth()) / 2, soundIcon.getY() - speedText.getHeight() - 12);
        // The Slow and Fast labels sit 10 units in from the panel's left and right edges, 16 units
        // under the heading. The switch is then centered between them on the Slow label's line.
        slowText.setPosition(panel.getX() + 10, speedText.getY() - slowText.getHeight() - 16);
        fastText.setPosition(panel.getX() + panel.getWidth() - fastText.getWidth() - 10, speedText.getY() - fastText.getHeight() - 16);

        btnSwitchSpeed.setPosition(panel.getX() + (panel.getWidth() - btnSwitchSpeed.getWidth()) / 2,
                slowText.getY() + (slowText.getHeight() - btnSwitchSpeed.getHeight()) / 2);

        vibrationText.setPosition(panel.getX() + (panel.getWidth() - vibrationText.getWidth()) / 2,
                btnSwitchSpeed.getY() - 10 - vibrationText.getHeight());

        btnVibration.setPosition(panel.getX() + (panel.getWidth() - btnVibration.getWidth()) / 2, vibrationText.getY() - 5 - btnVibration.getHeight());

        // OK is placed from the panel's bottom edge, 10 units up, not from the rows above it.
        okButton.setPosition((viewport.getWorldWidth() - okButton.getWidth()) / 2, panel.getY() + 10);

        // Actors are drawn in the order they are added, so the panel goes first and lies under the
        // rest.
        settings.addActor(panel);
        settings.addActor(text);

        settings.addActor(soundIcon);
        settings.addActor(progressBarSound);

        settings.addActor(speedText);
        settings.addActor(slowText);
        settings.addActor(fastText);
        settings.addActor(btnSwitchSpeed);

        settings.addActor(vibrationText);
        settings.addActor(btnVibration);

        settings.addActor(okButton);

        settings.setVisible(false);

       /*
            High score
         */
        highScore = new Group();
        highScore.setVisible(false);
        // The high-score panel stacks its parts upward from the bottom: OK and Share, then rank or
        // loading or retry, then rank title, score and score title.
        Image highScorePanel = new Image(AssetsManager.instance(game).asset().get("graphics/panel-highscore-gameover.png", Texture.class));
        Image scoreText = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-high-score-title.png"), Texture.class));
        Image rankingText = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-rank.png"), Texture.class));

        Label.LabelStyle scoreStyle = new Label.LabelStyle();
        scoreStyle.font = AssetsManager.instance(game).asset().get("font26.ttf");
        scoreStyle.fontColor = Color.WHITE;

        // The score is read once here into a local label. Nothing else in this class updates it,
        // so later high scores show only when a new HomeHUD is built.
        Label labelScore = new Label(SessionManager.instance().getHighScore() + "", scoreStyle);

        // The initial seven-character text gives labelRank a width for its first centering.
        // setRank re-centers it from its preferred width whenever new text is set.
        labelRank = new Label("0000000", scoreStyle);
        labelRank.setVisible(true);

        Label.LabelStyle loadingStyle = new Label.LabelStyle();
        // French and German use font10 for the loading text; every other language uses font20.
        if (game.lang.equalsIgnoreCase("fr") || game.lang.equalsIgnoreCase("de")) {
            loadingStyle.font = AssetsManager.instance(game).asset().get("font10.ttf");
        } else {
            loadingStyle.font = AssetsManager.instance(game).asset().get("font20.ttf");
        }
        loadingStyle.fontColor = Color.WHITE;
        // It starts with three dots, the same text as the last frame of the loop in startLoading.
        labelLoading = new Label(game.getString("loading") + "...", loadingStyle);
        labelLoading.setVisible(false);

        btnRetryConnection = new Button(
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-retry-connection-up.png"), Texture.class))
                ),
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-retry-connection-down.png"), Texture.class))
                )
        );
        btnRetryConnection.setVisible(false);
        // Retry restarts the loading state and sends the rank request again. startLoading hides
        // this button, so it cannot be pressed twice during one request.
        btnRetryConnection.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startLoading();
                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.getRank();
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        Button btnOkHighScore = new Button(
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-ok-up.png"), Texture.class))
                ),
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-ok-down.png"), Texture.class))
                )
        );
        // Closing the panel stops the loading loop too, so no dot action keeps running on the
        // hidden label.
        btnOkHighScore.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                highScore.setVisible(false);
                enableButton();
                stopLoading();

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                }
            }
        });

        /*
            Share
         */
        Button btnShare = new Button(
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-share-up.png"), Texture.class))
                ),
                new TextureRegionDrawable(
                        new TextureRegion(AssetsManager.instance(game).asset()
                                .get(game.getTranslatedAsset("graphics/texts/btn-share-down.png"), Texture.class))
                )
        );
        // Without a bridge this opens the share screen directly; with one it asks the bridge for
        // share permission instead. In both cases the panel closes, the menu becomes touchable
        // again, and loading stops.
        btnShare.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (game.androidBridgeUtility == null) {
                    ScreenManager.instance().setScreen("shareScreen", false);
                }
                highScore.setVisible(false);
                enableButton();
                stopLoading();

                soundClick.play(SessionManager.instance().getSound());
                if (game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.vibrate();
                    game.androidBridgeUtility.requestSharePermission();
                }
            }
        });

        // arrange
        highScorePanel.setPosition((viewport.getWorldWidth() - highScorePanel.getWidth()) / 2,
                (viewport.getWorldHeight() - highScorePanel.getHeight()) / 2);
        // OK and Share are centered as a pair with a 15-unit gap. With a world 800 wide and two
        // 100-wide buttons, OK's x is (800 - 100 - 15 - 100) / 2 = 292.5, and Share's x is 292.5 +
        // 100 + 15 = 407.5.
        btnOkHighScore.setPosition((viewport.getWorldWidth() - btnOkHighScore.getWidth() - 15 - btnShare.getWidth()) / 2,
                highScorePanel.getY() + 13);
        btnShare.setPosition(btnOkHighScore.getX() + btnOkHighScore.getWidth() + 15, btnOkHighScore.getY());
        // Rank, loading text and retry button share the slot above the buttons, at 15, 25 and 20
        // units above them. This works because at most one of them is visible at a time.
        labelRank.setPosition((viewport.getWorldWidth() - labelRank.getPrefWidth()) / 2, btnOkHighScore.getY() + btnOkHighScore.getHeight() + 15);
        labelLoading.setPosition((viewport.getWorldWidth() - labelLoading.getPrefWidth()) / 2, btnOkHighScore.getY() + btnOkHighScore.getHeight() + 25);
        btnRetryConnection.setPosition((viewport.getWorldWidth() - btnRetryConnection.getPrefWidth()) / 2, btnOkHighScore.getY() + btnOkHighScore.getHeight() + 20);
        // The remaining parts stack upward from labelRank: the rank title 2 units above it, the
        // score 10 above that, and the score title 2 above the score, each centered.
        rankingText.setPosition((viewport.getWorldWidth() - rankingText.getWidth()) / 2, labelRank.getY() + labelRank.getHeight() + 2);
        labelScore.setPosition((viewport.getWorldWidth() - labelScore.getPrefWidth()) / 2, rankingText.getY() + rankingText.getHeight() + 10);
        scoreText.setPosition((viewport.getWorldWidth() - scoreText.getWidth()) / 2, labelScore.getY() + labelScore.getHeight() + 2);

        highScore.addActor(highScorePanel);
        highScore.addActor(scoreText);
        highScore.addActor(labelScore);
        highScore.addActor(rankingText);
        highScore.addActor(labelRank);
        highScore.addActor(labelLoading);
        highScore.addActor(btnRetryConnection);
        highScore.addActor(btnOkHighScore);
        highScore.addActor(btnShare);

        // Mode popup: a panel, a title and three mode buttons stacked downward. It is shown by
        // openModeSelection.
        modeGroup = new Group();
        modeGroup.setVisible(false);
        Image panelShare = new Image(AssetsManager.instance(game).asset().get("graphics/panel-share.png", Texture.class));
        Image textShare = new Image(
                AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-mode.png"), Texture.class)
        );

        Button.ButtonStyle classicButtonStyle = new Button.ButtonStyle();
        classicButtonStyle.up = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-classic-up.png"), Texture.class)
        ));
        classicButtonStyle.down = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-classic-down.png"), Texture.class)
        ));
        Button classicButton = new Button(classicButtonStyle);
        classicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());

                // Each mode button sets game.mode and the matching theme key, "1", "2" or "3",
                // before calling the stored callback. The null check covers a press before
                // openModeSelection has stored any callback.
                game.mode = 1;
                LevelManager.instance().setActiveTheme("1");
                if (gameModeListener != null) {
                    gameModeListener.onModeChange(1);
                }
            }
        });

        Button.ButtonStyle doubleFoodButtonStyle = new Button.ButtonStyle();
        doubleFoodButtonStyle.up = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-double-food-up.png"), Texture.class)
        ));
        doubleFoodButtonStyle.down = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-double-food-down.png"), Texture.class)
        ));
        Button doubleFoodButton = new Button(doubleFoodButtonStyle);
        doubleFoodButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());

                game.mode = 2;
                LevelManager.instance().setActiveTheme("2");
                if (gameModeListener != null) {
                    gameModeListener.onModeChange(2);
                }
            }
        });

        Button.ButtonStyle vsDiseaseButtonStyle = new Button.ButtonStyle();
        vsDiseaseButtonStyle.up = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-vs-disease-up.png"), Texture.class)
        ));
        vsDiseaseButtonStyle.down = new TextureRegionDrawable(new TextureRegion(
                AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-vs-disease-down.png"), Texture.class)
        ));
        Button vsDiseaseButton = new Button(vsDiseaseButtonStyle);
        vsDiseaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());

                game.mode = 3;
                LevelManager.instance().setActiveTheme("3");
                if (gameModeListener != null) {
                    gameModeListener.onModeChange(3);
                }
            }
        });

        // arrange
        panelShare.setPosition((viewport.getWorldWidth() - panelShare.getWidth()) / 2, (viewport.getWorldHeight() - panelShare.getHeight()) / 2);
        textShare.setPosition((viewport.getWorldWidth() - textShare.getWidth()) / 2,
                panelShare.getY() + panelShare.getHeight() - textShare.getHeight() - 10);
        // The buttons run down from the title: 15 units under it for the first, then 10 between
        // each pair, all centered.
        classicButton.setPosition((viewport.getWorldWidth() - classicButton.getWidth()) / 2, textShare.getY() - classicButton.getHeight() - 15);
        doubleFoodButton.setPosition((viewport.getWorldWidth() - doubleFoodButton.getWidth()) / 2, classicButton.getY() - doubleFoodButton.getHeight() - 10);
        vsDiseaseButton.setPosition((viewport.getWorldWidth() - vsDiseaseButton.getWidth()) / 2, doubleFoodButton.getY() - vsDiseaseButton.getHeight() - 10);

        modeGroup.addActor(panelShare);
        modeGroup.addActor(textShare);
        modeGroup.addActor(classicButton);
        modeGroup.addActor(doubleFoodButton);
        modeGroup.addActor(vsDiseaseButton);

        // add them to stage
        hud.addActor(btnPlay);
        hud.addActor(btnSetting);
        hud.addActor(btnLevel);
        hud.addActor(btnHighScore);
        hud.addActor(btnMoreGames);
        hud.addActor(btnLanguage);
        hud.addActor(btnExit);
        hud.addActor(btnAchievement);
        hud.addActor(btnIAP);

        // The overlay groups are added after the menu buttons, so they draw above them. Stage hit
        // testing checks later children first, so the overlays also receive touches first where
        // they overlap the buttons.
        hud.addActor(settings);
        hud.addActor(highScore);
        hud.addActor(modeGroup);

        // Created last, once every menu actor is on the stage, with this HUD passed in as its
        // listener.
        popupSelectLanguage = new PopupSelectLanguage(game, hud, this);

        // When the session reports a first open, the first-open state is updated before the popup
        // is shown, and the language chooser opens right after the menu is built.
        if (SessionManager.instance().isFirstOpenGame()){
            SessionManager.instance().updateFirstOpenGame();
            popupSelectLanguage.show();
        }
    }

    @Override
    public void render(float delta) {
        // Only draws. Actions advance in update, so the owner must call both each frame.
        hud.draw();
    }

    @Override
    public void update(float delta) {
        // Advances actions such as glowAction and the loading dots; without this call they never
        // move.
        hud.act(delta);
    }

    @Override
    public void dispose() {
        // The stage was given the game's batch, so disposing the stage leaves that batch alive.
        // Textures and sounds come from AssetsManager and are not disposed here.
        hud.dispose();
    }

    @Override
    public void reset() {

    }

    @Override
    public void resize(int width, int height) {
        // Recomputes the world size and recenters the camera. Actor positions set in the
        // constructor are not recalculated here.
        viewport.update(width, height, true);
    }

    /**
     * Turns off touch on every main menu button, including btnIAP, while an overlay is open.
     * enableButton is its exact reverse and must list the same buttons.
     */
    void disableButton() {
        btnPlay.setTouchable(Touchable.disabled);
        btnSetting.setTouchable(Touchable.disabled);
        btnLevel.setTouchable(Touchable.disabled);
        btnHighScore.setTouchable(Touchable.disabled);
        btnMoreGames.setTouchable(Touchable.disabled);
        btnLanguage.setTouchable(Touchable.disabled);
        btnAchievement.setTouchable(Touchable.disabled);
        btnExit.setTouchable(Touchable.disabled);
        btnIAP.setTouchable(Touchable.disabled);
    }

    void enableButton() {
        btnPlay.setTouchable(Touchable.enabled);
        btnSetting.setTouchable(Touchable.enabled);
        btnLevel.setTouchable(Touchable.enabled);
        btnHighScore.setTouchable(Touchable.enabled);
        btnMoreGames.setTouchable(Touchable.enabled);
        btnLanguage.setTouchable(Touchable.enabled);
        btnAchievement.setTouchable(Touchable.enabled);
        btnExit.setTouchable(Touchable.enabled);
        btnIAP.setTouchable(Touchable.enabled);
    }

    /**
     * Hides the rank and the retry button, then loops the label through "loading", "loading.",
     * "loading.." and "loading..." every 0.3 seconds, 1.2 seconds per cycle. Each call adds a new
     * forever action, so stopLoading must clear the earlier one before the next start.
     * setRankConnectionFailed does this before retry becomes visible.
     */
    void startLoading() {
        labelRank.setVisible(false);
        btnRetryConnection.setVisible(false);
        labelLoading.setVisible(true);
        labelLoading.addAction(Actions.forever(
                Actions.sequence(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                labelLoading.setText(game.getString("loading"));
                            }
                        }),
                        Actions.delay(0.3f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                labelLoading.setText(game.getString("loading") + ".");
                            }
                        }),
                        Actions.delay(0.3f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                labelLoading.setText(game.getString("loading") + "..");
                            }
                        }),
                        Actions.delay(0.3f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                labelLoading.setText(game.getString("loading") + "...");
                            }
                        }),
                        Actions.delay(0.3f)
                )
        ));
    }

    /**
     * Clearing every action on the label ends the dot loop. Hiding it alone would leave the loop
     * running.
     */
    void stopLoading() {
        labelLoading.clearActions();
        labelLoading.setVisible(false);
    }

    /**
     * Shows the rank stored in SessionManager rather than a passed value, so the rank must be
     * saved there before this is called. The label is re-centered because its width changes with
     * the new text, and the loading state ends.
     */
    public void setRank() {
        labelRank.setText(SessionManager.instance().getRank());
        labelRank.setX((viewport.getWorldWidth() - labelRank.getPrefWidth()) / 2);
        labelRank.setVisible(true);
        stopLoading();
        btnRetryConnection.setVisible(false);
    }

    /**
     * Replaces the loading label with the retry button, hiding the rank so the slot shows only the
     * retry option.
     */
    public void setRankConnectionFailed() {
        labelRank.setVisible(false);
        stopLoading();
        btnRetryConnection.setVisible(true);
    }

    @Override
    public void clicked(String str) {

    }

    // mode
    public Group modeGroup;

    /**
     * Callback for the next mode choice. It is replaced on every openModeSelection and is null
     * until the first one.
     */
    private GameModeListener gameModeListener;

    /**
     * Called by a mode button with 1, 2 or 3 after game.mode and the theme have been set.
     */
    interface GameModeListener{
        public void onModeChange(int mode);
    }

    /**
     * Stores the callback before showing the popup, so any mode button press reaches the
     * destination the caller chose. The menu is locked first so it cannot be pressed behind the
     * popup.
     */
    private void openModeSelection(GameModeListener listener) {
        gameModeListener = listener;
        disableButton();
        modeGroup.setVisible(true);
    }

    /**
     * Reverse of openModeSelection: gives touch back to the menu and hides the popup. The stored
     * callback is left in place.
     */
    private void hideModeSelection() {
        enableButton();
        modeGroup.setVisible(false);
    }

    /**
     * Shows the purchase button and starts its pulse, logging under the tag "snake-area".
     */
    public void showInAppButton() {
        Gdx.app.log("snake-area", "show iap");
        btnIAP.setVisible(true);
        btnIAP.addAction(glowAction);
    }

    /**
     * Hides the purchase button and removes the pulse instance kept in glowAction.
     */
    public void hideInAppButton() {
        Gdx.app.log("snake-area", "hide iap");
        btnIAP.setVisible(false);
        btnIAP.removeAction(glowAction);
    }
}
