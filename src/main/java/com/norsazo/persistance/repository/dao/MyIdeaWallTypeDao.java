/*
 * Inserts wall types attached to ideas, one or a list at a time, and removes all of one idea's
 * wall types.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaWallType;

import java.util.List;

/**
 * The wall types saved to ideas.
 */
@Dao
public interface MyIdeaWallTypeDao {

    @Insert
    void insert(MyIdeaWallType myIdeaWallType);

    @Insert
    void insert(List<MyIdeaWallType> myIdeaWallTypes);

    /**
     * Returns how many rows were removed, 0 when the idea had none.
     */
    @Query("DELETE FROM my_idea_wall_type_table WHERE my_idea_name_id = :ideaId")
    int deleteIdeaWallTypeForIdea(int ideaId);
}
