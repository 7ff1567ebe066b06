/*
 * Draws a bar as two sprites that share one position and rotation: a background shrunk to a
 * hundredth of its texture size, and a foreground whose width stands for the value. The
 * constructor derives ratio, background width per unit of range. setValue turns a value into
 * foreground width through it, and render draws both into the batch given at construction.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

public class ProgressBarType1 {
	
	private Sprite progressBackground;
	private Sprite progressForeground;
	private SpriteBatch batch;
	private float min;
	private float range;
	private float ratio;

	
	public ProgressBarType1(SpriteBatch batch, float x, float y, float min, float max, Texture background, Texture foreground) {
		this.batch = batch;
		progressBackground = new Sprite(background);
		progressForeground = new Sprite(foreground);

		progressBackground.setOrigin(0, 0);
		// Dividing by 100 turns e.g. a 300x40 texture into a 3x0.4 bar; the foreground starts at
		// zero width with the same height.
		progressBackground.setBounds(x, y, progressBackground.getWidth() / 100, progressBackground.getHeight() / 100);

		progressForeground.setOrigin(0, 0);
		progressForeground.setBounds(x, y, 0, progressBackground.getHeight() / 100);

		this.min = min;
		range = max - min;
		// E.g. background width 3 over range 0..10 gives 0.3, so value 5 draws a 1.5-wide
		// foreground.
		ratio = progressBackground.getWidth() / range;

	}
	
	/**
	 * Background first so the foreground lands on top of it.
	 */
	public void render() {
		progressBackground.draw(batch);
		progressForeground.draw(batch);
	}
	
	public void setValue(float value) {
		// The value less min is multiplied by ratio, and the result is clamped to the background
		// width.
		progressForeground.setBounds(progressBackground.getX(), progressBackground.getY(), MathUtils.clamp((value - min) * ratio, 0, progressBackground.getWidth()), progressBackground.getHeight());
	}
	
	public void setRotation(float rotation) {
		progressBackground.setRotation(rotation);
		progressForeground.setRotation(rotation);
	}
	
	public float getRange() {
		return range;
	}
	
	/**
	 * Both sprites move together; setValue reads its position from the background, so they must
	 * stay aligned.
	 */
	public void setPosition(float x, float y) {
		progressBackground.setPosition(x, y);
		progressForeground.setPosition(x, y);
	}
	
	public float getWidth() {
		return progressBackground.getWidth();
	}
	
	public float getHeight() {
		return progressBackground.getHeight();
	}

}
