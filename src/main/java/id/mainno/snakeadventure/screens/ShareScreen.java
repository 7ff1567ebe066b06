/*
 * Shows a share card and then asks the platform to share it. show lays out a Stage on a world-unit
 * ExtendViewport with a cover-scaled background, a logo, a translucent strip, and a panel with the
 * rank and high score. It also places three sprites on a separate 1080×1920 FitViewport and
 * records projected screen coordinates in labelNameBound. render draws the Stage and then the
 * sprites on the shared game batch. About half a second after show, it calls the Android bridge's
 * share once.
 */
package id.mainno.snakeadventure.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.SessionManager;

public class ShareScreen extends BaseScreen {
    Sprite icon;
    Sprite googlePlayBadge;
    Sprite hashtag;
    /**
     * Fixed 1080×1920 world for the icon row; it keeps its own aspect ratio, independent of the
     * Stage's viewport.
     */
    FitViewport badgeViewport;
    float timer = 0;
    /**
     * Guards the share call so it fires at most once per show; show resets it together with timer.
     */
    boolean shared = false;
    public ExtendViewport viewport;
    public Stage hud;
    public Game game;
    /**
     * Four screen-space values written in show; they stay zero until show runs.
     */
    public float[] labelNameBound;

    public ShareScreen(Game game) {
        this.game = game;
        // Allocated once here, so getLabelNameBound returns a non-null array even before show.
        labelNameBound = new float[4];
    }

    @Override
    public void show() {
        showed = true;

        viewport = new ExtendViewport(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        badgeViewport = new FitViewport(1080f, 1920f);
        badgeViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        hud = new Stage(viewport, game.batch);

        Image background = new Image(AssetsManager.instance(game).asset().get("graphics/home-background.png", Texture.class));
        // Cover scaling fits the width first and switches to fitting the height if the scaled
        // height falls short. For example, a 1080×1920 texture in a 480×800 world becomes
        // 480×853.3 and is centred with about 26.7 units off the top and bottom.
        float backgroundNewWidth = viewport.getWorldWidth();
        float backgroundNewHeight = background.getHeight()*backgroundNewWidth/background.getWidth();
        if (backgroundNewHeight < viewport.getWorldHeight()){
            backgroundNewHeight = viewport.getWorldHeight();
            backgroundNewWidth = background.getWidth()*backgroundNewHeight/background.getHeight();
        }
        background.setWidth(backgroundNewWidth);
        background.setHeight(backgroundNewHeight);
        background.setPosition(viewport.getWorldWidth()/2f - backgroundNewWidth/2f, viewport.getWorldHeight()/2f - backgroundNewHeight/2f);
        hud.addActor(background);

        Image logo = new Image(AssetsManager.instance(game).asset().get("graphics/logo.png", Texture.class));
        logo.setX((viewport.getWorldWidth() - logo.getWidth())/2);
        logo.setY(viewport.getWorldHeight() - logo.getHeight() - 30f);
        hud.addActor(logo);

        // A 32×32 half-transparent red texture, stretched into a full-width strip 40 units tall
        // that sits 10 units below the logo.
        Pixmap pixmap = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
        pixmap.setColor(1, 0, 0, 0.5f);
        pixmap.fillRectangle(0,0,32,32);
        Image background2 = new Image(new Texture(pixmap));
        background2.setPosition(0, logo.getY() - 10f - 40f);
        background2.setSize(hud.getViewport().getWorldWidth(), 40f);
        hud.addActor(background2);
        // The Texture has already taken the pixels, so the Pixmap can be freed.
        pixmap.dispose();

        // The first point is x=0 with y equal to the world height minus the strip's top edge. The
        // second uses the strip's size (worldWidth, 40) as a point. Both are projected once, with
        // the viewport as sized in show.
        Vector2 bound1 = new Vector2(0f, viewport.getWorldHeight() - (logo.getY() - 10f));
        bound1 = viewport.project(bound1);
        labelNameBound[0] = bound1.x;
        labelNameBound[1] = bound1.y;
        bound1.set(hud.getViewport().getWorldWidth(), 40f);
        bound1 = viewport.project(bound1);
        labelNameBound[2] = bound1.x;
        labelNameBound[3] = bound1.y;

        Image panelShare = new Image(AssetsManager.instance(game).asset().get("graphics/panel-share.png", Texture.class));
        panelShare.setPosition((viewport.getWorldWidth() - panelShare.getPrefWidth())/2f,
                logo.getY() - 10f - 40f - 10f - panelShare.getPrefHeight());
        hud.addActor(panelShare);

        Label.LabelStyle textStyle = new Label.LabelStyle();
        textStyle.font = AssetsManager.instance(game).asset().get("font26.ttf");
        textStyle.fontColor = Color.WHITE;

        // Items stack upward from the panel bottom: the rank at panel y+10, its caption 40 above,
        // the score 10 above the caption's top, and the score caption 40 above that. Each item is
        // centred by its preferred width.
        Label rank = new Label(SessionManager.instance().getRank(), textStyle);
        rank.setPosition((viewport.getWorldWidth() - rank.getPrefWidth())/2f, panelShare.getY() + 10f);
        hud.addActor(rank);

        Image textRank = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-rank.png"), Texture.class));
        textRank.setPosition((viewport.getWorldWidth() - textRank.getPrefWidth())/2f, rank.getY() + 40f);
        hud.addActor(textRank);

        Label score = new Label(SessionManager.instance().getHighScore() + "", textStyle);
        score.setPosition((viewport.getWorldWidth() - score.getPrefWidth())/2f, textRank.getY() + textRank.getHeight() + 10f);
        hud.addActor(score);

        Image textScore = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-score-share.png"), Texture.class));
        textScore.setPosition((viewport.getWorldWidth() - textScore.getPrefWidth())/2f, score.getY() + 40f);
        hud.addActor(textScore);

        icon = new Sprite(AssetsManager.instance(game).asset().get("graphics/icon.png", Texture.class));
        hashtag = new Sprite(AssetsManager.instance(game).asset().get("graphics/hashtag.png", Texture.class));
        googlePlayBadge = new Sprite(AssetsManager.instance(game).asset().get("graphics/google-play-badge.png", Texture.class));
        // Icon and badge sit side by side with a 20-unit gap and are centred as one group at y=50.
        // For example, widths of 192 and 564 give a 776-wide group starting at x=152. The badge is
        // vertically centred on the icon, and the hashtag overlaps the icon's top by 10.
        float badgeWidth = icon.getWidth() + googlePlayBadge.getWidth() + 20f;
        float x = (badgeViewport.getWorldWidth() - badgeWidth)/2f;
        icon.setPosition(x, 50f);
        googlePlayBadge.setPosition(x + icon.getWidth() + 20f, icon.getY() + (icon.getHeight()-googlePlayBadge.getHeight())/2f);
        hashtag.setPosition((badgeViewport.getWorldWidth() - hashtag.getWidth())/2f, icon.getY() + icon.getHeight() - 10f);

        timer = 0;
        shared = false;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0x43/255f, 0x9c/255f, 0x4b/255f, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT | GL30.GL_DEPTH_BUFFER_BIT);

        viewport.apply();
        hud.draw();
        hud.act(delta);

        // The sprite pass applies its own GL viewport and replaces the batch projection.
        // Stage.draw sets its own camera again on the next frame.
        badgeViewport.apply();
        game.batch.setProjectionMatrix(badgeViewport.getCamera().combined);
        game.batch.begin();
        icon.draw(game.batch);
        googlePlayBadge.draw(game.batch);
        hashtag.draw(game.batch);
        game.batch.end();


        // Fires on the first frame after 0.5 s has accumulated. If the bridge is null, the flag is
        // still set, so there is no retry.
        timer += delta;
        if (!shared && timer > 0.5f){
            shared = true;
            if (game.androidBridgeUtility != null){
                game.androidBridgeUtility.share();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Positions computed in show are not recalculated here.
        viewport.update(width, height, true);
        badgeViewport.update(width, height, true);
    }

    /**
     * The lifecycle, ad, reward, coin and rank callbacks below do nothing on this screen.
     */
    @Override
    public void pause() {
        
    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void refreshCoinHolder(){

    }

    @Override
    public void clear() {

    }

    @Override
    public void checkRewardedAdStatus() {

    }

    @Override
    public void checkInterstitialAdStatus() {

    }

    @Override
    public void earnedReward(String type, int amount) {

    }

    /**
     * Returns the array itself, so callers see whatever the latest show wrote.
     */
    public float[] getLabelNameBound(){
        return labelNameBound;
    }

    @Override
    public void setRank() {

    }

    @Override
    public void setRankConnectionFailed() {

    }
}
