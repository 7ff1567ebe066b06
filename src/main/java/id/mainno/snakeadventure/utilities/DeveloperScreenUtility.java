/*
 * A keyboard input processor that, while activated, pans and zooms a set of orthographic cameras
 * together. The constructor records each camera's starting position, and the class then keeps one
 * shared offset and one zoom value. Every handled key rebuilds each camera's position as its start
 * plus that offset and applies the zoom, so the cameras keep their spacing relative to each other.
 * When inactive, every key is left unconsumed for other processors. The public pause flag is only
 * toggled here and is read elsewhere.
 */
package id.mainno.snakeadventure.utilities;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

public class DeveloperScreenUtility implements InputProcessor {
	private boolean active = false;
	public boolean pause = false;
	private OrthographicCamera[] cameras;
	private float zoomIncrement;
	private float moveSize;
	private float zoom = 1.0f;
	private float unitScale;

	/**
	 * Offset shared by all cameras and added to each camera's recorded start, not an absolute
	 * position.
	 */
	private final Vector2 cameraPosition = new Vector2(0f,0f);
	private Vector2[] initCameraPosition;
	
	public DeveloperScreenUtility(float zoomIncrement, float moveSize, float unitScale, OrthographicCamera...cameras) {
		this.cameras = cameras;
		this.zoomIncrement = zoomIncrement;
		this.moveSize = moveSize;
		this.unitScale = unitScale;
		
		initCameraPosition = new Vector2[cameras.length];
		// Starting positions are copied so that moves and R are always measured from them rather
		// than from wherever the camera has drifted.
		for(int i = 0; i < cameras.length; i++) initCameraPosition[i] = new Vector2(cameras[i].position.x, cameras[i].position.y);
	}
	
	public void activate() {
		active = true;
	}
	
	public void deactivate() {
		active = false;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		if(!active) return false;
		boolean bPass = false;
		
		if (keycode == Keys.A) {
			// Each press moves by moveSize * unitScale, so moveSize 10 and unitScale 0.01 shift
			// the view by 0.1 world units.
			cameraPosition.x -= moveSize * unitScale;
			bPass = true;
		}
		
		if (keycode == Keys.D) {
			cameraPosition.x += moveSize * unitScale;
			bPass = true;
		}
		
		if(keycode == Keys.W) {
			cameraPosition.y += moveSize * unitScale;
			bPass = true;
		}
		
		if(keycode == Keys.S) {
			cameraPosition.y -= moveSize * unitScale;
			bPass = true;
		}

		if(keycode == Keys.P) {
			// P leaves bPass false, so the event is reported as unhandled and still reaches other
			// processors.
			pause = !pause;
		}

		if(keycode == Keys.Z) {
			zoom += zoomIncrement;
			bPass = true;
		}

		if(keycode == Keys.X) {
			// Zoom out stops at one step, so the zoom never reaches zero.
			if(zoom > zoomIncrement) zoom -= zoomIncrement;
			bPass = true;
		}

		// R resets offset and zoom to their starting values; the shared block below then reapplies
		// the same values.
		if(keycode == Keys.R) {
			zoom = 1;
			cameraPosition.x = 0;
			cameraPosition.y = 0;

			for(int i = 0; i < cameras.length; i++) {
				cameras[i].position.x = initCameraPosition[i].x;
				cameras[i].position.y = initCameraPosition[i].y;
				cameras[i].update();
				cameras[i].zoom = zoom;
			}

			bPass = true;
		}
		
		// Every handled key reaches this block, so all cameras are rewritten together from their
		// start plus the offset.
		if(bPass) {
			for(int i = 0; i < cameras.length; i++) {
				cameras[i].position.x = initCameraPosition[i].x+cameraPosition.x;
				cameras[i].position.y = initCameraPosition[i].y+cameraPosition.y;
				cameras[i].update();
				cameras[i].zoom = zoom;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
