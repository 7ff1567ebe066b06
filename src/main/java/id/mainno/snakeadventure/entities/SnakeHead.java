/*
 * Shows the snake head as a looping animation turned to face its direction. The constructor builds
 * a loop at 0.1 seconds per frame from the atlas regions named snakehead. draw advances its own
 * clock by the frame delta and shows the matching frame, while move sets position, stored
 * direction and rotation.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;

public class SnakeHead extends BaseEntity {

	/**
	 * Starts at 2, the code move turns to 90 degrees.
	 */
	public int direction = 2;

	Animation<TextureRegion> headAnimation;
	Sprite head;

	float stateTime;

	public SnakeHead(Game game) {
		super(game);

		AssetsManager assets = AssetsManager.instance(game);
		TextureAtlas snakeHeadAtlas = assets.asset().get("graphics/game/snake/snake-head.atlas", TextureAtlas.class);
		headAnimation = new Animation<TextureRegion>(0.1f, snakeHeadAtlas.findRegions("snakehead"), Animation.PlayMode.LOOP);

		head = new Sprite(headAnimation.getKeyFrame(0));
		stateTime = 0f;

	}

	@Override
	public void draw() {
		// Advances even while paused, since only update checks paused.
		stateTime += Gdx.graphics.getDeltaTime();
		TextureRegion currentFrame = headAnimation.getKeyFrame(stateTime, true);

		head.setRegion(currentFrame);
		head.draw(game.batch);

	}

	@Override
	public void update(float fixedStep) {
		if (paused)
			return;

	}

	public void move(int direction, float x, float y) {
		head.setPosition(x, y);
		this.direction = direction;

		// Codes 1 to 4 map to 180, 90, 0 and 270 degrees, as for the body's tail; any other code
		// is still stored but keeps the earlier rotation.
		switch (direction) {
		case 1:
			head.setRotation(180);
			break;
		case 2:
			head.setRotation(90);
			break;
		case 3:
			head.setRotation(0);
			break;
		case 4:
			head.setRotation(270);
			break;
		}

	}

}
