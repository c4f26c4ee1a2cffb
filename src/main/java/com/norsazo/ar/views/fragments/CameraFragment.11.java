package com.norsazo.ar.views.fragments;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.RecColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.entity.colors.Color;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.ActionSheetDialog;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for recolouring walls in the live camera feed or in a still image. It takes touches both
 * directly and through a GestureDetector. Taps on the preview pick the point to recolour, and
 * drags move the masking tape markers.
 */
public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener, IdeaBottomSheetDialog.BottomSheetListener, GestureDetector.OnGestureListener, ActionSheetDialog.OnCollectionSelectedListener,NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private static final String TAG = CameraFragment.class.getSimpleName();
    private static int mInitXPos = 0;
    private static int mInitYPos = 0;
    private static String mCurrentSelectedWallType;
    public boolean isLiveModeEnabled;
    public Runnable closeScreen;
    private Handler myHandler;
    private TextureView.SurfaceTextureListener textureListener;
    private SharedPreferenceManager sharedPreferenceManager;
    private boolean imageGalleryPreviewActivate, imagePreviewActivate;
    private boolean isMaskTapeModeEnabled;
    private boolean isClearMaskingButtonPressed;
    private boolean isLoading = false;
    private FrameLayout previewImageFrameLayout;
    private volatile RecolorImage recolorImageInstance;

    private RecyclerView recyclerViewColor;
    private CustomImageView resultImageDisplay;
    private GradientDrawable bgShape;
    private int screenTapX, screenTapY;
    private int remapX, remapY;
    private AutoFitTextureView textureView;
    private Bitmap mBitmap, imageBmp;
    private Bitmap mDisplayBitmap;
    private Bitmap mColoredBitmap;
    private Bitmap mResizeBitmap;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private List<Color> mColorListVis = new ArrayList<>();
    private int selectedPos = -1;
    private int mScreenWidth;
    private List<RecColor> mRecordColorList = new ArrayList<>();
    private int mMaskTapeCount = 0;
    private CompositeDisposable compositeDisposable =
            new CompositeDisposable();
    private List<View> mMaskTapePoint1 = new ArrayList<>(), mMaskTapePoint2 = new ArrayList<>();
    private int mRValue = 0xd5, mGValue = 0xb3, mBValue = 0x8f;
    private int mPrevRValue = 0xd5, mPrevGValue = 0xb3, mPrevBValue = 0x8f;
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();
    private GestureDetector mGestureDetector;
    private int lastAction;
    private Sensor mRotationVectorSensor;
    private SensorManager mSensorManager;
    private int jpegWidth;
    private View gestView;
    private int mScreenHeight;
    private boolean mIsWallTypeFunctionalityEnabled;
    private long mIsWallTypeDefaultStartTime, mIsWallTypeSmoothStartTime, mIsWallTypeCourseStartTime, mIsWallTypeGlossyStartTime;
    private int mPositionTapped;
    private List<String> mAvailableWallType;
    private boolean mIsImageDirty;
    private int mImageViewWidth;
    private Timer mTimer;

    /**
     * These three fields are static, so they outlive this instance and are reset here for the next
     * fragment. The closeScreen callback is removed under the same wall type condition under which
     * onResume posted it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logInfo(TAG, "Camera Fragment OnDestory");
        mInitXPos = 0;
        mInitYPos = 0;
        mIsWallTypeDefaultStartTime = -1;
        mIsWallTypeSmoothStartTime = -1;
        mIsWallTypeCourseStartTime = -1;
        mIsWallTypeGlossyStartTime = -1;
        imageGalleryPreviewActivate = false;
        imagePreviewActivate = false;
        isMaskTapeModeEnabled = false;
        mCurrentSelectedWallType = "default";
        mRecordColorList = new ArrayList<>();
        mIsImageDirty = false;

        if (bgShape != null)
            bgShape.setColor(0);
        if (myHandler != null && mIsWallTypeFunctionalityEnabled) {
            myHandler.removeCallbacks(closeScreen);
            closeScreen = null;
            myHandler = null;
        }
        closeCamera();

        // Each bitmap is recycled only if it is not already recycled, then cleared so nothing
        // below or later draws from freed memory.
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (null != imageBmp && !imageBmp.isRecycled()) {
            imageBmp.recycle();
            imageBmp = null;
        }
        if (null != mDisplayBitmap && !mDisplayBitmap.isRecycled()) {
            mDisplayBitmap.recycle();
            mDisplayBitmap = null;
        }

        if (null != mResizeBitmap && !mResizeBitmap.isRecycled()) {
            mResizeBitmap.recycle();
            mResizeBitmap = null;
        }
        if (null != mColoredBitmap && !mColoredBitmap.isRecycled()) {
            mColoredBitmap.recycle();
            mColoredBitmap = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Detaching the adapter before dropping the view stops the adapter from keeping the list
        // alive.
        if (recyclerViewColor != null) {
            recyclerViewColor.setAdapter(null);
            recyclerViewColor = null;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Everything onResume starts is undone here. This covers the background thread, the camera,
     * the one minute usage timer and the rotation sensor listener.
     */
    @Override
    public void onPause() {
        AppLogger.logWarning(TAG, "Camera Frag onPause");
        stopBackgroundThread();
        closeCamera();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mSensorManager != null && recolorImageInstance != null)
            mSensorManager.unregisterListener(recolorImageInstance);
        // Only the handler is cleared, not closeScreen, so the next onResume posts it again with a
        // fresh 4 second delay.
        if (myHandler != null && mIsWallTypeFunctionalityEnabled) {
            myHandler.removeCallbacks(closeScreen);
            myHandler = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 300) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                AppLogger.logWarning(TAG, "Camera permission denied");
            }
        }
    }

    /**
     * Returns before starting the thread or camera when the fragment is detached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getContext() == null)
            return;
        if (myHandler == null && mIsWallTypeFunctionalityEnabled) {
            myHandler = new Handler();
            myHandler.postDelayed(closeScreen, 4000L);
        }
        if (mAvailableWallType == null) {
            mAvailableWallType = new ArrayList<>();
        }
        AppLogger.logWarning(TAG, "Camera Frag OnResume");
        handleHowToVideoForVisualizer();
        handleMoreColoursVisibility();
        visualizerUsageEvent();
        // The recolour instance gets rotation updates only while the fragment is resumed, and
        // onPause unregisters it.
        if (mSensorManager != null && recolorImageInstance != null && mRotationVectorSensor != null) {
            mSensorManager.registerListener(recolorImageInstance, mRotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        startBackgroundThread();
        // The camera opens here only when the surface already exists and no still image is being
        // previewed. In every other case the work is left to textureListener.
        if (textureView.isAvailable() && !imageGalleryPreviewActivate && !imagePreviewActivate)
            openCamera();
        else {
            textureView.setSurfaceTextureListener(textureListener);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (mColorListVis != null && !mColorListVis.isEmpty() && selectedPos < mColorListVis.size()) {
            if (selectedPos > -1) {
                setPreviewColorForDebug(mColorListVis.get(selectedPos).getRgb());
            }
        }

        if (gestView.getId() == R.id.previewImageView) {
            showOrHideNoLiveModeTapHint(!isLiveModeEnabled);
            showOrHideScreenTapHint(false);
            AnalyticsEvents.trackVisualizationType(isLiveModeEnabled);
            // A tap on a still preview always counts as an edit, even with live mode off.
            mIsImageDirty = isLiveModeEnabled;
            if (imagePreviewActivate) {
                mIsImageDirty = true;
                showOrHideNoLiveModeTapHint(false);
                if (!isMaskTapeModeEnabled)
                    showMaskTapeEdgeResetFavouriteIcons();
            }
            trackVisualizedWallTypeStart();
            screenTapX = (int) e.getX();
            screenTapY = (int) e.getY();
            AppLogger.logDebug(TAG, "X - " + screenTapX + " | Y - " + screenTapY);
            if (isMaskTapeModeEnabled && mIsImageDirty) {

                mMaskTapeCount = mMaskTapeCount + 1;
                if (mMaskTapeCount < 2 && mMaskTapePoint2 != null && mMaskTapePoint2.isEmpty())
                    displayCustomToastMessage(getActivity(), null, "tooltips_mediapainter_maskingtapeend");

                // adding mask tape lines only when user lift up their finger
                if (MotionEvent.ACTION_UP == e.getAction()){
                    addMaskTapeNodes(screenTapX, screenTapY);
                }

                // we'll allow user to clear/apply masking tape
                // only of they have added points for line 1 and line 2
                if(mMaskTapePoint1 != null && !mMaskTapePoint1.isEmpty() &&
                                mMaskTapePoint2 != null && !mMaskTapePoint2.isEmpty()) {
                    isClearMaskingButtonPressed = false;
                    enableOrDisableApplyMaskButton(true);
                    enableOrDisableClearMaskButton(true);
                }
                redrawMaskingImage(false);
            }

            storeSwatchInfoAndPosition(mPositionTapped, mColorListVis);
            updateDefaultColors(mColorListVis, mPositionTapped);

            /*
              in live or preview mode, record the tapped colour
               and recolour the image
            */
            if (isLiveModeEnabled || imagePreviewActivate) {
                try {
                        AppLogger.logWarning(TAG, "Tapped Position: " + mPositionTapped);
                        // Drops earlier records whose uid matches the tapped colour, ignoring
                        // case, then appends it. This puts the most recent tap last.
                        if (mPositionTapped >= 0) {
                            if (mColorListVis != null && !mColorListVis.isEmpty() && mPositionTapped < mColorListVis.size()) {
                                if (!mRecordColorList.isEmpty()) {
                                    for (int i = 0; i < mRecordColorList.size(); i++) {
                                        if (!mColorListVis.isEmpty()) {
                                            if (mColorListVis.get(mPositionTapped).getUid().equalsIgnoreCase(mRecordColorList.get(i)
                                                    .getColorUid())) {
                                                mRecordColorList.remove(i);
                                            }
                                        }
                                    }
                                    mRecordColorList.add(new RecColor(mColorListVis.get(mPositionTapped).getUid(),
                                            mColorListVis.get(mPositionTapped).getCollectionId(),
                                            mColorListVis.get(mPositionTapped).getPrimaryLabel()));
                                } else {
                                    mRecordColorList.add(new RecColor(mColorListVis.get(mPositionTapped).getUid(),
                                            mColorListVis.get(mPositionTapped).getCollectionId(),
                                            mColorListVis.get(mPositionTapped).getPrimaryLabel()));
                                }
                            }
                        }
                } catch (ConcurrentModificationException e1) {
                    AppLogger.logWarning(TAG, "OnTouch Concurrent ModificationException");
                } catch (Exception e1) {
                    AppLogger.logWarning(TAG, "OnTouch throwable");
                }

                // Recolouring is skipped while placing mask tape, because those taps only add
                // points.
                if (!isMaskTapeModeEnabled) {
                    mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, screenTapX, screenTapY, !imageGalleryPreviewActivate);
                    // Still images get the cached tape lines. Inside this branch the live flag
                    // passed to the segmentor is always false.
                    if (imageGalleryPreviewActivate || imagePreviewActivate) {
                        recolorImageInstance.setMaskTapeLines(cachedMaskTapeLines);
                        mColoredBitmap = recolorImageInstance.recolorImageSensorSegmentor(remapX, remapY, mResizeBitmap, mRValue, mGValue, mBValue, !imageGalleryPreviewActivate && !imagePreviewActivate, mCurrentSelectedWallType);
                    } else if (isLiveModeEnabled && !imagePreviewActivate) {
                        mColoredBitmap = recolorImageInstance.recolorImageSensorSegmentor(remapX, remapY, mResizeBitmap, mRValue, mGValue, mBValue, isLiveModeEnabled, mCurrentSelectedWallType);
                    }

                    // The colour just applied is kept as the previous colour for later comparison.
                    mPrevRValue = mRValue;
                    mPrevBValue = mBValue;
                    mPrevGValue = mGValue;
                    // Scaled to the image view width for display, while the recolour itself ran on
                    // the jpegWidth sized bitmap.
                    mDisplayBitmap = remapImageAndPoints(mColoredBitmap, mImageViewWidth, screenTapX, screenTapY, !imageGalleryPreviewActivate);

                    resultImageDisplay.setImageBitmap(mDisplayBitmap);
                }
            }
            AppLogger.logDebug(TAG, "Screen Tap (X: " + screenTapX + ", Y:" + screenTapY
                    + ") Remap Tap (X: " + remapX + ", Y:" + remapY
                    + ") Screen (Width: " + mScreenWidth + ", Height : " + mScreenHeight
                    + ") Resized (Width : " + mDisplayBitmap.getWidth()
                    + ", Height: " + mDisplayBitmap.getHeight()
                    + ") RGB (" + mRValue + ", " + mGValue + ", " + mBValue + ")");

            AppLogger.logDebug(TAG, screenTapX + "::" + screenTapY);

            assignCampaignEvent("colorVisualizing");
        }

        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (compositeDisposable != null)
            compositeDisposable.e();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches are swallowed while loading, so no tap or drag reaches the image mid-update.
        if (isLoading) {
            return true;
        }
        gestView = view;
        // The detector sees every event first. Only events it reports as unhandled reach the
        // marker drag code below.
        if (mGestureDetector.onTouchEvent(event))
            return true;
        // Drags apply only to the mask tape markers, never to the preview image itself.
        if (view.getId() != R.id.previewImageView && isMaskTapeModeEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastAction = MotionEvent.ACTION_DOWN;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Subtracting half the size centres the marker on the finger. For example, a
                    // 40 px marker under rawX 200 gets x 180.
                    float x = event.getRawX() - view.getWidth() / 2f;

                    float y = event.getRawY() - view.getHeight() / 2f;

                    float bottomBoundary = previewImageFrameLayout.getBottom();

                    // The marker moves freely only while its centre stays inside the preview
                    // frame, inset by half the marker width.
                    if (x + view.getWidth() / 2f >= 0 && y >= previewImageFrameLayout.getTop() + view.getWidth() / 2f && y <= bottomBoundary - view.getWidth() / 2f) {
                        view.setX(x);
                        view.setY(y);
                    }

                    // Past the top or bottom edge the marker is clamped to that edge but still
                    // follows the finger horizontally.
                    if (!(y >= previewImageFrameLayout.getTop() - view.getWidth() / 2f)) {
                        view.setY(previewImageFrameLayout.getTop() - view.getWidth() / 2f);
                        view.setX(x);
                    }
                    if (!(y <= bottomBoundary)) {
                        view.setY(bottomBoundary - view.getWidth() / 2f);
                        view.setX(x);
                    }
                    redrawMaskingImage(false);

                    break;
                case MotionEvent.ACTION_UP:
                    if (lastAction == MotionEvent.ACTION_DOWN) {
                        redrawMaskingImage(false);
                    }
                    break;
                default:
                    // Other actions are returned unhandled so the system can process them.
                    return false;
            }
            return true;
        }
        return false;
    }

    public void recycleCurrentBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    public void setLowLightWarningMsgDisplayed(boolean isLowLight) {
        sharedPreferenceManager.setBoolean("ARToolTipVisualizerDisplayVisualizer", isLowLight);
    }

    public void setOldLowLightWarningMgsDisplayed(boolean isLowLight) {
        sharedPreferenceManager.setBoolean("AROldToolTipVisualizerDisplayVisualizer", isLowLight);
    }

    /**
     * This method is used to create and start background thread
     */
    public void startBackgroundThread() {
        // A new thread is created on every call. It must be paired with stopBackgroundThread, as
        // onResume and onPause do.
        mBackgroundThread = new HandlerThread("Camera Background");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * This method is used stop the background thread.
     */
    public void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            // quitSafely lets already queued messages finish. The join then blocks the caller
            // until the thread ends. If interrupted, the fields stay set.
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                AppLogger.logWarning(TAG, "stopBackgroundThread exception occurred");
            }
        }
    }

    /**
     * This method is used to track 1 min visualizer usage.
     */
    public void visualizerUsageEvent() {
        // One shot task after 60000 ms, one minute. It is cancelled in onPause and onDestroy, so
        // it only fires after a full minute in the foreground. Each onResume schedules a new
        // timer.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread.
                AnalyticsEvents.trackVisualizerUse();
                AnalyticsTracker.getInstance(CameraFragment.this.getContext()).trackVisualizerUsage(CameraFragment.this.getContext());
            }
        }, 60000);
    }
}
