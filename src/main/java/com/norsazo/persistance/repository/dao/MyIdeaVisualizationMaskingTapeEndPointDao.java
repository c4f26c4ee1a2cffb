/*
 * Saves masking tape end points for a visualization and reads back all of one visualization's
 * points.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualizationMaskingTapeEndPoint;

import io.reactivex.Observable;

import java.util.List;

/**
 * The masking tape lines of visualizations. The Observable runs its query when subscribed and
 * emits the list once.
 */
@Dao
public abstract class MyIdeaVisualizationMaskingTapeEndPointDao {

    /**
     * Returns the row id of the new point.
     */
    @Insert
    public abstract long insert(MyIdeaVisualizationMaskingTapeEndPoint myIdeaVisualizationMaskingTapeEndPoint);

    /**
     * Protected, so callers reach it only through the Observable wrapper, which runs it at
     * subscribe time.
     */
    @Query("SELECT * FROM my_idea_visualization_masking_tape_points_table WHERE my_idea_visualization_id = :vizId")
    protected abstract List<MyIdeaVisualizationMaskingTapeEndPoint> loadMaskingTapePoints(Integer vizId);

    /**
     * A visualization with no points yields an empty list, which is still emitted.
     */
    public Observable<List<MyIdeaVisualizationMaskingTapeEndPoint>> getVisualizationMaskingTapePointsByVizId(Integer vizId) {
        return Observable.fromCallable(() -> loadMaskingTapePoints(vizId));
    }
}
