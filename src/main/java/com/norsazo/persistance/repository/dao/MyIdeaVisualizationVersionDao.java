package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualizationVersion;

import io.reactivex.Observable;

import java.util.List;

/**
 * The visualizer versions visualizations were saved with. The Observable runs its query when subscribed and
 * emits the list once.
 */
@Dao
public abstract class MyIdeaVisualizationVersionDao {

    @Insert
    public abstract long insert(MyIdeaVisualizationVersion myIdeaVisualizationVersion);

    @Query("SELECT * FROM my_idea_visualization_version_table WHERE my_idea_visualization_id = :vizId")
    protected abstract List<MyIdeaVisualizationVersion> loadVersions(Integer vizId);

    public Observable<List<MyIdeaVisualizationVersion>> getVisualizationVersionByVizId(Integer vizId) {
        return Observable.fromCallable(() -> loadVersions(vizId));
    }
}
