package com.norsazo.ar.views.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.ar_utils.ARGlobals;
import com.norsazo.ar.ar_utils.ARObservables;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.MaskTapeSeedInfo;
import com.norsazo.ar.models.MyIdeaVisualizer;
import com.norsazo.ar.models.RecColor;
import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.ar.views.debugviews.SimpleARDebugWindow;
import com.norsazo.ar.views.recyclerutil.CustomLinearSnapHelper;
import com.norsazo.ar.views.recyclerutil.RecyclerTouchListener;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaVisualization;
import com.norsazo.entity.myidea.MyIdeaVisualizationColorDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationColour;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationMaskingTapeEndPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationOriginalImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationSeedPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationVersion;
import com.norsazo.entity.myidea.MyIdeaVisualizationWallType;
import com.norsazo.entity.walltype.WallType;
import com.norsazo.framework.base.AlertViewDialog;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.CarouselMessageFragment;
import com.norsazo.framework.base.CustomMessageDialog;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.BuildVersionHelper;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.TabletDetector;
import com.norsazo.utils.TimeUtils;
import com.norsazo.utils.ToggleSettings;
import com.norsazo.viewmodels.ColorWallViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.CollectionViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.WallTypeViewModel;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.colours.ColorIdeaPillarsFragment;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;


/**
 * Acts as the touch listener for the result image and for the masking-tape nodes it creates, as
 * the gesture listener behind mGestureDetector, and as the callback target for the colour adapter,
 * the idea sheets, the new-idea sheet and the collection sheet.
 */
public class CameraFragment extends BaseFragment implements
        View.OnTouchListener,
        ColorAdapter.ColorNameListener,
        IdeaBottomSheetDialog.BottomSheetListener,
        GestureDetector.OnGestureListener,
        ActionSheetDialog.OnCollectionSelectedListener,
        NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private final static String AR_MODULE_VER = "1";

    /**
     * Open capture session, stored by createCameraPreview once configuration succeeds;
     * updatePreview and the focus state machine send their requests through it, and closeCamera
     * closes and clears it.
     */
    public CameraCaptureSession cameraCaptureSessions;
    /**
     * Device handed over in stateCallback.onOpened; takePicture, createCameraPreview and
     * updatePreview return early while it is null, and closeCamera, onDisconnected and
     * pickGalleryImages close it.
     */
    public CameraDevice cameraDevice;
    private String cameraId;
    private ImageView cameraClick;
    /**
     * Source of the sorted colour wall that fetchColors loads when the arguments carry no colour
     * list.
     */
    private ColorWallViewModel cameraViewModel;

    /**
     * Receives the camera preview. In live mode onSurfaceTextureUpdated grabs its current bitmap
     * as the frame to recolour, and its width and height are passed into remapImageAndPoints.
     */
    private AutoFitTextureView textureView;
    private RecyclerView.LayoutManager recyclerViewColorLayoutManager;
    private LinearLayout mFabChildLayout;
    private RelativeLayout mFabParentLayout;
    private TextView mFabTitle;
    /**
     * These three widths are static, so every instance shares them; createTextView,
     * getParentLocationSetTitle and onWallTypesFetched measure them, and they drive the title and
     * child-list offsets around the wall-type button.
     */
    private static int INIT_CHILD_VIEW_WIDTH = 0;
    private static int INIT_CHILD_LABEL_WIDTH = 0;
    private static int INIT_PARENT_WIDTH = 0;
    private RecyclerView recyclerViewColor;
    private ColorAdapter colorAdapter;
    private ImageView mPreviewSelectedColor;
    private static final String TAGCAMERA = "CameraStateCheck";

    private TextView tvColorName;
    private boolean ShowPageLabels;
    private ConfigurationPreferences configurationUtils;
    private ToggleSettings featureSwitch;
    private SwitchUtils switchUtils;
    private SensorManager mSensorManager;
    private Sensor mRotationVectorSensor;
    /**
     * Offset between the button's position and the raw touch point at ACTION_DOWN; adding it to
     * later raw positions keeps the grab point under the finger while the wall-type button is
     * dragged.
     */
    private float dX;
    private float dY;
    /**
     * Chooses the list for the next masking-tape node: false adds to mMaskTapePoint1 (line
     * starts), true to mMaskTapePoint2 (line ends). toggleBetweenMaskSeedPoint1AndMaskSeedPoint2
     * flips it after each node.
     */
    private boolean isToggleFlag;
    /**
     * Set to ACTION_DOWN when a touch starts; the ACTION_UP branches act only after such a down,
     * which separates a finished tap or drag from a stray up event.
     */
    private int lastAction;
    /**
     * Set once a tap has painted the still image or mask mode was entered. While set, the back
     * button asks to save or apply; saving, reset, back and popStack clear it, and handleParentFAB
     * repaints only while it is set.
     */
    private boolean mIsImageDirty;
    /**
     * Background of the centre swatch label, recoloured in getSelectedColorName and reset to
     * transparent or 0 by initVisualizer, popStack and onDestroy.
     */
    private GradientDrawable bgShape;
    private TextView debugText;
    private TextView tvRowNum;
    /**
     * Rebuilt by alignCentreThroughSnap; its fling choice is written to targetPosition, and
     * scrollThroughSnap asks it for the distance that centres an item.
     */
    private CustomLinearSnapHelper snapHelper;
    /**
     * Set while a still capture is in flight; onTouch swallows touches until the capture callback,
     * the image listener or a failure path clears it.
     */
    private boolean isLoading = false;
    /**
     * Model for the current save, created with version "1" in onCreateView; the save steps fill
     * its colour, seed point, masking line and wall type fields.
     */
    public MyIdeaVisualizer mMyIdeaVisualizer;
    private Point mScreenSize;
    private MyIdeaViewModel3 myIdeasViewModel;
    private GestureDetector mGestureDetector;
    /**
     * Saved visualization read from the "viz_data_key" argument. When present it supplies the idea
     * id and name that saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet saves into.
     */
    private MyIdeaVisualizationDetails mMyIdeaVisualizationDetails;
    private CollectionViewModel multiCollectionViewModel;
    private CustomToastDialog customToastDialog;
    private WallTypeViewModel wallTypeViewModel;
    /**
     * Set when the back button leads to a save and cleared once the last colour row of a save is
     * written.
     */
    private boolean mIsVisualizerToolbarBackPressed;
    private static final String VISUALIZER_BOTTOM_SHEET_TAG = "VisualizerBottomSheetTag";
    private IdeaBottomSheetDialog mCameraIdeaBottomSheetDialog;
    private View custARToolBar;
    /**
     * Hue bar index handed to the more-colours sheet; it goes back to 0 when the collection
     * changes.
     */
    private int mHueBarSelectedIndex;
    private VideoViewModel videoViewModel;
    private View swatchDisplay;
    public static final String IDEA_IMAGE = "ideaImage";
    public static final String COLOR_LIST = "colorList";
    public static final String SELECTED_POSITION = "selectedPosition";
    public static final String MORE_COLOR_BUTTON_ENABLED = "IsMoreColorButtonEnabled";

    private RelativeLayout centreRl;
    private RelativeLayout mParentCameraLayout;
    private long tempStartTime;
    private long tempEndTime;

    private static final int LAST_VISUALIZED_COLOR_COUNT = 3;
    private static final int LAST_VISUALIZED_SEED_POINT_COLOR_COUNT = 5;
    private boolean mIsMoreColorButtonEnabled = true;
    /**
     * Set by the clear button and cleared by apply or by a new node. While set, back in mask mode
     * asks whether to apply even when no end node exists.
     */
    private boolean isClearMaskingButtonPressed;

    /**
     * Seed points taken from the recolour engine when a save starts; they are written as seed
     * point rows once the visualization id is known.
     */
    private List<SeedPointWithColor> cachedSeedPointWithColor = new ArrayList<>();

    /**
     * Read from configuration in onCreateView; gates the movable wall-type button, its
     * auto-collapse handler and the wall-type analytics.
     */
    private boolean mIsWallTypeFunctionalityEnabled;

    /**
     * Width that recolour output is scaled to before display. openCamera and the capture listener
     * set it to the screen width, and resizeToFitLoadedImage narrows it when a tall image has to
     * fit.
     */
    private int mImageViewWidth;
    private String mSelectedColorUid;
    /**
     * Set when an idea name arrives from the event bus or an activity result; while set,
     * initVisualizer leaves the shown image alone unless it is a gallery image.
     */
    private boolean mIsVisualizedImageStoredToIdea;

    /**
     * True when the screen shows an image loaded from a saved idea or a save went straight into a
     * known idea; back then pops the stack instead of returning to the live camera.
     */
    private boolean mIsIdeaVisualizerLaunched;
    private byte[] imageBytes;

    /**
     * Static, so it survives the view recreation done by refreshFragment and is shared between
     * instances; onDestroy resets it to "default". It is passed to the recolour calls and saved
     * with the visualization.
     */
    private static String mCurrentSelectedWallType = "default";
    private boolean mIsVisualization_WallType_started;

    private SharedPreferenceManager sharedPreferenceManager;
    private View gestView;
    /**
     * True while a still image (capture, gallery or idea) is shown. It stops frame processing in
     * onSurfaceTextureUpdated and keeps onSurfaceTextureAvailable and onResume from reopening the
     * camera.
     */
    private boolean imagePreviewActivate;
    private String mCollectTypeId;
    private String mPrevCollectionId;

    /**
     * Thread and handler for camera callbacks and the JPEG reader; created in onResume, quit and
     * cleared in onPause.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    /**
     * Main-thread handler created only when wall types are on; it runs closeScreen to collapse the
     * child buttons 4000 ms after they open or the fragment resumes.
     */
    private Handler myHandler;
    /**
     * One-shot usage timer from visualizerUsageEvent; onPause and onDestroy cancel it.
     */
    private Timer mTimer;
    /**
     * True while masking tape is being edited. Taps then place nodes instead of painting, onTouch
     * lets nodes be dragged, and redrawMaskingImage keeps the edited lines instead of restoring
     * the applied ones.
     */
    private boolean isMaskTapeModeEnabled;
    private boolean isFromProjectJourney;
    /**
     * True for a gallery or saved-idea image. Such images keep their own aspect ratio
     * (turnPreviewVertical false) instead of the portrait 3:4 camera frame.
     */
    private boolean imageGalleryPreviewActivate;
    private int mRCurrentTap;
    private int mGCurrentTap;
    private int mBCurrentTap;
    private CameraCharacteristics mCameraCharacteristics;
    private CameraManager mCameraManager;
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Preview request builder reused by updatePreview and the focus state machine, which change
     * its trigger keys between sends; closeCamera drops it.
     */
    public CaptureRequest.Builder captureRequestBuilder;

    /**
     * Request code passed with the camera permission prompt; onRequestPermissionsResult compares
     * against the same value, 300.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 300;
    // Maps the display rotation to the JPEG orientation in degrees
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Single-image JPEG reader created per capture in takePicture and closed by closeCamera.
     */
    private ImageReader imageReader;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Static start position of the wall-type button; 0,0 means not yet computed, so
     * initPositionOfFAB derives it from the screen and toolbar. clickBack stores the button's
     * place here before the view is recreated, and onDestroy clears it.
     */
    private static int mInitXPos = 0;
    private static int mInitYPos = 0;
    /**
     * Raw recolour engine output at jpegWidth, before it is scaled to the image view.
     */
    private Bitmap mColoredBitmap;
    private float paddingColor;
    private int finalWidthColor;
    private float downRawX;
    private float downRawY;
    private static final float CLICK_DRAG_TOLERANCE = 10;
    private Button mClearMask;
    /**
     * Stage of the autofocus and exposure sequence run by mCaptureFrameListener; the values are
     * the STATE_ constants.
     */
    private int mStatus = STATE_PREVIEW;
    private float expMarginColor;
    private float itemWidthColor;
    private float firstItemWidthColor;

    private Vibrator mVibrator;
    /**
     * Set once the autofocus trigger has been sent. Nothing assigns false afterwards, so the
     * trigger goes out once per fragment instance.
     */
    private boolean mStartFocus = false;

    /**
     * Width of the bitmap handed to the recolour engine. setTextureViewAspectRatio sets it from
     * the preview size, takePicture from the short side of the JPEG size, and gallery or saved
     * images from the loaded bitmap; tap coordinates are remapped into this width.
     */
    private int jpegWidth;
    private int jpegHeight;

    /**
     * Blocks a second capture from the capture button until clickBack, initVisualizer or
     * resetVisualizer clear it.
     */
    private boolean pictureTaken = false;
    /**
     * Unpainted source image: the latest preview frame in live mode, or the captured, picked or
     * saved image in still mode. Recolours start from a rescale of it, and the original-image save
     * writes it.
     */
    private Bitmap mBitmap;
    /**
     * Bitmap shown in resultImageDisplay; the image save writes this painted version.
     */
    private Bitmap mDisplayBitmap;
    private Bitmap imageBmp;
    /**
     * Swatches in the colour strip; selectedPos and mPositionTapped index into it.
     */
    private List<Color> mColorListVis = new ArrayList<>();
    /**
     * -1 means no selection, in which case setColorValue derives the position from the scroll
     * offset instead.
     */
    private int selectedPos = -1;
    private boolean mIsAllFabsVisible;

    /**
     * Collection the strip and the more-colours sheet work with; selectCollectionId falls back to
     * the onboarding collection while it is null.
     */
    private String mCollectionId;
    /**
     * Colours painted in this session, most recent last. A colour used again is moved to the end,
     * so the last three saved are the latest used.
     */
    private List<RecColor> mRecordColorList = new ArrayList<>();
    private List<SeedPointWithColor> mSeedPoint = new ArrayList<>();

    public static final int VISUALIZER_IDEA_ID_CODE = 201;
    public static final int PRODUCT_DETAIL_CODE = 200;

    /**
     * Swatch index the next tap paints with; set by snap scrolling, item taps and setColorValue.
     */
    private int mPositionTapped;
    private static final double DIV_VIEW_INTO_HALF = 0.5;

    private static final int PICK_PHOTO_FOR_COLORING = 1;
    private boolean mIsMaskingApplied;
    private View tapNoLiveHintLL;
    /**
     * Output size chosen in openCamera for the preview and replaced by the JPEG size in
     * takePicture.
     */
    private Size imageDimension;
    private ImageButton imageEdge;
    private ImageButton imageBack;
    private ImageButton imageAddToProject;
    private ImageButton imageVideo;
    private ImageButton imageMaskTape;
    private ImageButton imageInfo;
    private ImageButton imageGallery;
    private ImageButton imageReset;
    /**
     * Source rescaled to jpegWidth, the input the recolour engine receives; the capture listener
     * also decodes the JPEG into it.
     */
    private Bitmap mResizeBitmap;
    /**
     * Start nodes of masking-tape lines; entry i pairs with entry i of mMaskTapePoint2 to form one
     * line.
     */
    private List<View> mMaskTapePoint1 = new ArrayList<>();
    private View maskTapeDisplayLayout;
    private Button mApplyMask;
    private List<View> mMaskTapePoint2 = new ArrayList<>();
    private static final int SECOND_TAP_IN_MASK_MODE = 2;
    /**
     * Cap on nodes per list. onCreateView replaces this default with the configured masking line
     * threshold; being static, the last value read applies to any instance.
     */
    private static int MAX_ALLOTED_MASKING_TAPES_LIMITED = 10;
    private View taphintLL;
    private Button moreColourButton;
    private ExtendedFloatingActionButton mParentFab;

    /**
     * Set in onCreate from the device performance check. When true, taps paint the live feed and
     * the no-live hint stays hidden.
     */
    public boolean isLiveModeEnabled;

    /**
     * Counts taps in mask mode; the end-node hint shows only on the first counted tap while no end
     * node exists.
     */
    private int mMaskTapeCount = 0;
    private boolean isDebugColorVisible = false;
    /**
     * Holds most subscriptions, including the idea-name bus; onStop clears it, which disposes
     * them.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new
            io.reactivex.disposables.CompositeDisposable();
    /**
     * Loads whose results go into this fragment's view; released when the view is destroyed.
     */
    private final io.reactivex.disposables.CompositeDisposable viewDisposables = new
            io.reactivex.disposables.CompositeDisposable();
    /**
     * onResume registers this again whenever it does not open the camera directly, so a texture
     * that becomes available later either opens the camera or restores the still image.
     */
    private TextureView.SurfaceTextureListener textureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // With a still image on screen the camera stays closed and the last display
                    // bitmap is put back.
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

                // Returning true tells the TextureView it may release the SurfaceTexture itself.
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    AppLogger.logError(TAG, "Surface Texture Destoryed");
                    // The device is closed because its preview surface is going away; the session,
                    // reader and builder are left for closeCamera.
                    if (null != cameraDevice) {
                        cameraDevice.close();
                        cameraDevice = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    AppLogger.logError(TAG, "Surface Texture updated");

                    // Only one frame is processed at a time. The flag is cleared here and set
                    // again only in the final callbacks, after the recolored bitmap is shown or
                    // the frame fails, so surface updates that arrive in between are skipped.
                    // Frames are also skipped while a still image is being previewed.
                    if (!imagePreviewActivate && notProcessingARFrame) {
                        AppLogger.logInfo("TimerResult", "processStart");
                        notProcessingARFrame = false;
                        ARGlobals.globalTimeMillisStart = SystemClock.elapsedRealtime();
                        mBitmap = textureView.getBitmap();
                        // The frame is grabbed on the main thread, where texture callbacks arrive;
                        // the first remap runs there, the recolour on the computation scheduler,
                        // and the last remap and display back on the main thread. Each timeout
                        // turns a stage taking over 2000 ms into an error, and the error handler
                        // reopens the gate so later frames still get processed.
                        io.reactivex.Observable.just(mBitmap)
                                // 1. Remap the frame to the JPEG width
                                .map(bitmap -> remapImageAndPoints(
                                bitmap, jpegWidth, screenTapX, screenTapY, true))
                                .timeout(2000, TimeUnit.MILLISECONDS)
                                .observeOn(ARObservables.mComputationScheduler)
                                // 2. Recolor the frame for the selected wall type
                                .map(bitmap -> recolorImageInstance.recolorFrameSensorSegmentor(bitmap, mCurrentSelectedWallType))
                                .timeout(2000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                // 3. Remap the result to the image view width
                                .map(bitmap -> remapImageAndPoints(
                                bitmap, mImageViewWidth, screenTapX, screenTapY, true))
                                .subscribe(bitmap -> {
                                    // Runs on the main thread after the last observeOn. The shown
                                    // frame becomes mDisplayBitmap so still-mode code and saves
                                    // see it, then the gate reopens and the frame rate is logged.
                                    AppLogger.logInfo("RecolorAR", "" + recolorImageInstance.getSavedSeedPoints().size());
                                    mDisplayBitmap = bitmap;
                                    resultImageDisplay.setImageBitmap(bitmap);
                                    notProcessingARFrame = true;
                                    printTime();
                                }, error -> notProcessingARFrame = true);
                    }
                }
            };
    /**
     * Callbacks arrive on the main looper, because openCamera passes a null handler and is called
     * from main-thread lifecycle and texture callbacks.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            AppLogger.logError(TAG, "onOpened");
            // Stored before createCameraPreview runs, since that method returns early without a
            // device.
            cameraDevice = camera;
            createCameraPreview();
            // initVisualizer touches views and arguments, so it is skipped once the fragment has
            // no context.
            if (getContext() != null) {
                initVisualizer();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // The camera was taken away; the device is closed and cleared so later calls see no
            // camera.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            AppLogger.logWarning(TAG, "Camera Filed open Error: " + error);
            // After an error the device is closed and closeCamera then releases the reader,
            // builder and session as well.
            camera.close();
            closeCamera();
        }
    };
    /**
     * Follows autofocus and exposure through the repeating preview results and one-off trigger
     * requests, all delivered on mBackgroundHandler. It locks focus once, waits for exposure to
     * converge, running a precapture metering sequence if needed, then returns to a plain
     * repeating preview.
     */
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
                    // Full results advance the state machine the same way partial ones do.
                    process(result);
                }

                @Override
                public void onCaptureProgressed(CameraCaptureSession session,
                                                CaptureRequest request,
                                                CaptureResult partialResult) {
                    super.onCaptureProgressed(session, request, partialResult);
                    // Partial results also advance the state machine, so a lock visible in partial
                    // metadata is acted on early.
                    process(partialResult);
                }

                private void process(CaptureResult pCaptureResult) {
                    // STATE_PICTURE_TAKEN has no case, so results are ignored once the sequence
                    // has finished.
                    switch (mStatus) {
                        case STATE_PREVIEW: {
                            Integer afState = pCaptureResult.get(CaptureResult.CONTROL_AF_STATE);
                            AppLogger.logError(TAG, "-----afState: " + afState);
                            // Fires the focus trigger the first time autofocus reports a state
                            // other than inactive; the trigger rides on a single capture while the
                            // repeating request carries on.
                            if (!mStartFocus && null != afState && afState != CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                                mStartFocus = true;
                                try {
                                    if (captureRequestBuilder != null && cameraCaptureSessions != null) {
                                        AppLogger.logWarning(TAG, "--Inside-STATE_PREVIEW--");
                                        // The start trigger stays set in the builder until
                                        // completeLockOperation sets it back to idle.
                                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                                CameraMetadata.CONTROL_AF_TRIGGER_START);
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

                            // CaptureRequest and CaptureResult both inherit these constants from
                            // CameraMetadata, so comparing result states against the
                            // CaptureRequest names gives the same values. Focus counts as settled
                            // whether it locked in focus or not.
                            if (null != afState && (CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                                    || CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {

                                Integer aeState = pCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                                // A device that reports no auto-exposure state (null) is treated
                                // as converged.
                                if (null == aeState || CaptureRequest.CONTROL_AE_STATE_CONVERGED == aeState) {
                                    mStatus = STATE_PICTURE_TAKEN;
                                    AppLogger.logWarning(TAG, "--Inside-STATE_PICTURE_TAKEN--");
                                    AppLogger.logWarning(TAG, "----STATE_PICTURE_TAKEN----");
                                    completeLockOperation();
                                } else {
                                    // Exposure has not converged yet, so a precapture metering
                                    // sequence starts and the machine waits for it.
                                    runPrecaptureSequence();
                                }
                            }
                            break;
                        }

                        case STATE_WAITING_PRECAPTURE: {
                            Integer aeState = pCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                            // Waits until exposure reports that precapture has begun or that flash
                            // is needed before looking for its end.
                            if (null == aeState || CaptureRequest.CONTROL_AE_STATE_PRECAPTURE == aeState
                                    || CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED == aeState) {
                                mStatus = STATE_WAITING_NON_PRECAPTURE;
                                AppLogger.logWarning(TAG, "----STATE_WAITING_NON_PRECAPTURE----");
                            }
                            break;
                        }

                        case STATE_WAITING_NON_PRECAPTURE: {
                            Integer aeState = pCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                            // Precapture counts as finished once the exposure state is no longer
                            // PRECAPTURE, or when the device reports none.
                            if (null == aeState || CaptureRequest.CONTROL_AE_STATE_PRECAPTURE != aeState) {
                                mStatus = STATE_PICTURE_TAKEN;
                                AppLogger.logWarning(TAG, "----STATE_PICTURE_TAKEN----");
                            }
                            break;
                        }
                    }
                }

                // The state moves to STATE_WAITING_PRECAPTURE before the request is sent, so its
                // result is handled by the right case.
                private void runPrecaptureSequence() {
                    try {
                        if (null != captureRequestBuilder && null != cameraCaptureSessions) {
                            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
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

                // Sets the focus trigger back to idle and restarts the repeating preview with the
                // same builder, so later frames carry no trigger.
                private void completeLockOperation() {
                    try {
                        AppLogger.logError(TAG, "===============================================");
                        AppLogger.logError(TAG, "====             LOCKED........            ====");
                        AppLogger.logError(TAG, "===============================================");
                        if (null != captureRequestBuilder && null != cameraCaptureSessions) {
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
    /**
     * Start timestamps of wall-type analytics sessions; a value above 0 marks an open session, -1
     * a closed one.
     */
    private long mIsWallTypeStartTime;
    private long mIsWallTypeDefaultStartTime;
    private long mIsWallTypeSmoothStartTime;
    private long mIsWallTypeCourseStartTime;
    private long mIsWallTypeGlossyStartTime;
    /**
     * Stages held in mStatus, in the order the focus and exposure sequence passes through them.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;

    private static final int DYN_LINEARLAYOUT_ID = 998;
    private static final int DYN_TEXT_ID = 999;
    private static final String DEFAULT_ROW_NUM = "#00";
    private static final String STR_FORMAT = "#%02d";
    private static final int Y_OFFSET = 8;

    /**
     * Wall type keys from the last fetch; a restored wall type is accepted only when listed here.
     * onResume creates the list when missing and onWallTypesFetched refills it.
     */
    private List<String> mAvailableWallType;
    private static final String GLOSSY_WALLTYPE = "glossy";
    private static final String SMOOTH_WALLTYPE = "smooth";
    private static final String COURSE_WALLTYPE = "coarse";
    private static final String DEFAULT_WALLTYPE = "default";
    private static final int MIN_WALL_TYPE_LABEL_VIEW_LEN = 100;
    private CustomImageView resultImageDisplay;

    /**
     * Colour the next tap paints with, filled from the selected swatch by updateDefaultColors;
     * these field defaults apply until a swatch is picked.
     */
    private int mRValue = 213;
    private int mGValue = 179;
    private int mBValue = 143;

    private int allPixelsColor;
    /**
     * Colour of the last painted tap; handleUpdateResultWindow reuses it to repaint when only the
     * wall type changes.
     */
    private int mPrevRValue = 213;
    private int mPrevGValue = 179;
    private int mPrevBValue = 143;
    static final public int RESIZE_WIDTH_LIVE_MODE = 810;
    /**
     * Volatile because the frame pipeline clears and sets it from callbacks that can run on
     * different threads.
     */
    private volatile boolean notProcessingARFrame = true;
    /**
     * Shared RecolorImage singleton; it keeps seed points, masking lines and thresholds across
     * taps and across fragment instances.
     */
    private volatile RecolorImage recolorImageInstance;
    /**
     * Size of the last non-mask rescale; the mask form of remapImageAndPoints reads mResizeWidth
     * back, and the capture listener passes both to the engine.
     */
    private int mResizeHeight;
    private int mResizeWidth;
    /**
     * Output of the last remapImageAndPoints call: the input point mapped to the target width, or
     * in mask form to view coordinates. Callers read it straight after the call, before another
     * call overwrites it.
     */
    private int remapX;
    private int remapY;
    /**
     * Last tap in image-view pixels, reused when the picture is repainted after a wall type change
     * or a masking redraw.
     */
    private int screenTapX;
    private int screenTapY;
    /**
     * Position the snap helper chose for the current fling; the scroll listener commits it as the
     * selection when scrolling stops.
     */
    private int targetPosition;
    /**
     * Masking lines being edited, in bitmap pixels; remapMaskLines rebuilds it from the node
     * views.
     */
    private List<LineEndPoints> currentMaskTapeLines = new ArrayList<>();
    /**
     * Applied masking lines, in bitmap pixels; passed to the engine for still-image recolours and
     * saved with the visualization.
     */
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();
    /**
     * Countdowns of pending row inserts for one save; the callback that sees 0 or less logs that
     * the batch is done.
     */
    private int seedPointCount;
    private int maskingLineCount;

    /**
     * Fetched wall types, searched to find the display title for a wall type key.
     */
    private List<WallType> mWallTypeInfo = new ArrayList<>();
    private int mFabParentX = 0;
    private int mFabParentY = 0;

    private final int delayTime = 4000;
    private int chipsPerRow;
    private int colorCount;
    private View imageCrossLL;
    private View imageBackLL;
    private View imageInfoLL;
    private View imageGalleryLL;
    private View imageResetLL;
    private View imageVideoLL;
    private View imageEdgeLL;
    private ImageButton imageCross;
    private View imageAddToProjectLL;
    private View imageMaskTapeLL;
    private FrameLayout previewImageFrameLayout;

    /**
     * RESIZE_WIDTH_IMAGE_MODE is static and set to 800 in onCreate; takePicture uses it as the
     * largest JPEG height it accepts.
     */
    private static final int RESIZE_WIDTH_IMAGE_MODE_HIGH_END_DEVICE = 800;
    private static final int RESIZE_WIDTH_IMAGE_MODE_LOW_END_DEVICE = 800;
    public static int RESIZE_WIDTH_IMAGE_MODE;
    private static final String EMPTY_STR = "";

    /**
     * Collapses the expanded wall-type buttons and puts the title back under the main button.
     * myHandler posts it 4000 ms after the list opens or the fragment resumes; onDestroy removes
     * it from the handler and sets it to null.
     */
    public Runnable closeScreen = new Runnable() {
        @Override
        public void run() {
            if (mIsWallTypeFunctionalityEnabled) {
                mIsAllFabsVisible = false;
                mFabParentLayout.removeView(mFabChildLayout);
                mFabParentLayout.removeView(mFabTitle);
                getParentLocationSetTitle(getContext());
            }
        }
    };

    /**
     * 4:3 as a float; openCamera compares width / height against it exactly. For example 960 × 720
     * divides to 1.3333334f and matches, while 1280 × 720 gives 1.7777778f and is skipped.
     */
    private static final float IMAGE_CAPTURE_ASPECT_RATIO = 1.3333334f;

    //MASK TAPE VIEWS PLUS LOGIC========================================================================
    private void addMaskTapeNodes(int xCoordinate, int yCoordinate) {
        //Getting parent locations of FrameLayout
        if (getActivity() != null) {
            // The tap arrives relative to the image view; adding the frame's left and top offsets
            // gives coordinates in the parent layout where nodes are placed.
            float parentFrameLayoutStartX = previewImageFrameLayout.getLeft();
            float parentFrameLayoutStartY = previewImageFrameLayout.getTop();
            // getRight and getBottom are edge coordinates, not sizes, so they act as the right and
            // bottom bounds. Example: frame at left 0, top 200, right 1080, bottom 1640 and a tap
            // at (540, 300) gives (540, 500), inside; a tap at (0, 300) gives x 0 and fails the
            // strict left test.
            float parentFrameLayoutWidth = previewImageFrameLayout.getRight();
            float parentFrameLayoutHeight = previewImageFrameLayout.getBottom();

            float validXPoint = xCoordinate + parentFrameLayoutStartX;
            float validYPoint = yCoordinate + parentFrameLayoutStartY;
            //Checking that the tapped point lies inside the parent FrameLayout
            if ((validXPoint > parentFrameLayoutStartX && validXPoint <= parentFrameLayoutWidth) &&
                    (validYPoint > parentFrameLayoutStartY && validYPoint <= parentFrameLayoutHeight)) {

                // A new node means there is something to apply again, so the cleared state is
                // dropped.
                isClearMaskingButtonPressed = false;

                ImageView imageNode = new ImageView(getActivity());
                Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.mask_tape_node);
                imageNode.setBackground(mDrawable);
                imageNode.setId(ViewCompat.generateViewId());
                imageNode.setOnTouchListener(this);
                // The drawable's minimum size is the node size; subtracting half of each centres
                // the node on the tap.
                float nodeWidth = mDrawable.getMinimumWidth();
                float nodeHeight = mDrawable.getMinimumHeight();

                imageNode.setX(validXPoint - nodeWidth / 2.0F);
                imageNode.setY(validYPoint - nodeHeight / 2.0F);

                // Adds the node to the start or end list, or drops it when that list is already
                // full.
                toggleBetweenMaskSeedPoint1AndMaskSeedPoint2(imageNode);
                resultImageDisplay.invalidate();
                // The image view draws the lines between paired nodes and receives the frame
                // offset and node width to place them.
                resultImageDisplay.updateDrawLine(previewImageFrameLayout.getLeft(), previewImageFrameLayout.getTop(), mMaskTapePoint1, mMaskTapePoint2, nodeWidth);
            }
        }
    }

    private void alignCentreThroughSnap(final RecyclerView shareToolView) {
        // Targets one item past the centred one in the fling direction, so a fling moves the
        // selection by a single swatch. Example: centred item 4 with velocityX -300 targets 3; a
        // backward fling at item 0 targets -1, clamped to 0.
        snapHelper = new CustomLinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                // targetPosition is a field so the scroll listener can read this choice once
                // scrolling settles.
                targetPosition = RecyclerView.NO_POSITION;
                if (layoutManager.canScrollHorizontally()) {
                    targetPosition = velocityX < 0 ? position - 1 : position + 1;
                }
                // If the layout could scroll both ways, the vertical choice would replace the
                // horizontal one; this strip scrolls horizontally.
                if (layoutManager.canScrollVertically()) {
                    targetPosition = velocityY < 0 ? position - 1 : position + 1;
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }
        };

        // A fling listener left from an earlier call is removed first; a SnapHelper refuses to
        // attach to a view that already has one.
        shareToolView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(shareToolView);
    }

    private void applyMaskingTapeData() {
        // Mask mode goes off first because redrawMaskingImage restores the editing lines from the
        // applied cache only while mask mode is off.
        isMaskTapeModeEnabled = false;
        clearMasking();
        // With onlyPortion true the editing lines are copied into the applied cache before
        // remapMaskLines rebuilds them from the nodes, so the lines from the last mask-mode redraw
        // become the applied set that is painted.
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

    /**
     * Sends one campaign event through the host MainActivity when campaigns are switched on;
     * nothing is sent once the fragment is detached.
     */
    private void assignCampaignEvent(String eventName) {
        if (((MainActivity) getActivity()) != null) {
            if (switchUtils.isCampaignEnabled()) {
                AppLogger.logInfo(TAG, "assignCampaignEvent: " + eventName);
                ((MainActivity) getActivity()).getLorroviaUtils().sendEvent(eventName);
            }
        }
    }

    /**
     * Whatever name is passed, the same two events are sent together in one call; the name only
     * appears in the log.
     */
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

    private void clearMasking() {

        // Node views are children of mParentCameraLayout, so they are removed there.
        for (View nodePoint1 : mMaskTapePoint1) {
            mParentCameraLayout.removeView(nodePoint1);
        }

        for (View nodePoint2 : mMaskTapePoint2) {
            mParentCameraLayout.removeView(nodePoint2);
        }
        mMaskTapeCount = 0;
        // New list objects replace the old ones, and the empty pair with zero offsets is handed to
        // the image view so its line state matches.
        mMaskTapePoint1 = new ArrayList<>();
        mMaskTapePoint2 = new ArrayList<>();

        resultImageDisplay.updateDrawLine(0, 0, mMaskTapePoint1, mMaskTapePoint2, 0.0F);
    }

    /**
     * Removes the nodes but stays in mask mode. With onlyPortion false the applied cache is
     * untouched while the picture is redrawn from the editing lines; apply and clear stay disabled
     * until a start and an end node exist again.
     */
    private void clearMaskingTapeData() {
        clearMasking();
        redrawMaskingImage(false);
        showOrHideMaskTapeLayout(true);
        enableOrDisableApplyMaskButton(false);
        enableOrDisableClearMaskButton(false);
        // The mask tool stays selected and disabled because mask mode is still on.
        imageMaskTape.setEnabled(false);
        imageMaskTape.setSelected(true);
    }

    /**
     * Leaves the image preview, clears masking and restores the toolbar for the live camera view.
     */
    private void clickBack() {
        // Flags are cleared before refreshFragment so the rebuilt view and the texture callback
        // treat the screen as live and open the camera.
        isMaskTapeModeEnabled = false;
        imagePreviewActivate = false;
        imageGalleryPreviewActivate = false;
        imageMaskTape.setSelected(false);
        if (mIsWallTypeFunctionalityEnabled) {
            // The button's current place goes into the static start position, so the recreated
            // view puts it back there.
            mInitXPos = (int) mParentFab.getX();
            mInitYPos = (int) mParentFab.getY();
            setMovableFabButtonParentIconBasedOnState(mCurrentSelectedWallType);
        }
        clearMasking();
        // Detaching and attaching makes the fragment manager recreate the view through
        // onCreateView.
        refreshFragment(CameraFragment.this);
        showOrHideGalleryIconInToolbar(true);
        showOrHideCrossIconInToolbar(true);
        showOrHideBackIconInToolbar(false);
        showOrHideInfoIconInToolbar(true);
        showOrHideMovableFAB(true);
        hideMaskTapeEdgeResetFavouriteIcons();
        pictureTaken = false;
    }

    /**
     * Each resource is checked and cleared, so a repeated call from onPause, onDestroy or onError
     * finds nothing left to release.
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
                // Title of the wall type whose key matches, ignoring case; it stays empty when the
                // key is not in mWallTypeInfo.
                String valueToBeDisplayed = "";
                for (WallType wallTypeDetail : mWallTypeInfo) {
                    if (wallType.equalsIgnoreCase(wallTypeDetail.getWallType())) {
                        valueToBeDisplayed = wallTypeDetail.getTitle();
                        break;
                    }
                }
                mFabTitle = null;
                // Puts the button at its start position and removes any earlier title and child
                // list before the new title is made.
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
                // The title's top margin is the button's start y less 8, and its left edge starts
                // 2 px left of the button's start x.
                layoutParams.topMargin = mInitYPos - 8;
                mFabParentX = mInitXPos - 2;
                INIT_PARENT_WIDTH = mParentFab.getWidth();
                INIT_CHILD_LABEL_WIDTH = ARUtils.getViewWidth(mFabTitle);
                // Titles up to 100 px wide line up with the button; wider ones shift left by half
                // the width difference to centre under it. Example: a 240 px title under a 140 px
                // button shifts by 120 - 70 = 50 px.
                if (INIT_CHILD_LABEL_WIDTH <= 100) {
                    layoutParams.leftMargin = mFabParentX;
                } else {
                    int xpos = (int) ((INIT_CHILD_LABEL_WIDTH * 0.5) - (INIT_PARENT_WIDTH * 0.5));
                    layoutParams.leftMargin = mFabParentX - xpos;
                }
                layoutParams.addRule(RelativeLayout.BELOW, mParentFab.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, mParentFab.getId());
                mFabTitle.setLayoutParams(layoutParams);
                mFabParentLayout.addView(mFabTitle);
                setMovableFabButtonParentIconBasedOnState(wallType);
            }
        }
    }

    /**
     * Inserts the parent visualization row first; every detail row needs its generated id, so the
     * detail saves start only from the success callback. An insert error is logged and nothing
     * else is saved.
     */
    private void decidedToSaveVisualization(MyIdeaName ideaName) {
        MyIdeaVisualization myIdeaVisualization = new MyIdeaVisualization();
        myIdeaVisualization.setMyIdeaNameId(ideaName.getIdeaId());
        myIdeaVisualization.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        Disposable disposable =
                myIdeasViewModel
                        .insertVisualization(myIdeaVisualization)
                        .doOnSuccess(
                                ideaVisualizationId -> {
                                    decidedToSaveVisualizationCompleted(ideaName,ideaVisualizationId);
                                })
                        .doOnError(error -> AppLogger.logWarning(TAG, "onError " + error.getMessage()))
                        .subscribe(ideaVisualizationId -> { }, error -> { });
        compositeDisposable.add(disposable);
    }

    /**
     * Writes the painted display bitmap, not the source, to internal storage and records the
     * returned path.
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
                        .doOnNext(
                                savedCount -> {
                                    AppLogger.logError(TAG, "Image Saved @ location: " + savedImagePath);
                                })
                        .subscribe();
        compositeDisposable.add(disposable);
    }

    private void decidedToSaveVisualizationMaskingLine(final Long ideaVisualizationId) {

        recolorImageInstance.getMaskTapeLines();
        // The rows come from the applied cache, not from the lines being edited.
        if (null != cachedMaskTapeLines && !cachedMaskTapeLines.isEmpty()) {
            mMyIdeaVisualizer.setMaskingTapeLineList(cachedMaskTapeLines);

            int arrayLength = cachedMaskTapeLines.size();
            // The countdown starts at size - 1 so the callback for the last insert sees 0.
            // Example: three lines set it to 2; the callbacks see 2, 1 and 0 and log on the third.
            maskingLineCount = arrayLength - 1;
            for (LineEndPoints maskingLine : cachedMaskTapeLines) {
                MyIdeaVisualizationMaskingTapeEndPoint myIdeaVisualizationMaskingTapeEndPoint =
                        new MyIdeaVisualizationMaskingTapeEndPoint();
                myIdeaVisualizationMaskingTapeEndPoint.setMyIdeaVisualizationId(ideaVisualizationId);
                myIdeaVisualizationMaskingTapeEndPoint.setStartX(maskingLine.startPoint.x);
                myIdeaVisualizationMaskingTapeEndPoint.setStartY(maskingLine.startPoint.y);
                myIdeaVisualizationMaskingTapeEndPoint.setEndX(maskingLine.endPoint.x);
                myIdeaVisualizationMaskingTapeEndPoint.setEndY(maskingLine.endPoint.y);

                Disposable disposable =
                        myIdeasViewModel
                                .insertMaskingTapeEndPoint(myIdeaVisualizationMaskingTapeEndPoint)
                                .doOnSuccess(
                                        maskingTapeEdgePointId -> {
                                            onMaskingLineSaved(maskingTapeEdgePointId);
                                        })
                                .doOnError(error -> AppLogger.logWarning(TAG, "onError Color" + error.getMessage()))
                                .subscribe();
                compositeDisposable.add(disposable);
            }
        }
    }

    /**
     * Stores the unpainted source so the saved idea can be repainted later from its seeds and
     * lines.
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
                        .doOnNext(
                                savedOriginalPath -> {
                                    AppLogger.logError(TAG, "Image Saved @ location: " + savedImagePath);
                                })
                        .subscribe();
        compositeDisposable.add(disposable);
    }

    private void decidedToSaveVisualizationSeedingPoints(final Long ideaVisualizationId) {
        // The model receives at most the last five entries of mSeedPoint, or null when that list
        // is empty.
        mMyIdeaVisualizer.setSeedPointList(getSeedPoint(mSeedPoint));
        // Rows come from cachedSeedPointWithColor, the engine's points taken when the save
        // started; each keeps the colour uid and RGB it was painted with. Nothing is written when
        // the list is empty.
        if (null != cachedSeedPointWithColor && !cachedSeedPointWithColor.isEmpty()) {

            int arrayLength = cachedSeedPointWithColor.size();
            seedPointCount = arrayLength - 1;
            for (SeedPointWithColor seedPoint : cachedSeedPointWithColor) {
                MyIdeaVisualizationSeedPoint myIdeaVisualizationSeedPoint =
                        new MyIdeaVisualizationSeedPoint();
                myIdeaVisualizationSeedPoint.setMyIdeaVisualizationId(ideaVisualizationId);
                myIdeaVisualizationSeedPoint.setColourUid(seedPoint.getColorUid());
                myIdeaVisualizationSeedPoint.setX(seedPoint.getXPos());
                myIdeaVisualizationSeedPoint.setY(seedPoint.getYPos());
                myIdeaVisualizationSeedPoint.setR(seedPoint.getR());
                myIdeaVisualizationSeedPoint.setG(seedPoint.getG());
                myIdeaVisualizationSeedPoint.setB(seedPoint.getB());

                Disposable disposable =
                        myIdeasViewModel
                                .insertSeedPoint(myIdeaVisualizationSeedPoint)
                                .doOnSuccess(
                                        recordedImageId -> {
                                            onSeedPointSaved(recordedImageId);
                                        })
                                .doOnError(error -> AppLogger.logWarning(TAG, "onError Color" + error.getMessage()))
                                .subscribe();
                compositeDisposable.add(disposable);
            }
        } else {
            AppLogger.logWarning(TAG, "Unable to Save Seed Points");
        }
    }

    /**
     * No version row is written when mMyIdeaVisualizer is null.
     */
    private void decidedToSaveVisualizationVersion(final Long ideaVisualizationId) {
        MyIdeaVisualizationVersion myIdeaVisualizationVersion = new MyIdeaVisualizationVersion();
        myIdeaVisualizationVersion.setMyIdeaVisualizationId(ideaVisualizationId);
        if (mMyIdeaVisualizer != null) {
            myIdeaVisualizationVersion.setVersion(mMyIdeaVisualizer.getVersion());
            Disposable disposable =
                    myIdeasViewModel
                            .insertVersion(myIdeaVisualizationVersion)
                            .doOnNext(
                                    versionId -> {
                                        AppLogger.logError(TAG, "Version Saved:" + mMyIdeaVisualizer.getVersion());
                                    })
                            .subscribe();
            compositeDisposable.add(disposable);
        }
    }

    private void decidedToSaveVisualizedColors(Long ideaVisualizationId, MyIdeaName ideaName) {
        try {
            // Only the last three recorded colours are saved, read through a view on
            // mRecordColorList.
            List<RecColor> arrayList = getRecordColorList(mRecordColorList);

            mMyIdeaVisualizer.setColorList(arrayList);
            if (null != arrayList && !arrayList.isEmpty()) {

                int arrayLength = arrayList.size();
                // The callback that sees 0 or less shows the saved toast and marks the image
                // clean. Example: two colours set 1; the first callback sees 1, the second 0.
                colorCount = arrayLength - 1;
                AnalyticsTracker.getInstance(getContext()).trackEvent(getContext(), "Visualizer", ideaName.getIdeaName());

                for (RecColor recColor : arrayList) {
                    MyIdeaVisualizationColour myIdeaVisualizationColour = new MyIdeaVisualizationColour();
                    myIdeaVisualizationColour.setMyIdeaVisualizationId(ideaVisualizationId);
                    myIdeaVisualizationColour.setColourUid(recColor.getColorUid());
                    myIdeaVisualizationColour.setCollectionId(recColor.getCollectId());
                    myIdeaVisualizationColour.setTimeStamp(TimeUtils.getCurrentTimeStamp());

                    Disposable disposable =
                            myIdeasViewModel
                                    .insertVisualizationColour(myIdeaVisualizationColour)
                                    .doOnSuccess(
                                            recordedColorId -> {
                                                onVisualizedColorSaved(myIdeaVisualizationColour, ideaName, recordedColorId);
                                            })
                                    .doOnError(error -> AppLogger.logWarning(TAG, "onError Color" + error.getMessage()))
                                    .subscribe();
                    compositeDisposable.add(disposable);
                }
            } else {
                AppLogger.logWarning(TAG, "Unable to Save Colors");
            }
        } catch (ConcurrentModificationException e) {
            // The list is a view backed by mRecordColorList; a structural change to that list
            // while this runs raises ConcurrentModificationException, which is logged like any
            // other failure.
            AppLogger.logWarning(TAG, "decidedToSaveVisualizedColors ConcurrentModificationException");
        } catch (Throwable throwable) {
            AppLogger.logWarning(TAG, "decidedToSaveVisualizedColors throwable");
        }
    }

    /**
     * Stores the wall type selected at save time and reports it as active once the row is written.
     */
    private void decidedToSaveVisualizedWallType(Long ideaVisualizationId) {
        mMyIdeaVisualizer.setWallType(mCurrentSelectedWallType);
        MyIdeaVisualizationWallType myIdeaVisualizationWallType =
                new MyIdeaVisualizationWallType();
        myIdeaVisualizationWallType.setMyIdeaVisualizationId(ideaVisualizationId);
        AppLogger.logError(TAG, "WallType selected: " + mCurrentSelectedWallType);
        myIdeaVisualizationWallType.setWallTypeSel(mCurrentSelectedWallType);
        Disposable disposable =
                myIdeasViewModel.insertWallType(myIdeaVisualizationWallType)
                        .doOnNext(aLong -> {
                            AppLogger.logError(TAG, "WallType Saved:");
                            AnalyticsEvents.trackWalltypeActive(mCurrentSelectedWallType);
                        })
                        .doOnError(error -> AppLogger.logWarning(TAG, "onError WallType" + error.getMessage()))
                        .subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Dismisses the idea sheet, unregisters it from DialogManager and drops the reference; does
     * nothing when no sheet is open.
     */
    private void dismissIdeaBottomSheetDialog() {
        if (mCameraIdeaBottomSheetDialog != null) {
            mCameraIdeaBottomSheetDialog.dismiss();
            DialogManager.getInstance().removeFragment(mCameraIdeaBottomSheetDialog);
            mCameraIdeaBottomSheetDialog = null;
        }
    }

    private void displayARDebugWindow(Context context) {
        FragmentManager fm = getChildFragmentManager();
        SimpleARDebugWindow com = new SimpleARDebugWindow();
        com.show(fm.beginTransaction(), "AR Debug");
    }

    /**
     * Network error alert built from two localised strings; its button only dismisses it.
     */
    private void displayAlertMessage() {
        if (getActivity() == null) {
            return;
        }
        final AlertViewDialog alertViewDialog = new AlertViewDialog();
        alertViewDialog.showAlertDialog(
                getActivity(),
                true,
                LocalizationUtils.getLocalizedString(getActivity(), "akzo_storelocator_network_error_msg")
                        + " "
                        + LocalizationUtils.getLocalizedString(getActivity(), "akzo_storelocator_connection_error_msg")
                        + ".");
        alertViewDialog.positiveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertViewDialog.dismiss();
                    }
                });
    }

    private void displayCarouselMessage(boolean showPopUp) {
        CarouselMessageFragment carouselMessageFragment = CarouselMessageFragment.newInstance(showPopUp);
        carouselMessageFragment.showNow(getChildFragmentManager(), CarouselMessageFragment.class.getName());
    }

    private void displayCustomInfoMessage(Context context, String title, String message) {
        CustomMessageDialog dialog = new CustomMessageDialog();
        dialog.showMessageDialog(context, title, message);
        dialog.okButton.setOnClickListener(view -> onInfoDialogOkClicked(dialog, view));
        dialog.closeLayout.setOnClickListener(view -> onInfoDialogCloseClicked(dialog, view));
    }

    /**
     * Shows one toast-style dialog at a time, dismissing a showing one first. With a collection
     * name the text is "<localised text> '<name>'", otherwise the localised text alone; nothing
     * shows without a context.
     */
    private void displayCustomToastMessage(
            Context context, final String collectionName, String propertyId) {
        if (context == null) {
            return;
        }
        String message;
        if (collectionName != null) {
            message =
                    String.format(
                            "%s '%s'",
                            LocalizationUtils.getLocalizedString(getContext(), propertyId), collectionName);
        } else {
            message = String.format("%s", LocalizationUtils.getLocalizedString(getContext(), propertyId));
        }

        if (null != customToastDialog && customToastDialog.isShowing()) {
            customToastDialog.dismiss();
            customToastDialog = null;
        }
        customToastDialog = new CustomToastDialog(context, message);
        Window window = customToastDialog.getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the screen behind, and
        // clearing FLAG_DIM_BEHIND leaves that screen undimmed, so the dialog behaves like a
        // toast.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        customToastDialog.show();
    }

    /**
     * Same ending as the live frame pipeline: show the bitmap, reopen the frame gate and log the
     * rate.
     */
    private Bitmap displayFinalBitmap(final Bitmap finalBitmap) {
        resultImageDisplay.setImageBitmap(finalBitmap);
        notProcessingARFrame = true;
        AppLogger.logInfo("TimerResult", "db displayed");
        printTime();
        return finalBitmap;
    }

    /**
     * Each message shows once: the carousel when wall types are on, the lighting dialog otherwise,
     * each remembered under its own preference flag.
     */
    private void displayVisualizerTooltipMessage() {
        if (configurationUtils.isArDifferentWallTypeEnabled() && !isLowLightWarningMsgDisplay()) {
            setLowLightWarningMsgDisplayed(true);
            displayCarouselMessage(false);
        } else if (!configurationUtils.isArDifferentWallTypeEnabled() && !isOldLowLightWarningMsgDisplay()) {
            setOldLowLightWarningMgsDisplayed(true);
            final String title = LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_lighting_conditions");
            final String message = LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_low_light_msg");
            displayCustomInfoMessage(getActivity(), title, message);
        }
    }

    private void enableOrDisableApplyMaskButton(boolean status) {
        mApplyMask.setEnabled(status);
    }

    private void enableOrDisableClearMaskButton(boolean status) {
        mClearMask.setEnabled(status);
    }

    /**
     * Loads layout settings for a collection into chipsPerRow, mCollectTypeId and ShowPageLabels;
     * errors are only printed.
     */
    private void fetchCollectionDetails(String collId) {
        Disposable disposable =
                multiCollectionViewModel
                        .getCollectionDetails(collId)
                        .doOnNext(
                                collection -> {
                                    onCollectionDetailsFetched(collection);
                                })
                        .doOnError(Throwable::printStackTrace)
                        .subscribe();
        compositeDisposable.add(disposable);
    }

    private void fetchColors() {
        Disposable disposable =
                cameraViewModel
                        .getSortedColorWall()
                        .doOnNext(
                                colors -> {
                                    onColorsFetched(colors);
                                })
                        .doOnError(Throwable::printStackTrace)
                        .subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Skipped when detached; the result builds the wall-type buttons in onWallTypesFetched.
     */
    private void fetchDifferentWallTypes() {
        if (getContext() == null) {
            return;
        }
        Disposable disposable = wallTypeViewModel.getWallTypes().doOnNext(wallType -> {
            onWallTypesFetched(wallType);
        })
        .doOnError(Throwable::printStackTrace).subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Loads the collections saved as the colour palette and opens the collection sheet; kept in
     * viewDisposables because the result opens UI tied to this view.
     */
    private void getCollectionBottomSheetDetails() {
        Set<String> mSetOfCollectionsFromPref = getColllectionPalleteSet();
        List<String> mListSetOfCollectionsFromPref = new ArrayList<>(mSetOfCollectionsFromPref);
        viewDisposables.add(multiCollectionViewModel
                .getCollectionDetailsList(mListSetOfCollectionsFromPref)
                .doOnNext(collectionsList -> {
                    onCollectionBottomSheetDetails(collectionsList);
                })
                .subscribe());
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
        // Rotates by the EXIF orientation tag: 6 is a 90° turn, 3 is 180° and 8 is 270° in the
        // EXIF standard. A missing tag reads as 1 (normal), and any value not listed leaves
        // mBitmap as it was.
        InputStream in = null;
        // A read failure skips the rotation; the stream is closed in finally either way.
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            ExifInterface ei = new ExifInterface(in);
            int orientation =
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case 6:
                    // rotateImage recycles its input, so the bitmap passed in must not be used
                    // afterwards; onActivityResult passes mBitmap itself, which is replaced here.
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
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Re-places the title under the button's current position, for example after a drag or when
     * the child list collapses.
     */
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

            // Same centring rule as createTextView, but measured from the button's live position
            // instead of the start position.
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

            // A view can have only one parent and addView throws when it already has one, so the
            // title is detached from wherever it is before being added.
            if (mFabTitle.getParent() != null) {
                ViewGroup parent = (ViewGroup) mFabTitle.getParent();
                parent.removeView(mFabTitle);
            }

            mFabParentLayout.addView(mFabTitle);

        }
    }

    /**
     * Returns the last three colours as a subList view backed by masterList, the whole list when
     * shorter, or null when empty. Example: five colours give indices 2 to 4.
     */
    private List<RecColor> getRecordColorList(List<RecColor> masterList) {
        List<RecColor> recentColorList = null;
        if (masterList != null && !masterList.isEmpty()) {
            if (masterList.size() >= 3) {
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
        // A zero-delay post runs setColorValue after the current message, once the view is
        // attached.
        recyclerViewColor.postDelayed(this::onRecyclerViewReady, 0);
        recyclerViewColor.setHasFixedSize(true);
        //Add Pre-Cache
        recyclerViewColor.setItemViewCacheSize(15);
        recyclerViewColor.setDrawingCacheEnabled(true);
        recyclerViewColor.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager recyclerViewColorLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewColor.setLayoutManager(recyclerViewColorLayoutManager);
        this.recyclerViewColorLayoutManager = recyclerViewColor.getLayoutManager();
        alignCentreThroughSnap(recyclerViewColor);

        // One-shot listener: at the first pre-draw, when the measured width is known, it removes
        // itself and wires the scroll and click listeners. While detached it returns false, which
        // cancels that draw pass and keeps the listener for the next one.
        recyclerViewColor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (getActivity() == null) {
                    AppLogger.logWarning(TAG, "getActivity is Null");
                    return false;
                }
                // gets called after layout has been done but before display
                // so the measured width is known
                if (recyclerViewColor != null) {
                    recyclerViewColor.getViewTreeObserver().removeOnPreDrawListener(this);

                    finalWidthColor = recyclerViewColor.getMeasuredWidth();
                    itemWidthColor = getResources().getDimension(R.dimen.item_dob_width);
                    // Side padding that lets the first and last swatch reach the centre. Example:
                    // a 1080 px strip with 200 px items gives (1080 - 200) / 2 = 440.
                    paddingColor = (finalWidthColor - itemWidthColor) / 2;
                    firstItemWidthColor = paddingColor;

                    allPixelsColor = 0;

                    recyclerViewColor.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            synchronized (this) {

                                // When scrolling stops, the snap helper's target becomes the
                                // selection and the colour the next tap paints with.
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
                            // Vibrates on each scroll step, giving tick feedback while swiping.
                            ARUtils.vibrate(getContext(), mVibrator);
                            // Running horizontal scroll offset in pixels, which setColorValue uses
                            // to find the centred item.
                            allPixelsColor += dx;
                        }
                    });

                    recyclerViewColor.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerViewColor, new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, final int position) {
                            // Posted so the scroll runs after the touch event finishes; the tapped
                            // swatch is snapped to the centre and selected.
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

                // Runs again here so the adapter is rebuilt with the measured first-item padding.
                loadDefaultColorList();

                // A still preview restored after view recreation gets the back icon and hides the
                // capture, gallery and close icons.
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

    /**
     * Returns the last five entries of mSeedPoint as a subList view, the whole list when shorter,
     * or null when it is empty.
     */
    private List<SeedPointWithColor> getSeedPoint(List<SeedPointWithColor> seedPointWithColors) {
        List<SeedPointWithColor> recentSeedList = null;
        if (mSeedPoint != null && !mSeedPoint.isEmpty()) {
            if (mSeedPoint.size() >= 5) {
                recentSeedList = mSeedPoint.subList(mSeedPoint.size() - 5, mSeedPoint.size());
            } else {
                recentSeedList = mSeedPoint;
            }
        }
        return recentSeedList;
    }

    /**
     * Hides the child button of the wall type already selected, so the expanded list offers only
     * the others.
     */
    private void handleChildFAB(String wallType, View view) {
        view.setVisibility(wallType.equalsIgnoreCase(mCurrentSelectedWallType) ? View.GONE : View.VISIBLE);
    }

    /**
     * On a first visit with the feature on and a network, the how-to videos play and the info icon
     * hides; otherwise the one-time tooltip logic runs.
     */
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

        // INVISIBLE rather than GONE keeps the button's space so the layout does not shift.
        int visibility = mIsMoreColorButtonEnabled ? View.VISIBLE : View.INVISIBLE;

        moreColourButton.setVisibility(visibility);
    }

    /**
     * Selects a wall type from the expanded list, collapses it, updates icon and title, and
     * repaints the last tap when the image has been painted.
     */
    private void handleParentFAB(String wallType) {
        mCurrentSelectedWallType = wallType;
        mFabChildLayout.setVisibility(View.GONE);
        mIsAllFabsVisible = false;
        setMovableFabButtonParentIconBasedOnState(wallType);
        getParentLocationSetTitle(getContext());
        if (mIsImageDirty) {
            handleUpdateResultWindow();
        }
    }

    /**
     * Repaints the last tap with the previously applied colour under the new wall type; skipped in
     * mask mode. Live mode without a still image recolours the current frame, still images also
     * get the applied masking lines, and otherwise the last engine output is rescaled and shown
     * again.
     */
    private void handleUpdateResultWindow() {
        if (!isMaskTapeModeEnabled) {
            // This remap also sets remapX and remapY from the stored tap, which the recolour calls
            // below read.
            mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, screenTapX, screenTapY, !imageGalleryPreviewActivate);
            if (!imageGalleryPreviewActivate && !imagePreviewActivate) {

                if (isLiveModeEnabled && !imagePreviewActivate) {
                    mColoredBitmap = recolorImageInstance.recolorImageSensorSegmentor(remapX,
                            remapY, mResizeBitmap, mPrevRValue, mPrevGValue, mPrevBValue, isLiveModeEnabled, mCurrentSelectedWallType);
                }

            } else {
                recolorImageInstance.setMaskTapeLines(cachedMaskTapeLines);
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

    /**
     * Observer for idea names on the store event bus; its subscription joins compositeDisposable,
     * so onStop ends it and onCreateView subscribes a new one. A non-null name marks the image
     * stored and starts a save into that idea; errors and completion are ignored.
     */
    private Observer<MyIdeaName> ideaNameDisposableSingleObserver() {
        return new Observer<MyIdeaName>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(MyIdeaName myIdeaName) {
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

    /**
     * A new adapter on each call, given the current list, the centring padding as first-item width
     * and the current selection.
     */
    private void initColorShelfAdapter() {
        if (mColorListVis != null) {
            colorAdapter = new ColorAdapter(mColorListVis, (int) firstItemWidthColor, this, 0, null);
            recyclerViewColor.setAdapter(colorAdapter);
            colorAdapter.setSelecteditem(selectedPos);

        }
    }

    /**
     * Default spot: 84% of the screen width on phones, 89% on tablets, just below the toolbar.
     * Example: a 1080 px phone gives 907. It is computed only while both statics are 0.
     */
    private void initPositionOfFAB(Context context) {
        if (mFabParentLayout != null && mParentFab != null) {

            /*Parent Extended FAB Button*/
            if (mInitXPos == 0 && mInitYPos == 0) {
                mInitXPos = (int) (mScreenWidth * (TabletDetector.isTablet(context) ? .89 : .84));
                mInitYPos = custARToolBar.getBottom();
            }

            /*Assigning the default Fab position*/
            mParentFab.setX(mInitXPos);
            mParentFab.setY(mInitYPos);

            // The title and child list are removed so callers can add fresh ones without a second
            // parent.
            if (mFabParentLayout != null && mFabChildLayout != null && mFabTitle != null) {
                mFabParentLayout.removeView(mFabChildLayout);
                mFabParentLayout.removeView(mFabTitle);
            }

        }
    }

    //Initializes the sensor to measure the rotation vector
    private void initSensor() {
        // Gets the vibrator and, when the device has one, the rotation vector sensor that onResume
        // registers the recolour engine with.
        if (getActivity() == null) {
            return;
        }
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null && mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            mRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    /**
     * Runs when the camera opens: resets capture state, clears masking, reloads the colour list
     * and refreshes the strip.
     */
    private void initVisualizer() {

        pictureTaken = false;
        if (bgShape != null)
            bgShape.setColor(android.graphics.Color.TRANSPARENT);

        cachedMaskTapeLines = new ArrayList<>();

        clearMasking();
        loadDefaultColorList();

        updateSwatchDisplay(mColorListVis, chipsPerRow);
        updateDefaultColors(mColorListVis, selectedPos);

        // Leaves the screen alone when there is no image, an idea image is shown, the image has
        // edits, or a still preview or stored idea is on screen that is not a gallery image.
        // Otherwise the tap points are reset and the unpainted image is shown at screen width.
        if (mBitmap == null || mIsIdeaVisualizerLaunched || mIsImageDirty ||
                ((imagePreviewActivate || mIsVisualizedImageStoredToIdea) && !imageGalleryPreviewActivate)) {
            return;
        }

        hideMaskTapeEdgeResetFavouriteIcons();

        recolorImageInstance.resetTapPoints();
        mDisplayBitmap = remapImageAndPoints(mBitmap, mScreenWidth, screenTapX, screenTapY, false);
        resultImageDisplay.setImageBitmap(mDisplayBitmap);
    }

    private void initVisualizerToolBar(final View view) {

        if (view != null) {

            // Looks up the toolbar buttons and their wrapper layouts; the show/hide helpers set
            // each button and its wrapper together.
            custARToolBar = view.findViewById(R.id.visualizer_ar_toolBar);
            View debugToolLL = custARToolBar.findViewById(R.id.debugToolLL);

            debugText = custARToolBar.findViewById(R.id.debugText);
            debugText.setVisibility(View.GONE);
            debugToolLL.setVisibility(View.GONE);

            debugToolLL.setOnClickListener(v -> displayARDebugWindow(getContext()));

            imageVideoLL = custARToolBar.findViewById(R.id.videoLL);
            imageVideo = custARToolBar.findViewById(R.id.video);
            // The video button needs a network; without one the network error alert shows.
            imageVideo.setOnClickListener(view12 -> {
                if (ARUtils.isNetworkAvailable(getActivity()))
                    compositeDisposable.add(CollectionUtils.showHowToVideo(videoViewModel, getChildFragmentManager(), "visualizer", getActivity(), sharedPreferenceManager, false));
                else
                    displayAlertMessage();
            });


            imageInfoLL = custARToolBar.findViewById(R.id.infoLL);
            imageInfo = custARToolBar.findViewById(com.dorderia.R.id.info);
            // With wall types on, the info button shows the carousel; otherwise it shows the
            // lighting advice dialog.
            imageInfo.setOnClickListener(v -> {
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
            imageMaskTape.setOnClickListener(this::onMaskTapeToolClicked);

            imageGallery = custARToolBar.findViewById(R.id.group);
            imageGallery.setOnClickListener(this::onGalleryToolClicked);

            imageGalleryLL = custARToolBar.findViewById(R.id.groupLL);
            // The surrounding layout opens the image picker directly, while the button itself goes
            // through onGalleryToolClicked.
            imageGalleryLL.setOnClickListener(v -> pickGalleryImages());

            imageCrossLL = custARToolBar.findViewById(R.id.closeLL);
            imageCross = custARToolBar.findViewById(R.id.close);
            // Close sends the campaign events and ends the wall-type session before leaving.
            imageCross.setOnClickListener(v -> {
                checkAndFireCampaignEvent("colorVisualizing");
                trackVisualizationWallTypeEnd();
                popStack();
            });



            imageBack = custARToolBar.findViewById(R.id.back);
            imageBackLL = custARToolBar.findViewById(R.id.backLL);
            imageBack.bringToFront();
            imageBack.setClickable(true);
            // Back has four outcomes: in mask mode with end nodes or a cleared mask it asks
            // whether to apply; in mask mode with nothing pending it quietly leaves mask mode;
            // with a painted image outside mask mode it asks whether to save; with nothing painted
            // it goes back at once.
            imageBack.setOnClickListener(view15 -> {
                if (mIsImageDirty) {

                    mMaskTapeCount = 0;
                    mIsVisualizerToolbarBackPressed = true;
                    if (isMaskTapeModeEnabled) {
                        if (!mMaskTapePoint2.isEmpty() || isClearMaskingButtonPressed) {

                            AlertViewDialog alertDialog = new AlertViewDialog();
                            alertDialog.showConfirmDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_maskingtape_apply_confirmation_alert_text"));
                            alertDialog.positiveButton.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                applyMaskingTapeData();
                                isClearMaskingButtonPressed = false;
                                AnalyticsEvents.trackMaskingApply(true);
                            });
                            alertDialog.negativeButton.setOnClickListener(v -> {
                                alertDialog.dismiss();
                                // Declining discards the nodes only while the clear button is
                                // enabled; otherwise mask mode stays on.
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
                        // The dirty flag is cleared before the dialog shows, so a second back
                        // press goes straight back whichever button is chosen.
                        mIsImageDirty = false;
                        AlertViewDialog alertDialog = new AlertViewDialog();
                        alertDialog.showConfirmDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_save_visualization_message"));
                        alertDialog.positiveButton.setOnClickListener(v -> {
                            alertDialog.dismiss();
                            saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet();
                        });
                        alertDialog.negativeButton.setOnClickListener(v -> {
                            alertDialog.dismiss();
                            // An image opened from a saved idea returns to the previous screen;
                            // otherwise clickBack returns to the live camera.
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
                    // Nothing painted: the engine's tap points are dropped before leaving.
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
            // Saves straight into a known idea or opens the idea picker.
            imageAddToProject.setOnClickListener(v -> {
                DorderiaActionReporter.reportAction("Visualization Idea", "Click", null);
                saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet();
            });

            imageResetLL = custARToolBar.findViewById(R.id.resetLL);
            imageReset = custARToolBar.findViewById(R.id.reset);
            imageReset.setOnClickListener(view17 -> {
                if (getActivity() != null) {
                    AlertViewDialog alertDialog = new AlertViewDialog();
                    alertDialog.showConfirmDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "mediapainter_reset_visualization_message"));
                    alertDialog.negativeButton.setOnClickListener(view16 -> alertDialog.dismiss());
                    // Confirming reset clears colours, masks and tap points and shows the
                    // unpainted image.
                    alertDialog.positiveButton.setOnClickListener(view18 -> {
                        mIsImageDirty = false;
                        alertDialog.dismiss();
                        resetVisualizer();
                        hideMaskTapeEdgeResetFavouriteIcons();
                        showOrHideCrossIconInToolbar(false);
                    });
                }
            });

            imageEdgeLL = custARToolBar.findViewById(R.id.edgeLL);
            imageEdge = custARToolBar.findViewById(R.id.edge);
            imageEdge.setVisibility(View.GONE);
            // Toggles the edge tool; selecting it shows the explanation dialog and swaps the icon,
            // deselecting swaps it back.
            imageEdge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        view.setSelected(!view.isSelected());
                        if (view.isSelected()) {
                            AlertViewDialog alertDialog = new AlertViewDialog();
                            alertDialog.showConfirmDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), "edge_msg"));
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_ar_edge_cross_icon));
                        } else {
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_ar_edge_icon));
                        }
                    }
                }
            });

            AppLogger.logInfo(TAG, imagePreviewActivate + "" + imageGalleryPreviewActivate + "" + pictureTaken);
            // When the view is rebuilt over a still image the toolbar is set for preview: back
            // shown, gallery and close hidden, and for a captured photo the tap hint of the
            // current mode hidden.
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

            // Mask, edge, reset and add icons start hidden; a tap that paints shows them.
            hideMaskTapeEdgeResetFavouriteIcons();

            showOrHideHTVideoIconInToolbar();
        }
    }

    /**
     * Fans out the detail saves for one visualization id; each runs as its own subscription, so
     * they complete in no set order.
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

    /**
     * Counts down inserted masking lines; logs once the countdown reaches the last one.
     */
    private void onMaskingLineSaved(Long aLong) {
        if (maskingLineCount <= 0) {
            AppLogger.logError(TAG, "Masking Lines Saved");
        }
        maskingLineCount--;
    }

    /**
     * Counts down inserted seed points; logs once the countdown reaches the last one.
     */
    private void onSeedPointSaved(Long aLong) {
        if (seedPointCount <= 0)
            AppLogger.logWarning(TAG, "Saved Seed Point successfully");
        seedPointCount--;
    }

    /**
     * Shows the saved toast once the countdown reaches the last colour, marks the image clean and
     * leaves only the mask icon showing. A campaign event goes out for each saved colour.
     */
    private void onVisualizedColorSaved(MyIdeaVisualizationColour myIdeaVisColour, MyIdeaName myIdeaName, Long aLong) {
        AppLogger.logError(TAG, "Color Saved:" + myIdeaVisColour .getColourUid());
        if (colorCount <= 0) {
            displayCustomToastMessage(getActivity(), myIdeaName.getIdeaName(), "tooltips_visualization_saved");
            mIsImageDirty = false;
            showMaskingIconAndHideOtherIcon();
            if (mIsVisualizerToolbarBackPressed)
                mIsVisualizerToolbarBackPressed = false;
        }
        colorCount--;
        assignCampaignEvent("saveVisualization");
    }

    private void onInfoDialogOkClicked(CustomMessageDialog customMessageDialog, View view) {
        customMessageDialog.dismissDialog();
        showOrHideInfoIconInToolbar(true);
        showOrHideHTVideoIconInToolbar();
    }

    private void onInfoDialogCloseClicked(CustomMessageDialog customMessageDialog, View view) {
        customMessageDialog.dismissDialog();
        showOrHideInfoIconInToolbar(true);
        showOrHideHTVideoIconInToolbar();
    }

    /**
     * Copies the collection's layout settings into the fields the strip uses.
     */
    private void onCollectionDetailsFetched(Collection collection) {
        mCollectTypeId = collection.getLayout().getCollectionTypeId();
        chipsPerRow = collection.getLayout().getChipsPerRow();
        ShowPageLabels = collection.getLayout().getShowPageLabels();
    }

    /**
     * Default colour wall: the strip is replaced and the first swatch selected.
     */
    private void onColorsFetched(List colorList) {
        mColorListVis = colorList;
        selectedPos = 0;
        initColorShelfAdapter();
    }

    private void onWallTypesFetched( List<WallType> wallTypeList) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        mFabChildLayout = new LinearLayout(getContext());
        mFabChildLayout.setId(998);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mFabChildLayout.setLayoutParams(params);
        mFabChildLayout.setOrientation(LinearLayout.VERTICAL);
        mAvailableWallType.clear();
        if (!CollectionUtils.isNullOrEmpty(wallTypeList)) {
            mWallTypeInfo = wallTypeList;
            // Moves the first wall type to the end, so [a, b, c, d] becomes [b, c, d, a];
            // mWallTypeInfo is the same list and sees the same order.
            Collections.rotate(wallTypeList, -1);
            // Creates the title for the current wall type under the button.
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
                        // The wall-type warning toast shows once, remembered in preferences.
                        if (!sharedPreferenceManager.getBoolean("ARWallTypeChangeAlertMessage", false)) {
                            sharedPreferenceManager.setBoolean("ARWallTypeChangeAlertMessage", true);
                            displayCustomToastMessage(getActivity(), null, "AR_ different_walltypes _warning_message");
                        }
                        mIsVisualization_WallType_started = true;
                        // The session of the previous wall type stops and the tapped type's starts.
                        trackingDifferentWallTypeStop(mCurrentSelectedWallType);
                        trackingDifferentWallTypeStart((String) v.getTag());
                        handleParentFAB((String) v.getTag());
                    }
                });

                // The fab repeats the label's handler so tapping either selects the type; the key
                // is kept in the tag for lookup by performClicksOnMovableFAB.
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
                        trackingDifferentWallTypeStart((String) v.getTag());
                        handleParentFAB((String) v.getTag());
                    }
                });
                mFabChildLayout.addView(fabView);
                // Width of the child list after each addition; performClicksOnMovableFAB uses the
                // last value to place the list.
                INIT_CHILD_VIEW_WIDTH = ARUtils.getViewWidth(mFabChildLayout);
            }
            // With the buttons built, a wall type saved with an opened idea is restored.
            updateState(mCurrentSelectedWallType);
        }
    }

    private void onCollectionBottomSheetDetails(List<Collection> collectionList) {
        if (collectionList != null && !collectionList.isEmpty()) {
            showCollectionBottomSheet(collectionList);
        }
    }

    /**
     * The page count result only triggers the update: the returned colours replace the strip and
     * the entry whose uid matches colorCodeFromIdeaName, ignoring case, becomes the selection, or
     * none (-1).
     */
    private void onColorsQueried(List<String> colorList, String uid, String colorCodeFromIdeaName, List<Color> visualizedColorList) {

        viewDisposables.add(multiCollectionViewModel.getColorPageCount(colorList,uid)
                .doOnNext(pageCount->{

                    mColorListVis = visualizedColorList;
                    selectedPos = -1;
                    for (int i = 0; i < mColorListVis.size(); i++) {
                        if(!mColorListVis.isEmpty() && mColorListVis.get(i).getUid().equalsIgnoreCase(colorCodeFromIdeaName)) {
                            selectedPos = i;
                            break;
                        }
                    }
                    storeSwatchInfoAndPosition(selectedPos, mColorListVis);
                    updateSwatchDisplay(mColorListVis, chipsPerRow);
                    updateDefaultColors(mColorListVis, selectedPos);
                })
                .subscribe());

    }

    private void onRecyclerViewReady() {
        setColorValue();
    }

    /**
     * Enters mask mode: hides the wall-type button, swatches, add and reset, shows the mask panel
     * and recreates nodes for lines already applied.
     */
    private void onMaskTapeToolClicked(View v) {
        isMaskTapeModeEnabled = true;
        mIsImageDirty = true;
        showOrHideMovableFAB(false);
        AnalyticsTracker2.getInstance().trackEvent("Marking Tape", CameraFragment.class);
        DorderiaActionReporter.reportAction("Start Tool", "Click", "Masking Tape");
        showOrHideSwatchDisplayLayout(false);
        showOrHideMaskTapeLayout(true);
        showOrInvisibleFavoriteIconInToolbar(false);
        showOrInvisibleRestIconInToolbar(false);

        updateMaskingInfo();
        // With no end nodes there is nothing to apply or clear, so both buttons start disabled and
        // the start hint shows.
        if (mMaskTapePoint2 != null && mMaskTapePoint2.isEmpty()) {
            enableOrDisableApplyMaskButton(false);
            enableOrDisableClearMaskButton(false);
            displayCustomToastMessage(getActivity(), null, "tooltips_mediapainter_maskingtapestart");
        }
        imageMaskTape.setEnabled(false);
        imageMaskTape.setSelected(true);
    }

    private void onGalleryToolClicked(View v) {
        pickGalleryImages();
    }

    /**
     * Reads the collection's layout and requests its colours; mSelectedColorUid goes last, so
     * getColors selects that colour once loaded.
     */
    private void onCollectionLoaded(List colorIds, int startingIndex, Collection collection) {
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
        isClearMaskingButtonPressed = false;
        applyMaskingTapeData();
        AnalyticsEvents.trackMaskingToggle(true);
    }

    private void onClearMaskClicked(View v) {
        isClearMaskingButtonPressed = true;
        clearMaskingTapeData();
        AnalyticsEvents.trackMaskingToggle(false);
    }

    /**
     * Plays the videos when any exist and they have not been watched; otherwise shows the info
     * icon and the one-time tooltip.
     */
    private void onHowToVideosLoaded(List results) {
        if (!CollectionUtils.isEmpty(results) && !sharedPreferenceManager.getBoolean("howToVideoPlayerVisualizer", false)) {
            compositeDisposable.add(CollectionUtils.playHowToVideos(videoViewModel, getChildFragmentManager(), "visualizer", getActivity(), sharedPreferenceManager, true));
        } else {
            showOrHideHTVideoIconInToolbar();
            showOrHideInfoIconInToolbar(true);
            displayVisualizerTooltipMessage();
        }
    }

    /**
     * Shown through the parent fragment's manager; showIdeaProjectBottomSheet has checked that a
     * parent exists.
     */
    private void onIdeaSheetListLoaded(List results) {
        mCameraIdeaBottomSheetDialog = new IdeaBottomSheetDialog();
        mCameraIdeaBottomSheetDialog.show(getParentFragment().getFragmentManager(), this, results);
        DialogManager.getInstance().addFragment(mCameraIdeaBottomSheetDialog);
    }

    private void onHowToVideoIconLoaded(List results) {
        if (!CollectionUtils.isEmpty(results)) {
            imageVideo.setVisibility(View.VISIBLE);
            imageVideoLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the swatch update has scrolled, centring and selecting the selected swatch.
     */
    private void onSwatchUpdated() {
        if (recyclerViewColor != null) {
            ARUtils.vibrate(getContext(), mVibrator);
            scrollThroughSnap(recyclerViewColor, selectedPos);
        }
    }

    private void loadDefaultColorList() {
        // Chooses colours and image from the arguments: a saved visualization of version "1" under
        // "viz_data_key" restores wall type, masking lines, seed points, colours and original
        // image; otherwise "ideaImage" and "colorList" are read; without arguments the colour wall
        // is fetched. It ends by selecting the collection and rebuilding the adapter.
        String imageViewPreviewPath = null;
        if (getArguments() != null) {
            mMyIdeaVisualizationDetails = getArguments().getParcelable("viz_data_key");
            if (mMyIdeaVisualizationDetails != null && mMyIdeaVisualizationDetails.getMyIdeaVisualizationVersionDetails() != null && mMyIdeaVisualizationDetails.getMyIdeaVisualizationVersionDetails().getVersion().equalsIgnoreCase("1")) {
                cachedMaskTapeLines = new ArrayList<>();
                String wallType = "default";
                String selectedWalltype;
                if (mMyIdeaVisualizationDetails != null && mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType() != null && !mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType().getWallTypeSel().isEmpty()) {
                    selectedWalltype = mMyIdeaVisualizationDetails.getMyIdeaVisualizationWallType().getWallTypeSel();
                    if (selectedWalltype == null) {
                        selectedWalltype = wallType;
                    }
                    // The saved wall type is kept only if the fetched list offers it, else
                    // "default"; when no wall types have been fetched yet, the current selection
                    // stays.
                    if (!CollectionUtils.isEmpty(mAvailableWallType)) {
                        wallType = mAvailableWallType.contains(selectedWalltype) ? selectedWalltype : "default";
                        mCurrentSelectedWallType = wallType;
                    }
                } else {
                    selectedWalltype = wallType;
                    mCurrentSelectedWallType = selectedWalltype;
                }

                imageViewPreviewPath = mMyIdeaVisualizationDetails.getMyIdeaVisualizationOriginalImageDetails().getOriginalImagePath();

                for (int i = 0; i < mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().size(); i++) {
                    if (mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i) != null) {
                        double startX = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getStartX();
                        double startY = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getStartY();
                        double endX = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getEndX();
                        double endY = mMyIdeaVisualizationDetails.getMyIdeaVisualizationMaskingTapePointsList().get(i).getEndY();
                        // Each saved line goes into both the applied cache and the editing list,
                        // so mask mode can turn them into nodes.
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
                // The engine receives the saved seed points so recolorTapeSensorSegmentor below
                // repaints the saved result without new taps.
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
            selectedPos = getArguments().getInt("selectedPosition", 0);
            // A stored image path switches to still mode as a gallery-style image: its own size
            // becomes the engine size, it is fitted between toolbar and swatches, and it is
            // repainted from the restored seeds and masking lines.
            if (imageViewPreviewPath != null) {
                mBitmap = BitmapFactory.decodeFile(imageViewPreviewPath);
                imagePreviewActivate = true;
                imageGalleryPreviewActivate = true;
                mIsIdeaVisualizerLaunched = true;
                jpegWidth = mBitmap.getWidth();
                jpegHeight = mBitmap.getHeight();
                mDisplayBitmap = remapImageAndPoints(mBitmap, mScreenWidth, screenTapX, screenTapY, false);
                resizeToFitLoadedImage();
                recolorImageInstance.setMaskTapeLines(cachedMaskTapeLines);
                mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, screenTapX, screenTapY, false);
                mColoredBitmap = recolorImageInstance.recolorTapeSensorSegmentor(mResizeBitmap, mCurrentSelectedWallType);
                mDisplayBitmap = remapImageAndPoints(mColoredBitmap, mScreenWidth, screenTapX, screenTapY, false);
                resultImageDisplay.setImageBitmap(mDisplayBitmap);
            }
            // For an opened idea the record list is rebuilt so each colour of the idea moves to
            // the end, and a later save includes them.
            if (mIsIdeaVisualizerLaunched && mColorListVis != null && !mColorListVis.isEmpty()) {
                for (Color color : mColorListVis) {
                    if (!mRecordColorList.isEmpty()) {
                        for (int i = 0; i < mRecordColorList.size(); i++) {
                            if (mColorListVis.isEmpty()) {
                                continue;
                            }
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

            // No colours came in through the arguments, so the colour wall is fetched instead.
            if (mColorListVis == null || mColorListVis.isEmpty()) {
                selectCollectionId();
                fetchColors();
            }
        } else {
            selectCollectionId();
            fetchColors();
        }
        selectCollectionId();
        initColorShelfAdapter();
    }

    /**
     * Toolbar for a freshly captured photo: back shown but clickable only as the argument says,
     * gallery, info and close hidden, and edit icons shown only when the image is already painted.
     */
    private void onImageTaken(boolean isPickGalleryButtonVisible) {
        showOrHideGalleryIconInToolbar(false);
        showOrHideBackIconInToolbar(true);
        showOrHideInfoIconInToolbar(false);
        imageBack.setClickable(isPickGalleryButtonVisible);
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

    @SuppressLint("MissingPermission")
    private void openCamera() {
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
                // Uses the first id the camera manager lists.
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

                        if (previewSizes[i].getHeight() <= 810) {

                            float width = previewSizes[i].getWidth();
                            float height = previewSizes[i].getHeight();

                            // Exact float comparison; see IMAGE_CAPTURE_ASPECT_RATIO for an
                            // example.
                            if (width / height == IMAGE_CAPTURE_ASPECT_RATIO) {
                                imageDimension = previewSizes[i];
                                break;
                            }
                        }
                    }
                }
                mImageViewWidth = mScreenWidth;
                // When either permission is missing, both are requested and the camera is not
                // opened in this call. REQUEST_CAMERA_PERMISSION identifies the result. From
                // Android 13 storage is never granted to this app, so only the camera counts there.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        (android.os.Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CAMERA_PERMISSION);
                    return;
                }

                // Sizes the frame and image view to the preview and sets jpegWidth/jpegHeight
                // before the device opens, since createCameraPreview sizes the texture buffer from
                // them.
                setTextureViewAspectRatio(imageDimension.getWidth(), imageDimension.getHeight());
                // A null handler delivers stateCallback on the calling thread's looper, here the
                // main thread.
                mCameraManager.openCamera(cameraId, stateCallback, null);
            }

        } catch (CameraAccessException e) {
            // Camera access failures are logged and the camera stays closed.
            AppLogger.logWarning(TAG, "openCamera: Cannot access the camera.");

        } catch (NullPointerException npe) {
            // A NullPointerException from any step is logged as missing Camera2 support.
            AppLogger.logWarning(TAG, "Camera2API is not supported on the device.");
        }
    }

    /**
     * Toggles the wall-type list: opening hides the title, shows the child buttons except the
     * current type and places them beside the button; closing shows the title again. It returns
     * false only when detached.
     */
    private boolean performClicksOnMovableFAB(View v, Context context) {
        if (context == null)
            return false;

        mFabParentX = (int) v.getX();
        mFabParentY = (int) v.getY();

        if (!mIsAllFabsVisible) {
            mIsAllFabsVisible = true;
            if (mFabChildLayout != null && mFabTitle != null && mFabParentLayout != null) {
                mFabTitle.setVisibility(View.GONE);
                mFabChildLayout.setVisibility(View.VISIBLE);
                mFabParentLayout.removeView(mFabChildLayout);

                AppLogger.logWarning(TAG, "----mFabChildLayout:Size->" + mFabChildLayout.getWidth());

                for (int i = 0; i < mFabChildLayout.getChildCount(); i++) {
                    View view = mFabChildLayout.getChildAt(i);
                    if (view != null && view.findViewById(R.id.fabChild) != null && view.findViewById(R.id.fabChild).getTag() != null) {
                        String tag = (String) view.findViewById(R.id.fabChild).getTag();
                        handleChildFAB(tag, view);
                    }
                }

                RelativeLayout.LayoutParams parentlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Shifts the list left by 85% of its width less 60% of the button width. Example:
                // button at x 900, 150 px wide, list 400 px: 340 - 90 = 250, so the list starts at
                // 650.
                parentlayoutParams.leftMargin = mFabParentX - ((int) (INIT_CHILD_VIEW_WIDTH * .85) - ((int) (mParentFab.getWidth() * .6)));
                parentlayoutParams.topMargin = mFabParentY - 8;

                // Restarts the auto-collapse so the list closes 4000 ms after it opened.
                if (this.myHandler != null) {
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
        // The result arrives in onActivityResult with request code 1; the camera device is closed
        // so the preview stops while the picker is open.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1);

        if (cameraDevice != null)
            cameraDevice.close();
    }

    /**
     * To play how to use videos.
     */
    private void playHowToVideos() {
        // Loads the visualizer how-to videos and decides in onHowToVideosLoaded whether to play
        // them.
        final Disposable disposable =
                videoViewModel
                        .getVideosByType("visualizer")
                        .doOnNext(this::onHowToVideosLoaded)
                        .subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Clears the recorded colours and the mask tape mode, then navigates back.
     */
    private void popStack() {
        // Clears colour state and rewrites the arguments with the empty list before going back, so
        // a reused instance starts without the old colours.
        isMaskTapeModeEnabled = false;
        imageMaskTape.setSelected(isMaskTapeModeEnabled);
        mColorListVis.clear();
        mRecordColorList.clear();
        selectedPos = 0;
        mIsImageDirty = false;
        if (null != bgShape) bgShape.setColor(0);
        storeEmptyList(selectedPos, mColorListVis);
        if ((MainActivity) getActivity() != null) ((MainActivity) getActivity()).onBackPressed();
    }

    /**
     * Logs the rate derived from the time elapsed since the global start time.
     */
    private void printTime() {
        // Turns milliseconds since the frame started into frames per second by integer division.
        // Example: 250 ms gives 1000 / 250 = 4.
        long startMemory = SystemClock.elapsedRealtime() - ARGlobals.globalTimeMillisStart;
        AppLogger.logDebug(TAG, "Difference - " + (Long.toString(1000 / startMemory)));
        ARObservables.currentARDebugParams.setTimeTakenPerFrame("" + (1000 / startMemory));
    }

    /**
     * Method to redraw the masking tape image.
     */

    private void redrawMaskingImage(boolean onlyPortion) {
        // With onlyPortion true the editing lines are snapshotted as the applied set before they
        // are rebuilt below.
        if (onlyPortion) {
            cachedMaskTapeLines.clear();
            cachedMaskTapeLines.addAll(currentMaskTapeLines);
        }
        resultImageDisplay.invalidate();
        // Rebuilds the editing lines from the node positions, in bitmap pixels.
        remapMaskLines();

        // Outside mask mode the lines painted are the applied ones.
        if (!isMaskTapeModeEnabled) {
            currentMaskTapeLines.clear();
            currentMaskTapeLines.addAll(cachedMaskTapeLines);
        }

        mDisplayBitmap = remapImageAndPoints(mBitmap,
                mImageViewWidth,
                0,
                0,
                !imageGalleryPreviewActivate);

        // The engine paints with the editing lines, so moved nodes show at once while editing.
        recolorImageInstance.setMaskTapeLines(currentMaskTapeLines);

        // Rescale to the engine width; the call also maps the last tap into remapX/remapY.
        mResizeBitmap = remapImageAndPoints(mBitmap,
                jpegWidth,
                screenTapX,
                screenTapY,
                !imageGalleryPreviewActivate);

        // Repaints from the engine's stored seeds with the new lines, then scales to the image
        // view width.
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
        // Two separate commits, detach then attach, make the manager tear down and recreate the
        // view; they run only while the fragment is added.
        if (getActivity() != null && currentFragment != null && currentFragment.isAdded()) {

            getParentFragmentManager().beginTransaction()
                    .detach(currentFragment).commit();
            getParentFragmentManager()
                    .beginTransaction()
                    .attach(currentFragment).commit();
        }
    }

    /**
     * Image scaling and point remapping
     */
    private Bitmap remapImageAndPoints(Bitmap src, int width, int inputx, int inputy, int textureViewWidth,
                                       int textureViewHeight, boolean turnPreviewVertical, boolean isMaskTape) {
        // Returns null for a missing source, leaving remapX/remapY and the stored size untouched.
        if (src == null) {
            AppLogger.logWarning(TAG, " remapImageAndPoints Bitmap is Null ");
            return null;
        }

        // turnPreviewVertical assumes a portrait 3:4 camera frame; otherwise the source's own
        // ratio is kept. Example: width 810 with 3:4 gives height 810 / 0.75 = 1080.
        float previewImageAspectRatio = turnPreviewVertical ? (3.0f / 4.0f) : (float) src.getWidth() / src.getHeight();


        // Non-mask calls record the target size, which mask calls read back.
        if (!isMaskTape) {
            mResizeWidth = width;
            mResizeHeight = (int) (mResizeWidth / previewImageAspectRatio);

        }

        // A tap in image-view pixels is scaled by target width over view width. Example: view 1080
        // wide, target 810, tap (540, 720) gives (405, 540). Mask calls go the other way, scaling
        // bitmap pixels by view width over source width.
        float widthRatio = (float) (isMaskTape ? (mResizeWidth) : width) / resultImageDisplay.getWidth();
        remapX = (int) (inputx * (isMaskTape ? resultImageDisplay.getWidth() / (float) src.getWidth() : widthRatio));
        remapY = (int) (inputy * (isMaskTape ? resultImageDisplay.getWidth() / (float) src.getWidth() : widthRatio));

        AppLogger.logDebug(TAG, "remap x: " + remapX + " ,remap y: " + remapY);

        // Only non-mask calls produce a bitmap; mask calls are made for remapX/remapY alone and
        // return null. The filter flag comes from the debug parameters.
        if (!isMaskTape) {
            Bitmap scaledBitmapNew = Bitmap.createScaledBitmap(src, mResizeWidth, mResizeHeight, ARObservables.currentARDebugParams.isOTSUFlag());
            return scaledBitmapNew;
        }
        return null;
    }

    /**
     * Non-mask form of the mapping above, used for camera frames, taps and redraws.
     */
    private Bitmap remapImageAndPoints(Bitmap src, int width, int inputx, int inputy, boolean turnPreviewVertical) {
        return remapImageAndPoints(src, width, inputx, inputy, this.textureView.getWidth(), this.textureView.getHeight(), turnPreviewVertical, false);
    }

    /**
     * Same computation as remapImageAndPoints, used when a gallery or fitted image is scaled.
     */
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

    /**
     * Mask form: converts a point in bitmap pixels to image-view coordinates in remapX/remapY.
     */
    private void remapMaskImageAndImgPoints(Bitmap src, int width, int inputx, int inputy, boolean turnPreviewVertical) {
        remapImageAndPoints(src, width, inputx, inputy, this.textureView.getWidth(), this.textureView.getHeight(), turnPreviewVertical, true);
    }

    /**
     * Returns early before any view is set up.
     */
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
        // Start and end nodes pair by index, so an unpaired start node adds no line. Each end is
        // mapped into jpegWidth bitmap pixels, and remapX/remapY are read straight after each call
        // because the next call overwrites them.
        for (int i = 0; i < mMappedMaskedPointData1.size() && i < mMappedMaskedPointData2.size(); i++) {
            remapImageAndPoints(mBitmap, jpegWidth, (int) mMappedMaskedPointData1.get(i).getX(), (int) mMappedMaskedPointData1.get(i).getY(), false);
            org.opencv.core.Point currentMaskstartPoint = new org.opencv.core.Point(remapX, remapY);
            remapImageAndPoints(mBitmap, jpegWidth, (int) mMappedMaskedPointData2.get(i).getX(), (int) mMappedMaskedPointData2.get(i).getY(), false);
            org.opencv.core.Point currentMaskEndPoint = new org.opencv.core.Point(remapX, remapY);
            currentMaskTapeLines.add(new LineEndPoints(currentMaskstartPoint, currentMaskEndPoint));
        }
    }

    /**
     * Resetting visualizer
     */
    private void resetVisualizer() {

        // Empties the strip, reloads colours from the arguments, and clears recorded colours, tap
        // points and masks.
        mColorListVis.clear();
        colorAdapter.notifyDataSetChanged();
        loadDefaultColorList();
        mIsImageDirty = false;
        pictureTaken = false;
        selectedPos = 0;
        mRecordColorList = new ArrayList<>();
        recolorImageInstance.resetTapPoints();
        cachedMaskTapeLines = new ArrayList<>();
        clearMasking();

        // The wall type goes back to default.
        if (mIsWallTypeFunctionalityEnabled) {
            mCurrentSelectedWallType = "default";
            setMovableFabButtonParentIconBasedOnState(mCurrentSelectedWallType);
        }

        // A still image is shown unpainted at screen width, and a gallery image is fitted again.
        if (mBitmap != null && (imagePreviewActivate || imageGalleryPreviewActivate)) {
            showOrHideNoLiveModeTapHint(false);
            showOrHideScreenTapHint(true);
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
        // Space between toolbar bottom and swatch top: (H - toolbarBottom) - (H - swatchTop) =
        // swatchTop - toolbarBottom. Example: 200 and 1600 give 1400.
        int maxImageHeight = (mScreenHeight - custARToolBar.getBottom()) - (mScreenHeight - swatchDisplay.getTop());
        if (mDisplayBitmap != null && mDisplayBitmap.getHeight() >= maxImageHeight) {
            // Too tall: the width shrinks by the same ratio, so a 1080 × 1440 display bitmap
            // becomes 1400 / 1440 × 1080 = 1050 wide, and the source is rescaled to that width
            // with its own ratio.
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

            // The image view takes the fitted size so taps map against it.
            resultImageDisplay.setLayoutParams(params);
        }
        // Later remaps scale output to this width.
        if (mDisplayBitmap != null)
            mImageViewWidth = mDisplayBitmap.getWidth();
    }

    /**
     * Method to rotate the bitmap of given angle
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        // Returns a new rotated bitmap and recycles the source, which must not be used afterwards;
        // a 90° or 270° turn swaps width and height.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotatedBitmap;
    }

    /**
     * Save Visualized function
     */
    private void saveVisualizedIdeaDirectlyOrShowIdeaBottomSheet() {
        // A known idea, with id above 0 and a non-blank name, from the saved visualization or the
        // arguments is saved into directly; otherwise, or without arguments, the idea picker
        // opens.
        if (getArguments() != null) {
            MyIdeaName ideaName = new MyIdeaName();
            String mIdeaName = "";
            int mIdeaId = -1;

            if (mMyIdeaVisualizationDetails != null) {
                mIdeaId = mMyIdeaVisualizationDetails.getMyIdeaName().getIdeaId();
                mIdeaName = mMyIdeaVisualizationDetails.getMyIdeaName().getIdeaName();
            } else {
                mIdeaId = getArguments().getInt(ColorIdeaPillarsFragment.ideaIdKey, -1);
                mIdeaName = getArguments().getString(ColorIdeaPillarsFragment.ideaNameKey, "");
            }

            // The engine's seed points are taken now for the seed point rows.
            cachedSeedPointWithColor = recolorImageInstance.getSavedSeedPoints();
            ideaName.setIdeaId(mIdeaId);
            ideaName.setIdeaName(mIdeaName.trim());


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

        // Works only on an item whose view is laid out; other positions are ignored. It scrolls by
        // the snap helper's distance so the item sits centred, then marks it selected.
        if (mRecyclerView == null) return;

        mPositionTapped = position;
        if (recyclerViewColorLayoutManager != null) {
            View scrollView = recyclerViewColorLayoutManager.findViewByPosition(position);
            if (scrollView == null) return;
            int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(recyclerViewColorLayoutManager, scrollView);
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
        // Falls back to the onboarding collection when none was given, and does nothing when
        // detached in that case.
        String collectionId = mCollectionId;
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

        // Centred item from the scroll offset: round((offset + padding - firstItemWidth) /
        // itemWidth). Once the pre-draw pass has set both to the same value this is round(offset /
        // itemWidth), so 600 px over 200 px items gives 3. An existing selection overrides it.
        int position = Math.round((allPixelsColor + paddingColor - firstItemWidthColor) / itemWidthColor);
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
        // Two steps: the key picks an index by exact, case-sensitive match, and the index picks
        // the icon; unknown keys get the default icon. The title lookup ignores case and leaves an
        // empty title when the key is not listed.
        int mCurrentItemIconRes = -1;
        String mCurrentWallTypeTitle = "";

        for (WallType wallType : mWallTypeInfo) {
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

    /**
     * Debug preview of the selected colour, parsed as a base-16 number; runs only while
     * isDebugColorVisible is set.
     */
    private void setPreviewColorForDebug(String colorHex) {
        if (isDebugColorVisible && getActivity() != null) {
            mPreviewSelectedColor = getActivity().findViewById(R.id.previewSelectedColor);
            mPreviewSelectedColor.setBackgroundColor(Integer.parseInt(colorHex, 16));
            mPreviewSelectedColor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the frame and image view to the screen width and the height of a portrait frame of
     * this ratio. Example: a 960 × 720 preview on a 1080 px screen gives 1080 × 960 / 720 = 1440.
     */
    private void setTextureViewAspectRatio(int width, int height) {
        int screenWidth = mScreenWidth;
        int scaledHeight = (width > height) ? (screenWidth * width) / height : (screenWidth * height) / width;
        jpegWidth = width;
        jpegHeight = height;
        textureView.setAspectRatio(width, height);
        ViewGroup.LayoutParams layoutParams = previewImageFrameLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = scaledHeight;
        previewImageFrameLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams resultImageParams = resultImageDisplay.getLayoutParams();
        resultImageParams.width = screenWidth;
        resultImageParams.height = scaledHeight;
        resultImageDisplay.setLayoutParams(resultImageParams);
    }

    /**
     * The onboarding collection is moved to the front of the sheet's list.
     */
    private void showCollectionBottomSheet(List<Collection> colorList) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
        Bundle args = new Bundle();
        actionSheetDialog.setArguments(args);
        List<Collection> list = BuildVersionHelper.moveCollectionToFront(colorList, new ConfigurationPreferences(getContext()).getOnboardingCollectionId());
        actionSheetDialog.showCollectionSheet(getFragmentManager(), this, list, mCollectionId);
    }

    /**
     * Needs a parent fragment, whose manager shows the idea sheet once the idea list loads.
     */
    private void showIdeaProjectBottomSheet() {
        if (getParentFragment() == null)
            return;

        Disposable projectDisposable =
                myIdeasViewModel
                        .getListOfMyIdeasMaybe()
                        .doOnSuccess(this::onIdeaSheetListLoaded)
                        .subscribe();
        compositeDisposable.add(projectDisposable);
    }

    private void showMaskTapeEdgeResetFavouriteIcons() {
        imageEdge.setVisibility(View.GONE);
        showOrHideCrossIconInToolbar(false);
        showOrHideFavoriteIconInToolbar(true);
        showOrHideRestIconInToolbar(true);
        showOrHideMaskTapeIconInToolbar(true);
    }

    /**
     * INVISIBLE keeps the toolbar layout steady while the add and reset icons are hidden.
     */
    private void showMaskingIconAndHideOtherIcon() {
        imageEdge.setVisibility(View.GONE);
        showOrInvisibleFavoriteIconInToolbar(false);
        showOrInvisibleRestIconInToolbar(false);
        showOrHideMaskTapeIconInToolbar(true);
    }

    /**
     * This method toggles the visibility of back icon in toolbar
     * Depending on type of screen it hides and shows the icons
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideBackIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        imageBack.setVisibility(visibility);
        imageBackLL.setVisibility(visibility);
    }

    /**
     * This method shows or hides the camera capture icon
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideCameraIcon(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        cameraClick.setVisibility(visibility);
    }

    /**
     * This method toggles the visibility of cross icon in toolbar
     * Depending on type of screen it hides and shows the icons
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideCrossIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        imageCross.setVisibility(visibility);
        imageCrossLL.setVisibility(visibility);
    }

    /**
     * This method toggles the visibility of favorite icon in toolbar
     * Depending on type of screen it hides and shows the icons
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideFavoriteIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        imageAddToProject.setVisibility(visibility);
        imageAddToProjectLL.setVisibility(visibility);
    }

    /**
     * This method toggles the visibility of gallery icon in toolbar
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideGalleryIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        imageGallery.setVisibility(visibility);
        imageGalleryLL.setVisibility(visibility);
    }

    /**
     * This method always hides the how-to video icon and loads the visualizer videos
     * when the feature and its preference are enabled
     */
    private void showOrHideHTVideoIconInToolbar() {
        boolean isVideoEnabled = switchUtils.isHowToVideoEnabled() && sharedPreferenceManager.getBoolean("howToVideoPlayerVisualizer", false);
        imageVideo.setVisibility(View.GONE);
        imageVideoLL.setVisibility(View.GONE);
        if (isVideoEnabled && videoViewModel != null) {
            Disposable videoDisposable = videoViewModel.getVideosByType("visualizer").doOnNext(this::onHowToVideoIconLoaded).subscribe();
            compositeDisposable.add(videoDisposable);
        }
    }

    /**
     * This method toggles the visibility of info icon in toolbar
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideInfoIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        imageInfo.setVisibility(visibility);
        imageInfoLL.setVisibility(visibility);
    }

    /**
     * This method toggles the visibility of mask tape icon in toolbar
     * Depending on type of screen it hides and shows the icons
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideMaskTapeIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        imageMaskTape.setVisibility(visibility);
        imageMaskTapeLL.setVisibility(visibility);
    }

    /**
     * This method shows or hides Mask Tape Layout
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideMaskTapeLayout(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        maskTapeDisplayLayout.setVisibility(visibility);
    }

    /**
     * this method displays taphint
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideNoLiveModeTapHint(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        tapNoLiveHintLL.setVisibility(visibility);
    }

    /**
     * This method displays taphint
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideScreenTapHint(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        taphintLL.setVisibility(visibility);
    }

    /**
     * This method toggles the visibility of reset icon in toolbar
     * Depending on type of screen it hides and shows the icons
     *
     * @param visible boolean flag as true or false
     */
    private void showOrHideRestIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        imageReset.setVisibility(visibility);
        imageResetLL.setVisibility(visibility);
    }

    /**
     * INVISIBLE variants keep the icons' space, unlike the GONE variants.
     */
    private void showOrInvisibleFavoriteIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        imageAddToProject.setVisibility(visibility);
        imageAddToProjectLL.setVisibility(visibility);
    }

    private void showOrInvisibleRestIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        imageReset.setVisibility(visibility);
        imageResetLL.setVisibility(visibility);
    }

    private void showOrHideSwatchDisplayLayout(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        swatchDisplay.setVisibility(visibility);
    }

    /**
     * Only acts when wall types are on, since the button layout exists only then.
     */
    private void showOrHideMovableFAB(boolean visible) {
        if (mIsWallTypeFunctionalityEnabled) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            mFabParentLayout.setVisibility(visibility);
        }
    }

    /**
     * This method setup bottom sheet for more Colour
     */
    private void showUpdatedMoreColorBottomSheet() {
        // The first opening starts at the onboarding collection with its first swatch; switching
        // collection since the last opening resets the hue bar and the selected colour.
        if (getContext() != null) {
            if (mPrevCollectionId == null) {
                mCollectionId = new ConfigurationPreferences(getContext()).getOnboardingCollectionId();
                mPrevCollectionId = mCollectionId;
                mCollectTypeId = new ConfigurationPreferences(getContext()).getOnboardingCollectionTypeId();
                mHueBarSelectedIndex = 0;
                if (mColorListVis != null && !mColorListVis.isEmpty()) {
                    mSelectedColorUid = mColorListVis.get(0).getUid();
                }
            } else if (!mPrevCollectionId.equalsIgnoreCase(mCollectionId)) {
                mPrevCollectionId = mCollectionId;
                mHueBarSelectedIndex = 0;
                mSelectedColorUid = null;
            }
        }

        MoreColourBottomSheetFragment bottomSheet = MoreColourBottomSheetFragment.getInstance(mCollectionId, mCollectTypeId, mSelectedColorUid, mHueBarSelectedIndex);
        bottomSheet.show(getChildFragmentManager(), "VisualizerBottomSheetTag");
    }

    private void takePicture() {
        AppLogger.logError(TAG, "--initiated Take Picture Procedure");
        if (null == cameraDevice || getActivity() == null) {
            AppLogger.logWarning(TAG, "cameraDevice is null or getActivity is null");
            isLoading = false;
            return;
        }
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) return;

        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraDevice.getId());
            Size[] jpegSizes = null;
            if (characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) != null) {
                jpegSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
            }

            // Takes the first 4:3 JPEG size whose height is at most RESIZE_WIDTH_IMAGE_MODE.
            // Example with 800: 1024 × 768 qualifies, 1440 × 1080 does not. If none matches, the
            // preview size stays.
            if (jpegSizes != null && 0 < jpegSizes.length) {
                for (int i = 0; i < jpegSizes.length; i++) {
                    float ratio = (float) jpegSizes[i].getWidth() / jpegSizes[i].getHeight();
                    if (jpegSizes[i].getHeight() <= RESIZE_WIDTH_IMAGE_MODE && ratio == 4.0f / 3.0f) {
                        imageDimension = jpegSizes[i];
                        break;
                    }
                }
            }
            // Sizes are landscape, so the short side becomes the portrait width the engine works
            // at.
            jpegWidth = imageDimension.getHeight();
            jpegHeight = imageDimension.getWidth();

            textureView.setAspectRatio(imageDimension.getWidth(), imageDimension.getHeight());
            // maxImages is 1, so the image must be closed before another can be acquired; the
            // listener closes it in finally.
            imageReader = ImageReader.newInstance(imageDimension.getWidth(), imageDimension.getHeight(), ImageFormat.JPEG, 1);
            List<Surface> outputSurfaces = new ArrayList<>(2);
            outputSurfaces.add(imageReader.getSurface());
            // The session gets the reader and the preview texture as outputs, but the still
            // request targets only the reader.
            outputSurfaces.add(new Surface(textureView.getSurfaceTexture()));

            CaptureRequest.Builder captureBuilderCam = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilderCam.addTarget(imageReader.getSurface());
            captureBuilderCam.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

            // Orientation
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

            if (mCameraManager == null) {
                mCameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            }

            // JPEG rotation for the current display rotation, looked up in ORIENTATIONS.
            captureBuilderCam.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));
            final File file = new File(Environment.getExternalStorageDirectory() + "/pic.jpg");
            AppLogger.logError(TAG, "---ImageReader-");
            ImageReader.OnImageAvailableListener readerListener = new ImageReader.OnImageAvailableListener() {

                // Runs on mBackgroundHandler: decodes the JPEG, turns a landscape result upright,
                // then paints it on the main thread.
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    AppLogger.logError(TAG, "---ImageAvailable");
                    Image image = null;
                    try {
                        image = imageReader.acquireLatestImage();
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        // Copies the whole first plane, which holds the encoded JPEG.
                        byte[] bytes = new byte[buffer.capacity()];
                        buffer.get(bytes);
                        mResizeBitmap = BitmapFactory
                                .decodeByteArray(bytes, 0, bytes.length);
                        if (mResizeBitmap == null) {
                            AppLogger.logWarning(TAG, "Failed to decode byteArray onImageAvailable");
                            return;
                        }
                        // A landscape result is turned 90° to portrait.
                        if (mResizeBitmap.getWidth() > mResizeBitmap.getHeight()) {
                            mResizeBitmap = rotateImage(mResizeBitmap, 90);
                            mDisplayBitmap = mResizeBitmap;
                        }

                        mImageViewWidth = mScreenWidth;
                        float ratio = (float) mResizeBitmap.getWidth() / mResizeBitmap.getHeight();

                        // A 3:4 result becomes the source; otherwise the engine size is taken from
                        // the current mBitmap.
                        if (ratio == 3.0f / 4.0f) {
                            mBitmap = mResizeBitmap;
                        } else {
                            jpegWidth = mBitmap.getWidth();
                            jpegHeight = mBitmap.getHeight();
                        }

                        AppLogger.logError(TAG, "Bitmap ready");
                        ImageView resize = new ImageView(getActivity());
                        resize.setLayoutParams(new ViewGroup.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
                        if (getActivity() != null) {
                            // View and engine work moves to the main thread.
                            getActivity().runOnUiThread(() -> {
                                AppLogger.logError(TAG, "inside take picture set picture");
                                imagePreviewActivate = true;
                                mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, 0, 0, true);
                                // Seed points are rescaled to the captured image width before it
                                // is painted.
                                recolorImageInstance.remapSeedPoints(mResizeBitmap.getWidth());
                                mColoredBitmap = recolorImageInstance.recolorFrameSensorSegmentor(mResizeBitmap,
                                        mCurrentSelectedWallType);

                                // Null output means the capture could not be painted: the user is
                                // told and the screen returns to live mode.
                                if (mColoredBitmap == null) {
                                    displayCustomToastMessage(getActivity(), null, "mediaPainter_capture_image_error");
                                    recolorImageInstance.resetTapPoints();
                                    clickBack();
                                } else {
                                    recolorImageInstance.checkPointsPhotoModeSegmentor(mResizeWidth, mResizeHeight);
                                    mDisplayBitmap = remapImageAndPoints(mColoredBitmap, mImageViewWidth, screenTapX, screenTapY, true);
                                    ViewGroup.LayoutParams layoutParams = resultImageDisplay.getLayoutParams();
                                    layoutParams.width = mDisplayBitmap.getWidth();
                                    layoutParams.height = mDisplayBitmap.getHeight();
                                    resultImageDisplay.setLayoutParams(layoutParams);
                                    resultImageDisplay.setImageBitmap(mDisplayBitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppLogger.logWarning(TAG, "While Capturing Exception Occurred" + e.getMessage());
                    } finally {
                        // isLoading is cleared and the image released whatever happened, so
                        // touches resume and the reader can deliver again.
                        isLoading = false;
                        if (image != null) {
                            image.close();
                        }
                    }
                }
            };
            imageReader.setOnImageAvailableListener(readerListener, mBackgroundHandler);

            CameraCaptureSession.CaptureCallback captureListener = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    AppLogger.logError(TAG, "Camera Capture completed...");
                    // The capture callback also clears isLoading, whichever of the two fires
                    // first.
                    isLoading = false;
                }
            };
            cameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // The single still request is sent once the new session is configured;
                        // creating this session closes the preview session.
                        session.capture(captureBuilderCam.build(), captureListener, mBackgroundHandler);
                    } catch (CameraAccessException e) {
                        AppLogger.logWarning(TAG, "takePicture: Cannot start the capture." + e.getMessage());
                        isLoading = false;
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    AppLogger.logWarning(TAG, "Configuration Changed");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException e) {
            // On access failure the user sees an error and the screen returns to live mode.
            AppLogger.logWarning(TAG, "takePicture: Cannot access the camera." + e.getMessage());
            isLoading = false;
            displayCustomToastMessage(getActivity(), null, "mediaPainter_capture_image_error");
            clickBack();
        }
    }

    /**
     * Replaces the whole argument bundle with just the list and index; the cast needs the list to
     * be an ArrayList.
     */
    private void storeEmptyList(int mCurrentSelectedIndex, List<Color> mColorList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("colorList", (ArrayList<? extends Parcelable>) mColorList);
        bundle.putInt("selectedPosition", mCurrentSelectedIndex);
        setArguments(bundle);
    }

    /**
     * Arguments are stored only for a non-negative index and a non-empty list. The passed index is
     * stored as selectedPosition. The idea image, id (default -1) and name (default "") are
     * carried over because setArguments replaces the whole bundle.
     */
    private void storeSwatchInfoAndPosition(int mCurrentSelectedIndex, List<Color> mColorList) {
        if (mCurrentSelectedIndex >= 0 && null != mColorList && !mColorList.isEmpty()) {
            int selectedPosition = mCurrentSelectedIndex;
            Bundle bundle = new Bundle();
            if (getArguments() != null) {
                bundle.putString("ideaImage", getArguments().getString("ideaImage"));
                bundle.putInt(ColorIdeaPillarsFragment.ideaIdKey, getArguments().getInt(ColorIdeaPillarsFragment.ideaIdKey, -1));
                bundle.putString(ColorIdeaPillarsFragment.ideaNameKey, getArguments().getString(ColorIdeaPillarsFragment.ideaNameKey, ""));
            }
            bundle.putParcelableArrayList("colorList", (ArrayList<? extends Parcelable>) mColorList);
            bundle.putInt("selectedPosition", selectedPosition);
            setArguments(bundle);
        }
    }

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
        // Starts and ends alternate. A node over the limit is dropped, yet the flag still flips,
        // so the next tap goes to the other list.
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
     * Ends the overall wall-type session once one was started. It also sets
     * mIsWallTypeFunctionalityEnabled to false, so this and trackVisualizedWallTypeStart do
     * nothing afterwards until onCreateView reads the setting again.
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

    /**
     * Starts the overall session on each tap on the image; a later start overwrites the stored
     * time.
     */
    private void trackVisualizedWallTypeStart() {
        if (mIsWallTypeFunctionalityEnabled) {
            final long wallTypeStartTime = ARUtils.getCurrentTimeStamp();
            AnalyticsEvents.trackWalltypeActiveStart(wallTypeStartTime);
            mIsWallTypeStartTime = wallTypeStartTime;
        }
    }

    /**
     * Records the start of a per-type session; unknown types count as default because default
     * shares the first case label.
     */
    private void trackingDifferentWallTypeStart(String walltype) {
        long startTime = 0;
        switch (walltype) {
            case "default":
            default:
                mIsWallTypeDefaultStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeDefaultStartTime = startTime;
                AnalyticsEvents.trackDefaultWalltypeSession(startTime);
                break;
            case "glossy":
                mIsWallTypeGlossyStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeGlossyStartTime = startTime;
                AnalyticsEvents.trackGlossyWalltypeSession(startTime);
                break;
            case "coarse":
                mIsWallTypeCourseStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeCourseStartTime = startTime;
                AnalyticsEvents.trackCoarseWalltypeSession(startTime);
                break;
            case "smooth":
                mIsWallTypeSmoothStartTime = startTime;
                startTime = ARUtils.getCurrentTimeStamp();
                mIsWallTypeSmoothStartTime = startTime;
                AnalyticsEvents.trackSmoothWalltypeSession(startTime);
                break;
        }

    }

    /**
     * Closes the first open per-type session in the order default, glossy, smooth, coarse,
     * whatever type is passed; at most one closes per call.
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
     * Out-of-range positions, including -1, leave the current paint colour unchanged.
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

    /**
     * Recreates node views for the applied lines, start then end for each, so the toggle
     * alternates them into the start and end lists; then enables apply and clear and redraws with
     * those lines as the editing set.
     */
    private void updateMaskingInfo() {
        if (cachedMaskTapeLines != null && !cachedMaskTapeLines.isEmpty()) {
            for (LineEndPoints pLineEndPoints : cachedMaskTapeLines) {
                org.opencv.core.Point startPoint = pLineEndPoints.startPoint;
                updateMaskingModeNodePoint((int) startPoint.x, (int) startPoint.y);

                org.opencv.core.Point endPoint = pLineEndPoints.endPoint;
                updateMaskingModeNodePoint((int) endPoint.x, (int) endPoint.y);

            }

            isClearMaskingButtonPressed = false;
            enableOrDisableApplyMaskButton(true);
            enableOrDisableClearMaskButton(true);
            redrawMaskingImage(true);
        }
    }

    /**
     * Takes a point in bitmap pixels, maps it to image-view coordinates with the mask remap, and
     * offsets it by the frame to place the node in the parent layout.
     */
    private void updateMaskingModeNodePoint(float pX, float pY) {

        // If the fragment Activity state is not null then perform the below
        // functionality
        if (getActivity() == null) {
            return;
        }

        int x = (int) (pX);
        int y = (int) (pY);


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
        float height = drawable.getMinimumHeight();

        // Center the node on the point
        snapshot.setX(x - (width / 2));
        snapshot.setY(y - (height / 2));

        toggleBetweenMaskSeedPoint1AndMaskSeedPoint2(snapshot);
        resultImageDisplay.invalidate();
        resultImageDisplay.updateDrawLine(previewImageFrameLayout.getLeft(), previewImageFrameLayout.getTop(), mMaskTapePoint1, mMaskTapePoint2, width);
    }

    /**
     * Starts the repeating preview request on the configured capture session.
     */

    private void updatePreview() {
        // Continuous-picture autofocus with the frame listener as callback, so the focus state
        // machine sees the repeating preview results.
        if (null == cameraDevice) {
            AppLogger.logWarning(TAG, "updatePreview error, return");
            return;
        }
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
                mCurrentSelectedWallType = "default";
            }
        } else {
            // Without arguments the passed wall type is kept.
            mCurrentSelectedWallType = walltype;
        }

        setMovableFabButtonParentIconBasedOnState(mCurrentSelectedWallType);
    }

    /**
     * Updates the recycler view color adapter with the given colors.
     */
    private void updateSwatchDisplay(List<Color> colorList,
                                     int selectedPosition) {
        // Does nothing until the adapter and layout manager exist and the list has colours. The
        // second argument goes to the adapter as given; the scroll and the later centring use
        // selectedPos.
        if (null != colorAdapter && null != recyclerViewColor
                && null != recyclerViewColorLayoutManager && null != colorList
                && !colorList.isEmpty()) {

            // Refresh the color swatch recycler view
            colorAdapter
                    .updateAdapter(colorList, selectedPosition,mCollectTypeId);
            recyclerViewColorLayoutManager = recyclerViewColor.getLayoutManager();
            recyclerViewColor.scrollToPosition(selectedPos);
            recyclerViewColor.postDelayed(() -> onSwatchUpdated(), 0L);
        }
    }

    /**
     * Needs both the texture and the device; onOpened calls it once the device is ready.
     */
    public void createCameraPreview() {
        if (!textureView.isAvailable() || cameraDevice == null) {
            AppLogger.logWarning(TAG, "CameraDevice is null or TextureView is not available");
            return;
        }

        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // Buffer sized to jpegWidth × jpegHeight, set from the preview size in
            // setTextureViewAspectRatio.
            texture.setDefaultBufferSize(jpegWidth, jpegHeight);
            Surface surface = new Surface(texture);
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            if (mCameraManager == null) {
                mCameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            }
            captureRequestBuilder.addTarget(surface);
            captureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            captureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            // The preview session has one output, the texture; takePicture later makes its own
            // session.
            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    //The camera is already closed
                    if (cameraDevice == null) {
                        return;
                    }

                    // The session is kept only while the device is still open, then the repeating
                    // request starts.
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

    /**
     * Loads colours for the ids and hands them to onColorsQueried with the last argument as the
     * uid to select.
     */
    public void getColors(List<String> itemIds, String lastColourGroupModifiedDate,
                          int selectedPosition, boolean hasPredefinedColorValues, String collectionTypeId) {

        Disposable disposable = multiCollectionViewModel.getColorsForOrder(itemIds, lastColourGroupModifiedDate)
                .doOnNext(colorList -> onColorsQueried(itemIds, lastColourGroupModifiedDate, collectionTypeId, colorList))
                .subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Adapter callback for the centred swatch: shows its name, paints the label background with
     * its normalised hex colour and makes it the paint colour.
     */
    @Override
    public void getSelectedColorName(int selectedPosition, List<Color> colorlist) {
        tvColorName.setText(colorlist.get(selectedPosition).getPrimaryLabel());
        tvRowNum.setVisibility(View.GONE);

        if (isFromProjectJourney) {
            moreColourButton.setVisibility(View.GONE);
        }
        bgShape = (GradientDrawable) centreRl.getBackground();
        int color = android.graphics.Color.parseColor(ColorUtils.normalizeHex(colorlist.get(selectedPosition)
                .getRgb()));

        // Set the Back ground color
        bgShape.setColor(color);
        updateDefaultColors(colorlist, selectedPosition);
    }

    /**
     * Whether the wall-type carousel tooltip has been shown.
     */
    public boolean isLowLightWarningMsgDisplay() {
        return sharedPreferenceManager.getBoolean("ARToolTipVisualizerDisplayVisualizer", false);
    }

    public boolean isOldLowLightWarningMsgDisplay() {
        return sharedPreferenceManager.getBoolean("AROldToolTipVisualizerDisplayVisualizer", false);
    }

    /**
     * View models are scoped to this fragment; the wall-type fetch starts as soon as they exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myIdeasViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        cameraViewModel = ViewModelProviders.of(this).get(ColorWallViewModel.class);
        multiCollectionViewModel = ViewModelProviders.of(this).get(CollectionViewModel.class);
        wallTypeViewModel = ViewModelProviders.of(this).get(WallTypeViewModel.class);
        fetchDifferentWallTypes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 with RESULT_OK is the gallery pick.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;
            if (getActivity() == null || data == null) {
                AppLogger.logWarning(TAG, "image data null for gallery image");
                return;
            }

            if (data.getData() == null) {

                // No uri: the image came as a bitmap in the "data" extra.
                mBitmap = (Bitmap) data.getExtras().get("data");
            } else {

                imageUri = data.getData();

                // If loading fails, mBitmap keeps whatever it held before and the steps below
                // do not run.
                try {
                    mBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // imageUri is still null when the picture came from the "data" extra, which has no
            // EXIF to read. This call runs on the bitmap as delivered, before remapImageAndPoints
            // replaces mBitmap.
            if (imageUri != null)
                getExifData(imageUri, mBitmap);
            // Scales to screen width keeping the picture's ratio, and that size becomes the engine
            // size.
            mBitmap = remapImageAndPoints(mBitmap, mScreenWidth, 0, 0, false);
            if (mBitmap != null) {
                jpegWidth = mBitmap.getWidth();
                jpegHeight = mBitmap.getHeight();
            }

            // Old tap points belong to the previous image.
            recolorImageInstance.resetTapPoints();

            mDisplayBitmap = remapImageAndPointsForGalleryImages(mBitmap, mScreenWidth, mScreenHeight, screenTapX, screenTapY, false);
            resizeToFitLoadedImage();
            AnalyticsEvents.trackVisualizationType(false);
            resultImageDisplay.setImageBitmap(mDisplayBitmap);
            imagePreviewActivate = true;
            imageGalleryPreviewActivate = true;
            // The view is recreated in still mode; the flags above keep the camera from reopening.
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
            // A cancelled idea or gallery request restores the strip from the arguments when no
            // data came back.
            if(data == null && getArguments() != null) {
                selectedPos = getArguments().getInt("selectedPosition", 0);
                mColorListVis = getArguments().getParcelableArrayList("colorList");
                AppLogger.logError(TAG, "SelecetedPos" + selectedPos);

                updateSwatchDisplay(mColorListVis, chipsPerRow);
                updateDefaultColors(mColorListVis, selectedPos);
            }
        } else if (requestCode == 2 && resultCode == 5001) {
            // 5001 returns a collection id; the palette collections are then loaded for the
            // collection sheet.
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
        if (collection != null) {
            mCollectionId = collection.getCollectionId();
            mCollectTypeId = collection.getLayout().getCollectionTypeId();
            showUpdatedMoreColorBottomSheet();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        if(getArguments() != null){
            isFromProjectJourney = getArguments().getBoolean(CameraPermissionFragment.productToVisualizerKey);
        }
        ARGlobals.currentContext = getContext();
        initSensor();

        switchUtils = new SwitchUtils(getContext());
        configurationUtils = new ConfigurationPreferences(getContext());
        // live mode enabled base on  device performance
        isLiveModeEnabled = ARUtils.isHighPerformingDevice(getActivity(), mSensorManager);
        mScreenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(mScreenSize);
        mScreenWidth = mScreenSize.x;
        mScreenHeight = mScreenSize.y;
        sharedPreferenceManager = new SharedPreferenceManager(getActivity(), "norsazo_preferences", Context.MODE_PRIVATE);
        // Ceiling that takePicture uses for the JPEG height.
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

        // Subscribes to idea names before the activity check; the subscription joins
        // compositeDisposable.
        StoreEventBus.getInstance().getIdeaName().subscribe(ideaNameDisposableSingleObserver());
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
        // The recolour engine is a process-wide singleton, created on first use and reused by
        // later instances, which set the thresholds below again each time.
        if (RecolorImage.instance == null)
            RecolorImage.instance = new RecolorImage(getActivity());

        recolorImageInstance = RecolorImage.instance;
        recolorImageInstance.setIsDarkWallShiftFlag(switchUtils.isDarkWallShiftEnabled());

        recolorImageInstance.imageSimilarityThreshold = configurationUtils.getImageSimilarityThreshold();
        recolorImageInstance.pointSimilarityThreshold = configurationUtils.getPointSimilarityThreshold();
        recolorImageInstance.multiplicativeFactorXDivisor = 50.0F;
        recolorImageInstance.multiplicativeFactorYDivisor = 70.0F;
        recolorImageInstance.mSeedpointsThreshold = configurationUtils.getSeedpointsThreshold();
        // The configured limit replaces the static default.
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
        // Only the hint for the current mode can appear; the other is hidden.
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
        if (imageGalleryPreviewActivate) {
            showOrHideCameraIcon(false);
        }
        cameraClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLogger.logError(TAG, "Button Clicked");
                // The capture button works only in live mode, and pictureTaken blocks a repeat
                // until the screen is reset.
                if (!imagePreviewActivate) {
                    AppLogger.logError(TAG, "Flag value imagePreviewActivate:" + imagePreviewActivate);
                    AppLogger.logError(TAG, "Flag value pictureTaken:" + pictureTaken);

                    showOrHideCameraIcon(false);

                    if (!pictureTaken) {
                        AppLogger.logInfo(TAG, "picture taken");
                        pictureTaken = true;
                        imagePreviewActivate = true;
                        // isLoading makes onTouch swallow touches until the capture finishes.
                        isLoading = true;
                        takePicture();
                        onImageTaken(true);
                    }
                }
            }//onclick view
        });

        moreColourButton = view.findViewById(R.id.moreColorButton);
        moreColourButton.setOnClickListener(v -> onMoreColorsClicked(v));

        textureView = view.findViewById(R.id.cameraTexture);
        textureView.setSurfaceTextureListener(textureListener);

        maskTapeDisplayLayout = view.findViewById(R.id.maskTapeLayout);
        mApplyMask = maskTapeDisplayLayout.findViewById(R.id.applyMaskingButton);
        mApplyMask.setOnClickListener(v -> onApplyMaskClicked(v));
        mClearMask = maskTapeDisplayLayout.findViewById(R.id.clearMaskingButton);
        mClearMask.setOnClickListener(v -> onClearMaskClicked(v));

        mIsWallTypeFunctionalityEnabled = configurationUtils.isArDifferentWallTypeEnabled();
        mParentCameraLayout = view.findViewById(R.id.parentCameraFragment);

        // The movable wall-type button and its handler exist only when the setting is on.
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

                            // Vertical range runs from below the toolbar to 25 px above the swatch
                            // panel. Example: parent 1920 high, button 150, swatch top 1600, no
                            // margins gives max y 1920 - 150 - 320 - 25 = 1425.
                            newY = Math.max(lParams.topMargin + custARToolBar.getBottom(), newY);

                            int res = swatchDisplay.getTop();

                            newY = Math.min(parentHeight - viewHeight - lParams.bottomMargin - (parentHeight - res) - 25, newY);

                            AppLogger.logError(TAG, "Text-----viewWidth:" + viewWidth);
                            AppLogger.logError(TAG, "Text-----viewHeight:" + viewHeight);
                            AppLogger.logError(TAG, "Text-----parentWidth:" + parentWidth);
                            AppLogger.logError(TAG, "Text-----parentHeight:" + parentHeight);
                            AppLogger.logError(TAG, "Text-----layoutParams.bottomMargin:" + lParams.bottomMargin);
                            AppLogger.logError(TAG, "Text-----swatchDisplay.getTop:" + swatchDisplay.getTop());

                            // A zero-duration animation moves the button at once; the title and
                            // child list hide while it moves.
                            view.animate().x(newX).y(newY).setDuration(0).start();
                            if (mFabTitle != null) {
                                if (mFabChildLayout != null) {
                                    mFabTitle.setVisibility(View.GONE);
                                    mFabChildLayout.setVisibility(View.GONE);
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            // MOVE leaves lastAction unchanged, so a drag also ends here; under 10
                            // px of travel on both axes counts as a click, more as a drag end that
                            // re-places the title.
                            if (lastAction == MotionEvent.ACTION_DOWN) {
                                float upRawX = event.getRawX();
                                float upRawY = event.getRawY();

                                float upDX = upRawX - downRawX;
                                float upDY = upRawY - downRawY;

                                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) {
                                    return performClicksOnMovableFAB(view, getContext());
                                } else {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logInfo(TAG, "Camera Fragment OnDestory");
        // Statics outlive the instance, so they are reset for the next one.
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

        // Several fields can hold the same bitmap (the capture listener assigns one object to
        // mResizeBitmap, mDisplayBitmap and mBitmap), so each is checked with isRecycled before
        // recycling.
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
        if (recyclerViewColor != null) {
            recyclerViewColor.setAdapter(null);
            recyclerViewColor = null;
        }
    }

    /**
     * View-bound loads are disposed before the view goes, so their callbacks do not touch
     * destroyed views.
     */
    @Override
    public void onDestroyView() {
        viewDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Returning true makes onTouch report the down event as handled, so the view keeps receiving
     * the gesture and onSingleTapUp can fire.
     */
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
     * Releases the background thread, camera, timer, sensor listener and collapse handler;
     * onResume sets them up again.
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
        if (myHandler != null && mIsWallTypeFunctionalityEnabled) {
            myHandler.removeCallbacks(closeScreen);
            myHandler = null;
        }
        super.onPause();
    }

    /**
     * Only a denial is logged; nothing else runs here.
     */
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
        if (mSensorManager != null && recolorImageInstance != null && mRotationVectorSensor != null) {
            mSensorManager.registerListener(recolorImageInstance, mRotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The background thread starts before the camera opens, since capture callbacks and the
        // JPEG reader run on its handler.
        startBackgroundThread();
        // With the texture ready and no still image, the camera opens now; otherwise the listener
        // opens it or restores the still image when the texture becomes available.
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

    /**
     * Handles taps on the image: stores the tap, places masking nodes in mask mode, records the
     * chosen colour and repaints.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (mColorListVis != null && !mColorListVis.isEmpty() && selectedPos < mColorListVis.size()) {
            if (selectedPos > -1) {
                setPreviewColorForDebug(mColorListVis.get(selectedPos).getRgb());
            }
        }

        // gestView is the view onTouch last saw, so taps on nodes are not treated as image taps.
        if (gestView.getId() == R.id.previewImageView) {
            showOrHideNoLiveModeTapHint(!isLiveModeEnabled);
            showOrHideScreenTapHint(false);
            AnalyticsEvents.trackVisualizationType(isLiveModeEnabled);
            // In live mode a tap marks the image painted; on a still image it does so in any case,
            // and the edit icons appear unless masking.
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
            // In mask mode the tap adds a node, and apply and clear unlock once both lists hold a
            // node.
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

            // The tapped swatch becomes the stored selection and the paint colour.
            storeSwatchInfoAndPosition(mPositionTapped, mColorListVis);
            updateDefaultColors(mColorListVis, mPositionTapped);

            /*
              in live or preview mode, record the tapped colour
               and recolour the image
            */
            if (isLiveModeEnabled || imagePreviewActivate) {
                try {
                        AppLogger.logWarning(TAG, "Tapped Position: " + mPositionTapped);
                        if (mPositionTapped >= 0) {
                            if (mColorListVis != null && !mColorListVis.isEmpty() && mPositionTapped < mColorListVis.size()) {
                                // The tapped colour moves to the end of the record list so the
                                // last entries are the latest used.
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
                                // The seed the tap adds below keeps the uid of the colour it paints.
                                recolorImageInstance.setSeedColorUid(mColorListVis.get(mPositionTapped).getUid());
                            }
                        }
                } catch (ConcurrentModificationException e1) {
                    AppLogger.logWarning(TAG, "OnTouch Concurrent ModificationException");
                } catch (Exception e1) {
                    AppLogger.logWarning(TAG, "OnTouch throwable");
                }

                // Outside mask mode the image is repainted, still images with the applied masking
                // lines and live mode on the current frame; the colour is then kept as the
                // previous one for wall-type repaints.
                if (!isMaskTapeModeEnabled) {
                    mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, screenTapX, screenTapY, !imageGalleryPreviewActivate);
                    if (imageGalleryPreviewActivate || imagePreviewActivate) {
                        recolorImageInstance.setMaskTapeLines(cachedMaskTapeLines);
                        mColoredBitmap = recolorImageInstance.recolorImageSensorSegmentor(remapX, remapY, mResizeBitmap, mRValue, mGValue, mBValue, !imageGalleryPreviewActivate && !imagePreviewActivate, mCurrentSelectedWallType);
                    } else if (isLiveModeEnabled && !imagePreviewActivate) {
                        mColoredBitmap = recolorImageInstance.recolorImageSensorSegmentor(remapX, remapY, mResizeBitmap, mRValue, mGValue, mBValue, isLiveModeEnabled, mCurrentSelectedWallType);
                    }

                    mPrevRValue = mRValue;
                    mPrevBValue = mBValue;
                    mPrevGValue = mGValue;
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

    /**
     * Disposes the subscriptions in compositeDisposable, including the idea-name observer.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While a capture is in progress every touch is consumed.
        if (isLoading) {
            return true;
        }
        // Remembered for onSingleTapUp, which receives only the event.
        gestView = view;
        if (mGestureDetector.onTouchEvent(event))
            return true;
        // In mask mode a touch on a node drags it, and the line is redrawn on each move.
        if (view.getId() != R.id.previewImageView && isMaskTapeModeEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastAction = MotionEvent.ACTION_DOWN;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Centres the node on the finger.
                    float x = event.getRawX() - view.getWidth() / 2f;

                    float y = event.getRawY() - view.getHeight() / 2f;

                    float bottomBoundary = previewImageFrameLayout.getBottom();

                    // A move is applied only while the node stays within the frame's vertical
                    // range; past the top or bottom edge it is pinned there.
                    if (x + view.getWidth() / 2f >= 0 && y >= previewImageFrameLayout.getTop() + view.getWidth() / 2f && y <= bottomBoundary - view.getWidth() / 2f) {
                        view.setX(x);
                        view.setY(y);
                    }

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
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Recycles the bitmap unless it is null or already recycled.
     */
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
        // A new thread is made on each resume; stopBackgroundThread ends it on pause.
        mBackgroundThread = new HandlerThread("Camera Background");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * This method is used stop the background thread.
     */
    public void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            // quitSafely lets queued messages finish and join waits for the thread to end; the
            // fields stay set if the wait is interrupted.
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
        // A one-shot timer fires the usage events after 60 s on the timer's own thread; onPause
        // and onDestroy cancel it, so a visit shorter than a minute sends nothing.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                AnalyticsEvents.trackVisualizerUse();
                AnalyticsTracker.getInstance(CameraFragment.this.getContext()).trackVisualizerUsage(CameraFragment.this.getContext());
            }
        }, 60000);
    }
}
