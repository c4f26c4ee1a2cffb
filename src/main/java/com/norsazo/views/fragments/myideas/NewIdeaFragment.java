/*
 * Creates a new idea from a typed name, an optional description and room chips that fill in the
 * name, refusing names that already exist. The done button sends the trimmed name through
 * checkIdeaName to isIdeaExists; a clash opens the enter-idea dialog, whose add button rechecks
 * via checkNameExists and copies an accepted name back into the form, while a free name is saved
 * and handed to onIdeaCreated. How the saved idea is passed on depends on how the fragment was
 * opened: request code 101 returns it to the target fragment, a listener gets it through
 * StoreEventBus, and otherwise its details screen opens. Room chips arrive from getRoomNames after
 * onActivityCreated, and all subscriptions share one CompositeDisposable cleared in onStop.
 */
package com.norsazo.views.fragments.myideas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.ar.views.fragments.NewIdeaBottomSheetClickListners;
import com.norsazo.databinding.LayoutEnterIdeaBinding;
import com.norsazo.databinding.FragmentNewIdeaBinding;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.framework.base.SimpleButton;
import com.norsazo.framework.base.SimpleEditText;
import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.framework.base.DetailPageListener;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.TimeUtils;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NewIdeaFragment extends BaseFragment implements View.OnClickListener,
        ChipGroup.OnCheckedChangeListener, DetailPageListener {

    public FragmentNewIdeaBinding binding;
    /**
     * Set only by the one-argument constructor; when present it handles close and receives
     * submitted ideas.
     */
    public NewIdeaBottomSheetClickListners listener;

    /**
     * The dialog fields are filled only by showEnterIdeaDialog, so they stay null until a name
     * clash has opened the dialog; onClick and onNameValidated read them.
     */
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public SimpleEditText nameEditText;
    public SimpleButton submitButton;
    public SimpleTextView errorTextView;
    /**
     * Every chip that is ever checked is appended, so clearChipStrokes can reset all outlines
     * drawn before.
     */
    public ArrayList<Chip> selectedChips;
    public String selectedRoom;
    public ChipGroup chipGroup;
    public MyIdeaViewModel3 ideaViewModel;
    public CompositeDisposable disposables = new CompositeDisposable();

    public NewIdeaFragment(){
    }

    public NewIdeaFragment(NewIdeaBottomSheetClickListners listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_idea, container, false);
        AnalyticsTracker2.getInstance().setScreenName("New project", NewIdeaFragment.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();

        chipGroup.setOnCheckedChangeListener(this);
        // Spacing values are in pixels, 20 in each direction.
        chipGroup.setChipSpacingVertical(20);
        chipGroup.setChipSpacingHorizontal(20);

        binding.ideaNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               //Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables Done with the disabled background; spaces alone still enable
                // it, and onClick then ignores the press after trimming.
                if (s.toString().isEmpty()) {
                    getBinding(NewIdeaFragment.this).doneButton.setBackground(ContextCompat.getDrawable(
                            getContext(), R.drawable.ic_idea_disabled_button));
                    getBinding(NewIdeaFragment.this).doneButton.setEnabled(false);
                } else {
                    getBinding(NewIdeaFragment.this).doneButton.setBackground(ContextCompat.getDrawable(
                            getContext(), R.drawable.ic_button_background_green_new_ideas));
                    getBinding(NewIdeaFragment.this).doneButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ideaViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        // Rooms load here because the view model is created in this callback; the chips go into
        // the group setupViews built in onViewCreated.
        final Disposable disposable = ideaViewModel.getRoomNames()
                .doOnNext(this::onRoomsLoaded)
                .subscribe();
        disposables.add(disposable);
    }

    public static FragmentNewIdeaBinding getBinding(NewIdeaFragment fragment) {
        return fragment.binding;
    }

    private void onRoomsLoaded(List<String> rooms) {
        addRoomChips(rooms);
    }

    public final void setupViews() {
        // The ChipGroup is built in code with single selection; it must exist before onViewCreated
        // registers its listener and before rooms arrive.
        chipGroup = new ChipGroup(getActivity());
        chipGroup.setSingleSelection(true);
        selectedChips = new ArrayList<>();
        binding.chipContainer.addView(chipGroup);
        binding.doneButton.setOnClickListener(this);
        binding.closeImageView.setOnClickListener(this);
        binding.ideaDescriptionEditText.setHint(LocalizationUtils.getLocalizedString(getActivity(),
                "workspace_ideas_ideaDescription"));
        binding.ideaDescriptionEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Raw TYPE_CLASS_TEXT without the multi-line flag lets the keyboard offer the Done action
        // set just above.
        binding.ideaDescriptionEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.ideaNameEditText.setHint(LocalizationUtils.getLocalizedString(getActivity(),
                "workspace_ideas_ideaName"));
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the form and the enter-idea dialog, told apart by view id.
        switch (v.getId()) {
            case R.id.closeButton_dialog:
                dialog.dismiss();
                DialogManager.getInstance().removeDialog(dialog);
                break;
            case R.id.btn_add_this_idea:
                String name = nameEditText.getText().toString();
                // Names of spaces only are ignored; the untrimmed name is what gets checked.
                if (name != null && name.trim().length() > 0) {
                    checkNameExists(name);
                }
                break;
            case R.id.btn_done:
                // Both fields are trimmed, so "  Kitchen " is checked and saved as "Kitchen".
                String projectName = binding.ideaNameEditText.getText().toString().trim();
                String projectDescription = binding.ideaDescriptionEditText.getText().toString().trim();
                if (projectName != null && projectName.trim().length() > 0) {
                    checkIdeaName(projectName, projectDescription);
                    // Reported as soon as the check starts, before it is known whether the name is
                    // free.
                    DorderiaActionReporter.reportAction("Idea Created", "Click", projectName);
                }
                break;

            case R.id.new_idea_close_image_view:
                // With a listener the close is left to it; otherwise the fragment pops itself.
                if (listener != null) {
                    listener.onCloseDialog();
                } else {
                   dismissSheet();
                }
                break;
            default:
                break;
        }
    }

    public final void checkIdeaName(String projectName, String projectDescription) {
        Disposable disposable = ideaViewModel.isIdeaExists(projectName)
                .doOnNext(exists -> createIdea(projectName, projectDescription, exists))
                .subscribe();
        disposables.add(disposable);
    }

    public final void checkNameExists(String name) {
        final Disposable disposable = ideaViewModel.isIdeaExists(name)
                .doOnNext(exists -> onNameValidated(name, exists))
                .subscribe();
        disposables.add(disposable);
    }

    private void createIdea(String name, String projectDescription, Boolean ideaExists) {
        // ideaExists is unboxed here, so a null emission would throw.
        if (ideaExists) {
            // Reopens the dialog with the clashing name filled in and a message built from the
            // localized exists text, the quoted name and the localized edit hint.
            showEnterIdeaDialog();
            clearChipStrokes(selectedChips);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_idea_exists")
                    + "'" + name + "'."
                    + " " + LocalizationUtils.getLocalizedString(getActivity(), "workspace_idea_editName"));
            nameEditText.setText(name);
            submitButton.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_projects_new_continue"));
        } else {
            MyIdeaName idea = new MyIdeaName();
            idea.setIdeaName(name);
            // The timestamp is taken at save time, when the name has just been found free.
            idea.setTimeStamp(TimeUtils.getCurrentTimeStamp());
            if (projectDescription != null) {
                idea.setIdeaDesc(projectDescription);
            }
            Disposable disposable = ideaViewModel.saveIdea(idea)
                    .doOnNext(this::onIdeaCreated)
                    .subscribe();
            disposables.add(disposable);
        }
    }

    private void onNameValidated(String name, Boolean ideaExists) {
        if (ideaExists) {
            errorTextView.setVisibility(View.VISIBLE);

            errorTextView.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_idea_exists")
                    + "'" + name + "'."
                    + " " + LocalizationUtils.getLocalizedString(getActivity(), "workspace_idea_editName"));

            submitButton.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_projects_new_continue"));

        } else {
            // An accepted name is only copied into the form, not saved; pressing Done checks it
            // again before saving.
            binding.ideaNameEditText.setText(nameEditText.getText().toString());
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        }
    }

    private void onIdeaCreated(MyIdeaName idea) {
        logCreateEvent(idea);

        // Request code 101 gets RESULT_OK with the idea parcelled under "idea_key", sent straight
        // to the target fragment, after which this fragment pops itself off the back stack.
        if (getTargetRequestCode() == 101) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("idea_key", idea);
            Intent intent = new Intent().putExtras(bundle);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        } else if (listener != null) {
            // The idea is published on StoreEventBus first, then the listener is told the submit
            // happened.
            StoreEventBus.getInstance().publishIdeaName(idea);
            listener.onSubmitButtonClicked();
        } else {
            openIdea(idea);
        }
    }

    public final void openIdea(MyIdeaName idea) {
        if (idea != null) {
            Bundle bundle = new Bundle();
            // Same keys that MyIdeasFragment.onIdeaClicked sends, so the details screen reads
            // ideas from both places the same way.
            bundle.putInt("idea_key", idea.getIdeaId());
            bundle.putString("idea_name_key", idea.getIdeaName());
            bundle.putString("idea_desc_key", idea.getIdeaDesc());
            bundle.putLong("idea_date_key", idea.getTimeStamp());
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.addFragmentWithTag(MyIdeaDetailsFragment.newInstance(bundle), "WITHOUT_NEW_IDEA_CREATION");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Chips and the dialog are cleaned up only if the enter-idea dialog was ever created.
        if (dialog != null) {
            if (selectedChips != null) {
                selectedChips.clear();
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
                DialogManager.getInstance().removeDialog(dialog);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard only when some view in the activity holds focus.
        hideKeyboard();
    }

    public final void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager keyboard=(InputMethodManager)getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final void clearChipStrokes(ArrayList<Chip> selectedChips) {
        if (selectedChips != null) {
            for (int i = 0; i < selectedChips.size(); i++) {
                // Width 0 removes the outline onCheckedChanged draws.
                selectedChips.get(i).setChipStrokeWidth(0);
            }
        }
    }

    public final void addRoomChips(List<String> roomChips) {
        if (roomChips != null) {
            for (String room : roomChips) {
                Chip chip = new Chip(getActivity());
                // Each chip gets the Choice style drawable so it can be checked inside the
                // single-selection group.
                ChipDrawable drawable  = ChipDrawable.createFromAttributes(getActivity(), null, 0, R.style.Widget_MaterialComponents_Chip_Choice);
                chip.setChipDrawable(drawable);
                chip.setText(room);
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // Long room names are cut with an ellipsis at the 10sp size.
                chip.setEllipsize(TextUtils.TruncateAt.END);
                chipGroup.addView(chip);
            }
        }
    }

    public final void dismissSheet() {
        // RESULT_CANCELED reaches the target only when nested in a parent fragment; then the
        // parent's child back stack is popped, otherwise this fragment's own manager's.
        if (getParentFragment() != null && getTargetFragment() != null) {
            Intent intent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
        }
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    public final void logCreateEvent(MyIdeaName myIdeaName) {
        Bundle contentBundle = new Bundle();
        contentBundle.putString("item_id", String.valueOf(myIdeaName.getIdeaId()));
        contentBundle.putString("content_type", "Project|Create");
        AnalyticsTracker2.getInstance().logEvent("select_content", contentBundle);
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        // When the selection is cleared checkedId is View.NO_ID, so findViewById returns null and
        // nothing changes.
        Chip chip = group.findViewById(checkedId);
        if (chip != null) {
            selectedChips.add(chip);
            // Outlines on every chip checked before are reset, so only the new one shows the 3px
            // stroke; its room name then becomes the idea name, which enables Done through the
            // watcher.
            clearChipStrokes(selectedChips);
            chip.setChipStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.add_colour_text_color)));
            chip.setChipStrokeWidth(3);
            selectedRoom = chip.getText().toString();
            binding.ideaNameEditText.setText(selectedRoom);
            DorderiaActionReporter.reportAction("Room Clicked", "Click", selectedRoom);
        }
    }

    public final void showEnterIdeaDialog(){
        // Each call builds a fresh dialog and rebinds nameEditText, submitButton and
        // errorTextView, so those fields point at the newest dialog.
        dialogBuilder = new AlertDialog.Builder(getActivity());

        final LayoutEnterIdeaBinding alertDialogBinding = DataBindingUtil.inflate(getActivity().getLayoutInflater(),
                R.layout.layout_enter_idea, null, false);

        dialogBuilder.setView(alertDialogBinding.getRoot());

        nameEditText = alertDialogBinding.ideaNameEditText;
        submitButton = alertDialogBinding.addIdeaButton;

        nameEditText.setHint(LocalizationUtils.getLocalizedString(getActivity(), "workspace_projects_project_nameprojecttitle"));
        errorTextView = alertDialogBinding.errorTextView;

        alertDialogBinding.addIdeaButton.setOnClickListener(this);
        alertDialogBinding.closeButton.setOnClickListener(this);

        dialog = dialogBuilder.create();
        // Unregisters from DialogManager however the dialog closes, including back press.
        dialog.setOnDismissListener(d -> DialogManager.getInstance().removeDialog((AlertDialog) d));
        dialog.show();

        DialogManager.getInstance().addDialog(dialog);
    }
}
