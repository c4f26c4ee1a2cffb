package com.norsazo.views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norsazo.entity.colors.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing colour collections, one row each; the current one is shown in bold. A
 * tapped collection goes to the listener and the sheet closes.
 */
public class ActionSheetDialog extends BottomSheetDialogFragment {

    public interface OnCollectionSelectedListener {
        void onCollectionSelected(Collection collection);
    }

    private static final String TAG = ActionSheetDialog.class.getName();

    private OnCollectionSelectedListener listener;
    private List<Collection> collections = new ArrayList<>();
    private String selectedCollectionId;

    public void showCollectionSheet(FragmentManager fragmentManager, OnCollectionSelectedListener listener,
                                    List<Collection> collections, String selectedCollectionId) {
        this.listener = listener;
        this.collections = collections != null ? collections : new ArrayList<>();
        this.selectedCollectionId = selectedCollectionId;
        show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (Collection collection : collections) {
            TextView row = new TextView(getContext());
            row.setText(collection.getName());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            if (collection.getCollectionId() != null && collection.getCollectionId().equals(selectedCollectionId)) {
                row.setTypeface(Typeface.DEFAULT_BOLD);
            }
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onCollectionSelected(collection);
                }
            });
            rows.addView(row);
        }
        return scrollView;
    }
}
