/*
 * Loads video guides in bulk, replacing any row whose key collides, empties the table and lists
 * every guide.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.videoguide.VideoGuide;

import java.util.List;

@Dao
public interface VideoGuideDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<VideoGuide> rows);

    @Query("DELETE FROM video_guide_table")
    void deleteAll();

    /**
     * Lowest rank first.
     */
    @Query("SELECT * FROM video_guide_table ORDER BY rank")
    List<VideoGuide> getAllVideoGuides();
}
