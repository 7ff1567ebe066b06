package javax.microedition.khronos.egl;

/**
 * Test stand-in for the device's EGL10, holding only what libGDX's Android backend calls when it
 * starts. The device's version makes native handles in its static fields, which Robolectric cannot.
 */
public interface EGL10 extends EGL {

    /**
     * All four are null because the EGLContext proxy returns null for every object result, so any
     * display, context or surface it returns equals these.
     */
    Object EGL_DEFAULT_DISPLAY = null;
    EGLContext EGL_NO_CONTEXT = null;
    EGLDisplay EGL_NO_DISPLAY = null;
    EGLSurface EGL_NO_SURFACE = null;

    boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    EGLContext eglGetCurrentContext();

    EGLDisplay eglGetDisplay(Object nativeDisplay);

    boolean eglInitialize(EGLDisplay display, int[] majorMinor);

    boolean eglTerminate(EGLDisplay display);
}
