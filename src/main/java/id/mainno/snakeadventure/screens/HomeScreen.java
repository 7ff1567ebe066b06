/*
 * Draws a HomeHUD on a green background and forwards rank results and in-app button visibility
 * calls to it. show creates the HUD and input chain, so it must run before render, resize or any
 * forwarding method; the ad, reward and coin callbacks do nothing here.
 */
package id.mainno.snakeadventure.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.huds.HomeHUD;

public class HomeScreen extends BaseScreen {
    public Game game;
    public HomeHUD hud;

    public HomeScreen(Game game) {
        this.game = game;
    }

    @Override
    public void show() {
        showed = true;
        hud = new HomeHUD(game);
        // game.hud comes first in the multiplexer, so it handles input before the home HUD.
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(game.hud);
        im.addProcessor(hud.hud);
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public void render(float delta) {
        // RGB 67, 156, 75 out of 255, fully opaque.
        Gdx.gl.glClearColor(67 / 255f, 156 / 255f, 75 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Drawing comes before update, so a frame shows the state left by the previous update.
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
        hud.setRank();
    }

    @Override
    public void setRankConnectionFailed() {
        hud.setRankConnectionFailed();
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

    public void showInAppButton() {
        hud.showInAppButton();
    }

    public void hideInAppButton() {
        hud.hideInAppButton();
    }
}
