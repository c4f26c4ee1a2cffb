package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaColors;

import java.util.List;

/**
 * The colours saved to ideas.
 */
@Dao
public interface MyIdeaColorsDao {

    @Insert
    void insert(MyIdeaColors myIdeaColors);

    @Insert
    void insert(List<MyIdeaColors> myIdeaColors);

    @Query("DELETE FROM my_idea_colors_table WHERE my_idea_name_id = :ideaId")
    int deleteIdeaColorsForIdea(int ideaId);

    @Query("DELETE FROM my_idea_colors_table WHERE id = :ideaColorId")
    int deleteIdeaColor(int ideaColorId);
}
