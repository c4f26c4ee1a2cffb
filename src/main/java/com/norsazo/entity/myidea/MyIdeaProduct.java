/*
 * Records one product saved to an idea as a row of my_idea_product_table. The unique index over
 * idea, product, category, colour uid and colour collection stops the same combination from being
 * saved twice to one idea. The cascading foreign key removes the rows when their idea is deleted.
 * Unlike the note, photo and colour details classes, it is not an IdeaItem.
 */
package com.norsazo.entity.myidea;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A product saved to an idea, with or without a colour. One idea holds a product, category and
 * colour once per colour collection.
 */
@Entity(tableName = "my_idea_product_table",
        foreignKeys = @ForeignKey(entity = MyIdeaName.class, parentColumns = "id",
                childColumns = "my_idea_name_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = {"my_idea_name_id", "product_id", "product_category_id", "colour_uid", "colour_collection_id"},
                name = "index_my_idea_product_table_my_idea_name_id_product_id_product_category_id_colour_uid_colour_collection_id",
                unique = true))
public class MyIdeaProduct {

    // Room generates the id when it is 0 on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    // Nullable; when set, it must match an existing idea id. It leads the unique index, so that
    // index also serves the foreign key lookup.
    @ColumnInfo(name = "my_idea_name_id")
    private Integer myIdeaNameId;

    @ColumnInfo(name = "product_id")
    private String productId;

    // A primitive int, so it is never null and is 0 when unset; that 0 then takes part in the
    // unique check like any other category.
    @ColumnInfo(name = "product_category_id")
    private int productCategoryId;

    // Together with colour_collection_id this names a Color row, as in MyIdeaColors, but under
    // this table's own column names.
    @ColumnInfo(name = "colour_uid")
    private String colorUid;

    @ColumnInfo(name = "colour_collection_id")
    private String colorCollectionId;

    // The time the product was saved to the idea.
    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getMyIdeaNameId() {
        return myIdeaNameId;
    }

    public void setMyIdeaNameId(Integer myIdeaNameId) {
        this.myIdeaNameId = myIdeaNameId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getColorUid() {
        return colorUid;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }

    public String getColorCollectionId() {
        return colorCollectionId;
    }

    public void setColorCollectionId(String colorCollectionId) {
        this.colorCollectionId = colorCollectionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
