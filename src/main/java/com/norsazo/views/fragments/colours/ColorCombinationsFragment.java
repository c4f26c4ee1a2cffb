/*
 * Shows a colour's combination schemes as titled rows of swatches, loaded one scheme at a time in
 * the order tonal, neutral, designer. onActivityCreated picks the first non-empty scheme and sets
 * combinationStage to match, then observeCombinations asks the view model for that scheme's
 * colours. Each delivered list goes to addCombinationSection, which appends a row and uses the
 * stage to request the next scheme. Clicking any colour other than the one shown opens its detail
 * page through MainActivity. The colour comes from the arguments set by newInstance and read in
 * onCreate.
 */
package com.norsazo.views.fragments.colours;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.adapters.ColourAdapter;
import com.norsazo.databinding.LayoutCombinationTabBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.ColorSetViewModel;
import com.norsazo.views.ColourRowView;
import com.norsazo.views.activities.MainActivity;

import java.util.List;

public class ColorCombinationsFragment extends Fragment implements ColourAdapter.ColourClickListener {

    public LayoutCombinationTabBinding binding;
    public Color color;
    public ColorSetViewModel viewModel;
    /**
     * Scheme index: 0 tonal, 1 neutral, 2 designer. It is raised by one each time a row arrives,
     * so inside addCombinationSection it names the next scheme to try.
     */
    public int combinationStage = 0;
    /**
     * Stays false until the first row arrives, so the layout's inflated content is removed exactly
     * once and later rows are appended after it.
     */
    private boolean firstRowAdded = false;

    public static ColorCombinationsFragment newInstance(Color color) {
        ColorCombinationsFragment fragment = new ColorCombinationsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("color_model", color);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs once per delivery and requests at most one further scheme, which links the rows into a
     * chain. Trace from tonal: stage 0 becomes 1 and neutral is requested; its row makes stage 2
     * and designer is requested; its row makes stage 3 and nothing more is asked.
     */
    private void addCombinationSection(String title, List<Color> colorSet) {
        // add view to hold colours and title.

        if(!firstRowAdded) {
            binding.combinationsLayout.removeAllViews();
            firstRowAdded = true;
        }
        combinationStage++;

        // The current colour is slotted in at index 1, so a delivered [A, B, C] is shown as [A,
        // colour, B, C]; an empty list stays empty.
        if (colorSet.size() > 0) {
            colorSet.add(1, color);
        }

        // pass title and list of colours along with the click listener
        ColourRowView colourRowView = new ColourRowView(getContext());
        colourRowView.setColumnSpanCount(3);
        colourRowView.setColours(title, colorSet, this);

        // link to fragment layout
        binding.combinationsLayout.addView(colourRowView);

        // Neutral and designer are requested only if present; without a neutral scheme the chain
        // moves on to the designer one.
        if(combinationStage == 1
                && color.getSchemesNeutralCombinations() != null
                && color.getSchemesNeutralCombinations().size() > 0){
            String neutralSchemeTitle = LocalizationUtils.getLocalizedString(getContext(),
                    "akzo_letscolour_colourplayer_combinationschemeneutral");
            observeCombinations(neutralSchemeTitle, color.getSchemesNeutralCombinations());
        } else if((combinationStage == 1 || combinationStage == 2)
                && color.getSchemesDesignerCombinations() != null
                && color.getSchemesDesignerCombinations().size() > 0){
            // Set explicitly because this branch is also reached at stage 1 when there is no
            // neutral scheme; the next arrival then raises it to 3 and the chain ends.
            combinationStage = 2;
            String designerSchemeTitle = LocalizationUtils.getLocalizedString(getContext(),
                    "akzo_letscolour_colourplayer_combinationschemedesigner");
            observeCombinations(designerSchemeTitle, color.getSchemesDesignerCombinations());
        }
    }

    @Override
    public void openColourDetailById(String colorId) {
        // Ids are compared ignoring case, and a click on the colour already shown does nothing.
        if(!color.getUid().equalsIgnoreCase(colorId)){
            Fragment newColorFragment = new ColorDetailFragment(colorId, color.getCollectionId(), true);
            ((MainActivity) getActivity()).addFragmentWithTag(newColorFragment, "tag_color_detail_page_fragment");
        }
    }

    /**
     * Bound to the view lifecycle owner, so this must run after onCreateView, and the observer is
     * dropped when the view is destroyed.
     */
    public final void observeCombinations(String title, List<String> colorIds){
        viewModel.getColorSetLiveData(colorIds).observe(getViewLifecycleOwner(), colors -> addCombinationSection(title, colors));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ColorSetViewModel.class);
        // Reset on each call so a recreated view rebuilds its rows from the first scheme.
        combinationStage = 0;
        firstRowAdded = false;

        String combinationSchemeTitle;
        List<String> combinationSchemeIds;

        // The chain starts at the first scheme present, and the stage is set to match.
        if(combinationStage == 0 && color.getSchemesTonalCombinations() != null
                && color.getSchemesTonalCombinations().size() > 0){
            combinationSchemeTitle = LocalizationUtils.getLocalizedString(getContext(),
                    "akzo_letscolour_colourplayer_combinationschemetonal");
            combinationSchemeIds = color.getSchemesTonalCombinations();
        } else if(color.getSchemesNeutralCombinations() != null
                && color.getSchemesNeutralCombinations().size() > 0){
            combinationStage = 1;
            combinationSchemeTitle = LocalizationUtils.getLocalizedString(getContext(),
                    "akzo_letscolour_colourplayer_combinationschemeneutral");
            combinationSchemeIds = color.getSchemesNeutralCombinations();
        } else if(color.getSchemesDesignerCombinations() != null
                && color.getSchemesDesignerCombinations().size() > 0){
            combinationStage = 2;
            combinationSchemeTitle = LocalizationUtils.getLocalizedString(getContext(),
                    "akzo_letscolour_colourplayer_combinationschemedesigner");
            combinationSchemeIds = color.getSchemesDesignerCombinations();
        } else {
            // With no scheme at all nothing is requested, and the layout keeps its inflated
            // content.
            return;
        }

        observeCombinations(combinationSchemeTitle, combinationSchemeIds);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getParcelable("color_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_color_detail_page_combination_tab, container, false);
        return binding.getRoot();
    }

    @Override
    public void onColourClicked(Color clickedColour, String collectionId) {
        // Same guard as openColourDetailById, but the detail page is built from the clicked colour
        // object itself.
        if(!color.getUid().equalsIgnoreCase(clickedColour.getUid())) {
            Fragment newColorFragment = new ColorDetailFragment(clickedColour, true);
            ((MainActivity) getActivity()).addFragmentWithTag(newColorFragment, "tag_color_detail_page_fragment");
        }
    }
}
