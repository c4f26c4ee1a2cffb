/*
 * Inserts and updates the notes attached to ideas, and deletes either one note by id or all of an
 * idea's notes.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.norsazo.entity.myidea.MyIdeaNote;

import java.util.List;

/**
 * The notes saved to ideas.
 */
@Dao
public interface MyIdeaNoteDao {

    @Insert
    void insert(MyIdeaNote myIdeaNote);

    @Insert
    void insert(List<MyIdeaNote> myIdeaNotes);

    /**
     * Matched by primary key; returns rows changed, 0 when the note no longer exists.
     */
    @Update
    int update(MyIdeaNote myIdeaNote);

    /**
     * Returns how many notes were removed.
     */
    @Query("DELETE FROM my_idea_note_table WHERE my_idea_name_id = :ideaId")
    int deleteIdeaNotesForIdea(int ideaId);

    @Query("DELETE FROM my_idea_note_table WHERE id = :ideaNoteId")
    int deleteIdeaNote(int ideaNoteId);
}
