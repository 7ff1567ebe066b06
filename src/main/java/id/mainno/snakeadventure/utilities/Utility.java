/*
 * Game helpers: static functions for rotation, map-relative coordinate parsing, star ratings,
 * sprite frame lookup and number or time formatting, plus one stateful method. The lazily created
 * singleton holds the current player boundary body, so each createPlayerBoundary call hands the
 * previous body back to WorldManager's static-body pool before taking or creating another.
 */
package id.mainno.snakeadventure.utilities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.managers.MapManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.models.Boundary;
import id.mainno.snakeadventure.models.Level;
import id.mainno.snakeadventure.models.PlayerBoundary;

public class Utility {
	
	public static Utility instance;
	
	private Body playerBoundaryBody;
	
	private Utility() {
		
	}
	
	public static Utility instance() {
		if (instance == null)
			instance = new Utility();
		return instance;
	}
	
	/**
	 * Position after rotation: this method returns the new position (X, Y) of a rotated point. Formula:<br />
	 * {@code <p>}x' = cos(angle) * (pointX - originX) - sin(angle) * (pointY - originY)<br/>
	 * y' = sin(angle) * (pointX - originX) + cos(angle) * (pointY - originY){@code </p>}
	 * 
	 * <b>NOTE: THIS METHOD IS EXPENSIVE, DO NOT USE IT ON RENDER AS MUCH AS YOU CAN</b>
	 */
	public static void positionAfterRotation(float originX, float originY, float pointX, float pointY, float angle, Vector2 output) {
		// The angle is in radians, and the result is the offset from the origin, which is not
		// added back: origin (0,0), point (1,0) and angle PI/2 give about (0, 1).
		output.x = (float) (Math.cos(angle) * (pointX - originX) - Math.sin(angle) * (pointY - originY));
		output.y = (float) (Math.sin(angle) * (pointX - originX) + Math.cos(angle) * (pointY - originY));
	}
	
	/**
	 * WARNING: boundary is nullable, the whole map is used then
	 * @param boundary
	 * @param manager
	 * @return
	 */
	public static PlayerBoundary parseBoundary(Boundary boundary, MapManager manager) {
		// A missing field falls back to a map edge: 0 for the minimums, and the map width or
		// height for the maximums.
		if (boundary != null)
			return new PlayerBoundary(parseMapStringNumber(boundary.getMinX(), manager, 0), parseMapStringNumber(boundary.getMinY(), manager, 0), parseMapStringNumber(boundary.getMaxX(), manager, manager.width()), parseMapStringNumber(boundary.getMaxY(), manager, manager.height()));
		else
			return new PlayerBoundary(0, 0, manager.width(), manager.height());
	}
	
	public static float parseMapStringNumber(String object, MapManager manager, float defaultValue) {
		if (object == null || object.isEmpty())
			return defaultValue;
		if (object.contains("%")) {
			// Strips '%' and uppercase letters, so "50%MW" parses as 50 and yields half the map
			// width; MW is tested before MH.
			float number = Float.parseFloat(object.replaceAll("[%A-Z]", ""));
			float zoomLevel = manager.getZoomLevel();
			
			// For VX with zoom 1, camera x 10, world width 8 and map width 2000, the left edge is
			// 10 - 4 = 6, clamped to [0, 20]; 50% adds 4, and 10 * 100 gives 1000.
			if (object.contains("MW"))
				return ((number / 100) * manager.width());
			else if (object.contains("MH"))
				return ((number / 100) * manager.height());
			else if (object.contains("VX"))
				return (MathUtils.clamp(manager.getViewport().getCamera().position.x - ((manager.getViewport().getWorldWidth() / 2) * zoomLevel), 0, manager.width() / 100f) + (((number / 100) * manager.getViewport().getWorldWidth()) * zoomLevel)) * 100 /* same as multiply 100 normalization parallax */;
			else if (object.contains("VY"))
				return (MathUtils.clamp(manager.getViewport().getCamera().position.y - ((manager.getViewport().getWorldHeight() / 2) * zoomLevel), 0, manager.height() / 100f) + (((number / 100) * manager.getViewport().getWorldHeight()) * zoomLevel)) * 100 /* same as multiply 100 normalization parallax */;
		} else {
			// Without '%', only the exact words MW and MH are recognized; any other value is
			// parsed as a plain number.
			if (object.equals("MW"))
				return 1.0f * manager.width();
			else if (object.equals("MH"))
				return 1.0f * manager.height();
		}
		return Float.parseFloat(object);
	}
	
	public Body createPlayerBoundary(float minX, float minY, float maxX, float maxY) {
		BodyDef playerBody = new BodyDef();
		playerBody.type = BodyDef.BodyType.StaticBody;
		FixtureDef fixtureDef = new FixtureDef();
		// Five points, with the first one repeated last, close the rectangle as a chain.
		float[] boundary = new float[] {
			minX, minY,
			minX, maxY,
			maxX, maxY,
			maxX, minY,
			minX, minY
		};
		ChainShape chainShape = new ChainShape();
		chainShape.createChain(boundary);
		fixtureDef.shape = chainShape;
		fixtureDef.filter.categoryBits = Constants.BIT_BOUNDARY;
		fixtureDef.filter.maskBits = Constants.BIT_PLAYER;
		if (playerBoundaryBody != null) 
			WorldManager.instance().returnStaticBody(playerBoundaryBody);
		// If the pool is empty, a new body is built from the definition; a reused body is reset to
		// static at the origin.
		playerBoundaryBody = WorldManager.instance().takeStaticBody();
		if (playerBoundaryBody == null)
			playerBoundaryBody = WorldManager.instance().getWorld().createBody(playerBody);
		else {
			playerBoundaryBody.setType(playerBody.type);
			playerBoundaryBody.setTransform(playerBody.position, 0);
		}
		playerBoundaryBody.createFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so the shape can be freed here.
		chainShape.dispose();
		return playerBoundaryBody;
	}
	
	public static int calculateStarPoint(Level level) {
		// No score gives 0 stars; otherwise a score below 35% of the maximum gives 1, 60% or more
		// gives 3, and anything else gives 2, so 50 of 100 earns 2.
		if (level.getScores() == 0)
			return 0;
		else if (((float) level.getScores() / (float) level.getMaxScores()) * 100 < 35)
			return 1;
		else if (((float) level.getScores() / (float) level.getMaxScores()) * 100 >= 60)
			return 3;
		else
			return 2;
	}
	
	public static TextureRegion[] getFrames(Texture texture, int x, int y, int[] frameNumber) {
		TextureRegion[] region = new TextureRegion[frameNumber.length];
		TextureRegion[][] regionX = TextureRegion.split(texture, x, y);
		int totalColumn = texture.getWidth() / x;
		for (int i = 0; i < frameNumber.length; i++) {
			// Frames are numbered row by row: a 128-pixel-wide texture with x = 32 has 4 columns,
			// so frame 6 is row 1, column 2.
			region[i] = regionX[(int) Math.floor(frameNumber[i] / totalColumn)][frameNumber[i] % totalColumn];
		}
		return region;
	}
	
	public static String secondsToTime(float seconds) {
		// Rounds up to whole seconds and pads minutes and seconds to two digits, so 61.2 becomes
		// "01:02".
		int time = (int) Math.ceil(seconds);
		String timeString = time / 60 + "";
		if (timeString.length() == 1)
			timeString = "0" + timeString;
		timeString += ":";
		String lastNumber = time % 60 + "";
		if (lastNumber.length() == 1)
			lastNumber = "0" + lastNumber;
		timeString += lastNumber;
		return timeString;
	}
	
	public static float correctFloat(float value) {
		// Truncates toward zero to two decimals: 1.239 gives 1.23 and -1.239 gives -1.23.
		return (int) (value * 100) / 100f;
	}
	
}
