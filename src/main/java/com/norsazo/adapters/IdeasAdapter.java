/*
 * Lays out the ideas grid from a list whose AddIdeaItem entries become a "+" tile and whose other
 * entries are cast to MyIdeaCustomClass and drawn with name, delete button, first picture and
 * colour swatches. Tile, delete and swatch taps go to the IdeaItemListener. Taps on a tile's
 * picture go out instead through a PublishSubject as the idea's full list of picture paths, built
 * by imagePaths. The list is replaced through setItems, which leaves notifying to the caller.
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

import com.norsazo.entity.myidea.MyIdeaColourDetails;
import com.norsazo.entity.myidea.MyIdeaCustomClass;
import com.norsazo.entity.myidea.MyIdeaPhoto;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.AddIdeaItem;
import com.norsazo.model.IdeaItem;
import com.norsazo.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The ideas grid: the add tile, then one tile per idea with its name, first picture and colours.
 * A tap on a tile's picture emits all the idea's picture paths through getImageClicks().
 */
public class IdeasAdapter extends RecyclerView.Adapter<IdeasAdapter.IdeaViewHolder> {

    private final IdeaItemListener listener;
    /**
     * A PublishSubject only passes on clicks made after a subscriber has subscribed; earlier taps
     * are lost.
     */
    private final PublishSubject<List<String>> imageClicks = PublishSubject.create();
    private List<IdeaItem> items = new ArrayList<>();

    public IdeasAdapter(IdeaItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<IdeaItem> items) {
        this.items = items;
    }

    public Observable<List<String>> getImageClicks() {
        return imageClicks;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public IdeaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IdeaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idea_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IdeaViewHolder holder, int position) {
        IdeaItem item = items.get(position);
        // Cleared on every bind, the add tile included, so recycled tiles never keep an earlier
        // idea's swatches.
        holder.colours.removeAllViews();
        if (item instanceof AddIdeaItem) {
            holder.name.setText("+");
            holder.image.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onIdeaClicked(item, true));
            // The add tile needs nothing more; its colour strip was already emptied above.
            return;
        }
        MyIdeaCustomClass idea = (MyIdeaCustomClass) item;
        holder.name.setText(idea.getMyIdeaName().getIdeaName());
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> listener.onDeleteClicked(item));
        // The order matters to listeners: the idea is first reported as selected, then opened as
        // an existing idea.
        holder.itemView.setOnClickListener(v -> {
            listener.onIdeaSelected(item);
            listener.onIdeaClicked(item, false);
        });

        // Built once per bind and captured by the click lambda below, so a tap emits the paths as
        // they were at bind time.
        List<String> images = imagePaths(idea);
        if (images.isEmpty()) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            // Only the first path is shown, and visualizations come before photos.
            holder.image.setImageURI(Uri.parse(images.get(0)));
            holder.image.setOnClickListener(v -> imageClicks.onNext(images));
        }

        if (idea.getMyIdeaColourDetailsList() != null) {
            for (MyIdeaColourDetails colour : idea.getMyIdeaColourDetailsList()) {
                View swatch = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_idea_colour, holder.colours, false);
                swatch.setContentDescription(colour.getColorUid());
                swatch.setBackgroundColor(ColorUtils.parseHexColor(colour.getColourRgb()));
                // Passes the colour uid and the collection id to onColourClicked.
                swatch.setOnClickListener(v -> listener.onColourClicked(colour.getColorUid(), colour.getCollectionId()));
                holder.colours.addView(swatch);
            }
        }
    }

    /**
     * Collects visualization images first, then photos: two visualizations with images and one
     * photo give three paths, led by the first visualization's image. A visualization without
     * image details adds nothing, and a null list is skipped.
     */
    private static List<String> imagePaths(MyIdeaCustomClass idea) {
        List<String> paths = new ArrayList<>();
        if (idea.getMyIdeaVisualizationDetailsList() != null) {
            for (MyIdeaVisualizationDetails viz : idea.getMyIdeaVisualizationDetailsList()) {
                if (viz.getMyIdeaVisualizationImageDetails() != null) {
                    paths.add(viz.getMyIdeaVisualizationImageDetails().getImagePath());
                }
            }
        }
        if (idea.getMyIdeaPhotosList() != null) {
            for (MyIdeaPhoto photo : idea.getMyIdeaPhotosList()) {
                paths.add(photo.getPhotoPath());
            }
        }
        return paths;
    }

    public static class IdeaViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;
        final View delete;
        final LinearLayout colours;

        IdeaViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.idea_name_text);
            image = view.findViewById(R.id.idea_image);
            delete = view.findViewById(R.id.idea_delete_button);
            colours = view.findViewById(R.id.idea_colours_layout);
        }
    }
}
