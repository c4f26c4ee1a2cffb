/*
 * Shows colour pillars in a horizontal, snapping RecyclerView and handles taps on colours.
 * onViewCreated installs the layout manager and snap helper, then onActivityCreated starts
 * loadColors, whose emissions rebuild the adapter and scroll to selectedPosition. A tap is either
 * sent back as a regrouped list to a BottomSheetChildFragment target, or it opens a
 * ColorDetailFragment after saving the first visible position. Subscriptions share one
 * CompositeDisposable that onStop clears.
 */
package com.norsazo.views.fragments.colours;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.ColorListAdapter;
import com.norsazo.adapters.InnerColourPillarAdapter;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.ar.views.fragments.BottomSheetChildFragment;
import com.norsazo.ar.views.recyclerutil.CustomLinearSnapHelper;
import com.norsazo.databinding.FragmentColorPillarBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.model.ColorPillar;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.viewmodels.ColorWallPillarViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.Refreshable;
import com.norsazo.views.activities.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ColourPaletteFragment extends Fragment implements Refreshable, InnerColourPillarAdapter.ColourPillarClickListener {

    public CompositeDisposable disposables = new CompositeDisposable();
    public VideoViewModel homeViewModel;
    public ColorWallPillarViewModel colorListViewModel;

    public FragmentColorPillarBinding binding;
    public ColorListAdapter colorAdapter;
    public SharedPreferenceManager preferences;
    public String ideaName;
    public int ideaId;
    /**
     * Set from the "position" argument and overwritten with the first visible item before a detail
     * page opens, so a rebuilt view returns to where the user was.
     */
    public int selectedPosition;

    public CustomLinearSnapHelper snapHelper;
    public LinearLayoutManager layoutManager;

    /**
     * Packs the values under "position", "idea_id" and "idea_name", which onCreate reads back.
     */
    public static ColourPaletteFragment newInstance(int selectedPosition, int ideaId, String ideaName) {

        Bundle args = new Bundle();
        args.putInt("position", selectedPosition);
        args.putInt("idea_id", ideaId);
        args.putString("idea_name", ideaName);
        ColourPaletteFragment fragment = new ColourPaletteFragment();
        fragment.setArguments(args);
        return fragment;

    }

    private void scrollToSelected() {

        scrollToPosition(selectedPosition);

    }

    /**
     * The third adapter argument is true only when the target fragment is a
     * BottomSheetChildFragment. The list first jumps to selectedPosition, and 100 ms later
     * scrollToSelected snaps it once the item's view exists.
     */
    private void setupAdapter(List<ColorPillar> pillars) {

        colorAdapter = new ColorListAdapter(pillars,
                this::onColourClicked,
                getTargetFragment() != null
                        && getTargetFragment() instanceof BottomSheetChildFragment);
        binding.recyclerView.setAdapter(colorAdapter);

        binding.recyclerView.scrollToPosition(selectedPosition);

        binding.recyclerView.postDelayed(this::scrollToSelected, 100);

    }

    @Override
    public void refresh() {

        disposables.add(CollectionUtils
                .playHowToVideos(homeViewModel, getChildFragmentManager(),
                        "colorfinder", getActivity(),
                        preferences, true)
        );

    }

    @Override
    public void onColourClicked(Color color, int position, List<Color> colorList) {

        DorderiaActionReporter.reportAction(
                "Color Clicked",
                "Click",
                color.getPrimaryLabel()
        );

        // With a bottom sheet target the result is delivered straight to that fragment instead of
        // opening a detail page.
        if (getTargetFragment() != null
                && getTargetFragment() instanceof BottomSheetChildFragment) {

            Intent data = new Intent();

            if (colorList != null) {

                // regroup the colours by column (index % 3) and map the tapped index into the regrouped list
                ArrayList<Color> singleColour = new ArrayList<>();
                ArrayList<Color> doubleColour = new ArrayList<>();
                ArrayList<Color> tripleColor = new ArrayList<>();

                int selectedPosition = 0;

                for (int i = 0; i < colorList.size(); i++) {

                    Color currentColor = colorList.get(i);
                    int colorGroup = i % 3;

                    // The check runs before the colour is added, so the group's current size is
                    // its index within the group. Example: position 4 gives group 4 % 3 = 1;
                    // doubleColour then holds only index 1, so selectedPosition = 1 + 16 = 17. A
                    // position outside the list leaves it at 0.
                    if (i == position) {
                        switch (colorGroup) {

                            case 0:
                                selectedPosition = singleColour.size();
                                break;
                            case 1:
                                selectedPosition = doubleColour.size() + 16;
                                break;
                            default:
                                selectedPosition = tripleColor.size() + 32;
                                break;
                        }

                    }

                    switch (colorGroup) {
                        case 0:
                            singleColour.add(currentColor);
                            break;

                        case 1:
                            doubleColour.add(currentColor);
                            break;

                        case 2:
                            tripleColor.add(currentColor);
                            break;
                    }

                }

                // Result order is all group-0 colours, then group 1, then group 2.
                singleColour.addAll(doubleColour);
                singleColour.addAll(tripleColor);

                data.putParcelableArrayListExtra("colorList", singleColour);
                data.putExtra("selectedPosition", selectedPosition);

            }

            // Passed with request code 2 and result code 5000; with a null colorList the intent
            // has no extras.
            getTargetFragment().onActivityResult(2, 5000, data);

        }  else {

            MainActivity activity = (MainActivity) getActivity();
            // Requires a LinearLayoutManager, which onViewCreated installs.
            selectedPosition = ((LinearLayoutManager)binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            activity.replaceFragmentWithTag(new ColorDetailFragment(color.getUid(), ideaId, ideaName), "tag_color_detail_page_fragment");

        }

    }

    /**
     * Each emission replaces the adapter, so a later pillar list resets the scroll to
     * selectedPosition.
     */
    public final void loadColors() {

        Disposable disp = colorListViewModel
                .getColorWallPillars()
                .doOnNext(pillars -> setupAdapter(pillars))
                .subscribe();

        disposables.add(disp);

    }

    /**
     * Does nothing until the item's view is laid out. Otherwise it scrolls by the snap helper's
     * remaining distance on each axis, and only when that distance exists and is non-zero.
     */
    public final void scrollToPosition(int position) {

        View child = binding.recyclerView.getLayoutManager().findViewByPosition(position);

        if (child == null) {
            return;
        }
        int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, child);

        if (snapDistance != null && snapDistance[0] != 0
                || snapDistance != null && snapDistance[1] != 0) {

            binding.recyclerView.scrollBy(snapDistance[0], snapDistance[1]);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onViewCreated, so the layout manager and snap helper exist
        // before setupAdapter can scroll.
        colorListViewModel = ViewModelProviders.of(this).get(ColorWallPillarViewModel.class);

        loadColors();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        preferences = new SharedPreferenceManager(getActivity(), "norsazo_preferences", 0);
        if (getArguments() != null) {

            selectedPosition = getArguments().getInt("position");
            ideaId = getArguments().getInt("idea_id");
            ideaName = getArguments().getString("idea_name");

        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_color_pillar,
                container,
                false);

        AnalyticsTracker2.getInstance().trackScreen(
                "Colour palettes",
                ColourHomeFragment.class
        );

        return binding.getRoot();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        ((MainActivity)getActivity()).hideFirstMenuItem();

    }

    @Override
    public void onStop() {

        super.onStop();

        if (disposables != null) {

            disposables.clear();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        homeViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);

        // Nested scrolling is turned off so the horizontal list does not pass scrolls to an
        // enclosing scrolling parent.
        binding.recyclerView.setNestedScrollingEnabled(false);

        snapHelper = new CustomLinearSnapHelper();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Attached after the layout manager is set, because the snap helper measures through it.
        snapHelper.attachToRecyclerView(binding.recyclerView);

    }
}
