/*
 * Inserts photos attached to ideas and deletes one photo by id or all of one idea's photos.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaPhoto;

import java.util.List;

/**
 * The photos saved to ideas.
 */
@Dao
public interface MyIdeaPhotoDao {

    @Insert
    void insert(MyIdeaPhoto myIdeaPhoto);

    @Insert
    void insert(List<MyIdeaPhoto> myIdeaPhotos);

    /**
     * Returns the count removed, 0 when the idea had none.
     */
    @Query("DELETE FROM my_idea_photo_table WHERE my_idea_name_id = :ideaId")
    int deleteIdeaPhotosForIdea(int ideaId);

    @Query("DELETE FROM my_idea_photo_table WHERE id = :ideaPhotoId")
    int deleteIdeaPhoto(int ideaPhotoId);
}
