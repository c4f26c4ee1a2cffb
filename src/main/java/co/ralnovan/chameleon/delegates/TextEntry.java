/*
 * Connects a native text-editing engine to an Android EditText laid over the GL surface.
 * beginEditing builds a hidden, disabled CustomEditText and adds it to the surface's parent.
 * changeAppearance positions, rotates, scales and colours that view, and on its first call for a
 * session it also enables it, focuses it and asks for the soft keyboard. Losing focus, which
 * finishEditing triggers, sends the text back and ends the session, while cancelEditing ends it
 * without sending text. A KeyboardDummy popup reports keyboard shown and hidden events, and
 * CustomEditText reports where the selection sits, so every incoming call is checked against the
 * session's handle.
 */
package co.ralnovan.chameleon.delegates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.DjinniRectF;
import co.ralnovan.generated.mediaPainter.DjinniVectorF2;
import co.ralnovan.generated.mediaPainter.DjinniVectorF4;
import co.ralnovan.generated.mediaPainter.HorizontalAlignment;
import co.ralnovan.generated.mediaPainter.Key;
import co.ralnovan.generated.mediaPainter.KeyboardType;
import co.ralnovan.generated.mediaPainter.ReturnKeyType;
import co.ralnovan.generated.mediaPainter.TextEntryDelegate;
import co.ralnovan.generated.mediaPainter.TextEntryInterface;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

public class TextEntry extends TextEntryDelegate {
    private static final String TAG = "TextEntry";

    /**
     * Held weakly so this delegate does not keep an old activity alive; updateActivity swaps in
     * the new one, and every get() result here is used without a null check, so the activity must
     * still exist when these methods run.
     */
    WeakReference<MainActivity> activity;

    ///////////////////////////////////////////////////////////////////////////////////
    // Class definitions
    ///////////////////////////////////////////////////////////////////////////////////
    class CustomEditText extends EditText {
        public CustomEditText(Context context) {
            super(context);
        }

        /**
         * Sends the vertical span of the selection to the native side, in dp measured from the top
         * of the first line. Only the current session's view reports, and only once a Layout
         * exists; any exception is logged to Crashlytics instead of escaping, since this runs
         * inside view callbacks.
         */
        private void notifyOfSelectionChange() {
            try {
                if (session != null && session.editText == this && getLayout() != null) {
                    int selectionStart = getSelectionStart();
                    int selectionEnd = getSelectionEnd();

                    Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                    Layout textLayout = getLayout();

                    // Example: first baseline 40px, ascent -30px, selection start on a line whose
                    // baseline is 100px gives 100 - 30 - 40 = 30px, or 15dp at density 2; the end
                    // offset adds descent instead, so it reaches the bottom of the end line.
                    int firstLineBaseline = textLayout.getLineBaseline(0);
                    float selectionStartOffset =
                            pixelsToDp((float) (textLayout.getLineBaseline(textLayout.getLineForOffset(selectionStart)) + fontMetrics.ascent - firstLineBaseline));
                    float selectionEndOffset =
                            pixelsToDp((float) (textLayout.getLineBaseline(textLayout.getLineForOffset(selectionEnd)) + fontMetrics.descent - firstLineBaseline));
                    // The whole layout height, in dp, lets the native side know how tall the
                    // edited text currently is.
                    float editTextHeight = pixelsToDp(textLayout.getHeight());

                    TextEntryInterface.selectionChanged(session.handle, selectionStartOffset, selectionEndOffset,
                            editTextHeight);
                }
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }


        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // A layout pass can move line baselines, for example when text wraps onto a new line,
            // without the selection changing, so the offsets are sent again here.
            notifyOfSelectionChange();
        }

        @Override
        protected void onSelectionChanged(int selStart, int selEnd) {
            super.onSelectionChanged(selStart, selEnd);
            notifyOfSelectionChange();
        }

    }

    /**
     * Per-edit state: handle names the native text entry, and each incoming call compares against
     * it so calls for any other handle are ignored; maxWidth (dp) and alignment are kept for
     * positioning in changeAppearance.
     */
    class EditingSession {
        public CustomEditText editText;
        public long handle;
        float maxWidth;
        HorizontalAlignment alignment;

        /**
         * Needs the view to have a parent, which beginEditing provides by adding it to the GL
         * surface's parent.
         */
        void terminate() {
            ((ViewGroup) editText.getParent()).removeView(editText);
        }

    }

    /**
     * A transparent popup with zero width and full height that asks for an input method and
     * adjust-resize, so when the keyboard opens the popup's visible frame shrinks and comparing it
     * with the GL view's frame tells whether the keyboard is up and how tall it is.
     */
    class KeyboardDummy extends PopupWindow {
        KeyboardDummy() {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            setInputMethodMode(INPUT_METHOD_NEEDED);
            setWidth(0);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);

            View dummyView = new View(activity.get());
            dummyView.setLayoutParams(
                    new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT));

            setContentView(dummyView);

            final GLSurfaceView glView = activity.get().getSurfaceView();
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The popup must be attached to a window, here the GL view's, before its global layout
            // listener can fire.
            showAtLocation(glView, Gravity.NO_GRAVITY, 0, 0);

            getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    Rect glRect = new Rect();

                    getContentView().getWindowVisibleDisplayFrame(r);
                    glView.getWindowVisibleDisplayFrame(glRect);

                    // If the popup's visible bottom reaches the GL view's, nothing covers it, so
                    // the keyboard is hidden; keyboardShown makes each change reported once, so
                    // repeated layouts while the keyboard stays put send nothing.
                    if (r.bottom >= glRect.bottom) {
                        if (keyboardShown) {
                            Crashlytics.log(Log.DEBUG, TAG, "KeyboardDummy : Triggering keyboard hidden event");
                            TextEntryInterface.keyboardHidden();
                            keyboardShown = false;
                        }
                    } else {
                        if (!keyboardShown) {
                            // Example: GL view height 2000px and popup visible bottom 1200px give
                            // a keyboard height of 800px, reported as 400dp at density 2 together
                            // with the keyboard's top at 600dp.
                            int finalKeyboardHeight = glView.getHeight() - r.bottom;

                            Crashlytics.log(Log.DEBUG, TAG, "KeyboardDummy : Triggering keyboard shown event at " + r.height() + " with height " + finalKeyboardHeight);

                            TextEntryInterface.keyboardShown(pixelsToDp(r.bottom),
                                    pixelsToDp(finalKeyboardHeight));
                            keyboardShown = true;
                        }
                    }

                }
            });
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Class Member Variables
    ////////////////////////////////////////////////////////////////////////////

    EditingSession session;
    /**
     * Created lazily by the first focus in changeAppearance and then reused across sessions;
     * keyboardShown is the last state reported, shared with the popup's listener.
     */
    KeyboardDummy keyboardDummy;
    boolean keyboardShown = false;

    /**
     * Registering routes native text-entry calls to this object until terminate releases it.
     */
    public TextEntry(IMediaPainterActivity activity) {
        this.activity = new WeakReference<>(activity.getActivity());

        TextEntryInterface.Register(this);
    }

    /**
     * After the activity changes, the old session's view and popup belong to the old window, so
     * the references are dropped and the keyboard state reset so the next keyboard opening is
     * reported again.
     */
    public void updateActivity(IMediaPainterActivity activity) {
        this.activity = new WeakReference<>(activity.getActivity());

        keyboardDummy = null;
        session = null;
        keyboardShown = false;
    }

    /**
     * Releases the registration and dismisses the popup; an open session's view is left in place.
     */
    public void terminate() {
        TextEntryInterface.Release();
        if (keyboardDummy != null) {
            keyboardDummy.dismiss();
            keyboardDummy = null;
        }
    }

    /**
     * Density conversion; at density 2.0, 10dp becomes 20px and pixelsToDp maps 20px back to 10dp.
     */
    float dpToPixels(float dp) {
        return dp * activity.get().getResources().getDisplayMetrics().density;
    }

    float pixelsToDp(float px) {
        return px / activity.get().getResources().getDisplayMetrics().density;
    }

    /**
     * Needs a non-null session, since the keyboard is hidden from the edit text's window token.
     */
    void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(session.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A GL frame is requested so the surface redraws once the overlay goes. session is cleared
     * before the view is removed, so any focus-loss callback raised during removal finds session
     * null and does not report finishEditing a second time.
     */
    void finishSession() {
        activity.get().getSurfaceView().requestRender();
        EditingSession localSession = session;

        session = null;
        localSession.terminate();
    }

    @Override
    public void beginEditing(final long handle, final String initialText,
                             final String fontFileName,
                             final String fontName, final float fontSize,
                             final float maxWidth,
                             final int maxLines,
                             final ReturnKeyType returnKeyType, final KeyboardType keyboardType,
                             final HorizontalAlignment alignment) {
        // Views must be created on the UI thread, so the whole setup is posted there.
        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Typeface typeface = Typeface.createFromAsset(activity.get().getAssets(), fontFileName);

                // Starting a new edit while one is open first sends the old session's text for its
                // own handle, then removes its view.
                if (session != null) {
                    TextEntryInterface.finishEditing(session.handle, session.editText.getText().toString());
                    finishSession();
                }

                session = new EditingSession();
                session.handle = handle;
                session.maxWidth = maxWidth;
                session.alignment = alignment;

                session.editText = new CustomEditText(activity.get());
                session.editText.setTypeface(typeface);
                session.editText.setText(initialText);
                // A maxLines of 1 selects single-line mode; any other value leaves the line count
                // unlimited, since maxLines is not applied.
                if (maxLines == 1) {
                    session.editText.setMaxLines(1);
                }
                session.editText.setSingleLine((maxLines == 1));
                session.editText.setVerticalScrollBarEnabled(false);
                // A provisional colour; changeAppearance replaces it with the native RGBA before
                // the view is first made visible.
                session.editText.setTextColor(Color.RED);
                // Centre alignment is set here; any other value is expected to be LEFT, which is
                // checked only when assertions are enabled.
                if (alignment == HorizontalAlignment.CENTRE) {
                    session.editText.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
                } else {
                    assert (alignment == HorizontalAlignment.LEFT);
                }
                session.editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                session.editText.setBackgroundColor(Color.TRANSPARENT);
                session.editText.setPadding(0, 0, 0, 0);
                // Top-left pivot means the rotation and scale from changeAppearance turn around
                // the same corner that its translation places.
                session.editText.setPivotX(0.0f);
                session.editText.setPivotY(0.0f);
                // The width is fixed at maxWidth converted to pixels, while the height grows with
                // the text.
                session.editText.setLayoutParams(new RelativeLayout.LayoutParams((int) (dpToPixels(maxWidth)), ViewGroup.LayoutParams.WRAP_CONTENT));
                session.editText.setGravity(Gravity.TOP);
                // Kept disabled and hidden until changeAppearance first positions it, so it
                // neither shows at the origin nor takes focus early.
                session.editText.setEnabled(false);
                session.editText.setVisibility(View.INVISIBLE);

                session.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // On a single-line field the Done action is sent as a RETURN key press and
                        // consumed; on a multi-line field false is returned so the default
                        // handling applies.
                        if (actionId == EditorInfo.IME_ACTION_DONE && session != null && session.editText == v) {
                            if (maxLines == 1) {
                                TextEntryInterface.keyPressed(session.handle, Key.RETURN);
                                return true;
                            }
                        }
                        return false;
                    }
                });

                session.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus loss is the commit path: finishEditing calls clearFocus, which
                        // lands here, hides the keyboard, sends the text and ends the session; the
                        // view check skips callbacks from views of earlier sessions.
                        if (!hasFocus && session != null && session.editText == v) {
                            dismissKeyboard();

                            TextEntryInterface.finishEditing(session.handle,
                                    session.editText.getText().toString());

                            finishSession();
                        }
                    }
                });

                // Maps the keyboard type to an input type; the default branch adds the multi-line
                // flag only when more than one line is allowed.
                if (keyboardType == KeyboardType.EMAILADDRESS) {
                    session.editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                            InputType.TYPE_CLASS_TEXT);
                } else if (keyboardType == KeyboardType.PASSWORD) {
                    session.editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                } else if (keyboardType == KeyboardType.NUMERIC) {
                    session.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (keyboardType == KeyboardType.PHONE) {
                    session.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                } else {
                    if (maxLines == 1) {
                        session.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        session.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    }
                }

                // Turning clipping off on the parent lets the rotated, scaled or translated text
                // draw outside its layout bounds.
                GLSurfaceView glView = activity.get().getSurfaceView();

                ((ViewGroup) glView.getParent()).setClipChildren(false);
                ((ViewGroup) glView.getParent()).setClipToPadding(false);

                ((ViewGroup) glView.getParent()).addView(session.editText);

                // Brought in front of the GL surface so the text field is drawn on top of it.
                glView.getParent().bringChildToFront(session.editText);
                glView.requestRender();
            }
        });
    }

    @Override
    public void changeAppearance(final long handle, final DjinniVectorF2 location,
                                 final float rotation,
                                 final float scale,
                                 final DjinniVectorF4 colour,
                                 final boolean requiresClipping,
                                 final DjinniRectF clippingRect) {
        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls for a handle other than the open session's are ignored.
                if (session != null && session.handle == handle) {
                    final CustomEditText editText = session.editText;

                    // Converts radians to degrees; for example π/2 becomes 90.
                    editText.setRotation((180.0f * rotation / 3.1415927f));
                    editText.setScaleX(scale);
                    editText.setScaleY(scale);

                    // Components in 0 to 1 are scaled to 0 to 255, with W as alpha; for example
                    // (1, 0.5, 0, 1) gives argb(255, 255, 127, 0).
                    editText.setTextColor(Color.argb((int) (colour.getW() * 255.0f),
                            (int) (colour.getX() * 255.0f),
                            (int) (colour.getY() * 255.0f),
                            (int) (colour.getZ() * 255.0f)));

                    Paint.FontMetrics fontMetrics = editText.getPaint().getFontMetrics();

                    DjinniVectorF2 applyLocation = location;

                    // The view is shifted up by the font's ascent plus 1dp, scaled, so the given
                    // location lands near the first line's baseline rather than at the view's top
                    // edge.
                    float topLineOffset = (-fontMetrics.ascent + dpToPixels(1.0f)) * scale;

                    if (session.alignment == HorizontalAlignment.CENTRE) {
                        // For centred text the location is the centre, so half of maxWidth is
                        // taken off; for example x = 200dp with maxWidth 100dp gives 150dp.
                        applyLocation = new DjinniVectorF2(location.getX() - session.maxWidth / 2.0f, location.getY());
                    } else {
                        assert (session.alignment == HorizontalAlignment.LEFT);
                    }

                    // sin and cos turn the upward shift to match the view's rotation: at rotation
                    // 0 only Y moves, by -topLineOffset, and at π/2 the whole shift goes into +X.
                    editText.setTranslationX(dpToPixels(applyLocation.getX()) + (float) Math.sin(rotation) * topLineOffset);
                    editText.setTranslationY(dpToPixels(applyLocation.getY()) - (float) Math.cos(rotation) * topLineOffset);

                    if (requiresClipping) {
                        // Clip bounds are in the view's own coordinates; their Y edges are moved
                        // down by the same offset that the translation moved the view up.
                        editText.setClipBounds(new Rect((int) (dpToPixels(clippingRect.getMin().getX())),
                                (int) (dpToPixels(clippingRect.getMin().getY()) + topLineOffset),
                                (int) (dpToPixels(clippingRect.getMax().getX())),
                                (int) (dpToPixels(clippingRect.getMax().getY()) + topLineOffset)));
                    } else {
                        editText.setClipBounds(null);
                    }

                    editText.requestLayout();

                    // Runs once per session, on the first appearance update: the view is enabled,
                    // shown and focused, the popup is created if absent and the keyboard
                    // requested; later calls only reposition.
                    if (!editText.isEnabled()) {
                        editText.setEnabled(true);
                        editText.setVisibility(View.VISIBLE);
                        editText.requestFocusFromTouch();

                        final InputMethodManager imm = (InputMethodManager) activity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (keyboardDummy == null) {
                            keyboardDummy = new KeyboardDummy();
                        }

                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                        // Posted so the caret is moved to the end after the view has processed
                        // focus and text; any failure is logged to Crashlytics.
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    editText.setSelection(editText.getText().length());
                                } catch (Throwable e) {
                                    Crashlytics.logException(e);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Clearing focus triggers the focus listener, which sends the text and ends the session, so
     * nothing is reported directly here.
     */
    @Override
    public void finishEditing(final long handle) {
        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session != null && session.handle == handle) {
                    session.editText.clearFocus();
                }
            }
        });
    }

    /**
     * Hides the keyboard and removes the view without sending the text back.
     */
    @Override
    public void cancelEditing(final long handle) {
        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session != null && session.handle == handle) {
                    dismissKeyboard();
                    finishSession();
                }
            }
        });
    }
}
