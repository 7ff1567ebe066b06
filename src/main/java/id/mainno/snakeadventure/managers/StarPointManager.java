/*
 * Lazily created singleton that maps a star count to a texture region and exposes fixed star point
 * dimensions of 140 by 48; dispose clears the singleton so instance() creates a new one.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

public class StarPointManager implements BaseManager{
	
	private static StarPointManager starPointManager;
	private TextureRegion[] starImages;
	//STAR POINT
	public final int width = 140;
	public final int height = 48;
	
	private StarPointManager(){
	}
	
	public static StarPointManager instance(){
		if(starPointManager == null) starPointManager = new StarPointManager();
		return starPointManager;
	}
	
	/**
	 * Counts 1, 2 and 3 pick regions 2, 4 and 6 of starImages; any other value, including 0 or
	 * negatives, falls back to region 0.
	 */
	public TextureRegion getStar(int star){
		if(star == 1)
			return starImages[2];
		else if(star == 2)
			return starImages[4];
		else if(star == 3)
			return starImages[6];
		return starImages[0];
	}
	
	//init and dispose
	public void init(Game game){
	}
	
	public void dispose(){
		starPointManager = null;
	}
}
