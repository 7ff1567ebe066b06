/*
 * Collectable named "repair" for the listener and otherwise identical to CollectableItem, with no
 * sound or burst, so collection only flips state and notifies.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.physics.box2d.World;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;

public class CollectableRepair extends CollectableItem {

    public CollectableRepair(String id, Game game, BaseScreen screen, World world, BasePlayer player, String categoryName) {
        super(id, game, screen, world, player, categoryName);
        this.obstacleName = "repair";
    }
}
