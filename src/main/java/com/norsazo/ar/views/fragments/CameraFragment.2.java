package com.norsazo.ar.views.fragments;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARGlobals;
import com.norsazo.ar.ar_utils.ARObservables;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.ar.views.recyclerutil.CustomLinearSnapHelper;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.ActionSheetDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends BaseFragment implements
        View.OnTouchListener, ColorAdapter.ColorNameListener, IdeaBottomSheetDialog.BottomSheetListener, GestureDetector.OnGestureListener,
        ActionSheetDialog.OnCollectionSelectedListener, NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private static final String TAG = CameraFragment.class.getSimpleName();

    // Focus/exposure lock states of the capture callback
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;
    private static String mCurrentSelectedWallType;
    public CameraCaptureSession cameraCaptureSessions;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder captureRequestBuilder;
    private boolean imageGalleryPreviewActivate;
    private ImageButton imageMaskTape;
    private boolean imagePreviewActivate;
    private boolean isClearMaskingButtonPressed;
    private boolean isMaskTapeModeEnabled;
    private int jpegWidth;
    private Handler mBackgroundHandler;
    private Bitmap mBitmap;
    private Bitmap mDisplayBitmap;
    private LinearLayout mFabChildLayout;
    private RelativeLayout mFabParentLayout;
    private TextView mFabTitle;
    private int mImageViewWidth;
    private boolean mIsAllFabsVisible;
    private RelativeLayout mParentCameraLayout;
    private FrameLayout previewImageFrameLayout;

    /**
     * Volatile because it is read inside the pipeline lambdas and not only on the thread that
     * assigns it.
     */
    private volatile RecolorImage recolorImageInstance;

    private CustomImageView resultImageDisplay;

    private int screenTapX;
    private int screenTapY;

    private CustomLinearSnapHelper snapHelper;
    private SwitchUtils switchUtils;
    private int targetPosition;
    private AutoFitTextureView textureView;
    /**
     * Current step of the lock sequence. It is read and advanced only inside the capture callback
     * below.
     */
    private int mStatus = STATE_PREVIEW;
    private boolean mStartFocus = false;

    //MASK TAPE VARIABLES========================================
    private int mMaskTapeCount = 0;
    private List<View> mMaskTapePoint1 = new ArrayList<>();
    private List<View> mMaskTapePoint2 = new ArrayList<>();
    /**
     * Gates the frame pipeline in onSurfaceTextureUpdated. True means no frame is in flight.
     */
    private volatile boolean notProcessingARFrame = true;
    private final int delayTime = 4000;
    //MASK TAPE VARIABLES END"""""""""""""""""""""""""""""""""""

    private boolean mIsWallTypeFunctionalityEnabled = false;
    private long mIsWallTypeStartTime = 0l;
    private long mIsWallTypeDefaultStartTime = 0l;
    private long mIsWallTypeSmoothStartTime = 0l;
    private long mIsWallTypeCourseStartTime = 0l;
    private long mIsWallTypeGlossyStartTime = 0l;

    private TextureView.SurfaceTextureListener textureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // When a captured or gallery image is being previewed, a recreated surface
                    // only restores the last shown bitmap and does not reopen the camera.
                    if (imageGalleryPreviewActivate || imagePreviewActivate) {
                        resultImageDisplay.setImageBitmap(mDisplayBitmap);
                    } else {
                        openCamera();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    AppLogger.logError(TAG, "Surface Texture Size changed");
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    AppLogger.logError(TAG, "Surface Texture Destoryed");
                    // The camera is released together with the surface it renders into. The field
                    // is nulled so later null checks treat the device as closed.
                    if (null != cameraDevice) {
                        cameraDevice.close();
                        cameraDevice = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    AppLogger.logError(TAG, "Surface Texture updated");

                    // Only one frame is processed at a time. The flag is cleared here and set
                    // again only in the final callback, after the recolored bitmap is shown, so
                    // surface updates that arrive in between are skipped. Frames are also skipped
                    // while a still image is being previewed.
                    if (!imagePreviewActivate && notProcessingARFrame) {
                        AppLogger.logInfo("TimerResult", "processStart");
                        notProcessingARFrame = false;
                        ARGlobals.globalTimeMillisStart = SystemClock.elapsedRealtime();
                        // getBitmap returns a new bitmap holding the view's current preview
                        // content, which becomes the input of the pipeline below.
                        mBitmap = textureView.getBitmap();
                        io.reactivex.k.B(mBitmap)
                                .D(ARObservables.mComputationScheduler)
                                // 1. Remap the frame to the JPEG width
                                .C(bitmap -> remapImageAndPoints(
                                bitmap, jpegWidth, screenTapX, screenTapY, true))
                                .S(2000, TimeUnit.MILLISECONDS)
                                .H()
                                // 2. Recolor the frame for the selected wall type
                                .C(bitmap -> recolorImageInstance.recolorFrameSensorSegmentor(bitmap, mCurrentSelectedWallType))
                                .S(2000, TimeUnit.MILLISECONDS)
                                .H()
                                // 3. Remap the result to the image view width
                                .C(bitmap -> remapImageAndPoints(
                                bitmap, mImageViewWidth, screenTapX, screenTapY, true))
                                .D(AndroidSchedulers.mainThread())
                                .M(bitmap -> {
                                    AppLogger.logInfo("RecolorAR", "" + recolorImageInstance.getSavedSeedPoints().size());
                                    mDisplayBitmap = bitmap;
                                    resultImageDisplay.setImageBitmap(bitmap);
                                    notProcessingARFrame = true;
                                    printTime();
                                });
                    }
                }
            };
    /**
     * onOpened stores the device and starts the preview. An error closes the camera through
     * closeCamera.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            AppLogger.logError(TAG, "onOpened");
            cameraDevice = camera;
            createCameraPreview();
            // The fragment may already be detached when the camera finishes opening, and the
            // visualizer setup needs a context.
            if (getContext() != null) {
                initVisualizer();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            cameraDevice.close();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            AppLogger.logWarning(TAG, "Camera Filed open Error: " + error);
            closeCamera();
        }
    };
    public CameraCaptureSession.CaptureCallback mCaptureFrameListener =
            new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session,
                                               CaptureRequest request,
                                               TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    AppLogger.logError("CameraStateCheck", "Camera Frame Capture completed...");
                    AppLogger.logError("CameraStateCheck", "Mode - " + result.get(CaptureResult.CONTROL_AF_MODE));
                    AppLogger.logError("CameraStateCheck", "State -" + result.get(CaptureResult.CONTROL_AF_STATE));
                    process(result);
                }

                @Override
                public void onCaptureProgressed(CameraCaptureSession session,
                                                CaptureRequest request,
                                                CaptureResult partialResult) {
                    super.onCaptureProgressed(session, request, partialResult);
                    process(partialResult);
                }

                // Runs the AF/AE lock sequence: preview, then waiting for the focus lock, then
                // optionally the precapture metering states, and finally the picture-taken state.
                // Results are handled the same way whether partial or complete.
                private void process(CaptureResult pCaptureResult) {
                    switch (mStatus) {
                        case STATE_PREVIEW: {
                            Integer afState = pCaptureResult.get(CaptureResult.CONTROL_AF_STATE);
                            AppLogger.logError(TAG, "-----afState: " + afState);
                            // Autofocus is triggered only once, on the first result whose AF state
                            // is present and not inactive. mStartFocus stops later preview results
                            // from triggering it again, and a null state is ignored.
                            if (!mStartFocus && null != afState && afState != CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                                mStartFocus = true;
                                try {
                                    if (captureRequestBuilder != null && cameraCaptureSessions != null) {
                                        AppLogger.logWarning(TAG, "--Inside-STATE_PREVIEW--");
                                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                                CameraMetadata.CONTROL_AF_TRIGGER_START);
                                        // The state is advanced before the capture is submitted,
                                        // so results of that capture are handled as waiting for
                                        // the lock.
                                        mStatus = STATE_WAITING_LOCK;
                                        cameraCaptureSessions.capture(captureRequestBuilder.build(), mCaptureFrameListener, mBackgroundHandler);
                                    }
                                } catch (CameraAccessException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException pE) {
                                    AppLogger.logWarning(TAG, "Camera device closed illegal state exception." + pE.getMessage());
                                }
                            }
                            break;
                        }

                        case STATE_WAITING_LOCK: {
                            AppLogger.logWarning(TAG, "---STATE_WAITING_LOCK--");
                            Integer afState = pCaptureResult.get(CaptureResult.CONTROL_AF_STATE);

                            // Either locked state ends the focus scan. A not-focused lock still
                            // proceeds instead of retrying.
                            if (null != afState && (CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                                    || CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {

                                Integer aeState = pCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                                // A missing AE state counts as converged. Otherwise the precapture
                                // metering sequence runs before the lock is completed.
                                if (null == aeState || CaptureRequest.CONTROL_AE_STATE_CONVERGED == aeState) {
                                    mStatus = STATE_PICTURE_TAKEN;
                                    AppLogger.logWarning(TAG, "--Inside-STATE_PICTURE_TAKEN--");
                                    AppLogger.logWarning(TAG, "----STATE_PICTURE_TAKEN----");
                                    completeLockOperation();
                                } else {
                                    runPrecaptureSequence();
                                }
                            }
                            break;
                        }

                        case STATE_WAITING_PRECAPTURE: {
                            Integer aeState = pCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                            // Waits until AE reports it has entered precapture or needs flash.
                            // After that the sequence waits for precapture to finish.
                            if (null == aeState || CaptureRequest.CONTROL_AE_STATE_PRECAPTURE == aeState
                                    || CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED == aeState) {
                                mStatus = STATE_WAITING_NON_PRECAPTURE;
                                AppLogger.logWarning(TAG, "----STATE_WAITING_NON_PRECAPTURE----");
                            }
                            break;
                        }

                        case STATE_WAITING_NON_PRECAPTURE: {
                            Integer aeState = pCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                            // Precapture is finished once AE reports any state other than
                            // PRECAPTURE, or no state.
                            if (null == aeState || CaptureRequest.CONTROL_AE_STATE_PRECAPTURE != aeState) {
                                mStatus = STATE_PICTURE_TAKEN;
                                AppLogger.logWarning(TAG, "----STATE_PICTURE_TAKEN----");
                            }
                            break;
                        }
                    }
                }

                private void runPrecaptureSequence() {
                    try {
                        if (null != captureRequestBuilder && null != cameraCaptureSessions) {
                            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                            // Set before submitting, for the same reason as the AF trigger:
                            // results of this capture must be read as waiting for precapture.
                            mStatus = STATE_WAITING_PRECAPTURE;
                            AppLogger.logWarning(TAG, "----inside runPrecaptureSequence----");
                            cameraCaptureSessions.capture(captureRequestBuilder.build(), mCaptureFrameListener, mBackgroundHandler);
                        }
                    } catch (CameraAccessException e) {
                        AppLogger.logWarning("CameraStateCheck", "Error...");
                    } catch (IllegalStateException pE) {
                        AppLogger.logWarning("CameraStateCheck", "Error...illegalStateException");
                    }
                }

                private void completeLockOperation() {
                    try {
                        AppLogger.logError(TAG, "===============================================");
                        AppLogger.logError(TAG, "====             LOCKED........            ====");
                        AppLogger.logError(TAG, "===============================================");
                        if (null != captureRequestBuilder && null != cameraCaptureSessions) {
                            // The AF trigger is reset to idle so the repeating request does not
                            // re-send a focus start with every frame. Restarting the repeating
                            // request keeps the preview running under the lock.
                            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), mCaptureFrameListener, mBackgroundHandler);
                        }

                    } catch (CameraAccessException e) {
                        AppLogger.logWarning(TAG, "updatePreview: Cannot access the camera." + e.getMessage());
                    } catch (IllegalStateException pE) {
                        AppLogger.logWarning(TAG, "updatePreview: Camera device closed illegal state exception." + pE.getMessage());
                    }
                }
            };
    public Runnable closeScreen = new Runnable() {
        @Override
        public void run() {
            // The FAB menu is collapsed only when wall-type selection is enabled. Removing a view
            // that is not a child of the layout has no effect.
            if (mIsWallTypeFunctionalityEnabled) {
                mIsAllFabsVisible = false;
                mFabParentLayout.removeView(mFabChildLayout);
                mFabParentLayout.removeView(mFabTitle);
                getParentLocationSetTitle(getContext());
            }
        }
    };

    //MASK TAPE VIEWS PLUS LOGIC========================================================================
    private void addMaskTapeNodes(int xCoordinate, int yCoordinate) {
        //Getting parent locations of FrameLayout
        if (getActivity() != null) {
            float parentFrameLayoutStartX = previewImageFrameLayout.getLeft();
            float parentFrameLayoutStartY = previewImageFrameLayout.getTop();
            float parentFrameLayoutWidth = previewImageFrameLayout.getRight();
            float parentFrameLayoutHeight = previewImageFrameLayout.getBottom();

            float validXPoint = xCoordinate + parentFrameLayoutStartX;
            float validYPoint = yCoordinate + parentFrameLayoutStartY;
            //Checking that the tapped point lies inside the parent FrameLayout
            if ((validXPoint > parentFrameLayoutStartX && validXPoint <= parentFrameLayoutWidth) &&
                    (validYPoint > parentFrameLayoutStartY && validYPoint <= parentFrameLayoutHeight)) {

                isClearMaskingButtonPressed = false;

                ImageView imageNode = new ImageView(getActivity());
                Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.mask_tape_node);
                imageNode.setBackground(mDrawable);
                imageNode.setId(ViewCompat.generateViewId());
                imageNode.setOnTouchListener(this);
                float nodeWidth = mDrawable.getMinimumWidth();
                float nodeHeight = mDrawable.getMinimumHeight();

                // Centres the node on the tap point. A drawable 40 wide at point 500 is placed at
                // x 480.
                imageNode.setX(validXPoint - nodeWidth / 2.0F);
                imageNode.setY(validYPoint - nodeHeight / 2.0F);

                toggleBetweenMaskSeedPoint1AndMaskSeedPoint2(imageNode);
                resultImageDisplay.invalidate();
                resultImageDisplay.updateDrawLine(previewImageFrameLayout.getLeft(), previewImageFrameLayout.getTop(), mMaskTapePoint1, mMaskTapePoint2, nodeWidth);
            }
        }
    }

    private void alignCentreThroughSnap(final RecyclerView shareToolView) {
        snapHelper = new CustomLinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                // A fling moves one item away from the centred one, and a negative velocity moves
                // backward. If both axes can scroll, the vertical result overrides the horizontal
                // one.
                targetPosition = RecyclerView.NO_POSITION;
                if (layoutManager.canScrollHorizontally()) {
                    targetPosition = velocityX < 0 ? position - 1 : position + 1;
                }
                if (layoutManager.canScrollVertically()) {
                    targetPosition = velocityY < 0 ? position - 1 : position + 1;
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                // Clamps the target to the list. With 10 items, -1 becomes 0 and 10 becomes 9.
                // With no items, lastItem is -1 and the result is -1, which equals NO_POSITION.
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }
        };

        // A RecyclerView holds only one fling listener, and attaching a snap helper while one is
        // set throws IllegalStateException, so the listener is cleared first.
        shareToolView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(shareToolView);
    }

    /**
     * Leaves mask-tape mode. The nodes are removed before the image is redrawn, and then the
     * toolbar icons, swatch layout and FAB return.
     */
    private void applyMaskingTapeData() {
        isMaskTapeModeEnabled = false;
        clearMasking();
        redrawMaskingImage(true);
        showOrInvisibleFavoriteIconInToolbar(true);
        showOrInvisibleRestIconInToolbar(true);
        showOrHideSwatchDisplayLayout(true);
        showOrHideMaskTapeLayout(false);
        isClearMaskingButtonPressed = false;
        enableOrDisableApplyMaskButton(true);
        enableOrDisableClearMaskButton(true);
        imageMaskTape.setEnabled(true);
        imageMaskTape.setSelected(false);
        showOrHideMovableFAB(true);
    }

    private void assignCampaignEvent(String eventName) {
        if (((MainActivity) getActivity()) != null) {
            if (switchUtils.isCampaignEnabled()) {
                AppLogger.logInfo(TAG, "assignCampaignEvent: " + eventName);
                ((MainActivity) getActivity()).getLorroviaUtils().sendEvent(eventName);
            }
        }
    }

    private void checkAndFireCampaignEvent(String eventName) {
        if (getActivity() != null) {
            if (switchUtils.isCampaignEnabled()) {
                AppLogger.logInfo(TAG, "checkAndFireCampaignEvent: " + eventName);
                ArrayList<String> events = new ArrayList<>();
                events.add("colorVisualizing");
                events.add("saveVisualization");
                ((MainActivity) getActivity()).getLorroviaUtils().sendEvents(events);
            }
        }
    }

    /**
     * Nodes are removed from mParentCameraLayout and the lists are replaced, not cleared. The
     * empty lists are then passed with zero offsets and zero width so the image view stops drawing
     * the old lines.
     */
    private void clearMasking() {

        for (View nodePoint1 : mMaskTapePoint1) {
            mParentCameraLayout.removeView(nodePoint1);
        }

        for (View nodePoint2 : mMaskTapePoint2) {
            mParentCameraLayout.removeView(nodePoint2);
        }
        mMaskTapeCount = 0;
        mMaskTapePoint1 = new ArrayList<>();
        mMaskTapePoint2 = new ArrayList<>();

        resultImageDisplay.updateDrawLine(0, 0, mMaskTapePoint1, mMaskTapePoint2, 0.0F);
    }

    /**
     * Removes all nodes but stays in mask-tape mode, with the apply and clear buttons disabled.
     */
    private void clearMaskingTapeData() {
        clearMasking();
        redrawMaskingImage(false);
        showOrHideMaskTapeLayout(true);
        enableOrDisableApplyMaskButton(false);
        enableOrDisableClearMaskButton(false);
        imageMaskTape.setEnabled(false);
        imageMaskTape.setSelected(true);
    }

}
