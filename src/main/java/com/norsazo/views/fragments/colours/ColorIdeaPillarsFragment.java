/*
 * Loads colour-wall pillars from ColorWallPillarViewModel and lays them out side by side as
 * fixed-width pillar views, each holding a three-column RecyclerView of colours, then animates
 * them in one after another. loadPillars subscribes; onPillarsLoaded caches the list and calls
 * showPillars, which waits until the container has been measured before fillPillarGrid builds the
 * views and queues them for the chained expand-in animation. Tapping a pillar plays a zoom
 * animation and then opens a ColourPaletteFragment, either inside the AR visualizer or through
 * MainActivity. The parent must be a ColourHomeFragment, whose empty state is shown while loading.
 * The instance is retained, so cached pillars are shown again without reloading.
 */
package com.norsazo.views.fragments.colours;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.adapters.ColorListAdapter2;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.ar.views.fragments.BottomSheetChildFragment;
import com.norsazo.databinding.LayoutAllColorsBinding;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.TouchBlockingLayout;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.ColorPillar;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnimationEndListener;
import com.norsazo.viewmodels.ColorWallPillarViewModel;
import com.norsazo.views.SpanningGridLayoutManager;
import com.norsazo.views.activities.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ColorIdeaPillarsFragment extends BaseFragment {

    public static final String TAG = ColorIdeaPillarsFragment.class.getName();
    public static String ideaIdKey = "idea_id_key";
    public static String ideaNameKey = "idea_name_key";

    public LayoutAllColorsBinding binding;
    public ColorWallPillarViewModel viewModel;

    /**
     * Pillar views still to be animated in, one after another, filled in fillPillarGrid.
     */
    public Queue<View> pillarViews = new LinkedList<>();

    public SharedPreferenceManager preferences;
    public int ideaId;
    public String ideaName;

    /**
     * Holds the pillar subscription and is cleared in onStop. A size of zero means nothing has
     * been subscribed since creation or since the last stop.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until the first emission; once set, onActivityCreated shows it directly instead of
     * loading again.
     */
    public List<ColorPillar> pillars;

    public String dorderiaAction = "DorderiaCustomAction";

    public static ColorIdeaPillarsFragment newInstance(int ideaId, String ideaName) {
        ColorIdeaPillarsFragment fragment = new ColorIdeaPillarsFragment();
        Bundle args = new Bundle();
        args.putInt(ideaIdKey, ideaId);
        args.putString(ideaNameKey, ideaName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called only from the end listener of the click zoom animation.
     */
    private void openIdeaAfterAnimation(int position) {
        openIdeaFragment(position);
    }

    /**
     * End listener of each expand-in animation; the chain stops once the queue is empty.
     */
    private void animateNextPillar() {
        if (pillarViews.peek() != null) {
            animateFirstPillarIn();
        }
    }

    private void onPillarClicked(int position, View who) {
        animatePillarClick(who, position);
    }

    private void onPillarsLoaded(@NonNull List<ColorPillar> pillars) {
        // An emission that arrives after the fragment has lost its context is dropped.
        if (getContext() == null) return;
        this.pillars = pillars;
        showPillars(pillars);
    }

    private void populatePillarsWhenLaidOut(ViewGroup pillarsLayout, List<ColorPillar> pillars){
        // The posted runnable can run after detachment, so the same context check applies.
        if (getContext() == null) return;
        fillPillarGrid(pillarsLayout, pillars);
    }

    /**
     * The position is the pillar's index in the list and is passed on with ideaId and ideaName.
     */
    public final void openIdeaFragment(int position) {
        Fragment ideaFragment = ColourPaletteFragment.newInstance(position, ideaId, ideaName);

        // Under the AR bottom sheet, the palette fragment inherits that target and its request
        // code and replaces the grandparent's visualizer container. Otherwise it is added through
        // MainActivity.
        if(getParentFragment().getTargetFragment() != null && getParentFragment().getTargetFragment() instanceof BottomSheetChildFragment){
            //Configure the color idea fragment for the AR
            ideaFragment.setTargetFragment(getParentFragment().getTargetFragment(), getParentFragment().getTargetFragment().getTargetRequestCode());
            getParentFragment().getParentFragment().getChildFragmentManager().beginTransaction()
                    .replace(R.id.visualizer_child_fragment_container, ideaFragment,
                            ideaFragment.getClass().getName()).commit();
        } else{
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.addFragmentWithTag(ideaFragment,
                    "tag_add_color_idea_project");
        }

    }

    public final void showPillars(List<ColorPillar> pillars) {
        if (pillars == null) return;

        binding.colorPillarsLayout.setVisibility(View.VISIBLE);

        //hide empty view state
        ((ColourHomeFragment) getParentFragment()).hideEmptyState();

        ViewGroup pillarsLayout = binding.colorPillarsLayout;
        // Old pillars are removed, so repeated calls (a new emission, or cached pillars on a
        // recreated view) never stack rows.
        pillarsLayout.removeAllViews();

        //Only process if both width and height are set. 0 usually happens when the fragment
        //is being loaded and view is returned but the app view is not full displayed yet.
        if(pillarsLayout.getMeasuredWidth() != 0 && pillarsLayout.getMeasuredHeight() != 0) {
            fillPillarGrid(pillarsLayout, pillars);
        } else{
            //If the measured width is not set yet, then just post a runnable to the handler
            //assuming that by the time the view will be laid out and the measured height is set.
            pillarsLayout.post(() -> populatePillarsWhenLaidOut(pillarsLayout, pillars));
        }
    }

    public final void animatePillarClick(View pillar, int position) {
        // Navigation waits for the end of this zoom on the clicked pillar, so the user sees the
        // animation before the page changes.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.all_colors_zoom_anim);
        anim.setAnimationListener(new AnimationEndListener(() -> openIdeaAfterAnimation(position)));
        pillar.startAnimation(anim);
    }

    /**
     * Each call loads a fresh animation and attaches it to the head of the queue. Its end listener
     * calls animateNextPillar, which calls back here. With three pillars, the views are animated
     * in order and the third end finds the queue empty and stops.
     */
    public final void animateFirstPillarIn() {
        Animation anim = AnimationUtils.loadAnimation(getParentFragment().getContext(), R.anim.expand_in);
        anim.setAnimationListener(new AnimationEndListener(this::animateNextPillar));
        if (pillarViews.peek() != null) {
            View v = pillarViews.poll();
            // setAnimation attaches the animation to the view rather than starting it immediately,
            // as startAnimation does for the click zoom.
            v.setAnimation(anim);
        }
    }

    public final void fillPillarGrid(ViewGroup pillarsLayout, List<ColorPillar> pillars) {
        // The children must exist before they are queued, and the queue is cleared so views from
        // an earlier fill are never animated.
        addPillarLayouts(pillars);
        pillarViews.clear();
        // Queued in child order, so pillars animate in the order they were added.
        for (int i = 0; i < pillarsLayout.getChildCount(); i++) {
            pillarViews.add(pillarsLayout.getChildAt(i));
        }
        animateFirstPillarIn();
    }

    public final void addPillarLayouts(@NonNull List<ColorPillar> colorPillars) {
        ViewGroup pillarLayout = binding.colorPillarsLayout;
        // Usable space inside the padding; it relies on showPillars having waited for a measured
        // layout.
        int fillWidth = pillarLayout.getMeasuredWidth() - pillarLayout.getPaddingStart() - pillarLayout.getPaddingEnd();
        int fillHeight = pillarLayout.getMeasuredHeight() - pillarLayout.getPaddingTop() - pillarLayout.getPaddingBottom();
        // eight pillars across the width, a tenth of a pillar as padding on each side
        int pillarWidth = (int) (fillWidth / 8.0);
        // Worked example: a usable width of 800 gives pillars 100 wide with 10 of padding on each
        // side, leaving 80 for the grid.
        int pillarMargin = (int) (pillarWidth * 0.1);

        for (int i = 0; i < colorPillars.size(); i++) {
            ColorPillar pillar = colorPillars.get(i);

            TouchBlockingLayout pillarView = new TouchBlockingLayout(getParentFragment().getContext());
            pillarView.setPadding(pillarMargin, 0, pillarMargin, 0);
            // Width is fixed per pillar while height follows the container.
            pillarView.setLayoutParams(new ViewGroup.LayoutParams(pillarWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            RecyclerView recyclerView = new RecyclerView(getParentFragment().getContext());
            SpanningGridLayoutManager gridLayoutManager = new SpanningGridLayoutManager(getParentFragment().getContext(), 3, RecyclerView.VERTICAL, false);
            // The grid is given the full pillar width and the container's inner height.
            gridLayoutManager.setSpanDimensions(pillarWidth, fillHeight);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(new ColorListAdapter2(pillar.getColorList()));

            // Copied into a local so each click listener keeps its own index.
            int position = i;
            pillarView.setOnClickListener((v) -> onPillarClicked(position, v));
            pillarView.addView(recyclerView);
            pillarLayout.addView(pillarView);
        }
    }

    public final void loadPillars() {
        ((ColourHomeFragment)getParentFragment()).showEmptyState();

        // Every emission replaces the cached list and rebuilds the row.
        Disposable subscription = viewModel.getColorWallPillars()
                .doOnNext(pillars -> onPillarsLoaded(pillars))
                .subscribe();
        disposables.add(subscription);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsTracker2.getInstance().trackScreen("Color Family", ColorIdeaPillarsFragment.class);
        viewModel = ViewModelProviders.of(this).get(ColorWallPillarViewModel.class);

        // A retained instance that already holds pillars redraws them on the new view without
        // subscribing again.
        if (pillars == null) {
            loadPillars();
        } else {
            showPillars(pillars);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new SharedPreferenceManager(getActivity(),
                "norsazo_preferences", Context.MODE_PRIVATE);
        // Retention keeps pillars and the other fields across activity recreation, which the check
        // in onActivityCreated relies on.
        setRetainInstance(true);
        if (getArguments() != null) {
            ideaId = getArguments().getInt(ideaIdKey);
            ideaName = getArguments().getString(ideaNameKey);
        }
        //Dorderia Analytics
        DorderiaActionReporter.reportAction("Screen View", "View", "colours");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is replaced whenever the view is recreated, and showPillars always reads the
        // current one.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_all_colors, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A load cleared at stop is started again here while pillars is still null.
        if (viewModel != null && pillars == null && disposables.size() == 0) {
            loadPillars();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A load still pending at stop never reaches onPillarsLoaded, and the next
        // onStart or onActivityCreated loads again because pillars is still null.
        if (disposables != null) {
            disposables.clear();
        }
    }

}
