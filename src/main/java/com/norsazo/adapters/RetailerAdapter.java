/*
 * Feeds a ListView-style list with one row per Retailer. getView reuses or inflates the
 * item_retailer row, then writes the retailer's name, its price prefixed by the Tags currency, and
 * the Tags buy label. Tags and its values may be null, and then the prefix or the label is empty.
 */
package com.norsazo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.hatchmodel.Retailer;
import com.norsazo.model.hatchmodel.Tags;

import java.util.List;

/**
 * The "buy online" list: each retailer with its price and buy label.
 */
public class RetailerAdapter extends BaseAdapter {

    private final Context context;
    private final List<Retailer> retailers;
    private final Tags tags;

    public RetailerAdapter(Context context, List<Retailer> retailers, Tags tags) {
        this.context = context;
        this.retailers = retailers;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return retailers.size();
    }

    @Override
    public Object getItem(int position) {
        return retailers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again. The new row is not attached to
        // parent because the list adds it itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_retailer, parent, false);
        Retailer retailer = retailers.get(position);
        ((TextView) view.findViewById(R.id.retailer_name_text)).setText(retailer.getName());
        // With currency "€" and a price of 9.99 the field reads "€9.99". A null price blanks the
        // field whatever the currency.
        String currency = tags != null && tags.getCurrency() != null ? tags.getCurrency() : "";
        ((TextView) view.findViewById(R.id.retailer_price_text)).setText(retailer.getPrice() != null ? currency + retailer.getPrice() : "");
        ((TextView) view.findViewById(R.id.retailer_buy_text)).setText(tags != null && tags.getBuyLabel() != null ? tags.getBuyLabel() : "");
        return view;
    }
}
