/*
 * Collectable that reports "star" and, because it sets both an effect name and a path, plays a
 * starExplosion particle burst at its sprite centre when collected.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.physics.box2d.World;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;

public class CollectableStar extends CollectableItem {

    public CollectableStar(String id, Game game, BaseScreen screen, World world, BasePlayer player, String categoryName) {
        super(id, game, screen, world, player, categoryName);
        this.particleEffectName = "starExplosion";
        this.particleEffectPath = "particle-effects/starExplosion";
        this.obstacleName = "star";
    }
}
