/*
 * Stores the store list and the stores' attributes, and lists stores filtered by store id or by
 * attribute codes, sorted by company name or by nearness to a point.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.stores.Store;
import com.norsazo.entity.stores.StoreAttribute;

import java.util.List;

@Dao
public interface StoreDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Store> rows);

    @Query("DELETE FROM store_table")
    void deleteAll();

    /**
     * Attributes go to attribute_table; deleteAll clears only store_table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAttributes(List<StoreAttribute> attributes);

    @Query("SELECT * FROM store_table ORDER BY company_name")
    List<Store> getAllStores();

    /**
     * An empty storeIds list becomes IN (), which matches no store.
     */
    @Query("SELECT * FROM store_table WHERE store_id IN (:storeIds) ORDER BY company_name")
    List<Store> getStoresByIds(List<String> storeIds);

    /**
     * Nearest first: the cosine of the angle between a store and the point grows as the store
     * gets closer.
     */
    @Query("SELECT * FROM store_table ORDER BY sin_lat * :sinLat + cos_lat * :cosLat * (cos_lng * :cosLng + sin_lng * :sinLng) DESC")
    List<Store> getStoresNear(double sinLat, double cosLat, double sinLng, double cosLng);

    /**
     * The sort key is sinφs·sinφ + cosφs·cosφ·cos(λs−λ), with the longitude difference expanded so
     * the stored sin and cos columns suffice. A store exactly at the point scores sin²φ + cos²φ =
     * 1, the highest value possible.
     */
    @Query("SELECT * FROM store_table WHERE store_id IN (:storeIds) "
            + "ORDER BY sin_lat * :sinLat + cos_lat * :cosLat * (cos_lng * :cosLng + sin_lng * :sinLng) DESC")
    List<Store> getStoresByIdsNear(List<String> storeIds, double sinLat, double cosLat, double sinLng, double cosLng);

    /** The stores having at least one of the attributes (the store filter's codes). */
    @Query("SELECT * FROM store_table WHERE id IN (SELECT store_id FROM attribute_table WHERE store_attribute IN (:codes)) "
            + "ORDER BY company_name")
    List<Store> getStoresWithAttributes(List<String> codes);

    /**
     * Joins the attribute filter with the distance order; store_table.id is matched against
     * attribute_table.store_id, whereas the id-list queries match store_table.store_id.
     */
    @Query("SELECT * FROM store_table WHERE id IN (SELECT store_id FROM attribute_table WHERE store_attribute IN (:codes)) "
            + "ORDER BY sin_lat * :sinLat + cos_lat * :cosLat * (cos_lng * :cosLng + sin_lng * :sinLng) DESC")
    List<Store> getStoresWithAttributesNear(List<String> codes, double sinLat, double cosLat, double sinLng, double cosLng);
}
