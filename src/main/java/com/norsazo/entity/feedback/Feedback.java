/*
 * Maps a screen name to the passive feedback form id shown on that screen, one row of
 * feedback_table per integer id. The key is not generated, so each row needs a distinct id chosen
 * by the caller.
 */
package com.norsazo.entity.feedback;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The feedback form shown on a screen.
 */
@Entity(tableName = "feedback_table")
public class Feedback {

    @PrimaryKey
    private int id;
    private String screenName;
    private String passiveFormId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getPassiveFormId() {
        return passiveFormId;
    }

    public void setPassiveFormId(String passiveFormId) {
        this.passiveFormId = passiveFormId;
    }
}
