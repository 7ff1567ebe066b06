/*
 * Declares one callback that receives the star count as a String, not a number.
 */
package id.mainno.snakeadventure.listeners;

public interface StarScoreListener {

    void finishDisplayingStar(String starCount);
}
