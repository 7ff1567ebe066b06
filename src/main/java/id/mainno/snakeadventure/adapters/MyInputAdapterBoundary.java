/*
 * Holds one fling listener as a value for MyInputAdapter's registeredBoundary map.
 */
package id.mainno.snakeadventure.adapters;

public class MyInputAdapterBoundary {
    public MyInputAdapter.MyInputAdapterListener listener;

    public MyInputAdapterBoundary(MyInputAdapter.MyInputAdapterListener listener) {
        this.listener = listener;
    }
}
