package com.norsazo.ar.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;

/**
 * The visualizer's "more colours" sheet. It holds the colour section (through
 * BottomSheetChildFragment, in R.id.visualizer_child_fragment_container); the colours picked there
 * (request 2, result 5000, with the list and position) go back to the visualizer. The collections
 * button asks the visualizer for the collection chooser (request 2, result 5001, with the
 * collection id).
 */
public class MoreColourBottomSheetFragment extends BottomSheetDialogFragment {
    private static final String COLLECTION_ID = "collectionId";
    private static final String COLLECTION_TYPE_ID = "collectionTypeId";
    private static final String COLOR_UID = "colorUid";
    private static final String HUE_INDEX = "hueIndex";

    public static MoreColourBottomSheetFragment getInstance(String collectionId, String collectionTypeId, String colorUid, int hueIndex) {
        MoreColourBottomSheetFragment fragment = new MoreColourBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(COLLECTION_ID, collectionId);
        args.putString(COLLECTION_TYPE_ID, collectionTypeId);
        args.putString(COLOR_UID, colorUid);
        args.putInt(HUE_INDEX, hueIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_colour_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.more_colour_collections_button).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(COLLECTION_ID, getArguments().getString(COLLECTION_ID));
            onActivityResult(2, 5001, data);
        });
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.visualizer_child_fragment_container, new BottomSheetChildFragment())
                    .commit();
        }
    }

    /** Results of the colour section arrive here from BottomSheetChildFragment. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment visualizer = getParentFragment();
        if (requestCode == 2 && (resultCode == 5000 || resultCode == 5001)) {
            dismiss();
            if (visualizer != null) {
                visualizer.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
