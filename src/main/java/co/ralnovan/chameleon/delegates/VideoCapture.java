/*
 * Forwards native video commands for preview, playback, recording, still capture and scrubbing to
 * the activity, its renderer and its camera, and relays completion events back through
 * VideoCaptureInterface. The static methods reach the native side through sSingleton, the most
 * recently constructed instance, so they need an instance to have been constructed first.
 * isRecording links recording and preview termination: startVideoRecording sets it, and whichever
 * termination handler sees it first clears it and reports recording completion, so each recording
 * is reported at most once.
 */
package co.ralnovan.chameleon.delegates;

import android.graphics.SurfaceTexture;
import android.util.Log;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.generated.mediaPainter.DjinniVectorI2;
import co.ralnovan.generated.mediaPainter.VideoCaptureDelegate;
import co.ralnovan.generated.mediaPainter.VideoCaptureInterface;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoCapture extends VideoCaptureDelegate {

    private static final String TAG = "++ VideoCapture";

    public static DjinniVectorI2 mCameraPreviewsize;
    /**
     * Static and volatile, so it is shared by all instances and its updates are seen across
     * threads.
     */
    private static volatile boolean isRecording = false;
    public volatile int mVideoPlayerFrameIndex;
    public static WeakReference<VideoCapture> sSingleton;
    public volatile long mFramePresentationTimeUs;
    public volatile long mVideoPlayerMovieDuration;
    public volatile boolean mMoviePlayerPaused = true;
    public volatile boolean isPreviewing = false;
    public VideoCaptureInterface mInterface;
    WeakReference<IMediaPainterActivity> mMainActivity;

    public VideoCapture(IMediaPainterActivity activity) {
        this.mMainActivity = new WeakReference<IMediaPainterActivity>(activity);;

        // The returned interface is kept in mInterface and used for every completion callback.
        mInterface = VideoCaptureInterface.Register(this);
        sSingleton = new WeakReference<VideoCapture>(this);
    }

    public void updateActivity( IMediaPainterActivity activity) {
        mMainActivity = new WeakReference<IMediaPainterActivity>(activity);
    }

    public void terminate() {
        VideoCaptureInterface.Release();
    }

    @Override
    public void startVideoPreview() {
        Crashlytics.log(Log.DEBUG, TAG, "startVideoPreview : startVideoPreview called");

        // Without camera permission only a log entry is written and no completion is sent; if
        // camera texture setup throws a RuntimeException, failure is reported with a single zero
        // id, a zero size and 0.
        if (!mMainActivity.get().getActivity().getCameraPermission()) {
            Crashlytics.log(Log.DEBUG, TAG, "startVideoPreview : No Camera permission available");
        } else {
            try {
                mMainActivity.get().getSurfaceRenderer().createCameraTextureAndInit();
            } catch (RuntimeException e) {
                ArrayList<Integer> id = new ArrayList<>();
                id.add(0);

                mInterface.startVideoPreviewCompleted(false, id, new DjinniVectorI2(0,0), 0);
            }
        }
    }

    @Override
    public void stopVideoPreview() {
        // Camera release is posted to the UI thread.
        mMainActivity.get().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.get().cameraRelease();
            }
        });
    }

    @Override
    public void startVideoPlayback(String fileName) {
        Crashlytics.log(Log.DEBUG, TAG, "startVideoPreview : startVideoPlayback called");

        try {
            // The renderer provides the texture the player draws into; if either step throws a
            // RuntimeException, playback failure is reported with a single zero id and a zero
            // size.
            SurfaceTexture surfaceTexture = mMainActivity.get().getSurfaceRenderer().createVideoPlayerTexture();
            mMainActivity.get().getActivity().startMoviePlayer(fileName, surfaceTexture);
        } catch (RuntimeException e) {
            ArrayList<Integer> id = new ArrayList<>();
            id.add(0);

            mInterface.startVideoPlaybackCompleted(false, id, new DjinniVectorI2(0,0));
        }
    }

    @Override
    public void readyForNextSingleFrame() {
        mMainActivity.get().getActivity().readyForNextSingleFrame();

        // Requests a GL frame through sSingleton's activity so the next single frame gets drawn.
        sSingleton.get().mMainActivity.get().getSurfaceView().requestRender();
    }

    @Override
    public void singleFrameMode(boolean enable) {
        mMainActivity.get().getActivity().enableSingleFrameMode(enable);
        sSingleton.get().mMainActivity.get().getSurfaceView().requestRender();
    }

    @Override
    public void stopVideoPlayback() {
        mMainActivity.get().getActivity().stopMoviePlayer();
    }

    @Override
    public void startVideoRecording(String fileName) {
        // Set before recording starts so the termination handlers know a recording completion is
        // still pending.
        isRecording = true;
        mMainActivity.get().getActivity().startVideoRecord(fileName);
    }

    @Override
    public void stopVideoRecording() {
        mMainActivity.get().getActivity().stopVideoRecord();
    }

    @Override
    public void captureStillImage(final String fileName) {
        // The capture runs on the UI thread; its result comes back through
        // captureStillImageCompletedStatic.
        mMainActivity.get().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.get().getCamera().takePhoto(fileName);
            }
        });
    }

    @Override
    public void pausePlayback() {
        Crashlytics.log(Log.DEBUG, TAG, "startVideoPreview : pausePlayback called");

        mMainActivity.get().getActivity().pauseMoviePlayer();
    }

    @Override
    public void resumePlayback() {
        Crashlytics.log(Log.DEBUG, TAG, "startVideoPreview : resumePlayback called");

        mMainActivity.get().getActivity().resumeMoviePlayer();
    }

    @Override
    public void jumpPlayback(double time, boolean pause) {
        Crashlytics.log(Log.DEBUG, TAG, "startVideoPreview : jumpPlayback called");

        mMainActivity.get().getActivity().scrubMoviePlayerToTime(time, pause);
    }

    public VideoCaptureInterface getInterface() {
        return mInterface;
    }

    public static void captureStillImageCompletedStatic(boolean didSucceed) {
        sSingleton.get().mInterface.captureStillImageCompleted(didSucceed);

        sSingleton.get().mMainActivity.get().getSurfaceView().requestRender();
    }

    /**
     * Passes the frame data on to the native side together with an empty id list.
     */
    public static void updateVideoTextureStatic(double frameTime, int frameIndex, ArrayList<Float> GLSurfaceTextureMatrixAsArray) {
        ArrayList<Integer> id = new ArrayList<>();
        sSingleton.get().mInterface.videoTexureUpdated(frameTime, frameIndex, GLSurfaceTextureMatrixAsArray, id);
    }

    public static void handlePlaybackSessionTermination(boolean didTerminateWithoutError) {
        sSingleton.get().mInterface.videoPlaybackSessionCompleted(didTerminateWithoutError);
    }

    /**
     * If the preview ends while a recording is pending, the recording is reported complete first,
     * then the preview, and the flag is cleared so the recording handler does not report it again.
     */
    public static void handlePreviewSessionTermination(boolean didTerminateWithoutError) {
        if (!isRecording) {
            Crashlytics.log(Log.DEBUG, TAG, "handlePreviewSessionTermination : Not recording so calling videoPreviewSessionCompleted");

            sSingleton.get().mInterface.videoPreviewSessionCompleted(didTerminateWithoutError);
        } else {
            Crashlytics.log(Log.DEBUG, TAG, "handlePreviewSessionTermination : Recording still active so calling videoPreviewSessionCompleted after videoRecordingSessionCompleted");

            isRecording = false;

            sSingleton.get().mInterface.videoRecordingSessionCompleted(didTerminateWithoutError);
            sSingleton.get().mInterface.videoPreviewSessionCompleted(didTerminateWithoutError);
        }
    }

    /**
     * Reports only while a recording is pending, so a recording already reported by the preview
     * handler is not reported twice.
     */
    public static void handleVideoRecordingSessionTermination(boolean didTerminateWithoutError) {
        if (isRecording) {
            isRecording = false;
            Crashlytics.log(Log.DEBUG, TAG, "handlePreviewSessionTermination : Still previewing so calling videoRecordingSessionCompleted");

            sSingleton.get().mInterface.videoRecordingSessionCompleted(didTerminateWithoutError);
        }
    }
}
