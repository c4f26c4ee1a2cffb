package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualizationWallType;

import io.reactivex.Observable;

import java.util.List;

/**
 * The wall types selected for visualizations. The Observable runs its query when subscribed and
 * emits the list once.
 */
@Dao
public abstract class MyIdeaVisualizationWallTypeDao {

    @Insert
    public abstract long insert(MyIdeaVisualizationWallType myIdeaVisualizationWallType);

    @Query("SELECT * FROM my_idea_visualization_wall_type_table WHERE my_idea_visualization_id = :vizId")
    protected abstract List<MyIdeaVisualizationWallType> loadWallTypes(Integer vizId);

    public Observable<List<MyIdeaVisualizationWallType>> getVisualizationWallTypeByVizId(Integer vizId) {
        return Observable.fromCallable(() -> loadWallTypes(vizId));
    }
}
