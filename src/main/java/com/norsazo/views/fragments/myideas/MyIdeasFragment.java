/*
 * Shows the user's saved ideas in a two-column staggered grid, with a leading add-idea tile, a
 * name search and per-idea delete. Ideas flow from MyIdeaViewModel3.getAllIdeas through
 * fetchIdeas, onIdeasLoaded and setIdeas into the shared ideas list, which updateListVisibility
 * hands to IdeasAdapter, while filterIdeas builds a separate narrowed list and leaves ideas
 * untouched. A second stream, VideoViewModel's "myideas" videos, only updates the activity's first
 * menu item and starts once the how-to video flag is set or the video dialog returns its result.
 * Every subscription goes into one CompositeDisposable that onStop clears, and onStart refetches
 * only after such a stop.
 */
package com.norsazo.views.fragments.myideas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norsazo.adapters.IdeaItemListener;
import com.norsazo.adapters.IdeasAdapter;
import com.norsazo.databinding.AlertDialogDeleteIdeasBinding;
import com.norsazo.databinding.FragmentMyIdeasBinding;
import com.norsazo.entity.myidea.MyIdeaCustomClass;
import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.AddIdeaItem;
import com.norsazo.model.IdeaItem;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.Refreshable;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.ImagesViewerFragment;
import com.norsazo.views.fragments.colours.ColorDetailFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.analytics.AnalyticsTracker2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered with IdeasAdapter as its IdeaItemListener, so taps, delete presses and colour clicks
 * on grid cells all come back to the callbacks below.
 */
public class MyIdeasFragment extends BaseFragment implements Refreshable, IdeaItemListener, ViewTreeObserver.OnGlobalLayoutListener{

    public static final String TAG = MyIdeasFragment.class.getName();

    /**
     * Backing list shared by setIdeas, addNewIdeaItem, updateListVisibility and filterIdeas; after
     * a load it holds an AddIdeaItem at index 0 followed by the ideas sorted newest first.
     */
    public ArrayList<IdeaItem> ideas = new ArrayList<>();
    public VideoViewModel myIdeasViewModel;
    public IdeasAdapter adapter;
    public MyIdeaViewModel3 ideaViewModel;
    public SharedPreferenceManager preferenceManager;
    public FragmentMyIdeasBinding binding;
    /**
     * Holds every Rx subscription this fragment starts; clear disposes them all but leaves the
     * container usable for later adds.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Current subscription to the adapter's image clicks, kept so it can be removed before a
     * replacement is added.
     */
    public Disposable imageClicks;
    /**
     * Set in onStop so the next onStart knows the list must be fetched again.
     */
    private boolean stopped;

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two spans in a vertical grid; cells of different heights pack into whichever column is
        // shorter.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        binding.ideasRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        binding.ideasRecyclerView.setHasFixedSize(true);
        adapter = new IdeasAdapter(this);
        binding.ideasRecyclerView.setAdapter(adapter);
        binding.headerLayout.setVisibility(View.GONE);
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reruns the filter, including an empty query, which matches every
                // idea since any name starts with the empty string, though the add tile is left
                // out.
                runSearch(MyIdeasFragment.this, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns silently until onActivityCreated has created the view model; the subscription only
     * drives the menu item.
     */
    public final void loadIdeas() {
        if (myIdeasViewModel == null) return;

        final Disposable disposable = myIdeasViewModel.getVideosByType("myideas")
                .doOnNext(this::onMyIdeasUpdated)
                .subscribe();
        disposables.add(disposable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myIdeasViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);

        boolean isYoutubeFragmentNotPlaying=preferenceManager.getBoolean("howToVideoPlayedMyIdea",false);

        // The video stream is loaded now only once "howToVideoPlayedMyIdea" is set; otherwise
        // onActivityResult loads it when the video dialog returns.
        if(isYoutubeFragmentNotPlaying)
        {
            loadIdeas();
        }

        // With the flag unset this goes through refresh, which may start the how-to video flow.
        displayCustomVideoMessage();

        AnalyticsTracker2.getInstance().setScreenName("All Projects", MyIdeasFragment.class);
        // Must be assigned before fetchIdeas, which uses it without a null check; onStart also
        // checks it before refetching.
        ideaViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        fetchIdeas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must equal the video dialog's constants; any other
        // result is ignored.
        if(requestCode== YoutubeVideoDialogFragment.requestCode && resultCode==YoutubeVideoDialogFragment.resultCode){
            loadIdeas();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onActivityCreated reads the video flag.
        preferenceManager = new SharedPreferenceManager(getActivity(), "norsazo_preferences",
                Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_ideas, container, false);
        DorderiaActionReporter.reportAction("Screen View", "View", "myideas");
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity mainActivity = (MainActivity) getActivity();
        // Requires the host to be MainActivity; the cast throws ClassCastException otherwise.
        mainActivity.hideFirstMenuItem();
        // A new view loads its ideas in onActivityCreated, so onStart need not load them again.
        stopped = false;
    }

    private void onMyIdeasUpdated(List<?> ideas) {
        // A null or empty list leaves the menu item as it is; a non-empty one updates it only
        // while an activity is attached.
        if (!CollectionUtils.isNullOrEmpty(ideas)) {
            if (getActivity() != null) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.updateFirstMenuItem();
            }
        }
    }

    @Override
    public void refresh() {
        if (getActivity() == null) return;
        SwitchUtils switchUtils = new SwitchUtils(getActivity());
        // With the switch off nothing happens and no subscription is added.
        if (switchUtils.isFeatureEnabled()) {
            Disposable disposable = CollectionUtils.playHowToVideos(myIdeasViewModel, getChildFragmentManager(),
                    "myideas", getActivity(), preferenceManager,true);
            disposables.add(disposable);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        if(this.getView() != null){
            this.getView().getWindowVisibleDisplayFrame(r);
            int screenHeight = this.getView().getRootView().getHeight();
            // For a 2000px root view whose visible frame runs 0 to 1200, the gap is 800, above the
            // 300px threshold, so the keyboard counts as open and the bottom sheet is hidden; a
            // frame of 0 to 1950 gives 50 and shows it.
            int keyboardHeight = screenHeight - (r.bottom - r.top);
            MainActivity mainActivity = (MainActivity) getActivity();
            if(keyboardHeight > 300){
                mainActivity.hideBottomSheet();
            }else{
                mainActivity.showBottomSheet();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            // Disposes all subscriptions, including imageClicks, while the container stays usable
            // for the fetch onStart makes.
            disposables.clear();
        }
        stopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view model check covers a start before onActivityCreated; stopped is reset first so
        // a second onStart without a stop does not refetch.
        if (stopped && ideaViewModel != null) {
            stopped = false;
            fetchIdeas();
        }
    }

    public final void fetchIdeas() {
        // Errors are only printed, so on failure the grid keeps its last contents.
        final Disposable disposable = ideaViewModel.getAllIdeas()
                .doOnNext(this::onIdeasLoaded)
                .doOnError(Throwable::printStackTrace)
                .subscribe();

        disposables.add(disposable);
    }

    private void onIdeasLoaded(List<MyIdeaCustomClass> ideaItems) {
        setIdeas(ideaItems);
        updateListVisibility();
        // Reapplies a query still in the field so a reload, such as after a delete, does not
        // replace filtered results with the full grid.
        if (binding.searchEditText.getText().toString().length() > 0) {
            filterIdeas(binding.searchEditText.getText().toString());
        }
    }

    public final void setIdeas(List<MyIdeaCustomClass> ideas) {
        // Clearing before adding means repeated loads replace the list instead of duplicating
        // entries.
        this.ideas.clear();
        this.ideas.addAll(ideas);
        // Newest ideas first
        Collections.sort(this.ideas, (o1, o2) -> {
            if(o1.getIdeaDate() == o2.getIdeaDate()) {
                return 0;
            }
            // A later date sorts first: comparing dates 5 and 9 returns 1, so 9 is placed before
            // 5.
            return o1.getIdeaDate() < o2.getIdeaDate() ? 1 : -1;
        });
    }

    public final void addNewIdeaItem() {
        AddIdeaItem idea = new AddIdeaItem();
        // Inserted after sorting so the add tile stays at index 0 ahead of every idea.
        ideas.add(0, idea);

    }

    public final void updateListVisibility() {
        int size = ideas.size();
        binding.searchEditText.setVisibility(View.GONE);
        // Must follow setIdeas, which clears the list, so exactly one add tile is present after
        // each load.
        addNewIdeaItem();
        if (ideas != null && !ideas.isEmpty()) {
            adapter.setItems(ideas);
            binding.ideasLayout.setVisibility(View.VISIBLE);
            binding.noIdeaLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // One subscription at a time, so a tap opens the viewer once however often the list loads.
            if (imageClicks != null) {
                disposables.remove(imageClicks);
            }
            imageClicks = adapter.getImageClicks().subscribe(this::openImageList);
            disposables.add(imageClicks);
        } else {
            binding.ideasLayout.setVisibility(View.GONE);
            binding.noIdeaLayout.setVisibility(View.VISIBLE);

            // The empty state uses the no-data image and the blank-project strings.
            SimpleTextView titleTextView = binding.noIdeaLayout.findViewById(R.id.no_idea_title_text_view);
            SimpleTextView textView = binding.noIdeaLayout.findViewById(R.id.no_idea_content_text_view);
            ImageView imageView = binding.noIdeaLayout.findViewById(R.id.no_idea_image_view);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_no_data_image));
            textView.setText(LocalizationUtils.getLocalizedString(getContext(),"workspace_projects_blank_title2"));
            titleTextView.setText(LocalizationUtils.getLocalizedString(getContext(),"workspace_projects_blank_title1"));
        }
    }

    public final void openImageList(List<String> imageList) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList takes only that type,
        // whatever list the adapter emits.
        bundle.putStringArrayList("image_paths", new ArrayList<>(imageList));
        ImagesViewerFragment imageFragment = ImagesViewerFragment.newInstance(bundle);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showFragment(imageFragment);
    }

    public final void filterIdeas(String query) {
        // Puts the search icon at the start and the close icon at the end, index 2, so the touch
        // listener below can hit-test it.
        binding.searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_project_search, 0, R.drawable.ic_close_black_colour_detail, 0);

        // Tapping the close icon at the end of the search field clears the query
        binding.searchEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 is the end drawable; with the field's right edge at 1000 and a 48px-wide
                // icon, a release at raw x 952 or more clears the text.
                Drawable endDrawable = binding.searchEditText.getCompoundDrawables()[2];
                if (endDrawable != null
                        && event.getRawX() >= (binding.searchEditText.getRight() - endDrawable
                            .getBounds().width())) {
                    // Clearing the text fires the watcher, which reruns the filter with an empty
                    // query.
                    binding.searchEditText.setText("");
                    // Consuming the release keeps the field from also handling it as a normal tap.
                    return true;
                }
            }
            return false;
        });

        List<IdeaItem> filteredIdeas = new ArrayList<>();
        for (IdeaItem idea : ideas) {
            // Only real ideas are matched, so the add tile never appears in search results.
            if (idea instanceof MyIdeaCustomClass) {
                MyIdeaCustomClass myIdea = (MyIdeaCustomClass) idea;
                // Case-insensitive prefix match: query "kit" matches "Kitchen" but not "My
                // kitchen".
                if (myIdea.getMyIdeaName().getIdeaName().toLowerCase().startsWith(query.toLowerCase())) {
                    filteredIdeas.add(idea);
                }
            }
        }
        if (filteredIdeas.size() > 0) {
            // The adapter gets the narrowed list while ideas stays complete, so a later query is
            // matched against every idea.
            adapter.setItems(filteredIdeas);
            adapter.notifyDataSetChanged();
        } else {
            // No match swaps the grid for the empty state with the search-specific image and
            // strings.
            binding.ideasLayout.setVisibility(View.GONE);
            binding.noIdeaLayout.setVisibility(View.VISIBLE);

            SimpleTextView titleTextView = binding.noIdeaLayout.findViewById(R.id.no_idea_title_text_view);
            SimpleTextView textView = binding.noIdeaLayout.findViewById(R.id.no_idea_content_text_view);
            ImageView imageView = binding.noIdeaLayout.findViewById(R.id.no_idea_image_view);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_project_search_img));
            textView.setText(LocalizationUtils.getLocalizedString(getContext(),"search_noresults_matching"));
            titleTextView.setText(LocalizationUtils.getLocalizedString(getContext(),"search_noresults"));
        }
    }

    public static void runSearch(MyIdeasFragment fragment, String query) {
        fragment.filterIdeas(query);
    }

    public final void showDeleteDialog(MyIdeaCustomClass ideaItem) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        AlertDialogDeleteIdeasBinding alertDialogBinding = DataBindingUtil.inflate(getActivity().getLayoutInflater(),
                R.layout.layout_alert_dialog_delete_ideas, null, false);

        alertDialogBinding.titleTextView.setTextByTextId("workspace_projects_deleteIdea");

        dialogBuilder.setView(alertDialogBinding.getRoot());
        final AlertDialog dialog = dialogBuilder.create();
        // Unregisters the dialog however it closes, including back press or tapping outside.
        dialog.setOnDismissListener(d -> DialogManager.getInstance().removeDialog(dialog));
        dialog.show();
        // Registered after show so DialogManager tracks it only while it is open.
        DialogManager.getInstance().addDialog(dialog);

        alertDialogBinding.closeButton.setOnClickListener(v -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });

        alertDialogBinding.cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });

        // The dialog stays open until the view model answers; onIdeaDeleted closes it.
        alertDialogBinding.deleteButton.setOnClickListener(view -> deleteIdea(ideaItem, dialog, view));
    }

    private void deleteIdea(MyIdeaCustomClass idea, AlertDialog dialog, View view) {
        // Deletes by the MyIdeaName the entity wraps; each emission is a Boolean success flag
        // passed on to onIdeaDeleted.
        Disposable disposable = ideaViewModel
                .deleteIdeaAsync(idea.getMyIdeaName())
                .doOnNext(success -> onIdeaDeleted(idea, dialog, success))
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * On success shows the toast and logs the event; in every case closes the dialog, then
     * reloads the list so the grid reflects the delete.
     */
    private void onIdeaDeleted(MyIdeaCustomClass idea, AlertDialog dialog, Boolean success) {
        // Boolean.TRUE.equals treats a null result as failure instead of throwing on unboxing.
        if (Boolean.TRUE.equals(success)) {
            CustomToastDialog toastDialog = new CustomToastDialog(getActivity(),
                    LocalizationUtils.getLocalizedString(getContext(),
                            "workspace_projects_deleted"));
            toastDialog.show();
            logDeleteEvent(idea);
        }
        dialog.dismiss();
        DialogManager.getInstance().removeDialog(dialog);
        updateFavourites();
        fetchIdeas();
    }

    public final void updateFavourites() {
        // Only completion is observed; no emitted values are used.
        Disposable disposable = ideaViewModel.updateFavouriteColors()
                .doOnComplete(() -> AppLogger.logInfo(TAG, "Favourite colors updated"))
                .subscribe();
        disposables.add(disposable);
    }

    @Override
    public void onIdeaSelected(IdeaItem ideaitem) {
    }

    @Override
    public void onIdeaClicked(IdeaItem ideaItem, boolean isNewIdea) {
        // For the add tile, NewIdeaFragment opens without a listener or target request code, so a
        // successful save ends in its openIdea.
        if (isNewIdea) {

            ((MainActivity)getActivity()).addFragmentWithTag(new NewIdeaFragment(), "WITHOUT_NEW_IDEA_CREATION");
            DorderiaActionReporter.reportAction("Idea Started", "Click", null);

        } else {
            // Any other tap must carry a MyIdeaCustomClass; the cast throws for other IdeaItem
            // types.
            MyIdeaCustomClass customIdea = (MyIdeaCustomClass) ideaItem;
            Bundle bundle = new Bundle();
            // The same four keys as NewIdeaFragment.openIdea, so MyIdeaDetailsFragment receives
            // ideas the same way from both screens.
            bundle.putInt("idea_key", customIdea.getMyIdeaName().getIdeaId());
            bundle.putString("idea_name_key", customIdea.getMyIdeaName().getIdeaName());
            bundle.putString("idea_desc_key", customIdea.getMyIdeaName().getIdeaDesc());
            bundle.putLong("idea_date_key", customIdea
                    .getMyIdeaName().getTimeStamp());

            MyIdeaDetailsFragment myIdeaDetailsFragment = MyIdeaDetailsFragment.newInstance(bundle);
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showFragment(myIdeaDetailsFragment);

        }
    }

    public final void logDeleteEvent(MyIdeaCustomClass myIdeaCustomClass) {

        Bundle contentBundle = new Bundle();
        // The numeric id is sent as a string, so id 42 becomes "42".
        contentBundle.putString("item_id",  String.valueOf(myIdeaCustomClass.getMyIdeaName().getIdeaId()));
        contentBundle.putString("content_type", "Project|Delete");
        AnalyticsTracker2.getInstance().logEvent("select_content", contentBundle);
    }

    @Override
    public void onDeleteClicked(IdeaItem ideaItem) {
        // The adapter must only report deletes for MyIdeaCustomClass items, or this cast throws.
        showDeleteDialog((MyIdeaCustomClass) ideaItem);
    }

    @Override
    public void onColourClicked(String colourCode, String colourName) {
        ColorDetailFragment colorDetailFragment = new ColorDetailFragment(colourCode, colourName);
        ((MainActivity)getActivity()).addFragmentWithTag(colorDetailFragment, "tag_color_detail_page_fragment");
    }

    public final void displayCustomVideoMessage() {
        //Display custom video message at first time
        boolean flag = preferenceManager.getBoolean("howToVideoPlayedMyIdea", false);
        // On first run, before the video flag is set, refresh may start the how-to video; after
        // that nothing happens here.
        if(!flag){
            refresh();
        }
    }
}
