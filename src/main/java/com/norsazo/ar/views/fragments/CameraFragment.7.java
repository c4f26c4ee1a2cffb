package com.norsazo.ar.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARGlobals;
import com.norsazo.ar.ar_utils.ARObservables;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.MaskTapeSeedInfo;
import com.norsazo.ar.models.RecColor;
import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.ar.views.recyclerutil.CustomLinearSnapHelper;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.entity.walltype.WallType;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.fragments.colours.ColorIdeaPillarsFragment;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Point;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener, IdeaBottomSheetDialog.BottomSheetListener, GestureDetector.OnGestureListener, ActionSheetDialog.OnCollectionSelectedListener, NewIdeaBottomSheetFragment.closeButtonClickedListner {
    private static final String TAG = CameraFragment.class.getSimpleName();
    private static int INIT_CHILD_VIEW_WIDTH;
    public CameraDevice cameraDevice;
    public Runnable closeScreen;
    private AutoFitTextureView textureView;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Volatile so that a reassignment made on one thread is seen by others.
     */
    private volatile RecolorImage recolorImageInstance;
    private ImageButton imageMaskTape;
    private RecyclerView.LayoutManager recyclerViewColorLayoutManager;
    private CustomLinearSnapHelper snapHelper;
    private Handler myHandler;
    private boolean pictureTaken = false;
    private List<Color> mColorListVis = new ArrayList<Color>();
    private ColorAdapter colorAdapter;
    /**
     * The value -1 means no colour is selected yet.
     */
    private int selectedPos = -1;
    private View swatchDisplay;
    private View custARToolBar;
    //recording colors added
    private List<RecColor> mRecordColorList = new ArrayList<>();
    private int allPixelsColor;
    private float firstItemWidthColor;
    private float itemWidthColor;
    private float paddingColor;
    private int screenTapX;
    private int screenTapY;
    private int remapX;
    private int remapY;
    private CustomImageView resultImageDisplay;
    private RelativeLayout mParentCameraLayout;
    private FrameLayout previewImageFrameLayout;
    private int jpegWidth;
    private Bitmap mBitmap;
    private Bitmap mResizeBitmap;
    private Bitmap mDisplayBitmap;
    private Bitmap mColoredBitmap;
    private int mResizeWidth;
    private int mResizeHeight;
    private int mImageViewWidth;
    private GradientDrawable bgShape;
    private boolean imageGalleryPreviewActivate;
    private boolean imagePreviewActivate;
    private boolean isMaskTapeModeEnabled;
    private boolean mIsImageDirty;
    private boolean mIsIdeaVisualizerLaunched;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private List<LineEndPoints> currentMaskTapeLines = new ArrayList<>();
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();
    private List<SeedPointWithColor> cachedSeedPointWithColor = new ArrayList<>();
    private MyIdeaVisualizationDetails mMyIdeaVisualizationDetails;
    private VideoViewModel videoViewModel;
    private int mPositionTapped;
    private String mCollectionId;
    private List<WallType> mWallTypeInfo = new ArrayList<>();
    private ExtendedFloatingActionButton mParentFab;
    private LinearLayout mFabChildLayout;
    private RelativeLayout mFabParentLayout;
    private TextView mFabTitle;
    private int mFabParentX = 0;
    private int mFabParentY = 0;
    private boolean mIsAllFabsVisible;
    private boolean mIsWallTypeFunctionalityEnabled;
    /**
     * Static, so the selected wall type is shared across fragment instances.
     */
    private static String mCurrentSelectedWallType;

    /**
     * Toggles the wall type menu open or closed. Returns false only when there is no context;
     * otherwise the click is consumed.
     */
    private boolean performClicksOnMovableFAB(View v, Context context) {
        if (context == null)
            return false;

        // The FAB can be dragged, so its position is read again on every click before the menu is
        // placed.
        mFabParentX = (int) v.getX();
        mFabParentY = (int) v.getY();

        if (!mIsAllFabsVisible) {
            mIsAllFabsVisible = true;
            if (mFabChildLayout != null && mFabTitle != null && mFabParentLayout != null) {
                mFabTitle.setVisibility(View.GONE);
                mFabChildLayout.setVisibility(View.VISIBLE);
                // The child layout is removed and re-added below so it picks up layout params
                // built from the FAB's current position.
                mFabParentLayout.removeView(mFabChildLayout);

                AppLogger.logWarning(TAG, "----mFabChildLayout:Size->" + mFabChildLayout.getWidth());

                for (int i = 0; i < mFabChildLayout.getChildCount(); i++) {
                    View view = mFabChildLayout.getChildAt(i);
                    // Only children with a tagged fabChild view are passed on. The tag is cast to
                    // String, so other tag types would throw.
                    if (view != null && view.findViewById(R.id.fabChild) != null && view.findViewById(R.id.fabChild).getTag() != null) {
                        String tag = (String) view.findViewById(R.id.fabChild).getTag();
                        handleChildFAB(tag, view);
                    }
                }

                RelativeLayout.LayoutParams parentlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Shifts the child menu left of the parent FAB by 85% of the child layout width,
                // less 60% of the FAB width. For example, x 900, child width 400 and FAB width 150
                // give 900 - (340 - 90) = 650.
                parentlayoutParams.leftMargin = mFabParentX - ((int) (INIT_CHILD_VIEW_WIDTH * .85) - ((int) (mParentFab.getWidth() * .6)));
                // Raises the menu 8 px so it sits against the parent FAB's top edge.
                parentlayoutParams.topMargin = mFabParentY - 8;

                if (this.myHandler != null) {
                    // Removing the callback first keeps repeated opens from stacking timers, so
                    // the menu closes 4 seconds after the latest open.
                    this.myHandler.removeCallbacks(closeScreen);
                    this.myHandler.postDelayed(closeScreen, 4000);
                }

                parentlayoutParams.addRule(RelativeLayout.BELOW, mParentFab.getId());
                parentlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mParentFab.getId());
                mFabParentLayout.addView(mFabChildLayout, parentlayoutParams);

                AppLogger.logWarning(TAG, "Text----ViewLeng:" + mFabChildLayout.getWidth());
            }
        } else {
            mIsAllFabsVisible = false;
            if (mFabChildLayout != null && mFabTitle != null && mFabParentLayout != null) {
                mFabTitle.setVisibility(View.VISIBLE);
                mFabChildLayout.setVisibility(View.GONE);
                mFabParentLayout.removeView(mFabTitle);

                getParentLocationSetTitle(getContext());
            }
        }
        return true;
    }

    /**
     * Opens the document picker to choose an image and closes the camera
     **/
    private void pickGalleryImages() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 1 identifies this picker's result.
        startActivityForResult(intent, 1);

        // The camera is closed after the picker launches, because a picked image replaces the live
        // preview.
        if (cameraDevice != null)
            cameraDevice.close();
    }

    /**
     * To play how to use videos.
     */
    private void playHowToVideos() {
        final Disposable disposable =
                videoViewModel
                        .getVideos("visualizer")
                        .m(this::showHowToVideos)
                        .L();
        compositeDisposable.c(disposable);
    }

    /**
     * Clears the recorded colours and the mask tape mode, then navigates back.
     */
    private void popStack() {
        isMaskTapeModeEnabled = false;
        imageMaskTape.setSelected(isMaskTapeModeEnabled);
        mColorListVis.clear();
        mRecordColorList.clear();
        // Reset to the first position before the empty list is stored.
        selectedPos = 0;
        mIsImageDirty = false;
        // Colour 0 is fully transparent, which clears the swatch background.
        if (null != bgShape) bgShape.setColor(0);
        storeEmptyList(selectedPos, mColorListVis);
        if ((MainActivity) getActivity() != null) ((MainActivity) getActivity()).onBackPressed();
    }

    /**
     * Logs the rate derived from the time elapsed since the global start time.
     */
    private void printTime() {
        long startMemory = SystemClock.elapsedRealtime() - ARGlobals.globalTimeMillisStart;
        // Integer rate per second, so 40 ms elapsed gives 25.
        AppLogger.logDebug(TAG, "Difference - " + (Long.toString(1000 / startMemory)));
        ARObservables.currentARDebugParams.setTimeTakenPerFrame("" + (1000 / startMemory));
    }

    /**
     * Method to redraw the masking tape image.
     */

    private void redrawMaskingImage(boolean onlyPortion) {
        if (onlyPortion) {
            // Snapshots the lines before remapMaskLines clears and rebuilds currentMaskTapeLines.
            cachedMaskTapeLines.clear();
            cachedMaskTapeLines.addAll(currentMaskTapeLines);
        }
        resultImageDisplay.invalidate();
        remapMaskLines();

        // Outside mask tape mode the freshly remapped lines are dropped, and the cached set is the
        // one that gets recoloured.
        if (!isMaskTapeModeEnabled) {
            currentMaskTapeLines.clear();
            currentMaskTapeLines.addAll(cachedMaskTapeLines);
        }

        mDisplayBitmap = remapImageAndPoints(mBitmap,
                mImageViewWidth,
                0,
                0,
                !imageGalleryPreviewActivate);

        // The lines must be set before recolouring so the recolour pass uses them.
        recolorImageInstance.setMaskTapeLines(currentMaskTapeLines);

        // Recolouring runs on a copy scaled to jpegWidth. The result is then scaled back to the
        // view width for display, and that last call leaves remapX and remapY in view-width scale.
        mResizeBitmap = remapImageAndPoints(mBitmap,
                jpegWidth,
                screenTapX,
                screenTapY,
                !imageGalleryPreviewActivate);

        mColoredBitmap = recolorImageInstance.recolorTapeSensorSegmentor(mResizeBitmap, mCurrentSelectedWallType);

        mDisplayBitmap = remapImageAndPoints(mColoredBitmap,
                mImageViewWidth,
                screenTapX,
                screenTapY,
                !imageGalleryPreviewActivate);

        resultImageDisplay.setImageBitmap(mDisplayBitmap);
        resultImageDisplay.invalidate();
        AnalyticsEvents.trackWalltypeActive(mCurrentSelectedWallType);
    }

    /**
     * To refresh the Fragment view
     */
    private void refreshFragment(Fragment currentFragment) {
        // Runs only while attached to an activity and only for a fragment that is currently added.
        if (getActivity() != null && currentFragment != null && currentFragment.isAdded()) {

            getParentFragmentManager().n()
                    .m(currentFragment).i();
            getParentFragmentManager()
                    .n()
                    .h(currentFragment).i();
        }
    }

    /**
     * Image scaling and point remapping
     */
    private Bitmap remapImageAndPoints(Bitmap src, int width, int inputx, int inputy, int textureViewWidth,
                                       int textureViewHeight, boolean turnPreviewVertical, boolean isMaskTape) {
        if (src == null) {
            AppLogger.logWarning(TAG, " remapImageAndPoints Bitmap is Null ");
            return null;
        }

        // A vertical preview is forced to 3:4, so width 1080 gives height 1440. Otherwise the
        // source ratio holds, so 4000x3000 scaled to width 1080 gives 810.
        float previewImageAspectRatio = turnPreviewVertical ? (3.0f / 4.0f) : (float) src.getWidth() / src.getHeight();


        // Mask tape calls leave mResizeWidth and mResizeHeight from the last full remap untouched.
        if (!isMaskTape) {
            mResizeWidth = width;
            mResizeHeight = (int) (mResizeWidth / previewImageAspectRatio);

        }

        // Ratio of target width to view width. For example, jpegWidth 2160 on a 1080 px view gives
        // 2.0, so a tap at (300, 400) maps to (600, 800). In mask tape mode the view-to-source
        // ratio is used instead.
        float widthRatio = (float) (isMaskTape ? (mResizeWidth) : width) / resultImageDisplay.getWidth();
        remapX = (int) (inputx * (isMaskTape ? resultImageDisplay.getWidth() / (float) src.getWidth() : widthRatio));
        remapY = (int) (inputy * (isMaskTape ? resultImageDisplay.getWidth() / (float) src.getWidth() : widthRatio));

        // Results are returned through the remapX and remapY fields, so callers must read them
        // before the next remap call.
        AppLogger.logDebug(TAG, "remap x: " + remapX + " ,remap y: " + remapY);

        if (!isMaskTape) {
            Bitmap scaledBitmapNew = Bitmap.createScaledBitmap(src, mResizeWidth, mResizeHeight, ARObservables.currentARDebugParams.isOTSUFlag());
            return scaledBitmapNew;
        }
        // Mask tape mode only updates remapX and remapY and never returns a bitmap.
        return null;
    }


    private Bitmap remapImageAndPoints(Bitmap src, int width, int inputx, int inputy, boolean turnPreviewVertical) {
        return remapImageAndPoints(src, width, inputx, inputy, this.textureView.getWidth(), this.textureView.getHeight(), turnPreviewVertical, false);
    }

    private Bitmap remapImageAndPointsForGalleryImages(Bitmap src, int width, int screenWidth, int inputx, int inputy, boolean turnPreviewVertical) {
        return remapImageAndPointsForGalleryImages(src, width, screenWidth, inputx, inputy, this.textureView.getWidth(), this.textureView.getHeight(), turnPreviewVertical, false);
    }


    /**
     * Image scaling and point remapping
     */
    private Bitmap remapImageAndPointsForGalleryImages(Bitmap src, int width, int screenWidth, int inputx, int inputy, int textureViewWidth,
                                                       int textureViewHeight, boolean turnPreviewVertical, boolean isMaskTape) {
        if (src == null) {
            AppLogger.logWarning(TAG, " remapImageAndPoints Bitmap is Null ");
            return null;
        }

        float previewImageAspectRatio = turnPreviewVertical ? (3.0f / 4.0f) : (float) src.getWidth() / src.getHeight();


        if (!isMaskTape) {
            mResizeWidth = width;
            mResizeHeight = (int) (mResizeWidth / previewImageAspectRatio);

        }

        float widthRatio = (float) (isMaskTape ? (mResizeWidth) : width) / resultImageDisplay.getWidth();
        remapX = (int) (inputx * (isMaskTape ? resultImageDisplay.getWidth() / (float) src.getWidth() : widthRatio));
        remapY = (int) (inputy * (isMaskTape ? resultImageDisplay.getWidth() / (float) src.getWidth() : widthRatio));

        AppLogger.logDebug(TAG, "remap x: " + remapX + " ,remap y: " + remapY);

        if (!isMaskTape) {
            Bitmap scaledBitmapNew = Bitmap.createScaledBitmap(src, mResizeWidth, mResizeHeight, ARObservables.currentARDebugParams.isOTSUFlag());
            return scaledBitmapNew;
        }
        return null;
    }


    private void remapMaskImageAndImgPoints(Bitmap src, int width, int inputx, int inputy, boolean turnPreviewVertical) {
        remapImageAndPoints(src, width, inputx, inputy, this.textureView.getWidth(), this.textureView.getHeight(), turnPreviewVertical, true);
    }

    private void remapMaskLines() {
        if (mParentCameraLayout == null)
            return;
        currentMaskTapeLines.clear();
        AppLogger.logDebug(TAG, "previewImage frame");
        AppLogger.logDebug(TAG, "left - " + previewImageFrameLayout.getLeft() + " | right - " + previewImageFrameLayout.getRight() + " | top - " + previewImageFrameLayout.getTop() + " | bot - " + previewImageFrameLayout.getBottom());
        AppLogger.logDebug(TAG, "resultImageDisplay");
        AppLogger.logDebug(TAG, "left - " + previewImageFrameLayout.getLeft() + " | right - " + previewImageFrameLayout.getRight() + " | top - " + previewImageFrameLayout.getTop() + " | bot - " + previewImageFrameLayout.getBottom());
        AppLogger.logDebug(TAG, "maskTape Display");
        AppLogger.logDebug(TAG, "left - " + mParentCameraLayout.getLeft() + " | right - " + mParentCameraLayout.getRight() + " | top - " + mParentCameraLayout.getTop() + " | bot - " + mParentCameraLayout.getBottom());
        AppLogger.logDebug(TAG, "Maskpoints");
        List<MaskTapeSeedInfo> mMappedMaskedPointData1 = resultImageDisplay.getReMappedMaskedPointData1();
        List<MaskTapeSeedInfo> mMappedMaskedPointData2 = resultImageDisplay.getReMappedMaskedPointData2();
        // Start and end points are paired by index, and any unmatched extra points in the longer
        // list are ignored.
        for (int i = 0; i < mMappedMaskedPointData1.size() && i < mMappedMaskedPointData2.size(); i++) {
            remapImageAndPoints(mBitmap, jpegWidth, (int) mMappedMaskedPointData1.get(i).getX(), (int) mMappedMaskedPointData1.get(i).getY(), false);
            // Copied at once because the next remap call overwrites remapX and remapY.
            Point currentMaskstartPoint = new Point(remapX, remapY);
            remapImageAndPoints(mBitmap, jpegWidth, (int) mMappedMaskedPointData2.get(i).getX(), (int) mMappedMaskedPointData2.get(i).getY(), false);
            Point currentMaskEndPoint = new Point(remapX, remapY);
            currentMaskTapeLines.add(new LineEndPoints(currentMaskstartPoint, currentMaskEndPoint));
        }
    }

    /**
     * Resetting visualizer
     */
    private void resetVisualizer() {

        mColorListVis.clear();
        colorAdapter.notifyDataSetChanged();
        loadDefaultColorList();
        mIsImageDirty = false;
        pictureTaken = false;
        selectedPos = 0;
        // New list instances replace the old ones, so anything still holding the old lists keeps
        // their contents.
        mRecordColorList = new ArrayList<>();
        recolorImageInstance.resetTapPoints();
        cachedMaskTapeLines = new ArrayList<>();
        clearMasking();

        if (mIsWallTypeFunctionalityEnabled) {
            // The wall type resets only when that feature is enabled.
            mCurrentSelectedWallType = "default";
            setMovableFabButtonParentIconBasedOnState(mCurrentSelectedWallType);
        }

        if (mBitmap != null && (imagePreviewActivate || imageGalleryPreviewActivate)) {
            showOrHideNoLiveModeTapHint(false);
            showOrHideScreenTapHint(true);
            // Rescales the untouched original, which drops any recolouring from the display.
            mDisplayBitmap = remapImageAndPoints(mBitmap,
                    mScreenWidth,
                    screenTapX,
                    screenTapY,
                    !imageGalleryPreviewActivate);

            resultImageDisplay.setImageBitmap(mDisplayBitmap);

            if (imageGalleryPreviewActivate) {
                resizeToFitLoadedImage();
            }
        }
    }

    /**
     * Resetting the height and width of bitmap based on the screen view
     */
    private void resizeToFitLoadedImage() {
        // Equals swatchDisplay top minus toolbar bottom. For example, on a 2000 px screen a
        // toolbar ending at 200 and swatches starting at 1600 give 1400.
        int maxImageHeight = (mScreenHeight - custARToolBar.getBottom()) - (mScreenHeight - swatchDisplay.getTop());
        if (mDisplayBitmap != null && mDisplayBitmap.getHeight() >= maxImageHeight) {
            // Keeps the aspect ratio, so 1080x1440 fitted to 1400 gives a width of 1050.
            int newWidth = (int) (((float) mDisplayBitmap.getWidth() / mDisplayBitmap.getHeight()) * maxImageHeight);
            mDisplayBitmap = remapImageAndPointsForGalleryImages(mBitmap,
                    newWidth,
                    mScreenHeight,
                    screenTapX,
                    screenTapY,
                    false);

            ViewGroup.LayoutParams params = resultImageDisplay.getLayoutParams();
            params.width = mDisplayBitmap.getWidth();
            params.height = mDisplayBitmap.getHeight();

            resultImageDisplay.setLayoutParams(params);
        }
        // Updated even when no resize happened, because later redraws scale to this width.
        if (mDisplayBitmap != null)
            mImageViewWidth = mDisplayBitmap.getWidth();
    }

    /**
     * Method to rotate the bitmap of given angle
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is recycled here, so callers must use only the returned bitmap.
        source.recycle();
        return rotatedBitmap;
    }

    /**
     * Save Visualized function
     */
    private void saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet() {
        if (getArguments() != null) {
            MyIdeaName ideaName = new MyIdeaName();
            String mIdeaName = "";
            int mIdeaId = -1;

            // Saved visualization details take precedence over the fragment arguments.
            if (mMyIdeaVisualizationDetails != null) {
                mIdeaId = mMyIdeaVisualizationDetails.getMyIdeaName().getIdeaId();
                mIdeaName = mMyIdeaVisualizationDetails.getMyIdeaName().getIdeaName();
            } else {
                mIdeaId = getArguments().getInt(ColorIdeaPillarsFragment.ideaIdKey, -1);
                mIdeaName = getArguments().getString(ColorIdeaPillarsFragment.ideaNameKey, "");
            }

            cachedSeedPointWithColor = recolorImageInstance.getSavedSeedPoints();
            ideaName.setIdeaId(mIdeaId);
            ideaName.setIdeaName(mIdeaName.trim());


            // Saves directly only for a positive id and a non-blank name. A missing idea, or
            // absent arguments, falls through to the bottom sheet.
            if ((ideaName.getIdeaId() > 0 && ideaName.getIdeaName() != null && !ideaName.getIdeaName().isEmpty())) {
                mIsIdeaVisualizerLaunched = true;
                decidedToSaveVisualization(ideaName);
                return;
            }
        }
        showIdeaProjectBottomSheet();

    }

    /**
     * Method to scroll through Snap list
     */
    private void scrollThroughSnap(RecyclerView mRecyclerView, int position) {

        if (mRecyclerView == null) return;

        // Recorded even when the method returns early below.
        mPositionTapped = position;
        if (recyclerViewColorLayoutManager != null) {
            View scrollView = recyclerViewColorLayoutManager.C(position);
            if (scrollView == null) return;
            int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(recyclerViewColorLayoutManager, scrollView);
            // Scrolls only when some snap offset is non-zero.
            if ((snapDistance != null && snapDistance[0] != 0) || (snapDistance != null && snapDistance[1] != 0)) {
                mRecyclerView.scrollBy(snapDistance[0], snapDistance[1]);
            }
            colorAdapter.setSelecteditem(position);
        }


    }

    /**
     * Select Collection ID
     */
    private void selectCollectionId() {
        String collectionId = mCollectionId;
        // Falls back to the onboarding collection. Without a context nothing is fetched.
        if (collectionId == null) {
            if (getContext() == null) return;

            ConfigurationPreferences configurationPreferences = new ConfigurationPreferences(getContext());
            collectionId = configurationPreferences.getOnboardingCollectionId();
        }

        fetchCollectionDetails(collectionId);
    }

    /**
     * Setting all pixel colors to the list to get the color
     */
    private void setColorValue() {

        // Maps the scroll offset to an item index. For example, offset 600, padding 100, first
        // item 100 and item width 200 give round(600 / 200) = 3.
        int position = Math.round((allPixelsColor + paddingColor - firstItemWidthColor) / itemWidthColor);
        // An explicit selection (zero or more) overrides the position computed from scrolling. The
        // value -1 means nothing is selected.
        if (selectedPos >= 0) {
            position = selectedPos;
        }
        mPositionTapped = position;

        if (colorAdapter != null)
            colorAdapter.setSelecteditem(position);
    }

    /**
     * To Change the State of Wall Type Fab Button based on the Wall Type Selected
     */
    private void setMovableFabButtonParentIconBasedOnState(String currentWallType) {
        int mCurrentItemIconRes = -1;
        String mCurrentWallTypeTitle = "";

        for (WallType wallType : mWallTypeInfo) {
            // The title lookup ignores case, but the icon switch below is case-sensitive. An
            // unmatched type gets the default icon and an empty title.
            if (currentWallType.equalsIgnoreCase(wallType.getWallType())) {
                mCurrentWallTypeTitle = wallType.getTitle();
                break;
            }
        }

        switch (currentWallType) {
            case "default":
                mCurrentItemIconRes = 1;
                break;

            case "glossy":
                mCurrentItemIconRes = 2;
                break;

            case "smooth":
                mCurrentItemIconRes = 3;
                break;

            case "coarse":
                mCurrentItemIconRes = 4;
                break;

            default:
                break;
        }

        switch (mCurrentItemIconRes) {
            case 1:
                mParentFab.setIconResource(R.drawable.ic_ar_default_wall_icon_reg);
                break;

            case 2:
                mParentFab.setIconResource(R.drawable.ic_ar_glossy_wall_icon_reg);
                break;

            case 3:
                mParentFab.setIconResource(R.drawable.ic_ar_smooth_wall_icon_reg);
                break;

            case 4:
                mParentFab.setIconResource(R.drawable.ic_ar_course_wall_icon_reg);
                break;

            default:
                mParentFab.setIconResource(R.drawable.ic_ar_default_wall_icon_reg);
                break;
        }

        if (mFabTitle != null) {
            mFabTitle.setText(mCurrentWallTypeTitle);
            mFabTitle.setGravity(Gravity.CENTER);
        }
    }
}
