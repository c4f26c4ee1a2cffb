/*
 * Room entity for one colour row tied to a visualization. Each row names a colour by uid and
 * collection and carries its own time stamp. The database removes these rows when their parent
 * visualization is deleted, because of the cascading foreign key, and the index on the parent id
 * serves both lookups and that cascade.
 */
package com.norsazo.entity.myidea;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A colour used in a visualization, named by its uid and colour collection.
 */
@Entity(tableName = "my_idea_visualization_colour_table",
        foreignKeys = @ForeignKey(entity = MyIdeaVisualization.class, parentColumns = "id",
                childColumns = "my_idea_visualization_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_visualization_id"))
public class MyIdeaVisualizationColour {

    /**
     * Left at 0 on a new object so that Room generates the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Nullable Long holding the parent's id. A null here is not checked by the foreign key.
     */
    @ColumnInfo(name = "my_idea_visualization_id")
    private Long myIdeaVisualizationId;

    @ColumnInfo(name = "colour_uid")
    private String colourUid;

    @ColumnInfo(name = "collection_id")
    private String collectionId;

    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getMyIdeaVisualizationId() {
        return myIdeaVisualizationId;
    }

    public void setMyIdeaVisualizationId(Long myIdeaVisualizationId) {
        this.myIdeaVisualizationId = myIdeaVisualizationId;
    }

    public String getColourUid() {
        return colourUid;
    }

    public void setColourUid(String colourUid) {
        this.colourUid = colourUid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
