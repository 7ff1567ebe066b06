/*
 * Builds the level-selection HUD as a scene2d Stage that shows one level of the active theme at a
 * time, with its preview, bonus multiplier and score, plus buttons to page, go home, play or
 * unlock through a rewarded ad. The constructor lays out every actor once from index 0. Paging
 * changes currentLevel and then calls refresh(), which rewrites the texts, the preview and the
 * visibility for that index. A level that is unavailable, not the first and not covered by removed
 * ads hides Play and shows either the rewarded button or a countdown, which render() advances each
 * frame until it calls refresh() again at zero. The confirmation popup reports back through
 * clicked(String), which records the level and opens the ad.
 */
package id.mainno.snakeadventure.huds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.actors.GeneralPopup;
import id.mainno.snakeadventure.baseObjects.BaseHUD;
import id.mainno.snakeadventure.listeners.ButtonClickedListener;
import id.mainno.snakeadventure.managers.AdsManager;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.models.Level;

import java.util.List;

public class LevelHUD extends BaseHUD implements ButtonClickedListener{
    public Stage hud;
    public Game game;
    Label title, score, levelBonus, labelAds, labelTimer;
    Image imagePreview, imageScreenHover, imageLocked;
    Button btnPrev, btnNext, btnHome, btnPlay, btnRewarded;
    public List<Level> levels;
    public ExtendViewport viewport;
    Sound soundClick;
    /**
     * Scratch values reused by calculateTimer every frame instead of being allocated as locals.
     */
    int hours, minutes, seconds, tmpI;
    /**
     * Seconds left until the shown level's reward time; setTimer sets it and calculateTimer counts
     * it down.
     */
    float deltaTime;
    String tmpS;
    /**
     * Index into levels of the page shown; the constructor reads index 0, so levels must not be
     * empty.
     */
    public int currentLevel = 0;
    /**
     * True only while refresh has found a locked level whose reward time is still in the future.
     */
    boolean doCountDown = false;
    private GeneralPopup popupConfirmation;
    Action glowAction;

    public LevelHUD(Game game) {
        this.game = game;
        soundClick = AssetsManager.instance(game).asset().get("sounds/click.mp3", Sound.class);
        // The list is fetched once for the theme that is active at construction time.
        levels = LevelManager.instance().getLevels(LevelManager.instance().getActiveTheme());
        viewport = new ExtendViewport(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        // The viewport is updated before any layout so that getWorldWidth and getWorldHeight
        // already reflect the screen; ExtendViewport can widen the world beyond the constants, so
        // all positions use the viewport's world size. Passing true centres the camera.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        hud = new Stage(viewport, this.game.batch);
        Label.LabelStyle fontStyle = new Label.LabelStyle();
        fontStyle.font = AssetsManager.instance(game).asset().get("font20.ttf");
        fontStyle.fontColor = Color.WHITE;
        title = new Label(game.getString("level") + " " + levels.get(currentLevel).getId(), fontStyle);
        title.setPosition(viewport.getWorldWidth() / 2f - title.getWidth() / 2f, viewport.getWorldHeight() -50);
        hud.addActor(title);
        imagePreview = new Image(AssetsManager.instance(game).asset().get(levels.get(currentLevel).getPreview(), Texture.class));
        // Despite the name, this holds the aspect ratio; for example a 352x264 texture gives
        // 1.333, so the 176 width below yields a height of 132.
        float initialWidth = imagePreview.getWidth() / imagePreview.getHeight();
        imagePreview.setWidth(176);
        imagePreview.setHeight(imagePreview.getWidth() / initialWidth);
        // The preview sits 20 units under the title, and the labels and buttons below are stacked
        // from its Y.
        imagePreview.setPosition((viewport.getWorldWidth() - imagePreview.getWidth()) / 2f,title.getY() - 20 - imagePreview.getHeight());
        hud.addActor(imagePreview);        
        
        imageScreenHover = new Image(AssetsManager.instance(game).asset().get("graphics/screen-hover.png", Texture.class));
        // The overlay covers exactly the preview's box; it stays hidden until refresh marks a
        // level as locked.
        imageScreenHover.setSize(imagePreview.getWidth(), imagePreview.getHeight());
        imageScreenHover.setPosition(imagePreview.getX(), imagePreview.getY());
        imageScreenHover.setVisible(false);
        hud.addActor(imageScreenHover);

        imageLocked = new Image(AssetsManager.instance(game).asset().get("graphics/lock.png", Texture.class));
        // Centres the lock icon inside the preview.
        imageLocked.setPosition(imagePreview.getX() + (imagePreview.getWidth() - imageLocked.getWidth()) / 2f, imagePreview.getY() + (imagePreview.getHeight() - imageLocked.getHeight()) / 2f);
        hud.addActor(imageLocked);
        imageLocked.setVisible(false);

        btnPrev = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/prev-up.png", Texture.class))), new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/prev-down.png", Texture.class))));
        btnPrev.setPosition(10, (viewport.getWorldHeight() - btnPrev.getHeight()) / 2f);
        hud.addActor(btnPrev);
        // Hidden because the first page is index 0.
        btnPrev.setVisible(false);
        btnPrev.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                prevLevelPage();
                soundClick.play(SessionManager.instance().getSound());
                // The bridge may be null, in which case vibration is skipped; the same guard
                // appears in every button handler.
                if (LevelHUD.this.game.androidBridgeUtility != null) LevelHUD.this.game.androidBridgeUtility.vibrate();
            }
        });

        btnNext = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/next-up.png", Texture.class))), new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/next-down.png", Texture.class))));
        btnNext.setPosition(viewport.getWorldWidth() - 10 - btnNext.getWidth(), (viewport.getWorldHeight() - btnNext.getHeight()) / 2f);
        hud.addActor(btnNext);
        // A theme with a single level has no next page.
        btnNext.setVisible(levels.size() > 1);
        btnNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nextLevelPage();
                soundClick.play(SessionManager.instance().getSound());
                if (LevelHUD.this.game.androidBridgeUtility != null) LevelHUD.this.game.androidBridgeUtility.vibrate();
            }
        });

        Label.LabelStyle fontStyleBig = new Label.LabelStyle();
     // Spanish text gets the smaller font16, and other languages get font18; the timer always uses
     // font18.
     if (game.lang.equals("es")) {
         fontStyleBig.font = AssetsManager.instance(game).asset().get("font16.ttf");
     }  else {
         fontStyleBig.font = AssetsManager.instance(game).asset().get("font18.ttf");
     }
        fontStyleBig.fontColor = Color.WHITE;
        
    Label bonusText = new Label(game.getString("bonus-level"), fontStyleBig);
    bonusText.setPosition((viewport.getWorldWidth() - bonusText.getWidth()) / 2f, imagePreview.getY() - 10  - bonusText.getHeight());
    hud.addActor(bonusText);

    String levelVal;
    // A bonus of 1 shows as "-", and any other value shows as "x" plus the value, so 2 becomes
    // "x2"; refresh repeats this rule.
    if (levels.get(currentLevel).getBonus() == 1) {
        levelVal = "-";
    } else {
        levelVal = "x" + levels.get(currentLevel).getBonus();
    }
        levelBonus = new Label(levelVal, fontStyleBig);
        levelBonus.setPosition((viewport.getWorldWidth() - levelBonus.getWidth()) / 2f, bonusText.getY() - 5  - levelBonus.getHeight());
        hud.addActor(levelBonus);

        Label labelScore = new Label(game.getString("score"), fontStyleBig);
        labelScore.setPosition((viewport.getWorldWidth() - labelScore.getWidth()) / 2f, levelBonus.getY() - 10  - labelScore.getHeight());
        hud.addActor(labelScore);
        score = new Label("" + levels.get(currentLevel).getScores(), fontStyleBig);
        score.setPosition((viewport.getWorldWidth() - score.getWidth()) / 2f, labelScore.getY() - 5  - score.getHeight());
        hud.addActor(score);

        btnHome = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-home-up.png", Texture.class))), new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-home-down.png", Texture.class))));
        // Home and Play sit 10 units to either side of centre, 25 units below the score; refresh
        // centres Home on its own when Play is hidden.
        btnHome.setPosition(viewport.getWorldWidth() / 2f - btnHome.getWidth() - 10, score.getY() - btnHome.getHeight() - 25);
        btnHome.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenManager.instance().setScreen("homeScreen", false);
                soundClick.play(SessionManager.instance().getSound());
                if (LevelHUD.this.game.androidBridgeUtility != null) LevelHUD.this.game.androidBridgeUtility.vibrate();
            }
        });
        hud.addActor(btnHome);

        btnPlay = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-resume-up.png", Texture.class))), new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-resume-down.png", Texture.class))));
        btnPlay.setPosition(viewport.getWorldWidth() / 2f + 10, score.getY() - btnPlay.getHeight() - 25);
        btnPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stores the shown level's id as the active level before switching screens.
                LevelManager.instance().setActiveLevel(levels.get(currentLevel).getId());
                ScreenManager.instance().setScreen("gameScreen", false);
                soundClick.play(SessionManager.instance().getSound());
                if (LevelHUD.this.game.androidBridgeUtility != null) LevelHUD.this.game.androidBridgeUtility.vibrate();
            }
        });
        hud.addActor(btnPlay);

        btnRewarded = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-rewarded-up.png"), Texture.class))), new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-rewarded-down.png"), Texture.class))));
        // Places the button inside the top of the preview, 20 units below its upper edge; update
        // repeats this formula every frame.
        btnRewarded.setPosition((viewport.getWorldWidth() - btnRewarded.getWidth()) / 2f, imagePreview.getY() + imagePreview.getHeight() - btnRewarded.getHeight() - 20);
        // Transform must be on for the scale actions to show, and a centred origin makes the glow
        // scale around the middle.
        btnRewarded.setTransform(true);
        btnRewarded.setOrigin(Align.center);
        hud.addActor(btnRewarded);
        btnRewarded.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());
                // popupConfirmation is assigned at the end of the constructor, before any click
                // can arrive.
                popupConfirmation.setText(LevelHUD.this.game.getString("confirm_rewarded_ad"));
                popupConfirmation.show();
            }
        });
        // Starts hidden because index 0 is never treated as locked.
        btnRewarded.setVisible(false);
        // Loops forever between a scale of 1.03x0.97 and 0.97x1.03, taking 0.5 s each way, so one
        // full pulse lasts one second.
        glowAction = Actions.forever(Actions.sequence(
            Actions.parallel(Actions.scaleTo(1.03f, 0.97f, 0.5f)),
            Actions.parallel(Actions.scaleTo(0.97f, 1.03f, 0.5f))
        ));
        
        btnRewarded.addAction(glowAction);

        Label.LabelStyle fontStyleTimer = new Label.LabelStyle();
        fontStyleTimer.font = AssetsManager.instance(game).asset().get("font18.ttf");
        fontStyleTimer.fontColor = Color.WHITE;
        labelTimer = new Label(game.getString("timer"), fontStyleTimer);
        // Centres the timer on the rewarded button's slot, using preferred sizes because the
        // label's actual size may not follow its text.
        labelTimer.setPosition((viewport.getWorldWidth() - labelTimer.getPrefWidth()) / 2f, (btnRewarded.getY() + (btnRewarded.getHeight() - labelTimer.getPrefHeight()) / 2f));
        labelTimer.setVisible(false);
        hud.addActor(labelTimer);

        // Created last, with this HUD as its listener; the ids "confirm_ok" and "confirm_cancel"
        // are the cases handled in clicked.
        popupConfirmation = new GeneralPopup(game, hud, this, "font10.ttf", "", "confirm_ok", "confirm_cancel");
    }

    @Override
    public void render(float delta) {
        hud.draw();
        // The countdown runs after drawing, so its new text appears on the next frame.
        if (doCountDown) calculateTimer(delta);
    }

    @Override
    public void update(float delta) {
        hud.act(delta);
        // Recomputed every frame so the rewarded button follows the current world width and
        // preview position.
        btnRewarded.setPosition((viewport.getWorldWidth() - btnRewarded.getWidth()) / 2f, imagePreview.getY() + imagePreview.getHeight() - btnRewarded.getHeight() - 20);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the new world size.
        viewport.update(width, height,true);
    }

    public void nextLevelPage() {
        // No bounds check is done here; btnNext is hidden once the last index is reached, so a
        // click cannot step past it.
        currentLevel++;
        refresh();
        btnPrev.setVisible(true);
        // With 3 levels, for example, moving from index 1 to 2 hides Next.
        if (currentLevel == levels.size() -1) btnNext.setVisible(false);
    }

    public void prevLevelPage() {
        currentLevel--;
        refresh();
        btnNext.setVisible(true);
        // Mirrors nextLevelPage: Prev disappears again on the first page.
        if (currentLevel == 0) btnPrev.setVisible(false);
    }

    /**
     * Resets every lock-related actor and the countdown to the unlocked default, then applies the
     * lock rules for currentLevel.
     */
    public void refresh() {
        title.setText(game.getString("level") + " " + levels.get(currentLevel).getId());
        // Uses getPrefWidth because the label's width does not follow its new text.
        title.setPosition(viewport.getWorldWidth() / 2f - title.getPrefWidth() / 2f, viewport.getWorldHeight() -50);
        String levelVal;
        if (levels.get(currentLevel).getBonus() == 1) {
            levelVal = "-";
        } else {
            levelVal = "x" + levels.get(currentLevel).getBonus();
        }
        levelBonus.setText(levelVal);
        levelBonus.setX((viewport.getWorldWidth() - levelBonus.getPrefWidth()) / 2f);
        score.setText("" + levels.get(currentLevel).getScores());
        score.setX((viewport.getWorldWidth() - score.getPrefWidth()) / 2f);
        // The image keeps the box sized in the constructor, so each preview is drawn into that
        // same 176-wide area.
        imagePreview.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(levels.get(currentLevel).getPreview(), Texture.class))));
        imageScreenHover.setVisible(false);
        imageLocked.setVisible(false);
        btnRewarded.setVisible(false);
        btnPlay.setVisible(true);
        btnHome.setX(viewport.getWorldWidth() / 2f - btnHome.getWidth() - 10);
        btnPlay.setX(viewport.getWorldWidth() / 2f + 10);
        labelTimer.setVisible(false);
        doCountDown = false;
        
        boolean purchase = SessionManager.instance().getRemovedAdsStatus() == Constants.REMOVED_ADS_STATUS_REMOVED;

        // Index 0 and any level seen after ads are removed always stay playable, whatever
        // isAvailable returns.
        if (!levels.get(currentLevel).isAvailable() && currentLevel != 0 && !purchase) {
            imageScreenHover.setVisible(true);
            imageScreenHover.setSize(imagePreview.getWidth(), imagePreview.getHeight());
            imageScreenHover.setY(imagePreview.getY());
            imageLocked.setVisible(true);
            btnRewarded.setVisible(true);
            btnPlay.setVisible(false);
            // With Play hidden, Home moves to the centre on its own.
            btnHome.setX((viewport.getWorldWidth() - btnHome.getWidth()) / 2f);
            // getRewardAvailable is compared against epoch milliseconds; a time still in the
            // future shows the countdown instead of the rewarded button.
            if (System.currentTimeMillis() < levels.get(currentLevel).getRewardAvailable()) {
                btnRewarded.setVisible(false);
                labelTimer.setVisible(true);
                doCountDown = true;
                setTimer();
            }
        }
    }

    void setTimer() {
        // For example, a reward due 5,400,000 ms from now gives 5400 seconds.
        deltaTime = (levels.get(currentLevel).getRewardAvailable() - System.currentTimeMillis());
        deltaTime = deltaTime / 1000;
    }

    void calculateTimer(float delta) {
        deltaTime -= delta;        
        // At zero, refresh re-checks the wall clock: if the time has passed, the rewarded button
        // returns and counting stops; otherwise setTimer restarts from the fresh remainder.
        if (deltaTime <= 0) {
            refresh();
            return;
        }
        // Tracing 5400.7 s: hours is 1, tmpI is (int)1800.7 = 1800, minutes is 30 and seconds is
        // 0, so the label reads "01-30-00".
        hours = (int) (deltaTime / 3600);
        tmpI = (int) (deltaTime % 3600);
        minutes = tmpI / 60;
        seconds = tmpI % 60;
        // Each part is padded to two digits; an hour count of 100 or more keeps all its digits.
        if (hours == 0) tmpS = "00"; else {
            tmpS = "" +hours;
            if (tmpS.length() == 1) tmpS = "0" + tmpS;
        }
        labelTimer.setText(tmpS);
        if (minutes == 0) tmpS = "00"; else {
            tmpS = "" +minutes;
            if (tmpS.length() == 1) tmpS = "0" +tmpS;
        }
        // Builds the text by appending to the label's current text, with hyphens between the
        // parts.
        labelTimer.setText(labelTimer.getText() + "-" + tmpS);
        if (seconds == 0) tmpS = "00"; else {
            tmpS = "" +seconds;
            if (tmpS.length() == 1) tmpS = "0" +tmpS;
        }
        labelTimer.setText(labelTimer.getText() + "-" + tmpS);
        // Recentred every frame because the text width can change.
        labelTimer.setX((viewport.getWorldWidth() - labelTimer.getPrefWidth()) / 2f);
    }

    @Override
    public void clicked(String id) {
        switch (id) {
            case "confirm_ok":
                popupConfirmation.hide();
                // Stores the shown level's id in the session before opening the ad; the ad's
                // result is not handled in this class.
                SessionManager.instance().setToBeRewardedLevel(levels.get(currentLevel).getId());
                AdsManager.instance().openRewardedAd(Constants.REWARDED_AD_ID);
            break;
            case "confirm_cancel":
                popupConfirmation.hide();
            break;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void dispose() {
        // Disposes only the stage; the batch comes from game, and the textures and sounds belong
        // to AssetsManager.
        hud.dispose();
    }
}
