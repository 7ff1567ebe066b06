/*
 * Pairs each of fourteen controls with a pressed and a released method, so an implementer must
 * define all twenty-eight, leaving unused ones empty.
 */
package id.mainno.snakeadventure.interfaces;

/**
 * Receives every button press and release that ControlManager forwards, one method per button and
 * edge.
 */
public interface ControlledTarget {

    /**
     * Every method takes no arguments and returns nothing, so a target that needs to know a button
     * is held must record that itself between the pressed and released calls.
     */
    public void buttonLeftPressed();

    public void buttonLeftReleased();

    public void buttonUpPressed();

    public void buttonUpReleased();

    public void buttonDownPressed();

    public void buttonDownReleased();

    public void buttonRightPressed();

    public void buttonRightReleased();

    public void buttonTrianglePressed();

    public void buttonTriangleReleased();

    public void buttonCirclePressed();

    public void buttonCircleReleased();

    public void buttonCrossPressed();

    public void buttonCrossReleased();

    public void buttonBoxPressed();

    public void buttonBoxReleased();

    public void buttonL1Pressed();

    public void buttonL1Released();

    public void buttonL2Pressed();

    public void buttonL2Released();

    public void buttonR1Pressed();

    public void buttonR1Released();

    public void buttonR2Pressed();

    public void buttonR2Released();

    public void buttonPausePressed();

    public void buttonPauseReleased();

    public void buttonStartPressed();

    public void buttonStartReleased();


}
