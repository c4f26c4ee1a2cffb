/*
 * Tests the visualizer under Robolectric, with native graphics so that bitmaps hold real pixels.
 * Two shadows are installed: one supplies a handler when camera session code passes none, and one
 * decodes gallery images from their content. Most tests follow one path: grant the camera
 * permission, add a camera, start the app by deep link, wait for the camera fragment inside the
 * permission screen, then fire the preview surface's availability by hand. After that they pick
 * gallery photos, send taps, and read the fragment's private fields through reflection, so
 * renaming those fields breaks the tests.
 */
package com.norsazo.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.AppDriver;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.views.fragments.CameraFragment;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.repository.MyIdeaNameRepository;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.myideas.MyIdeaDetailsFragment;
import com.norsazo.views.fragments.myideas.MyIdeasFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** The visualizer's jobs, started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraJobsTest.CallerLooperCameraDevice.class, CameraJobsTest.DecodingMediaStore.class})
public class CameraJobsTest {

    /** On a device a null handler means the calling thread's looper; Robolectric's shadow needs it given. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CallerLooperCameraDevice extends ShadowCameraDeviceImpl {
        /**
         * Replaces only createCaptureSession. A null handler becomes one on the calling thread's
         * looper, which in these tests is the main looper that AppDriver runs.
         */
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler == null ? new Handler(Looper.myLooper()) : handler);
        }
    }

    /** Robolectric's MediaStore returns a blank bitmap; this one decodes the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opening a file uri that does not exist throws FileNotFoundException. The gallery
            // test relies on this to check that the camera is kept.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private AppDriver app;
    private CameraFragment camera;

    private void addCamera() {
        // Gives the camera two output sizes, 1920x1080 and 160x120, and registers it under id "0".
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        .addOutputSize(new Size(1920, 1080))
                        .addOutputSize(new Size(160, 120)).build());
        shadowOf((CameraManager) application.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    /** Opens the visualizer by deep link with the camera permitted and its surface ready. */
    private void openVisualizer() {
        // As on Android 13 and later, where storage is never granted.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        addCamera();
        app = AppDriver.start("visualizertool");
        camera = cameraShown();
        // Robolectric never reports the TextureView as ready, so the camera only opens once this
        // runs.
        surfaceReady();
    }

    /** What the system does once the preview's TextureView is on screen; Robolectric never does it. */
    private void surfaceReady() {
        TextureView texture = view(R.id.cameraTexture);
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        // Reports a 160x120 surface, matching the smaller output size added to the camera.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 160, 120);
        // Runs the main looper for 300 ms of its clock, so that the camera open and the session
        // callbacks can complete.
        app.idle(300);
    }

    private CameraFragment cameraShown() {
        CameraPermissionFragment screen = app.waitForScreen(CameraPermissionFragment.class);
        // The camera fragment is a child of the permission screen, tagged "CameraFragTag". It can
        // appear a little after the screen itself.
        app.waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("CameraFragTag") != null, 5000);
        return (CameraFragment) screen.getChildFragmentManager().findFragmentByTag("CameraFragTag");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked, so a wrong view type fails only where the result is used.
        return (T) camera.requireView().findViewById(id);
    }

    private <T> T field(String name) {
        // Reads a private field of the camera fragment by name. A missing field fails the test at
        // this call.
        return ReflectionHelpers.getField(camera, name);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up 50 ms apart at the same point, in the view's own coordinates, which the
        // view treats as a tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A 120x160 photo: a light grey, shaded wall on the left, a dark blue door on the right. */
    private void pickGalleryImage() throws IOException {
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                // The left half gets darker by one step of 3 per channel every 20 rows. For
                // example, rows 140 to 159 are 0xFFE0E0E0 - 7*0x030303 = 0xFFCBCBCB.
                photo.setPixel(x, y, x < 60 ? 0xFFE0E0E0 - (y / 20) * 0x030303 : 0xFF203060);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(application.getCacheDir(), "wall.png");
        Files.write(file.toPath(), png.toByteArray());

        // The gallery button must start a document picker. The test then answers it with the PNG
        // written above.
        view(R.id.groupLL).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.idle(300);
        // The surface is reported again after the picked photo is handled, as on the first open.
        surfaceReady();
    }

    private Bitmap shown() {
        // Assumes the preview holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        return ((BitmapDrawable) this.<ImageView>view(R.id.previewImageView).getDrawable()).getBitmap();
    }

    @Test
    public void drawerRowOpensTheVisualizer() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        app = AppDriver.start();
        // The drawer row reaches the visualizer through the permission screen, just like the deep
        // link.
        app.activity.findViewById(R.id.navigation_item_visualizer).performClick();
        camera = cameraShown();
        assertTrue(camera.isResumed());
    }

    /** An update that dropped the onboarding collection: the visualizer still opens. */
    @Test
    public void visualizerOpensWhenItsCollectionIsNoLongerInTheData() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        app = AppDriver.start();
        // Clears the collection data on an io thread and blocks until it is done, before the
        // visualizer is opened.
        io.reactivex.Completable.fromAction(() -> com.norsazo.datamigrators.MainPaletteCollectionsDataMigrator.getInstance(application).clearData())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingAwait();
        app.activity.findViewById(R.id.navigation_item_visualizer).performClick();
        camera = cameraShown();
        // Gives the fragment time to load with the collection gone. The test then checks that it
        // still resumed.
        app.idle(500);
        assertTrue(camera.isResumed());
    }

    @Test
    public void colourDetailVisualizeOpensTheVisualizer() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        app = AppDriver.start();
        AppDriver.tap(com.norsazo.colours.ColourJobsTest.openFirstColourDetail(app).requireView().findViewById(R.id.visualizeButton));
        camera = cameraShown();
        assertTrue(camera.isResumed());
    }

    @Test
    public void homeAddIdeaOpensTheVisualizer() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        app = AppDriver.start();
        RecyclerView home = app.top().requireView().findViewById(R.id.homeRecyclerView);
        app.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0, 5000);
        home.measure(0, 0);
        // A manual measure and a layout 4000 pixels tall create child views for the rows, so the
        // add-idea button can be found among them.
        home.layout(0, 0, 320, 4000);
        View addIdea = null;
        for (int i = 0; addIdea == null && i < home.getChildCount(); i++) {
            View button = home.getChildAt(i).findViewById(R.id.home_item_add_idea);
            // Only a button that has a click listener is taken. If none is found, the click below
            // fails with a NullPointerException.
            addIdea = button != null && button.hasOnClickListeners() ? button : null;
        }
        addIdea.performClick();
        camera = cameraShown();
        assertTrue(camera.isResumed());
    }

    @Test
    public void deepLinkOpensTheCameraAndShowsItsFrames() {
        openVisualizer();
        assertNotNull(field("cameraDevice"));
        assertNotNull(field("cameraCaptureSessions"));
        TextureView texture = view(R.id.cameraTexture);
        texture.getSurfaceTextureListener().onSurfaceTextureUpdated(texture.getSurfaceTexture());
        app.waitFor(() -> this.<ImageView>view(R.id.previewImageView).getDrawable() != null, 5000);
    }

    @Test
    public void cameraPermissionDeniedLeavesAndGrantedShowsTheCamera() {
        app = AppDriver.start();
        app.activity.findViewById(R.id.navigation_item_visualizer).performClick();
        CameraPermissionFragment screen = app.waitForScreen(CameraPermissionFragment.class);
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A denial with no rationale to show stores the flag that ARUtils reads as true. The
        // permission screen then closes.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denied for good: the screen closes and the next visit offers the settings instead.
        app.waitFor(() -> screen != app.top(), 5000);
        assertTrue(ARUtils.getFromPref(application));

        app.activity.findViewById(R.id.navigation_item_visualizer).performClick();
        app.waitForScreen(CameraPermissionFragment.class);
        // On the next visit with that flag set, the dialog's positive button opens the app's
        // system settings instead of asking again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_alert).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(application).getNextStartedActivity().getAction());

        // With the permission granted, a third visit opens the camera itself.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        app.activity.findViewById(R.id.navigation_item_visualizer).performClick();
        camera = cameraShown();
        assertTrue(camera.isResumed());
    }

    @Test
    public void cameraDeniedOnceExplainsAndAsksAgain() {
        app = AppDriver.start();
        app.activity.findViewById(R.id.navigation_item_visualizer).performClick();
        app.waitForScreen(CameraPermissionFragment.class);
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        // With a rationale to show, the denial leaves the flag false. The dialog's positive button
        // then makes a new camera request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        app.idle(300);
        assertFalse(ARUtils.getFromPref(application));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_alert).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(app.activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(Manifest.permission.CAMERA, again.requestedPermissions[0]);
    }

    @Test
    public void cameraDeniedOnTheVisualizerAsksThroughTheActivityAndOpensOnceGranted() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        addCamera();
        app = AppDriver.start("visualizertool");
        camera = cameraShown();
        // The permission is taken away after the fragment is shown, so the camera open started by
        // surfaceReady must request it.
        shadowOf(application).denyPermissions(Manifest.permission.CAMERA);
        surfaceReady();
        assertNull(field("cameraDevice"));
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        // The fragment asks through the activity with request code 300, so the activity's result
        // handler must route it back.
        assertEquals(300, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        // The second result is a denial, yet the camera opens after the pause and resume, which
        // re-run the fragment's open path.
        app.activity.onRequestPermissionsResult(300, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        app.controller.pause().resume();
        surfaceReady();
        assertNotNull(field("cameraDevice"));
    }

    @Test
    public void galleryPictureWithoutAUriIsShown() {
        openVisualizer();
        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        view(R.id.groupLL).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
        // The result has no uri, only a bitmap in the "data" extra. The picture must still be
        // shown from that bitmap.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        app.idle(300);
        surfaceReady();
        // Reads the centre pixel, so scaling of the preview does not change the colour checked.
        assertEquals(0xFF3366CC, shown().getPixel(shown().getWidth() / 2, shown().getHeight() / 2));
    }

    @Test
    public void galleryPictureThatCannotBeReadKeepsTheCamera() {
        openVisualizer();
        view(R.id.groupLL).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
        // This file is never written, so the decoding shadow throws when the fragment reads it.
        Uri gone = Uri.fromFile(new File(application.getCacheDir(), "gone.png"));
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(gone));
        app.idle(300);
        // A failed read leaves gallery mode off and the gallery button still visible.
        assertFalse(field("imageGalleryPreviewActivate"));
        assertEquals(View.VISIBLE, view(R.id.groupLL).getVisibility());
    }

    @Test
    public void tapOnAWallPaintsItInTheShelfColour() throws IOException {
        openVisualizer();
        pickGalleryImage();
        RecyclerView shelf = view(R.id.rv_tasks_color);
        View chip = shelf.getChildAt(2);
        // Taps 5 pixels inside the third chip's top left corner, in the shelf's coordinates, which
        // selects that colour into the fragment's RGB fields.
        tap(shelf, chip.getLeft() + 5, chip.getTop() + 5);
        app.idle(500);
        int r = field("mRValue"), g = field("mGValue"), b = field("mBValue");

        Bitmap before = shown();
        tap(view(R.id.previewImageView), 20, 60);
        Bitmap after = shown();
        // The sample points are at a quarter and three quarters of the width, so they fall in the
        // wall half and the door half.
        int wall = after.getPixel(after.getWidth() / 4, after.getHeight() / 2);
        int door = after.getPixel(after.getWidth() * 3 / 4, after.getHeight() / 2);
        // The wall takes the chosen colour (its shading kept), the door keeps its own.
        assertEquals(r, android.graphics.Color.red(wall), 40);
        assertEquals(g, android.graphics.Color.green(wall), 40);
        assertEquals(b, android.graphics.Color.blue(wall), 40);
        assertNotEquals(before.getPixel(before.getWidth() / 4, before.getHeight() / 2), wall);
        assertEquals(before.getPixel(before.getWidth() * 3 / 4, before.getHeight() / 2), door);
    }

    @Test
    public void eachWallTypeOfTheBundledDataPaintsWithItsOwnFactor() {
        openVisualizer();
        List<String> wallTypes = field("mAvailableWallType");
        // The bundled data defines three wall types, each with its own factor.
        assertEquals(3, wallTypes.size());
        // Three grey bands, 24 and 30 apart: how far the paint spreads depends on the factor.
        Bitmap wall = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 30; x++) {
                // The three bands are 224, 200 and 170 grey, from left to right.
                wall.setPixel(x, y, x < 10 ? 0xFFE0E0E0 : x < 20 ? 0xFFC8C8C8 : 0xFFAAAAAA);
            }
        }
        // Every call passes the same arguments apart from the wall type, so a bitmap that differs
        // from the "default" one shows that the type's factor was used.
        Bitmap plain = new RecolorImage(null).recolorImageSensorSegmentor(15, 5, wall, 200, 40, 40, false, "default");
        for (String wallType : wallTypes) {
            Bitmap painted = new RecolorImage(null).recolorImageSensorSegmentor(15, 5, wall, 200, 40, 40, false, wallType);
            assertFalse(wallType, painted.sameAs(plain));
        }
    }

    @Test
    public void chosenCollectionReopensTheMoreColoursSheetOnIt() {
        openVisualizer();
        view(R.id.moreColorButton).performClick();
        app.idle(500);
        DialogFragment more = (DialogFragment)
                camera.getChildFragmentManager().findFragmentByTag("VisualizerBottomSheetTag");
        more.requireView().findViewById(R.id.more_colour_collections_button).performClick();
        app.idle(500);
        // Choosing the collections button dismisses the more-colours sheet.
        assertTrue(more.isRemoving() || !more.isAdded());

        // The collection list is an ActionSheetDialog held in the camera fragment's parent
        // manager, not in its child manager.
        DialogFragment collections = (DialogFragment)
                camera.getParentFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof com.norsazo.views.ActionSheetDialog).findFirst().orElse(null);
        android.view.ViewGroup rows = (androidx.recyclerview.widget.RecyclerView) collections.requireView();
        assertTrue(rows.getChildCount() > 0);
        // Picks the last collection row. Its id must then come back as the fragment's
        // mCollectionId.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        app.idle(500);

        String chosen = field("mCollectionId");
        assertNotNull(chosen);
        Fragment reopened = camera.getChildFragmentManager().findFragmentByTag("VisualizerBottomSheetTag");
        assertNotEquals(more, reopened);
        // The reopened sheet is a new fragment whose arguments carry the chosen collection id.
        assertEquals(chosen, reopened.requireArguments().getString("collectionId"));
    }

    @Test
    public void maskingTapeIsAddedAppliedAndCleared() throws IOException {
        openVisualizer();
        pickGalleryImage();
        ImageView preview = view(R.id.previewImageView);
        view(R.id.maskTape).performClick();
        assertEquals(View.VISIBLE, view(R.id.maskTapeLayout).getVisibility());
        // Apply stays disabled until two taps have placed a line.
        assertFalse(view(R.id.applyMaskingButton).isEnabled());
        tap(preview, 30, 20);
        // Two taps at x=30, at y=20 and y=140, draw one vertical line.
        tap(preview, 30, 140);
        assertTrue(view(R.id.applyMaskingButton).isEnabled());

        view(R.id.applyMaskingButton).performClick();
        assertEquals(View.GONE, view(R.id.maskTapeLayout).getVisibility());
        List<?> lines = field("cachedMaskTapeLines");
        // Applying moves the line into the cached list and hides the tape controls.
        assertEquals(1, lines.size());

        view(R.id.maskTape).performClick();
        view(R.id.clearMaskingButton).performClick();
        view(R.id.applyMaskingButton).performClick();
        // Clear followed by apply leaves no current lines.
        assertEquals(0, ((List<?>) field("currentMaskTapeLines")).size());
    }

    @Test
    public void captureTakesAStill() {
        openVisualizer();
        // The capture button hides itself, shows the back control, and creates an ImageReader for
        // the still.
        view(R.id.expanded_image).performClick();
        app.idle(300);
        assertEquals(View.GONE, view(R.id.expanded_image).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.backLL).getVisibility());
        assertTrue(field("imagePreviewActivate"));
        assertNotNull(field("imageReader"));
    }

    @Test
    public void captureAfterAnotherAppTookTheCameraKeepsTheScreenUsable() {
        openVisualizer();
        CameraDevice.StateCallback callback = field("stateCallback");
        // Reports the camera as disconnected, as when another app takes it, before the capture is
        // tried.
        callback.onDisconnected(field("cameraDevice"));
        view(R.id.expanded_image).performClick();
        app.idle(300);
        // isLoading must be false afterwards; the assert message reads it as the screen taking
        // touches again.
        assertFalse("touches are taken again", field("isLoading"));
    }

    /** Paints the left wall of a picked photo and taps the toolbar's save button. */
    private void paintAndSave() throws IOException {
        pickGalleryImage();
        tap(view(R.id.previewImageView), 20, 60);
        view(R.id.folder).performClick();
        app.idle(500);
    }

    private IdeaBottomSheetDialog ideaSheet() {
        // The idea sheet sits in the manager above the permission screen, tagged with its class
        // name.
        return (IdeaBottomSheetDialog) camera.requireParentFragment().getParentFragmentManager()
                .findFragmentByTag(IdeaBottomSheetDialog.class.getName());
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(0, 0);
        // A manual layout 2000 pixels tall, so that the list's rows get child views to click.
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /** Opens the idea from the my ideas tab and its visualization in the visualizer. */
    private void reopenFromIdea(String name) {
        // The deep link switches the running activity to the my ideas tab.
        app.open("myideas");
        MyIdeasFragment myIdeas = app.waitForScreen(MyIdeasFragment.class);
        // Waits for more than one item, because the idea's tile is read as the second child.
        app.waitFor(() -> ((RecyclerView) myIdeas.requireView().findViewById(R.id.ideasRecyclerView)).getAdapter().getItemCount() > 1, 5000);
        RecyclerView tiles = laidOut(myIdeas.requireView(), R.id.ideasRecyclerView);
        assertTrue(texts(tiles.getChildAt(1)).contains(name));
        tiles.getChildAt(1).performClick();
        MyIdeaDetailsFragment idea = app.waitForScreen(MyIdeaDetailsFragment.class);
        app.waitFor(() -> ((RecyclerView) idea.requireView().findViewById(R.id.ideaRecyclerView)).getAdapter().getItemCount() > 0, 5000);
        View item = laidOut(idea.requireView(), R.id.ideaRecyclerView).getChildAt(0);
        assertTrue(texts(item).contains("visualization"));
        // The visualization item's action button reopens the saved visualization in the camera
        // fragment.
        item.findViewById(R.id.idea_item_action_button).performClick();
        camera = cameraShown();
        surfaceReady();
    }

    @Test
    public void savedToAnExistingIdeaTheVisualizationReopensPainted() throws Exception {
        openVisualizer();
        MyIdeaName kitchen = new MyIdeaName();
        kitchen.setIdeaName("Kitchen");
        // The idea is created on its own thread and joined, so it exists before the save sheet
        // lists ideas.
        Thread insert = new Thread(() -> MyIdeaNameRepository.getInstance(application).createIdea(kitchen));
        insert.start();
        insert.join();
        paintAndSave();

        RecyclerView list = laidOut(ideaSheet().requireView(), R.id.ideaList);
        // The first row of the sheet's list is the Kitchen idea inserted above.
        list.getChildAt(0).findViewById(R.id.tv_item_recycler_view).performClick();
        app.idle(1000);

        reopenFromIdea("Kitchen");
        // Reopening restores the one seed point from the tap, and the wall is repainted, so it is
        // no longer grey.
        assertEquals(1, RecolorImage.instance.getSavedSeedPoints().size());
        assertFalse(isGrey(shown().getPixel(shown().getWidth() / 4, shown().getHeight() / 2)));
    }

    @Test
    public void savedToANewIdeaTheIdeaHoldsTheVisualization() throws Exception {
        openVisualizer();
        paintAndSave();
        ideaSheet().requireView().findViewById(R.id.newIdeaButton).performClick();
        app.idle(500);
        Fragment sheet = camera.getChildFragmentManager().findFragmentByTag("NewIdeaBottomSheet");
        View form = sheet.getChildFragmentManager().findFragmentById(R.id.new_idea_sheet_container).requireView();
        ((android.widget.EditText) form.findViewById(R.id.ideaNameEditText)).setText("Bedroom");
        // Done creates the idea named Bedroom and saves the visualization into it.
        form.findViewById(R.id.btn_done).performClick();
        app.idle(1000);
        // The saved seed keeps the uid of the colour it painted.
        MyIdeaVisualizationDetails saved = MyIdeaNameRepository.getInstance(application).getAllIdeas()
                .subscribeOn(Schedulers.io()).blockingFirst().get(0).getMyIdeaVisualizationDetailsList().get(0);
        assertEquals(saved.getMyIdeaVisualizationColorDetailsList().get(0).getColorUid(),
                saved.getMyIdeaVisualizationSeedPointsList().get(0).getColourUid());

        reopenFromIdea("Bedroom");
        assertEquals(1, RecolorImage.instance.getSavedSeedPoints().size());
        assertFalse(isGrey(shown().getPixel(shown().getWidth() / 4, shown().getHeight() / 2)));
    }

    @Test
    public void resetClearsThePaintAndBackReturnsToTheCamera() throws IOException {
        openVisualizer();
        pickGalleryImage();
        tap(view(R.id.previewImageView), 20, 60);
        assertFalse(isGrey(shown().getPixel(shown().getWidth() / 4, shown().getHeight() / 2)));

        view(R.id.reset).performClick();
        // Reset asks for confirmation. The positive button clears the paint and the saved seed
        // points.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_alert).performClick();
        assertTrue(isGrey(shown().getPixel(shown().getWidth() / 4, shown().getHeight() / 2)));
        assertTrue(RecolorImage.instance.getSavedSeedPoints().isEmpty());

        // Back leaves the photo. After the surface is reported again, the camera reopens and
        // gallery mode is off.
        view(R.id.back).performClick();
        app.idle(300);
        surfaceReady();
        assertEquals(View.VISIBLE, view(R.id.groupLL).getVisibility());
        assertEquals(View.GONE, view(R.id.backLL).getVisibility());
        assertFalse(field("imageGalleryPreviewActivate"));
        assertNotNull(field("cameraDevice"));
    }

    private static String texts(View view) {
        // Joins the texts of every TextView under a view in tree order, each followed by "|", so
        // callers can test with contains.
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static boolean isGrey(int colour) {
        // Counts a colour as grey when red is within 4 of green and green within 4 of blue.
        return Math.abs(android.graphics.Color.red(colour) - android.graphics.Color.green(colour)) < 5
                && Math.abs(android.graphics.Color.green(colour) - android.graphics.Color.blue(colour)) < 5;
    }
}
