/*
 * Records video on a dedicated looper thread. startRecording starts the thread, waits until run()
 * has a handler, and then posts the config. Every later public call becomes a message that
 * EncoderHandler dispatches to a private handle* method. As a result, the EGL, renderer and
 * encoder objects are created, used and released only on that thread. mFence guards mReady and
 * mRunning, which callers check before sending messages. stopRecording drains and releases
 * everything and then quits the looper.
 */
package co.ralnovan.chameleon.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import co.ralnovan.chameleon.delegates.VideoCapture;
import co.ralnovan.chameleon.glUtil.EglCore;
import co.ralnovan.chameleon.glUtil.FullFrameRect;
import co.ralnovan.chameleon.glUtil.RectangleRenderer;
import co.ralnovan.chameleon.glUtil.WindowSurface;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public class VideoEncoderThread implements Runnable {
    private static final String TAG = "VideoEncoderThread";

    //Handler messages
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_QUIT = 5;

    //Encoder State
    private volatile EncoderHandler mHandler;
    /**
     * Monitor for wait/notify between caller and encoder thread; guards mReady and mRunning.
     */
    private Object mFence = new Object();
    private boolean mReady;
    /**
     * Set before the thread starts and cleared by run() after its loop ends, so a repeated
     * startRecording in that span returns early.
     */
    private boolean mRunning;

    //Frame Parameters
    private int frameCount = 0;
    private long lastFrameTime = 0;

    //EGL and rendering
    private EglCore mEglCore;
    private WindowSurface mInputWindowSurface;
    private int mTextureId;
    private FullFrameRect mFullScreen;

    //Encoder objects and variables
    private int mFrameNum;
    private VideoEncoder mVideoEncoder;

    //Surface Texture pool
    public Semaphore mSemaphore = new Semaphore(1);

    public void startRecording(EncoderConfig config){
        Crashlytics.log(Log.DEBUG, TAG, "startRecording : Called");

        // The check, start and wait all hold mFence, so two concurrent callers cannot both see
        // mRunning false and start two threads.
        synchronized (mFence){
            if(mRunning){
                Crashlytics.log(Log.DEBUG, TAG, "startRecording : Thread already running");
                return;
            }

            mRunning = true;
            new Thread(this, "VideoEncoderThread").start();
            // A loop rather than one wait, so a spurious wakeup cannot let the caller continue
            // before run() sets mReady.
            while(!mReady){
                try{
                    mFence.wait();

                }catch (InterruptedException ie){
                    /* not expected */
                    Log.d(TAG, "Error: Problem with fence.wait");
                }
            }
        }

        // Non-null here because run() assigns mHandler before setting mReady under the same lock.
        EncoderHandler handler = mHandler;
        Message msg = mHandler.obtainMessage(MSG_START_RECORDING, config);
        handler.sendMessage(msg);
    }

    public void stopRecording(){
        Crashlytics.log(Log.DEBUG, TAG, "stopRecording : Called");

        // STOP is queued before QUIT and the looper handles messages in order, so the encoder is
        // drained and released before the loop ends.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
        mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
    }

    public boolean isRecording(){
        synchronized (mFence){
            return mRunning;
        }
    }

    public void setTextureId(int id){
        synchronized (mFence){
            // Calls are ignored before the thread is ready or after its loop ends; the id travels
            // in arg1 and is used from the next drawn frame on.
            if(!mReady){
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
    }

    public void updateSharedContext(EGLContext sharedContext){
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
    }

    public void frameAvailable(SurfaceTexture surfaceTexture){
        EncoderHandler handler;
        synchronized (mFence){
            if(!mReady){
                return;
            }
            handler = mHandler;
        }

        // A new array for each call, because the message carries it to another thread and a reused
        // array could be overwritten while a frame is still queued.
        float[] transform = new float[16];
        surfaceTexture.getTransformMatrix(transform);
        long timestamp = surfaceTexture.getTimestamp();
        // Frames with a zero timestamp are dropped here, before any message is queued.
        if(timestamp == 0){
            Crashlytics.log(Log.DEBUG, TAG, "frameAvailable : ERROR: got SurfaceTexture with timestamp of zero");
            return;
        }

        // The 64-bit timestamp is split across arg1 (high) and arg2 (low)
        handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int)(timestamp >> 32), (int)timestamp, transform));

    }


    private void handleStartRecording(EncoderConfig config){
        Crashlytics.log(Log.DEBUG, TAG, "handleStartRecording : Started");

        mFrameNum = 0;
        prepareEncoder(config.mEglContext, config.mWidth,
                config.mHeight, config.mBitRate, config.mOutputFile);
    }

    private void handleStopRecording(){
        Crashlytics.log(Log.DEBUG, TAG, "handleStopRecording : called");

        // The final drain passes true, unlike the per-frame drains, and runs while the surface
        // still exists; the GL objects are freed next and the encoder last.
        mVideoEncoder.drainEncoder(true);
        mInputWindowSurface.releaseEglSurface();
        mFullScreen.release();
        mEglCore.release();
        mVideoEncoder.releaseEncoder();
        VideoCapture.handleVideoRecordingSessionTermination(true);
    }

    private void prepareEncoder(EGLContext sharedEglContext, int width, int height,
                                int bitrate, File outputFile){
        try{
            // The IOException is rethrown unchecked, so it propagates out of handleMessage and
            // Looper.loop on the encoder thread.
            mVideoEncoder = new VideoEncoder(width, height, bitrate, outputFile);
        }catch (IOException ioe){
            throw new RuntimeException(ioe);
        }

        mEglCore = new EglCore(sharedEglContext, 1);
        mInputWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
        // Made current before FullFrameRect is built, so any GL setup it does targets this
        // context.
        mInputWindowSurface.makeCurrent();
        mFullScreen = new FullFrameRect(new RectangleRenderer());
    }

    /**
     * Pending output is drained without ending the stream before a new frame is submitted.
     */
    private void handleFrameAvailable(float[] transform, long timestamp){
        mVideoEncoder.drainEncoder(false);
        mVideoEncoder.drainEncoder(false);
        mFullScreen.drawFrame(mTextureId, transform);
        // One permit is released after the texture has been drawn, before the presentation time is
        // set and the buffers are swapped.
        mSemaphore.release();
        mInputWindowSurface.setPresentationTime(timestamp);
        mInputWindowSurface.swapBuffers();
    }

    private void handleSetTexture(int id){
        mTextureId = id;
    }

    private void handleUpdateSharedContext(EGLContext sharedContext){
        Crashlytics.log(Log.DEBUG, TAG, "handleUpdateSharedContext : " + sharedContext);

        // The old surface, renderer and core are released first because they belong to the old
        // context; recreate then reattaches the same encoder input to the new core.
        mInputWindowSurface.releaseEglSurface();
        mFullScreen.release();
        mEglCore.release();

        mEglCore = new EglCore(sharedContext, 1);
        mInputWindowSurface.recreate(mEglCore);
        mInputWindowSurface.makeCurrent();
        mFullScreen = new FullFrameRect(new RectangleRenderer());
    }

    @Override
    public void run() {
        Crashlytics.log(Log.DEBUG, TAG, "VideoEncoderThread : Entered Encoder thread");
        // Creates this thread's queue; EncoderHandler must come after it because a Handler binds
        // to the looper of the thread that builds it.
        Looper.prepare();
        synchronized (mFence){
            mHandler = new EncoderHandler(this);
            mReady = true;
            mFence.notify();
        }
        // Blocks here handling messages until MSG_QUIT quits this looper.
        Looper.loop();

        Crashlytics.log(Log.DEBUG, TAG, "VideoEncoderThread : Exiting Encoder thread");
        synchronized (mFence){
            // Clearing all three under the lock lets a later startRecording start a fresh thread.
            mReady = false;
            mRunning = false;
            mHandler = null;
        }
    }

    public static class EncoderConfig {
        final File mOutputFile;
        final int mWidth;
        final int mHeight;
        final int mBitRate;
        final EGLContext mEglContext;

        public EncoderConfig(File file, int width, int height, int bitRate, EGLContext eglContext){
            mOutputFile = file;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mEglContext = eglContext;
        }

        @Override
        public String toString(){
            return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate +
                    " to '" + mOutputFile.toString() + "' ctxt=" + mEglContext;
        }
    }

    /**
     * Holds only a weak reference, so queued messages do not keep the VideoEncoderThread
     * reachable; messages for a collected instance are logged and dropped.
     */
    private static class EncoderHandler extends Handler{
        private WeakReference<VideoEncoderThread> mWeakEncoder;

        public EncoderHandler(VideoEncoderThread encoderThread){
            mWeakEncoder = new WeakReference<VideoEncoderThread>(encoderThread);
        }

        @Override
        public void handleMessage(Message inputMessage){
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            VideoEncoderThread encoder = mWeakEncoder.get();
            if(encoder == null){
                Crashlytics.log(Log.DEBUG, TAG, "handleMessage : encoded reference is null");
                return;
            }

            switch (what){
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig)obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    // arg2 is masked so that a negative low half does not sign-extend. For
                    // example, timestamp 0x180000000 arrives as arg1 1 and arg2 -2147483648. The
                    // mask turns arg2 into 0x80000000, and OR with 1<<32 restores 0x180000000.
                    long timestamp = (((long) inputMessage.arg1) << 32) | (((long) inputMessage.arg2) & 0xFFFFFFFFL);
                    encoder.handleFrameAvailable((float[])obj, timestamp);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.handleSetTexture(inputMessage.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdateSharedContext((EGLContext)inputMessage.obj);
                    break;
                case MSG_QUIT:
                    // This handler runs on the encoder thread, so myLooper is its looper; quitting
                    // lets run() finish.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg : " + what);
            }
        }
    }
}
