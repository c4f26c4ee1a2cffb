/*
 * Adds a recoloured image to a visualization and returns its new row id, and deletes one image row
 * by id, returning how many rows went.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualizationImage;

/**
 * The recoloured images of visualizations.
 */
@Dao
public interface MyIdeaVisualizationImageDao {

    @Insert
    long insert(MyIdeaVisualizationImage myIdeaVisualizationImage);

    @Query("DELETE FROM my_idea_visualization_image_table WHERE id = :ideaVizImageId")
    int deleteIdeaVisualizationImage(int ideaVizImageId);
}
