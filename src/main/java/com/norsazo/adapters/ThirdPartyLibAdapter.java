/*
 * Lists names one per row and exposes taps as an RxJava stream of row positions instead of a
 * listener interface. getItemClicks returns that stream. A PublishSubject does not replay, so
 * subscribers receive only taps made after they subscribe.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class ThirdPartyLibAdapter extends RecyclerView.Adapter<ThirdPartyLibAdapter.ThirdPartyLibViewHolder> {

    public List<String> names;
    /**
     * Created with the adapter and shared by every row, so each tap goes into this one stream.
     */
    public final PublishSubject<Integer> clickSubject = PublishSubject.create();

    public ThirdPartyLibAdapter(List<String> names) {
        this.names = names;
    }

    private void onItemClicked(int position, View view) {
        // Emits the position captured when the row was bound.
        clickSubject.onNext(position);
    }

    public Observable<Integer> getItemClicks() {
        // Declared as Observable, so callers see a stream to subscribe to rather than the
        // subject's emitting methods.
        return clickSubject;
    }

    @Override
    public void onBindViewHolder(ThirdPartyLibViewHolder holder, int position) {
        holder.setName(names.get(position));
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    @Override
    public ThirdPartyLibViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThirdPartyLibViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_third_party_lib, parent, false));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    public static class ThirdPartyLibViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ThirdPartyLibViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_text_view);
        }

        public void setName(String name) {
            nameView.setText(name);
        }
    }
}
