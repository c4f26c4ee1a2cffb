/*
 * Shows a two-page message carousel as a dialog with page dots, a next/OK button and a close
 * button, and reports to the parent fragment when closed. onViewCreated looks up the views, builds
 * the adapter, sets layoutIds and draws the dots. Every later page change goes through
 * setCurrentItem, notifyDataSetChanged and updateDots, which keeps the pager, dots and button
 * label in step. A stored preference decides whether the close button shows. The fragment
 * registers itself with DialogManager when its view is created and unregisters on close or view
 * destruction.
 */
package com.norsazo.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.norsazo.ar.views.adapter.SimpleCarouselMessageViewPagerAdapter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.TabletDetector;

public class CarouselMessageFragment extends DialogFragment {
    public static final String TAG = CarouselMessageFragment.class.getName();
    /**
     * Layouts of the carousel pages. Its length sets how many dots updateDots draws, so it must be
     * assigned before the first updateDots call.
     */
    public int[] layoutIds;
    /**
     * Static, so shared by every instance. It is assigned in onViewCreated and compared with the
     * button text to decide whether a next tap closes the dialog.
     */
    public static String okLabel;

    public SimpleCarouselMessageViewPagerAdapter adapter;

    public LinearLayout dotsLayout;
    public Button nextButton;
    public ImageView arrowImage;

    public ViewPager2 viewPager;

    public TextView[] dots;

    public ImageButton closeButton;

    public static String nextLabel;
    public boolean displayCloseButton = false;
    public SharedPreferenceManager preferences;

    public static CarouselMessageFragment newInstance(boolean displayCloseButton) {
        CarouselMessageFragment fragment = new CarouselMessageFragment();
        Bundle args = new Bundle();
        args.putBoolean("display_close_button_flag", displayCloseButton);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Jumps without animation to page 0, setting the adapter first if the pager has none. It then
     * writes true to the close preference and reads it straight back, so the close button becomes
     * visible.
     */
    private void showFirstPage() {
        if (viewPager != null) {
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
            }

            viewPager.setCurrentItem(0, false);
            viewPager.getAdapter().notifyDataSetChanged();
            updateDots(0);

            //On the first page the button shows the "next" label
            nextButton.setText(nextLabel);
            arrowImage.setVisibility(View.VISIBLE);
            //close button is displayed once the window has been opened
            preferences.setBoolean("ARWallTypeClose", true);
            displayCloseButton = preferences.getBoolean("ARWallTypeClose", false);
            closeButton.setVisibility(displayCloseButton ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * Jumps to page 1 and shows the OK label, the close button and no arrow, whatever the stored
     * preference says.
     */
    private void showSecondPage() {
        if (viewPager != null) {
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
            }

            viewPager.setCurrentItem(1, false);
            viewPager.getAdapter().notifyDataSetChanged();
            updateDots(1);

            //If user jumps to last page directly, language should point to ok button
            nextButton.setText(okLabel);
            closeButton.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Dot tags hold their index from updateDots: tag 1 opens the second page and any other tag
     * opens the first. The switch is posted on the pager 100 ms later.
     */
    private void onDotClicked(View dotView) {
        if ((int) dotView.getTag() != 1) {
            viewPager.postDelayed(this::showFirstPage, 100);
        } else {
            viewPager.postDelayed(this::showSecondPage, 100);
        }
    }

    /**
     * Rebuilds every dot from scratch on each call: one bullet TextView plus a 25-pixel spacer per
     * layout id, each tagged with its index and wired to onDotClicked. Every dot gets the inactive
     * colour at position index, then dot index gets the active colour at that same position. Each
     * colour step is skipped when its array is too short, including when there is no activity and
     * both arrays stay empty. For example, updateDots(1) with two layouts colours both dots
     * inactiveColor[1], then dot 1 activeColor[1].
     */
    public final void updateDots(int index) {
        dots = new TextView[layoutIds.length];
        int[] activeColor = new int[0];
        int[] inactiveColor = new int[0];

        if (getActivity() != null) {
            activeColor = getActivity().getResources().getIntArray(R.array.array_dot_active);
            inactiveColor = getActivity().getResources().getIntArray(R.array.array_dot_inactive);
        }

        /*Add text views to show messaging banners count on dots*/
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext(), null, 0, R.style.DotText);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);

            if (inactiveColor.length > index) {
                dots[i].setTextColor(inactiveColor[index]);
            }

            dots[i].setTag(i);
            Space space = new Space(getContext());
            space.setMinimumWidth(25);

            dotsLayout.addView(dots[i]);
            dotsLayout.addView(space);

            dots[i].setOnClickListener(this::onDotClicked);
        }

        // Needs at least one dot, no more dots than adapter pages, and an active colour for this
        // index. Index must also be below the dot count, or the array access fails.
        if (dots.length > 0 && dots.length <= adapter.getItemCount() && activeColor.length > index) {
            dots[index].setTextColor(activeColor[index]);
        }
    }

    /**
     * Does nothing without a parent fragment. Otherwise it dismisses, unregisters from
     * DialogManager and calls the parent's onActivityResult with request code 3 and result code
     * 5000.
     */
    public void closeAndNotify() {
        if(getParentFragment() == null)
            return;
        dismiss();
        DialogManager.getInstance().removeFragment(this);
        getParentFragment()
                .onActivityResult(3,
                        5000,
                        new Intent());
    }

    /**
     * Returns null when the fragment has no activity. Otherwise it stores the new adapter in the
     * field, which updateDots and the next button read.
     */
    public final SimpleCarouselMessageViewPagerAdapter createAdapter() {
        if (getActivity() == null) return null;
        adapter = new SimpleCarouselMessageViewPagerAdapter(getActivity());
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.layout_carousel_messages, container, false);
    }

    @Override
    public void onDestroyView() {
        DialogManager.getInstance().removeFragment(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        // Sizes the dialog to 97% of the screen width and to 60% (tablet) or 70% (phone) of its
        // height. A 1080 by 2000 pixel phone gets a 1047 by 1400 window.
        int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.97);
        int screenHeight;

        // tablets get a lower dialog than phones
        if (TabletDetector.isTablet(getActivity())) {
            screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        } else {
            screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(screenWidth, screenHeight);
        }

        // Each resume returns to the first page after 100 ms, so a dialog brought back to the
        // foreground restarts at page one.
        viewPager.postDelayed(() -> resetToFirstPage(), 100);
    }

    /**
     * Works like showFirstPage, but it only reads the close preference and does nothing while the
     * pager has no adapter.
     */
    private void resetToFirstPage() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(0, false);
            viewPager.getAdapter().notifyDataSetChanged();
            updateDots(0);
            nextButton.setText(nextLabel);
            displayCloseButton = preferences.getBoolean("ARWallTypeClose", false);
            closeButton.setVisibility(displayCloseButton ? View.VISIBLE : View.INVISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both labels are loaded before any page change, because the next button compares its text
        // with okLabel.
        okLabel = LocalizationUtils.getLocalizedString(getContext(), "workspace_ok");
        nextLabel = LocalizationUtils.getLocalizedString(getContext(), "onboarding_next");

        preferences = new SharedPreferenceManager(getActivity(), "norsazo_preferences", Context.MODE_PRIVATE);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(v -> closeAndNotify());

        Bundle args = getArguments();
        if (args != null) {
            displayCloseButton = args.getBoolean("display_close_button_flag");
        }

        // The stored preference, not the argument, is what sets the close button's visibility
        // here.
        displayCloseButton = preferences.getBoolean("ARWallTypeClose", false);
        closeButton.setVisibility(displayCloseButton ? View.VISIBLE : View.INVISIBLE);

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(createAdapter());
        // Swiping is turned off, so the next button and the dots are the only ways to move between
        // pages.
        viewPager.setUserInputEnabled(false);

        dotsLayout = view.findViewById(R.id.layoutDots);
        nextButton = view.findViewById(R.id.next_close);
        arrowImage = view.findViewById(R.id.ar_arrow);
        nextButton.setText(nextLabel);
        // With a two-page adapter, a tap on page 0 moves to page 1, switches the label to OK,
        // hides the arrow and records the close preference. A tap on page 1 fails the size check
        // and closes the dialog when the label already reads OK.
        nextButton.setOnClickListener(view12 -> {
            int size = adapter.getItemCount();
            int curItem = viewPager.getCurrentItem();
            if ((curItem + 1) < size && viewPager.getAdapter() != null) {
                viewPager.setCurrentItem(curItem + 1, false);
                viewPager.getAdapter().notifyDataSetChanged();
                updateDots(curItem + 1);
                arrowImage.setVisibility(View.VISIBLE);
                if (curItem + 1 < 1) {
                    return;
                }
                nextButton.setText(okLabel);
                arrowImage.setVisibility(View.INVISIBLE);
                preferences.setBoolean("ARWallTypeClose", true);
                displayCloseButton = preferences.getBoolean("ARWallTypeClose", false);
                closeButton.setVisibility(displayCloseButton ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (nextButton.getText().equals(okLabel)) {
                    closeAndNotify();
                }
                // If the label did not yet read OK, the first tap on the last page only switches
                // it to OK, so a second tap is needed to close.
                nextButton.setText(okLabel);
                closeButton.setVisibility(View.VISIBLE);

            }
        });

        // Assigned before updateDots(0) below, which sizes the dot array from it.
        layoutIds = new int[]{
                R.layout.layout_ar_message_wall_visualization,
                R.layout.layout_ar_simple_message};
        // Registered here and removed again in closeAndNotify or onDestroyView.
        DialogManager.getInstance().addFragment(this);
        // adding bottom dots
        updateDots(0);

    }
}
