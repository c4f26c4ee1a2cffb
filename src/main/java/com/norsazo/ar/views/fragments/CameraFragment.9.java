package com.norsazo.ar.views.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ColorUtils;
import com.norsazo.viewmodels.ColorWallViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.CollectionViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.viewmodels.fragmentviewmodel.WallTypeViewModel;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.IdeaBottomSheetDialog;

import org.opencv.core.Point;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener, IdeaBottomSheetDialog.BottomSheetListener,
        GestureDetector.OnGestureListener,
        ActionSheetDialog.OnCollectionSelectedListener, NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private static final String TAG = CameraFragment.class.getSimpleName();

    /**
     * Limit applies to each point list separately, so up to 10 start nodes and 10 end nodes.
     */
    private static int MAX_ALLOTED_MASKING_TAPES_LIMITED = 10;

    private GradientDrawable bgShape;
    public CameraCaptureSession cameraCaptureSessions;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder captureRequestBuilder;
    private RelativeLayout centreRl;
    private boolean isClearMaskingButtonPressed;
    private boolean isFromProjectJourney;
    private boolean isToggleFlag;
    private int jpegHeight;
    private int jpegWidth;
    private List<String> mAvailableWallType;
    private Handler mBackgroundHandler;
    private String mCollectTypeId;
    private MyIdeaVisualizationDetails mMyIdeaVisualizationDetails;
    private RelativeLayout mParentCameraLayout;
    private Button moreColourButton;
    private MyIdeaViewModel3 myIdeasViewModel;
    private FrameLayout previewImageFrameLayout;
    private RecyclerView.LayoutManager recyclerViewColorLayoutManager;
    private CustomImageView resultImageDisplay;
    private SharedPreferenceManager sharedPreferenceManager;
    private AutoFitTextureView textureView;
    private TextView tvColorName;
    private TextView tvRowNum;
    /**
     * -1 means no swatch is selected.
     */
    private int selectedPos = -1;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();
    public CameraCaptureSession.CaptureCallback mCaptureFrameListener;

    private ColorWallViewModel cameraViewModel;
    private CollectionViewModel multiCollectionViewModel;
    private RecyclerView recyclerViewColor;
    private ColorAdapter colorAdapter;
    private Bitmap mBitmap;
    private int remapX;
    private int remapY;

    private List<View> mMaskTapePoint1 = new ArrayList<>();
    private List<View> mMaskTapePoint2 = new ArrayList<>();


    /**
     * Default paint color components, used until a color is picked through updateDefaultColors.
     */
    private int mRValue = 213;
    private int mGValue = 179;
    private int mBValue = 143;


    private WallTypeViewModel wallTypeViewModel;
    /**
     * Static, so the selection is shared by every instance of this fragment and survives its
     * recreation.
     */
    private static String mCurrentSelectedWallType;

    private int mScreenWidth;

    private boolean mIsWallTypeFunctionalityEnabled;
    /**
     * Start times are 0 before first use, above zero while a session runs, and -1 after it stops.
     */
    private long mIsWallTypeStartTime;
    private long mIsWallTypeDefaultStartTime;
    private long mIsWallTypeSmoothStartTime;
    private long mIsWallTypeCourseStartTime;
    private long mIsWallTypeGlossyStartTime;

    /**
     * Sends each new node alternately to mMaskTapePoint1 and mMaskTapePoint2, so the two lists
     * hold the two ends of each tape line, at most MAX_ALLOTED_MASKING_TAPES_LIMITED each. A node
     * over the limit is kept out of both lists and a toast is shown.
     */
    private void toggleBetweenMaskSeedPoint1AndMaskSeedPoint2(View pView) {
        if (pView == null || mParentCameraLayout == null) {
            AppLogger.logWarning(TAG, "View is Null");
            return;
        }

        // Create a new Relative Layout parameters for the views.
        RelativeLayout.LayoutParams tapesLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Adding the views to the Relative layout.
        boolean isAboveLimit = false;
        if (!isToggleFlag) {
            if (mMaskTapePoint1.size() >= MAX_ALLOTED_MASKING_TAPES_LIMITED) {
                mParentCameraLayout.removeView(pView);
                isAboveLimit = true;
            } else {
                mMaskTapePoint1.add(pView);
                mParentCameraLayout.addView(pView, tapesLayoutParams);
            }
        } else {
            if (mMaskTapePoint2.size() >= MAX_ALLOTED_MASKING_TAPES_LIMITED) {
                mParentCameraLayout.removeView(pView);
                isAboveLimit = true;
            } else {
                mMaskTapePoint2.add(pView);
                mParentCameraLayout.addView(pView, tapesLayoutParams);
            }
        }

        if (isAboveLimit) {
            displayCustomToastMessage(getActivity(), null, "mediapainter_maskingtape_maximum_limit_msg");
        }

        // The flag flips on every call, including rejected ones, so the next node always goes to
        // the other list.
        isToggleFlag = !isToggleFlag;
    }


    private void trackMediaPainterLiveEvent() {
        AnalyticsTracker2.getInstance().trackScreen("Media painter Live", CameraFragment.class);
    }

    private void trackMediaPainterPhotoEvent() {
        AnalyticsTracker2.getInstance().trackScreen("Media painter Photo", CameraFragment.class);
    }

    private void trackMediaPainterPickerEvent() {
        AnalyticsTracker2.getInstance().trackScreen(" Media painter Picker", CameraFragment.class);
    }

    private void trackSaveMediaItem() {
        AnalyticsTracker2.getInstance().trackEvent("Media|Save", null);
    }

    /**
     * Ends the active wall type session only once. Clearing the enabled flag and resetting the
     * start time to -1 make later calls do nothing until tracking is enabled again.
     */
    private void trackVisualizationWallTypeEnd() {
        if (mIsWallTypeFunctionalityEnabled) {
            if (mIsWallTypeStartTime > 0) {
                mIsWallTypeFunctionalityEnabled = false;

                final long wallTypeEndTime = ARUtils.getCurrentTimeStamp();
                AnalyticsEvents.trackWalltypeActiveEnd(wallTypeEndTime);
                mIsWallTypeStartTime = -1;
            }
        }
    }

    private void trackVisualizedWallTypeStart() {
        if (mIsWallTypeFunctionalityEnabled) {
            final long wallTypeStartTime = ARUtils.getCurrentTimeStamp();
            AnalyticsEvents.trackWalltypeActiveStart(wallTypeStartTime);
            mIsWallTypeStartTime = wallTypeStartTime;
        }
    }

    private void trackingDifferentWallTypeStart(String walltype) {
        long startTime = 0;
        // Any wall type not listed here is tracked as "default".
        switch (walltype) {
            case "default":
            default:
                mIsWallTypeDefaultStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeDefaultStartTime = startTime;
                break;
            case "glossy":
                mIsWallTypeGlossyStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeGlossyStartTime = startTime;
                break;
            case "coarse":
                mIsWallTypeCourseStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeCourseStartTime = startTime;
                break;
            case "smooth":
                mIsWallTypeSmoothStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeSmoothStartTime = startTime;
                break;
        }

        AnalyticsEvents.trackDefaultWalltypeSession(startTime);

    }


    /**
     * Stops only one timer per call, the first running one in the order default, glossy, smooth,
     * coarse. A value above zero means running, and -1 means stopped.
     */
    private void trackingDifferentWallTypeStop(String walltype) {
        if (mIsWallTypeDefaultStartTime > 0) {
            final long stopTime = ARUtils.getCurrentTimeStamp();
            AnalyticsEvents.trackDefaultWalltypeSession(stopTime);
            mIsWallTypeDefaultStartTime = -1;
        } else if (mIsWallTypeGlossyStartTime > 0) {
            final long stopTime = ARUtils.getCurrentTimeStamp();
            AnalyticsEvents.trackGlossyWalltypeSession(stopTime);
            mIsWallTypeGlossyStartTime = -1;
        } else if (mIsWallTypeSmoothStartTime > 0) {
            final long stopTime = ARUtils.getCurrentTimeStamp();
            AnalyticsEvents.trackSmoothWalltypeSession(stopTime);
            mIsWallTypeSmoothStartTime = -1;
        } else if (mIsWallTypeCourseStartTime > 0) {
            final long stopTime = ARUtils.getCurrentTimeStamp();
            AnalyticsEvents.trackCoarseWalltypeSession(stopTime);
            mIsWallTypeCourseStartTime = -1;
        }
    }



    /**
     * An index out of range leaves the previous RGB values in place, which start as 213, 179, 143.
     */
    private void updateDefaultColors(List<Color> colorsList, int selectedPosition) {
        if (colorsList != null && !colorsList.isEmpty()
                && selectedPosition >= 0 && selectedPosition < colorsList.size()) {

            mRValue = colorsList.get(selectedPosition).getR();
            mGValue = colorsList.get(selectedPosition).getG();
            mBValue = colorsList.get(selectedPosition).getB();

            AppLogger.logError(TAG, "mRValue: " + mRValue);
            AppLogger.logError(TAG, "mGValue: " + mGValue);
            AppLogger.logError(TAG, "mBValue: " + mBValue);
        }
    }


    private void updateMaskingInfo() {
        if (cachedMaskTapeLines != null && !cachedMaskTapeLines.isEmpty()) {
            // Each cached line adds two nodes, start then end, so with the alternating toggle its
            // ends land in different point lists.
            for (LineEndPoints pLineEndPoints : cachedMaskTapeLines) {
                Point startPoint = pLineEndPoints.startPoint;
                updateMaskingModeNodePoint((int) startPoint.x, (int) startPoint.y);

                Point endPoint = pLineEndPoints.endPoint;
                updateMaskingModeNodePoint((int) endPoint.x, (int) endPoint.y);

            }

            // Replayed lines count as a fresh mask, so the clear flag is reset and both mask
            // buttons are enabled.
            isClearMaskingButtonPressed = false;
            enableOrDisableApplyMaskButton(true);
            enableOrDisableClearMaskButton(true);
            redrawMaskingImage(true);
        }
    }


    private void updateMaskingModeNodePoint(float pX, float pY) {

        // If the fragment Activity state is not null then perform the below
        // functionality
        if (getActivity() == null) {
            return;
        }

        int x = (int) (pX);
        int y = (int) (pY);


        // The remapped position is read from remapX and remapY after this call, so it must run
        // first. Adding the frame layout's left and top offsets turns it into a position in the
        // parent layout.
        remapMaskImageAndImgPoints(mBitmap, mScreenWidth, x, y, false);
        x = remapX + previewImageFrameLayout.getLeft();
        y = remapY + previewImageFrameLayout.getTop();
        ImageView snapshot = new ImageView(getActivity());


        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.mask_tape_node);
        snapshot.setBackground(drawable);
        snapshot.setId(ViewCompat.generateViewId());
        snapshot.setOnTouchListener(this);

        // Size of the node drawable
        float width = drawable.getMinimumWidth();
        // With a 40x40 drawable, a node for the point (100, 200) is placed at (80, 180).
        float height = drawable.getMinimumHeight();

        // Center the node on the point
        snapshot.setX(x - (width / 2));
        snapshot.setY(y - (height / 2));

        toggleBetweenMaskSeedPoint1AndMaskSeedPoint2(snapshot);
        resultImageDisplay.invalidate();
        // Redraws every line from both point lists, so it runs after the new node has been added
        // to one of them.
        resultImageDisplay.updateDrawLine(previewImageFrameLayout.getLeft(), previewImageFrameLayout.getTop(), mMaskTapePoint1, mMaskTapePoint2, width);
    }


    private CameraManager mCameraManager;

    /**
     * Starts the repeating preview request on the configured capture session.
     */

    private void updatePreview() {
        // Only the device is checked. captureRequestBuilder and cameraCaptureSessions must already
        // be set by createCameraPreview.
        if (null == cameraDevice) {
            AppLogger.logWarning(TAG, "updatePreview error, return");
            return;
        }
        // Continuous picture autofocus keeps refocusing while the repeating preview runs. Each
        // frame result goes to mCaptureFrameListener on the background handler.
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        try {
            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), mCaptureFrameListener, mBackgroundHandler);
        } catch (CameraAccessException e) {
            AppLogger.logWarning(TAG, "updatePreview: Cannot access the camera." + e.getMessage());
        } catch (IllegalStateException e) {
            AppLogger.logWarning(TAG, "updatePreview: Camera device closed illegal state exception." + e.getMessage());
        }

    }


    /**
     * Saved visualization arguments take precedence over the walltype parameter. A saved type that
     * is not among the available wall types falls back to "default".
     */
    private void updateState(String walltype) {
        if (getArguments() != null) {
            mMyIdeaVisualizationDetails = getArguments().getParcelable("viz_data_key");

            if (mMyIdeaVisualizationDetails != null
                    && mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType() != null
                    && mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType().getWallTypeSel() != null
                    && !mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType().getWallTypeSel().isEmpty()) {


                String defaultShaderTypeFromApi = mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType().getWallTypeSel();
                if (defaultShaderTypeFromApi == null) {
                    defaultShaderTypeFromApi = "default";
                }

                // The selection is left unchanged when no wall types are available
                if (!CollectionUtils.isNullOrEmpty(mAvailableWallType)) {
                    if (mAvailableWallType.contains(defaultShaderTypeFromApi)) {
                        mCurrentSelectedWallType = defaultShaderTypeFromApi;
                    } else {
                        mCurrentSelectedWallType = "default";
                    }
                }
            } else {
                // Arguments are present but hold no wall type selection.
                mCurrentSelectedWallType = "default";
            }
        } else {
            mCurrentSelectedWallType = walltype;
        }

        setMovableFabButtonParentIconBasedOnState(mCurrentSelectedWallType);
    }


    /**
     * Updates the recycler view color adapter with the given colors.
     */
    private void updateSwatchDisplay(List<Color> colorList,
                                     int selectedPosition) {
        if (null != colorAdapter && null != recyclerViewColor
                && null != recyclerViewColorLayoutManager && null != colorList
                && !colorList.isEmpty()) {

            // Refresh the color swatch recycler view
            colorAdapter
                    .updateAdapter(colorList, selectedPosition,mCollectTypeId);
            recyclerViewColorLayoutManager = recyclerViewColor.getLayoutManager();
            recyclerViewColor.k1(selectedPos);
            // A zero delay still runs the callback on a later pass of the main loop, after the
            // current work has finished.
            recyclerViewColor.postDelayed(() -> onSwatchDisplayUpdated(), 0L);
        }
    }

    public void createCameraPreview() {
        if (!textureView.isAvailable() || cameraDevice == null) {
            AppLogger.logWarning(TAG, "CameraDevice is null or TextureView is not available");
            return;
        }

        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer size must be set before the Surface is created, so preview frames come
            // out at the JPEG dimensions.
            texture.setDefaultBufferSize(jpegWidth, jpegHeight);
            Surface surface = new Surface(texture);
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            if (mCameraManager == null) {
                // The manager is looked up once and then reused. This needs the fragment to be
                // attached to an activity.
                mCameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            }
            captureRequestBuilder.addTarget(surface);
            captureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            captureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            // The session outputs only the preview surface. With a null handler, the state
            // callbacks run on the looper of the calling thread.
            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    //The camera is already closed
                    if (cameraDevice == null) {
                        return;
                    }

                    cameraCaptureSessions = cameraCaptureSession;
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    AppLogger.logInfo(TAG, "Configuration change");
                }
            }, null);
        } catch (CameraAccessException e) {
        }

    }

    public void getColors(List<String> itemIds, String lastColourGroupModifiedDate,
                          int selectedPosition, boolean hasPredefinedColorValues, String collectionTypeId) {

        Disposable disposable = multiCollectionViewModel.getColorsForOrder(itemIds, lastColourGroupModifiedDate)
                .m(colorList -> onColorsFetched(itemIds, lastColourGroupModifiedDate, collectionTypeId, colorList))
                .L();
        // Collected so the subscription can be disposed together with the others.
        compositeDisposable.c(disposable);
    }

    @Override
    public void getSelectedColorName(int selectedPosition, List<Color> colorlist) {
        tvColorName.setText(colorlist.get(selectedPosition).getPrimaryLabel());
        tvRowNum.setVisibility(View.GONE);

        // Entered from a project journey, the more colours button stays hidden.
        if (isFromProjectJourney) {
            moreColourButton.setVisibility(View.GONE);
        }
        // The background of centreRl must be a GradientDrawable, or this cast throws
        // ClassCastException.
        bgShape = (GradientDrawable) centreRl.getBackground();
        // Color.parseColor accepts only #RRGGBB or #AARRGGBB forms and throws
        // IllegalArgumentException otherwise. The hex is normalized before parsing for that
        // reason.
        int color = android.graphics.Color.parseColor(ColorUtils.normalizeHex(colorlist.get(selectedPosition)
                .getRgb()));

        // Set the Back ground color
        bgShape.setColor(color);
        updateDefaultColors(colorlist, selectedPosition);
    }


    public boolean isLowLightWarningMsgDisplay() {
        // Returns false when the key has never been stored.
        return sharedPreferenceManager.getBoolean("ARToolTipVisualizerDisplayVisualizer", false);
    }

    public boolean isOldLowLightWarningMsgDisplay() {
        return sharedPreferenceManager.getBoolean("AROldToolTipVisualizerDisplayVisualizer", false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each view model is scoped to this fragment, so it lives as long as the fragment does.
        myIdeasViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        cameraViewModel = ViewModelProviders.of(this).get(ColorWallViewModel.class);
        multiCollectionViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
        wallTypeViewModel = ViewModelProviders.of(this).get(WallTypeViewModel.class);
        // Runs last, after all view models are assigned.
        fetchDifferentWallTypes();
    }

}
