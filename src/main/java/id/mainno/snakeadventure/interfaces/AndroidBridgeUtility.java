/*
 * Declares ten platform hooks the game calls without arguments; all return void except
 * getDefaultLocale, which returns a java.util.Locale.
 */
package id.mainno.snakeadventure.interfaces;

import java.util.Locale;

public interface AndroidBridgeUtility {

    public void launchBillingFlow();

    public void setToLandscape();

    public void setToPortrait();

    public Locale getDefaultLocale();

    public void share();

    public void requestSharePermission();

    public void moreGames();

    public void promptRateReview();

    public void vibrate();

    public void getRank();
}
