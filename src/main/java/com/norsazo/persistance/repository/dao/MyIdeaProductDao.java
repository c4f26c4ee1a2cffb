/*
 * Records which products are saved in an idea, with or without a colour, and counts matching rows
 * so callers can see whether a product is already saved before adding it.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.myidea.MyIdeaProduct;

import java.util.List;

/**
 * The products saved to ideas. Inserting one product that is already in the idea with the same
 * category, colour and collection does nothing and returns -1.
 */
@Dao
public interface MyIdeaProductDao {

    /**
     * On success the return value is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(MyIdeaProduct myIdeaProduct);

    /**
     * No conflict strategy: one conflicting row makes the call throw, and Room runs a list insert
     * in one transaction, so none of the list is kept.
     */
    @Insert
    void insert(List<MyIdeaProduct> myIdeaProducts);

    /**
     * Counts only rows saved without a colour; a result above 0 means the product is already in
     * the idea uncoloured.
     */
    @Query("SELECT COUNT(*) FROM my_idea_product_table WHERE my_idea_name_id = :ideaId AND product_id = :productId "
            + "AND product_category_id = :productCategoryId AND colour_uid IS NULL")
    int getCountOfProductWithoutColor(int ideaId, String productId, int productCategoryId);

    /**
     * Matches the colour uid in any collection, unlike getCountOfProductWithColor, which also
     * requires the collection id.
     */
    @Query("SELECT COUNT(*) FROM my_idea_product_table WHERE my_idea_name_id = :ideaId AND product_id = :productId "
            + "AND product_category_id = :productCategoryId AND colour_uid = :colorUid")
    int getCountOfProductWithColorForViz(int ideaId, String productId, int productCategoryId, String colorUid);

    /**
     * A null collectionId counts nothing, because = NULL is never true in SQL.
     */
    @Query("SELECT COUNT(*) FROM my_idea_product_table WHERE my_idea_name_id = :ideaId AND product_id = :productId "
            + "AND product_category_id = :productCategoryId AND colour_uid = :colorUid AND colour_collection_id = :collectionId")
    int getCountOfProductWithColor(int ideaId, String productId, int productCategoryId, String colorUid, String collectionId);

    /**
     * Returns how many product rows were removed for the idea.
     */
    @Query("DELETE FROM my_idea_product_table WHERE my_idea_name_id = :ideaId")
    int deleteIdeaProductsForIdea(int ideaId);

    @Query("DELETE FROM my_idea_product_table WHERE id = :ideaProductId")
    int deleteIdeaProduct(int ideaProductId);
}
