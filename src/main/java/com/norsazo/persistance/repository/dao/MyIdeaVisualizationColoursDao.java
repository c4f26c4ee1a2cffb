/*
 * Adds a colour to a visualization and returns its new row id, and deletes one such colour by id,
 * returning how many rows went.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaVisualizationColour;

/**
 * The colours used in visualizations.
 */
@Dao
public interface MyIdeaVisualizationColoursDao {

    @Insert
    long insert(MyIdeaVisualizationColour myIdeaVisualizationColour);

    @Query("DELETE FROM my_idea_visualization_colour_table WHERE id = :ideaVizColorId")
    int deleteIdeaVisualizationColor(int ideaVizColorId);
}
