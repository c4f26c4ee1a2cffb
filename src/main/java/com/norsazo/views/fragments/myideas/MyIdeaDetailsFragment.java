/*
 * Shows one saved idea: an editable name and description, a two-column grid of its visualizations,
 * products, colours, notes and photos, and a floating action menu for adding more. The arguments
 * given to newInstance seed the id, name, description and date. onResume reloads the items through
 * the view model, and populateIdeaItems merges and sorts them for the adapter, which calls back
 * into onItemClicked, onItemAction and onDeleteItem. Name and description edits are saved when a
 * field loses focus, after checking that no other idea already uses the name. Every view model
 * subscription goes into disposables, which onStop clears.
 */
package com.norsazo.views.fragments.myideas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norsazo.IdeaTypes;
import com.norsazo.adapters.IdeaItemAdapter;
import com.norsazo.adapters.IdeaItemListener;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.AlertDialogDeleteIdeasBinding;
import com.norsazo.databinding.FragmentIdeaDetailsBinding;
import com.norsazo.databinding.NoteDialogBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColourDetails;
import com.norsazo.entity.myidea.MyIdeaCustomClass;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaNote;
import com.norsazo.entity.myidea.MyIdeaPhoto;
import com.norsazo.entity.myidea.MyIdeaProductDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.IdeaItem;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.ImageViewerFragment;
import com.norsazo.views.fragments.colours.ColorDetailFragment;
import com.norsazo.views.fragments.colours.ColorIdeaPillarsFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;
import com.norsazo.views.fragments.products.ProductFinderFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyIdeaDetailsFragment extends BaseFragment implements IdeaItemListener, View.OnClickListener {

    /**
     * Used as the tag for the warnings and info lines sent to AppLogger.
     */
    public static final String LOG_TAG = MyIdeaDetailsFragment.class.getName();
    /**
     * Read from the arguments in onCreate and used as the key for every load, save and delete made
     * through the view model. It is also passed on to the screens this one opens.
     */
    public int ideaId;
    /**
     * ideaName holds the last name known to be saved. Edits that leave the field blank restore it,
     * and it is passed on to the screens this one opens. updateIdeaName refreshes it only after a
     * successful save.
     */
    public String ideaName, ideaDesc;
    /**
     * The idea's timestamp from the arguments; saveIdeaName writes it back unchanged, so renaming
     * never moves the date.
     */
    public long ideaDate;
    /**
     * Holds only the note dialog from showNoteDialog. The save, cancel and onDestroy paths dismiss
     * it through this field. The delete dialog is kept in a local variable instead.
     */
    public AlertDialog dialog;
    public static final Float SHOWN_TRANSLATION_Y = 0f;
    /**
     * Closed menu items sit 200 pixels below their resting place; opening animates them up to
     * SHOWN_TRANSLATION_Y, which is 0.
     */
    public static final Float HIDDEN_TRANSLATION_Y = 200f;
    /**
     * Equals SHOWN_TRANSLATION_Y, so hidden menu items are fully transparent (alpha 0).
     */
    public static final Float HIDDEN_ALPHA = SHOWN_TRANSLATION_Y;
    public static final Float SHOWN_ALPHA = 1f;
    public FragmentIdeaDetailsBinding binding;
    public AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * The bitmap decoded from the last picked gallery image; it is uploaded by handleImagePicked
     * and recycled in onDestroyView.
     */
    public Bitmap selectedBitmap;
    /**
     * True while the action menu is expanded. openFabMenu and closeFabMenu check it so each runs
     * its animation only from the opposite state.
     */
    public Boolean isFabMenuOpen = false;
    public IdeaItemAdapter ideaAdapter;
    /**
     * The same list instance is handed to the adapter in refreshAdapter, so it must only be
     * changed by populateIdeaItems followed by a refresh.
     */
    public List<IdeaItem> ideaItems = new ArrayList<>();
    public MyIdeaViewModel3 viewModel;
    /**
     * clear() in onStop disposes pending work but leaves the container usable, so the reload
     * started in onResume can add to it again.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The bundle must carry idea_key, idea_name_key, idea_desc_key and idea_date_key, because
     * onCreate reads them without null checks.
     */
    public static MyIdeaDetailsFragment newInstance(Bundle bundle) {
        MyIdeaDetailsFragment ideaDetailsFragment = new MyIdeaDetailsFragment();
        ideaDetailsFragment.setArguments(bundle);
        return ideaDetailsFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AnalyticsTracker2.getInstance().trackScreen("Project Details", MyIdeaDetailsFragment.class);
        // The view model is only available from here on. Anything that calls it, starting with
        // reloadIdeaItems in onResume, runs later in the lifecycle.
        viewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, which newInstance ensures. Missing keys fall back to 0
        // for the numbers and null for the strings.
        ideaId = getArguments().getInt("idea_key");
        ideaName = getArguments().getString("idea_name_key");
        ideaDesc = getArguments().getString("idea_desc_key");
        ideaDate = getArguments().getLong("idea_date_key");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding has to exist before setFabItemsClickable runs just below, because every
        // later method reaches views through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_idea_details, container, false);
        // Menu items start hidden with alpha 0 but are still laid out. Turning clicks off keeps
        // them from catching taps before the menu opens.
        setFabItemsClickable(false);
        ideaAdapter = new IdeaItemAdapter(this);
        binding.ideaRecyclerView.setAdapter(ideaAdapter);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.ideaNameEditText.setText(ideaName);
        binding.ideaDescEditText.setText(ideaDesc);

        // Tapping the pencil focuses the field and puts the cursor at the end. The focus listener
        // then hides the pencil and opens the keyboard.
        binding.editIdeaNameIcon.setOnClickListener(v -> {
            binding.ideaNameEditText.requestFocus();
            binding.ideaNameEditText.setSelection(binding.ideaNameEditText.getEditableText().toString().length());
        });

        binding.editIdeaDescIcon.setOnClickListener(v -> {
            binding.ideaDescEditText.requestFocus();
            binding.ideaDescEditText.setSelection(binding.ideaDescEditText.getEditableText().toString().length());
        });

        binding.ideaNameEditText.setOnFocusChangeListener(this::onIdeaNameFocusChanged);

        binding.ideaDescEditText.setOnFocusChangeListener(this::onIdeaDescFocusChanged);

        // Only the name field closes on the Done key. The description is committed only when it
        // loses focus.
        binding.ideaNameEditText.setOnEditorActionListener(this::onNameEditorAction);

        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.ideaRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Puts the menu items in the same offset, transparent state that closeFabMenu animates to,
        // so the first open animates from 200 pixels and alpha 0.
        hideFabItems();
        setupClickListeners();
    }

    /**
     * Losing focus commits the edit through resetIdeaNameField, which both restores the field and
     * starts the duplicate-name check and save.
     */
    private void onIdeaNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.editIdeaNameIcon.setVisibility(View.INVISIBLE);
            CollectionUtils.showKeyboard(binding.ideaNameEditText);
        } else {
            resetIdeaNameField();
        }
    }

    /**
     * On losing focus the description is trimmed in place, then resetIdeaNameField is called.
     * saveIdeaName reads both fields, so a description change is saved through the same name
     * check.
     */
    private void onIdeaDescFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.editIdeaDescIcon.setVisibility(View.INVISIBLE);
            CollectionUtils.showKeyboard(binding.ideaDescEditText);
        } else {
            binding.editIdeaDescIcon.setVisibility(View.VISIBLE);
            binding.ideaDescEditText.setText(binding.ideaDescEditText.getEditableText().toString().trim());
            resetIdeaNameField();
        }
    }

    /**
     * Returning false for any action other than Done lets the default handling run. For Done,
     * clearing focus fires onIdeaNameFocusChanged, which commits the rename, and returning true
     * consumes the event.
     */
    private boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        binding.ideaNameEditText.clearFocus();
        return true;
    }

    /**
     * The fragment's onClick handles both the round button and its separate icon view for every
     * menu entry, so each pair leads to the same action.
     */
    public final void setupClickListeners() {
        binding.fab.setOnClickListener(this);
        binding.fab1.setOnClickListener(this);
        binding.fab2.setOnClickListener(this);
        binding.fab3.setOnClickListener(this);
        binding.fab4.setOnClickListener(this);
        binding.fab5.setOnClickListener(this);

        binding.fab1Icon.setOnClickListener(this);
        binding.fab2Icon.setOnClickListener(this);
        binding.fab3Icon.setOnClickListener(this);
        binding.fab4Icon.setOnClickListener(this);
        binding.fab5Icon.setOnClickListener(this);
    }

    /**
     * A blank or whitespace-only entry puts back the last saved ideaName. Otherwise the trimmed
     * text replaces what was typed, so "  Kitchen " becomes "Kitchen". The trimmed text is then
     * passed to checkIdeaName.
     */
    public final void resetIdeaNameField() {
        String newIdeaName = binding.ideaNameEditText.getEditableText().toString().trim();
        binding.editIdeaNameIcon.setVisibility(View.VISIBLE);

        if (newIdeaName.isEmpty()) {
            binding.ideaNameEditText.setText(ideaName);
        } else {
            binding.ideaNameEditText.setText(newIdeaName);
        }

        checkIdeaName(newIdeaName);
    }

    // An idea with the entered name is validated; if none exists the name is saved directly
    public final void checkIdeaName(String newIdeaName) {
        Disposable subscription = viewModel.findIdeaByName(newIdeaName)
                .doOnSuccess(this::validateIdeaName)
                .doOnComplete(this::commitNameEdit)
                .subscribe();
        disposables.add(subscription);
    }

    /**
     * The id is sent as a string. Each emission rebuilds the grid through populateIdeaItems, and
     * every delete, note save and photo upload calls this again to refresh the grid.
     */
    public final void reloadIdeaItems() {
        Disposable subscription = viewModel.getIdeaDetailsById(String.valueOf(ideaId))
                .doOnNext(this::populateIdeaItems)
                .subscribe();

        disposables.add(subscription);
    }

    /**
     * Called when no idea has the entered name, so the rename can be saved without further checks.
     */
    public final void commitNameEdit() {
        saveIdeaName();

        CollectionUtils.hideKeyboard(binding.ideaNameEditText);
    }

    /**
     * A match that belongs to this same idea, for example when the name was left unchanged, is
     * saved like a free name. Only a match with another id blocks the save.
     */
    public final void validateIdeaName(MyIdeaName ideaName) {
        if (isOtherIdea(ideaName)) {
            showNameExistsError(ideaName);
        } else {
            saveIdeaName();
            CollectionUtils.hideKeyboard(binding.ideaNameEditText);
        }
    }

    /**
     * Example: while viewing idea 7, a match with id 3 returns true and blocks the rename, while a
     * match with id 7 returns false.
     */
    public final boolean isOtherIdea(MyIdeaName ideaName) {
        return ideaName.getIdeaId() != ideaId;
    }

    /**
     * Rebuilds the list in a fixed order: visualizations, products, colours, notes, photos. Lists
     * that come back null are skipped. The sort below then sets the final order.
     */
    public final void populateIdeaItems(MyIdeaCustomClass myIdeaCustomClass) {
        ideaItems.clear();
        if (myIdeaCustomClass.getMyIdeaVisualizationDetailsList() != null)
            ideaItems.addAll(myIdeaCustomClass.getMyIdeaVisualizationDetailsList());
        if (myIdeaCustomClass.getMyIdeaProductDetailsList() != null)
            ideaItems.addAll(myIdeaCustomClass.getMyIdeaProductDetailsList());
        if (myIdeaCustomClass.getMyIdeaColourDetailsList() != null)
            ideaItems.addAll(myIdeaCustomClass.getMyIdeaColourDetailsList());
        if (myIdeaCustomClass.getMyIdeaNoteList() != null)
            ideaItems.addAll(myIdeaCustomClass.getMyIdeaNoteList());
        if (myIdeaCustomClass.getMyIdeaPhotosList() != null)
            ideaItems.addAll(myIdeaCustomClass.getMyIdeaPhotosList());
        // The trampoline scheduler runs the sort and the adapter refresh on the calling thread
        // before subscribe() returns. The empty check below therefore sees the finished list.
        Observable.fromCallable(this::sortItemsByDate)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .doOnNext(this::refreshAdapter)
                .subscribe();
        // When no items are left, the list area is swapped for a placeholder whose title and text
        // come from localized strings.
        if (ideaItems.isEmpty()) {
            binding.ideaListLayout.setVisibility(View.GONE);
            binding.noIdeaLayout.setVisibility(View.VISIBLE);

            SimpleTextView titleTextView =
                    binding.noIdeaLayout.findViewById(R.id.no_idea_title_text_view);
            SimpleTextView contentTextView =
                    binding.noIdeaLayout.findViewById(R.id.no_idea_content_text_view);

            titleTextView.setText(LocalizationUtils.getLocalizedString(getContext(),
                    "workspace_projects_project_blank_title"));
            contentTextView.setText(LocalizationUtils.getLocalizedString(getContext(),
                    "workspace_projects_project_blank_subtitle"));
        } else {
            binding.ideaListLayout.setVisibility(View.VISIBLE);
            binding.noIdeaLayout.setVisibility(View.GONE);
        }
    }

    private void refreshAdapter(Boolean aBoolean) {
        // The adapter gets the fragment's own list and a full refresh, since the sort may have
        // moved any item.
        ideaAdapter.setItems(ideaItems);
        ideaAdapter.notifyDataSetChanged();
    }

    /**
     * The Boolean result only gives fromCallable a value to emit; it is always true.
     */
    private Boolean sortItemsByDate() {
        // Sort items by date timestamp, newest first
        Collections.sort(ideaItems, (ideaItem, ideaItem2) -> {
            if (ideaItem.getIdeaDate() == ideaItem2.getIdeaDate()) {
                return 0;
            } else if (ideaItem.getIdeaDate() < ideaItem2.getIdeaDate()) {
                return 1;
            } else {
                return -1;
            }
        });
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is closed when the screen comes back, so its items are made unclickable again.
        // The reload then picks up items added on the screens opened from here.
        setFabItemsClickable(false);
        reloadIdeaItems();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Collapses an open menu and hides the keyboard of whichever field is being edited, so
        // neither is left showing while the fragment is paused.
        if (isFabMenuOpen) {
            closeFabMenu();
        }

        if (binding.ideaNameEditText.hasFocus()) {
            CollectionUtils.hideKeyboard(binding.ideaNameEditText);
        } else if (binding.ideaDescEditText.hasFocus()) {
            CollectionUtils.hideKeyboard(binding.ideaDescEditText);
        }
    }

    /**
     * Sets both the round button and its icon for all five menu entries, because onClick accepts
     * taps from either one.
     */
    public final void setFabItemsClickable(boolean flag) {
        binding.fab1.setClickable(flag);
        binding.fab2.setClickable(flag);
        binding.fab3.setClickable(flag);
        binding.fab4.setClickable(flag);
        binding.fab5.setClickable(flag);

        binding.fab1Icon.setClickable(flag);
        binding.fab2Icon.setClickable(flag);
        binding.fab3Icon.setClickable(flag);
        binding.fab4Icon.setClickable(flag);
        binding.fab5Icon.setClickable(flag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hideKeyboard needs the activity, which is still attached at this point.
        hideKeyboard();
        if (selectedBitmap != null) {
            // Frees the pixel memory of the last picked gallery image once its view is gone.
            selectedBitmap.recycle();
        }
    }

    /**
     * Builds the saved record from the trimmed text of both fields plus the unchanged id and date.
     * The rename analytics event is logged on every save, including saves where only the
     * description changed.
     */
    public final void saveIdeaName() {
        MyIdeaName myIdeaName = new MyIdeaName();
        myIdeaName.setIdeaId(ideaId);
        myIdeaName.setIdeaName(binding.ideaNameEditText.getEditableText().toString().trim());
        myIdeaName.setIdeaDesc(binding.ideaDescEditText.getEditableText().toString().trim());
        myIdeaName.setTimeStamp(ideaDate);
        logRenameEvent(myIdeaName);
        Disposable subscription = viewModel.updateIdeaAsync(myIdeaName).doOnNext(success -> updateIdeaName(myIdeaName,
                success)).subscribe();
        disposables.add(subscription);
    }

    /**
     * ideaName is only moved forward when the update reports success, so after a failed save a
     * blank edit restores the name that is really stored.
     */
    private void updateIdeaName(MyIdeaName myIdeaName, Boolean success) {
        if (success) {
            ideaName = myIdeaName.getIdeaName();
        }
    }

    /**
     * Uses the window token of the activity's focused view. It does nothing when the fragment is
     * detached or nothing has focus.
     */
    public final void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the note dialog is tracked here. It is removed from DialogManager as well as
        // dismissed, so the manager keeps no reference to it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        }
        if (isFabMenuOpen) {
            closeFabMenu();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Disposes every pending load, save and delete when the screen stops, so their callbacks
        // cannot touch views after that.
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onDeleteItem(IdeaItem myItem) {
        showDeleteDialog(myItem);
    }

    /**
     * Deletion happens only after the user confirms with the yes button. The close and no buttons,
     * as well as any other dismissal, remove the dialog from DialogManager without changes.
     */
    public final void showDeleteDialog(IdeaItem myItem) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        AlertDialogDeleteIdeasBinding dialogDeleteIdeasBinding =
                DataBindingUtil.inflate(getActivity().getLayoutInflater(),
                        R.layout.layout_alert_dialog_delete_ideas, null, false);

        alertDialogBuilder.setView(dialogDeleteIdeasBinding.getRoot());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnDismissListener(d -> DialogManager.getInstance().removeDialog(alertDialog));
        alertDialog.show();

        // Registered with DialogManager after show(); the dismiss listener set above removes it
        // again.
        DialogManager.getInstance().addDialog(alertDialog);

        dialogDeleteIdeasBinding.subtitleTextView.setTextByTextId("workspace_projects_project_contentmgmt_actionsheet_deleteitemsubtitle");

        dialogDeleteIdeasBinding.closeButton.setOnClickListener(view -> {
            alertDialog.dismiss();
            DialogManager.getInstance().removeDialog(alertDialog);
        });

        dialogDeleteIdeasBinding.yesButton.setOnClickListener(view -> onDeleteConfirmed(myItem, alertDialog, view));

        dialogDeleteIdeasBinding.noButton.setOnClickListener(view -> {
            alertDialog.dismiss();
            DialogManager.getInstance().removeDialog(alertDialog);
        });
    }

    /**
     * The success toast appears as soon as the user confirms, while the matching delete runs
     * asynchronously. Types not listed here delete nothing, but the dialog is still closed.
     */
    private void onDeleteConfirmed(IdeaItem myItem, AlertDialog alertDialog, View view) {
        new CustomToastDialog(getActivity(), LocalizationUtils.getLocalizedString(getContext(), "workspace_projects_items_delete_success")).show();
        if (myItem.getType().equals(IdeaTypes.VISUALIZATION_TYPE)) {
            deleteVisualization(myItem);
        } else if (myItem.getType().equals(IdeaTypes.PHOTO_TYPE)) {
            deletePhoto(myItem);
        } else if (myItem.getType().equals(IdeaTypes.PRODUCT_TYPE)) {
            deleteProduct(myItem);
        } else if (myItem.getType().equals(IdeaTypes.COLOR_TYPE)) {
            deleteColour(myItem);
        } else if (myItem.getType().equals(IdeaTypes.NOTE_TYPE)) {
            deleteNote(myItem);
        }
        alertDialog.dismiss();
        DialogManager.getInstance().removeDialog(alertDialog);
    }

    // Deletes the image first, then its colours, then the visualization data itself
    public final void deleteVisualization(IdeaItem item) {
        MyIdeaVisualizationDetails myIdeaVisualizationDetails = (MyIdeaVisualizationDetails) item;
        Disposable subscription = viewModel.deleteIdeaVisualizationImage(myIdeaVisualizationDetails.getMyIdeaVisualizationImageDetails())
                .flatMap(isImageDeleted -> fetchVisualizationWithColours(myIdeaVisualizationDetails, isImageDeleted))
                .doOnNext(this::onVisualizationDeleted)
                .subscribe();
        disposables.add(subscription);
    }

    public final void deleteProduct(IdeaItem item) {
        MyIdeaProductDetails myDetails = (MyIdeaProductDetails) item;
        // The product's string id is parsed as an int, so a non-numeric id throws
        // NumberFormatException here before anything is deleted.
        Disposable subscription = viewModel.deleteIdeaProduct(Integer.parseInt(myDetails.getId()))
                .doOnNext(this::onProductDeleted)
                .subscribe();
        disposables.add(subscription);

        // Logged when the delete is requested, not when it finishes.
        AnalyticsEvents.trackProductDelete(myDetails);
    }

    public final void deletePhoto(IdeaItem item) {
        MyIdeaPhoto myIdeaPhoto = (MyIdeaPhoto) item;
        Disposable subscription = viewModel.deleteIdeaPhoto(myIdeaPhoto.getMyPhotoId())
                .doOnNext(this::onPhotoDeleted)
                .subscribe();
        disposables.add(subscription);
    }

    public final void deleteColour(IdeaItem item) {
        MyIdeaColourDetails myIdeaColourDetails = (MyIdeaColourDetails) item;
        // Like deleteProduct, this parses the colour's string id. The details object is kept for
        // the analytics event sent after the delete.
        Disposable subscription = viewModel.deleteIdeaColor(Integer.parseInt(myIdeaColourDetails.getId()))
                .doOnNext(isColourDeleted -> onColourDeleted(myIdeaColourDetails, isColourDeleted))
                .subscribe();
        disposables.add(subscription);
    }

    public final void deleteNote(IdeaItem item) {
        MyIdeaNote myIdeaNote = (MyIdeaNote) item;
        Disposable subscription = viewModel.deleteIdeaNote(myIdeaNote.getMyNoteId())
                .doOnNext(this::onNoteDeleted)
                .subscribe();
        disposables.add(subscription);
    }

    /**
     * Second step of deleteVisualization; isImageDeleted is not read.
     */
    private ObservableSource<Boolean> fetchVisualizationWithColours(MyIdeaVisualizationDetails myIdeaVisualizationDetails, Boolean isImageDeleted) {
        return viewModel.deleteIdeaVisualizationColors(myIdeaVisualizationDetails.getMyIdeaVisualizationColorDetailsList())
                .flatMap(areColorsDeleted -> fetchVisualization(myIdeaVisualizationDetails, areColorsDeleted));
    }

    /**
     * Last step; the colour result is ignored and the visualization record itself is deleted.
     */
    private ObservableSource<Boolean> fetchVisualization(MyIdeaVisualizationDetails myIdeaVisualizationDetails, Boolean areColorsDeleted) {
        return viewModel.deleteIdeaVisualizationData(myIdeaVisualizationDetails);
    }

    /**
     * Reloads whatever the chain reports, so the grid shows the stored state even after a partial
     * delete.
     */
    private void onVisualizationDeleted(Boolean isVisualizationDeleted) {
        reloadIdeaItems();
    }

    private void onProductDeleted(Boolean isProductDeleted) {
        reloadIdeaItems();
    }

    private void onPhotoDeleted(Boolean isPhotoDeleted) {
        reloadIdeaItems();
    }

    /**
     * Besides the reload, a colour delete triggers a favourite colours update and a Colour|Delete
     * analytics event.
     */
    private void onColourDeleted(MyIdeaColourDetails myIdeaColourDetails, Boolean isColourDeleted) {
        reloadIdeaItems();
        syncFavouriteColours();
        logColourSelection(myIdeaColourDetails);
    }

    private void onNoteDeleted(Boolean isNoteDeleted) {
        // Unlike the other delete callbacks, a note refresh happens only when the delete reports
        // true.
        if (isNoteDeleted) {
            reloadIdeaItems();
        }
    }

    @Override
    public void onItemClicked(IdeaItem myItem, boolean isDeleteItemClicked) {
        // A visualization whose colour list is null opens nothing. Otherwise it opens its image in
        // the full-screen viewer, the same way photos do.
        if (myItem.getType().equals(IdeaTypes.VISUALIZATION_TYPE)) {
            MyIdeaVisualizationDetails visualizationDetails = (MyIdeaVisualizationDetails) myItem;
            if (visualizationDetails.getMyIdeaVisualizationColorDetailsList() == null) {
                return;
            }
            logViewItem(String.valueOf(
                    visualizationDetails.getMyIdeaVisualizationImageDetails().getId()),
                    visualizationDetails.getMyIdeaVisualizationImageDetails().getImagePath());
            openPhotoViewer(visualizationDetails.getMyIdeaVisualizationImageDetails().getImagePath());
        } else if (myItem.getType().equals(IdeaTypes.PHOTO_TYPE)) {
            MyIdeaPhoto photo = (MyIdeaPhoto) myItem;
            logViewItem(String.valueOf(photo.getMyPhotoId()), photo.getPhotoPath());
            openPhotoViewer(photo.getPhotoPath());
        } else if (myItem.getType().equals(IdeaTypes.PRODUCT_TYPE)) {
            // The product screen receives the idea id and name plus the product's colour,
            // collection and product ids.
            Bundle arguments = new Bundle();
            arguments.putInt("idea_id_key", ideaId);
            arguments.putString("idea_name_key", ideaName);
            MyIdeaProductDetails productDetails = (MyIdeaProductDetails) myItem;
            arguments.putString("color_key", productDetails.getColorUid());
            arguments.putString("collectionId", productDetails.getCollectionId());
            arguments.putString("product_key", productDetails.getProductId());
            ((MainActivity) getActivity()).showFragment(ProductDetailsFragment2.newInstance(arguments));
        } else if (myItem.getType().equals(IdeaTypes.COLOR_TYPE)) {
            MyIdeaColourDetails colourDetails = (MyIdeaColourDetails) myItem;
            ((MainActivity) getActivity()).addFragmentWithTag(new ColorDetailFragment(colourDetails.getColorUid(), colourDetails.getCollectionId()),
                    "tag_color_detail_page_fragment");
        } else if (myItem.getType().equals(IdeaTypes.NOTE_TYPE)) {
            MyIdeaNote myIdeaNote = (MyIdeaNote) myItem;
            // Notes open in the same dialog used for new notes, with isEdit true so their text is
            // filled in.
            showNoteDialog(true, myIdeaNote);
        }
    }

    @Override
    public void onItemAction(IdeaItem item) {

        switch (item.getType()) {
            case IdeaTypes.PRODUCT_TYPE:
                String colorId = ((MyIdeaProductDetails) item).getColorUid();
                // A product with no colour has nothing to visualise, so the action does nothing.
                if (colorId != null)
                    disposables.add(viewModel.getColorDetailsByColorId(colorId)
                            .doOnNext(color -> openColourFragmentForColor(colorId, color))
                            .subscribe());
                break;
            case IdeaTypes.COLOR_TYPE:
                String colorIdForColor = ((MyIdeaColourDetails) item).getColorUid();
                // All of the idea's colours are loaded so openColourFragment can find the tapped
                // one by uid.
                disposables.add(viewModel.getColorsForIdea(String.valueOf(ideaId))
                        .doOnSuccess(colors -> openColourListFragment(colorIdForColor, colors))
                        .subscribe());
                break;
            case IdeaTypes.VISUALIZATION_TYPE:
                CameraPermissionFragment visualizationFragment = new CameraPermissionFragment();
                Bundle visualizationArguments = new Bundle();
                // The whole visualization record is passed on, so the next screen starts from its
                // saved state.
                visualizationArguments.putParcelable("viz_data_key", (MyIdeaVisualizationDetails) item);
                visualizationFragment.setArguments(visualizationArguments);
                ((MainActivity) getActivity()).showFragment(visualizationFragment);
                break;
            case IdeaTypes.PHOTO_TYPE:
                if (getActivity() != null) {
                    MyIdeaPhoto myIdeaPhoto = (MyIdeaPhoto) item;
                    CameraPermissionFragment photoFragment = new CameraPermissionFragment();
                    Bundle photoArguments = new Bundle();
                    // A picked photo is passed on by path as a single image at position 0,
                    // together with the idea id and name.
                    photoArguments.putString("ideaImage", myIdeaPhoto.getPhotoPath());
                    photoArguments.putInt("selectedPosition", 0);
                    photoArguments.putInt(ColorIdeaPillarsFragment.ideaIdKey, ideaId);
                    photoArguments.putString(ColorIdeaPillarsFragment.ideaNameKey,
                            ideaName);
                    photoFragment.setArguments(photoArguments);
                    ((MainActivity) getActivity()).showFragment(photoFragment);
                }
                break;
        }
    }

    private void openColourListFragment(String colourId,
                                        List<Color> colors) {
        openColourFragment(colourId, colors);
    }

    private void openColourFragmentForColor(String colourId,
                                            Color color) {
        // A single colour is wrapped in a one-element list, so the search below finds it at index
        // 0.
        openColourFragment(colourId, Arrays.asList(color));
    }

    /**
     * Only the matching colour is passed on, as a one-element list, so the selected position is
     * reset to 0 to point at it. colors must not be empty, because get(0) is used when nothing
     * matches.
     */
    public final void openColourFragment(String colourId,
                                         List<Color> colors) {
        CameraPermissionFragment cameraFragment = new CameraPermissionFragment();
        ArrayList<Color> colourList = new ArrayList<>();
        int selectedPosition = findColourIndex(colourId, colors);
        colourList.add(colors.get(selectedPosition));
        selectedPosition = 0;
        Bundle arguments = buildColourBundle(selectedPosition, colourList);
        arguments.putInt(ColorIdeaPillarsFragment.ideaIdKey, ideaId);
        arguments.putString(ColorIdeaPillarsFragment.ideaNameKey,
                ideaName);
        // Tells the camera screen to open directly in its visualiser mode.
        arguments.putBoolean(CameraPermissionFragment.productToVisualizerKey, true);
        cameraFragment.setArguments(arguments);
        ((MainActivity) getActivity()).showFragment(cameraFragment);
    }

    public final Bundle buildColourBundle(int selectedPosition,
                                          ArrayList<Color> colorList) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedPosition", selectedPosition);
        bundle.putParcelableArrayList("colorList", colorList);
        return bundle;
    }

    /**
     * The uid comparison ignores case, and a missing uid falls back to index 0. For example, with
     * uids a, B and c, searching for "b" returns 1, and searching for "z" returns 0.
     */
    public final int findColourIndex(String colourId,
                                     List<Color> colors) {
        int index = 0;
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).getUid().equalsIgnoreCase(colourId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public final void openPhotoViewer(String photoPath) {
        Bundle bundle = new Bundle();
        bundle.putString("image_path", photoPath);
        ((MainActivity) getActivity()).showFragment(ImageViewerFragment.newInstance(bundle));
    }

    /**
     * The photo path is sent as the item name.
     */
    public final void logViewItem(String id, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id",
                id);
        bundle.putString("item_name",
                path);
        AnalyticsTracker2.getInstance().logEvent("view_item", bundle);
    }

    @Override
    public void onColourDetailOpen(String colourId, String collectionId) {
        ((MainActivity) getActivity()).addFragmentWithTag(new ColorDetailFragment(colourId, collectionId),
                "tag_color_detail_page_fragment");
    }

    /**
     * The main button switches the menu, tinting the background while it is open. Every menu entry
     * closes the menu first, so it is collapsed and unclickable again before the next screen
     * opens.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fab:
                if (!isFabMenuOpen) {
                    binding.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.fab_background_blur));
                    openFabMenu();
                } else {
                    binding.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.white_bg_color));
                    closeFabMenu();
                }
                break;

            case R.id.fab1:
            case R.id.fab1_icon:
                closeFabMenu();
                Bundle bundle = new Bundle();
                bundle.putInt(ColorIdeaPillarsFragment.ideaIdKey, ideaId);
                bundle.putString(ColorIdeaPillarsFragment.ideaNameKey,
                        ideaName);
                CameraPermissionFragment cameraXFragment = new CameraPermissionFragment();
                cameraXFragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragment(cameraXFragment);
                break;

            case R.id.fab2:
            case R.id.fab2_icon:
                closeFabMenu();
                Fragment contextChooserFragment = ColourHomeFragment.newInstance();
                Bundle colourHomeArguments = new Bundle();
                // The colour screen is told where the flow started and which idea to add the
                // colour to.
                colourHomeArguments.putString("FLOW_INITIATOR", "home");
                colourHomeArguments.putInt("idea_id", ideaId);
                colourHomeArguments.putString("idea_name", ideaName);
                contextChooserFragment.setArguments(colourHomeArguments);
                ((MainActivity) getActivity()).addFragmentWithTag(contextChooserFragment,
                        "tag_add_color_idea_project");
                break;

            case R.id.fab3:
            case R.id.fab3_icon:
                closeFabMenu();
                Bundle productFinderArguments = new Bundle();
                productFinderArguments.putInt("idea_id_key", ideaId);
                productFinderArguments.putString("idea_name_key", ideaName);
                // The flag and idea keys tell the product finder that the user came from this
                // idea.
                productFinderArguments.putBoolean("isFromIdeaPage", true);
                ((MainActivity) getActivity()).showFragment(ProductFinderFragment.newInstance(productFinderArguments));
                break;

            case R.id.fab4:
            case R.id.fab4_icon:
                closeFabMenu();
                pickImageFromGallery();
                break;

            case R.id.fab5:
            case R.id.fab5_icon:
                closeFabMenu();
                showNoteDialog(false, null);
                break;
        }
    }

    /**
     * Fades the content back to full opacity, drops the tint and slides the items back out of
     * sight. The menu items are made unclickable before the animation starts.
     */
    public final void closeFabMenu() {
        if (isFabMenuOpen) {
            isFabMenuOpen = Boolean.FALSE;
            setFabItemsClickable(false);
            binding.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.white_bg_color));
            binding.contentLayout.animate()
                    .translationY(SHOWN_TRANSLATION_Y)
                    .alpha(SHOWN_ALPHA)
                    .setInterpolator(accelerateInterpolator)
                    .setDuration(300).start();
            animateFabClose();
        }
    }

    /**
     * Dims the content to alpha 0.1 behind the menu. Its translation stays at 0, so the content
     * does not move.
     */
    public final void openFabMenu() {
        if (!isFabMenuOpen) {
            isFabMenuOpen = Boolean.TRUE;
            setFabItemsClickable(true);
            binding.contentLayout.animate()
                    .translationY(SHOWN_TRANSLATION_Y)
                    .alpha(0.1f)
                    .setInterpolator(accelerateInterpolator)
                    .setDuration(300).start();
            animateFabOpen();
        }
    }

    public final void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 1 is the only value onActivityResult handles.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // A cancelled pick, or one that returns no data, shows the same error toast as a
            // failed load.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The progress view stays on until hideUploadProgress runs, or until the error
                // path in handleImagePicked hides it.
                binding.uploadProgressView.setVisibility(View.VISIBLE);
                handleImagePicked(data);
            } else {

                String errorMessage = "There was an error while selecting image from gallery.";
                AppLogger.logWarning(LOG_TAG, errorMessage);
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void handleImagePicked(Intent data) {
        try {
            // Clearing the image first makes the ImageView load again even when the same URI is
            // picked twice in a row.
            binding.selectedImageView.setImageURI(null);

            Uri uri = data.getData();

            binding.selectedImageView.setImageURI(uri);

            // The decoded bitmap is taken from the ImageView. If the drawable is missing or is not
            // a BitmapDrawable, the exception goes to the catch block, which hides the progress
            // view.
            selectedBitmap = ((BitmapDrawable) binding.selectedImageView.getDrawable()).getBitmap();

            File file = new File(data.getData().getPath());
            // The id is put in front of the picked file's name: for idea 12 and a path ending in
            // IMG_1.jpg the file becomes 12IMG_1.jpg.
            String fileName = ideaId + file.getName();
            Disposable subscription = viewModel.saveBitmapToFile(selectedBitmap, fileName, getContext())
                    .doOnNext(this::updateIdeaImage)
                    .subscribe();
            disposables.add(subscription);
        } catch (Exception ex) {
            AppLogger.logWarning(LOG_TAG, ex.getMessage());
            binding.uploadProgressView.setVisibility(View.GONE);
            Toast.makeText(getContext(), "There was an error while selecting image from gallery.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateIdeaImage(String path) {
        Disposable subscription = viewModel.savePhoto(ideaId, path)
                .onErrorReturnItem(false)
                .doOnNext(this::hideUploadProgress)
                .subscribe();
        disposables.add(subscription);
    }

    private void hideUploadProgress(Boolean saved) {
        // The saved flag is not read; the grid reloads either way.
        reloadIdeaItems();
        binding.uploadProgressView.setVisibility(View.GONE);
    }

    /**
     * The same layout is used for editing a note (isEdit true, text filled in from myIdeaNote) and
     * for a new note (myIdeaNote may be null, the hints are localized and a screen view is
     * tracked).
     */
    public final void showNoteDialog(boolean isEdit, MyIdeaNote myIdeaNote) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        NoteDialogBinding noteDialogBinding =
                DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.layout_make_a_note, null, false);

        alertDialogBuilder.setView(noteDialogBinding.getRoot());

        if (isEdit) {
            noteDialogBinding.noteTitleEditText.setText(myIdeaNote.getNoteName());
            noteDialogBinding.noteDescEditText.setText(myIdeaNote.getNoteDesc());
        } else {
            AnalyticsTracker2.getInstance().trackScreen("Create New Note Popup", MyIdeaDetailsFragment.class);
            noteDialogBinding.noteTitleEditText.setHint(LocalizationUtils.getLocalizedString(getActivity(), "workspace_MakeaNote_NewNote_Title"));
            noteDialogBinding.noteDescEditText.setHint(LocalizationUtils.getLocalizedString(getActivity(), "workspace_Note_NewNote_NoteDescription"));
        }

        dialog = alertDialogBuilder.create();

        noteDialogBinding.noteTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty title greys out and disables the save button. A title made only of
                // spaces still enables it, but saveNote then ignores the tap.
                if (charSequence.toString().isEmpty()) {
                    noteDialogBinding.saveButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_rounded_project_disabled_button));
                    noteDialogBinding.saveButton.setEnabled(false);
                } else {
                    noteDialogBinding.saveButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.gradient_delete_project_yes_btn));
                    noteDialogBinding.saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        noteDialogBinding.saveButton.setOnClickListener(view -> saveNote(noteDialogBinding, isEdit, myIdeaNote, view));

        noteDialogBinding.cancelButton.setOnClickListener(view -> onNoteDialogCancel(view));

        dialog.setOnDismissListener(d -> DialogManager.getInstance().removeDialog((AlertDialog) d));
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }

    /**
     * An edit copies the note's id, timestamp and parent idea id into a new record with the new
     * text; a new note is saved under this idea's id. The dialog stays open while the title is
     * blank after trimming.
     */
    private void saveNote(NoteDialogBinding noteDialogBinding, boolean isEdit, MyIdeaNote myIdeaNote, View view) {

        Observable<Boolean> booleanObservable;
        Consumer<Boolean> booleanConsumer;

        String name = noteDialogBinding.noteTitleEditText.getEditableText().toString();
        String description = noteDialogBinding.noteDescEditText.getEditableText().toString();

        if (name.trim().length() > 0) {
            if (isEdit) {
                MyIdeaNote note = new MyIdeaNote();
                note.setMyNoteId(myIdeaNote.getMyNoteId());
                // The note's getIdeaDate value is kept as the timestamp, so editing does not move
                // the note in the date-sorted grid.
                note.setTimeStamp(myIdeaNote.getIdeaDate());
                note.setMyIdeaNameId(myIdeaNote.getMyIdeaNameId());
                note.setNoteName(name);
                note.setNoteDesc(description);
                booleanObservable = viewModel.updateNoteAsync(note);
                booleanConsumer = this::onNoteUpdated;
            } else {
                booleanObservable = viewModel.saveNote(ideaId, name, description);
                booleanConsumer = this::onNoteCreated;
            }

            Disposable subscribe = booleanObservable
                    .doOnNext(booleanConsumer)
                    .subscribe();

            disposables.add(subscribe);
        }
    }

    /**
     * The dialog is closed only after the save emits, whether or not it reported success, and the
     * grid then reloads.
     */
    private void onNoteCreated(Boolean isSaved) {
        dialog.dismiss();
        DialogManager.getInstance().removeDialog(dialog);
        reloadIdeaItems();
    }

    private void onNoteUpdated(Boolean isSaved) {
        dialog.dismiss();
        DialogManager.getInstance().removeDialog(dialog);
        reloadIdeaItems();
    }

    private void onNoteDialogCancel(View view) {
        dialog.dismiss();
        DialogManager.getInstance().removeDialog(dialog);
    }

    /**
     * The main button turns 45 degrees with an overshoot, and the items rise and fade in with
     * durations of 300, 250, 200, 150 and 150 ms, so the lower items arrive last.
     */
    public final void animateFabOpen() {
        binding.fab.animate()
                .setInterpolator(new OvershootInterpolator())
                .rotationBy(45f)
                .setDuration(300)
                .start();

        binding.fab1.animate()
                .translationY(SHOWN_TRANSLATION_Y)
                .alpha(SHOWN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(300).start();

        binding.fab2.animate()
                .translationY(SHOWN_TRANSLATION_Y)
                .alpha(SHOWN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(250).start();

        binding.fab3.animate()
                .translationY(SHOWN_TRANSLATION_Y)
                .alpha(SHOWN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(200).start();

        binding.fab4.animate()
                .translationY(SHOWN_TRANSLATION_Y)
                .alpha(SHOWN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(150).start();

        binding.fab5.animate()
                .translationY(SHOWN_TRANSLATION_Y)
                .alpha(SHOWN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(150).start();
    }

    /**
     * rotationBy is relative, so this -45 cancels the +45 from animateFabOpen. The isFabMenuOpen
     * checks keep the two alternating so the button cannot drift.
     */
    public final void animateFabClose() {
        binding.fab.animate()
                .setInterpolator(new OvershootInterpolator())
                .rotationBy(-45f)
                .setDuration(300).start();


        binding.fab1.animate()
                .translationY(HIDDEN_TRANSLATION_Y)
                .alpha(HIDDEN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(300).start();

        binding.fab2.animate()
                .translationY(HIDDEN_TRANSLATION_Y)
                .alpha(HIDDEN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(250).start();

        binding.fab3.animate()
                .translationY(HIDDEN_TRANSLATION_Y)
                .alpha(HIDDEN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(200).start();

        binding.fab4.animate()
                .translationY(HIDDEN_TRANSLATION_Y)
                .alpha(HIDDEN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(150).start();

        binding.fab5.animate()
                .translationY(HIDDEN_TRANSLATION_Y)
                .alpha(HIDDEN_ALPHA)
                .setInterpolator(accelerateInterpolator)
                .setDuration(150).start();
    }

    /**
     * Sets the closed-menu values directly, without animation, for the first layout.
     */
    public final void hideFabItems() {
        binding.fab1.setAlpha(HIDDEN_ALPHA);
        binding.fab2.setAlpha(HIDDEN_ALPHA);
        binding.fab3.setAlpha(HIDDEN_ALPHA);
        binding.fab4.setAlpha(HIDDEN_ALPHA);
        binding.fab5.setAlpha(HIDDEN_ALPHA);

        binding.fab1.setTranslationY(HIDDEN_TRANSLATION_Y);
        binding.fab2.setTranslationY(HIDDEN_TRANSLATION_Y);
        binding.fab3.setTranslationY(HIDDEN_TRANSLATION_Y);
        binding.fab4.setTranslationY(HIDDEN_TRANSLATION_Y);
        binding.fab5.setTranslationY(HIDDEN_TRANSLATION_Y);
    }

    public final void showNameExistsError(MyIdeaName ideaName) {
        // Returns early when the fragment is detached, since the toast and localized string both
        // need a context.
        if (getContext() == null) {
            return;
        }

        binding.ideaNameEditText.requestFocus();
        binding.ideaNameEditText.setSelection(binding.ideaNameEditText.getEditableText().toString().length());

        String duplicateIdeaSubstr =
                LocalizationUtils.getLocalizedString(getContext(), "workspace_idea_exists");

        // The localized prefix is followed by the clashing name and a closing quote.
        String errorMessage = duplicateIdeaSubstr + ideaName.getIdeaName() + "'";

        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    public final void logColourSelection(MyIdeaColourDetails myIdeaColourDetails) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", myIdeaColourDetails.getColorUid());
        // Sent as a select_content event when a colour is removed from this idea.
        bundle.putString("content_type", "Colour|Delete");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * The idea id is sent as a string under item_id with a Project|Rename content type.
     */
    public final void logRenameEvent(MyIdeaName myIdeaName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", String.valueOf(myIdeaName.getIdeaId()));
        bundle.putString("content_type", "Project|Rename");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    public final void syncFavouriteColours() {
        // Started after each colour delete. Only completion is logged, and no value is read.
        Disposable subscription = viewModel.updateFavouriteColors()
                .doOnComplete(() -> AppLogger.logInfo(LOG_TAG, "Favourite colors updated"))
                .subscribe();
        disposables.add(subscription);
    }

}
