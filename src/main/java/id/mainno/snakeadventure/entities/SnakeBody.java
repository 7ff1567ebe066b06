/*
 * One snake body segment drawn as a single sprite whose region is swapped by a code passed to
 * move. The constructor requests 16x16 frames from the body sheet for nineteen listed indices and
 * names each one. move places the sprite, clears its rotation and picks the frame; draw renders it
 * into the game batch. The isTail flag makes the next move pick a tail frame and rotation instead,
 * then clears itself, so it must be set again before every move that should show a tail.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.utilities.Utility;

public class SnakeBody extends BaseEntity {
	
	Sprite body;
	
	TextureRegion horizontal;
	TextureRegion vertical;
	TextureRegion leftTop;
	TextureRegion leftBottom;
	TextureRegion rightTop;
	TextureRegion rightBottom;
	TextureRegion tail;
	TextureRegion tailBeforeJump;
	TextureRegion tailAfterJump;
	
	TextureRegion jumpHorizontal;
	TextureRegion jumpVertical;
	TextureRegion jumpLeftTop;
	TextureRegion jumpTopLeft;
	TextureRegion jumpLeftBottom;
	TextureRegion jumpBottomLeft;
	TextureRegion jumpRightTop;
	TextureRegion jumpTopRight;
	TextureRegion jumpRightBottom;
	TextureRegion jumpBottomRight;
	
	/**
	 * Read and cleared by the next move.
	 */
	boolean isTail = false;

	public SnakeBody(Game game) {
		super(game);

		AssetsManager assets = AssetsManager.instance(game);
		Texture snakeBody = assets.asset().get("graphics/game/snake/snake-body.png", Texture.class);
	
		// The names below use array positions, not sheet indices; e.g. horizontal is position 5,
		// which was requested as sheet index 11.
		TextureRegion[] bodyParts = Utility.getFrames(snakeBody, 16, 16, new int[] { 1, 3, 5, 7, 9, 11, 13, 29, 31, 33, 35, 37, 39, 57, 59, 61, 63, 65, 67 });
		
		horizontal = bodyParts[5];
		vertical = bodyParts[6];
		
		leftTop = bodyParts[12];
		leftBottom = bodyParts[11];
		rightTop = bodyParts[17];
		rightBottom = bodyParts[18];
		
		tail = bodyParts[4];
		tailBeforeJump = bodyParts[0];
		tailAfterJump = bodyParts[1];
		
		jumpHorizontal = bodyParts[8];
		jumpVertical = bodyParts[7];
		
		jumpLeftTop = bodyParts[13];
		jumpTopLeft = bodyParts[14];
		jumpLeftBottom = bodyParts[2];
		jumpBottomLeft = bodyParts[3];
		
		jumpRightTop = bodyParts[10];
		jumpTopRight = bodyParts[9];
		jumpRightBottom = bodyParts[15];
		jumpBottomRight = bodyParts[16];
		
		// Starts on the horizontal frame so draw has a region before the first move.
		body = new Sprite(horizontal);
		
	}
	
	@Override
	public void draw() {
		body.draw(game.batch);
	
	}

	@Override
	public void update(float fixedStep) {
		if (paused)
			return;
		
	}

	/**
	 * For a tail lastDirection is read as a direction from 1 to 4; otherwise as a shape code. The
	 * two jump flags only matter for a tail.
	 */
	public void move(int lastDirection, float x, float y, boolean isBeforeJumping, boolean isAfterJumping) {
		// Reset first so a rotation from an earlier tail or the -1 and -2 cases does not carry
		// over.
		body.setRotation(0);
		body.setPosition(x, y);
		
		if (isTail) {
			if (isBeforeJumping) {
				body.setRegion(tailBeforeJump);
			} else if (isAfterJumping){
				body.setRegion(tailAfterJump);
			} else {
				body.setRegion(tail);
			}
			
			// Tail codes 1, 2, 3 and 4 turn to 180, 90, 0 and 270 degrees; any other code leaves
			// rotation at 0.
			switch (lastDirection) {
			case 1:
				body.setRotation(180);
				break;
			case 2:
				body.setRotation(90);
				break;
			case 3:
				body.setRotation(0);
				break;
			case 4:
				body.setRotation(270);
				break;
			}
			
			isTail = false;
			
			return;
		}
		
		// Codes 1 to 6 pick plain straight and corner frames, their negatives the matching jump
		// frames (-1 and -2 also turned 180 degrees), and 10 to 60 the other jump frames; any
		// other code keeps the previous region.
		switch (lastDirection) {
			case 1:
				body.setRegion(horizontal);
				break;
			case 2:
				body.setRegion(vertical);
				break;
			case 3:
				body.setRegion(leftTop);
				break;
			case 4:
				body.setRegion(leftBottom);
				break;
			case 5:
				body.setRegion(rightTop);
				break;
			case 6:
				body.setRegion(rightBottom);
				break;
			case -6:
				body.setRegion(jumpRightBottom);
				break;
			case -5:
				body.setRegion(jumpRightTop);
				break;
			case -4:
				body.setRegion(jumpLeftBottom);
				break;
			case -3:
				body.setRegion(jumpLeftTop);
				break;
			case -2:
				body.setRotation(180);
				body.setRegion(jumpVertical);
				break;
			case -1:
				body.setRotation(180);
				body.setRegion(jumpHorizontal);
				break;
			case 10:
				body.setRegion(jumpHorizontal);
				break;
			case 20:
				body.setRegion(jumpVertical);
				break;
			case 30:
				body.setRegion(jumpTopLeft);
				break;
			case 40:
				body.setRegion(jumpBottomLeft);
				break;
			case 50:
				body.setRegion(jumpTopRight);
				break;
			case 60:
				body.setRegion(jumpBottomRight);
				break;
		}
	
	}

	
}
