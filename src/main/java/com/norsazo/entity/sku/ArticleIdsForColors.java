/*
 * Room entity holding, for one colour id, a list of article id strings under an int key that the
 * caller supplies.
 */
package com.norsazo.entity.sku;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * The article numbers of a colour.
 */
@Entity(tableName = "article_ids_for_colors_table")
public class ArticleIdsForColors {

    @PrimaryKey
    private int articleIdsPrimaryKey;
    private String colorId;
    /**
     * Room has no column type for a List, so this field needs a type converter to be stored.
     */
    private List<String> articleIds;

    public int getArticleIdsPrimaryKey() {
        return articleIdsPrimaryKey;
    }

    public void setArticleIdsPrimaryKey(int articleIdsPrimaryKey) {
        this.articleIdsPrimaryKey = articleIdsPrimaryKey;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public List<String> getArticleIds() {
        return articleIds;
    }

    public void setArticleIds(List<String> articleIds) {
        this.articleIds = articleIds;
    }
}
