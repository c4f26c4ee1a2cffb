/*
 * Shows the user's saved idea colours as one labelled grid row per idea, and sends a tapped colour
 * to a colour detail page, to a bottom-sheet target fragment, or back to the product detail flow.
 * Arguments are read in onCreate and onActivityCreated. loadIdeas subscribes to the view model,
 * and each emitted list passes through onIdeasLoaded, which either shows every idea or first
 * narrows them to the product's colours via collectUidsAndFilter and filterIdeasByUids.
 * displayIdeas then rebuilds the rows and switches between the grid and the empty view.
 * Subscriptions live in disposables; onStop clears them and onStart recreates them.
 */
package com.norsazo.views.fragments.colours;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.adapters.ColourAdapter;
import com.norsazo.ar.views.fragments.BottomSheetChildFragment;
import com.norsazo.databinding.MyColoursBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColorsCustomClass;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ColorUtils;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel2;
import com.norsazo.viewmodels.fragmentviewmodel.ProductDetailViewModel;
import com.norsazo.views.ColourRowView;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the user's colours grouped by their idea name.
 * <p>
 * When opened from product details, only the colours available for that product are shown.
 */
public class MyColoursFragment extends Fragment {
    public MyColoursBinding binding;
    public MyIdeaViewModel2 colourViewModel;
    public ProductDetailViewModel ideaViewModel;
    /**
     * Product colour families read from the arguments under "all_colours_for_product";
     * setProductColours flattens them into productColourUids.
     */
    public List<ProductsToColorFamily> allColoursForProduct;

    /**
     * Read from the arguments under argsFromProductDetailsKey; when true, onIdeasLoaded filters
     * the ideas down to the product's colours.
     */
    public boolean fromProductDetails;
    public int ideaId;
    public String ideaName;
    /**
     * Non-null only when the arguments carry "product_id"; the click listener uses it to choose
     * between returning the colour to the product flow and the other two routes.
     */
    public String productId;
    public String argsFromProductDetailsKey = "args_from_product_details";
    /**
     * UIDs of every colour the product offers; filterIdeasByUids keeps only saved colours whose
     * UID is in this list. It is empty rather than null when no families were passed.
     */
    public List<String> productColourUids;

    /**
     * Set only on the unfiltered path of onIdeasLoaded; sendSelectedColour searches it for the
     * tapped colour's idea.
     */
    public List<MyIdeaColorsCustomClass> myIdeas;
    public List<String> selectedColourUids;
    /**
     * A collection of subscriptions for reactive code.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives taps from each ColourRowView built in displayIdeas.
     */
    public ColourAdapter.ColourClickListener colorSelectionListener = new ColourAdapter.ColourClickListener() {
        @Override
        public void onColourClicked(Color color, String mIdeaName) {

            // Without a product id, a parent whose target is a BottomSheetChildFragment receives
            // the idea's colour list. Otherwise a colour detail page is pushed through
            // MainActivity, so the host activity must be a MainActivity.
            if (productId == null) {// check if it's opened from ProductDetailFragment or color tab
                if (getParentFragment() != null && getParentFragment().getTargetFragment() != null && getParentFragment().getTargetFragment()
                        instanceof BottomSheetChildFragment) {
                    sendSelectedColour(color, mIdeaName);
                } else {
                    ColorDetailFragment colorDetailFragment = new ColorDetailFragment(color, ideaId, ideaName);
                    ((MainActivity) getActivity()).addFragmentWithTag(colorDetailFragment, "tag_color_detail_page_fragment");
                }
            } else {

                // In the product flow the selection is packed into a Bundle and delivered to the
                // parent's target fragment by a direct onActivityResult call with RESULT_OK and
                // this fragment's target request code. One entry is then popped from the
                // grandparent's child back stack. Nothing happens if the parent has no target.
                if (getParentFragment().getTargetFragment() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("selected_color", color.getPrimaryLabel());
                    // The RGB string is turned into a packed int by ColorUtils.parseHexColor
                    // before it is stored.
                    bundle.putInt("color_rgb_hex_code", ColorUtils.parseHexColor(color.getRgb()));
                    bundle.putString("selected_color_uid", color.getUid());
                    bundle.putString("collectionId", color.getCollectionId());
                    bundle.putString("product_id", productId);
                    ProductDetailsFragment2.newInstance(bundle);
                    getParentFragment().getTargetFragment().onActivityResult(MyColoursFragment.this.getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtras(bundle));
                    getParentFragment().getParentFragment().getChildFragmentManager().popBackStack();
                }
            }
        }

        @Override
        public void openColourDetailById(String uid) {
            // Opens the detail page from a UID alone, passing along this fragment's idea id and
            // name.
            ColorDetailFragment colorDetailFragment = new ColorDetailFragment(uid, ideaId, ideaName);
            ((MainActivity) getActivity()).addFragmentWithTag(colorDetailFragment, "tag_color_detail_page_fragment");
        }
    };

    /**
     * Creates the fragment for the given idea.
     */
    public static MyColoursFragment newInstance(int id, String name) {
        // Stores the idea id and name under "idea_id" and "idea_name", which onCreate reads back.
        // Because the arguments are then non-null, onActivityCreated takes the setProductColours
        // branch with no product id and the flag false, so all ideas are shown unfiltered.
        MyColoursFragment fragment = new MyColoursFragment();
        Bundle args = new Bundle();
        args.putInt("idea_id", id);
        args.putString("idea_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with the given arguments, e.g. from the product detail screen.
     */
    public static MyColoursFragment newInstance(Bundle arguments) {
        // For the filtered product flow the bundle may carry "product_id",
        // argsFromProductDetailsKey and "all_colours_for_product"; "idea_id" and "idea_name" are
        // passed on to the detail pages.
        MyColoursFragment fragment = new MyColoursFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys leave ideaId at 0 and ideaName null.
        if (getArguments() != null) {
            ideaId = getArguments().getInt("idea_id");
            ideaName = getArguments().getString("idea_name");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_my_colors, container, false);
        return binding.getRoot();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both view models are scoped to this fragment. onStart checks colourViewModel for null to
        // tell whether this method has run yet.
        colourViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel2.class);
        ideaViewModel = ViewModelProviders.of(this).get(ProductDetailViewModel.class);

        // With any arguments, loading goes through setProductColours, which calls loadIdeas
        // itself; without arguments the ideas are loaded directly. Either way one subscription is
        // added, so the onStart that follows does not load a second time.
        if (getArguments() != null) {
            productId = getArguments().getString("product_id");
            fromProductDetails = getArguments().getBoolean(argsFromProductDetailsKey);
            allColoursForProduct = getArguments().getParcelableArrayList("all_colours_for_product");
            setProductColours(allColoursForProduct);
        } else {
            loadIdeas();
        }
    }

    /**
     * Flattens every family's colour UIDs into one list; for example, families [A,B] and [B,C]
     * give [A,B,B,C]. Duplicates do no harm because the list is only used for contains checks. A
     * null list gives an empty UID list, so the filtered path then ends in the empty state.
     */
    public final void setProductColours(List<ProductsToColorFamily> allColoursForProduct) {
        productColourUids = new ArrayList<>();
        if (allColoursForProduct != null) {
            for (ProductsToColorFamily product : allColoursForProduct) {
                productColourUids.addAll(product.getColours());
            }
        }
        loadIdeas();
    }

    /**
     * Ideas are handled in doOnNext, so each emission redraws the screen; the subscriber ignores
     * values and only prints errors. The disposable is kept so that onStop can cancel it and
     * onStart can tell whether a reload is needed.
     */
    public final void loadIdeas() {
        Disposable disposable = colourViewModel.loadIdeaColors().doOnNext(myIdeas -> {
            onIdeasLoaded(myIdeas);
        }).subscribe(ignored -> {
        }, Throwable::printStackTrace);

        disposables.add(disposable);
    }

    /**
     * In the filtered branch myIdeas is left unchanged, so sendSelectedColour only sees ideas
     * stored by an unfiltered load.
     */
    public final void onIdeasLoaded(List<MyIdeaColorsCustomClass> myIdeas) {

        if (fromProductDetails) {
            collectUidsAndFilter(myIdeas);
        } else {
            this.myIdeas = myIdeas;
            displayIdeas(myIdeas);
        }
    }

    /**
     * Collects the UIDs and filter the idea based on UIDS
     *
     * @param myIdeas - List of all the MyIdeaColorsCustomClass
     */
    public final void collectUidsAndFilter(List<MyIdeaColorsCustomClass> myIdeas) {
        // Flattens every colour of every idea into a UID list, keeping duplicates when one colour
        // is saved in several ideas. A null or empty idea list goes straight to the empty state.
        List<Color> colourList = new ArrayList<>();
        selectedColourUids = new ArrayList<>();
        if (!CollectionUtils.isEmpty(myIdeas)) {
            for (MyIdeaColorsCustomClass myIdeaColorsCustomClass : myIdeas) {
                colourList.addAll(myIdeaColorsCustomClass.getMyIdeaColors());
            }
            for (Color color : colourList) {
                selectedColourUids.add(color.getUid());
            }
            filterIdeasByUids(selectedColourUids, myIdeas);
        } else {
            showEmptyState();
        }
    }

    /**
     * Filter the Ideas based on UIDS which are included in the product colours
     *
     * @param selectedColourUids - List of selected ColoursUids
     * @param allMapsColoUIDList - List of all MyIdeaColorsCustomClass
     */
    public final void filterIdeasByUids(List<String> selectedColourUids, List<MyIdeaColorsCustomClass> allMapsColoUIDList) {
        // Example: product UIDs [A,B] with saved ideas "Kitchen" [A,C] and "Hall" [D] give uidList
        // [A]. The result then holds "Kitchen" with [A] and a "Hall" entry with no colours, which
        // displayIdeas drops. If no saved UID belongs to the product, the empty state is shown.
        List<String> uidList = new ArrayList<String>();
        for (int i = 0; i < selectedColourUids.size(); i++) {
            if (productColourUids.contains(selectedColourUids.get(i))) {
                uidList.add(selectedColourUids.get(i));
            }
        }
        if (uidList.size() > 0) {
            List<MyIdeaColorsCustomClass> ideas = new ArrayList<>();

            for (MyIdeaColorsCustomClass map : allMapsColoUIDList) {
                // Each idea gets a fresh entry that receives only matching colours. The idea name
                // is copied while its colours are walked, so an idea with no colours gets no name.
                MyIdeaColorsCustomClass valids = new MyIdeaColorsCustomClass();
                for (Color idea : map.getMyIdeaColors()) {
                    if (uidList.contains(idea.getUid())) {
                        valids.addMyIdeaColors(idea);
                    }
                    valids.setMyIdeaName(map.getMyIdeaName());
                }
                ideas.add(valids);
            }
            displayIdeas(ideas);
        } else {
            showEmptyState();
        }
    }

    public final void displayIdeas(List<MyIdeaColorsCustomClass> ideas) {
        // The grid is shown first, then ideas without colours are removed; if none remain, the
        // empty state takes over. Old rows are removed before new ones are added, so repeated
        // emissions replace the rows rather than append to them.
        if (!CollectionUtils.isEmpty(ideas)) {
            showColourGrid();

            List<MyIdeaColorsCustomClass> validIdeas = new ArrayList<>();
            for (MyIdeaColorsCustomClass idea : ideas) {
                if (!idea.getMyIdeaColors().isEmpty()) {
                    validIdeas.add(idea);
                }
            }
            binding.coloursContainer.removeAllViews();
            if (validIdeas.size() > 0) {
                for (MyIdeaColorsCustomClass ideaMap : validIdeas) {
                    MyIdeaName ideaName = ideaMap.getMyIdeaName();
                    List<Color> colours = ideaMap.getMyIdeaColors();
                    ColourRowView colourRowView = new ColourRowView(getContext());
                    // Each row lays out its swatches five per line and labels them with the idea's
                    // name.
                    colourRowView.setColumnSpanCount(5);
                    colourRowView.setColours(ideaName.getIdeaName(), colours, colorSelectionListener);
                    binding.coloursContainer.addView(colourRowView);
                }
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
    }

    public final void showColourGrid() {
        // Both this method and showEmptyState hide the loading view, so whichever runs first after
        // a load ends the loading state.
        binding.loadingView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);

        binding.coloursLayout.setVisibility(View.VISIBLE);
        binding.coloursContainer.setVisibility(View.VISIBLE);
    }

    public final void showEmptyState() {
        binding.loadingView.setVisibility(View.GONE);
        binding.coloursLayout.setVisibility(View.GONE);
        binding.coloursContainer.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only after onActivityCreated has created the view model and onStop has cleared
        // the subscriptions. On the first start the subscription from onActivityCreated already
        // exists, so nothing reloads.
        if (colourViewModel != null && disposables != null && disposables.size() == 0) {
            loadIdeas();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            // clear disposes every subscription and empties the container, and that empty
            // container is what lets onStart detect that a reload is needed.
            disposables.clear();
        }
    }

    /**
     * Sends the colours of the idea the selected colour belongs to, with the selected position, to the target fragment.
     *
     * @param colour            - the selected colour
     * @param measureMentIdeaId - name of the idea the colour belongs to
     */
    public final void sendSelectedColour(Color colour, String measureMentIdeaId) {

        // Index of the tapped colour within its idea's list, found by matching the idea name and
        // then the colorId. For example, tapping the second swatch of "Living" gives 1. It stays 0
        // when nothing matches.
        int position = 0; //It should start where user selected a colour

        List<Color> colourList = null;
        if (myIdeas != null && !myIdeas.isEmpty()) {
            for (MyIdeaColorsCustomClass myIdeaColorsCustomClass : myIdeas) {
                if (java.util.Objects.equals(measureMentIdeaId, myIdeaColorsCustomClass.getMyIdeaName().getIdeaName())) {
                    for (int i = 0; i < myIdeaColorsCustomClass.getMyIdeaColors().size(); i++) {
                        if (java.util.Objects.equals(myIdeaColorsCustomClass.getMyIdeaColors().get(i).getColorId(), colour.getColorId())) {
                            colourList = myIdeaColorsCustomClass.getMyIdeaColors();
                            position = i;
                            break;
                        }
                    }
                }
            }
        }

        // The matching idea's whole colour list is copied into an ArrayList for the Parcelable
        // extra. It is sent with the position under "colorList" and "selectedPosition" through a
        // direct onActivityResult call with the fixed codes 2 and 5000, which the receiver must
        // match.
        Intent returnIntent = new Intent();
        ArrayList<Color> colorList = new ArrayList<>();
        colorList.addAll(colourList);
        returnIntent.putParcelableArrayListExtra("colorList", colorList);
        returnIntent.putExtra("selectedPosition", position);
        getParentFragment().getTargetFragment().onActivityResult(2, 5000, returnIntent);


    }


}
