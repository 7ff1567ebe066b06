/*
 * Splash and loading screen. show builds a cover-scaled background and a centred logo from
 * textures read directly from files, queues the game's graphics on the shared AssetManager, and
 * starts a logo fade whose last step sets doLoadAsset. From then on, render polls the manager,
 * smooths its progress into loadProgress and draws the bar. When the value reaches 1, it marks
 * assets loaded and switches to "homeScreen". Half a second after creation, and on resume, the
 * viewport is re-read from the window and the background is re-fitted.
 */
package id.mainno.snakeadventure.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.entities.ProgressBar;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ScreenManager;

public class SplashLoaderScreen extends BaseScreen {

	/**
	 * Set by the logo action about two seconds after show, or by reloadAssets; until then the
	 * manager is not polled.
	 */
	private boolean doLoadAsset = false;
	private AssetManager assetManager;
	/**
	 * Smoothed 0–1 value shown by the bar; it trails the manager's own progress.
	 */
	private float loadProgress = 0.0f;
	float x,y;
	private ProgressBar progressBar;
	private boolean resizeAgain = false;
	/**
	 * Together with timer, this limits the render-time re-fit to a single run on the first frame
	 * past 0.5 s.
	 */
	private boolean allowReUpdate = true;
	private float timer = 0;

	private Game game;

	private ExtendViewport viewport;
	private Stage stage;

	private Image background;

	private Texture textureCompanyIcon;
	private Texture textureGameTitle;

	public SplashLoaderScreen(Game game) {
		this.game = game;
	}

	@Override
	public void clear() {
		this.dispose();
	}

	@Override
	public void show() {
		showed = true;

		// Viewport & Camera
		viewport = new ExtendViewport(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
		viewport.update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(), true);

		Gdx.app.log("snake-snakeadventure", Gdx.graphics.getWidth() + " | " + Gdx.graphics.getHeight());

		stage = new Stage(viewport, game.batch);

		// Read from file rather than through the AssetManager, whose queue is not loaded yet;
		// dispose frees it through the Image's drawable.
		background = new Image(new Texture(Gdx.files.internal("graphics/home-background.png")));
		float backgroundNewWidth = viewport.getWorldWidth();
		float backgroundNewHeight = background.getHeight()*backgroundNewWidth/background.getWidth();
		if (backgroundNewHeight < viewport.getWorldHeight()){
			backgroundNewHeight = viewport.getWorldHeight();
			backgroundNewWidth = background.getWidth()*backgroundNewHeight/background.getHeight();
		}
		background.setWidth(backgroundNewWidth);
		background.setHeight(backgroundNewHeight);
		background.setPosition(viewport.getWorldWidth()/2f - backgroundNewWidth/2f, viewport.getWorldHeight()/2f - backgroundNewHeight/2f);
		stage.addActor(background);

		textureCompanyIcon = new Texture(Gdx.files.internal("graphics/logo.png"));
		// Linear filtering when shrinking, nearest when enlarging.
		textureCompanyIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Nearest);
		Image imageCompanyIcon = new Image(textureCompanyIcon);
		imageCompanyIcon.setPosition(viewport.getWorldWidth() / 2 - textureCompanyIcon.getWidth() / 2,
				viewport.getWorldHeight() / 2 - textureCompanyIcon.getHeight() / 2);

		// Hidden, then wait 0.5 s, fade in over 0.5 s, hold for 1 s, then enable loading: about 2
		// s after show in total.
		SequenceAction companyIconAction = new SequenceAction();
		companyIconAction.addAction(Actions.alpha(0));
		companyIconAction.addAction(Actions.delay(.5f));
		companyIconAction.addAction(Actions.fadeIn(.5f));
		companyIconAction.addAction(Actions.delay(1f));
		companyIconAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				doLoadAsset = true;
			}
		}));
		imageCompanyIcon.addAction(companyIconAction);
		stage.addActor(imageCompanyIcon);

		assetManager = AssetsManager.instance(game).asset();

		// Only queues the loads; assetManager.update in render performs them step by step.
		AssetsManager.instance(game).loadGraphics();
		resizeAgain = true;

		Texture textureFrame = new Texture(Gdx.files.internal("graphics/loading-frame.png"));
		textureFrame.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		Texture textureFrameFilled = new Texture(Gdx.files.internal("graphics/loading-frame-filled.png"));
		textureFrameFilled.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		progressBar = new ProgressBar(textureFrame, textureFrameFilled, 0, 1);

		// The bar is centred by the frame texture's width and sits 30 units above the bottom.
		x = viewport.getWorldWidth()/2f - textureFrame.getWidth()/2;
		y = 30f;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

		if (allowReUpdate){
			timer += delta;
			// Re-fits the background to the window size at this point, in case it changed after
			// show; the logo keeps its position.
			if (timer > 0.5f){
				allowReUpdate = false;
				viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
				float backgroundNewWidth = viewport.getWorldWidth();
				float backgroundNewHeight = background.getHeight()*backgroundNewWidth/background.getWidth();
				if (backgroundNewHeight < viewport.getWorldHeight()){
					backgroundNewHeight = viewport.getWorldHeight();
					backgroundNewWidth = background.getWidth()*backgroundNewHeight/background.getHeight();
				}
				background.setWidth(backgroundNewWidth);
				background.setHeight(backgroundNewHeight);
				background.setPosition(viewport.getWorldWidth()/2f - backgroundNewWidth/2f, viewport.getWorldHeight()/2f - backgroundNewHeight/2f);
			}
		}

		stage.act(delta);
		stage.draw();

		game.batch.setProjectionMatrix(viewport.getCamera().combined);

		if (doLoadAsset) {
			// update returns true once everything queued is loaded. The extra 0.1 on such frames
			// lets the value actually reach 1 instead of creeping toward it.
			if (assetManager.update()) {
				loadProgress += 0.1;
			}

			// Moves 10% of the remaining distance toward the manager's progress each frame; for
			// example, 0.5 toward 1.0 gives 0.55. Once loading is done, 0.95 becomes 1.05, then
			// 1.045, and is clamped to 1.
			loadProgress = Interpolation.linear.apply(loadProgress, assetManager.getProgress(), 0.1f);

			loadProgress = MathUtils.clamp(loadProgress, 0, 1);
			progressBar.setValue(loadProgress);

			game.batch.begin();
			progressBar.draw(x, y, game.batch, 1f);
			game.batch.end();

			if (loadProgress >= 1) {
				// The loaded flag is set before switching screens.
				AssetsManager.instance(game).isAssetsLoaded = true;
				ScreenManager.instance().setScreen("homeScreen", true);
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height, true);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		// Skips the re-fit if show has not run, since viewport and background would still be null.
		if (showed){
			viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
			float backgroundNewWidth = viewport.getWorldWidth();
			float backgroundNewHeight = background.getHeight()*backgroundNewWidth/background.getWidth();
			if (backgroundNewHeight < viewport.getWorldHeight()){
				backgroundNewHeight = viewport.getWorldHeight();
				backgroundNewWidth = background.getWidth()*backgroundNewHeight/background.getHeight();
			}
			background.setWidth(backgroundNewWidth);
			background.setHeight(backgroundNewHeight);
			background.setPosition(viewport.getWorldWidth()/2f - backgroundNewWidth/2f, viewport.getWorldHeight()/2f - backgroundNewHeight/2f);
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		// The logo, background and progress-bar textures are released here; clear() also ends up
		// here.
		textureCompanyIcon.dispose();
		((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture().dispose();
		progressBar.frame.dispose();
		progressBar.frameFilled.dispose();
	}

	/**
	 * Restarts polling from zero without waiting for the logo sequence, loading whatever is
	 * currently queued on the manager.
	 */
	public void reloadAssets() {
		loadProgress = 0;
		doLoadAsset = true;
	}

	/**
	 * The ad, reward, coin and rank callbacks do nothing on this screen.
	 */
	@Override
	public void refreshCoinHolder(){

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

	@Override
	public void setRank() {

	}

	@Override
	public void setRankConnectionFailed() {

	}
}
