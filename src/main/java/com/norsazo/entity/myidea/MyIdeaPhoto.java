/*
 * Keeps one photo of an idea in my_idea_photo_table as the path of its image file; the image
 * itself is not stored in the database. The cascading foreign key on my_idea_name_id deletes photo
 * rows along with their idea, but the cascade does not touch the files at those paths. As an
 * IdeaItem, it reports its time stamp and PHOTO_TYPE.
 */
package com.norsazo.entity.myidea;

import com.norsazo.IdeaTypes;
import com.norsazo.model.IdeaItem;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A photo of an idea, stored as the path of its image file.
 */
@Entity(tableName = "my_idea_photo_table",
        foreignKeys = @ForeignKey(entity = MyIdeaName.class, parentColumns = "id",
                childColumns = "my_idea_name_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_name_id"))
public class MyIdeaPhoto implements IdeaItem {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int myPhotoId;

    /**
     * Nullable; a non-null value must name an existing idea, or the insert fails the foreign key
     * check.
     */
    @ColumnInfo(name = "my_idea_name_id")
    private Integer myIdeaNameId;

    /**
     * Only the path is kept, so the photo shows only while a file exists there.
     */
    @ColumnInfo(name = "photo_path")
    private String photoPath;

    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public int getMyPhotoId() {
        return myPhotoId;
    }

    public void setMyPhotoId(int myPhotoId) {
        this.myPhotoId = myPhotoId;
    }

    public Integer getMyIdeaNameId() {
        return myIdeaNameId;
    }

    public void setMyIdeaNameId(Integer myIdeaNameId) {
        this.myIdeaNameId = myIdeaNameId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The time stamp the item was saved with.
     */
    @Override
    public long getIdeaDate() {
        return getTimeStamp();
    }

    @Override
    public String getType() {
        return IdeaTypes.PHOTO_TYPE;
    }
}
