package com.norsazo.ar.views.fragments;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARGlobals;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.MyIdeaVisualizer;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.ToggleSettings;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera and gallery visualiser screen. It recolours the captured or loaded picture and handles
 * colour picking, masking tape, ideas and the movable wall-type button.
 */
public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener,
        IdeaBottomSheetDialog.BottomSheetListener, GestureDetector.OnGestureListener,
        ActionSheetDialog.OnCollectionSelectedListener,
        NewIdeaBottomSheetFragment.closeButtonClickedListner {

    public static int RESIZE_WIDTH_IMAGE_MODE;
    private static final String TAG = CameraFragment.class.getSimpleName();
    private static int MAX_ALLOTED_MASKING_TAPES_LIMITED = 10;
    private TextureView.SurfaceTextureListener textureListener;
    private AutoFitTextureView textureView;
    private FrameLayout previewImageFrameLayout;

    private CustomImageView resultImageDisplay;
    private ImageView mPreviewSelectedColor;
    private boolean imageGalleryPreviewActivate;
    private boolean imagePreviewActivate;
    private boolean pictureTaken = false;
    private int jpegWidth;
    private int jpegHeight;
    private volatile RecolorImage recolorImageInstance;

    private View taphintLL;
    private View tapNoLiveHintLL;
    private SensorManager mSensorManager;

    private Bitmap mBitmap;

    private Button mApplyMask;
    private Button mClearMask;
    private GestureDetector mGestureDetector;
    private TextView tvRowNum;
    private TextView tvColorName;
    private int screenTapX;
    private int screenTapY;
    private View maskTapeDisplayLayout;
    private List<Color> mColorListVis = new ArrayList<>();
    private int selectedPos = -1;
    private RelativeLayout centreRl;
    public MyIdeaVisualizer mMyIdeaVisualizer;

    private boolean isDebugColorVisible = false;
    private SwitchUtils switchUtils;
    private ConfigurationPreferences configurationUtils;
    private String mCollectTypeId;
    private String mCollectionId;
    public boolean isLiveModeEnabled;
    private Point mScreenSize;
    private int mScreenWidth, mScreenHeight;
    private Button moreColourButton;
    private ImageView cameraClick;
    private LinearLayout mFabChildLayout;
    private TextView mFabTitle;
    private RelativeLayout mFabParentLayout;
    private ExtendedFloatingActionButton mParentFab;
    private Handler myHandler;
    private float dX;
    private float dY;
    private RelativeLayout mParentCameraLayout;
    private View custARToolBar;
    private int lastAction;
    private View swatchDisplay;
    private boolean mIsAllFabsVisible;
    private boolean mIsWallTypeFunctionalityEnabled;
    private boolean isFromProjectJourney;

    private boolean isLoading = false;
    private SharedPreferenceManager sharedPreferenceManager;
    private float downRawX;
    private float downRawY;
    private boolean mIsVisualizedImageStoredToIdea;
    private int chipsPerRow;

    private VideoViewModel videoViewModel;
    private ToggleSettings featureSwitch;
    private Bitmap mDisplayBitmap;




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;
            if (getActivity() == null || data == null) {
                AppLogger.logWarning(TAG, "image data null for gallery image");
                return;
            }

            // A result with no Uri carries the bitmap itself under the "data" extra. Otherwise the
            // full image is loaded from the returned Uri.
            if (data.getData() == null) {

                mBitmap = (Bitmap) data.getExtras().get("data");
            } else {

                imageUri = data.getData();

                // If loading fails, mBitmap keeps whatever it held before and the steps below
                // still run.
                try {
                    mBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // imageUri is still null when the picture came from the "data" extra. This call runs
            // on the bitmap as delivered, before remapImageAndPoints replaces mBitmap.
            getExifData(imageUri, mBitmap);
            mBitmap = remapImageAndPoints(mBitmap, mScreenWidth, 0, 0, false);
            // On a null bitmap, jpegWidth and jpegHeight keep their earlier values.
            if (mBitmap != null) {
                jpegWidth = mBitmap.getWidth();
                jpegHeight = mBitmap.getHeight();
            }

            // Tap points from the previous picture are cleared so they are not applied to the new
            // one.
            recolorImageInstance.resetTapPoints();

            // mBitmap keeps the width-scaled copy, while mDisplayBitmap is also fitted to the
            // screen height for display.
            mDisplayBitmap = remapImageAndPointsForGalleryImages(mBitmap, mScreenWidth, mScreenHeight, screenTapX, screenTapY, false);
            resizeToFitLoadedImage();
            AnalyticsEvents.trackVisualizationType(false);
            resultImageDisplay.setImageBitmap(mDisplayBitmap);
            // Both flags are set before the refresh because onCreateView reads
            // imageGalleryPreviewActivate to keep the camera icon hidden.
            imagePreviewActivate = true;
            imageGalleryPreviewActivate = true;
            refreshFragment(this);
            trackMediaPainterPhotoEvent();
        } else if (requestCode == 2 && resultCode == 5000) {
            selectedPos = data.getIntExtra("selectedPosition", -1);
            mColorListVis = data.getParcelableArrayListExtra("colorList");
            AppLogger.logError(TAG, "SelecetedPos" + selectedPos);
            storeSwatchInfoAndPosition(selectedPos, mColorListVis);
            updateSwatchDisplay(mColorListVis, chipsPerRow);
            updateDefaultColors(mColorListVis, selectedPos);
        }else if (requestCode == 101 && resultCode == Activity.RESULT_OK){
            dismissIdeaBottomSheetDialog();
            Bundle result = data.getExtras();
            if(result != null) {
                MyIdeaName ideaName = result.getParcelable("idea_key");
                if(ideaName != null) {
                    mIsVisualizedImageStoredToIdea = true;
                    decidedToSaveVisualization(ideaName);
                }
            }

        }else if ((requestCode == 101 && resultCode == Activity.RESULT_CANCELED)
                || (requestCode == 1 && resultCode == Activity.RESULT_CANCELED)) {
            if(data == null && getArguments() != null) {
                selectedPos = getArguments().getInt("selectedPosition", 0);
                mColorListVis = getArguments().getParcelableArrayList("colorList");
                AppLogger.logError(TAG, "SelecetedPos" + selectedPos);

                updateSwatchDisplay(mColorListVis, chipsPerRow);
                updateDefaultColors(mColorListVis, selectedPos);
            }
        } else if (requestCode == 2 && resultCode == 5001) {
            mCollectionId = data.getStringExtra("collectionId");
            getCollectionBottomSheetDetails();
        } else if (requestCode == YoutubeVideoDialogFragment.requestCode && resultCode == YoutubeVideoDialogFragment.resultCode) {
            showOrHideHTVideoIconInToolbar();
            if (mIsWallTypeFunctionalityEnabled) {
                setLowLightWarningMsgDisplayed(true);
                displayCarouselMessage(false);
            }else {
                String lightingConditionsTitle = LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_lighting_conditions");
                String lowLightConditionMessage = LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_low_light_msg");
                displayCustomInfoMessage(getContext(),lightingConditionsTitle,lowLightConditionMessage);
                setOldLowLightWarningMgsDisplayed(true);
            }
        } else if (requestCode == 3 && resultCode == 5000) {
            showOrHideHTVideoIconInToolbar();
            showOrHideInfoIconInToolbar(true);
        } else if (requestCode == 9000 && resultCode == 900) {
            try {
                Integer.parseInt(data.getStringExtra("ar_debug_fps_value"));
            } catch (NumberFormatException ex) {
                // a non-numeric value is ignored
            }
        }
    }

    /**
     * Picking an existing idea closes the sheet and saves the visualisation to it at once.
     */
    @Override
    public void onBottomSheetClicked(MyIdeaName idea) {
        dismissIdeaBottomSheetDialog();
        decidedToSaveVisualization(idea);
    }

    @Override
    public void onCloseButtonClicked() {
        saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet();
    }

    @Override
    public void onCollectionSelected(Collection collection) {
        // A null collection is ignored.
        if (collection != null) {
            mCollectionId = collection.getCollectionId();
            mCollectTypeId = collection.getLayout().getCollectionTypeId();
            showUpdatedMoreColorBottomSheet();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity nothing is set up, so the fields stay at their defaults.
        if (getActivity() == null) {
            return;
        }
        if(getArguments() != null){
            isFromProjectJourney = getArguments().getBoolean(CameraPermissionFragment.productToVisualizerKey);
        }
        ARGlobals.currentContext = getContext();
        // initSensor must run first because mSensorManager is passed to the device performance
        // check below.
        initSensor();

        switchUtils = new SwitchUtils(getContext());
        configurationUtils = new ConfigurationPreferences(getContext());
        // live mode enabled base on  device performance
        isLiveModeEnabled = ARUtils.isHighPerformingDevice(getActivity(), mSensorManager);
        mScreenSize = new Point();
        // The usable display size in pixels becomes the target for scaling loaded images.
        getActivity().getWindowManager().getDefaultDisplay().getSize(mScreenSize);
        mScreenWidth = mScreenSize.x;
        mScreenHeight = mScreenSize.y;
        sharedPreferenceManager = new SharedPreferenceManager(getActivity(), "norsazo_preferences", Context.MODE_PRIVATE);
        // This static width is shared by all instances and set again on each onCreate.
        RESIZE_WIDTH_IMAGE_MODE = 800;
    }

    @Override
    public void onCreateNewIdeaClicked() {
        dismissIdeaBottomSheetDialog();
        new NewIdeaBottomSheetFragment(this).show(getChildFragmentManager(), "NewIdeaBottomSheet");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The subscription is made before the activity check, so it happens even when this method
        // returns null.
        StoreEventBus.getInstance().getIdeaName().a(ideaNameDisposableSingleObserver());
        if (getActivity() == null) {
            AppLogger.logWarning(TAG, "GetActivity failed...");
            return null;
        }
        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        DorderiaActionReporter.reportAction("Screen View", "View", "visualizertool");
        featureSwitch = new ToggleSettings();

        mMyIdeaVisualizer = new MyIdeaVisualizer();
        mMyIdeaVisualizer.setVersion("1");

        trackMediaPainterLiveEvent();
        trackMediaPainterPickerEvent();
        // RecolorImage is shared through a static instance created once with the first activity.
        // The settings below are applied again on every view creation.
        if (RecolorImage.instance == null)
            RecolorImage.instance = new RecolorImage(getActivity());

        recolorImageInstance = RecolorImage.instance;
        recolorImageInstance.setIsDarkWallShiftFlag(switchUtils.isDarkWallShiftEnabled());

        recolorImageInstance.imageSimilarityThreshold = configurationUtils.getImageSimilarityThreshold();
        recolorImageInstance.pointSimilarityThreshold = configurationUtils.getPointSimilarityThreshold();
        // The divisors are fixed values, while the other thresholds come from configuration.
        recolorImageInstance.multiplicativeFactorXDivisor = 50.0F;
        recolorImageInstance.multiplicativeFactorYDivisor = 70.0F;
        recolorImageInstance.mSeedpointsThreshold = configurationUtils.getSeedpointsThreshold();
        // This static limit starts at 10 and is replaced by the configured value each time a view
        // is created.
        MAX_ALLOTED_MASKING_TAPES_LIMITED = configurationUtils.getMaskingLineThreshold();

        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        getRecyclerViewColor(view);
        previewImageFrameLayout = view.findViewById(R.id.previewImageFrameLayout);
        swatchDisplay = view.findViewById(R.id.swatchDisplayLL);
        tvColorName = view.findViewById(R.id.color_name_text);
        tvRowNum = view.findViewById(R.id.row_num_text);

        centreRl = view.findViewById(R.id.centre_rl);
        taphintLL = view.findViewById(R.id.tapHintLL);
        tapNoLiveHintLL = view.findViewById(R.id.tapNoLiveHintLL);
        // Only the hint for the mode not in use is hidden.
        if (isLiveModeEnabled) {
            showOrHideNoLiveModeTapHint(false);
        } else {
            showOrHideScreenTapHint(false);
        }
        mPreviewSelectedColor = view.findViewById(R.id.previewSelectedColor);

        if (!isDebugColorVisible) {
            mPreviewSelectedColor.setVisibility(View.INVISIBLE);
        } else {
            mPreviewSelectedColor.setVisibility(View.VISIBLE);
        }

        resultImageDisplay = view.findViewById(R.id.previewImageView);
        resultImageDisplay.setOnTouchListener(this);

        resultImageDisplay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mGestureDetector = new GestureDetector(getContext(), this);

        initVisualizerToolBar(view);


        cameraClick = view.findViewById(R.id.expanded_image);
        // After a gallery image has been loaded, the rebuilt view keeps the camera icon hidden.
        if (imageGalleryPreviewActivate) {
            showOrHideCameraIcon(false);
        }
        cameraClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLogger.logError(TAG, "Button Clicked");
                // Both flags are set before takePicture, so further taps while a picture is being
                // handled take no second picture.
                if (!imagePreviewActivate) {
                    AppLogger.logError(TAG, "Flag value imagePreviewActivate:" + imagePreviewActivate);
                    AppLogger.logError(TAG, "Flag value pictureTaken:" + pictureTaken);

                    showOrHideCameraIcon(false);

                    if (!pictureTaken) {
                        AppLogger.logInfo(TAG, "picture taken");
                        pictureTaken = true;
                        imagePreviewActivate = true;
                        isLoading = true;
                        takePicture();
                        onImageTaken(true);
                    }
                }
            }//onclick view
        });

        moreColourButton = view.findViewById(R.id.moreColorButton);
        moreColourButton.setOnClickListener(view1 -> onMoreColourButtonClicked(view1));

        textureView = view.findViewById(R.id.cameraTexture);
        textureView.setSurfaceTextureListener(textureListener);

        maskTapeDisplayLayout = view.findViewById(R.id.maskTapeLayout);
        mApplyMask = maskTapeDisplayLayout.findViewById(R.id.applyMaskingButton);
        mApplyMask.setOnClickListener(view1 -> onApplyMaskingClicked(view1));
        mClearMask = maskTapeDisplayLayout.findViewById(R.id.clearMaskingButton);
        mClearMask.setOnClickListener(view1 -> onClearMaskingClicked(view1));

        mIsWallTypeFunctionalityEnabled = configurationUtils.isArDifferentWallTypeEnabled();
        mParentCameraLayout = view.findViewById(R.id.parentCameraFragment);

        // The handler, the button layout and the movable button exist only when wall types are
        // enabled; otherwise these fields stay null.
        if (mIsWallTypeFunctionalityEnabled) {
            //adding dynamic fab button changes
            myHandler = new Handler();
            mFabParentLayout = view.findViewById(R.id.fabParentLayout);

            mParentFab = view.findViewById(R.id.parentFAB);
            setMovableFabButtonParentIconBasedOnState("default");
            mParentFab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getContext() == null) {
                        return;
                    }
                    performClicksOnMovableFAB(view, getContext());
                }

            });

            mParentFab.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastAction = MotionEvent.ACTION_DOWN;
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();

                            // These offsets are the gap between the button's corner and the
                            // finger, so the button keeps the grip point during a drag. Example:
                            // button x 100, finger raw x 130 gives dX -30; the finger moving to
                            // 200 then places the button at 170.
                            dX = view.getX() - event.getRawX();
                            dY = view.getY() - event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int viewWidth = view.getWidth();
                            int viewHeight = view.getHeight();

                            View viewParent = (View) view.getParent();
                            int parentWidth = viewParent.getWidth();
                            int parentHeight = viewParent.getHeight();
                            // Get x and y
                            float newX = event.getRawX() + dX;
                            //to restrict X coord to moving inside the view
                            newX = Math.max(5 + lParams.leftMargin, newX);
                            //to restrict X coord going further right than screen width
                            newX = Math.min(parentWidth - viewWidth - lParams.rightMargin - 5, newX);

                            float newY = event.getRawY() + dY;

                            // The button may not rise above the toolbar's bottom edge plus its top
                            // margin.
                            newY = Math.max(lParams.topMargin + custARToolBar.getBottom(), newY);

                            int res = swatchDisplay.getTop();

                            // The lower bound simplifies to swatchDisplay.getTop() - viewHeight -
                            // bottomMargin - 25, so the button's bottom edge stays at least 25
                            // pixels plus its margin above the swatch strip. Example: swatch top
                            // 1500, button height 150, margin 16 gives a lowest y of 1309.
                            newY = Math.min(parentHeight - viewHeight - lParams.bottomMargin - (parentHeight - res) - 25, newY);

                            AppLogger.logError(TAG, "Text-----viewWidth:" + viewWidth);
                            AppLogger.logError(TAG, "Text-----viewHeight:" + viewHeight);
                            AppLogger.logError(TAG, "Text-----parentWidth:" + parentWidth);
                            AppLogger.logError(TAG, "Text-----parentHeight:" + parentHeight);
                            AppLogger.logError(TAG, "Text-----layoutParams.bottomMargin:" + lParams.bottomMargin);
                            AppLogger.logError(TAG, "Text-----swatchDisplay.getTop:" + swatchDisplay.getTop());

                            // A zero duration moves the button at once, in step with the finger.
                            view.animate().x(newX).y(newY).setDuration(0).start();
                            if (mFabTitle != null) {
                                if (mFabChildLayout != null) {
                                    mFabTitle.setVisibility(View.GONE);
                                    mFabChildLayout.setVisibility(View.GONE);
                                }
                            }
                            // Returning true on a move keeps the rest of the gesture coming to
                            // this listener.
                            return true;
                        case MotionEvent.ACTION_UP:
                            // Within this listener lastAction is only ever set on ACTION_DOWN, so
                            // the movement check below is what tells a tap from a drag.
                            if (lastAction == MotionEvent.ACTION_DOWN) {
                                float upRawX = event.getRawX();
                                float upRawY = event.getRawY();

                                float upDX = upRawX - downRawX;
                                float upDY = upRawY - downRawY;

                                // Movement under 10 pixels on both axes counts as a tap and is
                                // handled as a click on the button.
                                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) {
                                    return performClicksOnMovableFAB(view, getContext());
                                } else {
                                    // After a real drag the child buttons are marked hidden and
                                    // the title is removed, then placed again for the button's new
                                    // position.
                                    mIsAllFabsVisible = false;
                                    mFabParentLayout.removeView(mFabTitle);
                                    getParentLocationSetTitle(getContext());
                                    return true;
                                }
                            }
                            break;
                        default:
                            return false;
                    }
                    return false;
                }
            });
        }
        return view;
    }
}
