/*
 * Runs a camera preview on a TextureView, matches the colour under a tap against the app's colour
 * list, and then saves the match to an idea or opens its detail. The camera opens by either of two
 * paths: onSurfaceTextureAvailable when the surface appears, or showCameraFragment when the base
 * class reports the permission and the surface already exists; openCamera checks the permission
 * itself, so either path may come first. The device's onOpened builds the preview session, and
 * closeCamera clears the stored device so that a late session configuration is dropped. Saving
 * runs checkColorAvailability and then addColorToIdea, either for the idea handed in or after the
 * user picks or creates one.
 */
package com.norsazo.ar.views.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.ColorMatcher;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.ColorListViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.colours.ColorDetailFragment;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The colour scanner screen opened from the colour section's scanner tab, for the idea the
 * colours would be saved to ("idea_id", "idea_name"). The camera permission is asked for as on the
 * visualizer; the preview is opened as CameraFragment opens it. A tap on the preview takes the
 * colour under the finger and shows the closest of the app's colours, which can be saved to the
 * idea, as the colour detail's favourite does, or opened in its colour detail.
 */
public class ColorPickerARFragment extends CameraPermissionFragment implements IdeaBottomSheetDialog.BottomSheetListener {

    public static final String TAG = ColorPickerARFragment.class.getName();

    /**
     * Zero or less means no idea was handed in, and saving then asks the user to choose one.
     */
    public int ideaId;
    public String ideaName;
    private TextureView textureView;
    private CameraDevice cameraDevice;
    private CameraCaptureSession cameraCaptureSession;
    /**
     * Filled asynchronously from ColorListViewModel; until that stream emits it is null, and a tap
     * before then hands null to the matcher.
     */
    private List<Color> colours;
    /**
     * Survives as long as the fragment instance does, so a rebuilt view can show the last match
     * again.
     */
    private Color matchedColour;
    private IdeaBottomSheetDialog ideaBottomSheet;
    private MyIdeaViewModel colorDetailViewModel;
    private MyIdeaViewModel3 ideasViewModel;
    /**
     * Holds every subscription started here; clearing it in onStop also drops any save still in
     * flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Covers the case where the permission was granted before the surface existed;
            // openCamera returns early while the permission is missing.
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            closeCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // Stored before the preview is built, because createCameraPreview and the session
            // callback both read this field.
            cameraDevice = camera;
            createCameraPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            AppLogger.logWarning(TAG, "Camera failed to open: " + error);
            camera.close();
            // Also clears the stored device, so onConfigured of a pending session returns without
            // starting a preview.
            closeCamera();
        }
    };

    /**
     * The arguments bundle survives recreation, so onCreate reads the idea back from it every
     * time.
     */
    public static ColorPickerARFragment getInstance(int ideaId, String ideaName) {
        Bundle args = new Bundle();
        args.putInt("idea_id", ideaId);
        args.putString("idea_name", ideaName);
        ColorPickerARFragment fragment = new ColorPickerARFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments ideaId stays 0 and ideaName null, which sends saving through the idea
        // picker.
        if (getArguments() != null) {
            ideaId = getArguments().getInt("idea_id");
            ideaName = getArguments().getString("idea_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_picker_ar, container, false);
        ((TextView) view.findViewById(R.id.scannerTitle)).setText(LocalizationUtils.getLocalizedString(getContext(), "scanner_colour_picker_title"));
        ((TextView) view.findViewById(R.id.scannerIdeaName)).setText(ideaName);
        view.findViewById(R.id.scannerBackButton).setOnClickListener(v -> getActivity().onBackPressed());
        textureView = view.findViewById(R.id.scannerPreview);
        textureView.setSurfaceTextureListener(textureListener);
        textureView.setOnTouchListener(this::onPreviewTouched);
        view.findViewById(R.id.matchedColourRow).setOnClickListener(this::openColorDetail);
        view.findViewById(R.id.saveColourButton).setOnClickListener(this::onAddToIdeaClicked);
        // Shows a match from before the view was rebuilt right away.
        if (matchedColour != null) {
            showMatchedColour(view);
        }
        return view;
    }

    /**
     * CameraPermissionFragment's version fills the visualizer's title bar, which this screen does
     * not have.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        colorDetailViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel.class);
        ideasViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        // Each list the stream emits replaces colours as a whole.
        disposables.add(ViewModelProviders.of(this).get(ColorListViewModel.class).getColors()
                .subscribe(list -> colours = list));
    }

    /**
     * CameraPermissionFragment calls this, with its visualizer, once the camera permission is held:
     * here the preview opens instead, now or when its surface becomes available.
     */
    @Override
    public void showCameraFragment(Fragment fragment) {
        // When the surface is not available yet, the texture listener opens the camera later
        // instead.
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    @Override
    public void onStop() {
        // Releases the camera whenever the fragment stops, before the base class handles its own
        // stop.
        closeCamera();
        disposables.clear();
        super.onStop();
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        // Checked here as well because the surface listener can call this without passing through
        // the base class's permission flow.
        if (getActivity() == null || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraManager cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first id the device lists is used, as in the visualizer.
            if (cameraManager.getCameraIdList().length > 0) {
                // A null handler delivers the state callbacks on the current thread's Looper.
                cameraManager.openCamera(cameraManager.getCameraIdList()[0], stateCallback, null);
            }
        } catch (CameraAccessException e) {
            AppLogger.logWarning(TAG, "openCamera: Cannot access the camera.");
        }
    }

    private void createCameraPreview() {
        // The surface can be gone by the time the device opens; no session is created then.
        if (!textureView.isAvailable()) {
            return;
        }
        try {
            // The preview draws into the TextureView's own SurfaceTexture, which is also what
            // getBitmap reads on a tap.
            Surface surface = new Surface(textureView.getSurfaceTexture());
            CaptureRequest.Builder captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(surface);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The camera is already closed
                    if (cameraDevice == null) {
                        return;
                    }
                    cameraCaptureSession = session;
                    // Continuous-picture autofocus is set on the builder before the repeating
                    // request is built, so every preview frame uses it.
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    try {
                        // Null listener and handler: preview frames are only shown, never
                        // inspected.
                        session.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                    } catch (CameraAccessException e) {
                        AppLogger.logWarning(TAG, "createCameraPreview: Cannot access the camera." + e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // There is no retry, so the view stays without a preview.
                    AppLogger.logInfo(TAG, "createCameraPreview: Configuration failed");
                }
            }, null);
        } catch (CameraAccessException e) {
            AppLogger.logWarning(TAG, "createCameraPreview: Cannot access the camera.");
        }
    }

    private void closeCamera() {
        // The guard makes a second call, such as from onStop after onSurfaceTextureDestroyed, do
        // nothing.
        if (cameraDevice != null) {
            cameraDevice.close();
            // Setting the field to null is what makes a later onConfigured return early.
            cameraDevice = null;
            cameraCaptureSession = null;
        }
    }

    /**
     * The preview frame as shown is read at the finger's point, which lies inside the view on the
     * first touch.
     */
    private boolean onPreviewTouched(View view, MotionEvent event) {
        // Only the first touch of a gesture samples a colour; later moves are consumed without
        // effect because the method returns true.
        if (event.getAction() == MotionEvent.ACTION_DOWN && textureView.isAvailable()) {
            // getBitmap returns the frame at the view's own size, so the touch coordinates index
            // it directly.
            Bitmap frame = textureView.getBitmap();
            int pixel = frame.getPixel((int) event.getX(), (int) event.getY());
            // The sampled channels, with alpha dropped, go to a new ColorMatcher together with the
            // loaded colours.
            Color closest = new ColorMatcher().findClosestColor(android.graphics.Color.red(pixel),
                    android.graphics.Color.green(pixel), android.graphics.Color.blue(pixel), colours);
            // When no match comes back, the previous match and its row stay as they were.
            if (closest != null) {
                matchedColour = closest;
                showMatchedColour(getView());
            }
        }
        return true;
    }

    private void showMatchedColour(View view) {
        // The stored rgb text passes through normalizeHex before parseColor, which throws on text
        // it cannot read.
        view.findViewById(R.id.matchedColourSwatch).setBackgroundColor(
                android.graphics.Color.parseColor(ColorUtils.normalizeHex(matchedColour.getRgb())));
        ((TextView) view.findViewById(R.id.matchedColourName)).setText(matchedColour.getPrimaryLabel());
        // Making the row visible also exposes its click, which opens the colour detail.
        view.findViewById(R.id.matchedColourRow).setVisibility(View.VISIBLE);
    }

    /**
     * The idea id and name are handed on to the detail together with the match.
     */
    private void openColorDetail(View view) {
        ((MainActivity) getActivity()).addFragmentWithTag(new ColorDetailFragment(matchedColour, ideaId, ideaName),
                "tag_color_detail_page_fragment");
    }

    /**
     * As the colour detail's favourite: without an idea handed in, the user picks one.
     */
    private void onAddToIdeaClicked(View view) {
        if (ideaId <= 0) {
            // The idea list is loaded first and the bottom sheet opens when it arrives; the user's
            // choice comes back through onBottomSheetClicked.
            disposables.add(ideasViewModel.getIdeas().subscribe(this::showIdeaSelector));
        } else {
            // An idea carrying only the id and name is enough, since saving reads the id and the
            // message reads the name.
            MyIdeaName idea = new MyIdeaName();
            idea.setIdeaId(ideaId);
            idea.setIdeaName(ideaName);
            saveIdeaColor(idea);
        }
    }

    private void showIdeaSelector(List<MyIdeaName> ideaList) {
        ideaBottomSheet = new IdeaBottomSheetDialog();
        // Shown in this fragment's child manager with this fragment as the listener, which is why
        // the class implements BottomSheetListener.
        ideaBottomSheet.showIdeas(getChildFragmentManager(), this, ideaList);
    }

    @Override
    public void onBottomSheetClicked(MyIdeaName idea) {
        // Dismisses the sheet that showIdeaSelector created before the save starts.
        ideaBottomSheet.dismiss();
        saveIdeaColor(idea);
    }

    /**
     * The new idea comes back to onActivityResult under "idea_key".
     */
    @Override
    public void onCreateNewIdeaClicked() {
        ideaBottomSheet.dismiss();
        NewIdeaFragment fragment = new NewIdeaFragment();
        // Request code 101 is the one that onActivityResult checks for.
        fragment.setTargetFragment(this, 101);
        ((MainActivity) getActivity()).showFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The parcelable under "idea_key" is used as a MyIdeaName, its id and name serving as
            // for a picked idea.
            saveIdeaColor(data.getExtras().getParcelable("idea_key"));
        }
    }

    /**
     * A colour already in the idea is not added again; the user is told either way.
     */
    private void saveIdeaColor(MyIdeaName idea) {
        // Captured now so that a later tap changing matchedColour does not change what this save
        // adds.
        Color colour = matchedColour;
        // A value from the check means the colour is already in the idea and only the message
        // shows; completing with no value runs the insert.
        disposables.add(colorDetailViewModel.checkColorAvailability(idea.getIdeaId(), colour.getUid(), String.valueOf(idea.getIdeaId()))
                .doOnSuccess(saved -> showMessage("workspace_colour_exists", idea))
                .doOnComplete(() -> addColorToIdea(idea, colour))
                .subscribe());
    }

    private void addColorToIdea(MyIdeaName idea, Color colour) {
        // Adds the colour, then marks it as a favourite by collection id and uid; the saved
        // message appears only after both have finished.
        disposables.add(ideasViewModel.addColorToIdea(idea.getIdeaId(), colour.getUid(), colour.getCollectionId())
                .flatMapCompletable(added -> colorDetailViewModel.updateFavorite(colour.getCollectionId(), colour.getUid()))
                .subscribe(() -> showMessage("workspace_projects_colour_Save", idea)));
    }

    private void showMessage(String key, MyIdeaName idea) {
        // Skipped when the fragment is no longer attached by the time the result arrives.
        if (getContext() != null) {
            new CustomToastDialog(getContext(), LocalizationUtils.getLocalizedString(getContext(), key) + " '" + idea.getIdeaName() + "'").show();
        }
    }
}
