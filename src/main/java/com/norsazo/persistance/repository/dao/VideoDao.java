/*
 * Loads videos in bulk, replacing any row whose key collides, empties the table and lists videos,
 * all of them or one type, in id order.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.videos.Video;

import java.util.List;

@Dao
public interface VideoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Video> rows);

    @Query("DELETE FROM video_table")
    void deleteAll();

    @Query("SELECT * FROM video_table ORDER BY id")
    List<Video> getAllVideos();

    /**
     * Exact match on type; an unknown type gives an empty list.
     */
    @Query("SELECT * FROM video_table WHERE type = :type ORDER BY id")
    List<Video> getVideosByType(String type);
}
