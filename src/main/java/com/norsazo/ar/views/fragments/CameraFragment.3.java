package com.norsazo.ar.views.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;

import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.MyIdeaVisualizer;
import com.norsazo.ar.models.RecColor;
import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.ar.views.debugviews.SimpleARDebugWindow;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaVisualization;
import com.norsazo.entity.myidea.MyIdeaVisualizationColour;
import com.norsazo.entity.myidea.MyIdeaVisualizationImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationMaskingTapeEndPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationOriginalImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationSeedPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationVersion;
import com.norsazo.entity.myidea.MyIdeaVisualizationWallType;
import com.norsazo.entity.walltype.WallType;
import com.norsazo.framework.base.AlertViewDialog;
import com.norsazo.framework.base.CarouselMessageFragment;
import com.norsazo.framework.base.CustomMessageDialog;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.TimeUtils;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.AppLogger;
import com.norsazo.viewmodels.ColorWallViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.CollectionViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.viewmodels.fragmentviewmodel.WallTypeViewModel;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.ActionSheetDialog;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener,
        IdeaBottomSheetDialog.BottomSheetListener,
        GestureDetector.OnGestureListener, ActionSheetDialog.OnCollectionSelectedListener,
        NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * These fields are static, so the FAB position and the selected wall type are shared by every
     * CameraFragment instance in the process. They outlive a refresh of the fragment.
     */
    private static int mInitXPos = 0, mInitYPos = 0;
    private static String mCurrentSelectedWallType;
    private MyIdeaViewModel3 myIdeasViewModel;
    private static int INIT_CHILD_LABEL_WIDTH;
    private static int INIT_PARENT_WIDTH;
    public MyIdeaVisualizer mMyIdeaVisualizer;
    private WallTypeViewModel wallTypeViewModel;
    public CameraCaptureSession cameraCaptureSessions;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder captureRequestBuilder;
    private ColorWallViewModel cameraViewModel;
    private ImageReader imageReader;
    private ExtendedFloatingActionButton mParentFab;
    private TextView mFabTitle;
    private Bitmap mBitmap;
    private Bitmap mDisplayBitmap;
    private int colorCount;
    private int maskingLineCount;
    private int seedPointCount;
    private CollectionViewModel multiCollectionViewModel;
    private boolean pictureTaken = false;
    private ConfigurationPreferences configurationUtils;
    private IdeaBottomSheetDialog mCameraIdeaBottomSheetDialog;
    private boolean isMaskTapeModeEnabled;
    private List<RecColor> mRecordColorList = new ArrayList<>();
    private List<SeedPointWithColor> mSeedPoint = new ArrayList<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ImageButton imageMaskTape;
    private volatile RecolorImage recolorImageInstance;
    private CustomToastDialog customToastDialog;
    private Button mApplyMask;
    private Button mClearMask;
    private RelativeLayout mFabParentLayout;
    private CustomImageView resultImageDisplay;
    private volatile boolean notProcessingARFrame = true;
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();
    private List<SeedPointWithColor> cachedSeedPointWithColor = new ArrayList<>();
    private List<WallType> mWallTypeInfo = new ArrayList<>();
    private boolean imagePreviewActivate;
    private boolean imageGalleryPreviewActivate;
    private int mFabParentX = 0;
    private boolean mIsWallTypeFunctionalityEnabled;

    /**
     * Leaves the image preview, clears masking and restores the toolbar for the live camera view.
     */
    private void clickBack() {
        isMaskTapeModeEnabled = false;
        // Both preview flags are cleared so neither the camera nor the gallery preview stays
        // active.
        imagePreviewActivate = false;
        imageGalleryPreviewActivate = false;
        imageMaskTape.setSelected(false);
        if (mIsWallTypeFunctionalityEnabled) {
            // The FAB's current on-screen position is saved into static fields before the fragment
            // is refreshed. createTextView can then place the wall-type label where the user last
            // dragged the button.
            mInitXPos = (int) mParentFab.getX();
            mInitYPos = (int) mParentFab.getY();
            setMovableFabButtonParentIconBasedOnState(mCurrentSelectedWallType);
        }
        clearMasking();
        refreshFragment(CameraFragment.this);
        showOrHideGalleryIconInToolbar(true);
        showOrHideCrossIconInToolbar(true);
        showOrHideBackIconInToolbar(false);
        showOrHideInfoIconInToolbar(true);
        showOrHideMovableFAB(true);
        hideMaskTapeEdgeResetFavouriteIcons();
        // Reset last, after the toolbar and masking state have been restored.
        pictureTaken = false;
    }

    /**
     * Each reference is set to null after it is released, so a repeated call does nothing. The
     * builder has nothing to close and is only dropped.
     */
    private void closeCamera() {
        if (null != cameraDevice) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (null != imageReader) {
            imageReader.close();
            imageReader = null;
        }
        if (null != captureRequestBuilder) {
            captureRequestBuilder = null;
        }
        if (null != cameraCaptureSessions) {
            cameraCaptureSessions.close();
            cameraCaptureSessions = null;
        }
    }

    private void createTextView(Context context, String wallType) {
        if (context != null) {
            if (mFabParentLayout != null) {
                String valueToBeDisplayed = "";
                // wallType must not be null, because it is the receiver of equalsIgnoreCase. If no
                // entry matches, the label is shown with empty text.
                for (WallType wallTypeDetail : mWallTypeInfo) {
                    if (wallType.equalsIgnoreCase(wallTypeDetail.getWallType())) {
                        valueToBeDisplayed = wallTypeDetail.getTitle();
                        break;
                    }
                }
                mFabTitle = null;
                initPositionOfFAB(getContext());
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                mFabTitle = new TextView(context, null, 0,
                        R.style.FABTitle);
                mFabTitle.setId(999);
                mFabTitle.setText(valueToBeDisplayed);
                INIT_PARENT_WIDTH = mParentFab.getWidth();
                INIT_CHILD_LABEL_WIDTH = ARUtils.getViewWidth(mFabTitle);
                AppLogger.logWarning(TAG, "TEXT-----------------------INIT_PARENT_WIDTH:"
                        + INIT_PARENT_WIDTH);
                AppLogger.logWarning(TAG, "TEXT------------------INIT_CHILD_LABEL_WIDTH:"
                        + INIT_CHILD_LABEL_WIDTH);
                // The label is nudged 8 px up and 2 px left of the stored FAB position. These
                // margins are added on top of the BELOW and ALIGN_LEFT rules set further down.
                layoutParams.topMargin = mInitYPos - 8;
                mFabParentX = mInitXPos - 2;
                INIT_PARENT_WIDTH = mParentFab.getWidth();
                INIT_CHILD_LABEL_WIDTH = ARUtils.getViewWidth(mFabTitle);
                // Labels up to 100 px wide start at the FAB's left edge. Wider labels are centred
                // under the FAB by shifting left by half the width difference. For example, a 200
                // px label under a 56 px FAB gives xpos = 100 - 28 = 72, so leftMargin =
                // mFabParentX - 72.
                if (INIT_CHILD_LABEL_WIDTH <= 100) {
                    layoutParams.leftMargin = mFabParentX;
                } else {
                    int xpos = (int) ((INIT_CHILD_LABEL_WIDTH * 0.5) - (INIT_PARENT_WIDTH * 0.5));
                    layoutParams.leftMargin = mFabParentX - xpos;
                }
                layoutParams.addRule(RelativeLayout.BELOW, mParentFab.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, mParentFab.getId());
                mFabTitle.setLayoutParams(layoutParams);
                // Each call adds a new label view to mFabParentLayout. Nothing here removes a
                // label added by an earlier call.
                mFabParentLayout.addView(mFabTitle);
                setMovableFabButtonParentIconBasedOnState(wallType);
            }
        }
    }

    private void decidedToSaveVisualization(MyIdeaName ideaName) {
        MyIdeaVisualization myIdeaVisualization = new MyIdeaVisualization();
        myIdeaVisualization.setMyIdeaNameId(ideaName.getIdeaId());
        myIdeaVisualization.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        // The subscription is held in compositeDisposable, tying it to that container's lifetime
        // rather than to the caller.
        Disposable disposable =
                myIdeasViewModel
                        .insertVisualization(myIdeaVisualization)
                        .d(
                                ideaVisualizationId -> {
                                    // Runs with the id generated for the new visualization row.
                                    // Insert errors are only logged, so nothing after this
                                    // callback happens on failure.
                                    onVisualizationSaved(ideaName,ideaVisualizationId);
                                })
                        .c(error -> AppLogger.logWarning(TAG, "onError " + error.getMessage()))
                        .j();
        compositeDisposable.c(disposable);
    }

    /**
     * Stores the recoloured display bitmap to internal storage. The returned path is then recorded
     * against the visualization.
     */
    private void decidedToSaveVisualizationImage(final Long ideaVisualizationId) {
        final String savedImagePath =
                ARUtils.saveToInternalStorage(getActivity(), mDisplayBitmap, false);

        MyIdeaVisualizationImage myIdeaVisualizationImage = new MyIdeaVisualizationImage();
        myIdeaVisualizationImage.setMyIdeaVisualizationId(ideaVisualizationId);
        myIdeaVisualizationImage.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        myIdeaVisualizationImage.setImagePath(savedImagePath);

        Disposable disposable =
                myIdeasViewModel
                        .insertVisualizationImage(myIdeaVisualizationImage)
                        .m(
                                savedCount -> {
                                    AppLogger.logError(TAG, "Image Saved @ location: " + savedImagePath);
                                })
                        .L();
        compositeDisposable.c(disposable);
    }

    private void decidedToSaveVisualizationMaskingLine(final Long ideaVisualizationId) {

        recolorImageInstance.getMaskTapeLines();
        if (null != cachedMaskTapeLines && !cachedMaskTapeLines.isEmpty()) {
            mMyIdeaVisualizer.setMaskingTapeLineList(cachedMaskTapeLines);

            int arrayLength = cachedMaskTapeLines.size();
            // Holds the index of the last masking line, so three lines give 2. An empty or null
            // cache leaves the previous value untouched.
            maskingLineCount = arrayLength - 1;
            // Each masking line is written by its own insert. The row carries the start and end
            // coordinates and the parent visualization id.
            for (LineEndPoints mRec1 : cachedMaskTapeLines) {
                MyIdeaVisualizationMaskingTapeEndPoint myIdeaVisualizationMaskingTapeEndPoint =
                        new MyIdeaVisualizationMaskingTapeEndPoint();
                myIdeaVisualizationMaskingTapeEndPoint.setMyIdeaVisualizationId(ideaVisualizationId);
                myIdeaVisualizationMaskingTapeEndPoint.setStartX(mRec1.startPoint.x);
                myIdeaVisualizationMaskingTapeEndPoint.setStartY(mRec1.startPoint.y);
                myIdeaVisualizationMaskingTapeEndPoint.setEndX(mRec1.endPoint.x);
                myIdeaVisualizationMaskingTapeEndPoint.setEndY(mRec1.endPoint.y);

                Disposable disposable =
                        myIdeasViewModel
                                .insertMaskingTapeEndPoint(myIdeaVisualizationMaskingTapeEndPoint)
                                .d(
                                        maskingTapeEdgePointId -> {
                                            onMaskingLineSaved(maskingTapeEdgePointId);
                                        })
                                .c(error -> AppLogger.logWarning(TAG, "onError Color" + error.getMessage()))
                                .j();
                compositeDisposable.c(disposable);
            }
        }
    }

    /**
     * Stores the unrecoloured mBitmap separately from the display image, under its own path.
     */
    private void decidedToSaveVisualizationOfOriginalImage(Long ideaVisualizationId) {
        final String savedImagePath =
                ARUtils.saveOriginalToInternalStorage(getActivity(), mBitmap, false);

        MyIdeaVisualizationOriginalImage myIdeaVisualizationOriginalImage =
                new MyIdeaVisualizationOriginalImage();
        myIdeaVisualizationOriginalImage.setMyIdeaVisualizationId(ideaVisualizationId);
        myIdeaVisualizationOriginalImage.setOriginalImagePath(savedImagePath);

        Disposable disposable =
                myIdeasViewModel
                        .insertOriginalImage(myIdeaVisualizationOriginalImage)
                        .m(
                                savedOriginalPath -> {
                                    AppLogger.logError(TAG, "Image Saved @ location: " + savedImagePath);
                                })
                        .L();
        compositeDisposable.c(disposable);
    }

    private void decidedToSaveVisualizationSeedingPoints(final Long ideaVisualizationId) {
        // The visualizer gets its seed list from mSeedPoint even when nothing is stored. The rows
        // written below come only from cachedSeedPointWithColor.
        mMyIdeaVisualizer.setSeedPointList(getSeedPoint(mSeedPoint));
        if (null != cachedSeedPointWithColor && !cachedSeedPointWithColor.isEmpty()) {

            int arrayLength = cachedSeedPointWithColor.size();
            // Holds the index of the last seed point, so five points give 4.
            seedPointCount = arrayLength - 1;
            for (SeedPointWithColor mRec1 : cachedSeedPointWithColor) {
                MyIdeaVisualizationSeedPoint myIdeaVisualizationSeedPoint =
                        new MyIdeaVisualizationSeedPoint();
                myIdeaVisualizationSeedPoint.setMyIdeaVisualizationId(ideaVisualizationId);
                myIdeaVisualizationSeedPoint.setColourUid(mRec1.getColorUid());
                myIdeaVisualizationSeedPoint.setX(mRec1.getXPos());
                myIdeaVisualizationSeedPoint.setY(mRec1.getYPos());
                myIdeaVisualizationSeedPoint.setR(mRec1.getR());
                myIdeaVisualizationSeedPoint.setG(mRec1.getG());
                myIdeaVisualizationSeedPoint.setB(mRec1.getB());

                Disposable disposable =
                        myIdeasViewModel
                                .insertSeedPoint(myIdeaVisualizationSeedPoint)
                                .d(
                                        recordedImageId -> {
                                            onSeedPointSaved(recordedImageId);
                                        })
                                .c(error -> AppLogger.logWarning(TAG, "onError Color" + error.getMessage()))
                                .j();
                compositeDisposable.c(disposable);
            }
        } else {
            AppLogger.logWarning(TAG, "Unable to Save Seed Points");
        }
    }

    private void decidedToSaveVisualizationVersion(final Long ideaVisualizationId) {
        MyIdeaVisualizationVersion myIdeaVisualizationVersion = new MyIdeaVisualizationVersion();
        myIdeaVisualizationVersion.setMyIdeaVisualizationId(ideaVisualizationId);
        // Without a visualizer no version row is written, and the method returns without logging.
        if (mMyIdeaVisualizer != null) {
            myIdeaVisualizationVersion.setVersion(mMyIdeaVisualizer.getVersion());
            Disposable disposable =
                    myIdeasViewModel
                            .insertVersion(myIdeaVisualizationVersion)
                            .m(
                                    versionId -> {
                                        AppLogger.logError(TAG, "Version Saved:" + mMyIdeaVisualizer.getVersion());
                                    })
                            .L();
            compositeDisposable.c(disposable);
        }
    }

    private void decidedToSaveVisualizedColors(Long ideaVisualizationId, MyIdeaName ideaName) {
        try {
            // Any exception, including a ConcurrentModificationException while the colour list is
            // iterated, is only logged. Inserts already started before the exception still run, so
            // the colours may be saved only in part.
            List<RecColor> arrayList = getRecordColorList(mRecordColorList);

            mMyIdeaVisualizer.setColorList(arrayList);
            if (null != arrayList && !arrayList.isEmpty()) {

                int arrayLength = arrayList.size();
                // Holds the index of the last colour, so four colours give 3.
                colorCount = arrayLength - 1;
                // The analytics event is sent once per save, and only when there is at least one
                // colour to store.
                AnalyticsTracker.getInstance(getContext()).trackEvent(getContext(), "Visualizer", ideaName.getIdeaName());

                for (RecColor mRec1 : arrayList) {
                    MyIdeaVisualizationColour myIdeaVisualizationColour = new MyIdeaVisualizationColour();
                    myIdeaVisualizationColour.setMyIdeaVisualizationId(ideaVisualizationId);
                    myIdeaVisualizationColour.setColourUid(mRec1.getColorUid());
                    myIdeaVisualizationColour.setCollectionId(mRec1.getCollectId());
                    myIdeaVisualizationColour.setTimeStamp(TimeUtils.getCurrentTimeStamp());

                    Disposable disposable =
                            myIdeasViewModel
                                    .insertVisualizationColour(myIdeaVisualizationColour)
                                    .d(
                                            recordedColorId -> {
                                                onColourSaved(myIdeaVisualizationColour, ideaName, recordedColorId);
                                            })
                                    .c(error -> AppLogger.logWarning(TAG, "onError Color" + error.getMessage()))
                                    .j();
                    compositeDisposable.c(disposable);
                }
            } else {
                AppLogger.logWarning(TAG, "Unable to Save Colors");
            }
        } catch (ConcurrentModificationException e) {
            AppLogger.logWarning(TAG, "decidedToSaveVisualizedColors ConcurrentModificationException");
        } catch (Throwable throwable) {
            AppLogger.logWarning(TAG, "decidedToSaveVisualizedColors throwable");
        }
    }

    private void decidedToSaveVisualizedWallType(Long ideaVisualizationId) {
        mMyIdeaVisualizer.setWallType("WallTyPE");
        MyIdeaVisualizationWallType myIdeaVisualizationWallType1 =
                new MyIdeaVisualizationWallType();
        myIdeaVisualizationWallType1.setMyIdeaVisualizationId(ideaVisualizationId);
        // mCurrentSelectedWallType is static and may still be null here if no wall type was
        // chosen.
        AppLogger.logError(TAG, "WallType selected: " + mCurrentSelectedWallType);
        myIdeaVisualizationWallType1.setWallTypeSel(mCurrentSelectedWallType);
        Disposable disposable =
                myIdeasViewModel.insertWallType(myIdeaVisualizationWallType1)
                        .m(aLong -> {
                            AppLogger.logError(TAG, "WallType Saved:");
                            AnalyticsEvents.trackWallTypeSelected(mCurrentSelectedWallType);
                        })
                        .k(error -> AppLogger.logWarning(TAG, "onError WallType" + error.getMessage()))
                        .L();
        compositeDisposable.c(disposable);
    }

    /**
     * The dialog is dismissed, removed from DialogManager and cleared, so a second call is a
     * no-op.
     */
    private void dismissIdeaBottomSheetDialog() {
        if (mCameraIdeaBottomSheetDialog != null) {
            mCameraIdeaBottomSheetDialog.dismiss();
            DialogManager.getInstance().removeDialog(mCameraIdeaBottomSheetDialog);
            mCameraIdeaBottomSheetDialog = null;
        }
    }

    private void displayARDebugWindow(Context context) {
        FragmentManager fm = getChildFragmentManager();
        SimpleARDebugWindow com = new SimpleARDebugWindow();
        com.show(fm.n(), "AR Debug");
    }

    private void displayAlertMessage() {
        // A detached fragment has no activity to host the dialog, so nothing is shown.
        if (getActivity() == null) {
            return;
        }
        final AlertViewDialog alertViewDialog = new AlertViewDialog();
        alertViewDialog.show(
                getActivity(),
                true,
                LocalizationUtils.getString(getActivity(), "akzo_storelocator_network_error_msg")
                        + " "
                        + LocalizationUtils.getString(getActivity(), "akzo_storelocator_connection_error_msg")
                        + ".");
        alertViewDialog.okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertViewDialog.dismiss();
                    }
                });
    }

    private void displayCarouselMessage(boolean showPopUp) {
        CarouselMessageFragment carouselMessageFragment = CarouselMessageFragment.newInstance(showPopUp);
        // showNow adds the carousel at once rather than scheduling it.
        carouselMessageFragment.showNow(getChildFragmentManager(), CarouselMessageFragment.class.getName());
    }

    private void displayCustomInfoMessage(Context context, String title, String message) {
        CustomMessageDialog dialog = new CustomMessageDialog();
        dialog.showMessageDialog(context, title, message);
        dialog.okButton.setOnClickListener(view -> onCustomMessageOkClicked(dialog, view));
        dialog.closeLayout.setOnClickListener(view -> onCustomMessageCloseClicked(dialog, view));
    }

    private void displayCustomToastMessage(
            Context context, final String collectionName, String propertyId) {
        if (context == null) {
            return;
        }
        String message;
        // With a collection name the message reads as the localized text followed by the quoted
        // name. Without one it is the localized text alone.
        if (collectionName != null) {
            message =
                    String.format(
                            "%s '%s'",
                            LocalizationUtils.getString(getContext(), propertyId), collectionName);
        } else {
            message = String.format("%s", LocalizationUtils.getString(getContext(), propertyId));
        }

        // A toast that is still showing is dismissed first, so at most one is on screen at a time.
        if (null != customToastDialog && customToastDialog.isShowing()) {
            customToastDialog.dismiss();
            customToastDialog = null;
        }
        customToastDialog = new CustomToastDialog(context, message);
        Window window = customToastDialog.getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the toast reach the views behind it. Clearing
        // FLAG_DIM_BEHIND keeps the screen behind undimmed.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        customToastDialog.show();
    }

    private Bitmap displayFinalBitmap(final Bitmap finalBitmap) {
        resultImageDisplay.setImageBitmap(finalBitmap);
        // Resetting this flag after the bitmap is shown lets the next frame be processed. The
        // field is volatile, so the write is seen by other threads.
        notProcessingARFrame = true;
        AppLogger.logInfo("TimerResult", "db displayed");
        printTime();
        return finalBitmap;
    }

    private void displayVisualizerTooltipMessage() {
        // Each tip is shown at most once. The preference flag is set before the message is
        // displayed. Which tip appears depends on whether different wall types are enabled.
        if (configurationUtils.isArDifferentWallTypeEnabled() && !isLowLightWarningMsgDisplay()) {
            setLowLightWarningMsgDisplayed(true);
            displayCarouselMessage(false);
        } else if (!configurationUtils.isArDifferentWallTypeEnabled() && !isOldLowLightWarningMsgDisplay()) {
            setOldLowLightWarningMgsDisplayed(true);
            final String title = LocalizationUtils.getString(getActivity(), "mediapainter_lighting_conditions");
            final String message = LocalizationUtils.getString(getActivity(), "mediapainter_low_light_msg");
            displayCustomInfoMessage(getActivity(), title, message);
        }
    }

    private void enableOrDisableApplyMaskButton(boolean status) {
        mApplyMask.setEnabled(status);
    }

    private void enableOrDisableClearMaskButton(boolean status) {
        mClearMask.setEnabled(status);
    }

    private void fetchCollectionDetails(String collId) {
        Disposable disposable =
                multiCollectionViewModel
                        .getCollection(collId)
                        .m(
                                collection -> {
                                    onCollectionDetailsFetched(collection);
                                })
                        .k(Throwable::printStackTrace)
                        .L();
        compositeDisposable.c(disposable);
    }

    private void fetchColors() {
        Disposable disposable =
                cameraViewModel
                        .getColors()
                        .m(
                                colors -> {
                                    onColorsFetched(colors);
                                })
                        .k(Throwable::printStackTrace)
                        .L();
        compositeDisposable.c(disposable);
    }

    private void fetchDifferentWallTypes() {
        // Returns without fetching when the fragment has no context.
        if (getContext() == null) {
            return;
        }
        Disposable disposable = wallTypeViewModel.getWallTypes().m(wallType -> {
            onWallTypesFetched(wallType);
        })
        .k(Throwable::printStackTrace).L();
        compositeDisposable.c(disposable);
    }

    private void getCollectionBottomSheetDetails() {
        Set<String> mSetOfCollectionsFromPref = getColllectionPalleteSet();
        // The preference set is copied into a list because getCollections takes a List.
        List<String> mListSetOfCollectionsFromPref = new ArrayList<>(mSetOfCollectionsFromPref);
        multiCollectionViewModel
                .getCollections(mListSetOfCollectionsFromPref)
                .m(collectionsList -> {
                    onCollectionBottomSheetDetailsFetched(collectionsList);
                })
                .L();
    }

    private Set<String> getColllectionPalleteSet() {
        ConfigurationPreferences configurationPreferences = new ConfigurationPreferences(getContext());
        Set<String> mSetOfCollections = configurationPreferences.getColourPaletteCollections();
        return mSetOfCollections;
    }

    /**
     * Rotates the given bitmap into {@code mBitmap} according to the EXIF orientation of the image at the uri.
     */
    private void getExifData(Uri uri, Bitmap rotaionBitmap) {
        // The stream is declared outside the try so the finally block can close it. This holds
        // even when ExifInterface throws.
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            ExifInterface ei = new ExifInterface(in);
            int orientation =
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Only the EXIF orientations 6, 3 and 8 rotate the bitmap, by 90, 180 and 270 degrees
            // clockwise. Any other value, including the default 1 and the mirrored orientations,
            // leaves mBitmap as it was. mBitmap is not given the passed-in bitmap in those cases.
            switch (orientation) {
                case 6:
                    mBitmap = rotateImage(rotaionBitmap, 90);
                    break;
                case 3:
                    mBitmap = rotateImage(rotaionBitmap, 180);
                    break;
                case 8:
                    mBitmap = rotateImage(rotaionBitmap, 270);
                    break;
            }
        } catch (IOException ignored) {
        } finally {
            if (in != null) {
                try {
                    // Failure to close the stream is ignored. A read failure above is ignored as
                    // well, leaving mBitmap unchanged.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
