/*
 * Room entity and Parcelable recording, as free text, which visualizer version saved a
 * visualization. It is carried in MyIdeaVisualizationDetails through a Parcel together with its
 * row id and parent id. It is deleted with its visualization through the cascading foreign key.
 */
package com.norsazo.entity.myidea;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The visualizer version a visualization was saved with. The table is the one
 * SqlUtils.createMyIdeaVizVersionTable creates.
 */
@Entity(tableName = "my_idea_visualization_version_table",
        foreignKeys = @ForeignKey(entity = MyIdeaVisualization.class, parentColumns = "id",
                childColumns = "my_idea_visualization_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_visualization_id",
                name = "index_my_idea_visualization_version_table_my_idea_visualization_id"))
public class MyIdeaVisualizationVersion implements Parcelable {

    /**
     * 0 until Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Nullable and written with writeValue, so a null survives parcelling. A null value is not
     * checked by the foreign key.
     */
    @ColumnInfo(name = "my_idea_visualization_id")
    private Long myIdeaVisualizationId;

    /**
     * Kept as a string, so any comparison of versions has to parse or compare the text itself.
     */
    @ColumnInfo(name = "version")
    private String version;

    public MyIdeaVisualizationVersion() {
    }

    /**
     * Reads id, parent id, then version, in the order writeToParcel writes them.
     */
    @Ignore
    protected MyIdeaVisualizationVersion(Parcel in) {
        id = in.readInt();
        myIdeaVisualizationId = (Long) in.readValue(Long.class.getClassLoader());
        version = in.readString();
    }

    public static final Creator<MyIdeaVisualizationVersion> CREATOR = new Creator<MyIdeaVisualizationVersion>() {
        @Override
        public MyIdeaVisualizationVersion createFromParcel(Parcel in) {
            return new MyIdeaVisualizationVersion(in);
        }

        @Override
        public MyIdeaVisualizationVersion[] newArray(int size) {
            return new MyIdeaVisualizationVersion[size];
        }
    };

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor; both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(myIdeaVisualizationId);
        dest.writeString(version);
    }
}
