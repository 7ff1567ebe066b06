/*
 * Draws a horizontal bar from an optional frame texture and a fill texture whose drawn width
 * follows value. The constructor stores the fill's offset inside the frame and both sizes.
 * setValue clamps into [min, max], and draw crops the fill to the fraction value / max, then draws
 * frame and fill at one position and rotation. The fill texture must be non-null.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class ProgressBar {

	public Texture frame;
	public Texture frameFilled;
	
	public TextureRegion frameFilledRegion;
	public Vector2 frameSize;
	public Vector2 frameFilledSize;
	
	public float min;
	public float max;
	public float value;
	public float rotation;
	float offsetX;
	float offsetY;
	
	public ProgressBar(Texture frame, Texture frameFilled, float min, float max) {
		this.frame = frame;
		this.frameFilled = frameFilled;
		frameFilledRegion = new TextureRegion(frameFilled);
		
		this.min = min;
		this.max = max;
		this.value = 0;
		this.rotation = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		
		if (frame != null) {
			frameRegion = new TextureRegion(frame);
			
			// Centers the fill inside the frame; the sizes are ints, so an odd difference
			// truncates, e.g. frame 210 and fill 203 give offset 3.
			offsetX = (frame.getWidth() - frameFilled.getWidth()) / 2;
			offsetY = (frame.getHeight() - frameFilled.getHeight()) / 2;
		}
		
		frameSize = frame != null ? new Vector2(frame.getWidth(), frame.getHeight()) : new Vector2();
		frameFilledSize = new Vector2(frameFilled.getWidth(), frameFilled.getHeight());
	}
	
	/** the progress value, in the range [min, max] */
	public void setValue (float value) {
		this.value = MathUtils.clamp(value, min, max);
	}
	
	public TextureRegion frameRegion;
	
	public void draw (float x, float y, SpriteBatch batch, float size) {
		if (frame != null) {
			batch.draw(frameRegion, x, y, 0, 0, frameSize.x, frameSize.y, 1, 1, rotation);
		}
		// The crop uses value / max, so min only bounds setValue; e.g. a 200-pixel fill at value
		// 25 of max 100 keeps its left 50 pixels.
		frameFilledRegion.setRegion(0, 0, (int) (frameFilled.getWidth() * (value / max)), frameFilled.getHeight());
		// Only the fill and its offset scale by size; the frame keeps its pixel size. Both rotate
		// about their bottom-left corner.
		batch.draw(frameFilledRegion, x + offsetX * size, y + offsetY * size, 0, 0, frameFilledSize.x * (value / max) * size, frameFilledSize.y * size, 1, 1, rotation);
		
		
	}
	
}
