/*
 * Shows an AchievementHUD over a dark grey background and routes input to it. show must run before
 * render or resize, since it creates the HUD they call; the remaining callbacks are left empty.
 */
package id.mainno.snakeadventure.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.huds.AchievementHUD;

public class AchievementScreen extends BaseScreen {
    public Game game;
    public AchievementHUD hud;

    public AchievementScreen(Game game) {
        this.game = game;
    }

    @Override
    public void show() {
        showed = true;
        // A new HUD is built on every show, so state in the previous one is not carried over.
        hud = new AchievementHUD(game);
        // game.hud is added first, so it sees each input event before this screen's HUD.
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(game.hud);
        im.addProcessor(hud.hud);
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public void render(float delta) {
        // 38/255 for each colour channel gives an opaque dark grey.
        Gdx.gl.glClearColor(38 / 255f, 38 / 255f, 38 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        hud.render(delta);
        hud.update(delta);
    }

    @Override
    public void resize(int width, int height) {
        hud.resize(width, height);
    }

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
    public void clear() {

    }

    @Override
    public void setRank() {

    }

    @Override
    public void setRankConnectionFailed() {

    }

    @Override
    public void earnedReward(String rewardType, int amount) {

    }

    @Override
    public void checkRewardedAdStatus() {

    }

    @Override
    public void checkInterstitialAdStatus() {

    }

    @Override
    public void refreshCoinHolder() {

    }
}
