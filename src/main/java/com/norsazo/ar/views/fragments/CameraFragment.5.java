package com.norsazo.ar.views.fragments;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaVisualizationColour;
import com.norsazo.entity.walltype.WallType;
import com.norsazo.framework.base.AlertViewDialog;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.CustomMessageDialog;
import com.norsazo.framework.dorderia.DorderiaUtil;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CollectionViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.ActionSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts the AR visualizer toolbar, the wall-type FAB menu, color swatches and saving the
 * visualization as an idea. The save callbacks count down the pending row inserts.
 */
public class CameraFragment extends BaseFragment implements
        View.OnTouchListener,
        ColorAdapter.ColorNameListener,
        IdeaBottomSheetDialog.BottomSheetListener,
        GestureDetector.OnGestureListener,
        ActionSheetDialog.OnCollectionSelectedListener,
        NewIdeaBottomSheetFragment.closeButtonClickedListner
{

    private static final String TAG = CameraFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and survives fragment recreation.
     */
    private static int INIT_CHILD_VIEW_WIDTH;

    private LinearLayout mFabChildLayout;
    private List<View> mMaskTapePoint2 = new ArrayList<>();
    private List<WallType> mWallTypeInfo = new ArrayList<>();
    private boolean mIsWallTypeFunctionalityEnabled;
    /**
     * Static, so the selected wall type carries over to later instances of this fragment.
     */
    private static String mCurrentSelectedWallType;
    private boolean mIsIdeaVisualizerLaunched;
    private List<String> mAvailableWallType;


    private ImageButton imageVideo;
    private View imageVideoLL;
    private ImageButton imageBack;
    private View imageBackLL;
    private ImageButton imageCross;
    private View imageCrossLL;
    private ImageButton imageAddToProject;
    private View imageAddToProjectLL;
    private ImageButton imageMaskTape;
    private View imageMaskTapeLL;
    private ImageButton imageGallery;
    private View imageGalleryLL;
    private ImageButton imageInfo;
    private View imageInfoLL;
    private ImageButton imageReset;
    private View imageResetLL;


    private volatile RecolorImage recolorImageInstance;
    private boolean imagePreviewActivate;
    private boolean imageGalleryPreviewActivate;
    private boolean pictureTaken = false;
    public boolean isLiveModeEnabled;

    private boolean mIsVisualizerToolbarBackPressed;
    private String mCollectTypeId;
    private boolean ShowPageLabels;
    private int chipsPerRow;

    private View custARToolBar;
    private TextView debugText;
    private boolean isClearMaskingButtonPressed;
    private boolean isMaskTapeModeEnabled;
    private boolean isToggleFlag;
    private boolean mIsImageDirty;
    private int mMaskTapeCount = 0;
    private ImageButton imageEdge;
    private View imageEdgeLL;

    private int maskingLineCount;
    private int colorCount;
    private int seedPointCount;
    private Button mClearMask;
    private SharedPreferenceManager sharedPreferenceManager;
    private boolean mIsVisualization_WallType_started;

    private List<Color> mColorListVis = new ArrayList<>();
    /**
     * -1 means no swatch is selected.
     */
    private int selectedPos = -1;
    private CollectionViewModel multiCollectionViewModel;
    private VideoViewModel videoViewModel;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void initVisualizerToolBar(final View view) {

        // A null view leaves every toolbar field unset.
        if (view != null) {

            custARToolBar = view.findViewById(R.id.visualizer_ar_toolBar);
            View debugToolLL = custARToolBar.findViewById(R.id.debugToolLL);

            debugText = custARToolBar.findViewById(R.id.debugText);
            // The debug text and debug tool are always hidden here, although the tool's click
            // handler is still attached.
            debugText.setVisibility(View.GONE);
            debugToolLL.setVisibility(View.GONE);

            debugToolLL.setOnClickListener(view1 -> displayARDebugWindow(getContext()));

            imageVideoLL = custARToolBar.findViewById(R.id.videoLL);
            imageVideo = custARToolBar.findViewById(R.id.video);
            imageVideo.setOnClickListener(view12 -> {
                // The how-to video needs a network connection. Without one an alert is shown. The
                // subscription is kept in compositeDisposable.
                if (ARUtils.isNetworkAvailable(getActivity()))
                    compositeDisposable.c(CollectionUtils.showHowToVideo(videoViewModel, getChildFragmentManager(), "visualizer", getActivity(), sharedPreferenceManager, false));
                else
                    displayAlertMessage();
            });


            imageInfoLL = custARToolBar.findViewById(R.id.infoLL);
            imageInfo = custARToolBar.findViewById(com.dorderia.R.id.info);
            imageInfo.setOnClickListener(view13 -> {
                // Wall-type mode shows the carousel. Otherwise the two localized lighting messages
                // are shown.
                if (mIsWallTypeFunctionalityEnabled)
                    displayCarouselMessage(true);
                else {
                    String message1 = LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_lighting_conditions");
                    String message2 = LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_low_light_msg");
                    displayCustomInfoMessage(getContext(), message1, message2);
                }
            });

            imageMaskTapeLL = custARToolBar.findViewById(R.id.maskTapeLL);
            imageMaskTape = custARToolBar.findViewById(R.id.maskTape);
            imageMaskTape.setOnClickListener(this::onMaskTapeClick);

            imageGallery = custARToolBar.findViewById(R.id.group);
            imageGallery.setOnClickListener(this::onGalleryClick);

            imageGalleryLL = custARToolBar.findViewById(R.id.groupLL);
            // The surrounding layout opens the image picker directly, while the button itself goes
            // through onGalleryClick.
            imageGalleryLL.setOnClickListener(view14 -> pickGalleryImages());

            imageCrossLL = custARToolBar.findViewById(R.id.closeLL);
            imageCross = custARToolBar.findViewById(R.id.close);
            imageCross.setOnClickListener(v -> {
                // The campaign event and the wall-type tracking end are sent before popStack
                // leaves the screen.
                checkAndFireCampaignEvent("colorVisualizing");
                trackVisualizationWallTypeEnd();
                popStack();
            });



            imageBack = custARToolBar.findViewById(R.id.back);
            imageBackLL = custARToolBar.findViewById(R.id.backLL);
            // Moves the back button to the top of its parent's drawing order, so sibling views
            // cannot cover it.
            imageBack.bringToFront();
            imageBack.setClickable(true);
            imageBack.setOnClickListener(view15 -> {
                // A dirty image needs a prompt or a mask-mode exit before leaving. A clean one
                // only drops tap points and leaves.
                if (mIsImageDirty) {

                    // These are set before any branch, so the flag is already true while a save
                    // started from the dialog below is running.
                    mMaskTapeCount = 0;
                    mIsVisualizerToolbarBackPressed = true;
                    if (isMaskTapeModeEnabled) {
                        // A confirmation is only needed when there are pending tape points or the
                        // clear button was used. Otherwise mask mode is left straight away.
                        if (!mMaskTapePoint2.isEmpty() || isClearMaskingButtonPressed) {

                            AlertViewDialog alertDialog = new AlertViewDialog();
                            alertDialog.showDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_maskingtape_apply_confirmation_alert_text"));
                            alertDialog.positiveButton.setOnClickListener(view13 -> {
                                alertDialog.dismissDialog();
                                applyMaskingTapeData();
                                isClearMaskingButtonPressed = false;
                                AnalyticsEvents.trackMaskingApply(true);
                            });
                            alertDialog.negativeButton.setOnClickListener(view14 -> {
                                alertDialog.dismissDialog();
                                // Declining only reverts mask mode while the clear button is
                                // enabled. Otherwise the dialog just closes.
                                if ( mClearMask.isEnabled() ) {
                                    isMaskTapeModeEnabled = false;
                                    clearMasking();
                                    redrawMaskingImage(false);
                                    showOrHideSwatchDisplayLayout(true);
                                    showOrHideMaskTapeLayout(false);
                                    showOrHideRestIconInToolbar(true);
                                    showOrHideFavoriteIconInToolbar(true);
                                    imageMaskTape.setEnabled(true);
                                    imageMaskTape.setSelected(false);
                                    showOrHideMovableFAB(true);
                                    enableOrDisableApplyMaskButton(false);
                                    enableOrDisableClearMaskButton(false);
                                    AnalyticsEvents.trackMaskingApply(false);
                                }
                            });
                        } else {

                            isMaskTapeModeEnabled = false;
                            isToggleFlag = false;
                            clearMasking();
                            redrawMaskingImage(false);
                            showOrHideSwatchDisplayLayout(true);
                            showOrHideMaskTapeLayout(false);
                            showOrHideRestIconInToolbar(true);
                            showOrHideFavoriteIconInToolbar(true);
                            imageMaskTape.setEnabled(true);
                            imageMaskTape.setSelected(false);
                            enableOrDisableApplyMaskButton(false);
                            enableOrDisableClearMaskButton(false);
                            showOrHideMovableFAB(true);
                            trackVisualizationWallTypeEnd();

                        }

                    } else {
                        // Cleared before the dialog is shown, so a second back press skips the
                        // save prompt whichever button is chosen.
                        mIsImageDirty = false;
                        AlertViewDialog alertDialog = new AlertViewDialog();
                        alertDialog.showDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_save_visualization_message"));
                        alertDialog.positiveButton.setOnClickListener(view13 -> {
                            alertDialog.dismissDialog();
                            saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet();
                        });
                        alertDialog.negativeButton.setOnClickListener(view14 -> {
                            alertDialog.dismissDialog();
                            // Captured before the campaign event fires. Idea-visualizer sessions
                            // pop the stack, others go through clickBack.
                            final boolean ideaViualized = mIsIdeaVisualizerLaunched;
                            checkAndFireCampaignEvent("colorVisualizing");
                            if (ideaViualized) {
                                mIsIdeaVisualizerLaunched = false;
                                isMaskTapeModeEnabled = false;
                                showOrHideMovableFAB(true);
                                popStack();
                            } else {
                                clickBack();
                            }

                        });
                    }
                } else {
                    recolorImageInstance.resetTapPoints();
                    final boolean ideaViualized = mIsIdeaVisualizerLaunched;
                    checkAndFireCampaignEvent("colorVisualizing");
                    if (ideaViualized) {
                        mIsIdeaVisualizerLaunched = false;
                        isMaskTapeModeEnabled = false;
                        showOrHideMovableFAB(true);
                        popStack();
                    } else {
                        clickBack();
                    }
                }
            });

            imageAddToProjectLL = custARToolBar.findViewById(R.id.folderLL);
            imageAddToProject = custARToolBar.findViewById(R.id.folder);
            imageAddToProject.setOnClickListener(v -> {
                DorderiaUtil.sendAction("Visualization Idea", "Click", null);
                saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet();
            });

            imageResetLL = custARToolBar.findViewById(R.id.resetLL);
            imageReset = custARToolBar.findViewById(R.id.reset);
            imageReset.setOnClickListener(view17 -> {
                if (getActivity() != null) {
                    AlertViewDialog alertDialog = new AlertViewDialog();
                    alertDialog.showDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_reset_visualization_message"));
                    alertDialog.negativeButton.setOnClickListener(view16 -> alertDialog.dismissDialog());
                    alertDialog.positiveButton.setOnClickListener(view18 -> {
                        // Marked clean before resetting, so a later back press does not ask to
                        // save.
                        mIsImageDirty = false;
                        alertDialog.dismissDialog();
                        resetVisualizer();
                        hideMaskTapeEdgeResetFavouriteIcons();
                        showOrHideCrossIconInToolbar(false);
                    });
                }
            });

            imageEdgeLL = custARToolBar.findViewById(R.id.edgeLL);
            imageEdge = custARToolBar.findViewById(R.id.edge);
            imageEdge.setVisibility(View.GONE);
            imageEdge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        // The selected state toggles on each tap, and the background icon follows
                        // it. The explanatory dialog appears only when selecting.
                        view.setSelected(!view.isSelected());
                        if (view.isSelected()) {
                            AlertViewDialog alertDialog = new AlertViewDialog();
                            alertDialog.showDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "edge_msg"));
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_ar_edge_cross_icon));
                        } else {
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_ar_edge_icon));
                        }
                    }
                }
            });

            AppLogger.logInfo(TAG, imagePreviewActivate + "" + imageGalleryPreviewActivate + "" + pictureTaken);
            // Restores toolbar icons for a preview in progress. A gallery preview hides only the
            // gallery and close icons. A camera preview also shows the favorite icon, keeps the
            // edge icon hidden and hides the tap hint that matches the live mode.
            if (imagePreviewActivate) {
                boolean isImageGalleryPreviewActive = imageGalleryPreviewActivate;
                showOrHideBackIconInToolbar(true);
                if (isImageGalleryPreviewActive) {
                    showOrHideGalleryIconInToolbar(false);
                    showOrHideCrossIconInToolbar(false);
                } else {
                    showOrHideFavoriteIconInToolbar(true);
                    imageEdge.setVisibility(View.GONE);
                    showOrHideGalleryIconInToolbar(false);
                    showOrHideCrossIconInToolbar(false);
                    if (isLiveModeEnabled) {
                        showOrHideScreenTapHint(false);

                    } else {
                        showOrHideNoLiveModeTapHint(false);
                    }
                }
            } else
                showOrHideBackIconInToolbar(false);

            // Runs after the preview branch, so these icons end up hidden whatever that branch
            // did.
            hideMaskTapeEdgeResetFavouriteIcons();

            showOrHideHTVideoIconInToolbar();
        }
    }








    /**
     * Every saved part is keyed by the same rowId. The colors step also needs myIdeaName, which
     * onVisualizedColorSaved later uses for the toast.
     */
    private void decidedToSaveVisualizationCompleted(MyIdeaName myIdeaName, Long rowId ) {
        trackSaveMediaItem();
        AppLogger.logWarning(TAG, "onSuccess rowId:" + rowId);
        decidedToSaveVisualizationImage(rowId);
        decidedToSaveVisualizationOfOriginalImage(rowId);
        decidedToSaveVisualizationSeedingPoints(rowId);
        decidedToSaveVisualizationVersion(rowId);
        decidedToSaveVisualizationMaskingLine(rowId);
        decidedToSaveVisualizedColors(rowId, myIdeaName);
        decidedToSaveVisualizedWallType(rowId);
    }

    private void onMaskingLineSaved(Long aLong) {
        // The check comes before the decrement. With maskingLineCount at N, the log fires on
        // callback N+1. The counter is never reset here and can go negative.
        if (maskingLineCount <= 0) {
            AppLogger.logError(TAG, "Masking Lines Saved");
        }
        maskingLineCount--;
    }

    private void onSeedPointSaved(Long aLong) {
        if (seedPointCount <= 0)
            AppLogger.logWarning(TAG, "Saved Seed Point successfully");
        seedPointCount--;
    }

    private void onVisualizedColorSaved(MyIdeaVisualizationColour myIdeaVisColour, MyIdeaName myIdeaName, Long aLong) {
        AppLogger.logError(TAG, "Color Saved:" + myIdeaVisColour .getColourUid());
        // The check comes before the decrement. With colorCount = 2, callbacks see 2, 1, 0, and
        // only the third one shows the toast and marks the image clean.
        if (colorCount <= 0) {
            displayCustomToastMessage(getActivity(), myIdeaName.getIdeaName(), "tooltips_visualization_saved");
            mIsImageDirty = false;
            showMaskingIconAndHideOtherIcon();
            // Clears the flag set by the toolbar back button once the save has finished.
            if (mIsVisualizerToolbarBackPressed)
                mIsVisualizerToolbarBackPressed = false;
        }
        colorCount--;
        // Fires on every color-saved callback, not only on the last one.
        assignCampaignEvent("saveVisualization");
    }

    private void onInfoDialogOkClicked(CustomMessageDialog customMessageDialog, View view13) {
        customMessageDialog.dismissDialog();
        showOrHideInfoIconInToolbar(true);
        showOrHideHTVideoIconInToolbar();
    }

    private void onInfoDialogCloseClicked(CustomMessageDialog customMessageDialog, View view) {
        customMessageDialog.dismissDialog();
        showOrHideInfoIconInToolbar(true);
        showOrHideHTVideoIconInToolbar();
    }

    private void onCollectionDetailsFetched(Collection collections1) {
        mCollectTypeId = collections1.getLayout().getCollectionTypeId();
        chipsPerRow = collections1.getLayout().getChipsPerRow();
        ShowPageLabels = collections1.getLayout().getShowPageLabels();
    }

    private void onColorsFetched(List colorList) {
        mColorListVis = colorList;
        // The first color is selected by default.
        selectedPos = 0;
        initColorShelfAdapter();
    }

    private void onWallTypesFetched( List<WallType> wallTypeList) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new child layout replaces the previous one on every fetch, even when no wall types
        // arrive.
        mFabChildLayout = new LinearLayout(getContext());
        mFabChildLayout.setId(998);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mFabChildLayout.setLayoutParams(params);
        mFabChildLayout.setOrientation(LinearLayout.VERTICAL);
        // Cleared before the null/empty check, so an empty or null fetch leaves no wall types from
        // an earlier fetch.
        mAvailableWallType.clear();
        if (!CollectionUtils.isNullOrEmpty(wallTypeList)) {
            mWallTypeInfo = wallTypeList;
            // Rotates in place, moving the first wall type to the end: [A, B, C] becomes [B, C,
            // A]. mWallTypeInfo holds the same list object, so it sees the rotated order too, and
            // so does the caller's list.
            Collections.rotate(wallTypeList, -1);
            createTextView(getContext(), mCurrentSelectedWallType);

            for (WallType wallTypeInfo : wallTypeList) {
                final View fabView = inflater.inflate(R.layout.layout_fab_child, null);
                final TextView textView = fabView.findViewById(R.id.fab_textView);
                final FloatingActionButton fab = fabView.findViewById(R.id.fabChild);
                textView.setText(wallTypeInfo.getTitle());
                mAvailableWallType.add(wallTypeInfo.getWallType());
                textView.setTag(wallTypeInfo.getWallType());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored after the first tap, so the warning toast appears
                        // once per stored preference, not once per tap.
                        if (!sharedPreferenceManager.getBoolean("ARWallTypeChangeAlertMessage", false)) {
                            sharedPreferenceManager.setBoolean("ARWallTypeChangeAlertMessage", true);
                            displayCustomToastMessage(getActivity(), null, "AR_ different_walltypes _warning_message");
                        }
                        mIsVisualization_WallType_started = true;
                        // Both tracking calls run before handleParentFAB, so they receive the wall
                        // type that was selected before this tap.
                        trackingDifferentWallTypeStop(mCurrentSelectedWallType);
                        trackingDifferentWallTypeStart(mCurrentSelectedWallType);
                        // The tag set on this label (and on the matching FAB) carries the wall
                        // type string that is passed on.
                        handleParentFAB((String) v.getTag());
                    }
                });

                fab.setTag(wallTypeInfo.getWallType());
                fab.setImageDrawable(ContextCompat.getDrawable(getContext(), ARUtils.setChildIcon(wallTypeInfo.getWallType())));
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!sharedPreferenceManager.getBoolean("ARWallTypeChangeAlertMessage", false)) {
                            sharedPreferenceManager.setBoolean("ARWallTypeChangeAlertMessage", true);
                            displayCustomToastMessage(getActivity(), null, "AR_ different_walltypes _warning_message");
                        }
                        mIsVisualization_WallType_started = true;
                        trackingDifferentWallTypeStop(mCurrentSelectedWallType);
                        trackingDifferentWallTypeStart(mCurrentSelectedWallType);
                        handleParentFAB((String) v.getTag());
                    }
                });
                mFabChildLayout.addView(fabView);
                // Measured again after each child is added, so the value that stays is the width
                // with every child in place. The field is static and shared by all instances of
                // this fragment.
                INIT_CHILD_VIEW_WIDTH = ARUtils.getViewWidth(mFabChildLayout);
            }
            // Runs only after every child FAB has been added, and only when the list was
            // non-empty.
            updateState(mCurrentSelectedWallType);
        }
    }

    private void onCollectionBottomSheetDetails(List<Collection> collectionList) {
        // A null or empty list shows no bottom sheet.
        if (collectionList != null && !collectionList.isEmpty()) {
            showCollectionBottomSheet(collectionList);
        }
    }

    private void onColorsQueried(List<Color> colorList, String uid, String colorCodeFromIdeaName, List<Color> visualizedColorList) {

        multiCollectionViewModel.getColorPageCount(colorList,uid)
                .m(pageCount->{

                    mColorListVis = visualizedColorList;
                    selectedPos = -1;
                    // The first case-insensitive uid match wins. If nothing matches, selectedPos
                    // stays -1 and that value is passed on as-is.
                    for (int i = 0; i < mColorListVis.size(); i++) {
                        if(!mColorListVis.isEmpty() && mColorListVis.get(i).getUid().equalsIgnoreCase(colorCodeFromIdeaName)) {
                            selectedPos = i;
                            break;
                        }
                    }
                    storeSwatchInfoAndPosition(selectedPos, mColorListVis);
                    // chipsPerRow comes from onCollectionDetailsFetched. If that has not run yet,
                    // this still uses the int default of 0.
                    updateSwatchDisplay(mColorListVis, chipsPerRow);
                    updateDefaultColors(mColorListVis, selectedPos);
                })
                .L();

    }
    private void onRecyclerViewReady() {
        setColorValue();
    }

}
