/*
 * Base for game objects that are updated and drawn each frame. Each holds the Game for its shared
 * batch and receives controller input as a ControlledTarget. Every button press and release
 * callback is a no-op, so a subclass overrides only the buttons it reacts to.
 */
package id.mainno.snakeadventure.entities;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.ControlledTarget;

public abstract class BaseEntity implements ControlledTarget {
    public Game game;
    /**
     * Toggled by pause and resume. The base class does not read it, so each subclass decides
     * whether update honours it.
     */
    public boolean paused = false;

    public BaseEntity(Game game) {
        this.game = game;
    }

    /**
     * update advances state by the elapsed seconds. The subclasses shown draw with game.batch, so
     * draw belongs between the batch's begin and end calls.
     */
    public abstract void update(float delta);
    public abstract void draw();
    public void pause(){
        paused = true;
    }
    public void resume(){
        paused = false;
    }

    @Override
    public void buttonUpPressed() {

    }

    @Override
    public void buttonDownPressed() {

    }

    @Override
    public void buttonLeftPressed() {

    }

    @Override
    public void buttonRightPressed() {

    }

    @Override
    public void buttonTrianglePressed() {

    }

    @Override
    public void buttonCirclePressed() {

    }

    @Override
    public void buttonCrossPressed() {

    }

    @Override
    public void buttonBoxPressed() {

    }

    @Override
    public void buttonStartPressed() {

    }

    @Override
    public void buttonPausePressed() {

    }

    @Override
    public void buttonL1Pressed() {

    }

    @Override
    public void buttonR1Pressed() {

    }

    @Override
    public void buttonL2Pressed() {

    }

    @Override
    public void buttonR2Pressed() {

    }

    @Override
    public void buttonUpReleased() {

    }

    @Override
    public void buttonDownReleased() {

    }

    @Override
    public void buttonLeftReleased() {

    }

    @Override
    public void buttonRightReleased() {

    }

    @Override
    public void buttonTriangleReleased() {

    }

    @Override
    public void buttonCircleReleased() {

    }

    @Override
    public void buttonCrossReleased() {

    }

    @Override
    public void buttonBoxReleased() {

    }

    @Override
    public void buttonStartReleased() {

    }

    @Override
    public void buttonPauseReleased() {

    }

    @Override
    public void buttonL1Released() {

    }

    @Override
    public void buttonR1Released() {

    }

    @Override
    public void buttonL2Released() {

    }

    @Override
    public void buttonR2Released() {

    }
}
