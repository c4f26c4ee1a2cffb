/*
 * A bottom sheet that lists the user's saved ideas through IdeaNameAdapter, with a button for a
 * new idea. showIdeas stores the listener and list and then shows the sheet, and onCreateView
 * wires them in. Tapping an idea first emits true on selectionResult and then tells the listener.
 * The sheet does not dismiss itself in either case.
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
import com.norsazo.adapters.IdeaNameAdapter;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.letscolourDulux_ChinaCN.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Bottom sheet listing the user's ideas to save into, with a row that starts a new idea. A tapped
 * idea is reported to the listener, and getSelectionResult emits true for it.
 */
public class IdeaBottomSheetDialog extends BottomSheetDialogFragment {

    public interface BottomSheetListener {
        void onBottomSheetClicked(MyIdeaName idea);

        void onCreateNewIdeaClicked();
    }

    private static final String TAG = IdeaBottomSheetDialog.class.getName();

    private BottomSheetListener listener;
    private List<MyIdeaName> ideas = new ArrayList<>();
    /**
     * A BehaviorSubject replays its latest value to late subscribers. It only ever emits true and
     * never completes.
     */
    private final BehaviorSubject<Boolean> selectionResult = BehaviorSubject.create();

    public void showIdeas(FragmentManager fragmentManager, BottomSheetListener listener, List<MyIdeaName> ideas) {
        this.listener = listener;
        // A null list becomes empty, so the adapter always gets a list.
        this.ideas = ideas != null ? ideas : new ArrayList<>();
        show(fragmentManager, TAG);
    }

    /** Same as showIdeas. */
    public void show(FragmentManager fragmentManager, BottomSheetListener listener, List<MyIdeaName> ideas) {
        // Delegates to showIdeas.
        showIdeas(fragmentManager, listener, ideas);
    }

    public Observable<Boolean> getSelectionResult() {
        return selectionResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_idea_bottom_sheet, container, false);
        // The button and the adapter's new-idea row both go to the same listener method.
        view.findViewById(R.id.newIdeaButton).setOnClickListener(v -> {
            if (listener != null) listener.onCreateNewIdeaClicked();
        });
        RecyclerView ideaList = view.findViewById(R.id.ideaList);
        ideaList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets a wrapping listener, so the selection result is emitted even when the
        // outer listener is null.
        ideaList.setAdapter(new IdeaNameAdapter(ideas, new BottomSheetListener() {
            @Override
            public void onBottomSheetClicked(MyIdeaName idea) {
                // Emitted before the listener runs, so subscribers learn of the choice first.
                selectionResult.onNext(true);
                if (listener != null) listener.onBottomSheetClicked(idea);
            }

            @Override
            public void onCreateNewIdeaClicked() {
                if (listener != null) listener.onCreateNewIdeaClicked();
            }
        }));
        return view;
    }
}
