/*
 * Declares one callback that identifies what was clicked only by a String code.
 */
package id.mainno.snakeadventure.listeners;

public interface ButtonClickedListener {

    public void clicked(String code);

}
