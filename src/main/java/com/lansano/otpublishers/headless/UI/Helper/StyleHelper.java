/*
 * View helpers for the SDK screens. applyTextViewStyle sets the font and applyButtonStyle reuses
 * it, applyButtonColors builds a rounded background with an optional border from colour strings,
 * and dispatchEvent forwards an event only when a listener is present. The colour and radius
 * parsing can throw on malformed input.
 */
package com.lansano.otpublishers.headless.UI.Helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansano.otpublishers.headless.Internal.Event.EventListener;
import com.lansano.otpublishers.headless.Internal.Event.EventPayload;
import com.lansano.otpublishers.headless.Internal.StringUtils;
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty;
import com.lansano.otpublishers.headless.UI.UIProperty.TextStyle;

/**
 * View helpers shared by the SDK screens.
 */
public class StyleHelper {

    /**
     * A null listener drops the event silently.
     */
    public void dispatchEvent(EventPayload payload, EventListener listener) {
        if (listener != null) {
            listener.onEvent(payload);
        }
    }

    public View inflateView(Context context, LayoutInflater inflater, ViewGroup container, int layoutId) {
        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // adds the returned view itself.
        return inflater.inflate(layoutId, container, false);
    }

    public View inflateLayout(Context context, LayoutInflater inflater, ViewGroup container, int layoutId) {
        return inflateView(context, inflater, container, layoutId);
    }

    public void applyButtonStyle(Button button, TextStyle textStyle, OTConfiguration configuration) {
        applyTextViewStyle(button, textStyle, configuration);
    }

    /** The configuration's typeface, if any, in the style's weight. */
    public void applyTextViewStyle(TextView textView, TextStyle textStyle, OTConfiguration configuration) {
        // The configuration typeface takes priority; without a text style the style passed is 0,
        // the normal weight. With neither a typeface nor a style, the view is left unchanged.
        if (configuration != null && configuration.getTypeface() != null) {
            textView.setTypeface(configuration.getTypeface(), textStyle != null ? textStyle.getTypefaceStyle() : 0);
        } else if (textStyle != null) {
            textView.setTypeface(textView.getTypeface(), textStyle.getTypefaceStyle());
        }
    }

    /** A rounded background in color, corner radius in dp; the border takes the text colour. */
    public static void applyButtonColors(Context context, Button button, ButtonProperty property, String color, String radius) {
        // A null or empty colour leaves the button's existing background in place.
        if (StringUtils.isNullOrEmpty(color)) return;
        GradientDrawable drawable = new GradientDrawable();
        // The fill uses the color argument, not the property's background colour; a malformed
        // string makes Color.parseColor throw IllegalArgumentException.
        drawable.setColor(Color.parseColor(color));
        if (!StringUtils.isNullOrEmpty(radius)) {
            // The radius is in dp, so "8" on a screen of density 2 gives 16 pixels; non-numeric
            // text throws NumberFormatException.
            drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.parseFloat(radius), context.getResources().getDisplayMetrics()));
        }
        if (property != null && !StringUtils.isNullOrEmpty(property.getTextColor())) {
            // The border is one pixel wide and uses the property's text colour.
            drawable.setStroke(1, Color.parseColor(property.getTextColor()));
        }
        button.setBackground(drawable);
    }
}
