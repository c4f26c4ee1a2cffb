/*
 * Loads feedback rows into feedback_table in bulk, replacing any row whose key collides with one
 * already stored, and empties the table.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.feedback.Feedback;

import java.util.List;

@Dao
public interface FeedbackDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Feedback> rows);

    @Query("DELETE FROM feedback_table")
    void deleteAll();
}
