/*
 * Lists the Articles' friendly pack sizes in a RecyclerView, with selectedPosition as its only
 * changing state. Binding paints the selected row white on green and the rest black on grey. A tap
 * stores the new position, rebinds every row so the old highlight clears, parses the article's
 * price and passes it to the listener with the friendly price and the size.
 */
package com.norsazo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.sku.Article;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocaleNumberUtils;

import java.util.List;

/**
 * The product's pack sizes; one is selected at a time and a tap reports its price and size.
 */
public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.SizeViewHolder> {

    public interface SizeSelectionListener {
        void onSizeSelected(Double price, String friendlyPrice, String deltaPrice, String size, int position);
    }

    private final Context context;
    private final List<Article> articles;
    private final SizeSelectionListener listener;
    /**
     * Set by the caller and by taps. A value that matches no row, such as -1, leaves every row
     * unselected.
     */
    private int selectedPosition;

    public SizeAdapter(Context context, List<Article> articles, int selectedPosition, SizeSelectionListener listener) {
        this.context = context;
        this.articles = articles;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @NonNull
    @Override
    public SizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SizeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pack_size, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SizeViewHolder holder, int position) {
        Article article = articles.get(position);
        holder.sizeText.setText(article.getFriendlyPackSize());
        boolean selected = position == selectedPosition;
        holder.sizeText.setSelected(selected);
        holder.sizeText.setTextColor(ContextCompat.getColor(context, selected ? R.color.white_bg_color : R.color.black_color));
        holder.sizeText.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.colorGreenProductDetails : R.color.grey_color_opacity_20));
        // The position is read when the tap happens, not when the row is bound, because rows can
        // shift after binding. It is NO_POSITION while the adapter is between updates.
        holder.itemView.setOnClickListener(v -> onSizeClicked(holder.getAdapterPosition()));
    }

    private void onSizeClicked(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectedPosition = position;
        // Redraws every row, because the previously selected row must lose its colours too.
        notifyDataSetChanged();
        Article article = articles.get(position);
        Double price = null;
        // A null or blank price is passed on as null instead of being parsed.
        if (article.getPrice() != null && !article.getPrice().trim().isEmpty()) {
            price = Double.valueOf(LocaleNumberUtils.parseCurrencyString(article.getPrice(), context));
        }
        listener.onSizeSelected(price, article.getFriendlyPrice(), article.getFriendlyPrice(), article.getFriendlyPackSize(), position);
    }

    public static class SizeViewHolder extends RecyclerView.ViewHolder {
        final TextView sizeText;

        SizeViewHolder(View view) {
            super(view);
            sizeText = view.findViewById(R.id.pack_size_text);
        }
    }
}
