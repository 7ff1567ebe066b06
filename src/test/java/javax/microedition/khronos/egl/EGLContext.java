package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

/**
 * Test stand-in for the device's EGL (Robolectric has none): getEGL answers every call with a
 * default and reports one config from eglChooseConfig, so libGDX's Android backend starts.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                // Sets numConfig (args[4]) to 1 so one config seems to match. The configs array is
                // left unfilled.
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                }
                Class<?> type = method.getReturnType();
                // Other calls succeed, returning true, 0, or null for objects and void.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
