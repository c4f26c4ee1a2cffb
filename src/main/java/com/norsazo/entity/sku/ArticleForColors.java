/*
 * Room entity with one row for each article number and colour id pair, keyed by an int that the
 * caller supplies.
 */
package com.norsazo.entity.sku;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An article that can be had in a colour.
 */
@Entity(tableName = "article_for_colors_table")
public class ArticleForColors {

    @PrimaryKey
    private int articleForColorsId;
    /**
     * The column names follow the field names. No foreign key ties these strings to other tables,
     * so a number with no matching Article row can still be stored.
     */
    private String articleNumber;
    private String colorId;

    public int getArticleForColorsId() {
        return articleForColorsId;
    }

    public void setArticleForColorsId(int articleForColorsId) {
        this.articleForColorsId = articleForColorsId;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }
}
