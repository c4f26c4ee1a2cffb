/*
 * Room entity holding, for one product id, a list of article id strings under an int key that the
 * caller supplies.
 */
package com.norsazo.entity.sku;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * The article numbers of a product.
 */
@Entity(tableName = "article_ids_for_products_table")
public class ArticleIdsForProducts {

    @PrimaryKey
    private int articleIdsProductsPrimaryKey;
    private String productId;
    /**
     * Room has no column type for a List, so this field is stored through a type converter.
     */
    private List<String> articleIds;

    public int getArticleIdsProductsPrimaryKey() {
        return articleIdsProductsPrimaryKey;
    }

    public void setArticleIdsProductsPrimaryKey(int articleIdsProductsPrimaryKey) {
        this.articleIdsProductsPrimaryKey = articleIdsProductsPrimaryKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public List<String> getArticleIds() {
        return articleIds;
    }

    public void setArticleIds(List<String> articleIds) {
        this.articleIds = articleIds;
    }
}
