/*
 * Keeps one ParticleEffectPool per effect name so callers can reuse effect instances instead of
 * creating new ones. register ignores a name that is already registered, keeping its first pool
 * and sizes. obtain returns a pooled effect for a known name and null for an unknown one. init
 * does nothing.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

import java.util.HashMap;
import java.util.Map;

public class ParticleEffectManager implements BaseManager {

    private static ParticleEffectManager instance;
    private Map<String, ParticleEffectPool> effects = new HashMap<>();

    private ParticleEffectManager(){

    }

    public static ParticleEffectManager instance(){
        if(instance == null){
            instance = new ParticleEffectManager();
        }
        return instance;
    }

    public void register(String name, ParticleEffect effect, int initialCapacity, int max){
        if(!effects.containsKey(name)){
            effects.put(name, new ParticleEffectPool(effect, initialCapacity, max));
        }
    }

    /**
     * Callers must handle null when the name was never registered.
     */
    public ParticleEffectPool.PooledEffect obtain(String namedEffect){
        if(effects.containsKey(namedEffect)){
            return effects.get(namedEffect).obtain();
        }
        return null;
    }


    @Override
    public void init(Game game) {

    }

    public void dispose() {
        instance = null;
    }
}
