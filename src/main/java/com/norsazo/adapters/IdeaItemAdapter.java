/*
 * Renders every item of an idea in one shared layout, switching on the item's type string to fill
 * the title, an optional image and, for visualizations, a strip of colour swatches. Each bind
 * first resets the parts that only some types use, then the type branch sets its own. Whole-row
 * taps, the action button and the delete button all report the same item to the IdeaItemListener,
 * while swatch taps report a colour uid and collection id.
 */
package com.norsazo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.IdeaTypes;
import com.norsazo.entity.myidea.MyIdeaColourDetails;
import com.norsazo.entity.myidea.MyIdeaNote;
import com.norsazo.entity.myidea.MyIdeaPhoto;
import com.norsazo.entity.myidea.MyIdeaProductDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationColorDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.IdeaItem;
import com.norsazo.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one idea: visualizations, products, colours, notes and photos. Each row can be
 * opened, acted on (visualize) and deleted.
 */
public class IdeaItemAdapter extends RecyclerView.Adapter<IdeaItemAdapter.ItemViewHolder> {

    private final IdeaItemListener listener;
    private List<IdeaItem> items = new ArrayList<>();

    public IdeaItemAdapter(IdeaItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<IdeaItem> items) {
        // Only replaces the list, without notifying; the list must not be null, since getItemCount
        // reads its size directly.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idea_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        IdeaItem item = items.get(position);
        // Holders are recycled across item types, so swatches, image and action button are reset
        // here; without this a note could show a previous visualization's colours or picture.
        holder.colours.removeAllViews();
        holder.image.setVisibility(View.GONE);
        holder.action.setVisibility(View.VISIBLE);
        switch (item.getType()) {
            case IdeaTypes.VISUALIZATION_TYPE:
                // The cast relies on VISUALIZATION_TYPE items being MyIdeaVisualizationDetails;
                // each branch below relies on the same match of type string and class.
                MyIdeaVisualizationDetails viz = (MyIdeaVisualizationDetails) item;
                // Visualizations and photos are titled with the type string itself, not a name.
                holder.title.setText(item.getType());
                if (viz.getMyIdeaVisualizationImageDetails() != null) {
                    showImage(holder, viz.getMyIdeaVisualizationImageDetails().getImagePath());
                }
                if (viz.getMyIdeaVisualizationColorDetailsList() != null) {
                    for (MyIdeaVisualizationColorDetails colour : viz.getMyIdeaVisualizationColorDetailsList()) {
                        View swatch = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_idea_colour, holder.colours, false);
                        // The swatch carries the colour uid as its content description.
                        swatch.setContentDescription(colour.getColorUid());
                        swatch.setBackgroundColor(ColorUtils.parseHexColor(colour.getColourRgb()));
                        // Opens the colour's detail by its uid and collection id rather than
                        // passing the whole item.
                        swatch.setOnClickListener(v -> listener.onColourDetailOpen(colour.getColorUid(), colour.getCollectionId()));
                        holder.colours.addView(swatch);
                    }
                }
                break;
            case IdeaTypes.PHOTO_TYPE:
                holder.title.setText(item.getType());
                showImage(holder, ((MyIdeaPhoto) item).getPhotoPath());
                break;
            case IdeaTypes.PRODUCT_TYPE:
                holder.title.setText(((MyIdeaProductDetails) item).getProductName());
                // The action is only offered to products that name a colour uid.
                holder.action.setVisibility(((MyIdeaProductDetails) item).getColorUid() != null ? View.VISIBLE : View.GONE);
                break;
            case IdeaTypes.COLOR_TYPE:
                holder.title.setText(((MyIdeaColourDetails) item).getColourPrimaryLabel());
                break;
            case IdeaTypes.NOTE_TYPE:
                MyIdeaNote note = (MyIdeaNote) item;
                holder.title.setText(note.getNoteName());
                // Notes never get the action button.
                holder.action.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Always false here: the delete button has its own listener below.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(item, false));
        holder.action.setOnClickListener(v -> listener.onItemAction(item));
        holder.delete.setOnClickListener(v -> listener.onDeleteItem(item));
    }

    private static void showImage(ItemViewHolder holder, String path) {
        // A null path leaves the image hidden from the reset at the start of the bind.
        if (path != null) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageURI(Uri.parse(path));
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;
        final View action;
        final View delete;
        final LinearLayout colours;

        ItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.idea_item_title_text);
            image = view.findViewById(R.id.idea_item_image);
            action = view.findViewById(R.id.idea_item_action_button);
            delete = view.findViewById(R.id.idea_item_delete_button);
            colours = view.findViewById(R.id.idea_item_colours_layout);
        }
    }
}
