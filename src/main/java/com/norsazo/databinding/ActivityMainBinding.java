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
    public final FrameLayout splashContainer;
    public final View mainBanner;
    public final DrawerLayout drawerLayout;
    public final FloatingActionButton projectStartButton;
    /** Hamburger / back button in the toolbar. */
    public final ImageView toolbarNavigationButton;
    /** Tab container. */
    public final FrameLayout tabContainer;
    /** The drawer's rows. */
    public final LayoutNavigationDrawerBinding drawerContent;
    /** Bottom bar holding the bottom navigation. */
    public final View bottomBar;
    public final Toolbar toolbar;
    /** Feedback tab at the screen's end edge. */
    public final TextView feedbackTab;

    public ActivityMainBinding(View root) {
        super(root);
        splashContainer = root.findViewById(R.id.splash_container);
        mainBanner = root.findViewById(R.id.main_banner);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        projectStartButton = root.findViewById(R.id.project_start_button);
        toolbarNavigationButton = root.findViewById(R.id.toolbar_navigation_button);
        tabContainer = root.findViewById(R.id.tab_container);
        drawerContent = new LayoutNavigationDrawerBinding(root.findViewById(R.id.drawer_content));
        bottomBar = root.findViewById(R.id.bottom_bar);
        toolbar = root.findViewById(R.id.toolbar);
        feedbackTab = root.findViewById(R.id.feedback_tab);
    }
}
