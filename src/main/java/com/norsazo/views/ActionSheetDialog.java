/*
 * Shows colour collections in a bottom sheet. The caller passes the listener, the list and the
 * current collection id through showCollectionSheet, which stores them before showing the sheet.
 * onCreateView hands them to CollectionAdapter in a plain RecyclerView. A tap closes the sheet and
 * then reports the collection.
 */
package com.norsazo.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norsazo.adapters.CollectionAdapter;
import com.norsazo.entity.colors.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing colour collections through CollectionAdapter, which draws the current one
 * in the accent colour. A tapped collection goes to the listener and the sheet closes.
 */
public class ActionSheetDialog extends BottomSheetDialogFragment {

    public interface OnCollectionSelectedListener {
        void onCollectionSelected(Collection collection);
    }

    private static final String TAG = ActionSheetDialog.class.getName();

    private OnCollectionSelectedListener listener;
    private List<Collection> collections = new ArrayList<>();
    /**
     * Passed to the adapter so it can mark the current collection, and it may be null.
     */
    private String selectedCollectionId;

    public void showCollectionSheet(FragmentManager fragmentManager, OnCollectionSelectedListener listener,
                                    List<Collection> collections, String selectedCollectionId) {
        this.listener = listener;
        // A null list becomes empty, so the adapter always gets a list.
        this.collections = collections != null ? collections : new ArrayList<>();
        this.selectedCollectionId = selectedCollectionId;
        // The class name is used as the fragment tag.
        show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no layout file, and it fills the whole sheet.
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new CollectionAdapter(collections, selectedCollectionId, collection -> {
            // The sheet is dismissed before the listener runs. A null listener just closes the
            // sheet.
            dismiss();
            if (listener != null) {
                listener.onCollectionSelected(collection);
            }
        }));
        return list;
    }
}
