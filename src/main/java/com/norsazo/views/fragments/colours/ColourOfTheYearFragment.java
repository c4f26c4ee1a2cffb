/*
 * Shows a trend collection chosen by configuration preferences: image, name and description, a
 * swatch for a stored colour with a favourite star, and rows of sub-collection colours that open a
 * colour detail page. Data arrives through RxJava subscriptions on two view models, all kept in
 * one CompositeDisposable that onStop clears; onStart reloads the collection only if it was still
 * loading. The star saves the swatch colour into an idea, directly when an idea id was given,
 * otherwise through a bottom sheet of ideas whose create-new path returns via onActivityResult
 * with code 101. A colour already in the idea gets a notice instead of a second add.
 */
package com.norsazo.views.fragments.colours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.adapters.ColourAdapter;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.AlertDialogDeleteIdeasBinding;
import com.norsazo.databinding.FragmentTrendsColorOfTheYearBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.ImageUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.InspirationDetailViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.views.ColourRowView;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColourOfTheYearFragment extends Fragment implements ColourAdapter.ColourClickListener, IdeaBottomSheetDialog.BottomSheetListener {

    public final String dorderiaAction = "Dorderia Custom Action";
    public InspirationDetailViewModel trendsViewModel;
    public MyIdeaViewModel3 ideasViewModel;
    public FragmentTrendsColorOfTheYearBinding binding;
    public IdeaBottomSheetDialog colourBottomSheet;
    /**
     * Set by bindColour; onBottomSheetClicked and onColourAddedToIdea dereference it, so they rely
     * on a colour having been bound first.
     */
    public Color selectedColor;
    /**
     * Read from arguments; a value above zero makes the star save straight into this idea instead
     * of showing the idea sheet.
     */
    public int ideaId;
    public String ideaName;
    /**
     * Holds the value of getBannerLinkedCollection, the key given to getTrendsCollection here and
     * again on restart in onStart.
     */
    public String userId;
    /**
     * Holds getBannerColour, the id of the colour shown in the swatch; toggleFavourite and
     * onActivityResult pass it as the colour id when saving.
     */
    public String storedUserId;
    /**
     * Collection of the bound colour, set in bindColour and sent with the colour id on every save.
     */
    public String collectionId;
    /**
     * One container for every subscription in this fragment; clear() in onStop disposes them while
     * leaving it reusable.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Adds one five-column ColourRowView per sub-collection, in list order, with this fragment as
     * the click listener; rows are appended after any rows already in the container, and a null or
     * empty name hides that row's title.
     */
    private void showSubCollections(List<TrendsSubCollection> subCollections) {
        for (TrendsSubCollection subCollection : subCollections) {
            ColourRowView colourRowView = new ColourRowView(getContext());
            colourRowView.setColumnSpanCount(5);
            colourRowView.setColours(subCollection.getName(),
                    subCollection.getColours(), this);
            if (subCollection.getName() == null || subCollection.getName().isEmpty()) {
                colourRowView.hideTitle();
            }
            binding.subCollectionContainer.addView(colourRowView);
        }
    }

    /**
     * Opens a fresh bottom sheet listing the given ideas with this fragment as listener and
     * registers it with DialogManager; onCreateNewIdeaClicked unregisters it again.
     */
    private void showColourSheet(List<MyIdeaName> ideaNames) {
        colourBottomSheet = new IdeaBottomSheetDialog();
        colourBottomSheet.showIdeas(getChildFragmentManager(), this, ideaNames);
        DialogManager.getInstance().addFragment(colourBottomSheet);
    }

    /**
     * Creating through this factory sets idea_id and idea_name, which makes onCreate skip the
     * screen-view report and, for an id above zero, makes the star save directly.
     */
    public static ColourOfTheYearFragment newInstance(int ideaId, String ideaName) {
        Bundle args = new Bundle();
        args.putInt("idea_id", ideaId);
        args.putString("idea_name", ideaName);
        ColourOfTheYearFragment fragment = new ColourOfTheYearFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onColourClicked(Color trendsCollectionColor, String colorCollectionId) {
        // Opens the detail page for a colour tapped in a sub-collection row; the collection id
        // argument is not passed on.
        ColorDetailFragment colorDetailFragment = new ColorDetailFragment(trendsCollectionColor);
        ((MainActivity) getActivity()).replaceFragmentWithTag(colorDetailFragment,
                "tag_color_detail_page_fragment");
    }

    @Override
    public void openColourDetailById(String colorId) {
        // Same detail page as onColourClicked, looked up by colour id instead of a loaded colour.
        ColorDetailFragment colorDetailFragment = new ColorDetailFragment(colorId);
        ((MainActivity) getActivity()).replaceFragmentWithTag(colorDetailFragment,
                "tag_color_detail_page_fragment");
    }

    /**
     * Success from the idea-colour lookup means the colour is already in the idea, so a notice is
     * shown and nothing is added.
     */
    private void onIdeaColorsLoaded(MyIdeaName idea, MyIdeaColors myIdeaColors) {
        showColourExistsDialog(idea);
    }

    /**
     * Empty completion of the lookup means the colour is not in the idea yet, so it is added now.
     */
    private void onAddColourFallback(MyIdeaName idea, String colorId, String colorCollectionId) {
        addColourToIdea(idea, colorId, colorCollectionId);
    }

    private void onFavouriteClicked(View v) {
        toggleFavourite();
    }

    /**
     * Renders the colour delivered by loadStoredColour's LiveData: swatch fill from the hex value,
     * labels and star in black or white by lightness, then reveals the swatch. A null colour only
     * reveals the collection content. It runs again on every LiveData change, so the star is reset
     * to outline before being refilled for a favourite.
     */
    private void bindColour(Color trendsColour) {
        if (trendsColour != null) {
            selectedColor = trendsColour;
            collectionId = trendsColour.getCollectionId();
            String rgbColor = trendsColour.getRgb();
            rgbColor = ColorUtils.normalizeHex(rgbColor);
            // The cast requires the swatch background to be a GradientDrawable; parseColor accepts
            // only the #RRGGBB or #AARRGGBB forms, so the value must be in one of them after
            // normalizeHex.
            GradientDrawable drawable =
                    (GradientDrawable) binding.colourSwatch.getBackground();
            drawable.setColor(android.graphics.Color.parseColor(rgbColor));
            binding.primaryLabel.setText(trendsColour.getPrimaryLabel());
            binding.secondaryLabel.setText(trendsColour.getSecondaryLabel());

            // Light colours get black text and icons, dark ones white, so labels stay readable on
            // the swatch; the lightness test uses the raw value, not the normalized one.
            if (ColorUtils.isLightHexColor(trendsColour.getRgb())) {
                binding.primaryLabel.setTextColor(android.graphics.Color.BLACK);
                binding.secondaryLabel.setTextColor(android.graphics.Color.BLACK);
                binding.favouriteIcon.setImageResource(R.drawable.ic_favourite_black);
            } else {
                binding.primaryLabel.setTextColor(android.graphics.Color.WHITE);
                binding.secondaryLabel.setTextColor(android.graphics.Color.WHITE);
                binding.favouriteIcon.setImageResource(R.drawable.ic_favourite_white);
            }

            // The outline icon set just above stays for a non-favourite; a favourite switches to
            // the filled variant.
            if (trendsColour.isFavourite()) {
                updateFavouriteIcon();
            }
            binding.favouriteIcon.setOnClickListener(this::onFavouriteClicked);
            showDetailsPanel();
        } else {
            showContent();
        }
    }

    private void onCollectionSelected(TrendsCollection trendsCollection) {
        // A null collection is ignored, leaving the loading view up, which is the state onStart
        // checks to decide on a reload.
        if (trendsCollection != null) {
            showTrendsCollection(trendsCollection);
        }
    }

    private void onIdeaSaved(MyIdeaName idea, Boolean saved) {
        // Only TRUE counts; false or null does nothing, so no toast, favourite mark or analytics
        // event.
        if (Boolean.TRUE.equals(saved)) {
            onColourAddedToIdea(idea);
        }
    }

    /**
     * Runs after a successful add: closes the sheet if one was opened, fills the star, marks the
     * colour as a favourite through the trends view model, shows a toast naming the idea and logs
     * an add-to-idea event with quantity 1.
     */
    public final void onColourAddedToIdea(MyIdeaName ideaName) {
        if (colourBottomSheet != null)
            colourBottomSheet.dismiss();

        updateFavouriteIcon();
        Disposable storeColour = trendsViewModel.addColourToFavourites(selectedColor.getUid(),
                selectedColor.getCollectionId()).subscribe();
        disposables.add(storeColour);
        String msg = LocalizationUtils.getLocalizedString(getContext(), "workspace_projects_colour_Save");
        // The idea name is appended in single quotes with no space added, e.g. the localized text
        // followed by 'Kitchen'.
        new CustomToastDialog(getActivity(), msg + "'" + ideaName.getIdeaName() + "'").show();

        List<AnalyticsTracker.AnalyticsItem> items =
                Collections.singletonList(AnalyticsTracker.AnalyticsItem.create(AnalyticsTracker.getColourItemId(getContext(), selectedColor.getUid()), 1));
        AnalyticsTracker.getInstance(getContext()).logAddToIdea(getContext(), "Color"
                , items
                , selectedColor.getPrimaryLabel(), ideaName.getIdeaName());
    }

    public final void addColourToIdea(MyIdeaName idea, String colorId, String colorCollectionId) {
        // The flag emitted by addColorToIdea goes to onIdeaSaved, which finishes the save flow
        // only on TRUE.
        Disposable observable =
                ideasViewModel.addColorToIdea(idea.getIdeaId(), colorId
                        , colorCollectionId).doOnNext(colorAccepted -> onIdeaSaved(idea,
                        colorAccepted)).subscribe();
        disposables.add(observable);
    }

    @Override
    public void onBottomSheetClicked(MyIdeaName selectedIdea) {
        // Called when the user picks an idea in the sheet; saves the bound colour's uid with its
        // collection.
        saveColourToIdea(selectedIdea, selectedColor.getUid(), collectionId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes both view models to this fragment.
        trendsViewModel =
                ViewModelProviders.of(this).get(InspirationDetailViewModel.class);
        ideasViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        AnalyticsTracker2.getInstance().logScreenView("Trends",
                ColourOfTheYearFragment.class);
        ConfigurationPreferences prefs = new ConfigurationPreferences(getContext());
        userId = prefs.getBannerLinkedCollection();
        // First collection load; its result arrives in onCollectionSelected, which fills the
        // screen through showTrendsCollection.
        Disposable observable = trendsViewModel.getTrendsCollection(userId)
                .doOnNext(this::onCollectionSelected).subscribe();
        disposables.add(observable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when idea_id is absent, which toggleFavourite treats as no preset
            // idea.
            ideaId = getArguments().getInt("idea_id");
            ideaName = getArguments().getString("idea_name");
        }

        // Only a screen added without newInstance arguments reports the screen view through
        // DorderiaActionReporter.
        if (args == null) {
            DorderiaActionReporter.reportAction("Screen View", "View", "coloroftheyear");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_trends_color_of_the_year
                , container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the collection load that onStop cleared before the collection arrived.
        if (trendsViewModel != null && disposables.size() == 0 && binding.loadingView.getVisibility() == View.VISIBLE) {
            // trendsViewModel is null before onActivityCreated; a still-visible loading view means
            // showContent never ran, so the first load was cleared before delivering. Other
            // cleared subscriptions, such as the sub-collection or save ones, are not restarted.
            disposables.add(trendsViewModel.getTrendsCollection(userId)
                    .doOnNext(this::onCollectionSelected).subscribe());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            // clear() keeps the container usable for the reload in onStart.
            disposables.clear();
        }
    }

    /**
     * Left empty; the view is filled once the collection arrives.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * With a preset idea, e.g. newInstance(7, name), the colour goes straight to idea 7; otherwise
     * the ideas are loaded and shown in the bottom sheet. The preset path sends storedUserId as
     * the colour id, while the sheet path in onBottomSheetClicked sends selectedColor's uid.
     */
    public final void toggleFavourite() {

        if (ideaId > 0) {
            MyIdeaName idea = new MyIdeaName();
            idea.setIdeaId(ideaId);
            idea.setIdeaName(ideaName);

            saveColourToIdea(idea, storedUserId, collectionId);
        } else {
            Disposable observable = ideasViewModel.getIdeas().doOnNext(this::showColourSheet).subscribe();
            disposables.add(observable);
        }
    }

    /**
     * Switches the star to its filled variant, black for a light colour and white otherwise; with
     * no selected colour it falls to white.
     */
    public final void updateFavouriteIcon() {
        ImageView star;
        if (selectedColor != null && ColorUtils.isLightHexColor(selectedColor.getRgb())) {
            star = binding.favouriteIcon;
            star.setImageResource(R.drawable.ic_favourite_black_filled);
        } else {
            star = binding.favouriteIcon;
            star.setImageResource(R.drawable.ic_favourite_white_filled);
        }
    }

    public final void saveColourToIdea(MyIdeaName idea, String colorId, String colorCollectionId) {
        // If the colour is already in the idea, tell the user; otherwise add it.
        Disposable observable =
                trendsViewModel.getIdeaColour(idea.getIdeaId(), colorId
                        , colorCollectionId).doOnSuccess(myIdeaColors -> onIdeaColorsLoaded(idea,
                        myIdeaColors)).doOnComplete(() -> onAddColourFallback(idea, colorId,
                        colorCollectionId)).subscribe();
        disposables.add(observable);
    }

    /**
     * Reuses the delete-ideas dialog layout with only OK visible, registers the dialog with
     * DialogManager, and unregisters it when OK or close dismisses it.
     */
    public final void showColourExistsDialog(MyIdeaName idea) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        AlertDialogDeleteIdeasBinding ideasBinding =
                DataBindingUtil.inflate(layoutInflater, R.layout.layout_alert_dialog_delete_ideas
                        , null,
                        false);
        ideasBinding.deleteButton.setVisibility(View.GONE);
        ideasBinding.cancelButton.setVisibility(View.GONE);
        ideasBinding.okButton.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(ideasBinding.getRoot());
        final AlertDialog dialog = builder.create();
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
        String msg = LocalizationUtils.getLocalizedString(getContext(), "workspace_colour_exists");
        // Formats as the localized text, a space, then the idea name in single quotes, e.g. text
        // 'Kitchen'.
        ideasBinding.messageText.setText(String.format("%s '%s'", msg, idea.getIdeaName()));

        ideasBinding.okButton.setOnClickListener(v -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });
        ideasBinding.closeButton.setOnClickListener(v -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });

    }

    /**
     * Fills the header from the collection and reveals it, then loads the stored banner colour and
     * the sub-collections.
     */
    public final void showTrendsCollection(TrendsCollection trendsCollection) {
        String imagePath = trendsCollection.getImageDetailFilepath();
        if (imagePath != null) {
            // Slashes become dashes, e.g. a/b.jpg becomes a-b.jpg, and that name is what
            // loadMarketImage receives; a null result leaves the image view unchanged.
            imagePath = imagePath.replaceAll("/", "-");
            Drawable image = ImageUtils.loadMarketImage(getContext(), imagePath);
            if (image != null) {
                binding.collectionImage.setImageDrawable(image);
            }
        }

        // Logged as one item with quantity 1, keyed by the collection id.
        List<AnalyticsTracker.AnalyticsItem> items =
                Collections.singletonList(AnalyticsTracker.AnalyticsItem.create(trendsCollection.getColorCollectionId()
                        , 1));
        AnalyticsTracker.getInstance(getContext()).logViewItem(getContext()
                , "Inspiration"
                , items
                , trendsCollection.getDisplayName(), "");

        binding.collectionName.setText(trendsCollection.getDisplayName());
        binding.collectionDescription.setText(trendsCollection.getDisplayDescription());
        showContent();

        ConfigurationPreferences prefs =
                new ConfigurationPreferences(getContext());
        // storedUserId is set only here, so the save paths that use it see null until a collection
        // has been shown.
        storedUserId = prefs.getBannerColour();
        if (storedUserId != null && !storedUserId.isEmpty()) {
            loadStoredColour(storedUserId);
        }

        Disposable observable = trendsViewModel.getSubCollections(trendsCollection.getTrendCollectionId())
                .doOnNext(this::showSubCollections).onErrorReturnItem(new ArrayList<>()).subscribe();
        disposables.add(observable);
    }

    public final void loadStoredColour(String colorId) {
        LiveData<Color> colorLiveData = trendsViewModel.getColour(colorId);
        // Observing with the view lifecycle owner limits bindColour to while the view exists, so
        // this must be called after onCreateView.
        colorLiveData.observe(getViewLifecycleOwner(), this::bindColour);
    }

    public final void showContent() {
        // Hiding the loading view here is what stops onStart from reloading the collection.
        binding.loadingView.setVisibility(View.GONE);
        binding.collectionImage.setVisibility(View.VISIBLE);
        binding.collectionName.setVisibility(View.VISIBLE);
        binding.collectionDescription.setVisibility(View.VISIBLE);
    }

    public final void showDetailsPanel() {
        // Same as showContent plus the colour swatch, used once a colour is bound.
        showContent();
        binding.colourSwatch.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any open sheet is closed whatever the result.
        if (colourBottomSheet != null) {
            colourBottomSheet.dismiss();
        }
        // Code 101 is the one given to NewIdeaFragment in onCreateNewIdeaClicked; the chosen idea
        // comes back under idea_key and is saved only with OK and a stored colour id.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            MyIdeaName selectedIdeaName =
                    data.getExtras().getParcelable("idea_key");
            if (selectedIdeaName != null) {
                if (storedUserId != null && !storedUserId.isEmpty()) {

                    saveColourToIdea(selectedIdeaName, storedUserId, collectionId);
                }

            }
        }
    }

    @Override
    public void onCreateNewIdeaClicked() {
        // Closes and unregisters the sheet before opening the new-idea screen.
        colourBottomSheet.dismiss();
        DialogManager.getInstance().removeFragment(colourBottomSheet);
        NewIdeaFragment newIdeaFragment = new NewIdeaFragment();
        // When nested in ColourHomeFragment the parent becomes the target, so the result reaches
        // the parent rather than this onActivityResult.
        if (getParentFragment() instanceof ColourHomeFragment) {
            newIdeaFragment.setTargetFragment(((ColourHomeFragment) getParentFragment()),
                    101);
        } else {
            newIdeaFragment.setTargetFragment(this, 101);
        }
        ((MainActivity) getActivity()).addFragmentWithTag(newIdeaFragment,
                ColourOfTheYearFragment.class.getName());
    }
}
