package com.norsazo.ar.views.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Vibrator;
import android.util.Size;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.RecColor;
import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaVisualizationColorDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationMaskingTapeEndPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationSeedPoint;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.DialogManager;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.IdeaBottomSheetDialog;

import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener, IdeaBottomSheetDialog.BottomSheetListener,
        GestureDetector.OnGestureListener, ActionSheetDialog.OnCollectionSelectedListener, NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private static final String TAG = CameraFragment.class.getSimpleName();
    private static final int REQUEST_CAMERA_PERMISSION = 300;
    /**
     * This is the float nearest to 4/3, so it equals the result of dividing any exact 4:3 width by
     * its height.
     */
    private static final float IMAGE_CAPTURE_ASPECT_RATIO = 1.3333334f;
    /**
     * This field is static, so the selected wall type is shared by every instance and outlives a
     * single fragment.
     */
    private static String mCurrentSelectedWallType;
    public boolean isLiveModeEnabled;
    private SharedPreferenceManager sharedPreferenceManager;
    private CameraManager mCameraManager;
    private String cameraId;
    private CustomImageView resultImageDisplay;
    private ImageButton imageVideo, imageBack, imageMaskTape;
    private CameraCharacteristics mCameraCharacteristics;
    private List<Color> mColorListVis = new ArrayList<>();
    private String mCollectionId;
    private String mSelectedColorUid;
    private String mCollectTypeId;
    private int mScreenWidth;
    private Size imageDimension;
    private View imageVideoLL;
    private int selectedPos = -1;
    private int chipsPerRow;
    private boolean ShowPageLabels;
    private List<RecColor> mRecordColorList = new ArrayList<>();
    private int mImageViewWidth;
    private Bitmap mBitmap;
    private Bitmap mColoredBitmap;
    private IdeaBottomSheetDialog mCameraIdeaBottomSheetDialog;
    private VideoViewModel videoViewModel;
    private boolean imagePreviewActivate, imageGalleryPreviewActivate;
    private boolean mIsIdeaVisualizerLaunched;
    private volatile RecolorImage recolorImageInstance;
    private RecyclerView recyclerViewColor;
    private Bitmap mDisplayBitmap;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private List<String> mAvailableWallType;
    private MyIdeaVisualizationDetails mMyIdeaVisualizationDetails;
    private boolean isMaskTapeModeEnabled;
    private boolean isClearMaskingButtonPressed;
    private boolean mIsImageDirty;
    private List<View> mMaskTapePoint2 = new ArrayList<>();
    private Vibrator mVibrator;
    private Bitmap mResizeBitmap;
    /**
     * These are the lines currently being drawn.
     */
    private List<LineEndPoints> currentMaskTapeLines = new ArrayList<>();
    /**
     * These are the lines as last loaded from a saved visualization.
     */
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();
    private int jpegWidth;
    private int jpegHeight;
    private int screenTapX, screenTapY;
    private final CameraDevice.StateCallback stateCallback;

    private void onMaskTapeToolClicked(View v) {
        isMaskTapeModeEnabled = true;
        // This marks the image as edited, which makes onImageTaken show the edit icons instead of
        // the tap hints.
        mIsImageDirty = true;
        showOrHideMovableFAB(false);
        AnalyticsTracker2.getInstance().trackEvent("Marking Tape", CameraFragment.class);
        DorderiaActionReporter.reportAction("Start Tool", "Click", "Masking Tape");
        showOrHideSwatchDisplayLayout(false);
        showOrHideMaskTapeLayout(true);
        showOrInvisibleFavoriteIconInToolbar(false);
        showOrInvisibleRestIconInToolbar(false);

        updateMaskingInfo();
        // With no tape points yet, apply and clear stay disabled and the start tooltip is shown.
        if (mMaskTapePoint2 != null && mMaskTapePoint2.isEmpty()) {
            enableOrDisableApplyMaskButton(false);
            enableOrDisableClearMaskButton(false);
            displayCustomToastMessage(getActivity(), null, "tooltips_mediapainter_maskingtapestart");
        }
        // The tool button is disabled and marked selected while the mode is on, so tapping it
        // again does not re-enter the mode.
        imageMaskTape.setEnabled(false);
        imageMaskTape.setSelected(true);
    }

    private void onGalleryToolClicked(View v) {
        pickGalleryImages();
    }

    private void onCollectionLoaded(List colorIds, int startingIndex, Collection collection) {
        // The layout values are cached before getColors, which receives useRowsForPages directly.
        chipsPerRow = collection.getLayout().getChipsPerRow();
        mCollectTypeId = collection.getLayout().getCollectionTypeId();
        ShowPageLabels = collection.getLayout().getShowPageLabels();
        boolean useRowsForPages = collection.getLayout().getUseRowsForPages();
        getColors(colorIds, mCollectionId, startingIndex, useRowsForPages, mSelectedColorUid);
    }

    private void onMoreColorsClicked(View v) {
        showUpdatedMoreColorBottomSheet();
        AnalyticsEvents.trackMoreColours("Clicked");
    }

    private void onApplyMaskClicked(View v) {
        // The flag is set before the call so it already holds the right value while the masking
        // data is applied.
        isClearMaskingButtonPressed = false;
        applyMaskingTapeData();
        AnalyticsEvents.trackMaskingToggle(true);
    }

    private void onClearMaskClicked(View v) {
        // The flag is set before the call so it already holds the right value while the masking
        // data is cleared.
        isClearMaskingButtonPressed = true;
        clearMaskingTapeData();
        AnalyticsEvents.trackMaskingToggle(false);
    }

    private void onHowToVideosLoaded(List results) {
        // The videos auto-play only while the "howToVideoPlayerVisualizer" preference is still
        // false. Otherwise the toolbar icons and the tooltip are shown instead.
        if (!CollectionUtils.isEmpty(results) && !sharedPreferenceManager.getBoolean("howToVideoPlayerVisualizer", false)) {
            // The returned subscription is kept in compositeDisposable together with the
            // fragment's other subscriptions.
            compositeDisposable.c(CollectionUtils.playHowToVideos(videoViewModel, getChildFragmentManager(), "visualizer", getActivity(), sharedPreferenceManager, true));
        } else {
            showOrHideHTVideoIconInToolbar();
            showOrHideInfoIconInToolbar(true);
            displayVisualizerTooltipMessage();
        }
    }

    private void onIdeaSheetListLoaded(List results) {
        mCameraIdeaBottomSheetDialog = new IdeaBottomSheetDialog();
        // The sheet is shown through the parent fragment's manager and registered with
        // DialogManager.
        mCameraIdeaBottomSheetDialog.show(getParentFragment().getFragmentManager(), this, results);
        DialogManager.getInstance().addFragment(mCameraIdeaBottomSheetDialog);
    }

    private void onHowToVideoIconLoaded(List results) {
        // The video icon is only ever made visible here, never hidden, so an empty result leaves
        // it as it was.
        if (!CollectionUtils.isEmpty(results)) {
            imageVideo.setVisibility(View.VISIBLE);
            imageVideoLL.setVisibility(View.VISIBLE);
        }
    }

    private void onSwatchUpdated() {
        // The color shelf may not be built yet. In that case there is no vibration and no scroll.
        if (recyclerViewColor != null) {
            ARUtils.vibrate(getContext(), mVibrator);
            scrollThroughSnap(recyclerViewColor, selectedPos);
        }
    }

    private void loadDefaultColorList() {
        String imageViewPreviewPath = null;
        if (getArguments() != null) {
            mMyIdeaVisualizationDetails = getArguments().getParcelable("viz_data_key");
            // The restore path runs only when the saved visualization version is "1". Otherwise
            // the image path and color list come straight from the "ideaImage" and "colorList"
            // arguments.
            if (mMyIdeaVisualizationDetails != null && mMyIdeaVisualizationDetails.getMyIdeaVisualizationVersionDetails() != null && mMyIdeaVisualizationDetails.getMyIdeaVisualizationVersionDetails().getVersion().equalsIgnoreCase("1")) {
                cachedMaskTapeLines = new ArrayList<>();
                String wallType = "default";
                String selectedWalltype;
                if (mMyIdeaVisualizationDetails != null && mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType() != null && !mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType().getWallTypeSel().isEmpty()) {
                    selectedWalltype = mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType().getWallTypeSel();
                    if (selectedWalltype == null) {
                        selectedWalltype = wallType;
                    }
                    // A saved wall type that is not among mAvailableWallType falls back to
                    // "default". When that list is empty, mCurrentSelectedWallType keeps its
                    // earlier value.
                    if (!CollectionUtils.isEmpty(mAvailableWallType)) {
                        wallType = mAvailableWallType.contains(selectedWalltype) ? selectedWalltype : "default";
                        mCurrentSelectedWallType = wallType;
                    }
                } else {
                    selectedWalltype = wallType;
                    mCurrentSelectedWallType = selectedWalltype;
                }

                imageViewPreviewPath = mMyIdeaVisualizationDetails.getMyIdeaVisualizationOriginalImageDetails().getOriginalImagePath();

                // Null entries in the saved lists are skipped, so a list with nulls restores fewer
                // points, lines or colors.
                for (int i = 0; i < mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().size(); i++) {
                    if (mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i) != null) {
                        double startX = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getStartX();
                        double startY = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getStartY();
                        double endX = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getEndX();
                        double endY = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getEndY();
                        // Each saved line is added to both lists as separate LineEndPoints
                        // objects, so changes to currentMaskTapeLines leave cachedMaskTapeLines as
                        // loaded.
                        cachedMaskTapeLines.add(new LineEndPoints(startX, startY, endX, endY));
                        currentMaskTapeLines.add(new LineEndPoints(startX, startY, endX, endY));
                    }
                }

                List<SeedPointWithColor> seedPointsWithColorList = new ArrayList<>();
                for (int i = 0; i < mMyIdeaVisualizationDetails.getMyIdeaVisualizationSeedPointsList().size(); i++) {
                    if (mMyIdeaVisualizationDetails.getMyIdeaVisualizationSeedPointsList().get(i) != null) {
                        double x = mMyIdeaVisualizationDetails.getMyIdeaVisualizationSeedPointsList().get(i).getX();
                        double y = mMyIdeaVisualizationDetails.getMyIdeaVisualizationSeedPointsList().get(i).getY();
                        int r = mMyIdeaVisualizationDetails.getMyIdeaVisualizationSeedPointsList().get(i).getR();
                        int g = mMyIdeaVisualizationDetails.getMyIdeaVisualizationSeedPointsList().get(i).getG();
                        int b = mMyIdeaVisualizationDetails.getMyIdeaVisualizationSeedPointsList().get(i).getB();
                        seedPointsWithColorList.add(new SeedPointWithColor(x, y, r, g, b));
                    }
                }
                // Saved seed points must be set before recolorTapeSensorSegmentor runs below,
                // because that recoloring starts from them.
                recolorImageInstance.setSavedSeedPoints(seedPointsWithColorList);

                mColorListVis = new ArrayList<>();
                for (int i = 0; i < mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().size(); i++) {
                    if (mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i) != null) {
                        final Color color = new Color();
                        color.setCollectionId(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getCollectionId());
                        color.setUid(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getColorUid());
                        color.setR(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getColourR());
                        color.setG(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getColourG());
                        color.setB(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getColourB());
                        color.setPrimaryLabel(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getColourPrimaryLabel());
                        color.setSecondaryLabel(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getSecondaryLabel());
                        color.setRgb(mMyIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList().get(i).getColourRgb());
                        mColorListVis.add(color);
                    }
                }
                AppLogger.logWarning(TAG, "mColorListVis: " + mColorListVis.size());
                updateSwatchDisplay(mColorListVis, chipsPerRow);
                updateDefaultColors(mColorListVis, selectedPos);
                showOrHideNoLiveModeTapHint(false);
                showOrHideScreenTapHint(false);
                if (!isMaskTapeModeEnabled) {
                    showMaskTapeEdgeResetFavouriteIcons();
                }
            } else {
                imageViewPreviewPath = getArguments().getString("ideaImage");
                mColorListVis = getArguments().getParcelableArrayList("colorList");
            }
            mCollectionId = getArguments().getString("collectionId");
            // The selected position defaults to 0 when the argument is absent, which replaces the
            // initial -1.
            selectedPos = getArguments().getInt("selectedPosition", 0);
            if (imageViewPreviewPath != null) {
                mBitmap = BitmapFactory.decodeFile(imageViewPreviewPath);
                imagePreviewActivate = true;
                imageGalleryPreviewActivate = true;
                mIsIdeaVisualizerLaunched = true;
                jpegWidth = mBitmap.getWidth();
                jpegHeight = mBitmap.getHeight();
                // The order of these steps matters. The display bitmap is set before
                // resizeToFitLoadedImage, and the tape lines are handed over before recoloring
                // reads them. Recoloring runs on the image remapped to its own jpegWidth, and only
                // the recolored result is scaled to mScreenWidth for display.
                mDisplayBitmap = remapImageAndPoints(mBitmap, mScreenWidth, screenTapX, screenTapY, false);
                resizeToFitLoadedImage();
                recolorImageInstance.setMaskTapeLines(cachedMaskTapeLines);
                mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, screenTapX, screenTapY, false);
                mColoredBitmap = recolorImageInstance.recolorTapeSensorSegmentor(mResizeBitmap, mCurrentSelectedWallType);
                mDisplayBitmap = remapImageAndPoints(mColoredBitmap, mScreenWidth, screenTapX, screenTapY, false);
                resultImageDisplay.setImageBitmap(mDisplayBitmap);
            }
            if (mIsIdeaVisualizerLaunched && mColorListVis != null && !mColorListVis.isEmpty()) {
                for (Color color : mColorListVis) {
                    if (!mRecordColorList.isEmpty()) {
                        for (int i = 0; i < mRecordColorList.size(); i++) {
                            if (mColorListVis.isEmpty()) {
                                continue;
                            }
                            // Any earlier record with the same uid, compared case-insensitively,
                            // is removed before the color is appended, so a restored color ends up
                            // at the tail of mRecordColorList.
                            if (color.getUid().equalsIgnoreCase(mRecordColorList.get(i).getColorUid())) {
                                mRecordColorList.remove(i);
                            }
                        }
                        mRecordColorList.add(new RecColor(color.getUid(), color.getCollectionId(), color.getPrimaryLabel()));
                    } else {
                        mRecordColorList.add(new RecColor(color.getUid(), color.getCollectionId(), color.getPrimaryLabel()));
                    }
                }
            }

            // When no color list was passed or restored, the colors of the selected collection are
            // fetched instead.
            if (mColorListVis == null || mColorListVis.isEmpty()) {
                selectCollectionId();
                fetchColors();
            }
        } else {
            selectCollectionId();
            fetchColors();
        }
        // selectCollectionId runs here on every path, including after the calls above, before the
        // shelf adapter is built.
        selectCollectionId();
        initColorShelfAdapter();
    }

    private void onImageTaken(boolean isPickGalleryButtonVisible) {
        showOrHideGalleryIconInToolbar(false);
        showOrHideBackIconInToolbar(true);
        showOrHideInfoIconInToolbar(false);
        // The back button is clickable only when the gallery button is visible.
        imageBack.setClickable(isPickGalleryButtonVisible);
        // After an edit, the tap hints are hidden and the edit icons are shown. Otherwise the
        // screen tap hint returns and the edit icons are hidden.
        if (mIsImageDirty) {
            showOrHideNoLiveModeTapHint(false);
            showOrHideScreenTapHint(false);
            showMaskTapeEdgeResetFavouriteIcons();
        } else {
            if (!isLiveModeEnabled) {
                showOrHideNoLiveModeTapHint(false);
            }
            showOrHideScreenTapHint(true);
            hideMaskTapeEdgeResetFavouriteIcons();
        }
        showOrHideCrossIconInToolbar(false);
    }

    /**
     * The lint warning is suppressed because the permission check is done inside the method before
     * openCamera is called.
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        // The fragment can be detached or its activity closing when this runs. In that case
        // nothing is opened.
        if (getActivity() == null || getActivity().isFinishing()) {
            AppLogger.logWarning(TAG, "getActivity is null or finished...");
            return;
        }

        mCameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        if (mCameraManager == null) {
            return;
        }

        try {
            if (mCameraManager.getCameraIdList().length > 0) {
                // The first id the device lists is used, whichever lens that is.
                cameraId = mCameraManager.getCameraIdList()[0];

                mCameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);

                StreamConfigurationMap map = null;
                map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (map == null) {
                    AppLogger.logWarning(TAG, "Map is null");
                    return;
                }
                // Pick the first 4:3 preview size that is at most 810 px high
                Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
                if (previewSizes != null && previewSizes.length > 0) {
                    for (int i = 0; i < previewSizes.length; i++) {

                        // Only sizes at most 810 px high are considered; the first size in the
                        // device's list that also passes the ratio test wins.
                        if (previewSizes[i].getHeight() <= 810) {

                            float width = previewSizes[i].getWidth();
                            float height = previewSizes[i].getHeight();

                            // The ratio is compared with == on floats, so a size only matches when
                            // width / height rounds to exactly the same float as
                            // IMAGE_CAPTURE_ASPECT_RATIO. For example, 1024 / 768 and 800 / 600
                            // both give 1.3333334f and match; a near-4:3 size does not.
                            if (width / height == IMAGE_CAPTURE_ASPECT_RATIO) {
                                imageDimension = previewSizes[i];
                                break;
                            }
                        }
                    }
                }
                mImageViewWidth = mScreenWidth;
                // When the permission check fails, both permissions are requested and the camera
                // is not opened in this call. REQUEST_CAMERA_PERMISSION identifies the result.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CAMERA_PERMISSION);
                    return;
                }

                // This uses the size chosen by the loop above; imageDimension keeps its earlier
                // value when no listed size passes both tests.
                setTextureViewAspectRatio(imageDimension.getWidth(), imageDimension.getHeight());
                // With a null handler, Camera2 delivers stateCallback events on the calling
                // thread's looper.
                mCameraManager.openCamera(cameraId, stateCallback, null);
            }

        } catch (CameraAccessException e) {
            AppLogger.logWarning(TAG, "openCamera: Cannot access the camera.");

        } catch (NullPointerException npe) {
            AppLogger.logWarning(TAG, "Camera2API is not supported on the device.");
        }
    }
}
