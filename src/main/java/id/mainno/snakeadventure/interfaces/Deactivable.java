/*
 * Declares one no-argument deactivate method and nothing else for its implementers.
 */
package id.mainno.snakeadventure.interfaces;

public interface Deactivable {

    public void deactivate();

}
