/*
 * Room queries over the colour table and the wall tables, which place colours by column and row
 * and give each pillar an image. Colours and pillars are written with replace on key conflict, but
 * wall cells use a plain insert. Each table has its own full delete. Reads group by uid so that a
 * colour stored in several rows comes back once. The wall query matches a cell to its colour on
 * both uid and collection.
 */
package com.norsazo.persistance.repository.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.colors.Color;
import com.norsazo.entity.colors.ColourWall;
import com.norsazo.entity.colors.ColourWallPillar;
import com.norsazo.model.CieLab;

import java.util.List;

/**
 * The colours and the colour wall that places them in columns and rows.
 */
@Dao
public interface ColorDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Color> colors);

    @Query("DELETE FROM color_table")
    void deleteAll();

    /**
     * Uses the default conflict strategy, so a key clash aborts the insert instead of replacing
     * the row.
     */
    @Insert
    void insertWall(List<ColourWall> wall);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPillars(List<ColourWallPillar> pillars);

    @Query("DELETE FROM colour_wall_table")
    void deleteWall();

    @Query("DELETE FROM colour_wall_pillar_table")
    void deletePillars();

    @Query("SELECT * FROM color_table ORDER BY id")
    List<Color> getColors();

    /**
     * GROUP BY keeps one row per uid, so a repeated or unknown id adds nothing; results come in id
     * order, not in the order of uids.
     */
    @Query("SELECT * FROM color_table WHERE uid IN (:uids) GROUP BY uid ORDER BY id")
    List<Color> getColorsById(List<String> uids);

    @Query("SELECT * FROM color_table WHERE uid IN (:uids) GROUP BY uid ORDER BY id")
    LiveData<List<Color>> getColorSet(List<String> uids);

    /**
     * Matches the text anywhere in either label; SQLite LIKE ignores ASCII case, and % or _ in the
     * text act as wildcards.
     */
    @Query("SELECT * FROM color_table WHERE primaryLabel LIKE '%' || :text || '%' OR secondaryLabel LIKE '%' || :text || '%' "
            + "GROUP BY uid ORDER BY primaryLabel")
    List<Color> searchColors(String text);

    @Query("SELECT * FROM color_table WHERE uid = :uid LIMIT 1")
    LiveData<Color> getColorDetails(String uid);

    /**
     * Returns the number of rows changed, which is 0 when no colour has the uid.
     */
    @Query("UPDATE color_table SET favourite = :favourite WHERE uid = :uid")
    int updateFavourite(String uid, int favourite);

    /**
     * The colours of the wall columns first..last, row by row, so that the column of the colour at
     * index i is i % (last - first + 1).
     */
    @Query("SELECT c.* FROM colour_wall_table w JOIN color_table c ON c.uid = w.colorUid AND c.collectionId = w.collectionId "
            + "WHERE w.columnNumber BETWEEN :first AND :last ORDER BY w.rowNumber, w.columnNumber")
    List<Color> getColourWall(int first, int last);

    /**
     * MAX over an empty wall still yields one row holding null, so getColumnCount can return null.
     */
    @Query("SELECT MAX(columnNumber) AS columnCount FROM colour_wall_table")
    ColorWallCount getColorWallCount();

    /**
     * Null when the colour is on no cell; with no ORDER BY, a colour on several cells gives one of
     * their columns, with no set choice.
     */
    @Query("SELECT columnNumber FROM colour_wall_table WHERE colorUid = :uid LIMIT 1")
    Integer getColourColumnNumber(String uid);

    @Query("SELECT image FROM colour_wall_pillar_table WHERE pillarIndex = :pillarIndex")
    String getPillarImageName(int pillarIndex);

    /**
     * One L, a, b triple per uid, with duplicate rows of the same colour dropped.
     */
    @Query("SELECT uid, cieL, cieA, cieB FROM color_table GROUP BY uid")
    List<CieLab> getAllCieLabValues();

    @Query("SELECT uid, cieL, cieA, cieB FROM color_table WHERE uid IN (:uids) GROUP BY uid")
    List<CieLab> getCieLabValues(List<String> uids);

    /**
     * Result holder for getColorWallCount; Room fills columnCount through the setter that matches
     * the column alias.
     */
    class ColorWallCount {

        private Integer columnCount;

        public Integer getColumnCount() {
            return columnCount;
        }

        public void setColumnCount(Integer columnCount) {
            this.columnCount = columnCount;
        }
    }
}
