/*
 * Declares four HUD callbacks; the custom one carries an int code and an untyped Object payload.
 */
package id.mainno.snakeadventure.listeners;

public interface HUDListener {


    public void onHudDoPause();

    public void onHudDoResume();

    public void onHudDoReplay();

    public void onHudDoCustomAction(int code, Object passValue);


}
