/*
 * Builds and runs the in-game overlay for the snake game: a scene2d stage with a four-way control
 * pad, a zero-padded score label, a pause button, a level progress bar and hidden panels for pause
 * settings, game over, level unlocked, achievement unlocked and a three-second resume countdown.
 * Button listeners forward player input to the ControlManager singleton and store preferences
 * through SessionManager, while setScore, takeScore, gameOver and showAchievementUnlocked update
 * the labels and may open a panel. Opening a panel pauses play and makes the pad and pause button
 * untouchable. Leaving it through the countdown, retry or next level makes them touchable again.
 * render draws the progress bar with the shared batch before the stage, update advances stage
 * actions, and resize redoes the pad layout and the pixel size of the play area.
 */
package id.mainno.snakeadventure.huds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.actors.CustomTextButton;
import id.mainno.snakeadventure.actors.GeneralPopup;
import id.mainno.snakeadventure.baseObjects.BaseHUD;
import id.mainno.snakeadventure.entities.ProgressBar;
import id.mainno.snakeadventure.entities.ProgressBarUI;
import id.mainno.snakeadventure.listeners.ButtonClickedListener;
import id.mainno.snakeadventure.managers.AdsManager;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ControlManager;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.models.Level;
import id.mainno.snakeadventure.screens.GameScreen;

/**
 * Implements ButtonClickedListener so that the rate-review GeneralPopup created at the end of the
 * constructor can report its OK and cancel presses back through clicked(String).
 */
public class GameHUD extends BaseHUD implements ButtonClickedListener {
    /**
     * An ExtendViewport keeps at least WORLD_WIDTH by WORLD_HEIGHT visible and stretches one axis
     * to fit the window's aspect ratio, so the world width and height that the layout code reads
     * can be larger than the constants.
     */
    public ExtendViewport viewport;
    public Stage hud;

    public Label score;
    public Label labelTakeScore;
    /**
     * Last value passed to setScore. The next-level button multiplies it by the level bonus to get
     * the score it saves.
     */
    private int scoreValue = 0;

    /**
     * The four direction buttons are placed as a cross by build(). disableButton and enableButton
     * switch their touchability together with the pause button's.
     */
    ImageButton left;
    ImageButton up;
    ImageButton right;
    ImageButton down;
    ImageButton pause;

    Game game;
    GameScreen gameScreen;

    /**
     * Pause panel holding the volume sliders, speed switch, vibration toggle and the resume, home
     * and retry buttons. It is hidden until the pause button is clicked.
     */
    Group settings;
    Image switchSlow;
    Image switchFast;
    public Label labelLevelName;
    public ProgressBar progressBar;
    /**
     * Taken from the game screen at construction. Its id is parsed as an integer wherever the next
     * level is worked out, so a non-numeric id would throw NumberFormatException.
     */
    public Level level;

    /**
     * Game-over panel. gameOver(int) fills in its score labels and shows it.
     */
    Group gameOver;
    Image labelHighScore;
    Image labelNew;
    Label labelScoreValue;
    Label labelHighScoreValue;

    Group levelUnlocked;
    Label labelUnlockedLevelName;

    /**
     * Countdown digit. showResumeIndicator swaps its texture from resume-in-3 to 2 to 1.
     */
    Image resumeIndicatorCount;
    Group resumeIndicator;

    /**
     * Bottom-left corner of the play area, above the control pad, in window pixels.
     * configureGameSize recomputes it.
     */
    public Vector2 gameScreenPos = new Vector2();
    /**
     * Width and height in window pixels of the play area, from gameScreenPos up to the top-right
     * corner of the HUD world.
     */
    public Vector2 gameScreenSize = new Vector2();

    GeneralPopup generalPopup;
    private Group achievementUnlocked;
    /**
     * HUD world position where render draws the level progress bar, just above the up button.
     */
    public Vector2 progressBarPos = new Vector2();

    /**
     * Scratch vector reused by showResumeIndicator to carry a point from the game viewport into
     * HUD coordinates.
     */
    private Vector2 tmpVector = new Vector2();

    Sound soundClick;
    private Label labelUnlockedAchievementTitle;

    public GameHUD(Game game, GameScreen gameScreen) {
        Gdx.app.log("snake-snakeadventure", "generate game hud");

        this.game = game;
        this.gameScreen = gameScreen;
        soundClick = AssetsManager.instance(game).asset().get("sounds/click.mp3", Sound.class);
        level = this.gameScreen.level;

        viewport = new ExtendViewport(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        // Applies the current window size at once with the camera centred, so the world width and
        // height read by the layout code below are already final.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        // The stage shares the game's SpriteBatch instead of making its own. render sets that
        // batch's projection before drawing the progress bar with it.
        hud = new Stage(viewport, game.batch);

        left = new ImageButton(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-left-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-left-down.png", Texture.class))));
        left.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each direction button follows the same pattern: it tells ControlManager about
                // the press, plays the click at the stored sound volume, then vibrates.
                ControlManager.instance().buttonLeftPressed();
                soundClick.play(SessionManager.instance().getSound());

                // androidBridgeUtility is null on platforms without the bridge. Every listener
                // checks it before vibrating so those platforms skip vibration instead of
                // throwing.
                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        up = new ImageButton(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-up-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-up-down.png", Texture.class))));
        up.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ControlManager.instance().buttonUpPressed();
                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        right = new ImageButton(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-right-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-right-down.png", Texture.class))));
        right.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ControlManager.instance().buttonRightPressed();
                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        down = new ImageButton(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-down-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-down-down.png", Texture.class))));
        down.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ControlManager.instance().buttonDownPressed();
                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        pause = new ImageButton(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-gear-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-gear-down.png", Texture.class))));
        pause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pausing comes first, then the pad and pause button are made untouchable so no
                // move or second pause can be queued while the settings panel covers the board.
                ControlManager.instance().buttonPausePressed();

                disableButton();
                // The panel stays up until resume, retry or home is pressed. Resume brings the
                // controls back only after the countdown ends.
                settings.setVisible(true);

                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = AssetsManager.instance(game).asset().get("font20.ttf");
        labelStyle.fontColor = Color.BLACK;
        // The starting text "000" matches the three-digit zero padding that setScore and
        // resetScore apply.
        score = new Label("000", labelStyle);

        Label.LabelStyle labelDropStyle = new Label.LabelStyle();
        labelDropStyle.font = AssetsManager.instance(game).asset().get("font20.ttf");
        labelDropStyle.fontColor = Color.RED;
        // The red "-2" text stays hidden until takeScore floats it above the score label.
        labelTakeScore = new Label("-2", labelDropStyle);
        labelTakeScore.setVisible(false);

        // paused
        settings = new Group();

        Image panelPaused = new Image(AssetsManager.instance(game).asset().get("graphics/panel-game-paused-2.png", Texture.class));
        Image textPaused = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-paused.png"), Texture.class));
        Image iconSound = new Image(AssetsManager.instance(game).asset().get("graphics/icon-sound.png", Texture.class));
        Image iconMusic = new Image(AssetsManager.instance(game).asset().get("graphics/icon-music.png", Texture.class));
        Image textSpeed = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-speed.png"), Texture.class));
        Image textSlow = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-slow.png"), Texture.class));
        Image textFast = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-fast.png"), Texture.class));
        switchSlow = new Image(AssetsManager.instance(game).asset().get("graphics/switch-speed-slow.png", Texture.class));
        switchFast = new Image(AssetsManager.instance(game).asset().get("graphics/switch-speed-fast.png", Texture.class));
        Image textVibration = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-vibration.png"), Texture.class));

        Label.LabelStyle labelLevelNameStyle = new Label.LabelStyle();
        labelLevelNameStyle.font = AssetsManager.instance(game).asset().get("font20.ttf");
        labelLevelNameStyle.fontColor = Color.WHITE;
        // Shows the localized word for "level" followed by the level id, for example "Level 4", at
        // the top of the pause panel.
        labelLevelName = new Label(this.game.getString("level") + " " + level.getId(), labelLevelNameStyle);

        com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle progressBarStyle = new com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle();
        progressBarStyle.background = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/setting-progress.png", Texture.class)));
        progressBarStyle.knob = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/knob.png", Texture.class)));

        final ProgressBarUI progressBarSound = new ProgressBarUI(0, 1, 0.01f, false, progressBarStyle);
        progressBarSound.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The volume is saved only when the touch is released, not while dragging. The
                // click that follows plays at the new volume as immediate feedback.
                SessionManager.instance().setSound(progressBarSound.getValue());
                soundClick.play(SessionManager.instance().getSound());
            }
        });
        progressBarSound.setValue(SessionManager.instance().getSound());

        final ProgressBarUI progressBarMusic = new ProgressBarUI(0, 1, 0.01f, false, progressBarStyle);
        progressBarMusic.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The music slider keeps the same rule, but its click still plays at the sound
                // volume, not the music volume.
                SessionManager.instance().setMusic(progressBarMusic.getValue());
                soundClick.play(SessionManager.instance().getSound());
            }
        });
        progressBarMusic.setValue(SessionManager.instance().getMusic());

        final Button btnSwitchSpeed;

        // A stored speed of 0 shows the slow switch image. Any other value shows the fast one.
        // Both the up and down looks use the same drawable, so pressing does not change the
        // picture.
        if (SessionManager.instance().getSpeed() == 0)
            btnSwitchSpeed = new Button(switchSlow.getDrawable(), switchSlow.getDrawable());
        else
            btnSwitchSpeed = new Button(switchFast.getDrawable(), switchFast.getDrawable());

        btnSwitchSpeed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggles between 0 and 1: 0 becomes 1, and any other stored value becomes 0. Only
                // the up drawable is replaced, because that is the one shown while the button is
                // not pressed.
                if (SessionManager.instance().getSpeed() == 0) {
                    SessionManager.instance().setSpeed(1);
                    btnSwitchSpeed.getStyle().up = switchFast.getDrawable();

                    // The new speed is also pushed straight to the snake, so it takes effect in
                    // the current game and not only in the next one.
                    gameScreen.snake.setSpeed(1);
                } else {
                    SessionManager.instance().setSpeed(0);
                    btnSwitchSpeed.getStyle().up = switchSlow.getDrawable();

                    gameScreen.snake.setSpeed(0);
                }

                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        Button.ButtonStyle vibrationButtonStyle = new Button.ButtonStyle();
        vibrationButtonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-text-up.png", Texture.class)));
        vibrationButtonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-text-down.png", Texture.class)));


        String vibrationText = "off";
        // Any nonzero stored vibrate value shows "on".
        if (SessionManager.instance().getVibrate() != 0) {
            vibrationText = "on";
        }

        final CustomTextButton btnVibration = new CustomTextButton(game, vibrationButtonStyle, this.game.getString(vibrationText), Color.BLACK, 2.0f);
        btnVibration.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int status = SessionManager.instance().getVibrate();
                // Flips the setting: 1 becomes 0, and every other value, 0 included, becomes 1.
                status = status == 1 ? 0 : 1;

                String text = "off";

                if (status == 1) {
                    text = "on";

                    // Vibrates only when switching on, as a preview of the setting just enabled.
                    if (GameHUD.this.game.androidBridgeUtility != null) {
                        GameHUD.this.game.androidBridgeUtility.vibrate();
                    }
                }

                soundClick.play(SessionManager.instance().getSound());

                SessionManager.instance().setVibrate(status);
                // CustomTextButton has separate labels for its pressed and released looks. Both
                // get the new text so the button reads the same either way.
                btnVibration.labelDown.setText(GameHUD.this.game.getString(text));
                btnVibration.labelUp.setText(GameHUD.this.game.getString(text));
            }
        });

        Button btnResume = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-resume-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-resume-down.png", Texture.class))));
        btnResume.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                settings.setVisible(false);
                // Play does not restart here. The countdown presses start and brings back the
                // controls three seconds later.
                showResumeIndicator();

                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        Button btnHome = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-home-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-home-down.png", Texture.class))));
        btnHome.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Leaves for the home screen from the pause panel without showing an interstitial,
                // unlike the game-over home button.
                ScreenManager.instance().setScreen("homeScreen", false);
                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        Button btnRetry = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-retry-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-retry-down.png", Texture.class))));
        btnRetry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passes the game screen's timer duration to the ads manager, then hides the panel
                // and brings back the controls before the restart is signalled through
                // buttonTrianglePressed.
                AdsManager.instance().showInterstitialAds(gameScreen.timerDuration);
                settings.setVisible(false);
                enableButton();

                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }

                ControlManager.instance().buttonTrianglePressed();
            }
        });

        // The pause panel is centred in the HUD world. Each element below is placed relative to
        // the one above it, so moving one shifts everything laid out after it.
        panelPaused.setPosition((viewport.getWorldWidth() - panelPaused.getWidth()) / 2,
                (viewport.getWorldHeight() - panelPaused.getHeight()) / 2);

        // Puts the title's top 10 units below the panel's top edge. For example, a panel at y=100
        // and 300 high with a 40-high title gives y = 100 + 300 - 40 - 10 = 350.
        textPaused.setPosition((viewport.getWorldWidth() - textPaused.getWidth()) / 2, panelPaused.getY() + panelPaused.getHeight() - textPaused.getHeight() - 10);

        labelLevelName.setPosition((viewport.getWorldWidth() - labelLevelName.getWidth()) / 2, textPaused.getY() - iconSound.getHeight() - 10);

        iconSound.setPosition(panelPaused.getX() + 16, labelLevelName.getY() - iconSound.getHeight() - 20);

        // Right-aligns the slider 16 units inside the panel's right edge and centres it vertically
        // on the sound icon. For example, panel x=40 and width 400 with a 200-wide slider gives x
        // = 440 - 200 - 16 = 224.
        float progressBarX = (panelPaused.getX() + panelPaused.getWidth()) - progressBarSound.getWidth() - 16;
        float progressBarY = iconSound.getY() + (iconSound.getHeight() - progressBarSound.getHeight()) / 2;
        progressBarSound.setPosition(progressBarX, progressBarY);

        iconMusic.setPosition(panelPaused.getX() + 16, iconSound.getY() - iconMusic.getHeight() - 15);
        progressBarMusic.setPosition(panelPaused.getX() + panelPaused.getWidth() - progressBarMusic.getWidth() - 16,
                iconMusic.getY() + (iconSound.getHeight() - progressBarMusic.getHeight()) / 2);

        // The speed title is centred under the sound row. "Slow" and "fast" sit 10 units in from
        // the panel's left and right edges, and the switch is centred between them on the same
        // row.
        textSpeed.setPosition(panelPaused.getX() + (panelPaused.getWidth() - textSpeed.getWidth()) / 2, iconSound.getY() - textSpeed.getHeight() - 12);
        textSlow.setPosition(panelPaused.getX() + 10, textSpeed.getY() - textSlow.getHeight() - 16);
        textFast.setPosition(panelPaused.getX() + panelPaused.getWidth() - textFast.getWidth() - 10, textSpeed.getY() - textFast.getHeight() - 16);
        btnSwitchSpeed.setPosition(panelPaused.getX() + (panelPaused.getWidth() - btnSwitchSpeed.getWidth()) / 2, textSlow.getY() + (textSlow.getHeight() - btnSwitchSpeed.getHeight()) / 2);

        textVibration.setPosition(panelPaused.getX() + (panelPaused.getWidth() - textVibration.getWidth()) / 2,
                btnSwitchSpeed.getY() - 10 - textVibration.getHeight());
        btnVibration.setPosition(panelPaused.getX() + (panelPaused.getWidth() - btnVibration.getWidth()) / 2,
                textVibration.getY() - 5 - btnVibration.getHeight());

        // Resume is centred near the panel bottom, with home 10 units to its left and retry 10
        // units to its right on the same baseline.
        btnResume.setPosition((viewport.getWorldWidth() - btnResume.getWidth()) / 2, panelPaused.getY() + 15);
        btnHome.setPosition(btnResume.getX() - btnHome.getWidth() - 10, btnResume.getY());
        btnRetry.setPosition(btnResume.getX() + btnResume.getWidth() + 10, btnResume.getY());

        settings.addActor(panelPaused);
        settings.addActor(textPaused);
        settings.addActor(labelLevelName);
        settings.addActor(iconSound);
        settings.addActor(progressBarSound);

        settings.addActor(textSpeed);
        settings.addActor(textSlow);
        settings.addActor(textFast);
        settings.addActor(btnSwitchSpeed);
        settings.addActor(textVibration);
        settings.addActor(btnVibration);

        settings.addActor(btnResume);
        settings.addActor(btnHome);
        settings.addActor(btnRetry);

        // The panel is built fully but hidden. Only the pause button's listener makes it visible.
        settings.setVisible(false);

        // game over
        this.gameOver = new Group();

        // The game-over panel is stacked top-down: title, score caption, score value, high-score
        // caption, then the high-score value with the "new" badge beside it.
        Image panelGameOver = new Image(AssetsManager.instance(game).asset().get("graphics/panel-highscore-gameover.png", Texture.class));
        Image textGameOver = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-game-over.png"), Texture.class));
        Image textScore = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-score.png"), Texture.class));
        labelHighScore = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-high-score.png"), Texture.class));
        labelNew = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-new.png"), Texture.class));

        Label.LabelStyle labelStyle2 = new Label.LabelStyle();
        labelStyle2.font = AssetsManager.instance(game).asset().get("font20.ttf");
        labelStyle2.fontColor = Color.WHITE;

        labelScoreValue = new Label("0", labelStyle2);
        labelScoreValue.setAlignment(Align.center);

        labelHighScoreValue = new Label("0", labelStyle2);
        labelHighScoreValue.setAlignment(Align.center);

        Button btnRetry2 = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-retry-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-retry-down.png", Texture.class))));
        btnRetry2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Retry after game over shows an interstitial, hides the panel, vibrates and
                // brings back the controls before asking ControlManager for the restart.
                AdsManager.instance().showInterstitialAds(gameScreen.timerDuration);

                gameOver.setVisible(false);

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }

                enableButton();

                soundClick.play(SessionManager.instance().getSound());

                ControlManager.instance().buttonTrianglePressed();
            }
        });

        Button btnHome2 = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-home-up.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-home-down.png", Texture.class))));
        btnHome2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Home after game over shows an interstitial before switching screens, unlike the
                // pause panel's home button.
                AdsManager.instance().showInterstitialAds(gameScreen.timerDuration);

                ScreenManager.instance().setScreen("homeScreen", false);
                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        panelGameOver.setPosition((viewport.getWorldWidth() - panelGameOver.getWidth()) / 2,
                (viewport.getWorldHeight() - panelGameOver.getHeight()) / 2);
        textGameOver.setPosition((viewport.getWorldWidth() - textGameOver.getWidth()) / 2, panelGameOver.getY() + panelGameOver.getHeight() - textGameOver.getHeight() - 10);
        textScore.setPosition((viewport.getWorldWidth() - textScore.getWidth()) / 2, textGameOver.getY() - textScore.getHeight() - 10);
        labelScoreValue.setPosition((viewport.getWorldWidth() - labelScoreValue.getWidth()) / 2, textScore.getY() - labelScoreValue.getHeight() - 5);

        labelHighScore.setPosition((viewport.getWorldWidth() - labelHighScore.getWidth()) / 2, labelScoreValue.getY() - labelHighScore.getHeight() - 10);
        labelHighScoreValue.setPosition((viewport.getWorldWidth() - labelHighScoreValue.getWidth()) / 2, labelHighScore.getY() - labelHighScoreValue.getHeight() - 5);
        // Only the badge's y matters here. gameOver(int) sets its x next to the high-score value
        // each time it shows the panel.
        labelNew.setPosition(0, labelHighScoreValue.getY());

        // The two buttons straddle the centre with a 20-unit gap: home ends 10 units left of
        // centre and retry starts 10 units right of it.
        btnHome2.setPosition(viewport.getWorldWidth() / 2 - btnHome2.getWidth() - 10, panelGameOver.getY() + 15);
        btnRetry2.setPosition(viewport.getWorldWidth() / 2 + 10, panelGameOver.getY() + 15);

        gameOver.addActor(panelGameOver);
        gameOver.addActor(textGameOver);
        gameOver.addActor(textScore);
        gameOver.addActor(labelScoreValue);

        gameOver.addActor(labelHighScore);
        gameOver.addActor(labelNew);
        gameOver.addActor(labelHighScoreValue);

        gameOver.addActor(btnHome2);
        gameOver.addActor(btnRetry2);

        // On a reward level retry is hidden and home is recentred alone, so the only exit from
        // game over is the home screen.
        if(gameScreen.isThisRewardLevel) {
            btnRetry2.setVisible(false);
            btnHome2.setX((viewport.getWorldWidth() - btnHome2.getPrefWidth()) / 2);
        }

        gameOver.setVisible(false);

        // unlocked level
        levelUnlocked = new Group();
        levelUnlocked.setVisible(false);

        Image panelUnlockedLevel = new Image(AssetsManager.instance(game).asset().get("graphics/panel-highscore-gameover.png", Texture.class));

        Label.LabelStyle labelStyleUnlockedLevel = new Label.LabelStyle();
        labelStyleUnlockedLevel.font = AssetsManager.instance(game).asset().get("font16.ttf");
        labelStyleUnlockedLevel.fontColor = Color.WHITE;
        Label labelCongratulation = new Label(this.game.getString("congratulation"), labelStyleUnlockedLevel);

        Label.LabelStyle labelStyleLevelName = new Label.LabelStyle();
        labelStyleLevelName.font = AssetsManager.instance(game).asset().get("font20.ttf");
        labelStyleLevelName.fontColor = Color.RED;

        labelUnlockedLevelName = new Label("", labelStyleLevelName);
        // Names the following level only when one exists in the active theme. For example, level
        // id 3 with 5 levels gives "Level - 4", while the last level leaves the label empty.
        // setScore refreshes this text before showing the panel.
        if ((Integer.valueOf(level.getId())) < LevelManager.instance().getLevels(LevelManager.instance().getActiveTheme()).size())
            labelUnlockedLevelName.setText(this.game.getString("level") + " - " + (Integer.valueOf(level.getId()) + 1));

        Label labelUnlocked = new Label(this.game.getString("unlocked"), labelStyleUnlockedLevel);

        Button.ButtonStyle buttonUnlockedStyle = new Button.ButtonStyle();
        buttonUnlockedStyle.up = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-text-up-big.png", Texture.class)));
        buttonUnlockedStyle.down = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-text-down-big.png", Texture.class)));

        CustomTextButton btnContinuePlay = new CustomTextButton(game, buttonUnlockedStyle, this.game.getString("continue_play"), Color.BLACK, 2.0f);
        btnContinuePlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                levelUnlocked.setVisible(false);

                showResumeIndicator();

                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        CustomTextButton btnNextLevel = new CustomTextButton(game, buttonUnlockedStyle, this.game.getString("next_level"), Color.BLACK, 2.0f);
        btnNextLevel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The score is scaled by the level bonus before it is saved. For example, 25
                // points with a bonus of 2 gives 50, written both as the session score and as this
                // level's score in the active theme.
                int finalScore = scoreValue * level.getBonus();

                SessionManager.instance().setScore(finalScore);
                LevelManager.instance().setScore(LevelManager.instance().getActiveTheme(), level.getId(), finalScore);

                levelUnlocked.setVisible(false);
                enableButton();

                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }

                // The move to the next level is signalled through buttonBoxPressed, after the
                // panel is hidden and the controls are touchable again.
                ControlManager.instance().buttonBoxPressed();
            }
        });

        panelUnlockedLevel.setPosition((viewport.getWorldWidth() - panelUnlockedLevel.getWidth()) / 2,
                (viewport.getWorldHeight() - panelUnlockedLevel.getHeight()) / 2);
        // This panel is stacked bottom-up from the next-level button: continue sits above it, then
        // "unlocked", the level name and "congratulation", each leaving a gap above the element
        // before.
        btnNextLevel.setPosition((viewport.getWorldWidth() - btnNextLevel.getWidth()) / 2, panelUnlockedLevel.getY() + 20);
        btnContinuePlay.setPosition((viewport.getWorldWidth() - btnContinuePlay.getWidth()) / 2, btnNextLevel.getY() + btnNextLevel.getHeight() + 10);
        labelUnlocked.setPosition((viewport.getWorldWidth() - labelUnlocked.getWidth()) / 2, btnContinuePlay.getY() + btnContinuePlay.getHeight() + 25);
        // Uses the preferred width because the label was created with empty text and may have been
        // given a level name, so its actor width can be out of date.
        labelUnlockedLevelName.setPosition((viewport.getWorldWidth() - labelUnlockedLevelName.getPrefWidth()) / 2, labelUnlocked.getY() + labelUnlocked.getHeight() + 20);
        labelCongratulation.setPosition((viewport.getWorldWidth() - labelCongratulation.getWidth()) / 2, labelUnlockedLevelName.getY() + labelUnlockedLevelName.getHeight() + 20);

        levelUnlocked.addActor(panelUnlockedLevel);
        levelUnlocked.addActor(btnNextLevel);
        levelUnlocked.addActor(btnContinuePlay);
        levelUnlocked.addActor(labelUnlocked);
        levelUnlocked.addActor(labelUnlockedLevelName);
        levelUnlocked.addActor(labelCongratulation);

        // Fills the achievementUnlocked field, which must be set before the field is added to the
        // stage below.
        generateAchievementUnlockedPopup();

        // resume indicator
        Image textResumeIn = new Image(AssetsManager.instance(game).asset().get(this.game.getTranslatedAsset("graphics/texts/text-resume-in.png"), Texture.class));
        resumeIndicatorCount = new Image(AssetsManager.instance(game).asset().get("graphics/resume-in-3.png", Texture.class));

        resumeIndicator = new Group();
        // The group is as wide as the caption and tall enough for the digit, a 15-unit gap and the
        // caption, so showResumeIndicator can centre it using its own size.
        resumeIndicator.setSize(textResumeIn.getWidth(), textResumeIn.getHeight() + resumeIndicatorCount.getHeight() + 15);

        // Centres the digit horizontally under the caption and keeps it at the group's bottom,
        // with the caption 15 units above it.
        resumeIndicatorCount.setPosition((textResumeIn.getWidth() - resumeIndicatorCount.getPrefWidth()) / 2, 0);
        textResumeIn.setPosition(0, resumeIndicatorCount.getHeight() + 15);

        resumeIndicator.addActor(textResumeIn);
        resumeIndicator.addActor(resumeIndicatorCount);

        resumeIndicator.setVisible(false);

        // Add order is draw order: the panels come after the pad and score so they cover them. The
        // achievement popup sits above level-unlocked, and the countdown is drawn above
        // everything.
        hud.addActor(left);
        hud.addActor(up);
        hud.addActor(right);
        hud.addActor(down);
        hud.addActor(score);
        hud.addActor(labelTakeScore);
        hud.addActor(pause);
        hud.addActor(settings);
        hud.addActor(gameOver);
        hud.addActor(levelUnlocked);
        hud.addActor(achievementUnlocked);
        hud.addActor(resumeIndicator);

        // build() places the pad. The score, pause button and progress bar below read the up
        // button's position, so they must come after it.
        build();

        score.setPosition(16, up.getY() + up.getHeight() - 16);
        pause.setPosition(viewport.getWorldWidth() - pause.getWidth() - 16, up.getY() + up.getHeight() - 18);

        // The bar runs from 0 to the level's beat score, so setScore can pass raw score values to
        // it and it is full exactly when the level is beaten.
        progressBar = new ProgressBar(AssetsManager.instance(game).asset().get("graphics/level-progress-bg.png", Texture.class),
                AssetsManager.instance(game).asset().get("graphics/level-progress-fg.png", Texture.class), 0, level.getBeatScore());

        progressBarPos.x = score.getX();
        progressBarPos.y = up.getY() + up.getHeight() + 12;

        // The bar spans from the score label's left edge to the pause button's right edge. The
        // filled frame gets the same width, and the value starts at 0.
        progressBar.frameSize.x = (pause.getX() + pause.getWidth()) - score.getX();
        progressBar.frameFilledSize.x = progressBar.frameSize.x;
        progressBar.setValue(0);

        // The popup reports "popup_ok" and "popup_cancel" to clicked(String) through this HUD. Its
        // text is set only when gameOver decides to prompt for a rating.
        generalPopup = new GeneralPopup(game, hud, this, "font10.ttf", "", "popup_ok", "popup_cancel");
    }

    @Override
    public void render(float delta) {
        // Applying the viewport sets the GL viewport to the HUD's area and centres its camera, so
        // the batch projection taken from that camera lines up with the stage.
        viewport.apply(true);

        game.batch.setProjectionMatrix(viewport.getCamera().combined);
        game.batch.begin();
        // The progress bar is drawn with the shared batch in its own begin/end pair, before the
        // stage, so any stage actor overlapping it is painted on top.
        progressBar.draw(progressBarPos.x, progressBarPos.y, game.batch, 1);
        game.batch.end();

        hud.draw();
    }

    @Override
    public void update(float delta) {
        // Advances all stage actions, including the resume countdown and the floating "-2" label.
        // Those animations only progress while this is called.
        hud.act(delta);
    }

    @Override
    public void resize(int width, int height) {
        // Recentres the camera for the new window size, then redoes the pad layout and the pixel
        // play area, which depends on both the window and the pad position.
        viewport.update(width, height, true);
        build();

        configureGameSize();
    }

    @Override
    public void dispose() {

    }

    public void build() {
        // Lays the pad out as a cross with 5-unit gaps. With 64-unit buttons and a world 480 wide:
        // down at (208, 12), left at (139, 81), up at (208, 150) and right at (277, 81).
        float x = (viewport.getWorldWidth()/2) - (down.getWidth()/2);
        float y = 12;
        down.setPosition(x, y);

        x -= left.getWidth() + 5;
        y = y + down.getHeight() + 5;

        left.setPosition(x, y);

        x += left.getWidth() + 5;
        y += left.getHeight() + 5;

        up.setPosition(x, y);

        x += up.getWidth() + 5;
        y -= right.getHeight() + 5;

        right.setPosition(x, y);

        // The play area starts above the up button, so it is recomputed whenever the pad moves.
        configureGameSize();
    }

    /**
     * Works out the play area above the pad in window pixels: the bottom-left corner is 19 units
     * above the top of the up button, and the top-right corner is the corner of the HUD world.
     */
    void configureGameSize() {
        gameScreenPos.x = 0;
        gameScreenPos.y = up.getY() + up.getHeight() + 19;
        gameScreenSize.x = viewport.getWorldWidth();
        gameScreenSize.y = viewport.getWorldHeight();

        // Viewport.project turns HUD world coordinates into window pixels with the origin at the
        // bottom left, taking into account the viewport's scaling and screen offset.
        viewport.project(gameScreenPos);
        viewport.project(gameScreenSize);

        // The projected top-right corner minus the projected origin gives the pixel width and
        // height of the region.
        gameScreenSize.x = gameScreenSize.x - gameScreenPos.x;
        gameScreenSize.y = gameScreenSize.y - gameScreenPos.y;
    }

    /**
     * Updates the label and progress bar, then handles unlocking when the score reaches the beat
     * score. Only the exact value triggers the unlocks, so a score that steps from below the beat
     * score to above it skips them.
     */
    public void setScore(int value) {
        this.scoreValue = value;

        String scoreStr = "" + value;
        int length = scoreStr.length();

        // Pads on the left with zeros to at least three characters, for example 7 to "007" and 42
        // to "042". Values with three or more digits, such as 1234, are left as they are.
        for(int i = length; i < 3; i++) {
            scoreStr = "0" + scoreStr;
        }

        this.score.setText(scoreStr);
        progressBar.setValue(value);

        // Marks the current level available once it is beaten, if it was not already.
        if (value == level.getBeatScore() && !level.isAvailable()) {
            LevelManager.instance().unlockLevel(LevelManager.instance().getActiveTheme(), level.getId());
        }

        // The next level's id is this id plus one, and it exists only while this id is below the
        // theme's level count. For example, level "3" of 5 leads to "4", while level "5" of 5 has
        // no next level.
        if (value == level.getBeatScore() &&
                Integer.parseInt(level.getId()) < LevelManager.instance().getLevels(LevelManager.instance().getActiveTheme()).size()) {
            String levelName = String.valueOf(Integer.parseInt(level.getId()) + 1);

            // Unlocking and the panel happen only the first time. If the next level is already
            // available, reaching the beat score again does nothing more here.
            if (!LevelManager.instance().getLevel(LevelManager.instance().getActiveTheme(), levelName).isAvailable()) {
                LevelManager.instance().unlockLevel(LevelManager.instance().getActiveTheme(), levelName);

                // With ads removed, the next level is still unlocked but play continues with no
                // panel and no pause.
                boolean isRemovedAds = SessionManager.instance().getRemovedAdsStatus() == Constants.REMOVED_ADS_STATUS_REMOVED;
                if (!isRemovedAds) {
                    // Pauses play and locks the controls before showing the panel. Its continue
                    // and next-level buttons are the ways back into play.
                    ControlManager.instance().buttonPausePressed();

                    disableButton();

                    labelUnlockedLevelName.setText(this.game.getString("level") + " - " + (Integer.parseInt(level.getId()) + 1));
                    // Recentres using the preferred width because the new text changes the label's
                    // natural width.
                    labelUnlockedLevelName.setX((viewport.getWorldWidth() - labelUnlockedLevelName.getPrefWidth()) / 2);

                    levelUnlocked.setVisible(true);
                }
            }
        }
    }

    /**
     * Shows "000" and empties the progress bar. scoreValue keeps its previous value.
     */
    public void resetScore() {
        String scoreStr = "0";
        int length = scoreStr.length();

        for(int i = length; i < 3; i++) {
            scoreStr = "0" + scoreStr;
        }

        this.score.setText(scoreStr);
        progressBar.setValue(0);
    }

    public void gameOver(int score) {
        // The bonus scales the score before anything is compared or saved. For example, 30 points
        // with a bonus of 3 becomes 90.
        score = score * level.getBonus();

        // The new score is compared with the stored high score before setScore stores it, so the
        // comparison is not affected by whatever setScore records.
        boolean isHighScore = score > SessionManager.instance().getHighScore();

        SessionManager.instance().setScore(score);
        LevelManager.instance().setScore(LevelManager.instance().getActiveTheme(), level.getId(), score);

        // Both labels read their values back from SessionManager, so they show what the session
        // actually holds after setScore.
        labelScoreValue.setText("" + SessionManager.instance().getScore());
        labelHighScoreValue.setText("" + SessionManager.instance().getHighScore());

        if (isHighScore) {
            labelNew.setVisible(true);

            // Centres the value and the "new" badge together as one line with a 10-unit gap. For
            // example, a world 480 wide, a value 40 wide and a badge 50 wide give wd=100, px=190
            // and the badge at x=240.
            float wd = labelHighScoreValue.getPrefWidth() + 10 + labelNew.getPrefWidth();
            float px = (viewport.getWorldWidth() - wd) / 2;

            labelHighScoreValue.setX(px);
            labelNew.setX(labelHighScoreValue.getX() + labelHighScoreValue.getPrefWidth() + 10);

        } else {
            labelNew.setVisible(false);
            labelHighScoreValue.setX((viewport.getWorldWidth() - labelHighScoreValue.getWidth()) / 2);
        }

        // Shows the panel and locks the pad and pause button. The game-over buttons are the only
        // way to continue.
        gameOver.setVisible(true);
        disableButton();

        // ask for a rating after a long session, at most once every three days
        if (gameScreen.timerDuration > 120 && !SessionManager.instance().getHasRateReview()
                && System.currentTimeMillis() > SessionManager.instance().getLastPromptRateReview() + (3600 * 24 * 3 * 1000)) {
            // Only the popup text changes per prompt. clicked(String) handles what the player
            // chooses.
            generalPopup.setText(this.game.getString("prompt_rate_review"));
            generalPopup.show();
        }
    }

    /**
     * Touchable.disabled makes the stage skip these actors in hit detection, so taps on them do
     * nothing until enableButton is called.
     */
    void disableButton() {
        left.setTouchable(Touchable.disabled);
        up.setTouchable(Touchable.disabled);
        right.setTouchable(Touchable.disabled);
        down.setTouchable(Touchable.disabled);

        pause.setTouchable(Touchable.disabled);
    }

    /**
     * Called by retry, next level and the end of the resume countdown, each after the panel that
     * locked the controls has been hidden.
     */
    void enableButton() {
        left.setTouchable(Touchable.enabled);
        up.setTouchable(Touchable.enabled);
        right.setTouchable(Touchable.enabled);
        down.setTouchable(Touchable.enabled);
        pause.setTouchable(Touchable.enabled);
    }

    @Override
    public void reset() {

    }

    /**
     * Starts from digit 3 every time, because a previous countdown has left the image at 1.
     */
    void showResumeIndicator() {
        this.resumeIndicatorCount.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/resume-in-3.png", Texture.class))));

        // Picks a point in the game viewport's world: its horizontal centre, and three quarters or
        // one quarter of its height depending on whether the snake head's x is below 14.
        tmpVector.x = gameScreen.mainViewport.getWorldWidth() / 2;

        if (gameScreen.snakeHeadPos.x < 14)
            tmpVector.y = gameScreen.mainViewport.getWorldHeight() * 0.75f;
        else
            tmpVector.y = gameScreen.mainViewport.getWorldHeight() * 0.25f;

        // project yields window pixels counted from the bottom, while unproject reads its input as
        // pixels counted from the top, so the y that comes back is mirrored in the HUD world.
        gameScreen.mainViewport.project(tmpVector);
        this.viewport.unproject(tmpVector);

        resumeIndicator.setX(this.viewport.getWorldWidth() / 2 - resumeIndicator.getWidth() / 2);
        // Subtracting from the world height undoes that mirror, and taking off half the group
        // height centres the countdown on the chosen point. The group is also centred
        // horizontally.
        resumeIndicator.setY(this.viewport.getWorldHeight() - (tmpVector.y + resumeIndicator.getHeight() / 2));

        resumeIndicator.setVisible(true);

        // One-second steps: digit 2 at one second, digit 1 at two seconds, and at three seconds
        // play restarts, the controls come back and the indicator hides.
        resumeIndicator.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                resumeIndicatorCount.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/resume-in-2.png", Texture.class))));
            }
        }), Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                resumeIndicatorCount.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/resume-in-1.png", Texture.class))));
            }
        }), Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Play restarts only here, three seconds after the countdown began. Until then the
                // game stays paused and the controls locked.
                ControlManager.instance().buttonStartPressed();

                enableButton();
                resumeIndicator.setVisible(false);
            }
        })));
    }

    /**
     * Handles the rate-review popup. OK asks the bridge, when there is one, for the review and
     * hides the popup. Cancel saves the prompt time, which starts the three-day wait checked in
     * gameOver, and hides the popup.
     */
    @Override
    public void clicked(String text) {
        // The cases match the button keys passed to GeneralPopup in the constructor. Any other
        // text is ignored and leaves the popup open.
        switch (text) {
            case "popup_ok":
                if (GameHUD.this.game.androidBridgeUtility != null) {
                    game.androidBridgeUtility.promptRateReview();
                }
                generalPopup.hide();
                break;

            case "popup_cancel":
                SessionManager.instance().setLastPromptRateReview();
                generalPopup.hide();
                break;
        }
    }

    /**
     * Runs as one action sequence on the label: it becomes opaque and visible, moves above the
     * score, then rises 50 units while fading out over one second, and is hidden when that second
     * ends.
     */
    public void takeScore() {
        labelTakeScore.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                labelTakeScore.setVisible(true);
            }
        })), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Centres the label over the score's text. For example, a score at x=16 that is 36
                // wide with a 20-wide label gives x = 16 + 8 = 24, placed 10 units above the
                // score's top.
                labelTakeScore.setPosition(score.getX() + (score.getPrefWidth() - labelTakeScore.getPrefWidth()) / 2, score.getY() + score.getPrefHeight() + 10);
            }
        }), Actions.parallel(Actions.moveBy(0, 50, 1, Interpolation.linear), Actions.alpha(0, 1),
                Actions.delay(1, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        labelTakeScore.setVisible(false);
                    }
                })))));
    }

    /**
     * Builds the hidden achievement panel and stores it and its title label in fields. The
     * constructor adds the panel to the stage, and showAchievementUnlocked fills the title and
     * shows it.
     */
    private void generateAchievementUnlockedPopup() {
        achievementUnlocked = new Group();
        achievementUnlocked.setVisible(false);

        Image panelUnlockedLevel = new Image(AssetsManager.instance(game).asset().get("graphics/panel-highscore-gameover.png", Texture.class));

        Label.LabelStyle labelStyleCongratulationStyle = new Label.LabelStyle();
        labelStyleCongratulationStyle.font = AssetsManager.instance(game).asset().get("font16.ttf");
        labelStyleCongratulationStyle.fontColor = Color.WHITE;
        Label labelCongratulation = new Label(this.game.getString("congratulation"), labelStyleCongratulationStyle);

        Label.LabelStyle labelStyleMessageStyle = new Label.LabelStyle();
        labelStyleMessageStyle.font = AssetsManager.instance(game).asset().get("font10.ttf");
        labelStyleMessageStyle.fontColor = Color.WHITE;
        Label labelMessage = new Label(this.game.getString("achievement_unlocked_message"), labelStyleMessageStyle);
        // Wrapping only works when the label has a set width, so each wrapped label is put into a
        // Table cell fixed at the panel width minus 20, leaving a 10-unit margin on each side.
        labelMessage.setWrap(true);
        labelMessage.setAlignment(Align.center);

        Table wrapLabelMessage = new Table();
        wrapLabelMessage.setWidth(panelUnlockedLevel.getWidth() - 20);
        wrapLabelMessage.add(labelMessage).expandX().width(panelUnlockedLevel.getWidth() - 20);

        Label.LabelStyle labelStyleAchievementTitleStyle = new Label.LabelStyle();
        labelStyleAchievementTitleStyle.font = AssetsManager.instance(game).asset().get("font20.ttf");
        labelStyleAchievementTitleStyle.fontColor = Color.YELLOW;
        // Placeholder title. showAchievementUnlocked replaces it before the panel is shown.
        labelUnlockedAchievementTitle = new Label("Survival Superstar", labelStyleAchievementTitleStyle);
        labelUnlockedAchievementTitle.setAlignment(Align.center);
        labelUnlockedAchievementTitle.setWrap(true);

        Table wrapLabelTitle = new Table();
        wrapLabelTitle.setWidth(panelUnlockedLevel.getWidth() - 20);
        wrapLabelTitle.add(labelUnlockedAchievementTitle).expandX().width(panelUnlockedLevel.getWidth() - 20);

        Button btnOk = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-ok-up.png"), Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-ok-down.png"), Texture.class))));
        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                achievementUnlocked.setVisible(false);

                // The level-unlocked overlay, when up, resumes play through its own buttons.
                if (!levelUnlocked.isVisible()) {
                    showResumeIndicator();
                }

                soundClick.play(SessionManager.instance().getSound());

                if (GameHUD.this.game.androidBridgeUtility != null) {
                    GameHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });

        panelUnlockedLevel.setPosition((viewport.getWorldWidth() - panelUnlockedLevel.getWidth()) / 2,
                (viewport.getWorldHeight() - panelUnlockedLevel.getHeight()) / 2);
        // OK sits 20 units above the panel's bottom edge and "congratulation" 20 units below its
        // top edge. The message goes 25 units below that, and the title 20 units below the
        // message.
        btnOk.setPosition((viewport.getWorldWidth() - btnOk.getWidth()) / 2, panelUnlockedLevel.getY() + 20);
        labelCongratulation.setPosition((viewport.getWorldWidth() - labelCongratulation.getWidth()) / 2,
                panelUnlockedLevel.getY() + panelUnlockedLevel.getHeight() - labelCongratulation.getHeight() - 20);
        wrapLabelMessage.setPosition((viewport.getWorldWidth() - wrapLabelMessage.getWidth()) / 2,
                labelCongratulation.getY() - wrapLabelMessage.getHeight() - 25);
        // The title table is positioned from its preferred size, which comes from the Table's
        // layout of its fixed-width cell.
        wrapLabelTitle.setPosition((viewport.getWorldWidth() - wrapLabelTitle.getPrefWidth()) / 2,
                wrapLabelMessage.getY() - wrapLabelTitle.getPrefHeight() - 20);

        achievementUnlocked.addActor(panelUnlockedLevel);
        achievementUnlocked.addActor(btnOk);
        achievementUnlocked.addActor(labelCongratulation);
        achievementUnlocked.addActor(wrapLabelMessage);
        achievementUnlocked.addActor(wrapLabelTitle);
    }

    /**
     * Pauses the game, blocks the controls and shows the achievement popup; its OK button resumes
     * through the countdown unless the level-unlocked overlay is showing.
     */
    public void showAchievementUnlocked(String title) {
        // Pausing and locking the controls come before the panel is shown, matching the order used
        // by the pause button and the level-unlocked panel.
        ControlManager.instance().buttonPausePressed();
        disableButton();

        labelUnlockedAchievementTitle.setText(title);
        achievementUnlocked.setVisible(true);
    }
}
