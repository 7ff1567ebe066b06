/*
 * Keeps master sound and music volumes in a lazily created singleton. Both volumes start at 0 and
 * are read through the getters, and dispose drops the instance so the next instance() call builds
 * a fresh one with volumes back at 0.
 */
package id.mainno.snakeadventure.managers;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

public class SoundMusicManager implements BaseManager{
	private static SoundMusicManager instance;
	public float masterSoundVol = 0f;
	public float masterMusicVol = 0f;
	private SoundMusicManager(){}
	
	public void init(Game game){
	}
	//singleton instance stuff
	public static SoundMusicManager instance(){
		if(instance == null) instance = new SoundMusicManager();
		return instance;
	}
	
	public float getSoundVolume(){
		return masterSoundVol;
	}
	
	public float getMusicVolume(){
		return masterMusicVol;
	}
	
	//dispose
	public void dispose(){
		instance = null;
	}
}
