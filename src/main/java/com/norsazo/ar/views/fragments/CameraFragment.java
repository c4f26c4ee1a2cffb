package com.norsazo.ar.views.fragments;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.MyIdeaVisualizer;
import com.norsazo.ar.models.RecColor;
import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.ar.views.recyclerutil.CustomLinearSnapHelper;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.entity.walltype.WallType;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.ToggleSettings;
import com.norsazo.viewmodels.ColorWallViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.CollectionViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.WallTypeViewModel;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.ActionSheetDialog;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The fragment registers itself for touch, gesture, colour-name, bottom-sheet, collection and
 * close-button callbacks, so these events all arrive as method calls on this one instance.
 */
public class CameraFragment extends BaseFragment implements
        View.OnTouchListener,
        ColorAdapter.ColorNameListener,
        IdeaBottomSheetDialog.BottomSheetListener,
        GestureDetector.OnGestureListener,
        ActionSheetDialog.OnCollectionSelectedListener,
        NewIdeaBottomSheetFragment.closeButtonClickedListner {

    private final static String AR_MODULE_VER = "1";

    public CameraCaptureSession cameraCaptureSessions;
    public CameraDevice cameraDevice;
    private String cameraId;
    private ImageView cameraClick;
    private ColorWallViewModel cameraViewModel;

    private AutoFitTextureView textureView;
    private RecyclerView.LayoutManager recyclerViewColorLayoutManager;
    private LinearLayout mFabChildLayout;
    private RelativeLayout mFabParentLayout;
    private TextView mFabTitle;
    /**
     * Static, so these widths are shared by every instance of this fragment and outlive a single
     * fragment's view; a recreated fragment starts from whatever value was last stored.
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
    private float dX;
    private float dY;
    private boolean isToggleFlag;
    private int lastAction;
    private boolean mIsImageDirty;
    private GradientDrawable bgShape;
    private TextView debugText;
    private TextView tvRowNum;
    private CustomLinearSnapHelper snapHelper;
    private boolean isLoading = false;
    public MyIdeaVisualizer mMyIdeaVisualizer;
    private Point mScreenSize;
    private MyIdeaViewModel3 myIdeasViewModel;
    private GestureDetector mGestureDetector;
    private MyIdeaVisualizationDetails mMyIdeaVisualizationDetails;
    private CollectionViewModel multiCollectionViewModel;
    private CustomToastDialog customToastDialog;
    private WallTypeViewModel wallTypeViewModel;
    private boolean mIsVisualizerToolbarBackPressed;
    private static final String VISUALIZER_BOTTOM_SHEET_TAG = "VisualizerBottomSheetTag";
    private IdeaBottomSheetDialog mCameraIdeaBottomSheetDialog;
    private View custARToolBar;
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
    private boolean isClearMaskingButtonPressed;

    private List<SeedPointWithColor> cachedSeedPointWithColor = new ArrayList<>();

    private boolean mIsWallTypeFunctionalityEnabled;

    private int mImageViewWidth;
    private String mSelectedColorUid;
    private boolean mIsVisualizedImageStoredToIdea;

    private boolean mIsIdeaVisualizerLaunched;
    private byte[] imageBytes;

    /**
     * Static and mutable, so the selected wall type carries over between fragment instances in the
     * same process and does not reset to "default" when a new fragment is created.
     */
    private static String mCurrentSelectedWallType = "default";
    private boolean mIsVisualization_WallType_started;

    private SharedPreferenceManager sharedPreferenceManager;
    private View gestView;
    private boolean imagePreviewActivate;
    private String mCollectTypeId;
    private String mPrevCollectionId;

    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private Handler myHandler;
    private Timer mTimer;
    private boolean isMaskTapeModeEnabled;
    private boolean isFromProjectJourney;
    private boolean imageGalleryPreviewActivate;
    private int mRCurrentTap;
    private int mGCurrentTap;
    private int mBCurrentTap;
    private CameraCharacteristics mCameraCharacteristics;
    private CameraManager mCameraManager;
    private static final String TAG = CameraFragment.class.getSimpleName();
    public CaptureRequest.Builder captureRequestBuilder;

    /**
     * Request codes tell results apart in the result and permission callbacks, so keep 1, 200, 201
     * and 300 distinct from each other.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 300;
    // Maps the display rotation to the JPEG orientation in degrees
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        // Each entry is 90 minus the rotation in degrees, wrapped into 0 to 359; for example,
        // ROTATION_180 gives (90 - 180 + 360) % 360 = 270.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    private ImageReader imageReader;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Static, so this starting position is shared by all instances, like the initial widths above.
     */
    private static int mInitXPos = 0;
    private static int mInitYPos = 0;
    private Bitmap mColoredBitmap;
    private float paddingColor;
    private int finalWidthColor;
    private float downRawX;
    private float downRawY;
    private static final float CLICK_DRAG_TOLERANCE = 10;
    private Button mClearMask;
    private int mStatus = 0;
    private float expMarginColor;
    private float itemWidthColor;
    private float firstItemWidthColor;

    private Vibrator mVibrator;
    private boolean mStartFocus = false;

    private int jpegWidth;
    private int jpegHeight;

    private boolean pictureTaken = false;
    private Bitmap mBitmap;
    private Bitmap mDisplayBitmap;
    private Bitmap imageBmp;
    private List<Color> mColorListVis = new ArrayList<>();
    /**
     * -1 is not a valid list index, so check it before using it to index mColorListVis or the
     * adapter.
     */
    private int selectedPos = -1;
    private boolean mIsAllFabsVisible;

    private String mCollectionId;
    private List<RecColor> mRecordColorList = new ArrayList<>();
    private List<SeedPointWithColor> mSeedPoint = new ArrayList<>();

    public static final int VISUALIZER_IDEA_ID_CODE = 201;
    public static final int PRODUCT_DETAIL_CODE = 200;

    private int mPositionTapped;
    /**
     * Multiplying by this halves a size, for example 1080 * 0.5 = 540.0; the result is a double
     * and needs a cast where an int is required.
     */
    private static final double DIV_VIEW_INTO_HALF = 0.5;

    private static final int PICK_PHOTO_FOR_COLORING = 1;
    private boolean mIsMaskingApplied;
    private View tapNoLiveHintLL;
    private Size imageDimension;
    private ImageButton imageEdge;
    private ImageButton imageBack;
    private ImageButton imageAddToProject;
    private ImageButton imageVideo;
    private ImageButton imageMaskTape;
    private ImageButton imageInfo;
    private ImageButton imageGallery;
    private ImageButton imageReset;
    private Bitmap mResizeBitmap;
    private List<View> mMaskTapePoint1 = new ArrayList<>();
    private View maskTapeDisplayLayout;
    private Button mApplyMask;
    private List<View> mMaskTapePoint2 = new ArrayList<>();
    private static final int SECOND_TAP_IN_MASK_MODE = 2;
    private static int MAX_ALLOTED_MASKING_TAPES_LIMITED = 10;
    private View taphintLL;
    private Button moreColourButton;
    private ExtendedFloatingActionButton mParentFab;

    public boolean isLiveModeEnabled;

    private int mMaskTapeCount = 0;
    private boolean isDebugColorVisible = false;
    /**
     * Collects subscriptions so they can all be released together; after dispose() any disposable
     * added later is disposed at once, while clear() leaves the container usable.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new
            io.reactivex.disposables.CompositeDisposable();
    private TextureView.SurfaceTextureListener textureListener;
    /**
     * Final with no initializer here, so every constructor must assign it exactly once or the
     * class will not compile.
     */
    private final CameraDevice.StateCallback stateCallback;
    public CameraCaptureSession.CaptureCallback mCaptureFrameListener;
    private long mIsWallTypeStartTime;
    private long mIsWallTypeDefaultStartTime;
    private long mIsWallTypeSmoothStartTime;
    private long mIsWallTypeCourseStartTime;
    private long mIsWallTypeGlossyStartTime;
    /**
     * Capture-sequence states; each value must stay distinct so that a stored mStatus maps to a
     * single state.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;

    /**
     * Ids given to views created at run time; the two must differ so that a lookup by id returns
     * the intended view.
     */
    private static final int DYN_LINEARLAYOUT_ID = 998;
    private static final int DYN_TEXT_ID = 999;
    private static final String DEFAULT_ROW_NUM = "#00";
    /**
     * Pads to at least two digits, for example 7 becomes "#07", 12 becomes "#12" and 123 becomes
     * "#123"; DEFAULT_ROW_NUM is the same format applied to 0.
     */
    private static final String STR_FORMAT = "#%02d";
    private static final int Y_OFFSET = 8;

    private List<String> mAvailableWallType;
    private static final String GLOSSY_WALLTYPE = "glossy";
    private static final String SMOOTH_WALLTYPE = "smooth";
    private static final String COURSE_WALLTYPE = "coarse";
    private static final String DEFAULT_WALLTYPE = "default";
    private static final int MIN_WALL_TYPE_LABEL_VIEW_LEN = 100;
    private CustomImageView resultImageDisplay;

    /**
     * The previous channel values start equal to the current ones, so both triples describe the
     * same colour until one of them is changed.
     */
    private int mRValue = 213;
    private int mGValue = 179;
    private int mBValue = 143;

    private int allPixelsColor;
    private int mPrevRValue = 213;
    private int mPrevGValue = 179;
    private int mPrevBValue = 143;
    /**
     * A public compile-time constant, so Java inlines it into any class that reads it; those
     * classes must be recompiled when it changes.
     */
    static final public int RESIZE_WIDTH_LIVE_MODE = 810;
    /**
     * Volatile, so a write on one thread, such as the background handler thread or the main
     * thread, is seen by reads on the other; a separate read and then write is still not atomic.
     */
    private volatile boolean notProcessingARFrame = true;
    /**
     * Volatile makes a newly assigned instance visible to other threads, but it does not make
     * calls on that instance thread-safe.
     */
    private volatile RecolorImage recolorImageInstance;
    private int mResizeHeight;
    private int mResizeWidth;
    private int remapX;
    private int remapY;
    private int screenTapX;
    private int screenTapY;
    private int targetPosition;
    private List<LineEndPoints> currentMaskTapeLines = new ArrayList<>();
    private List<LineEndPoints> cachedMaskTapeLines = new ArrayList<>();
    private int seedPointCount;
    private int maskingLineCount;

    private List<WallType> mWallTypeInfo = new ArrayList<>();
    private int mFabParentX = 0;
    private int mFabParentY = 0;

    /**
     * Final with no initializer, so like stateCallback it must be set in every constructor.
     */
    private final int delayTime;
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

    private static final int RESIZE_WIDTH_IMAGE_MODE_HIGH_END_DEVICE = 800;
    private static final int RESIZE_WIDTH_IMAGE_MODE_LOW_END_DEVICE = 800;
    /**
     * Public, static and not final, so it holds 0 until some code assigns it, and any class can
     * change it for every instance.
     */
    public static int RESIZE_WIDTH_IMAGE_MODE;
    private static final String EMPTY_STR = "";

    public Runnable closeScreen;

}
