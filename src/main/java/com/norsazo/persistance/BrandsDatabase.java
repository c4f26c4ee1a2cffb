/*
 * Room database holding every entity listed in @Database. It is opened once per process through
 * getInstance and reached through one abstract DAO accessor per table group, which Room implements
 * in a generated subclass. The schema is at version 5, and the four Migration objects each move it
 * up one step. Room chains them, so a version 1 database runs MIGRATION_1_2 through MIGRATION_4_5
 * in order when it is first opened. A fresh install skips the migrations and Room creates the
 * tables from the entities directly. The SQL strings in SqlUtils must therefore yield exactly the
 * same schema, or Room's check after migrating throws when the database opens.
 */
package com.norsazo.persistance;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.colors.ColourWall;
import com.norsazo.entity.colors.ColourWallPillar;
import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.entity.feedback.Feedback;
import com.norsazo.entity.localizer.Localizer;
import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaNote;
import com.norsazo.entity.myidea.MyIdeaPhoto;
import com.norsazo.entity.myidea.MyIdeaProduct;
import com.norsazo.entity.myidea.MyIdeaVisualization;
import com.norsazo.entity.myidea.MyIdeaVisualizationColour;
import com.norsazo.entity.myidea.MyIdeaVisualizationImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationMaskingTapeEndPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationOriginalImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationSeedPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationVersion;
import com.norsazo.entity.myidea.MyIdeaVisualizationWallType;
import com.norsazo.entity.myidea.MyIdeaWallType;
import com.norsazo.entity.productfilter.ProductFilter;
import com.norsazo.entity.productstocolor.ProductsColoursFromMainPalette;
import com.norsazo.entity.productstocolor.ProductsToColorCollection;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.entity.sku.Article;
import com.norsazo.entity.sku.ArticleForColors;
import com.norsazo.entity.sku.ArticleIdsForColors;
import com.norsazo.entity.sku.ArticleIdsForProducts;
import com.norsazo.entity.stores.Store;
import com.norsazo.entity.stores.StoreAttribute;
import com.norsazo.entity.stores.StoreFilters;
import com.norsazo.entity.stores.StoreSubFilter;
import com.norsazo.entity.testers.Testers;
import com.norsazo.entity.videoguide.VideoGuide;
import com.norsazo.entity.videos.Video;
import com.norsazo.entity.walltype.WallType;
import com.norsazo.persistance.repository.dao.ArticleDao;
import com.norsazo.persistance.repository.dao.ArticleForColorsDao;
import com.norsazo.persistance.repository.dao.ArticleIdsForColorsDao;
import com.norsazo.persistance.repository.dao.ArticleIdsForProductsDao;
import com.norsazo.persistance.repository.dao.CollectionDao;
import com.norsazo.persistance.repository.dao.ColorDao;
import com.norsazo.persistance.repository.dao.FeedbackDao;
import com.norsazo.persistance.repository.dao.LocalizerDao;
import com.norsazo.persistance.repository.dao.MyIdeaColorsDao;
import com.norsazo.persistance.repository.dao.MyIdeaNameDao;
import com.norsazo.persistance.repository.dao.MyIdeaNoteDao;
import com.norsazo.persistance.repository.dao.MyIdeaPhotoDao;
import com.norsazo.persistance.repository.dao.MyIdeaProductDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationColoursDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationImageDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationMaskingTapeEndPointDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationOriginalImageDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationSeedPointDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationVersionDao;
import com.norsazo.persistance.repository.dao.MyIdeaVisualizationWallTypeDao;
import com.norsazo.persistance.repository.dao.MyIdeaWallTypeDao;
import com.norsazo.persistance.repository.dao.ProductFilterDao;
import com.norsazo.persistance.repository.dao.ProductsColoursFromMainPaletteDao;
import com.norsazo.persistance.repository.dao.ProductsDao;
import com.norsazo.persistance.repository.dao.ProductsToColorCollectionDao;
import com.norsazo.persistance.repository.dao.ProductsToColorFamilyDao;
import com.norsazo.persistance.repository.dao.StoreDao;
import com.norsazo.persistance.repository.dao.StoreFilterDao;
import com.norsazo.persistance.repository.dao.TestersDao;
import com.norsazo.persistance.repository.dao.TrendsCollectionDao;
import com.norsazo.persistance.repository.dao.TrendsSubCollectionDao;
import com.norsazo.persistance.repository.dao.VideoDao;
import com.norsazo.persistance.repository.dao.VideoGuideDao;
import com.norsazo.persistance.repository.dao.WallTypeDao;

/**
 * The app's one database: the market data that the migrators load, and the user's ideas.
 */
@Database(entities = {Localizer.class, Video.class, VideoGuide.class, Testers.class, Color.class, ColourWall.class,
        ColourWallPillar.class, Collection.class, ProductsToColorFamily.class, ProductsToColorCollection.class,
        Article.class, ArticleForColors.class, ArticleIdsForColors.class, ArticleIdsForProducts.class, Products.class,
        ProductFilter.class, TrendsCollection.class, TrendsSubCollection.class, ProductsColoursFromMainPalette.class,
        Store.class, StoreAttribute.class, StoreFilters.class, StoreSubFilter.class, Feedback.class, WallType.class,
        MyIdeaName.class, MyIdeaProduct.class, MyIdeaColors.class, MyIdeaNote.class, MyIdeaPhoto.class,
        MyIdeaWallType.class, MyIdeaVisualization.class, MyIdeaVisualizationColour.class,
        MyIdeaVisualizationImage.class, MyIdeaVisualizationOriginalImage.class, MyIdeaVisualizationVersion.class,
        MyIdeaVisualizationSeedPoint.class, MyIdeaVisualizationMaskingTapeEndPoint.class,
        MyIdeaVisualizationWallType.class}, version = 5, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class BrandsDatabase extends RoomDatabase {

    // The single instance, created lazily by getInstance under the class lock that synchronized
    // static methods take. Nothing here closes it, so it lasts for the life of the process.
    private static BrandsDatabase instance;

    /**
     * Stores, their attributes and their index.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Room runs this step only on a database found at version 1. SQLiteOpenHelper wraps the
        // upgrade in a transaction, so if any statement fails the step is rolled back and opening
        // the database throws.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Statements run in the order written. execSQL runs one statement per call, so each
            // SqlUtils string must hold a single statement.
            database.execSQL(SqlUtils.createStoreTable);
            database.execSQL(SqlUtils.createAttributeTable);
            database.execSQL(SqlUtils.createAttributeIndexTable);
        }
    };

    /**
     * Video guides, wall types, and the document description and tablet video thumbnail columns.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // Runs only on a database found at version 2, after MIGRATION_1_2 when the start was
        // version 1.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Two table creations come first, then two statements that change existing tables; all
            // four run in the same upgrade transaction.
            database.execSQL(SqlUtils.createVideoGuideTable);
            database.execSQL(SqlUtils.createWallTypeTable);
            database.execSQL(SqlUtils.addDescriptionToDocumentTable);
            database.execSQL(SqlUtils.alterVideoTable);
        }
    };

    /**
     * Colour collections on idea rows and product collections, store filters, feedback and
     * campaigns, and the wider unique indexes.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        // Runs only on a database found at version 3.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Sixteen statements run in the order listed. Each drop of an index comes directly
            // before the statement that changes that index, and the update statements follow the
            // alter statements above them. A failure in any statement rolls back the whole step.
            database.execSQL(SqlUtils.alterProductsVizTable);
            database.execSQL(SqlUtils.alterIdeaColorsTable);
            database.execSQL(SqlUtils.alterIdeaVizColorsTable);
            database.execSQL(SqlUtils.alterProductToColorCollectionTable1);
            database.execSQL(SqlUtils.alterProductToColorCollectionTable2);
            database.execSQL(SqlUtils.createStoreFilterIndexTable);
            database.execSQL(SqlUtils.createStoreFilterTable);
            database.execSQL(SqlUtils.updateIdeaVizProduct);
            database.execSQL(SqlUtils.updateIdeaVizColors);
            database.execSQL(SqlUtils.updateIdeaColors);
            database.execSQL(SqlUtils.createStoreFeedbackTable);
            database.execSQL(SqlUtils.createStoreActiveCampaignTable);
            // The drop and change of the colour index stay adjacent, as do the two product index
            // statements below.
            database.execSQL(SqlUtils.dropColorTableIndex);
            database.execSQL(SqlUtils.changeColorTableIndex);
            database.execSQL(SqlUtils.dropOldProductVizIndex);
            database.execSQL(SqlUtils.changeProductVizIndex);
        }
    };

    /**
     * The saved visualization details and the wall types of ideas.
     */
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        // The last step; it takes a version 4 database to the schema of version 5.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Thirteen statements. Each table creation is followed by the index statements that
            // carry its name, in the order written.
            database.execSQL(SqlUtils.createMyIdeaVizOriginalImageTable);
            database.execSQL(SqlUtils.createMyIdeaVizOriginalImageIndexTable1);
            database.execSQL(SqlUtils.createMyIdeaVizOriginalImageIndexTable2);
            database.execSQL(SqlUtils.createMyIdeaVizSeedPointTable);
            database.execSQL(SqlUtils.createMyIdeaVizSeedPointIndexTable);
            database.execSQL(SqlUtils.createMyIdeaVizMaskingTapePointsTable);
            database.execSQL(SqlUtils.createMyIdeaVizMaskingTapePointsIndexTable);
            database.execSQL(SqlUtils.createMyIdeaVizWallTypeTable);
            database.execSQL(SqlUtils.createMyIdeaVizWallTypeIndexTable);
            database.execSQL(SqlUtils.createMyIdeaVizVersionTable);
            database.execSQL(SqlUtils.createMyIdeaVizVersionIndexTable);
            database.execSQL(SqlUtils.createIdeaWallType);
            database.execSQL(SqlUtils.createIdeaWallTypeIndexTable);
        }
    };

    /**
     * Main-thread reads are allowed because the localised texts are read synchronously by the
     * screens.
     */
    public static synchronized BrandsDatabase getInstance(Context context) {
        // The null check and the build run under the class lock, so concurrent first calls still
        // create only one database.
        if (instance == null) {
            // getApplicationContext keeps the singleton from holding on to an Activity. No
            // destructive fallback is set, so a device at a version with no migration path to 5
            // makes Room throw on open. allowMainThreadQueries lifts Room's check that rejects
            // queries on the main thread.
            instance = Room.databaseBuilder(context.getApplicationContext(), BrandsDatabase.class, "brands_database")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                    .allowMainThreadQueries()
                    .build();
        }
        // Every later call returns the same object, whatever context it passes.
        return instance;
    }

    // Room implements each accessor below in the generated subclass. All the DAOs work on this one
    // database, and because of allowMainThreadQueries they can be called on the main thread.
    public abstract LocalizerDao getLocalizerDao();

    public abstract VideoDao getVideoDao();

    public abstract VideoGuideDao getVideoGuideDao();

    public abstract TestersDao getTestersDao();

    public abstract ColorDao getColorDao();

    public abstract CollectionDao getCollectionDao();

    public abstract ProductsToColorFamilyDao getProductsToColorFamilyDao();

    public abstract ProductsToColorCollectionDao getProductsToColorCollectionDao();

    public abstract ArticleDao getArticleDao();

    public abstract ArticleForColorsDao getArticleForColorsDao();

    public abstract ArticleIdsForColorsDao getArticleIdsForColorsDao();

    public abstract ArticleIdsForProductsDao getArticleIdsForProductsDao();

    public abstract ProductsDao getProductsDao();

    public abstract ProductFilterDao getProductFilterDao();

    public abstract TrendsCollectionDao getTrendsCollectionDao();

    public abstract TrendsSubCollectionDao getTrendsSubCollectionDao();

    public abstract ProductsColoursFromMainPaletteDao getProductsColoursFromMainPaletteDao();

    public abstract StoreDao getStoreDao();

    public abstract StoreFilterDao getStoreFilterDao();

    public abstract FeedbackDao getFeedbackDao();

    public abstract WallTypeDao getWallTypeDao();

    // The MyIdea accessors from here to the end cover the idea entities, which the migrations
    // above also create and alter.
    public abstract MyIdeaNameDao getMyIdeaNameDao();

    public abstract MyIdeaProductDao getMyIdeaProductDao();

    public abstract MyIdeaColorsDao getMyIdeaColorsDao();

    public abstract MyIdeaNoteDao getMyIdeaNoteDao();

    public abstract MyIdeaPhotoDao getMyIdeaPhotoDao();

    public abstract MyIdeaWallTypeDao getMyIdeaWallTypeDao();

    public abstract MyIdeaVisualizationDao getMyIdeaVisualizationDao();

    public abstract MyIdeaVisualizationColoursDao getMyIdeaVisualizationColoursDao();

    public abstract MyIdeaVisualizationImageDao getmyIdeaVisualizationImageDao();

    public abstract MyIdeaVisualizationOriginalImageDao getMyIdeaVisualizationOriginalImageDao();

    public abstract MyIdeaVisualizationVersionDao getMyIdeaVisualizationVersionDao();

    public abstract MyIdeaVisualizationSeedPointDao getMyIdeaVisualizationSeedPointDao();

    public abstract MyIdeaVisualizationMaskingTapeEndPointDao getMyIdeaVisualizationMaskingTapeEndPointDao();

    // Covers the MyIdeaVisualizationWallType entity, whose table MIGRATION_4_5 creates.
    public abstract MyIdeaVisualizationWallTypeDao getMyIdeaVisualizationWallTypeDao();
}
