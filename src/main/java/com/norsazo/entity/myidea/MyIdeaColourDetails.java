package com.norsazo.entity.myidea;

import com.norsazo.IdeaTypes;
import com.norsazo.model.IdeaItem;

import androidx.room.ColumnInfo;

/**
 * A colour of an idea as the idea details list shows it, read from my_idea_colors_table.
 */
public class MyIdeaColourDetails implements IdeaItem {

    @ColumnInfo(name = "id")
    private String id;

    @ColumnInfo(name = "colour_uid")
    private String colorUid;

    @ColumnInfo(name = "collection_id")
    private String collectionId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColorUid() {
        return colorUid;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Its query reads no time stamp, so it sorts as the oldest.
     */
    @Override
    public long getIdeaDate() {
        return 0;
    }

    @Override
    public String getType() {
        return IdeaTypes.COLOR_TYPE;
    }
}
