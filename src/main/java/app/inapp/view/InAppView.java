/*
 * Shared base for in-app message views: it holds the message, its callback and a context, and
 * offers binding helpers that subclasses call on an inflated layout. Each helper looks up a fixed
 * view id, styles it from the matching part of the message and, when that part has an action,
 * attaches an ActionClickListener carrying the action, message and callback. Images for the
 * background, buttons and the main image come from a FileCache keyed by package name, looked up by
 * uri and campaign id inside a Runnable posted to the target view, so decoding happens after
 * binding returns. Each helper reads the part it binds without a null check, so callers test for
 * null first.
 */
package app.inapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorderia.R;
import com.dorderia.errors.MktoException;
import com.dorderia.inapp.models.InAppBackground;
import com.dorderia.inapp.models.InAppButton;
import com.dorderia.inapp.models.InAppCloseButton;
import com.dorderia.inapp.models.InAppImage;
import com.dorderia.inapp.models.InAppMessage;
import com.dorderia.inapp.models.InAppText;
import com.dorderia.inapp.views.CloseButton;
import com.dorderia.inapp.views.ScalableImageView;

import java.io.File;

import app.sdk.inapp.action.ActionClickListener;
import app.sdk.inapp.action.InAppCallback;
import sdk.internal.inapp.view.layout.LayoutType;
import app.sdk.inapp.drawable.ScaledBitmapDrawable;
import lib.util.DisplayUtils;
import lib.util.FileCache;

public abstract class InAppView {
    public final InAppCallback callback;
    public final InAppMessage message;
    /**
     * Read by the posted image loaders to reach the FileCache and by styleButton for gradient
     * colours; the Runnables read it when they run, not when posted, so reassigning it affects
     * loads still pending.
     */
    public Context context;

    public InAppView(Context context, InAppCallback callback, InAppMessage message) {
        this.context = context;
        this.message = message;
        this.callback = callback;
    }

    // On API 19+ left/right rules are replaced by their start/end counterparts
    public int mapRelativeRule(int rule) {
        // Rules without a start/end counterpart, such as ALIGN_TOP, and every rule below API 19
        // come back unchanged; e.g. ALIGN_PARENT_LEFT becomes ALIGN_PARENT_START on 19+, so the
        // placement follows layout direction.
        if (Build.VERSION.SDK_INT >= 19) {
            switch (rule) {
                case RelativeLayout.ALIGN_LEFT:
                    rule = RelativeLayout.ALIGN_START;
                    break;

                case RelativeLayout.ALIGN_RIGHT:
                    rule = RelativeLayout.ALIGN_END;
                    break;

                case RelativeLayout.ALIGN_PARENT_LEFT:
                    rule = RelativeLayout.ALIGN_PARENT_START;
                    break;

                case RelativeLayout.ALIGN_PARENT_RIGHT:
                    rule = RelativeLayout.ALIGN_PARENT_END;
                    break;

                default:
                    break;
            }
        }
        return rule;
    }

    /**
     * Picks a corner radius in dp from the style's enum position (first 0, second 8, third 28) and
     * converts it with DisplayUtils.toPixels; any later style returns early and leaves the
     * drawable's corners as they were.
     */
    public void applyButtonCorners(GradientDrawable drawable, InAppButton button) {
        int r;
        // Relies on the declaration order of the style enum: reordering its constants changes
        // which radius each style gets.
        switch (button.style.ordinal()) {
            case 0:
                r = 0;
                break;

            case 1:
                r = 8;
                break;

            case 2:
                r = 28;
                break;

            default:
                return;
        }
        drawable.setCornerRadius(DisplayUtils.toPixels(r));
    }

    /**
     * Applies message.background to layout_background in three independent steps: a colour
     * drawable, a posted image load and a click action.
     */
    public void bindBackground(View view) {
        final View backgroundView = view.findViewById(R.id.layout_background);
        final InAppBackground background = this.message.background;
        // The colour path runs only for a non-empty colour; a colour or border colour that
        // Color.parseColor cannot parse makes it throw out of this method.
        if (!TextUtils.isEmpty(background.color)) {

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(background.color));
            drawable.setCornerRadius(DisplayUtils.toPixels(background.radius));
            drawable.setStroke(background.borderWidth, Color.parseColor(background.borderColor));

            if (Build.VERSION.SDK_INT >= 16) {
                backgroundView.setBackground(drawable);
            } else {
                backgroundView.setBackgroundDrawable(drawable);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            // The params are changed in place and inset the view by the border width on every
            // side; the cast requires the view's parent to be a RelativeLayout.
            params.setMargins(background.borderWidth, background.borderWidth, background.borderWidth, background.borderWidth);
        }

        if (!TextUtils.isEmpty(background.uri)) {
            // When this runs, an image drawable replaces the colour drawable set above, so with
            // both present the image wins; on a missing file or a failed decode the colour stays.
            backgroundView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileCache cache = FileCache.getInstance(context.getPackageName());
                        File file = cache.getFile(background.uri, message.campaignId);
                        if (file != null && file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                            if (bitmap != null) {
                                ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(bitmap);
                                ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                                if (scaleType == null) {
                                    scaleType = ImageView.ScaleType.FIT_CENTER;
                                }
                                if (drawable.scaleType != scaleType) {
                                    drawable.scaleType = scaleType;
                                    drawable.refresh();
                                }
                                drawable.setStrokeColor(Color.parseColor(background.borderColor));
                                // Border width and radius are converted to pixels, the width
                                // stored on the drawable and applied to its border paint.
                                float borderWidth = drawable.borderWidth = DisplayUtils.toPixels(background.borderWidth);
                                drawable.borderPaint.setStrokeWidth(borderWidth);
                                drawable.setCornerRadius(DisplayUtils.toPixels(background.radius));

                                if (Build.VERSION.SDK_INT >= 16) {
                                    backgroundView.setBackground(drawable);
                                } else {
                                    backgroundView.setBackgroundDrawable(drawable);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Load failures are only logged, leaving the background as it was.
                        Log.e("MKTO", e.getLocalizedMessage());
                    } catch (MktoException e) {
                        Log.e("MKTO", e.getMessage());
                    }
                }
            });
        }

        // With an action the whole background is clickable; without one no listener is set.
        if (background.action != null) {
            backgroundView.setOnClickListener(
                    new ActionClickListener(background.action, message, callback));
        }
    }

    /**
     * Styles one Button from an InAppButton: label spans, size, colour, an optional action, and a
     * background that is either a cached image (when uri is set) or a drawn shape.
     */
    public final void styleButton(final InAppButton button, final Button buttonView) {
        // Each flag adds a span over the whole label; with both bold and italic set the two
        // StyleSpans stack and the label shows bold italic.
        SpannableString ss = new SpannableString(button.text);
        if (button.underline) {
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        }
        if (button.bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
        }
        if (button.italic) {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), 0);
        }
        buttonView.setText(ss);
        // textSize is taken as scaled pixels (sp), the unit setTextSize(float) uses by default.
        buttonView.setTextSize(button.textSize);
        buttonView.setTextColor(Color.parseColor(button.textColor));

        if (button.action != null) {
            buttonView.setOnClickListener(
                    new ActionClickListener(button.action, message, callback));
        }

        // With an image uri the drawn shape is skipped, so color, border and gradient are ignored;
        // until the posted load succeeds the button keeps the background from its layout.
        if (button.uri != null) {
            buttonView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileCache cache = FileCache.getInstance(context.getPackageName());
                        File file = cache.getFile(button.uri, message.campaignId);
                        if (file != null && file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                            if (bitmap != null) {
                                // The drawable is used as created, with no scale type, border or
                                // radius set.
                                ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(bitmap);

                                if (Build.VERSION.SDK_INT >= 16) {
                                    buttonView.setBackground(drawable);
                                } else {
                                    buttonView.setBackgroundDrawable(drawable);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Failures are only logged and the button keeps its layout background.
                        Log.e("MKTO", e.getMessage());
                    } catch (MktoException e) {
                        Log.e("MKTO", e.getMessage());
                    }
                }
            });
        } else {
            // create default button style
            GradientDrawable solidDrawable = new GradientDrawable();
            // button.color is required on this path; Color.parseColor throws on a value it cannot
            // parse.
            solidDrawable.setColor(Color.parseColor(button.color));
            if (button.border) {
                // The border is a fixed 2 pixel white stroke, neither density-scaled nor taken
                // from the model.
                solidDrawable.setStroke(2, Color.WHITE);
            }
            // Corners go on each layer separately so the gradient overlay has the same outline as
            // the solid fill.
            applyButtonCorners(solidDrawable, button);

            final LayerDrawable ld;
            if (button.gradient) {
                // Gradient colours come from app resources, not the message, drawn top to bottom
                // over the solid layer; the solid colour shows only where those resource colours
                // are translucent.
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                context.getResources().getColor(R.color.gradient_start),
                                context.getResources().getColor(R.color.gradient_end)
                        });
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                applyButtonCorners(gradientDrawable, button);

                ld = new LayerDrawable(
                        new Drawable[]{solidDrawable, gradientDrawable});
            } else {
                ld = new LayerDrawable(new Drawable[]{solidDrawable});
            }

            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                buttonView.setBackground(ld);
            } else {
                buttonView.setBackgroundDrawable(ld);
            }
        }
    }

    /**
     * Applies an InAppText to a TextView: gravity from alignment, full-length style spans, size, a
     * line cap chosen by size, colour and an optional action.
     */
    public final void styleText(InAppText text, TextView textView) {
        // Alignment is compared case-insensitively; "start" and "end" map to absolute LEFT and
        // RIGHT, any other value centres the text, and a null alignment throws here.
        if (text.alignment.equalsIgnoreCase("start")) {
            textView.setGravity(Gravity.LEFT);
        } else if (text.alignment.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER);
        } else if (text.alignment.equalsIgnoreCase("end")) {
            textView.setGravity(Gravity.RIGHT);
        } else {
            textView.setGravity(Gravity.CENTER);
        }

        SpannableString ss = new SpannableString(text.text);
        if (text.underline) {
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        }
        if (text.bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
        }
        if (text.italic) {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), 0);
        }
        textView.setText(ss);
        textView.setTextSize(text.textSize);

        // Larger text gets fewer lines: above 30 allows 1, above 20 up to 30 allows 2, 20 or less
        // allows 3; e.g. textSize 24 fails the first test, passes the second and gives 2 lines.
        int i = text.textSize > 30 ? 1 : text.textSize > 20 ? 2 : 3;
        textView.setMaxLines(i);

        textView.setTextColor(Color.parseColor(text.textColor));

        if (text.action != null) {
            textView.setOnClickListener(
                    new ActionClickListener(text.action, message, callback));
        }
    }

    /**
     * Positions, styles and wires the close button; its action is attached even when null, so
     * every tap goes through ActionClickListener.
     */
    public void bindCloseButton(View view) {
        final String action = this.message.closeButton.action;
        CloseButton button = view.findViewById(R.id.layout_close_button);

        // Rules are added to the params the layout already set rather than fresh ones, so any
        // rules present there are kept.
        RelativeLayout.LayoutParams closeButtonParamsLL = (RelativeLayout.LayoutParams) button.getLayoutParams();

        LayoutType type = message.layoutType;
        InAppCloseButton inAppCloseButton = message.closeButton;
        String layoutAlignment = inAppCloseButton.layoutAlignment;
        // For LAYOUT_1 to LAYOUT_3 with STYLE5 the button is pinned to the top of layout_content
        // with zero margins; otherwise to the top of the parent. layoutAlignment must be non-null:
        // "start" in any case picks the start side, anything else, e.g. "end" or "", the end side.
        if ((type == LayoutType.LAYOUT_1 || type == LayoutType.LAYOUT_2 || type == LayoutType.LAYOUT_3) &&
                inAppCloseButton.style == InAppCloseButton.CloseButtonStyle.STYLE5) {
            closeButtonParamsLL.addRule(
                    layoutAlignment.equalsIgnoreCase("start") ? mapRelativeRule(RelativeLayout.ALIGN_LEFT) : mapRelativeRule(RelativeLayout.ALIGN_RIGHT),
                    R.id.layout_content);
            closeButtonParamsLL.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_content);

            // Start/end margins exist from API 17 and are cleared too, since when set they take
            // priority over left/right ones.
            closeButtonParamsLL.setMargins(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= 17) {
                closeButtonParamsLL.setMarginEnd(0);
                closeButtonParamsLL.setMarginStart(0);
            }
        } else {
            closeButtonParamsLL.addRule(
                    layoutAlignment.equalsIgnoreCase("start") ? mapRelativeRule(RelativeLayout.ALIGN_PARENT_LEFT) : mapRelativeRule(RelativeLayout.ALIGN_PARENT_RIGHT));
            closeButtonParamsLL.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        }
        // Setting the params back makes the view request a layout pass with the new rules.
        button.setLayoutParams(closeButtonParamsLL);

        button.setStyle(this.message.closeButton.style);
        button.setTint(Color.parseColor(this.message.closeButton.color));
        button.setOnClickListener(new ActionClickListener(action, message, callback));
    }

    /**
     * Sets up layout_image: margins, scale mode, a posted load of the cached image with border and
     * radius, and an optional action.
     */
    public void bindImage(View view) {
        final InAppImage image = this.message.image;
        final ImageView imageView = view.findViewById(R.id.layout_image);

        // The inset is the image margin plus the background border width, each converted with
        // toPixels and cast to int separately; e.g. if these give 16 and 4, the image gets 20 px
        // on left, top and right and none at the bottom.
        int b = 0;
        if (this.message.background != null) {
            InAppBackground background = this.message.background;
            b = (int) DisplayUtils.toPixels(background.borderWidth);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        int margin = (int) DisplayUtils.toPixels(image.margin) + b;
        layoutParams.setMargins(margin, margin, margin, 0);
        imageView.setLayoutParams(layoutParams);

        imageView.setBackgroundColor(Color.TRANSPARENT);

        // A model scale type is honoured only on a ScalableImageView; a plain ImageView, or no
        // scale type, gets center crop.
        if (image.scaleType != null && imageView instanceof ScalableImageView) {
            ScalableImageView scalable = (ScalableImageView) imageView;
            scalable.setScale(image.scaleType);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // A file that decodes gets a drawable with border colour, width and radius from the model
        // used as given, without pixel conversion; a file that fails to decode clears the image; a
        // missing file leaves it untouched.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FileCache cache = FileCache.getInstance(context.getPackageName());
                    File filename = cache.getFile(image.uri, message.campaignId);
                    if (filename != null && filename.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filename.getAbsolutePath());

                        if (bitmap != null) {
                            ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(bitmap);
                            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                            if (scaleType == null) {
                                scaleType = ImageView.ScaleType.FIT_CENTER;
                            }
                            if (drawable.scaleType != scaleType) {
                                drawable.scaleType = scaleType;
                                drawable.refresh();
                            }
                            drawable.setStrokeColor(Color.parseColor(image.borderColor));
                            float borderWidth = drawable.borderWidth = image.borderWidth;
                            drawable.borderPaint.setStrokeWidth(borderWidth);
                            drawable.setCornerRadius(image.radius);

                            imageView.setImageDrawable(drawable);
                        } else {
                            imageView.setImageDrawable(null);
                        }

                    }
                } catch (Exception e) {
                    // Failures, including a border colour that cannot be parsed, are only logged.
                    Log.e("MKTO", e.getMessage());
                } catch (MktoException e) {
                    Log.e("MKTO", e.getMessage());
                }
            }
        });

        if (image.action != null) {
            imageView.setOnClickListener(
                    new ActionClickListener(image.action, message, callback));
        }
    }

    /**
     * This and the two text binders below each fill a fixed id in the given view from the matching
     * message part, which must be non-null.
     */
    public void bindPrimaryButton(View view) {
        Button primaryButton = view.findViewById(R.id.layout_primary_button);
        styleButton(this.message.primaryButton, primaryButton);
    }

    public void bindPrimaryText(View view) {
        TextView primaryText = view.findViewById(R.id.layout_primary_text);
        styleText(this.message.primaryText, primaryText);
    }

    public void bindSecondaryText(View view) {
        TextView secondaryText = view.findViewById(R.id.layout_secondary_text);
        styleText(this.message.secondaryText, secondaryText);
    }
}
