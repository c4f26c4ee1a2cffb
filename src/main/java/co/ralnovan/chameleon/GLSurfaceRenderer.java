/*
 * Carries external video frames into the GL view. createVideoPlayerTexture makes an OES texture
 * wrapped in a SurfaceTexture that the camera preview or MediaPlayer writes into; each new frame
 * triggers onFrameAvailable, which asks the view to render. onDrawFrame then latches the frame on
 * the GL thread, passes its time, a running index and its transform to VideoCapture, and offers
 * the texture to the activity's recorder.
 */
package co.ralnovan.chameleon;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import co.ralnovan.chameleon.delegates.VideoCapture;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of MainActivity's GL view. It owns the external texture that the camera preview or the
 * movie player draws into, and hands each new frame's timestamp and transform to the engine.
 */
public class GLSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private final MainActivity activity;
    private SurfaceTexture texture;
    private int textureId;
    private int frameIndex;
    private final float[] transform = new float[16];

    public GLSurfaceRenderer(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates the camera texture and starts the camera preview into it; the camera throws a
     * RuntimeException when it cannot be opened.
     */
    public void createCameraTextureAndInit() {
        activity.startCameraPreview(createVideoPlayerTexture());
    }

    /**
     * The GLES calls need a current context, so this runs on the GL thread; each call replaces the
     * texture and id fields and restarts the frame count at 0.
     */
    public SurfaceTexture createVideoPlayerTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        texture = new SurfaceTexture(textureId);
        texture.setOnFrameAvailableListener(this);
        frameIndex = 0;
        return texture;
    }

    int getTextureId() {
        return textureId;
    }

    /**
     * May arrive on any thread; requestRender only queues a draw, which is what makes new frames
     * appear when the view renders on request.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        activity.getSurfaceView().requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing to draw until one of the create methods has made a texture.
        if (texture == null) return;
        // updateTexImage must run on the thread that owns the GL context, which is why the frame
        // is latched here and not in onFrameAvailable.
        texture.updateTexImage();
        texture.getTransformMatrix(transform);
        ArrayList<Float> matrix = new ArrayList<>();
        for (float value : transform) matrix.add(value);
        // SurfaceTexture timestamps are nanoseconds, so 2500000000 becomes 2.5 seconds; the 16
        // transform values are boxed into the list VideoCapture takes.
        VideoCapture.updateVideoTextureStatic(texture.getTimestamp() / 1e9, frameIndex++, matrix);
        activity.onVideoFrame(texture);
    }
}
