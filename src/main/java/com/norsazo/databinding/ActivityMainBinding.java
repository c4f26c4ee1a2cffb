package com.norsazo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout activity_main. */
public class ActivityMainBinding extends ViewDataBinding {

    /** Overlay container for the splash, opening animation and tooltip tour. */
    public final FrameLayout x;
    public final View z;
    public final DrawerLayout D;
    public final FloatingActionButton E;
    /** Hamburger / back button in the toolbar. */
    public final ImageView F;
    /** Tab container. */
    public final FrameLayout H;
    /** The drawer's rows. */
    public final LayoutNavigationDrawerBinding I;
    /** Bottom bar holding the bottom navigation. */
    public final View K;
    public final Toolbar L;
    /** Feedback tab at the screen's end edge. */
    public final TextView M;

    public ActivityMainBinding(View root) {
        super(root);
        x = root.findViewById(R.id.splash_container);
        z = root.findViewById(R.id.main_banner);
        D = root.findViewById(R.id.drawer_layout);
        E = root.findViewById(R.id.project_start_button);
        F = root.findViewById(R.id.toolbar_navigation_button);
        H = root.findViewById(R.id.tab_container);
        I = new LayoutNavigationDrawerBinding(root.findViewById(R.id.drawer_content));
        K = root.findViewById(R.id.bottom_bar);
        L = root.findViewById(R.id.toolbar);
        M = root.findViewById(R.id.feedback_tab);
    }
}
