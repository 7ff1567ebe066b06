/*
 * Draws a LevelHUD on dark grey and also completes a rewarded ad. It records when the level's next
 * reward becomes available and moves to the game screen. show creates the HUD that render, resize
 * and earnedReward use.
 */
package id.mainno.snakeadventure.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.huds.LevelHUD;
import id.mainno.snakeadventure.managers.LevelManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;

public class LevelScreen extends BaseScreen {
    public Game game;
    public LevelHUD hud;

    public LevelScreen(Game game) {
        this.game = game;
    }

    @Override
    public void show() {
        showed = true;
        hud = new LevelHUD(game);
        InputMultiplexer im = new InputMultiplexer();
        // game.hud is first in the chain and receives input before the level HUD.
        im.addProcessor(game.hud);
        im.addProcessor(hud.hud);
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public void render(float delta) {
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
        // resume can arrive before show has created the HUD, hence the null check.
        if(hud != null) {
            hud.refresh();
        }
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
        // The level id is read from the session rather than from the arguments; rewardType and
        // amount are not used.
        String levelId = SessionManager.instance().getToBeRewardedLevel();
        // The reward interval is taken as seconds: an interval of 300 sets the time 300000 ms
        // after now.
        long rewardAvailableAt = System.currentTimeMillis() + LevelManager.instance().getLevel(LevelManager.instance().getActiveTheme(),levelId).getRewardInterval() * 1000;
        LevelManager.instance().updateLevelRewardAvailableAt(levelId, rewardAvailableAt);
        SessionManager.instance().setRewardLevel(levelId);
        // The HUD is refreshed after the stored times change, then the game screen is opened.
        hud.refresh();
        ScreenManager.instance().setScreen("gameScreen", false);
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
