package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Scene2d progress bar that also jumps to the touched position on press, drag and release.
 */
public class ProgressBarUI extends com.badlogic.gdx.scenes.scene2d.ui.ProgressBar {

	public ProgressBarUI(float min, float max, float stepSize, boolean vertical, com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle style) {
		super(min, max, stepSize, vertical, style);
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Maps touch x across the width to a value, e.g. x 50 of width 200 over range
				// 0..10 gives 2.5; min is added, and setValue clamps and steps the result.
				setValue(getMinValue() + x / getWidth() * (getMaxValue() - getMinValue()));
				// Returning true claims the touch so drag and up events reach this listener.
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				setValue(getMinValue() + x / getWidth() * (getMaxValue() - getMinValue()));
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				setValue(getMinValue() + x / getWidth() * (getMaxValue() - getMinValue()));
		    }
		});
	}

	

}
