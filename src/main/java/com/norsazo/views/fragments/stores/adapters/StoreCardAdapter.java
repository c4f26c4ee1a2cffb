/*
 * Binds a list of stores to store cards in a RecyclerView and reuses StoreListAdapter's static
 * address and distance formatters, so cards and list rows read alike. A distance appears only when
 * the adapter was built with both a latitude and a longitude. The km-or-miles choice is read from
 * ConfigurationPreferences on each bind.
 */
package com.norsazo.views.fragments.stores.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.stores.Store;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ConfigurationPreferences;

import java.util.List;

/**
 * The store cards under the map: name, address, phone, opening hours and, when the position they
 * were loaded around is known, the distance.
 */
public class StoreCardAdapter extends RecyclerView.Adapter<StoreCardAdapter.CardViewHolder> {

    private final List<Store> stores;
    private final Activity activity;
    /**
     * Boxed so that null marks an unknown position; both must be non-null for a distance to be
     * computed.
     */
    private final Double latitude;
    private final Double longitude;

    /** Cards without distances (the flag tells the position is not used). */
    public StoreCardAdapter(List<Store> stores, Activity activity, boolean useGps) {
        this(stores, activity, null, null);
    }

    public StoreCardAdapter(List<Store> stores, Activity activity, Double latitude, Double longitude) {
        this.stores = stores;
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = activity.getLayoutInflater().inflate(R.layout.item_store_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Store store = stores.get(position);
        holder.name.setText(store.getCompanyName());
        holder.address.setText(StoreListAdapter.formatAddress(store));
        holder.phone.setText(store.getPhone());
        holder.hours.setText(store.getHours());
        // Read on each bind, so a changed unit setting shows on the next rebind without a new
        // adapter.
        boolean inMiles = new ConfigurationPreferences(activity).isStoreFinderDistanceInMiles();
        String distance = StoreListAdapter.formatDistance(store, latitude, longitude, inMiles);
        holder.distance.setText(distance);
        // The text is empty only when the position is unknown, and the view is then hidden rather
        // than left blank.
        holder.distance.setVisibility(distance.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards.
        return stores == null ? 0 : stores.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView phone;
        final TextView hours;
        final TextView distance;

        CardViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvCardName);
            address = itemView.findViewById(R.id.tvCardAddress);
            phone = itemView.findViewById(R.id.tvCardPhone);
            hours = itemView.findViewById(R.id.tvCardHours);
            distance = itemView.findViewById(R.id.tvCardDistance);
        }
    }
}
