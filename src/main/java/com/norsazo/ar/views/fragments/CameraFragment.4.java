package com.norsazo.ar.views.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.RecColor;
import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.ar.views.recyclerutil.RecyclerTouchListener;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.TabletDetector;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener,
        IdeaBottomSheetDialog.BottomSheetListener, GestureDetector.OnGestureListener, ActionSheetDialog.OnCollectionSelectedListener,
        NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private static final String TAG = CameraFragment.class.getSimpleName();
    private SensorManager mSensorManager;
    private Sensor mRotationVectorSensor;
    private boolean mIsAllFabsVisible;
    private RelativeLayout mFabParentLayout;
    private ExtendedFloatingActionButton mParentFab;
    private LinearLayout mFabChildLayout;
    private TextView mFabTitle;
    private int mFabParentX = 0;
    private int mFabParentY = 0;
    private static int INIT_PARENT_WIDTH;
    private static int INIT_CHILD_LABEL_WIDTH;
    private static int mInitXPos = 0; //Initial Default Location of the Extended Fab Button
    private static int mInitYPos = 0; //Initial Default Location of the Extended Fab Button
    private static String mCurrentSelectedWallType;
    private RecyclerView recyclerViewColor;
    private RecyclerView.LayoutManager recyclerViewColorLayoutManager;
    private int finalWidthColor;
    private float itemWidthColor;
    private float firstItemWidthColor;
    private float paddingColor;
    private int targetPosition;
    private int allPixelsColor;
    private Button moreColourButton;
    private View custARToolBar;
    private GradientDrawable bgShape;
    private CustomImageView resultImageDisplay;
    private ImageButton imageEdge;
    private int mPositionTapped;
    private boolean mIsMoreColorButtonEnabled = true;
    private Vibrator mVibrator;
    private Bitmap mBitmap;
    private Bitmap mResizeBitmap;
    private Bitmap mDisplayBitmap, mColoredBitmap;
    private boolean pictureTaken = false;
    private ColorAdapter colorAdapter;
    private List<Color> mColorListVis = new ArrayList<>();
    private int selectedPos = -1;
    private List<SeedPointWithColor> mSeedPoint = new ArrayList<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private int mPrevRValue = 213;
    private int mPrevGValue = 179;
    private int mPrevBValue = 143;
    private int remapX, remapY, chipsPerRow, mScreenWidth;
    private int jpegWidth, mImageViewWidth, screenTapX, screenTapY;
    private volatile RecolorImage recolorImageInstance;
    private SharedPreferenceManager sharedPreferenceManager;
    private SwitchUtils switchUtils;
    private boolean isMaskTapeModeEnabled,
            mIsImageDirty, imagePreviewActivate, imageGalleryPreviewActivate;
    private boolean mIsIdeaVisualizerLaunched, mIsVisualizedImageStoredToIdea;
    public boolean isLiveModeEnabled;
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();

    private void getParentLocationSetTitle(final Context context) {

        if (context != null && mFabTitle != null) {
            mFabParentX = (int) mParentFab.getX();
            mFabParentY = (int) mParentFab.getY();

            mFabTitle.setVisibility(View.VISIBLE);
            mFabChildLayout.setVisibility(View.GONE);
            mFabParentLayout.removeView(mFabTitle);

            /*parent relative layout parameters*/
            RelativeLayout.LayoutParams parentRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            parentRelativeParams.topMargin = mFabParentY;

            INIT_PARENT_WIDTH = mParentFab.getWidth();
            INIT_CHILD_LABEL_WIDTH = ARUtils.getViewWidth(mFabTitle);

            if (INIT_CHILD_LABEL_WIDTH <= 100) {
                parentRelativeParams.leftMargin = mFabParentX;

            } else {
                // centre the wider label under the button
                int OFFSET = (int) ((INIT_CHILD_LABEL_WIDTH * 0.5) - (INIT_PARENT_WIDTH * 0.5));
                parentRelativeParams.leftMargin = mFabParentX - OFFSET;

            }

            mFabTitle.setGravity(Gravity.CENTER);
            parentRelativeParams.topMargin = mFabParentY - 8;

            parentRelativeParams.addRule(RelativeLayout.BELOW, mParentFab.getId());
            parentRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, mParentFab.getId());
            mFabTitle.setLayoutParams(parentRelativeParams);

            // addView throws if the view still has a parent, so any remaining parent is detached
            // first.
            if (mFabTitle.getParent() != null) {
                ViewGroup parent = (ViewGroup) mFabTitle.getParent();
                parent.removeView(mFabTitle);
            }

            mFabParentLayout.addView(mFabTitle);

        }
    }

    private List<RecColor> getRecordColorList(List<RecColor> masterList) {
        List<RecColor> recentColorList = null;
        if (masterList != null && !masterList.isEmpty()) {
            if (masterList.size() >= 3) {
                // This is a subList view backed by masterList, not a copy. Structurally changing
                // masterList invalidates it. It returns null for a null or empty list.
                recentColorList = masterList.subList(masterList.size() - 3, masterList.size());
            } else {
                recentColorList = masterList;
            }
        }
        return recentColorList;
    }

    private void getRecyclerViewColor(View view) {
        recyclerViewColor = view.findViewById(R.id.rv_tasks_color);
        if (recyclerViewColor == null || getActivity() == null) {
            return;
        }
        // Posting with zero delay defers this work until the current message, such as view
        // creation, has finished.
        recyclerViewColor.postDelayed(this::onRecyclerViewColorPosted, 0);
        recyclerViewColor.setHasFixedSize(true);
        //Add Pre-Cache
        recyclerViewColor.setItemViewCacheSize(15);
        recyclerViewColor.setDrawingCacheEnabled(true);
        recyclerViewColor.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager recyclerViewColorLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewColorLayoutManager.F2(0);
        recyclerViewColor.setLayoutManager(recyclerViewColorLayoutManager);
        this.recyclerViewColorLayoutManager = recyclerViewColor.getLayoutManager();
        alignCentreThroughSnap(recyclerViewColor);

        recyclerViewColor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (getActivity() == null) {
                    AppLogger.logWarning(TAG, "getActivity is Null");
                    // Returning false cancels this frame's draw. The listener stays registered, so
                    // setup is retried on the next pre-draw until an activity is attached.
                    return false;
                }
                // gets called after layout has been done but before display
                // so the measured width is known
                if (recyclerViewColor != null) {
                    // The listener removes itself first, so the scroll and touch listeners below
                    // are added only once.
                    recyclerViewColor.getViewTreeObserver().removeOnPreDrawListener(this);

                    finalWidthColor = recyclerViewColor.getMeasuredWidth();
                    itemWidthColor = getResources().getDimension(R.dimen.item_dob_width);
                    // This is half the space left beside one item. For example, a 1080 px shelf
                    // with 200 px items gives 440 px, which is passed to the adapter as the first
                    // item's width.
                    paddingColor = (finalWidthColor - itemWidthColor) / 2;
                    firstItemWidthColor = paddingColor;

                    allPixelsColor = 0;

                    recyclerViewColor.l(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            synchronized (this) {

                                // The selection is committed only when scrolling stops, so
                                // intermediate positions during a fling never become selected.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    colorAdapter.setSelecteditem(targetPosition);
                                    selectedPos = targetPosition;
                                    mPositionTapped = targetPosition;
                                }
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            ARUtils.vibrate(getContext(), mVibrator);
                            // allPixelsColor is the running horizontal scroll offset since setup,
                            // which reset it to 0.
                            allPixelsColor += dx;
                        }
                    });

                    recyclerViewColor.k(new RecyclerTouchListener(getActivity(), recyclerViewColor, new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, final int position) {
                            // Posting with no delay runs the selection after the current touch
                            // event has been fully dispatched.
                            recyclerViewColor.postDelayed(() -> {

                                ARUtils.vibrate(getContext(), mVibrator);
                                selectedPos = position;

                                scrollThroughSnap(recyclerViewColor, position);

                            }, 0);

                        }

                        @Override
                        public void onLongClick(View view, int position) {
                            AppLogger.logError(TAG, "LongClicked");

                        }
                    }));

                }

                loadDefaultColorList();

                if (imagePreviewActivate) {
                    if (!isLiveModeEnabled) {
                        showOrHideNoLiveModeTapHint(false);
                        showOrHideScreenTapHint(true);
                    }
                    showOrHideBackIconInToolbar(true);
                    showOrHideGalleryIconInToolbar(false);
                    showOrHideCrossIconInToolbar(false);
                    showOrHideCameraIcon(false);
                } else {
                    showOrHideGalleryIconInToolbar(true);
                }
                return true;
            }
        });
    }

    private List<SeedPointWithColor> getSeedPoint(List<SeedPointWithColor> seedPointWithColors) {
        List<SeedPointWithColor> recentSeedList = null;
        if (mSeedPoint != null && !mSeedPoint.isEmpty()) {
            if (mSeedPoint.size() >= 5) {
                // This keeps only the last five seed points, as a view backed by mSeedPoint. It
                // returns null when there are none.
                recentSeedList = mSeedPoint.subList(mSeedPoint.size() - 5, mSeedPoint.size());
            } else {
                recentSeedList = mSeedPoint;
            }
        }
        return recentSeedList;
    }

    private void handleChildFAB(String wallType, View view) {
        // The child button for the currently selected wall type is hidden. wallType must not be
        // null. If no type is selected yet, every child button is shown.
        view.setVisibility(wallType.equalsIgnoreCase(mCurrentSelectedWallType) ? View.GONE : View.VISIBLE);
    }

    private void handleHowToVideoForVisualizer() {
        /*Play Video*/
        if (getActivity() != null && switchUtils.isHowToVideoEnabled()
                && !sharedPreferenceManager.getBoolean("howToVideoPlayerVisualizer", false)
                && ARUtils.isNetworkAvailable(getContext())) {
            showOrHideHTVideoIconInToolbar();
            showOrHideInfoIconInToolbar(false);
            playHowToVideos();
        } else {
            showOrHideHTVideoIconInToolbar();
            displayVisualizerTooltipMessage();
        }
    }

    //Decides the visibility of the more colors button
    private void handleMoreColoursVisibility() {
        if (getArguments() != null) {
            mIsMoreColorButtonEnabled = getArguments().getBoolean("IsMoreColorButtonEnabled", true);
        } else {
            mIsMoreColorButtonEnabled = true;
        }

        // INVISIBLE keeps the button's layout space, so the neighbouring views do not shift. A
        // missing argument defaults to enabled.
        int visibility = mIsMoreColorButtonEnabled ? View.VISIBLE : View.INVISIBLE;

        moreColourButton.setVisibility(visibility);
    }

    private void handleParentFAB(String wallType) {
        // The type must be stored before handleUpdateResultWindow, which passes it to the recolor.
        // It is static, so it is shared across instances.
        mCurrentSelectedWallType = wallType;
        mFabChildLayout.setVisibility(View.GONE);
        mIsAllFabsVisible = false;
        setMovableFabButtonParentIconBasedOnState(wallType);
        getParentLocationSetTitle(getContext());
        if (mIsImageDirty) {
            handleUpdateResultWindow();
        }
    }

    private void handleUpdateResultWindow() {
        if (!isMaskTapeModeEnabled) {
            // The bitmap is remapped twice: first to jpegWidth for the recolor, then to
            // mImageViewWidth for display. The tap point is remapped with it into remapX and
            // remapY.
            mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, screenTapX, screenTapY, !imageGalleryPreviewActivate);
            if (!imageGalleryPreviewActivate && !imagePreviewActivate) {

                // When neither preview flag is set and live mode is off, nothing is recolored
                // here, and the previous mColoredBitmap is remapped for display unchanged.
                if (isLiveModeEnabled && !imagePreviewActivate) {
                    mColoredBitmap = recolorImageInstance.recolorImageSensorSegmentor(remapX,
                            remapY, mResizeBitmap, mPrevRValue, mPrevGValue, mPrevBValue, isLiveModeEnabled, mCurrentSelectedWallType);
                }

            } else {
                recolorImageInstance.setMaskTapeLines(cachedMaskTapeLines);
                // In this branch at least one preview flag is set, so the live-mode argument
                // passed below is always false. The cached mask-tape lines are handed over first
                // so that this recolor uses them.
                mColoredBitmap = recolorImageInstance.recolorImageSensorSegmentor(remapX,
                        remapY, mResizeBitmap, mPrevRValue, mPrevGValue, mPrevBValue, (!imageGalleryPreviewActivate && !imagePreviewActivate), mCurrentSelectedWallType);

            }

            mDisplayBitmap = remapImageAndPoints(mColoredBitmap, mImageViewWidth, screenTapX, screenTapY, !imageGalleryPreviewActivate);
            resultImageDisplay.setImageBitmap(mDisplayBitmap);
        }
    }

    private void hideMaskTapeEdgeResetFavouriteIcons() {

        imageEdge.setVisibility(View.GONE);

        showOrHideFavoriteIconInToolbar(false);
        showOrHideRestIconInToolbar(false);
        showOrHideMaskTapeIconInToolbar(false);
    }

    private Observer<MyIdeaName> ideaNameDisposableSingleObserver() {
        return new Observer<MyIdeaName>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription joins compositeDisposable so that it is disposed together with
                // the others.
                compositeDisposable.c(d);
            }

            @Override
            public void onNext(MyIdeaName myIdeaName) {
                // Only a non-null name marks the image as stored to an idea and triggers the save.
                if (myIdeaName != null) {
                    mIsVisualizedImageStoredToIdea = true;
                    decidedToSaveVisualization(myIdeaName);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        };
    }

    private void initColorShelfAdapter() {
        if (mColorListVis != null) {
            colorAdapter = new ColorAdapter(mColorListVis, (int) firstItemWidthColor, this, 0, null);
            recyclerViewColor.setAdapter(colorAdapter);
            colorAdapter.setSelecteditem(selectedPos);

        }
    }

    private void initPositionOfFAB(Context context) {
        if (mFabParentLayout != null && mParentFab != null) {

            /*Parent Extended FAB Button*/
            if (mInitXPos == 0 && mInitYPos == 0) {
                // For a 1080 px wide phone this is (int)(1080 * 0.84) = 907. On a tablet the
                // factor is 0.89.
                mInitXPos = (int) (mScreenWidth * (TabletDetector.isTablet(context) ? .89 : .84));
                mInitYPos = custARToolBar.getBottom();
            }

            /*Assigning the default Fab position*/
            mParentFab.setX(mInitXPos);
            mParentFab.setY(mInitYPos);

            if (mFabParentLayout != null && mFabChildLayout != null && mFabTitle != null) {
                // The child layout and title are detached here. getParentLocationSetTitle adds the
                // title back in its new position.
                mFabParentLayout.removeView(mFabChildLayout);
                mFabParentLayout.removeView(mFabTitle);
            }

        }
    }

    //Initializes the sensor to measure the rotation vector
    private void initSensor() {
        if (getActivity() == null) {
            return;
        }
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a rotation vector sensor. In that case
        // mRotationVectorSensor stays null.
        if (mSensorManager != null && mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            mRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    private void initVisualizer() {

        pictureTaken = false;
        if (bgShape != null)
            bgShape.setColor(android.graphics.Color.TRANSPARENT);

        // A fresh list is used, so lines cached for an earlier image are not reused by the next
        // recolor.
        cachedMaskTapeLines = new ArrayList<>();

        clearMasking();
        loadDefaultColorList();

        updateSwatchDisplay(mColorListVis, chipsPerRow);
        updateDefaultColors(mColorListVis, selectedPos);

        // All resets above run before this check. The current display is kept when there is no
        // image, when the image has unsaved edits, or when a preview or idea visualization is
        // active outside gallery preview.
        if (mBitmap == null || mIsIdeaVisualizerLaunched || mIsImageDirty ||
                ((imagePreviewActivate || mIsVisualizedImageStoredToIdea) && !imageGalleryPreviewActivate)) {
            return;
        }

        hideMaskTapeEdgeResetFavouriteIcons();

        // Tap points are cleared before the plain image is remapped to full screen width for
        // display.
        recolorImageInstance.resetTapPoints();
        mDisplayBitmap = remapImageAndPoints(mBitmap, mScreenWidth, screenTapX, screenTapY, false);
        resultImageDisplay.setImageBitmap(mDisplayBitmap);
    }
}
