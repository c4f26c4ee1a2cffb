package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualizationSeedPoint;

import io.reactivex.Observable;

import java.util.List;

/**
 * The seed points of visualizations. The Observable runs its query when subscribed and
 * emits the list once.
 */
@Dao
public abstract class MyIdeaVisualizationSeedPointDao {

    @Insert
    public abstract long insert(MyIdeaVisualizationSeedPoint myIdeaVisualizationSeedPoint);

    @Query("SELECT * FROM my_idea_visualization_seed_point_table WHERE my_idea_visualization_id = :vizId")
    protected abstract List<MyIdeaVisualizationSeedPoint> loadSeedPoints(Integer vizId);

    public Observable<List<MyIdeaVisualizationSeedPoint>> getVisualizationSeedPointsByVizId(Integer vizId) {
        return Observable.fromCallable(() -> loadSeedPoints(vizId));
    }
}
