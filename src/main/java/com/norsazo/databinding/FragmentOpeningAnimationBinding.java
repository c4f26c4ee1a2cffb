/*
 * Holds the parts of an opening animation layout: three text lines, intro and phone views, an
 * animation container, and finger and camera images. The constructor finds all eight by id in one
 * pass. Because the fields are final, any animation works on these same instances for as long as
 * the binding lives.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_opening_animation. */
public class FragmentOpeningAnimationBinding extends ViewDataBinding {

    public final View firstLineText;
    public final View secondLineText;
    public final View thirdLineText;
    public final View introView;
    public final View phoneView;
    public final View animationContainer;
    /**
     * Only the two images have a specific type; the text lines are plain Views, so text calls on
     * them need a cast.
     */
    public final ImageView fingerImage;
    public final ImageView cameraImage;

    public FragmentOpeningAnimationBinding(View root) {
        super(root);
        firstLineText = root.findViewById(R.id.firstLineText);
        secondLineText = root.findViewById(R.id.secondLineText);
        thirdLineText = root.findViewById(R.id.thirdLineText);
        introView = root.findViewById(R.id.introView);
        phoneView = root.findViewById(R.id.phoneView);
        animationContainer = root.findViewById(R.id.animationContainer);
        fingerImage = root.findViewById(R.id.fingerImage);
        cameraImage = root.findViewById(R.id.cameraImage);
    }
}
