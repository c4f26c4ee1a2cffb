package com.norsazo.ar.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norsazo.ar.adapters.ColorAdapter;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.repository.ColorRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The visualizer's "more colours" sheet: the colours of one collection. A tapped colour goes back
 * to the visualizer (request 2, result 5000, with the list and position); the collections button
 * asks it for the collection chooser (request 2, result 5001, with the collection id).
 */
public class MoreColourBottomSheetFragment extends BottomSheetDialogFragment implements ColorAdapter.ColorNameListener {
    private static final String COLLECTION_ID = "collectionId";
    private static final String COLLECTION_TYPE_ID = "collectionTypeId";
    private static final String COLOR_UID = "colorUid";
    private static final String HUE_INDEX = "hueIndex";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArrayList<Color> colours = new ArrayList<>();
    private ColorAdapter adapter;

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
        String collectionId = getArguments().getString(COLLECTION_ID);
        RecyclerView recyclerView = view.findViewById(R.id.more_colour_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new ColorAdapter(colours, 0, this, 5, getArguments().getString(COLLECTION_TYPE_ID));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.norsazo.ar.views.recyclerutil.RecyclerTouchListener(getContext(), recyclerView,
                new com.norsazo.ar.views.recyclerutil.RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        onColourPicked(position);
                    }

                    @Override
                    public void onLongClick(View v, int position) {
                    }
                }));

        Button collections = view.findViewById(R.id.more_colour_collections_button);
        collections.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(COLLECTION_ID, collectionId);
            sendResult(5001, data);
        });

        disposables.add(ColorRepository.getInstance(getContext()).getColors()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(all -> {
            colours.clear();
            String colorUid = getArguments().getString(COLOR_UID);
            int selected = -1;
            for (Color color : all) {
                if (collectionId == null || collectionId.equals(color.getCollectionId())) {
                    if (color.getUid() != null && color.getUid().equalsIgnoreCase(colorUid)) {
                        selected = colours.size();
                    }
                    colours.add(color);
                }
            }
            adapter.updateAdapter(colours, 5, getArguments().getString(COLLECTION_TYPE_ID));
            if (selected >= 0) {
                recyclerView.scrollToPosition(selected);
            }
        }, Throwable::printStackTrace));
    }

    private void onColourPicked(int position) {
        if (position < 0 || position >= colours.size()) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("colorList", colours);
        data.putExtra("selectedPosition", position);
        sendResult(5000, data);
    }

    private void sendResult(int resultCode, Intent data) {
        Fragment target = getParentFragment();
        dismiss();
        if (target != null) {
            target.onActivityResult(2, resultCode, data);
        }
    }

    @Override
    public void getSelectedColorName(int selectedPosition, List<Color> colorList) {
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
