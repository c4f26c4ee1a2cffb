/*
 * Binds stores to list rows and holds the two static formatters that StoreCardAdapter also calls.
 * formatAddress joins the non-empty address parts, formatDistance measures from the user's
 * position through GeoUtils, and each row hides its distance view when that text is empty. A tap
 * hands the row's store to the StoreSelectionListener, if one was given.
 */
package com.norsazo.views.fragments.stores.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.stores.Store;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.stores.interfaces.StoreSelectionListener;
import com.norsazo.views.fragments.stores.utils.GeoUtils;

import java.util.List;
import java.util.Locale;

/**
 * The store search results: name, address and, when the user's position is known, the distance
 * in km or miles. A tap picks the store.
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> {

    private final List<Store> stores;
    private final StoreSelectionListener listener;
    private final Double userLatitude;
    private final Double userLongitude;
    private final boolean inMiles;

    /**
     * Without a user position formatDistance returns "", so no row shows a distance.
     */
    public StoreListAdapter(List<Store> stores, StoreSelectionListener listener, boolean inMiles) {
        this(stores, listener, null, null, inMiles);
    }

    public StoreListAdapter(List<Store> stores, StoreSelectionListener listener, Double userLatitude, Double userLongitude, boolean inMiles) {
        this.stores = stores;
        this.listener = listener;
        this.userLatitude = userLatitude;
        this.userLongitude = userLongitude;
        this.inMiles = inMiles;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        Store store = stores.get(position);
        holder.name.setText(store.getCompanyName());
        holder.address.setText(formatAddress(store));
        String distance = formatDistance(store, userLatitude, userLongitude, inMiles);
        holder.distance.setText(distance);
        holder.distance.setVisibility(distance.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is set again on each bind and holds this bind's store, so a recycled row
        // reports the store it now shows.
        holder.itemView.setOnClickListener(v -> {
            // A null listener makes taps do nothing.
            if (listener != null) {
                listener.onStoreSelected(store);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores == null ? 0 : stores.size();
    }

    static String formatAddress(Store store) {
        StringBuilder text = new StringBuilder();
        // Parts go in the order address, district, city, zipcode; null or empty parts are skipped,
        // and ", " goes only between parts kept: "A", null, "C", "" give "A, C".
        for (String part : new String[]{store.getAddress(), store.getDistrict(), store.getCity(), store.getZipcode()}) {
            if (part != null && !part.isEmpty()) {
                if (text.length() > 0) text.append(", ");
                text.append(part);
            }
        }
        return text.toString();
    }

    /** "" without a user position. */
    static String formatDistance(Store store, Double userLatitude, Double userLongitude, boolean inMiles) {
        if (userLatitude == null || userLongitude == null) {
            return "";
        }
        // "M" or "K" tells GeoUtils the unit, and the result is in that unit.
        double distance = GeoUtils.distance(userLatitude, userLongitude, store.getLatitude(), store.getLongitude(), inMiles ? "M" : "K");
        // Two decimals in the default locale, so the decimal mark follows it: 3.14159 in km gives
        // "3.14 km" where the locale uses a point.
        return String.format(Locale.getDefault(), "%.2f %s", distance, inMiles ? "mi" : "km");
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView distance;

        StoreViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvStoreName);
            address = itemView.findViewById(R.id.tvStoreAddress);
            distance = itemView.findViewById(R.id.tvStoreDistance);
        }
    }
}
