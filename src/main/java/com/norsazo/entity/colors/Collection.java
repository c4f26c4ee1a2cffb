/*
 * Stores one colour collection as a Room row of collection_table, keyed by a non-null string id.
 * The nested Layout is embedded, so its fields are stored as extra columns of the same row rather
 * than in a table of their own. The collection's type id travels inside that layout, next to the
 * page settings.
 */
package com.norsazo.entity.colors;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A colour collection of the main palette; its layout says which kind of collection it is.
 */
@Entity(tableName = "collection_table")
public class Collection {

    /**
     * The row's key: Room needs it non-null, and two collections cannot share one id in the table.
     */
    @PrimaryKey
    @NonNull
    private String collectionId;
    private String name;
    /**
     * Room flattens Layout's fields into columns of collection_table with no prefix, so their
     * names must not clash with the outer fields.
     */
    @Embedded
    private Layout layout;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /**
     * A plain holder with a no-argument constructor and setters, the form Room uses to rebuild the
     * embedded columns.
     */
    public static class Layout {

        private String collectionTypeId;

        public String getCollectionTypeId() {
            return collectionTypeId;
        }

        public void setCollectionTypeId(String collectionTypeId) {
            this.collectionTypeId = collectionTypeId;
        }

        /** How many colour chips a row of the collection's page holds. */
        private int chipsPerRow;
        /**
         * Both page flags default to false when not set.
         */
        private boolean showPageLabels;
        private boolean useRowsForPages;

        public int getChipsPerRow() {
            return chipsPerRow;
        }

        public void setChipsPerRow(int chipsPerRow) {
            this.chipsPerRow = chipsPerRow;
        }

        public boolean getShowPageLabels() {
            return showPageLabels;
        }

        public void setShowPageLabels(boolean showPageLabels) {
            this.showPageLabels = showPageLabels;
        }

        public boolean getUseRowsForPages() {
            return useRowsForPages;
        }

        public void setUseRowsForPages(boolean useRowsForPages) {
            this.useRowsForPages = useRowsForPages;
        }
    }
}
