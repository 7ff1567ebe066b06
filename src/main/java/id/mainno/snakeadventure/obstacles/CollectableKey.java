/*
 * Collectable that differs from CollectableItem only by reporting "key" to the listener; it sets
 * no sound or effect, so collection just changes state and notifies.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.physics.box2d.World;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;

public class CollectableKey extends CollectableItem {

    public CollectableKey(String id, Game game, BaseScreen screen, World world, BasePlayer player, String categoryName) {
        super(id, game, screen, world, player, categoryName);
        this.obstacleName = "key";
    }
}
