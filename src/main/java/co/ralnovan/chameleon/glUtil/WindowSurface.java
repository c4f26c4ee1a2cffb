package co.ralnovan.chameleon.glUtil;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over an Android Surface, such as a video encoder's input.
 */
public class WindowSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;
    private final boolean releaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Makes the surface again on a new EglCore, after the old one was released.
     */
    public void recreate(EglCore newEglCore) {
        if (surface == null) throw new RuntimeException("not yet implemented for SurfaceTexture");
        eglCore = newEglCore;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void release() {
        releaseEglSurface();
        if (releaseSurface && surface != null) surface.release();
        surface = null;
    }
}
