package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualization;

/**
 * The visualizations saved to ideas. Deleting one also deletes its rows in the other
 * my_idea_visualization_* tables.
 */
@Dao
public interface MyIdeaVisualizationDao {

    @Insert
    long insert(MyIdeaVisualization myIdeaVisualization);

    @Query("DELETE FROM my_idea_visualization_table WHERE my_idea_name_id = :ideaId")
    int deleteIdeaVisualizationByIdeaId(int ideaId);

    @Query("DELETE FROM my_idea_visualization_table WHERE id = :ideaVizId")
    int deleteIdeaVisualization(int ideaVizId);
}
