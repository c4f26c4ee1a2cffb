/*
 * Saves original images for a visualization and reads back all of one visualization's original
 * image rows.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualizationOriginalImage;

import io.reactivex.Observable;

import java.util.List;

/**
 * The original images of visualizations. The Observable runs its query when subscribed and
 * emits the list once.
 */
@Dao
public abstract class MyIdeaVisualizationOriginalImageDao {

    /**
     * Returns the row id of the new image row.
     */
    @Insert
    public abstract long insert(MyIdeaVisualizationOriginalImage myIdeaVisualizationOriginalImage);

    /**
     * Protected, so callers reach it only through the Observable wrapper, which runs it at
     * subscribe time.
     */
    @Query("SELECT * FROM my_idea_visualization_original_image_table WHERE my_idea_visualization_id = :vizId")
    protected abstract List<MyIdeaVisualizationOriginalImage> loadOriginalImages(Integer vizId);

    /**
     * A visualization with no original image yields an empty list, which is still emitted.
     */
    public Observable<List<MyIdeaVisualizationOriginalImage>> getVisualizationOriginalImageByVizId(Integer vizId) {
        return Observable.fromCallable(() -> loadOriginalImages(vizId));
    }
}
