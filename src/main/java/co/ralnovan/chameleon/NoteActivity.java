/*
 * A full-screen note editor that gets the note text, project name and thumbnail file name through
 * intent extras. The note is shown first as a read-only preview with clickable links, unless it is
 * empty, in which case it opens ready for editing. A tap switches the preview to editing, with the
 * cursor placed at the tapped spot, and hiding the keyboard returns it to preview. Done or back
 * hides the keyboard, scrollbars and cursor and scrolls to the top. It then saves a square PNG of
 * the scroll view as the thumbnail and returns the edited text under "note" with RESULT_OK.
 */
package co.ralnovan.chameleon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import co.ralnovan.chameleon.delegates.FontManager;
import co.ralnovan.generated.mediaPainter.TypefaceInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class NoteActivity extends Activity {

    private EditText noteEditText;
    /**
     * Records the last ACTION_DOWN position in the EditText's own coordinates. startEditing uses
     * it to place the cursor where the user tapped.
     */
    private Point lastTouchPoint;
    private ScrollView scrollView;
    /**
     * A file name relative to the app's files directory, where generateThumbnail writes the PNG.
     */
    private String thumbnailFilename;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.note_view);

        Bundle bundle = getIntent().getExtras();
        // Without extras no view is wired up and scrollView stays null. onBackPressed relies on
        // that to fall back to the default behaviour.
        if (bundle != null) {
            // Callers must supply a "note" extra, an empty string for a new note, because
            // note.isEmpty() is called below.
            String note = bundle.getString("note");
            String project = bundle.getString("project");
            thumbnailFilename = bundle.getString("thumbnail");

            noteEditText = (EditText) findViewById(R.id.note_content);
            scrollView = (ScrollView) findViewById(R.id.note_scroll_view);
            TextView projectTextView = (TextView) findViewById(R.id.projectLabel);
            ImageButton doneButton = (ImageButton) findViewById(R.id.doneButton);
            ImageButton dummyButton = (ImageButton) findViewById(R.id.dummyButton);

            // Populate the notes and project
            noteEditText.setText(note);
            projectTextView.setText(project);
            dummyButton.setVisibility(View.INVISIBLE); // This is just a placeholder to ensure left and right side views are spaced equally, thereby making project text view centrally aligned

            // Set the typefaces
            Typeface regular = FontManager.getFont(TypefaceInterface.getRegularFontFile(), this);
            Typeface bold = FontManager.getFont(TypefaceInterface.getBoldFontFile(), this);
            noteEditText.setTypeface(regular);
            projectTextView.setTypeface(bold);

            // Keep the last point at which a touch event occurred
            noteEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int eventX = (int) motionEvent.getX();
                    int eventY = (int) motionEvent.getY();

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.i("TAG", "touched down");

                            // capture point
                            lastTouchPoint.x = eventX;
                            lastTouchPoint.y = eventY;
                            break;
                    }
                    // Returning false lets the EditText still handle the touch, so focus changes
                    // and the preview click listener keep working.
                    return false;
                }
            });
            // Touch events are delivered only after onCreate returns, so this point exists before
            // the listener above can write to it.
            lastTouchPoint = new Point(0, 0);

            // An empty note opens straight into editing with focus. Any other note starts as a
            // preview with its links active.
            if (note.isEmpty()) {
                // Show keyboard in edit mode
                noteEditText.requestFocus();
            } else {
                // Start previewing links, ready for possible editing
                startPreviewing();
            }

            // Done button listener
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishedEditing();
                }
            });

            // Keyboard listener
            KeyboardVisibilityEvent.setEventListener(NoteActivity.this, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    // Only closing the keyboard matters here. The text goes back to link preview,
                    // and the next tap re-enters editing.
                    if (!isOpen) {
                        // Keyboard hidden
                        // Make text view only editable when it is touched
                        startPreviewing();
                    }
                }
            });
        }
    }

    /**
     * The bitmap height is raised to at least the width, so the square crop that follows always
     * has a full width-by-width area. For example, a 1080x600 view gives a 1080x1080 bitmap. The
     * background, or plain white, is painted before the view is drawn.
     */
    private Bitmap screenShot(View view) {
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), Math.max(view.getWidth(), view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Shifting by the scroll offset draws the currently scrolled content at the bitmap's
        // origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        canvas.save();
        return bm;
    }

    // We don't want the thumbnail to be distorted, so we are pre-square cropping it
    private Bitmap cropToSquare(Bitmap bitmap) {
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both dimensions come out as the smaller of width and height, cut from the top-left
        // corner. For example, 1080x1920 gives 1080x1080, and 1920x1080 also gives 1080x1080.
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width)? height - ( height - width) : height;
        Bitmap cropImg = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight);
        return cropImg;
    }

    /**
     * Writes the thumbnail to the files directory under thumbnailFilename. PNG is lossless, so the
     * quality value of 100 has no effect.
     */
    private void generateThumbnail() {
        FileOutputStream fos = null;
        try {
            String dstImageUrl = getFilesDir() + File.separator + thumbnailFilename;
            fos = new FileOutputStream(dstImageUrl);

            // Take screenshot of the note layout
            Bitmap bitmap = screenShot(scrollView);

            // Trim the square portion from this bitmap
            bitmap = cropToSquare(bitmap);

            // Create the thumbnail from the image
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            // Any failure is printed and swallowed. The activity still returns its result and
            // finishes without a thumbnail.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Preview mode: every link type is linkified, and the field is made unfocusable so a tap fires
     * the click listener instead of opening the keyboard.
     */
    private void startPreviewing() {
        noteEditText.setAutoLinkMask(Linkify.ALL);
        Linkify.addLinks(noteEditText, Linkify.ALL);
        noteEditText.setFocusable(false);
        noteEditText.setFocusableInTouchMode(false);
        noteEditText.setClickable(true);

        noteEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEditing();
            }
        });
    }

    private void startEditing() {
        Linkify.addLinks(noteEditText, 0);
        Spannable body = noteEditText.getText();
        // URL spans are removed explicitly so that a tap in edit mode moves the cursor instead of
        // following a link.
        URLSpan[] urls = body.getSpans(0, body.length(), URLSpan.class);
        for (URLSpan urlSpan : urls) {
            body.removeSpan(urlSpan);
        }

        noteEditText.setFocusable(true);
        noteEditText.setFocusableInTouchMode(true);
        noteEditText.setClickable(true);
        noteEditText.requestFocus();
        noteEditText.setCursorVisible(true);

        Layout layout = noteEditText.getLayout();
        // Adding the scroll offset turns the touch point into layout coordinates. For example, a
        // tap at (120, 40) with no scroll selects the character nearest x 120 on the line at y 40.
        float x = lastTouchPoint.x + noteEditText.getScrollX();
        float y = lastTouchPoint.y + noteEditText.getScrollY();
        int line = layout.getLineForVertical((int) y);
        int offset = layout.getOffsetForHorizontal(line, x);
        noteEditText.setSelection(offset);

        // ensure we don't needlessly set this twice
        noteEditText.setOnClickListener(null);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Chains three posts on the scroll view's message queue. First the scrollbars, cursor and
     * keyboard are hidden, then the view scrolls to the top, and only then is the thumbnail drawn
     * and the activity finished. Each change can take effect before the next step runs.
     */
    private void finishedEditing() {
        // Runs once the note view has been scrolled to the top
        final Runnable closeActivity = new Runnable() {
            @Override
            public void run() {
                // The text has scrolled to the top - proceed with thumbnail generation and dismissing the note view
                generateThumbnail();

                Intent intent = new Intent();
                // The thumbnail is written before the result is set, so the file is in place when
                // the caller receives the edited text.
                intent.putExtra("note", noteEditText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        // First prepare for closing the note view
        final Runnable prepForClose = new Runnable() {
            @Override
            public void run() {
                // Hide scrollbars
                scrollView.setVerticalScrollBarEnabled(false);
                scrollView.setHorizontalScrollBarEnabled(false);

                // Hide cursor
                noteEditText.setCursorVisible(false);

                // Hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);

                // Wait for scroll view to be scrolled at the top before proceeding with generating/saving thumbnail
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                        scrollView.post(closeActivity);
                    }
                });
            }
        };

        // Then post the preparation step
        scrollView.post(prepForClose);
    }

    @Override
    public void onBackPressed() {
        // scrollView is null only when no extras arrived. finishedEditing would dereference it, so
        // the default back behaviour is used instead.
        if (scrollView == null) {
            super.onBackPressed();
            return;
        }
        // Back acts like the Done button: it saves the thumbnail and returns RESULT_OK with the
        // text.
        finishedEditing();
    }
}
