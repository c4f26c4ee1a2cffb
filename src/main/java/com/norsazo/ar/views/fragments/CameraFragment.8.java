package com.norsazo.ar.views.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.views.arview.AutoFitTextureView;
import com.norsazo.ar.views.arview.CustomImageView;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.BuildVersionHelper;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.fragments.colours.ColorIdeaPillarsFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, ColorAdapter.ColorNameListener, IdeaBottomSheetDialog.BottomSheetListener, GestureDetector.OnGestureListener, ActionSheetDialog.OnCollectionSelectedListener, NewIdeaBottomSheetFragment.closeButtonClickedListner {
    /**
     * Used below as the upper bound on the height of the chosen JPEG size.
     */
    public static int RESIZE_WIDTH_IMAGE_MODE;
    private static final String TAG = CameraFragment.class.getSimpleName();
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Static, so the selected wall type is shared by every instance of this fragment.
     */
    private static String mCurrentSelectedWallType;
    /**
     * ImageView object to display recolored image
     */
    private CustomImageView resultImageDisplay;
    private Bitmap mDisplayBitmap;
    /**
     * Boolean flow control variable for image preview and other ui settings
     */
    private boolean imagePreviewActivate;

    private int screenTapX;
    private int screenTapY;
    private String mCollectionId;
    private String mPrevCollectionId;
    private String mCollectTypeId;
    private String mSelectedColorUid;
    private boolean mIsWallTypeFunctionalityEnabled;
    private SharedPreferenceManager sharedPreferenceManager;
    private SwitchUtils switchUtils;
    private VideoViewModel videoViewModel;
    private int mHueBarSelectedIndex;
    private ImageView cameraClick;
    private ImageButton imageAddToProject;
    private View imageAddToProjectLL;
    private ImageButton imageBack;
    private View imageBackLL;
    private ImageButton imageCross;
    private View imageCrossLL;
    private ImageButton imageEdge;
    private ImageButton imageGallery;
    private View imageGalleryLL;
    private ImageButton imageInfo;
    private View imageInfoLL;
    private ImageButton imageMaskTape;
    private View imageMaskTapeLL;
    private ImageButton imageReset;
    private View imageResetLL;
    private ImageButton imageVideo;
    private View imageVideoLL;
    private Handler mBackgroundHandler;
    private Bitmap mBitmap;
    private Bitmap mColoredBitmap;
    private RelativeLayout mFabParentLayout;
    private ImageView mPreviewSelectedColor;
    private Bitmap mResizeBitmap;
    private int mResizeHeight;
    private int mResizeWidth;
    private int mScreenWidth;
    private View maskTapeDisplayLayout;
    private MyIdeaViewModel3 myIdeasViewModel;
    private FrameLayout previewImageFrameLayout;
    /**
     * volatile so that a reference written on one thread is seen by another. The capture path
     * reads it on the main thread.
     */
    private volatile RecolorImage recolorImageInstance;
    private View swatchDisplay;
    private View tapNoLiveHintLL;
    private View taphintLL;
    private AutoFitTextureView textureView;
    private boolean isLoading = false;
    private List<Color> mColorListVis = new ArrayList<>();
    private boolean isDebugColorVisible = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void setPreviewColorForDebug(String colorHex) {
        // Runs only when the debug flag is set and the fragment is attached to an activity. The
        // view is looked up in the activity layout on each call.
        if (isDebugColorVisible && getActivity() != null) {
            mPreviewSelectedColor = getActivity().findViewById(R.id.previewSelectedColor);
            mPreviewSelectedColor.setBackgroundColor(Integer.parseInt(colorHex, 16));
            mPreviewSelectedColor.setVisibility(View.VISIBLE);
        }
    }

    private int mImageViewWidth;

    private int jpegWidth, jpegHeight;


    private void setTextureViewAspectRatio(int width, int height) {
        int screenWidth = mScreenWidth;
        // The long side over the short side, scaled to the screen width, gives a portrait height
        // whichever way the size is given. With screenWidth 1080 and 1440x1080, scaledHeight is
        // 1080 * 1440 / 1080 = 1440. Integer division truncates, and a zero width or height throws
        // ArithmeticException.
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

    private void showCollectionBottomSheet(List<Collection> colorList) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
        Bundle args = new Bundle();
        actionSheetDialog.setArguments(args);
        // The onboarding collection is moved to the front of the list, and mCollectionId marks the
        // current selection.
        List<Collection> list = BuildVersionHelper.moveCollectionToFront(colorList, new ConfigurationPreferences(getContext()).getOnboardingCollectionId());
        actionSheetDialog.showCollectionSheet(getFragmentManager(), this, list, mCollectionId);
    }

    private void showIdeaProjectBottomSheet() {
        // Does nothing when the fragment has no parent fragment.
        if (getParentFragment() == null)
            return;

        Disposable projectDisposable =
                myIdeasViewModel
                        .getListOfMyIdeasMaybe()
                        .d(this::onIdeaProjectsLoaded)
                        .j();
        // Held in compositeDisposable together with the fragment's other subscriptions.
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
     * Unlike showMaskTapeEdgeResetFavouriteIcons, favourite and reset are made invisible rather
     * than gone, so the mask tape icon keeps its position.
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
        // The preference defaults to false when unset, so videos are fetched only when both the
        // switch and the stored flag are on. The icon itself is always hidden here.
        boolean isVideoEnabled = switchUtils.isHowToVideoEnabled() && sharedPreferenceManager.getBoolean("howToVideoPlayerVisualizer", false);
        imageVideo.setVisibility(View.GONE);
        imageVideoLL.setVisibility(View.GONE);
        if (isVideoEnabled && videoViewModel != null) {
            Disposable videoDisposable = videoViewModel.getVideosByType("visualizer").m(this::onHowToVideosLoaded).L();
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
     * INVISIBLE keeps the icon's space in the toolbar so that neighbouring icons do not shift,
     * unlike the GONE variants.
     */
    private void showOrInvisibleFavoriteIconInToolbar(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        imageAddToProject.setVisibility(visibility);
        imageAddToProjectLL.setVisibility(visibility);
    }

    /**
     * INVISIBLE keeps the icon's space in the toolbar so that neighbouring icons do not shift,
     * unlike the GONE variants.
     */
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
     * Has an effect only when the wall type feature is enabled. Otherwise the FAB's visibility is
     * left untouched.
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
        if (getContext() != null) {
            // The first opening takes the collection and collection type from the onboarding
            // preferences and selects the first visible colour, if there is one.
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

    public CameraDevice cameraDevice;
    private Size imageDimension;

    private ImageReader imageReader;

    private CameraManager mCameraManager;

    private void takePicture() {
        AppLogger.logError(TAG, "--initiated Take Picture Procedure");
        // A capture needs both an open camera and an attached activity.
        if (null == cameraDevice || getActivity() == null) {
            AppLogger.logWarning(TAG, "cameraDevice is null or getActivity is null");
            return;
        }
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) return;

        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraDevice.getId());
            Size[] jpegSizes = null;
            // The stream configuration map may be absent, in which case no JPEG size is chosen
            // here.
            if (characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) != null) {
                jpegSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
            }

            if (jpegSizes != null && 0 < jpegSizes.length) {
                // Picks the first size, in the order the map returns them, whose height is at most
                // RESIZE_WIDTH_IMAGE_MODE and whose ratio equals 4/3 as a float, e.g. 1440x1080
                // gives 1.3333. If no size matches, imageDimension keeps whatever value it already
                // held.
                for (int i = 0; i < jpegSizes.length; i++) {
                    float ratio = (float) jpegSizes[i].getWidth() / jpegSizes[i].getHeight();
                    if (jpegSizes[i].getHeight() <= RESIZE_WIDTH_IMAGE_MODE && ratio == 4.0f / 3.0f) {
                        imageDimension = jpegSizes[i];
                        break;
                    }
                }
            }
            // The swap stores portrait dimensions, matching the 90 degree rotation applied to
            // landscape captures below. For a 1440x1080 size, jpegWidth becomes 1080 and
            // jpegHeight 1440.
            jpegWidth = imageDimension.getHeight();
            jpegHeight = imageDimension.getWidth();

            textureView.setAspectRatio(imageDimension.getWidth(), imageDimension.getHeight());
            // The reader holds at most one image, so each acquired image has to be closed before
            // the next capture can be delivered.
            imageReader = ImageReader.newInstance(imageDimension.getWidth(), imageDimension.getHeight(), ImageFormat.JPEG, 1);
            List<Surface> outputSurfaces = new ArrayList<>(2);
            outputSurfaces.add(imageReader.getSurface());
            // The session is configured with both the reader and the preview surface, but the
            // still request below targets only the reader.
            outputSurfaces.add(new Surface(textureView.getSurfaceTexture()));

            CaptureRequest.Builder captureBuilderCam = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilderCam.addTarget(imageReader.getSurface());
            captureBuilderCam.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

            // Orientation
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

            if (mCameraManager == null) {
                mCameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            }

            captureBuilderCam.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(1));
            final File file = new File(Environment.getExternalStorageDirectory() + "/pic.jpg");
            AppLogger.logError(TAG, "---ImageReader-");
            ImageReader.OnImageAvailableListener readerListener = new ImageReader.OnImageAvailableListener() {

                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    AppLogger.logError(TAG, "---ImageAvailable");
                    Image image = null;
                    try {
                        image = imageReader.acquireLatestImage();
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        // A JPEG image has a single plane holding the compressed bytes.
                        byte[] bytes = new byte[buffer.capacity()];
                        buffer.get(bytes);
                        mResizeBitmap = BitmapFactory
                                .decodeByteArray(bytes, 0, bytes.length);
                        if (mResizeBitmap == null) {
                            AppLogger.logWarning(TAG, "Failed to decode byteArray onImageAvailable");
                            return;
                        }
                        // A landscape decode is turned to portrait. mDisplayBitmap is updated only
                        // in this rotated case.
                        if (mResizeBitmap.getWidth() > mResizeBitmap.getHeight()) {
                            mResizeBitmap = rotateImage(mResizeBitmap, 90);
                            mDisplayBitmap = mResizeBitmap;
                        }

                        mImageViewWidth = mScreenWidth;
                        float ratio = (float) mResizeBitmap.getWidth() / mResizeBitmap.getHeight();

                        // A bitmap is used directly only when its ratio is exactly 3:4, e.g.
                        // 1080x1440 gives 0.75. Otherwise the previously held mBitmap is kept and
                        // the jpeg dimensions are taken from it.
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
                            // This listener runs on the mBackgroundHandler thread, so the view
                            // updates and recoloring are posted to the main thread. They therefore
                            // run after the finally block below has already closed the image and
                            // cleared isLoading.
                            getActivity().runOnUiThread(() -> {
                                AppLogger.logError(TAG, "inside take picture set picture");
                                imagePreviewActivate = true;
                                // The order matters. The bitmap is resized to jpegWidth first,
                                // remapSeedPoints receives that resized width, and only then does
                                // recolorFrameSensorSegmentor run on the same bitmap.
                                mResizeBitmap = remapImageAndPoints(mBitmap, jpegWidth, 0, 0, true);
                                recolorImageInstance.remapSeedPoints(mResizeBitmap.getWidth());
                                mColoredBitmap = recolorImageInstance.recolorFrameSensorSegmentor(mResizeBitmap,
                                        mCurrentSelectedWallType);

                                // A failed recolor shows an error message, clears the tap points
                                // and leaves the preview, so no stale result is displayed.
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
                        // isLoading is cleared whether decoding succeeds, returns early or throws.
                        // onCaptureCompleted also clears it, and whichever runs first takes
                        // effect.
                        isLoading = false;
                        if (image != null) {
                            // Closing the image frees the reader's single slot.
                            image.close();
                        }
                    }
                }
            };
            // Image callbacks are delivered on the mBackgroundHandler thread.
            imageReader.setOnImageAvailableListener(readerListener, mBackgroundHandler);

            CameraCaptureSession.CaptureCallback captureListener = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    AppLogger.logError(TAG, "Camera Capture completed...");
                    isLoading = false;
                }
            };
            cameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // One still capture is issued as soon as the session is configured.
                        session.capture(captureBuilderCam.build(), captureListener, mBackgroundHandler);
                    } catch (CameraAccessException e) {
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    AppLogger.logWarning(TAG, "Configuration Changed");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException e) {
        }
    }

    /**
     * No checks are made, and the whole argument bundle is replaced, so any idea keys stored
     * earlier are dropped. The cast requires mColorList to be an ArrayList.
     */
    private void storeEmptyList(int mCurrentSelectedIndex, List<Color> mColorList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("colorList", (ArrayList<? extends Parcelable>) mColorList);
        bundle.putInt("selectedPosition", mCurrentSelectedIndex);
        setArguments(bundle);
    }

    /**
     * Arguments are stored only for a non-negative index and a non-empty list. When arguments
     * already exist, their selectedPosition takes precedence over the passed index, with getInt
     * returning 0 if the key is absent. The idea image, id (default -1) and name (default "") are
     * carried over because setArguments replaces the whole bundle.
     */
    private void storeSwatchInfoAndPosition(int mCurrentSelectedIndex, List<Color> mColorList) {
        if (mCurrentSelectedIndex >= 0 && null != mColorList && !mColorList.isEmpty()) {
            int selectedPosition = mCurrentSelectedIndex;
            Bundle bundle = new Bundle();
            if (getArguments() != null) {
                bundle.putString("ideaImage", getArguments().getString("ideaImage"));
                selectedPosition = getArguments().getInt("selectedPosition");
                bundle.putInt(ColorIdeaPillarsFragment.ideaIdKey, getArguments().getInt(ColorIdeaPillarsFragment.ideaIdKey, -1));
                bundle.putString(ColorIdeaPillarsFragment.ideaNameKey, getArguments().getString(ColorIdeaPillarsFragment.ideaNameKey, ""));
            }
            bundle.putParcelableArrayList("colorList", (ArrayList<? extends Parcelable>) mColorList);
            bundle.putInt("selectedPosition", selectedPosition);
            setArguments(bundle);
        }
    }
}
