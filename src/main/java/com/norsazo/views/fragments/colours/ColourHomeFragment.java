/*
 * Hosts the colour section as a tab strip over a ViewPager whose pages come from
 * ColourPageFactory, chosen in setupPager by the "FLOW_INITIATOR" argument. onCreate copies the
 * launch arguments into fields, and onViewCreated builds the pager, links the tabs and reports tab
 * views. restoreLaunchPage, onActivityResult, onDestroyView and onResume share savedPagerPosition
 * and the LAUNCH_PAGE_KEY argument to decide which page shows when the view comes back. A how-to
 * video check runs through showColorFinderForPage, refresh and maybeShowHowToVideo, keyed on the
 * "howToVideoPlayedColor" preference, and the video subscriptions go into one CompositeDisposable
 * that onStop clears.
 */
package com.norsazo.views.fragments.colours;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.norsazo.adapters.ColourPagerAdapter2;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.LayoutColorHomeBinding;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.framework.base.BackNavigable;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.Refreshable;
import com.norsazo.views.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ColourHomeFragment extends BaseFragment implements BackNavigable, Refreshable {

    public static final String TAG = ColourHomeFragment.class.getName();
    public static String LAUNCH_PAGE_KEY = "launch_page";
    public static String IDEA_ID_KEY = "idea_id_key";
    public static String IDEA_NAME_KEY = "idea_name_key";
    public String collectionId;
    public String collectionTypeId;
    /**
     * Set by scheduleScrolls and never reset, so the tab strip hint scroll runs once per fragment
     * instance, even when the view is rebuilt.
     */
    public boolean scrollScheduled;
    public String ARGS_FROM_PRODUCT_DETAILS = "args_from_product_details";
    public final String SELECTED_PALETTE_POSITION_KEY = "selected_pallete_position";
    public final String PRODUCT_ID_KEY = "product_id";
    public ColourPagerAdapter2 pagerAdapter;
    public SwitchUtils loginSession;
    public LayoutColorHomeBinding binding;
    public SharedPreferenceManager preferences;
    public int ideaId;
    public String ideaName;
    public List<ProductsToColorFamily> productColours;
    public int selectedHueBarIndex;
    public int selectedPaletteIndex;
    public String productId;
    public String selectedColorUid;
    public VideoViewModel homeViewModel;
    public boolean pageRestored = false;
    /**
     * Index of the last selected tab; maybeShowHowToVideo fetches videos only while it is 0.
     */
    public int tabPosition = 0;
    public CompositeDisposable disposables = new CompositeDisposable();
    public String DORDERIA_CUSTOM_ACTION = "DorderiaCustomAction";
    /**
     * Pager position captured when the view is destroyed; restoreLaunchPage uses it only when it
     * is above 0, and onResume resets it to 0.
     */
    public int savedPagerPosition;

    public static ColourHomeFragment newInstance() {

        return new ColourHomeFragment();

    }

    private void scrollRight() {

        binding.tabLayout.smoothScrollTo(binding.tabLayout.getWidth(), 0);

    }

    private void scrollLeft() {
        binding.tabLayout.smoothScrollTo(0, 0);
    }

    /**
     * Maps the LAUNCH_PAGE_KEY title to a pager index through the adapter, so the title must match
     * one of the localized tab titles the adapter was built with.
     */
    private void restorePageFromBundle(Bundle args) {

        String id = args.getString(LAUNCH_PAGE_KEY, "");

        int position = pagerAdapter.getPositionForTitle(id);

        binding.viewPager.setCurrentItem(position);

    }

    private void restoreLaunchPage(ViewPager viewPager) {
        // Requires arguments: getArguments() is dereferenced without a null check.
        if (getArguments().containsKey(LAUNCH_PAGE_KEY)) {

            if (!pageRestored) {

                String id = getArguments().getString(LAUNCH_PAGE_KEY, "");

                int position = pagerAdapter.getPositionForTitle(id);

                // a page saved in onDestroyView wins over the requested launch page
                if (savedPagerPosition > 0) {
                    position = savedPagerPosition;
                }

                viewPager.setCurrentItem(position);

                // showColorFinderForPage acts only on an empty id, so the video check runs here
                // only when the pager landed on the first page and the launch page value was
                // empty.
                if (viewPager.getCurrentItem() == 0) {

                    showColorFinderForPage(id);

                }

            }

        }

    }

    /**
     * Called for each emission of the colour finder video stream; a non-empty list updates the
     * activity's first menu item, and nothing happens after the fragment has lost its activity.
     */
    private void onColorsLoaded(List<?> videos) {

        if (!CollectionUtils.isEmpty(videos)) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).updateFirstMenuItem();
            }
        }
    }

    // selects the page named in the bundle once the pager has been laid out
    public void restorePage(final Bundle args) {

        if (binding != null && binding.viewPager != null) {

            // Posting defers the selection until the pager has processed pending layout, so it
            // runs after the adapter is in place.
            binding.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    restorePageFromBundle(args);
                }
            });

        }

    }

    /**
     * Picks the pages by "FLOW_INITIATOR": "visualizer" gives the two default tabs, "home" gives
     * the four palette tabs plus a deferred launch page restore, and any other value, including a
     * missing one (equalsIgnoreCase(null) is false), gives the two product tabs. Requires
     * arguments.
     */
    public final void setupPager(ViewPager viewPager) {

        if ("visualizer".equalsIgnoreCase(getArguments().getString("FLOW_INITIATOR"))) {

            AppLogger.logInfo(TAG, "Viz");

            if (ideaId > 0) {

                pagerAdapter = new ColourPagerAdapter2(getChildFragmentManager(), ColourPageFactory.createDefaultFragments(getContext()));

            } else {

                pagerAdapter = new ColourPagerAdapter2(getChildFragmentManager(), ColourPageFactory.createDefaultFragments(getContext()));

            }

            viewPager.setAdapter(pagerAdapter);

            pagerAdapter.notifyDataSetChanged();

            // Keeps the tab indicator following swipes; the reverse link from tabs to pager is set
            // up in onViewCreated.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));

        } else if ("home".equalsIgnoreCase(getArguments().getString("FLOW_INITIATOR"))) {

            if (ideaId > 0) {

                pagerAdapter = new ColourPagerAdapter2(getChildFragmentManager(),
                        ColourPageFactory.createPaletteFragments(getContext(), selectedHueBarIndex, ideaId, ideaName, collectionId, collectionTypeId));

                // An empty id starts the how-to video check straight away for an idea launch.
                showColorFinderForPage("");

            } else {

                pagerAdapter = new ColourPagerAdapter2(getChildFragmentManager()
                        , ColourPageFactory.createPaletteFragments(getContext(), selectedHueBarIndex, 0, null, collectionId, collectionTypeId));

            }

            viewPager.setAdapter(pagerAdapter);

            pagerAdapter.notifyDataSetChanged();

            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));

            // The launch page can only be selected once the adapter is attached, hence the post
            // after setAdapter.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    restoreLaunchPage(viewPager);
                }
            });

        } else {

            // Assignment inside the call keeps pagerAdapter set for getPositionForTitle and
            // onActivityResult.
            viewPager.setAdapter(pagerAdapter = new ColourPagerAdapter2(getChildFragmentManager(),
                    ColourPageFactory.createProductFragments(getContext(), productColours, selectedHueBarIndex, selectedPaletteIndex, productId, selectedColorUid, collectionId, collectionTypeId)));

            pagerAdapter.notifyDataSetChanged();

            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));

            showColorFinderForPage("");

        }

        // Three pages on each side stay alive, so with at most four tabs no page fragment is torn
        // down on swipes.
        viewPager.setOffscreenPageLimit(3);

    }

    /**
     * Returns early without an activity or network. On the first tab, with the preference true and
     * a view model, it subscribes to "colorfinder" videos so that onColorsLoaded can update the
     * menu, logging failures. In every other case it hides the first menu item.
     */
    public void maybeShowHowToVideo() {
        if (getActivity() == null) {
            return;
        }

        if (!new SwitchUtils(getActivity()).isConnected()) {
            return;
        }

        if (tabPosition == 0 && preferences.getBoolean("howToVideoPlayedColor", false) && homeViewModel != null) {

            Disposable disp = homeViewModel
                    .getVideosByType("colorfinder")
                    .doOnNext(videos -> onColorsLoaded(videos))
                    .subscribe(videos -> { }, error -> AppLogger.logInfo(TAG, "Colour finder videos could not be loaded"));

            // Held so onStop can drop the subscription.
            disposables.add(disp);

            return;

        }

        ((MainActivity) getActivity()).hideFirstMenuItem();

    }

    /**
     * Swaps the pager for the empty state view; hideEmptyState reverses it.
     */
    public void showEmptyState() {
        binding.viewPager.setVisibility(View.GONE);
        binding.emptyStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {

        // getChildFragmentManager throws IllegalStateException on a fragment that is not attached,
        // so refresh is skipped until the fragment is added.
        if (isAdded()) {

            disposables.add(CollectionUtils
                    .playHowToVideos(homeViewModel, getChildFragmentManager(),
                            "colorfinder", getActivity(), preferences, true)
            );

        }


    }

    @Override
    public boolean onBackPressed() {

        // The Lorrovia events fire only for logged-in users; then the page is popped.
        if (getActivity() != null && loginSession
                .isLoggedIn()) {
            ArrayList<String> events = new ArrayList<>();
            events.add("saveProduct");
            events.add("addToCart");

            ( (MainActivity) getActivity() ).getLorroviaUtils().triggerEvents(events);

        }

        return super.onBackPressed();

    }

    // scrolls the tab strip to its end and back once
    public final void scheduleScrolls() {

        // Two delayed posts on the main looper: at 500 ms the strip scrolls to x equal to its
        // width, at 1000 ms back to 0.
        if (!scrollScheduled) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    scrollRight();

                }

            }, 500);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    scrollLeft();

                }

            }, 1000);

            scrollScheduled = true;

        }

    }

    /**
     * Only an empty id triggers anything: when "howToVideoPlayedColor" is false (or unset) it
     * plays the how-to videos via refresh, otherwise it runs maybeShowHowToVideo.
     */
    public final void showColorFinderForPage(String id) {

        if (id.equals("")) {
            if (!preferences
                    .getBoolean("howToVideoPlayedColor", false)) {
                refresh();
            } else {
                maybeShowHowToVideo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 goes only to a selected page that is a ColourOfTheYearFragment, and that
        // page's title is first written into the arguments under LAUNCH_PAGE_KEY so
        // restoreLaunchPage can select it again.
        if (requestCode == 101) {

            if (pagerAdapter != null) {

                // The tab index doubles as the adapter index, which holds because
                // setupWithViewPager builds the tabs from this adapter in order.
                Fragment fragment = pagerAdapter
                        .getFragment(binding.tabLayout.getSelectedTabPosition());
                if (fragment instanceof ColourOfTheYearFragment) {

                    getArguments().putString(LAUNCH_PAGE_KEY, "" + pagerAdapter
                            .getPageTitle(binding.tabLayout.getSelectedTabPosition()));
                    fragment.onActivityResult(requestCode, resultCode, data);

                }

            }

        } else if (requestCode == YoutubeVideoDialogFragment.requestCode && resultCode == YoutubeVideoDialogFragment.resultCode) {

            maybeShowHowToVideo();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before arguments are read; onBackPressed relies on it being non-null.
        loginSession = new SwitchUtils(getActivity());

        if (getArguments() != null) {

            // Missing int keys read as 0, and ideaId 0 is treated by setupPager as no idea.
            ideaId = getArguments().getInt("idea_id");
            ideaName = getArguments().getString("idea_name");

            productColours = getArguments().getParcelableArrayList("product_colors");

            selectedHueBarIndex = getArguments().getInt("selected_hue_bar_index");
            selectedPaletteIndex = getArguments().getInt("selected_pallete_position");

            productId = getArguments().getString("product_id");
            selectedColorUid = getArguments().getString("color_uid_key");

            // Bundle.getString with a default falls back to the onboarding collection only when
            // the key is absent or null; an empty string is kept.
            collectionId = getArguments().getString("collectionId", new ConfigurationPreferences(getContext()).getOnboardingCollectionId());
            collectionTypeId = getArguments().getString("collection_type_id", new ConfigurationPreferences(getContext()).getOnboardingCollectionTypeId());
        }

        preferences = new SharedPreferenceManager(getActivity(), "norsazo_preferences", 0);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.layout_color_home, container, false);

        AnalyticsTracker2.getInstance().trackScreen(
                "Colour section",
                ColourHomeFragment.class
        );

        return binding.getRoot();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        ( (MainActivity) getActivity() ).hideFirstMenuItem();

        if (binding != null) {
            // The fragment instance outlives its view on the back stack, so this field carries the
            // page over to the next onCreateView and setupPager.
            savedPagerPosition = binding.viewPager.getCurrentItem();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // isHandled is cleared before the post so the reset to the first page happens once per
        // request.
        if ( (MainActivity) getActivity() != null && ( (MainActivity) getActivity() ).isHandled) {

            ( (MainActivity) getActivity() ).isHandled = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (binding != null && binding.viewPager != null) {

                        // Jumps without animation, and savedPagerPosition then reads 0 so
                        // restoreLaunchPage falls back to the launch page title.
                        binding.viewPager.setCurrentItem(0, false);

                        savedPagerPosition = binding.viewPager.getCurrentItem();

                    }

                }
            }, 100);

        }

    }

    @Override
    public void onStop() {

        super.onStop();

        if (disposables != null) {

            // CompositeDisposable.clear disposes the held subscriptions but keeps the container
            // usable, so subscriptions added after a restart are still tracked.
            disposables.clear();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Must come before setupPager, which can reach maybeShowHowToVideo and refresh, both of
        // which use homeViewModel.
        homeViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);

        setupPager(binding.viewPager);

        scheduleScrolls();

        // link the tabs to the pager
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        AnalyticsTracker2.getInstance().trackScreen(
                "Color Container",
                ColourHomeFragment.class
        );

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Keeps the pager in step with direct tab taps, and tabPosition is updated before
                // maybeShowHowToVideo reads it.
                binding.viewPager.setCurrentItem(tab.getPosition());
                tabPosition = tab.getPosition();
                maybeShowHowToVideo();

                if (tab.getText() == null) {
                    return;
                }

                // Tab text is matched against three localized titles, ignoring case; any other
                // tab, such as the my colours tab, returns without a report.
                String action = "";
                if (LocalizationUtils.getLocalizedString(getContext(), "key_colour_trends")
                        .equalsIgnoreCase(tab.getText().toString())) {
                    action = "coloroftheyear";
                } else if (LocalizationUtils.getLocalizedString(getContext(), "akzo_letscolour_colourpalette_allcolours")
                        .equalsIgnoreCase(tab.getText().toString())) {
                    action = "colours";
                } else if (LocalizationUtils.getLocalizedString(getContext(), "scanner_colour_picker_title")
                        .equalsIgnoreCase(tab.getText().toString())) {
                    action = "colorpicker";
                } else {
                    return;
                }

                DorderiaActionReporter.reportAction(
                        "Screen View",
                        "View",
                        action
                );
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

    }

    public void hideEmptyState() {
        binding.emptyStateView.setVisibility(View.GONE);
        binding.viewPager.setVisibility(View.VISIBLE);
    }


}
