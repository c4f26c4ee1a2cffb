/*
 * Reads and writes idea rows and gathers what belongs to one idea: colours, notes, photos, wall
 * types, products and visualizations with their colours, data and image. Each query is a protected
 * blocking method with a public wrapper that defers it into an RxJava source, so it runs on
 * whatever thread the caller subscribes on. The two LiveData methods let Room run the query itself
 * and deliver it again when my_idea_name_table changes.
 */
package com.norsazo.persistance.repository.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.norsazo.entity.myidea.MyIdeaColourDetails;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaNote;
import com.norsazo.entity.myidea.MyIdeaPhoto;
import com.norsazo.entity.myidea.MyIdeaProductDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationColorDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationData;
import com.norsazo.entity.myidea.MyIdeaVisualizationImageDetails;
import com.norsazo.entity.myidea.MyIdeaWallType;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

/**
 * The ideas, and what is saved to an idea or to one of its visualizations. The Observable and
 * Maybe methods run their query when subscribed and emit its result once. A single-row lookup
 * that finds no row completes without emitting.
 */
@Dao
public abstract class MyIdeaNameDao {

    @Query("SELECT * FROM my_idea_name_table")
    public abstract LiveData<List<MyIdeaName>> getAllColorIdeas();

    /**
     * The LiveData holds null while no idea has the id.
     */
    @Query("SELECT * FROM my_idea_name_table WHERE id = :id")
    public abstract LiveData<MyIdeaName> getIdeaName(String id);

    @Query("SELECT * FROM my_idea_name_table")
    protected abstract List<MyIdeaName> loadAllIdeaNames();

    /**
     * Null when no idea has the name; if several share it, Room returns the first row SQLite
     * yields.
     */
    @Query("SELECT * FROM my_idea_name_table WHERE idea_name = :ideaName")
    protected abstract MyIdeaName loadIdeaByName(String ideaName);

    @Query("SELECT * FROM my_idea_name_table WHERE id = :ideaId")
    protected abstract MyIdeaName loadIdeaById(String ideaId);

    /**
     * Feeds isIdeaExists: 0 means no idea uses the name yet.
     */
    @Query("SELECT COUNT(*) FROM my_idea_name_table WHERE idea_name = :ideaName")
    protected abstract int countIdeasByName(String ideaName);

    /**
     * LEFT JOIN keeps idea colours whose uid has no color_table row, with rgb and primaryLabel
     * left null. A null collection_id matches the uid in any collection, and GROUP BY i.id
     * collapses several matches to one row per idea colour.
     */
    @Query("SELECT i.id, i.colour_uid, i.collection_id, i.time_stamp, c.rgb, c.primaryLabel "
            + "FROM my_idea_colors_table i LEFT JOIN color_table c "
            + "ON c.uid = i.colour_uid AND (i.collection_id IS NULL OR c.collectionId = i.collection_id) "
            + "WHERE i.my_idea_name_id = :ideaId GROUP BY i.id")
    protected abstract List<MyIdeaColourDetails> loadIdeaColours(int ideaId);

    @Query("SELECT * FROM my_idea_note_table WHERE my_idea_name_id = :ideaId")
    protected abstract List<MyIdeaNote> loadIdeaNotes(int ideaId);

    @Query("SELECT * FROM my_idea_photo_table WHERE my_idea_name_id = :ideaId")
    protected abstract List<MyIdeaPhoto> loadIdeaPhotos(int ideaId);

    @Query("SELECT * FROM my_idea_wall_type_table WHERE my_idea_name_id = :ideaId")
    protected abstract List<MyIdeaWallType> loadIdeaWallTypes(int ideaId);

    /**
     * Rows with no colour; loadIdeaProductsWithColour takes the rest, so the two together cover
     * every product of the idea. LEFT JOIN leaves name null for a product missing from
     * products_table.
     */
    @Query("SELECT i.id, i.product_id, i.colour_uid, i.colour_collection_id, i.time_stamp, p.name "
            + "FROM my_idea_product_table i LEFT JOIN products_table p ON p.productId = i.product_id "
            + "WHERE i.my_idea_name_id = :ideaId AND i.colour_uid IS NULL")
    protected abstract List<MyIdeaProductDetails> loadIdeaProductsWithoutColour(int ideaId);

    @Query("SELECT i.id, i.product_id, i.colour_uid, i.colour_collection_id, i.time_stamp, p.name "
            + "FROM my_idea_product_table i LEFT JOIN products_table p ON p.productId = i.product_id "
            + "WHERE i.my_idea_name_id = :ideaId AND i.colour_uid IS NOT NULL")
    protected abstract List<MyIdeaProductDetails> loadIdeaProductsWithColour(int ideaId);

    /**
     * These ids are the vizId argument of the lookups below.
     */
    @Query("SELECT id FROM my_idea_visualization_table WHERE my_idea_name_id = :ideaId")
    protected abstract List<Integer> loadVisualizationIds(int ideaId);

    /**
     * Only the stored columns, without any values from color_table.
     */
    @Query("SELECT id, colour_uid, collection_id FROM my_idea_visualization_colour_table WHERE my_idea_visualization_id = :vizId")
    protected abstract List<MyIdeaVisualizationColorDetails> loadVisualizationColours(Integer vizId);

    /** The same rows with each colour's rgb and labels from color_table, which the visualizer shows. */
    @Query("SELECT v.id, v.colour_uid, v.collection_id, c.rgb, c.primaryLabel, c.secondaryLabel "
            + "FROM my_idea_visualization_colour_table v LEFT JOIN color_table c "
            + "ON c.uid = v.colour_uid AND c.collectionId = v.collection_id WHERE v.my_idea_visualization_id = :vizId")
    protected abstract List<MyIdeaVisualizationColorDetails> loadVisualizationColoursWithValues(Integer vizId);

    /**
     * Null when no visualization has the id.
     */
    @Query("SELECT id, time_stamp FROM my_idea_visualization_table WHERE id = :vizId")
    protected abstract MyIdeaVisualizationData loadVisualizationData(Integer vizId);

    /**
     * Returns a single row: the first when several image rows exist, null when none.
     */
    @Query("SELECT id, image_path FROM my_idea_visualization_image_table WHERE my_idea_visualization_id = :vizId")
    protected abstract MyIdeaVisualizationImageDetails loadVisualizationImage(Integer vizId);

    /**
     * No conflict strategy, so a row whose primary key already exists makes the insert throw.
     */
    @Insert
    public abstract void insert(MyIdeaName myIdeaName);

    /**
     * Matched by primary key; returns the number of rows changed, 0 when the id is absent.
     */
    @Update
    public abstract int update(MyIdeaName myIdeaName);

    /**
     * Matched by primary key; returns the number of rows removed.
     */
    @Delete
    public abstract int delete(MyIdeaName myIdeaName);

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM my_idea_name_table WHERE id = :ideaId")
    public abstract int deleteIdea(int ideaId);

    /**
     * Room returns an empty list, not null, when there are no ideas, so fromCallable emits that
     * empty list.
     */
    public Observable<List<MyIdeaName>> getAllIdeaNames() {
        return Observable.fromCallable(this::loadAllIdeaNames);
    }

    /**
     * Same query as a Maybe, which succeeds with the list, empty or not.
     */
    public Maybe<List<MyIdeaName>> getAllIdeaNamesMaybe() {
        return Maybe.fromCallable(this::loadAllIdeaNames);
    }

    public Maybe<MyIdeaName> getMaybeIdeaByName(String ideaName) {
        return Maybe.fromCallable(() -> loadIdeaByName(ideaName));
    }

    /**
     * Observable.fromCallable would fail with a NullPointerException when the query returns null;
     * going through Maybe turns that case into completion without an item.
     */
    public Observable<MyIdeaName> getIdeaByName(String ideaName) {
        return Maybe.fromCallable(() -> loadIdeaByName(ideaName)).toObservable();
    }

    /**
     * Same Maybe route as getIdeaByName, so an unknown id completes without an item.
     */
    public Observable<MyIdeaName> getIdeaById(String ideaId) {
        return Maybe.fromCallable(() -> loadIdeaById(ideaId)).toObservable();
    }

    /**
     * The count is an int, never null, so this emits even when it is 0.
     */
    public Observable<Integer> isIdeaExists(String ideaName) {
        return Observable.fromCallable(() -> countIdeasByName(ideaName));
    }

    /**
     * See loadIdeaColours for how unmatched and duplicate colour rows come out.
     */
    public Observable<List<MyIdeaColourDetails>> getAllIdeaColorsByIdeaIdForViz(int ideaId) {
        return Observable.fromCallable(() -> loadIdeaColours(ideaId));
    }

    public Observable<List<MyIdeaNote>> getAllIdeaNotesByIdeaId(int ideaId) {
        return Observable.fromCallable(() -> loadIdeaNotes(ideaId));
    }

    public Observable<List<MyIdeaPhoto>> getAllIdeaPhotosByIdeaId(int ideaId) {
        return Observable.fromCallable(() -> loadIdeaPhotos(ideaId));
    }

    public Observable<List<MyIdeaWallType>> getAllIdeaWallTypeByIdeaId(int ideaId) {
        return Observable.fromCallable(() -> loadIdeaWallTypes(ideaId));
    }

    public Observable<List<MyIdeaProductDetails>> getAllIdeaProductsWithoutColorByIdeaId(int ideaId) {
        return Observable.fromCallable(() -> loadIdeaProductsWithoutColour(ideaId));
    }

    public Observable<List<MyIdeaProductDetails>> getAllIdeaProductsWithColoursByIdeaIdForViz(int ideaId) {
        return Observable.fromCallable(() -> loadIdeaProductsWithColour(ideaId));
    }

    public Observable<List<Integer>> getAllVisualizationIdsByIdeaId(int ideaId) {
        return Observable.fromCallable(() -> loadVisualizationIds(ideaId));
    }

    /**
     * Uses the query joined with color_table, not loadVisualizationColours, so each row carries
     * rgb and labels.
     */
    public Observable<List<MyIdeaVisualizationColorDetails>> getAllVisualizationColorsByVizIdForViz(Integer vizId) {
        return Observable.fromCallable(() -> loadVisualizationColoursWithValues(vizId));
    }

    /**
     * Maybe route as in getIdeaByName: a missing visualization completes without an item.
     */
    public Observable<MyIdeaVisualizationData> getVisualizationDataByVizId(Integer vizId) {
        return Maybe.fromCallable(() -> loadVisualizationData(vizId)).toObservable();
    }

    /**
     * Completes without an item when the visualization has no image row.
     */
    public Observable<MyIdeaVisualizationImageDetails> getVisualizationImageByVizId(Integer vizId) {
        return Maybe.fromCallable(() -> loadVisualizationImage(vizId)).toObservable();
    }
}
