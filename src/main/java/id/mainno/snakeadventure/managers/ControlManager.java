/*
 * Fans each button event out to a list of ControlledTarget objects, calling the same-named method
 * on each in array order. One lazily built instance holds the targets; setTarget must run before
 * any forwarding method, and a later setTarget replaces the whole list. Every forwarding method
 * shares one loop-index field, so calls are expected one at a time from one thread.
 */
package id.mainno.snakeadventure.managers;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;
import id.mainno.snakeadventure.interfaces.ControlledTarget;

public class ControlManager implements BaseManager {

    private static ControlManager instance;

    public static ControlManager instance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }


    /**
     * Null until setTarget, so any forwarding call before then throws NullPointerException; an
     * empty array makes each forwarding call do nothing.
     */
    private ControlledTarget[] actuators;
    /**
     * Shared by every forwarding loop, so forwarding must not be triggered from inside a target
     * callback: the inner loop would leave it at actuators.length and the outer loop would skip
     * its remaining targets.
     */
    private int loopI = 0;


    /**
     * Private so instances come only from instance(); targets start null.
     */
    private ControlManager() {

    }


    /**
     * Stores the varargs array itself: setTarget(a, b) builds a new two-element array, while
     * passing an existing array keeps the caller's array, so later changes to it change who
     * receives events.
     */
    public void setTarget(ControlledTarget... target) {
        actuators = target;
    }


    /**
     * Example: after setTarget(a, b), a.buttonLeftPressed() runs and then b's; if a throws, b is
     * not called. Every method below follows the same pattern.
     */
    public void buttonLeftPressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonLeftPressed();
        }


    }

    /**
     * If setTarget runs between a press and its release, the new targets receive this release
     * without having seen the press.
     */
    public void buttonLeftReleased() {
        for (loopI =0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonLeftReleased();
        }
    }

    public void buttonUpPressed() {
        for (loopI = 0; loopI < actuators.length;loopI ++) {
            actuators[loopI].buttonUpPressed();
        }
        ;

    }

    public void buttonUpReleased() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonUpReleased();
        }

    }

    public void buttonRightPressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonRightPressed();
        }
        ;

    }

    public void buttonRightReleased() {
        for (loopI = 0; loopI < actuators.length;loopI++) {
            actuators[loopI].buttonRightReleased();
        }
        ;

    }

    public void buttonDownPressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonDownPressed();
        }
        ;

    }

    public void buttonDownReleased() {
        for (loopI = 0; loopI < actuators.length;loopI++) {
            actuators[loopI].buttonDownReleased();
        }
        ;

    }

    public void buttonBoxPressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonBoxPressed();
        }
        ;

    }

    public void buttonBoxReleased() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonBoxReleased();
        }


    }

    public void buttonTrianglePressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {

            actuators[loopI].buttonTrianglePressed();
        }
        ;

    }

    public void buttonTriangleReleased() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonTriangleReleased();
        }
        ;
    }

    public void buttonCirclePressed() {
        for (loopI = 0; loopI < actuators.length;loopI++) {

            actuators[loopI].buttonCirclePressed();

        }


    }

    public void buttonCircleReleased() {
        for (loopI =0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonCircleReleased();
        }
        ;
    }


    public void buttonCrossPressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonCrossPressed();
        }
        ;
    }

    public void buttonCrossReleased() {
        for (loopI =0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonCrossReleased();
        }
        ;
    }

    public void buttonL1Pressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonL1Pressed();
        }
        ;
    }

    public void buttonL1Released() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonL1Released();
        }
        ;
    }


    public void buttonL2Pressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonL2Pressed();
        }
        ;
    }

    public void buttonL2Released() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonL2Released();
        }
        ;
    }

    public void buttonR1Pressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonR1Pressed();
        }
        ;
    }

    public void buttonR1Released() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonR1Released();
        }
        ;
    }


    public void buttonR2Pressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonR2Pressed();
        }
        ;
    }

    public void buttonR2Released() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonR2Released();
        }
        ;
    }

    /**
     * Pause is forwarded like any other button; this class keeps no paused state and does not
     * filter later events.
     */
    public void buttonPausePressed() {
        for (loopI = 0; loopI < actuators.length;loopI++) {
            actuators[loopI].buttonPausePressed();
        }
    }

    public void buttonPauseReleased() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonPauseReleased();
        }
    }


    public void buttonStartPressed() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonStartPressed();
        }
    }

    public void buttonStartReleased() {
        for (loopI = 0; loopI < actuators.length; loopI++) {
            actuators[loopI].buttonStartReleased();
        }
    }


    /**
     * Game is not needed; targets arrive only through setTarget.
     */
    @Override
    public void init(Game game) {

    }

    /**
     * Clears only the static reference: the next instance() returns a fresh manager with null
     * targets, so setTarget must run again, while callers still holding the old one keep its
     * targets.
     */
    public void dispose() {
        instance = null;
    }


}
