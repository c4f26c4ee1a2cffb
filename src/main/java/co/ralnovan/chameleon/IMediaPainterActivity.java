/*
 * Declares what an implementing activity must supply: its GL surface and renderer, movie playback
 * control, camera access and release, single-frame mode, a camera permission check and video
 * recording.
 */
package co.ralnovan.chameleon;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

public interface IMediaPainterActivity
{
	GLSurfaceView getSurfaceView();

    void mediaPainterInitComplete();

    void startMoviePlayer(String filePath, SurfaceTexture destTexture);
    void scrubMoviePlayerToTime(double time, boolean continuous);
	void resumeMoviePlayer();
	void pauseMoviePlayer();
	void stopMoviePlayer();

    ICameraOperations getCamera();
    void cameraRelease();

    void enableSingleFrameMode(boolean enable);
    void readyForNextSingleFrame();

    boolean getCameraPermission();
    void startVideoRecord(String filePath);
    void stopVideoRecord();

    GLSurfaceRenderer getSurfaceRenderer();

    MainActivity getActivity();
}
