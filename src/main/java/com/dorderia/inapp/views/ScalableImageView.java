package com.dorderia.inapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorderia.inapp.models.InAppImage;

/**
 * Image of an in-app message, scaled as the message says: BOTH stretches to the view, WIDTH and
 * HEIGHT keep the aspect ratio, fitting the width from the top or the height centred.
 */
public class ScalableImageView extends ImageView {
    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(InAppImage.ScaleType scale) {
        setAdjustViewBounds(scale != InAppImage.ScaleType.BOTH);
        switch (scale) {
            case BOTH:
                setScaleType(ScaleType.FIT_XY);
                break;
            case WIDTH:
                setScaleType(ScaleType.FIT_START);
                break;
            default:
                setScaleType(ScaleType.FIT_CENTER);
                break;
        }
    }
}
