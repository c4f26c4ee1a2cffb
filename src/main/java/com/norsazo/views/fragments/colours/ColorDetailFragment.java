/*
 * Shows one colour's detail page. The page has a swatch tinted with the colour, its labels, a
 * favourite button and a tab pager with a products tab, plus a colour combinations tab when the
 * colour has any scheme combinations. The colour either comes through a constructor or is looked
 * up as LiveData by uid and collection id, and bindColorDetails runs once a non-null colour
 * arrives. Saving to an idea is a chain of Rx steps: choose or reuse an idea, check whether the
 * colour is already in it, add it, mark it favourite, then show a toast and fill the heart icon.
 * Every Rx subscription is kept in disposables, which onStop clears.
 */
package com.norsazo.views.fragments.colours;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.adapters.ColourPagerAdapter;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.AlertDialogDeleteIdeasBinding;
import com.norsazo.databinding.FragmentColorDetailPageBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.framework.base.BackNavigable;
import com.norsazo.framework.base.BackPressHandler;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.framework.base.DetailPageListener;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorDetailFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, IdeaBottomSheetDialog.BottomSheetListener, DetailPageListener, BackPressHandler, BackNavigable {

    /**
     * Stays -1 unless a constructor supplies an idea; onAddToIdeaClicked treats any value of 0 or
     * below as "no idea chosen" and asks the user to pick one.
     */
    public int ideaId = -1;
    public String colorUid;
    public String ideaName;
    /**
     * Holds every Rx subscription this page starts so that onStop can cancel them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public FragmentColorDetailPageBinding binding;
    public String collectionId;
    public Color color;
    public MyIdeaViewModel colorDetailViewModel;
    public MyIdeaViewModel3 ideasViewModel;
    public IdeaBottomSheetDialog ideaBottomSheet;
    /**
     * Read only by showColorDetailViews, where it decides whether the back button is shown.
     */
    public boolean showSaveOption;

    /**
     * Created in onActivityCreated; when it reports disabled, the "saveColor" campaign is neither
     * shown nor removed.
     */
    public SwitchUtils loginChecker;

    public ColorDetailFragment() {
    }


    /**
     * With this constructor collectionId stays null and is passed as null to the colour lookup in
     * observeColor.
     */
    public ColorDetailFragment(String colorUid) {
        this.colorUid = colorUid;
        this.showSaveOption = showSaveOption;
    }

    /**
     * A positive ideaId here makes the favourite button save straight into this idea instead of
     * opening the idea selector.
     */
    public ColorDetailFragment(String colorUid, int ideaId, String ideaName) {
        this.colorUid = colorUid;
        this.ideaId = ideaId;
        this.ideaName = ideaName;

    }

    public ColorDetailFragment(String colorUid, String collectionId, boolean showSaveOption) {
        this.colorUid = colorUid;
        this.collectionId = collectionId;
        this.showSaveOption = showSaveOption;
    }

    public ColorDetailFragment(String colorUid, String collectionId) {
        this.colorUid = colorUid;
        this.collectionId = collectionId;
        this.showSaveOption = false;
    }


    public ColorDetailFragment(String colorUid, String collectionId, int ideaId, String ideaName) {
        this.colorUid = colorUid;
        this.collectionId = collectionId;
        this.ideaId = ideaId;
        this.ideaName = ideaName;

    }


    /**
     * Passing a Color skips the lookup in onActivityCreated. Its uid and collection id are copied
     * into the fields that trackColorPick, openColorCombinations and openColorList read. The
     * colour must not be null, because getUid is called on it at once.
     */
    public ColorDetailFragment(Color color) {
        this.color = color;
        this.colorUid = color.getUid();
        this.collectionId = color.getCollectionId();
        this.showSaveOption = false;
    }

    public ColorDetailFragment(Color color, boolean showSaveOption) {
        this.color = color;
        this.colorUid = color.getUid();
        this.collectionId = color.getCollectionId();
        this.showSaveOption = showSaveOption;
    }

    public ColorDetailFragment(Color color, int ideaId, String ideaName) {
        this.color = color;
        this.colorUid = color.getUid();
        this.collectionId = color.getCollectionId();
        this.ideaId = ideaId;
        this.ideaName = ideaName;
        this.showSaveOption = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both screen names are logged each time the view is created.
        AnalyticsTracker2.getInstance().trackScreen("Colour details", ColorDetailFragment.class);
        AnalyticsTracker2.getInstance().trackScreen("Colour full screen", ColorDetailFragment.class);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_color_detail_page, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both ViewModels are scoped to this fragment, so they survive configuration changes of
        // this page only.
        colorDetailViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel.class);
        ideasViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        // A colour given at construction is bound at once; otherwise binding waits for
        // onColorLoaded.
        if (color != null) {
            bindColorDetails();
        } else {
            observeColor();
        }
        // Created after binding; only the later asynchronous save success and the back or collapse
        // handlers read it.
        loginChecker = new SwitchUtils(getContext());
    }


    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Hides the swatch, tabs and pager and shows the collapsed bar. It first removes the save
     * campaign. detailsContainer is left visible.
     */
    private void onBackToColorDetail(View view) {
        removeSaveCampaign();
        binding.collapsedContainer.setVisibility(View.VISIBLE);
        binding.colorSwatch.setVisibility(View.GONE);
        binding.tabLayout.setVisibility(View.GONE);
        binding.detailsSeparator.setVisibility(View.GONE);
        binding.viewPager.setVisibility(View.GONE);
        binding.collapseButton.setVisibility(View.GONE);
        // POP_BACK_STACK_INCLUSIVE removes the tagged entry and every entry above it from the
        // parent fragment's child stack. This needs a parent fragment.
        getParentFragment().getChildFragmentManager().popBackStack("tag_color_detail_page_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    private void onAddToIdeaClicked(View view) {
        // With no idea from a constructor, each idea list emitted by getIdeas opens a new selector
        // sheet. Otherwise the stored id and name go straight into the check-then-add chain.
        if (this.ideaId <= 0) {
            Disposable disposable = ideasViewModel.getIdeas().doOnNext(list -> showIdeaSelector(list))
                    .subscribe();
            disposables.add(disposable);
        } else {
            MyIdeaName ideaName = new MyIdeaName();
            ideaName.setIdeaId(ideaId);
            ideaName.setIdeaName(this.ideaName);
            saveIdeaColor(ideaName, color.getUid(), color.getCollectionId());
        }
    }

    private void openColorList(Pair<Integer, List<Color>> colorListPair) {
        Bundle bundle = new Bundle();
        Fragment colorListFragment = new CameraPermissionFragment();
        bundle.putInt("selectedPosition", colorListPair.first);
        // A copy is made because putParcelableArrayList takes an ArrayList, not any List.
        bundle.putParcelableArrayList("colorList", new ArrayList<Color>(colorListPair.second));
        bundle.putString("collectionId", collectionId);
        // The keys are ColorIdeaPillarsFragment's, so the next screen reads the idea under the
        // same names.
        bundle.putInt(ColorIdeaPillarsFragment.ideaIdKey, ideaId);
        bundle.putString(ColorIdeaPillarsFragment.ideaNameKey, ideaName);
        colorListFragment.setArguments(bundle);

        ((MainActivity) getActivity()).showFragment(colorListFragment);
    }

    public final void observeColor() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed; each
        // new emission binds the page again.
        colorDetailViewModel.getColorDetails(colorUid, collectionId)
                .observe(getViewLifecycleOwner(), color -> {
                    onColorLoaded(color);
                });

    }

    private void onColorLoaded(Color color) {
        // A null colour is ignored and the page keeps its previous state.
        if (color != null) {
            this.color = color;
            bindColorDetails();
        }
    }


    private void openFullScreenColor(String rgb, View view) {
        Bundle bundle = new Bundle();
        // The raw rgb string is passed on, not the normalized hex used for the swatch.
        bundle.putString("background_color", rgb);
        ColourFillerFragment fullScreenColorFragment = new ColourFillerFragment();
        fullScreenColorFragment.setArguments(bundle);
        ((MainActivity) getActivity()).forwardFragmentEvent(fullScreenColorFragment);
    }

    public final void bindColorDetails() {
        clearDetails();
        showColorDetailViews();
        AnalyticsEvents.trackColourSelection("Color", color.getUid(), color.getPrimaryLabel(), "");
        String rgb = color.getRgb();
        // The cast needs the swatch's background in the layout to be a GradientDrawable; any other
        // drawable throws ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) binding.colorSwatch.getBackground();

        String normalizedHex = ColorUtils.normalizeHex(rgb);
        // parseColor throws IllegalArgumentException if the normalized string is not a colour it
        // accepts.
        gradientDrawable.setColor(android.graphics.Color.parseColor(normalizedHex));
        binding.colorSwatch.setOnClickListener(v -> {
            openFullScreenColor(rgb, v);
        });

        // Dark text and a dark heart go on light colours, and white ones on dark colours, so the
        // labels stay readable over the swatch.
        if (ColorUtils.isLightHexColor(color.getRgb())) {
            binding.primaryLabel.setTextColor(android.graphics.Color.BLACK);
            binding.secondaryLabel.setTextColor(android.graphics.Color.BLACK);
            binding.tertiaryLabel.setTextColor(android.graphics.Color.BLACK);
            binding.favouriteButton.setImageResource(R.drawable.heart_image_radio_button_bg_black);
        } else {
            binding.primaryLabel.setTextColor(android.graphics.Color.WHITE);
            binding.secondaryLabel.setTextColor(android.graphics.Color.WHITE);
            binding.tertiaryLabel.setTextColor(android.graphics.Color.WHITE);
            binding.favouriteButton.setImageResource(R.drawable.heart_image_radio_button_bg_white);
        }

        // The filled heart replaces the outline just set only when the colour is already a
        // favourite.
        if (color.isFavourite())
            updateFavouriteIcon();


        binding.primaryLabel.setText(color.getPrimaryLabel());
        binding.secondaryLabel.setText(color.getSecondaryLabel());

        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.collapseButton.setOnClickListener(this::onBackToColorDetail);
        binding.favouriteButton.setOnClickListener(this::onAddToIdeaClicked);
        binding.visualizeButton.setOnClickListener(this::openColorCombinations);


        // The guard keeps a second bind, such as a new LiveData emission, from adding the tabs
        // twice.
        if (binding.tabLayout.getTabCount() == 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(LocalizationUtils.getLocalizedString(getContext(), "mainmenu_Products")));
            // && binds tighter than ||, so each null check pairs with its own size check. For
            // example, tonal null, neutral empty and designer with 3 entries gives true and a
            // second tab.
            if (color.getSchemesTonalCombinations() != null && color.getSchemesTonalCombinations().size() > 0 || color.getSchemesNeutralCombinations() != null && color.getSchemesNeutralCombinations().size() > 0 || color.getSchemesDesignerCombinations() != null && color.getSchemesDesignerCombinations().size() > 0)
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(LocalizationUtils.getLocalizedString(getContext(), "key_colour_combinations")));

        }
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter is given the tab count, 1 or 2, so pages and tabs match.
        ColourPagerAdapter pagerAdapter = new ColourPagerAdapter(getChildFragmentManager(), binding.tabLayout.getTabCount(), color, ideaId, ideaName);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.tabLayout.addOnTabSelectedListener(this);
        // This keeps the tabs in step with swipes; onTabSelected handles the other direction.
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        // The limit is set by the same test as the second tab: 2 when the combinations tab exists,
        // otherwise 1.
        if (color.getSchemesTonalCombinations() != null && color.getSchemesTonalCombinations().size() > 0 || color.getSchemesNeutralCombinations() != null && color.getSchemesNeutralCombinations().size() > 0 || color.getSchemesDesignerCombinations() != null && color.getSchemesDesignerCombinations().size() > 0)
            binding.viewPager.setOffscreenPageLimit(2);
        else
            binding.viewPager.setOffscreenPageLimit(1);
    }

    public final void clearDetails() {
    }

    public final void showColorDetailViews() {
        if (showSaveOption)
            binding.backButton.setVisibility(View.VISIBLE);
        else
            binding.backButton.setVisibility(View.GONE);
        // Undoes what onBackToColorDetail hides: the collapsed bar goes away and the swatch, tabs
        // and separator return.
        binding.collapsedContainer.setVisibility(View.GONE);
        binding.detailsContainer.setVisibility(View.VISIBLE);
        binding.colorSwatch.setVisibility(View.VISIBLE);
        binding.tabLayout.setVisibility(View.VISIBLE);
        binding.detailsSeparator.setVisibility(View.VISIBLE);

    }

    private void showIdeaSelector(List<MyIdeaName> ideaList) {
        ideaBottomSheet = new IdeaBottomSheetDialog();
        // The sheet is registered with DialogManager; onActivityResult dismisses it and removes it
        // again.
        ideaBottomSheet.showIdeas(getFragmentManager(), this, ideaList);
        DialogManager.getInstance().addFragment(ideaBottomSheet);
    }

    /**
     * This is the last step of the save chain. It closes the sheet, logs the save, and marks the
     * colour favourite through updateFavorite; only when that completes does the success toast
     * appear.
     */
    public final void saveColorToIdea(MyIdeaName ideaName) {
        if (ideaBottomSheet != null)
            ideaBottomSheet.dismiss();

        trackColorSave();
        Disposable disposable = colorDetailViewModel.updateFavorite(color.getCollectionId(), color.getUid())
                .doOnComplete(() -> {
                    showSaveSuccess(ideaName);
                }).subscribe();
        disposables.add(disposable);
    }

    /**
     * Reached when the availability check completes empty, meaning the colour is not yet in the
     * idea, so the chain moves on to adding it.
     */
    private void onSaveIdeaError(MyIdeaName ideaName, String colorUid, String collectionId) {
        addColorToIdea(ideaName, colorUid, collectionId);
    }

    public final void addColorToIdea(MyIdeaName ideaName, String colorUid, String collectionId) {
        // A null idea, for example a missing "idea_key" extra, ends the chain here without any
        // analytics.
        if (ideaName == null) return;
        AnalyticsEvents.trackAddToWishlist("Color", colorUid,
                color.getPrimaryLabel(),
                ideaName.getIdeaName(),
                "", 0);

        // Logs one analytics item with quantity 1 for this colour.
        List<AnalyticsTracker.AnalyticsItem> items = Collections.singletonList(AnalyticsTracker.AnalyticsItem.create(AnalyticsTracker.getItem(getContext(), colorUid), 1));
        AnalyticsTracker.getInstance(getContext()).logAddToIdea(getContext(), "Color", items, color.getPrimaryLabel(), ideaName.getIdeaName());
        DorderiaActionReporter.reportAction("Color to Idea", "Click", color.getPrimaryLabel());

        // Each Boolean emitted by the add is passed to onSuggestedIdeaSelected, which decides
        // whether the favourite step runs.
        Disposable disposable = ideasViewModel.addColorToIdea(ideaName.getIdeaId(), colorUid, collectionId)
                .doOnNext((Boolean result) -> {
                    onSuggestedIdeaSelected(ideaName, result);
                })
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * Only an accepted add goes on to the save; a false result stops here.
     */
    private void onSuggestedIdeaSelected(MyIdeaName ideaName, Boolean result) {
        if (Boolean.TRUE.equals(result)) {
            saveColorToIdea(ideaName);
        }
    }

    /**
     * Reached when the availability check emits a record, meaning the colour is already in that
     * idea.
     */
    private void onIdeaColorsConflict(MyIdeaName ideaName, MyIdeaColors myIdeaColors) {
        showColorExistsDialog(ideaName);
    }


    // Shows a notice if the colour is already in the idea, otherwise adds it.
    public final void saveIdeaColor(MyIdeaName ideaName, String colorUid, String collectionId) {
        if (ideaName == null) return;
        // A Maybe: a found record goes to doOnSuccess and the conflict dialog, while an empty
        // result goes to doOnComplete and the add step. Only one of the two runs.
        Disposable disposable = colorDetailViewModel.checkColorAvailability(ideaName.getIdeaId(), colorUid, String.valueOf(ideaName.getIdeaId()))
                .doOnSuccess(myIdeaColors -> {
                    onIdeaColorsConflict(ideaName, myIdeaColors);
                })
                .doOnComplete(() -> {
                    onSaveIdeaError(ideaName, colorUid, collectionId);
                })
                .subscribe();
        disposables.add(disposable);
    }

    public final void showColorExistsDialog(MyIdeaName ideaName) {
        // Reuses the delete-ideas dialog layout, with its cancel and delete buttons hidden and
        // only OK shown.
        AlertDialogDeleteIdeasBinding b = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.layout_alert_dialog_delete_ideas, null, false);
        b.cancelButton.setVisibility(View.GONE);
        b.deleteButton.setVisibility(View.GONE);
        b.okButton.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(b.getRoot());
        AlertDialog ad = builder.create();
        ad.show();
        // Registered with DialogManager; both OK and close dismiss the dialog and unregister it,
        // so neither path leaves a stale entry.
        DialogManager.getInstance().addDialog(ad);
        String colourExistsKey = LocalizationUtils.getLocalizedString(getContext(), "workspace_colour_exists");
        // For example, localized text T and an idea named Kitchen give the message T 'Kitchen'.
        b.messageText.setText(String.format("%s '%s'", colourExistsKey, ideaName.getIdeaName()));

        b.okButton.setOnClickListener(v -> {
            ad.dismiss();
            DialogManager.getInstance().removeDialog(ad);
        });

        b.closeButton.setOnClickListener(v -> {
            ad.dismiss();
            DialogManager.getInstance().removeDialog(ad);
        });
    }

    private void showSaveSuccess(MyIdeaName ideaName) {
        // The completion can arrive after the fragment has detached, when getContext is null; in
        // that case nothing is shown.
        if (getContext() != null) {
            CustomToastDialog ctd = new CustomToastDialog(getContext(), LocalizationUtils.getLocalizedString(getContext(), "workspace_projects_colour_Save") + " '" + ideaName.getIdeaName() + "'");
            ctd.show();

            updateFavouriteIcon();

            // The same "saveColor" id is removed by removeSaveCampaign on back or collapse.
            if ((MainActivity) getActivity() != null && loginChecker.isEnabled())
                ((MainActivity) getActivity()).getLorroviaUtils().showCampaign("saveColor");
        }

    }

    public final void updateFavouriteIcon() {

        // Picks the filled heart whose contrast matches the text colours chosen in
        // bindColorDetails.
        if (ColorUtils.isLightHexColor(color.getRgb())) {
            binding.favouriteButton.setImageResource(R.drawable.ic_favourite_black_filled);
        } else {
            binding.favouriteButton.setImageResource(R.drawable.ic_favourite_white_filled);
        }

    }

    private void onBottomSheetIdeaSaved(MyIdeaName ideaName, Boolean result) {
        // Restarts the check-then-add chain for the idea picked in the bottom sheet, using the
        // colour's own uid and collection id.
        saveIdeaColor(ideaName, color.getUid(), color.getCollectionId());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result the sheet is closed and unregistered before the returned data is read.
        if (ideaBottomSheet != null) {
            ideaBottomSheet.dismiss();
            DialogManager.getInstance().removeFragment(ideaBottomSheet);
        }

        // If the new-idea screen returns no data or no extras, nothing is saved.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        MyIdeaName newIdea = bundle.getParcelable("idea_key");
        // If there is no "idea_key" parcelable, newIdea is null and saveIdeaColor returns at once.
        saveIdeaColor(newIdea, color.getUid(), color.getCollectionId());

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        binding.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCreateNewIdeaClicked() {
        // The sheet must already be shown, since this is the sheet's own callback.
        ideaBottomSheet.dismiss();
        NewIdeaFragment fragment = new NewIdeaFragment();
        // Request code 101 with this fragment as target; onActivityResult reads the new idea from
        // the "idea_key" extra.
        fragment.setTargetFragment(this, 101);
        // The new screen replaces child_fragment_container and goes on the back stack under this
        // class's name, so back returns to this page.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.child_fragment_container, fragment)
                .addToBackStack(ColorDetailFragment.class.getName())
                .commit();
    }

    @Override
    public void onBottomSheetClicked(MyIdeaName ideaName) {
        // Only the idea's name is kept here; the ideaId field is left unchanged.
        this.ideaName = ideaName.getIdeaName();
        // The subscription is made before the sheet is dismissed; each selection result starts
        // saveIdeaColor for the clicked idea.
        Disposable disposable = ideaBottomSheet.getSelectionResult()
                .doOnNext((Boolean success) -> {
                    onBottomSheetIdeaSaved(ideaName, success);
                })
                .subscribe();

        disposables.add(disposable);
        ideaBottomSheet.dismiss();
    }

    public void openColorCombinations(View view) {
        // The pillar page is loaded on the io scheduler and the colour list opens on the main
        // thread.
        Disposable disposable = colorDetailViewModel.getColorPillarPage(colorUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(pair -> {
                    openColorList(pair);
                })
                .doOnError(Throwable::printStackTrace)
                .subscribe(pair -> { }, throwable -> { });
        disposables.add(disposable);


    }

    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Pops this page off the back stack and reports the back press as handled. The "saveColor"
     * campaign is removed first, only when loginChecker is enabled.
     */
    @Override
    public boolean onBackPressed() {
        removeSaveCampaign();
        return super.onBackPressed();
    }

    private void removeSaveCampaign() {
        // The cast to MainActivity only checks that an activity is attached, then the campaign is
        // removed when loginChecker is enabled.
        if ((MainActivity) getActivity() != null && loginChecker.isEnabled())
            ((MainActivity) getActivity()).getLorroviaUtils().removeCampaign("saveColor");
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear rather than dispose, so the same composite can take new subscriptions after a
        // restart.
        if (disposables != null)
            disposables.clear();
    }

    public final void trackColorPick() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", colorUid);
        bundle.putString("content_type", "Colour|Pick");
        AnalyticsTracker2.getInstance()
                .logEvent("select_content", bundle);

    }

    public final void trackColorSave() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", colorUid);
        bundle.putString("content_type", "Colour|Save");
        AnalyticsTracker2.getInstance()
                .logEvent("select_content", bundle);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs a "Colour|Pick" select_content event each time the view is created.
        trackColorPick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
