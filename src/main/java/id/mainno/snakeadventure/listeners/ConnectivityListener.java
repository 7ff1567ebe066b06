/*
 * Declares paired no-argument callbacks for network becoming available and unavailable.
 */
package id.mainno.snakeadventure.listeners;

public interface ConnectivityListener {

    public void onNetworkAvailable();

    public void onNetworkNotAvailable();

}
