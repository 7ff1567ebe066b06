/*
 * Reacts to Box2D contacts: when a contact begins between a player-category fixture and an
 * obstacle-category fixture, it shakes the camera and deals 10 damage to the player's BasePlayer.
 * The other callbacks do nothing beyond recording the last pair, and the three fields are
 * overwritten by each callback rather than kept per contact.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.interfaces.BaseManager;

public class CollisionManager implements ContactListener, BaseManager {
    private int collisionBit;
    private Fixture fixA;
    private Fixture fixB;

    @Override
    public void beginContact(Contact contact) {

        fixA = contact.getFixtureA();
        fixB = contact.getFixtureB();
        // OR-ing both categories makes the test independent of which fixture Box2D reports as A.
        collisionBit = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;


        // category bits 2 and 4 touching: the player hit an item
        if ( collisionBit == (Constants.BIT_PLAYER | Constants.BIT_OBSTACLE) ){

            MapManager.instance().shakeCamera(5,0.5f);

            // The player-category fixture's user data must be a BasePlayer, or the cast throws
            // ClassCastException.
            if (fixA.getFilterData().categoryBits == Constants.BIT_PLAYER){
                ((BasePlayer) fixA.getUserData()).addDamage(10);

            }else{
                ((BasePlayer) fixB.getUserData()).addDamage(10);
            }




        }


    }

    @Override
    public void endContact(Contact contact) {
        fixA = contact.getFixtureA();
        fixB = contact.getFixtureB();
        collisionBit = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits;
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    @Override
    public void init(Game game) {

    }
}
