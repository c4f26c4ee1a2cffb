/*
 * Activity behind the media painter's delegates: it owns the GL view and its renderer, the camera,
 * the movie player and the video encoder, and opens the screens and prompts they ask for. Camera
 * preview and movie playback both write into the renderer's texture, and recording reads that
 * texture on the GL thread. Requests that return later (note, photo, share, map permission) keep
 * their context in fields until onActivityResult or onRequestPermissionsResult picks it up.
 */
package co.ralnovan.chameleon;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import co.ralnovan.chameleon.delegates.VideoCapture;
import co.ralnovan.chameleon.video.CameraUtils;
import co.ralnovan.chameleon.video.VideoEncoderThread;
import co.ralnovan.generated.mediaPainter.PhotoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Hosts the media painter: its GL view, splash progress, camera, movie player and video recorder,
 * and the screens and prompts its delegates ask for.
 */
public class MainActivity extends AppCompatActivity implements IMediaPainterActivity, ICameraOperations {
    /**
     * These codes tell the result callbacks which request a result belongs to.
     */
    private static final int REQUEST_NOTE = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_SHARE = 3;
    private static final int REQUEST_MAP_PERMISSION = 4;
    private static final int RECORD_BIT_RATE = 6000000;

    private GLSurfaceView surfaceView;
    private GLSurfaceRenderer surfaceRenderer;
    private MediaPlayer moviePlayer;
    private Camera camera;
    private VideoEncoderThread videoEncoder;
    private PhotoHandler photoHandler;
    /**
     * notePath, noteThumbnail, photoHandler and showMapAfterPermission hold a pending request's
     * context until its result arrives.
     */
    private String notePath;
    private String noteThumbnail;
    private boolean showMapAfterPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chameleon_main);
        surfaceView = (GLSurfaceView) findViewById(R.id.chameleonSurfaceView);
        surfaceRenderer = new GLSurfaceRenderer(this);
        // GLSurfaceView requires the client version before setRenderer, which starts the GL
        // thread, so these two lines cannot swap.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(surfaceRenderer);
        MainApplication.getInstance().onMediaPainterActivityCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
        // Motion starts only after the GL view has resumed, and onPause stops it before the view
        // pauses, mirroring the order.
        MainApplication.getInstance().mMediaPainter.startMotion();
    }

    @Override
    protected void onPause() {
        MainApplication.getInstance().mMediaPainter.stopMotion();
        surfaceView.onPause();
        super.onPause();
    }

    private MediaPainter painter() {
        return MainApplication.getInstance().mMediaPainter;
    }

    @Override
    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public GLSurfaceRenderer getSurfaceRenderer() {
        return surfaceRenderer;
    }

    @Override
    public MainActivity getActivity() {
        return this;
    }

    @Override
    public void mediaPainterInitComplete() {
        // Initialisation may complete off the UI thread, and views may only be changed on it.
        runOnUiThread(() -> findViewById(R.id.splashProgressBar).setVisibility(View.GONE));
    }

    // Movie playback into the renderer's texture.

    @Override
    public void startMoviePlayer(String filePath, SurfaceTexture destTexture) {
        // Releases any earlier player so only one ever writes into the texture.
        stopMoviePlayer();
        moviePlayer = new MediaPlayer();
        moviePlayer.setOnCompletionListener(mp -> VideoCapture.handlePlaybackSessionTermination(true));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and the session end is reported once, with false.
        moviePlayer.setOnErrorListener((mp, what, extra) -> {
            VideoCapture.handlePlaybackSessionTermination(false);
            return true;
        });
        try {
            moviePlayer.setDataSource(filePath);
            moviePlayer.setSurface(new Surface(destTexture));
            moviePlayer.prepare();
            moviePlayer.start();
        } catch (IOException e) {
            // A file that cannot be opened or prepared reaches the caller as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void scrubMoviePlayerToTime(double time, boolean continuous) {
        // Seconds to milliseconds, truncated: 1.5 becomes 1500.
        if (moviePlayer != null) moviePlayer.seekTo((int) (time * 1000));
    }

    @Override
    public void resumeMoviePlayer() {
        if (moviePlayer != null) moviePlayer.start();
    }

    @Override
    public void pauseMoviePlayer() {
        if (moviePlayer != null) moviePlayer.pause();
    }

    @Override
    public void stopMoviePlayer() {
        if (moviePlayer != null) {
            moviePlayer.stop();
            moviePlayer.release();
            moviePlayer = null;
        }
    }

    // Camera.

    void startCameraPreview(SurfaceTexture texture) {
        camera = Camera.open();
        // Sizes are chosen on this parameters object and only take effect through setParameters,
        // before the preview starts.
        Camera.Parameters parameters = camera.getParameters();
        CameraUtils.choosePreviewSize(parameters, 1280, 720);
        DesiredPhotoResolution photo = DeviceProfile.getDesiredPhotoResolutionForDevice();
        CameraUtils.choosePhotoSize(camera, parameters, photo.width, photo.height);
        camera.setParameters(parameters);
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }

    @Override
    public ICameraOperations getCamera() {
        return this;
    }

    @Override
    public void takePhoto(final String filePath) {
        // Only the JPEG callback is given; the target path travels as UTF-8 bytes next to the
        // image data because the task takes byte arrays.
        camera.takePicture(null, null, (data, cam) ->
                new CameraUtils.AsyncPhotoTask().execute(filePath.getBytes(StandardCharsets.UTF_8), data));
    }

    @Override
    public void cameraRelease() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reported even when no camera was open.
        VideoCapture.handlePreviewSessionTermination(true);
    }

    @Override
    public boolean getCameraPermission() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkExternalStorageReadPermission() {
        return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // Single frame mode: the view draws only when asked.

    @Override
    public void enableSingleFrameMode(boolean enable) {
        // With RENDERMODE_WHEN_DIRTY the view draws only on requestRender, from
        // readyForNextSingleFrame or a new texture frame.
        surfaceView.setRenderMode(enable ? GLSurfaceView.RENDERMODE_WHEN_DIRTY : GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void readyForNextSingleFrame() {
        surfaceView.requestRender();
    }

    // Video recording of the texture the renderer draws, on the GL thread's context.

    @Override
    public void startVideoRecord(final String filePath) {
        // queueEvent runs this on the GL thread, where eglGetCurrentContext returns the view's
        // context; the encoder is given that context and the renderer's texture id to draw from.
        surfaceView.queueEvent(() -> {
            videoEncoder = new VideoEncoderThread();
            videoEncoder.startRecording(new VideoEncoderThread.EncoderConfig(new File(filePath),
                    surfaceView.getWidth(), surfaceView.getHeight(), RECORD_BIT_RATE, EGL14.eglGetCurrentContext()));
            videoEncoder.setTextureId(surfaceRenderer.getTextureId());
        });
    }

    void onVideoFrame(SurfaceTexture texture) {
        // Called from onDrawFrame on the GL thread, the same thread the start and stop events run
        // on, so videoEncoder is only touched there.
        if (videoEncoder != null) videoEncoder.frameAvailable(texture);
    }

    @Override
    public void stopVideoRecord() {
        surfaceView.queueEvent(() -> {
            if (videoEncoder != null) videoEncoder.stopRecording();
            videoEncoder = null;
        });
    }

    // Prompts and screens asked for by the delegates.

    public void promptUserToExitApp(String prompt) {
        // finishAffinity closes this activity and the ones below it in its task; "no" only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(prompt)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> finishAffinity())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Opens the note editor on the note stored at cmsNotesUrl (a file), titled with the job; the
     * edited note is written back there and its picture goes to <review id>.png.
     */
    public void editNote(String cmsNotesUrl, String cmsReviewId, String jobId) {
        // Kept for onActivityResult, which writes the edited note to notePath and reports <files
        // dir>/<review id>.png, e.g. review id r1 gives r1.png there.
        notePath = cmsNotesUrl;
        noteThumbnail = cmsReviewId + ".png";
        String note = "";
        try {
            File noteFile = new File(cmsNotesUrl);
            // A missing or unreadable file opens the editor with an empty note.
            if (noteFile.exists()) note = new String(Files.readAllBytes(noteFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            note = "";
        }
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("project", jobId);
        intent.putExtra("thumbnail", noteThumbnail);
        startActivityForResult(intent, REQUEST_NOTE);
    }

    public void selectPhoto(PhotoHandler handler) {
        photoHandler = handler;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    public void shareContent(String path) {
        // The authority has to match a FileProvider the app declares; the read grant lets the
        // chosen app open the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".chameleon.files", new File(path));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
    }

    public boolean sendEmail(String subject, String message) {
        // A mailto: URI with no address limits the intent to email apps; false when none is
        // installed.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void getMapPermission(boolean shouldShow) {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            painter().getStoreLocator().gotMapPermissiom(shouldShow);
        } else {
            // Remembered so the permission result can pass it on.
            showMapAfterPermission = shouldShow;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_MAP_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_MAP_PERMISSION) return;
        // Empty grant results, as when the request is interrupted, count as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            painter().getStoreLocator().gotMapPermissiom(showMapAfterPermission);
        } else {
            painter().getStoreLocator().deniedMapPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTE) {
            if (resultCode == RESULT_OK && data != null) {
                // The note is written back only on RESULT_OK, and a write failure is only logged;
                // editComplete is called in every case.
                try (OutputStream out = new FileOutputStream(notePath)) {
                    out.write(data.getStringExtra("note").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    android.util.Log.e("MainActivity", "note not saved", e);
                }
            }
            painter().getNotes().editComplete(getFilesDir() + File.separator + noteThumbnail);
        } else if (requestCode == REQUEST_PHOTO) {
            // Cleared before the handler is called, so a later photo result cannot reuse it.
            PhotoHandler handler = photoHandler;
            photoHandler = null;
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                handler.photoCancelled();
                return;
            }
            // The pick is copied into one fixed file in app storage, replacing any earlier one, so
            // the handler gets a plain file path.
            File photo = new File(getFilesDir(), "mp_selected.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(photo)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end with -1.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                handler.photoSelected(photo.getAbsolutePath());
            } catch (IOException e) {
                handler.photoCancelled();
            }
        } else if (requestCode == REQUEST_SHARE) {
            // Any result other than RESULT_OK, including a back press in the chooser, counts as
            // cancelled.
            if (resultCode == RESULT_OK) painter().getShare().shareComplete("share");
            else painter().getShare().shareCancel();
        }
    }
}
