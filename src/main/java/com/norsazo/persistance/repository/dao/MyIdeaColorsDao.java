/*
 * Adds and removes colours attached to an idea, and reads an idea's colours back as full Color
 * rows in the order they were added.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.entity.myidea.MyIdeaName;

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

    /**
     * Returns how many colour rows were removed, 0 when the idea had none.
     */
    @Query("DELETE FROM my_idea_colors_table WHERE my_idea_name_id = :ideaId")
    int deleteIdeaColorsForIdea(int ideaId);

    @Query("DELETE FROM my_idea_colors_table WHERE id = :ideaColorId")
    int deleteIdeaColor(int ideaColorId);

    /**
     * LIMIT 1 picks a single row when the idea holds the same uid more than once; null when it
     * holds none.
     */
    @Query("SELECT * FROM my_idea_colors_table WHERE my_idea_name_id = :ideaId AND colour_uid = :uid LIMIT 1")
    MyIdeaColors getIdeaColor(String ideaId, String uid);

    /**
     * Reads the idea table itself, newest time_stamp first.
     */
    @Query("SELECT * FROM my_idea_name_table ORDER BY time_stamp DESC")
    List<MyIdeaName> getIdeas();

    /**
     * A null collection_id lets the uid match in any collection; GROUP BY i.id then keeps one
     * Color per saved idea colour even when several colour rows match.
     */
    @Query("SELECT c.* FROM my_idea_colors_table i JOIN color_table c ON c.uid = i.colour_uid "
            + "AND (i.collection_id IS NULL OR c.collectionId = i.collection_id) "
            + "WHERE i.my_idea_name_id = :ideaId GROUP BY i.id ORDER BY i.time_stamp")
    List<Color> getColorsOfIdea(int ideaId);
}
