/*
 * Stores and reads every part of a saved idea (its name row, colours, products, notes, photos,
 * wall types and visualizations) through per-table DAOs that all come from one database instance.
 * Writes come in three forms: lazy Rx wrappers that run the DAO call only on subscription, eager
 * Observable.just wrappers that run it at call time, and plain synchronous calls.
 * getIdeaDetailsById and getAllIdeas fan out into many queries per idea and join them with
 * Observable.zip into MyIdeaCustomClass objects. getAllIdeaVisualizationsByIdeaId does the same
 * for each visualization, and a shared instance comes from getInstance.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.entity.myidea.MyIdeaColourDetails;
import com.norsazo.entity.myidea.MyIdeaCustomClass;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaNote;
import com.norsazo.entity.myidea.MyIdeaPhoto;
import com.norsazo.entity.myidea.MyIdeaProduct;
import com.norsazo.entity.myidea.MyIdeaProductDetails;
import com.norsazo.entity.myidea.MyIdeaVisualization;
import com.norsazo.entity.myidea.MyIdeaVisualizationColorDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationColour;
import com.norsazo.entity.myidea.MyIdeaVisualizationData;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationImageDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationMaskingTapeEndPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationOriginalImage;
import com.norsazo.entity.myidea.MyIdeaVisualizationSeedPoint;
import com.norsazo.entity.myidea.MyIdeaVisualizationVersion;
import com.norsazo.entity.myidea.MyIdeaVisualizationWallType;
import com.norsazo.entity.myidea.MyIdeaWallType;
import com.norsazo.persistance.BrandsDatabase;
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
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.TimeUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyIdeaNameRepository {

    private MyIdeaNameDao myIdeaNameDao;
    /**
     * Shared instance that getInstance creates on its first call; it stays null until then.
     */
    private static MyIdeaNameRepository myIdeaNameRepository;
    private BrandsDatabase database;
    private MyIdeaProductDao myIdeaProductDao;
    private MyIdeaColorsDao myIdeaColorsDao;
    private MyIdeaNoteDao myIdeaNoteDao;
    private MyIdeaPhotoDao myIdeaPhotoDao;
    private MyIdeaWallTypeDao myIdeaWallTypeDao;
    private MyIdeaVisualizationDao myIdeaVisualizationDao;
    private MyIdeaVisualizationColoursDao myIdeaVisualizationColoursDao;
    private MyIdeaVisualizationImageDao myIdeaVisualizationImageDao;
    private MyIdeaVisualizationOriginalImageDao myIdeaVisualizationOriginalImageDao;
    private MyIdeaVisualizationVersionDao myIdeaVisualizationVersionDao;
    private MyIdeaVisualizationSeedPointDao myIdeaVisualizationSeedPointDao;
    private MyIdeaVisualizationMaskingTapeEndPointDao myIdeaVisualizationMaskingTapeEndPointDao;
    private MyIdeaVisualizationWallTypeDao myIdeaVisualizationWallTypeDao;

    /**
     * Takes every DAO from the single database object returned for this Context, so all reads and
     * writes in this class go through that same database.
     */
    public MyIdeaNameRepository(Context application) {
        database = BrandsDatabase.getInstance(application);
        myIdeaNameDao = database.getMyIdeaNameDao();
        myIdeaProductDao = database.getMyIdeaProductDao();
        myIdeaColorsDao = database.getMyIdeaColorsDao();
        myIdeaNoteDao = database.getMyIdeaNoteDao();
        myIdeaPhotoDao = database.getMyIdeaPhotoDao();
        myIdeaWallTypeDao = database.getMyIdeaWallTypeDao();
        myIdeaVisualizationDao = database.getMyIdeaVisualizationDao();
        myIdeaVisualizationColoursDao = database.getMyIdeaVisualizationColoursDao();
        myIdeaVisualizationImageDao = database.getmyIdeaVisualizationImageDao();
        myIdeaVisualizationOriginalImageDao = database.getMyIdeaVisualizationOriginalImageDao();
        myIdeaVisualizationVersionDao = database.getMyIdeaVisualizationVersionDao();
        myIdeaVisualizationSeedPointDao = database.getMyIdeaVisualizationSeedPointDao();
        myIdeaVisualizationMaskingTapeEndPointDao = database.getMyIdeaVisualizationMaskingTapeEndPointDao();
        myIdeaVisualizationWallTypeDao = database.getMyIdeaVisualizationWallTypeDao();
    }


    /**
     * Builds the repository on the first call and returns the same object afterwards. A Context
     * passed on a later call is ignored, because construction only happens once.
     */
    public static MyIdeaNameRepository getInstance(Context application) {
        if (myIdeaNameRepository == null) {
            myIdeaNameRepository = new MyIdeaNameRepository(application);
        }
        return myIdeaNameRepository;
    }


    /**
     * These readers hand back the DAO's own stream type (LiveData, Observable or Maybe) unchanged,
     * so threading and repeated emissions are whatever that DAO query provides.
     */
    public LiveData<List<MyIdeaName>> getListOfMyColorIdeas() {
        return myIdeaNameDao.getAllColorIdeas();
    }

    public Observable<List<MyIdeaName>> getListOfMyIdeas() {
        return myIdeaNameDao.getAllIdeaNames();
    }

    public LiveData<MyIdeaName> getMyIdea(String id) {
        return myIdeaNameDao.getIdeaName(id);
    }

    public Maybe<MyIdeaName> getMaybeIdeaByName(String ideaName) {
        return myIdeaNameDao.getMaybeIdeaByName(ideaName);
    }

    public Observable<MyIdeaName> getIdeaByName(String ideaUid) {
        return myIdeaNameDao.getIdeaByName(ideaUid);
    }

    public Observable<MyIdeaName> getIdeaById(String ideaId) {
        return myIdeaNameDao.getIdeaById(ideaId);
    }

    /**
     * Looks up the idea and then starts six further queries keyed by its ideaId: colours, notes,
     * photos, wall types, the merged product list and the fully assembled visualizations. Their
     * results are joined into one MyIdeaCustomClass. Because this uses flatMap, each item the idea
     * query emits starts a fresh set of those queries.
     */
    public Observable<MyIdeaCustomClass> getIdeaDetailsById(String ideaId) {
        Observable<MyIdeaName> ideaName = myIdeaNameDao.getIdeaById(ideaId);
        return ideaName.flatMap(myIdeaName -> {
            // A null idea maps to an empty inner stream, so that emission adds no details object
            // at all.
            if (myIdeaName == null) {
                return Observable.empty();
            } else {
                Observable<List<MyIdeaColourDetails>> myIdeaColorDetailsList = myIdeaNameDao.getAllIdeaColorsByIdeaIdForViz(myIdeaName.getIdeaId());
                Observable<List<MyIdeaNote>> myIdeaNoteList = myIdeaNameDao.getAllIdeaNotesByIdeaId(myIdeaName.getIdeaId());
                Observable<List<MyIdeaPhoto>> myIdeaPhotosList = myIdeaNameDao.getAllIdeaPhotosByIdeaId(myIdeaName.getIdeaId());
                Observable<List<MyIdeaWallType>> wallTypeList = myIdeaNameDao.getAllIdeaWallTypeByIdeaId(myIdeaName.getIdeaId());
                Observable<List<MyIdeaVisualizationDetails>> myIdeaVisualizationDetailsList = getAllIdeaVisualizationsByIdeaId(myIdeaName);
                // zip waits until all six sources have produced an item and pairs them by
                // position. The lambda parameters follow the source order (notes, photos, colours,
                // products, wall types, visualizations), so reordering the sources means
                // reordering the parameters as well.
                return Observable.zip(myIdeaNoteList, myIdeaPhotosList, myIdeaColorDetailsList,
                        getAllIdeaProductsByIdeaId(myIdeaName.getIdeaId()), wallTypeList, myIdeaVisualizationDetailsList, (notes, photos, colours, products, walltypes, visualizationDetails) -> getMyIdeaCustomClass(myIdeaName, notes, photos, colours, products, walltypes, visualizationDetails));
            }
        });
    }

    public Maybe<List<MyIdeaName>> getListOfMyIdeasMaybe() {
        return myIdeaNameDao.getAllIdeaNamesMaybe();
    }

    public Observable<Integer> isIdeaExists(String ideaName) {
        return myIdeaNameDao.isIdeaExists(ideaName);
    }


    /**
     * The row, including its timestamp, is built when this method is called. The duplicate check
     * and the insert only run when the returned Observable is subscribed.
     */
    public Observable<Boolean> saveProductToIdea(int ideaId, String productCode, int productCategoryId, String colorUid, String collectionId) {
        MyIdeaProduct myIdeaProduct = new MyIdeaProduct();
        myIdeaProduct.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        myIdeaProduct.setColorUid(colorUid);
        myIdeaProduct.setColorCollectionId(collectionId);
        myIdeaProduct.setProductId(productCode);
        myIdeaProduct.setProductCategoryId(productCategoryId);
        myIdeaProduct.setMyIdeaNameId(ideaId);

        return Observable.fromCallable(() -> {
            // The && short-circuits, so insert is attempted only when no matching product exists.
            // The result is false either for a duplicate or when insert returns an id of 0 or
            // less.
            return !isProductPresentInIdea(ideaId, productCode, productCategoryId, colorUid, collectionId) && myIdeaProductDao.insert(myIdeaProduct) > 0;
        });
    }

    /**
     * The rows keep whatever timestamps the caller set, and no duplicate check is made. The result
     * is true whenever insert returns without throwing.
     */
    public Observable<Boolean> saveProductToIdeaWithDate(List<MyIdeaProduct> myIdeaProducts) {
        return Observable.fromCallable(() -> {
            myIdeaProductDao.insert(myIdeaProducts);
            return true;
        });
    }


    /**
     * Lazy: the insert runs on subscription, and the Maybe emits the id that the DAO returns for
     * the new row. The other Maybe-based save methods below work the same way.
     */
    public Maybe<Long> saveVisualization(MyIdeaVisualization myIdeaVisualizations) {
        return Maybe.fromCallable(() -> myIdeaVisualizationDao.insert(myIdeaVisualizations));
    }

    public Maybe<Long> saveVisualizationColor(MyIdeaVisualizationColour myIdeaVisualizationColour) {
        return Maybe.fromCallable(() -> myIdeaVisualizationColoursDao.insert(myIdeaVisualizationColour));
    }

    /**
     * Synchronous: the insert runs on the calling thread at once and returns the DAO's id. The
     * caller must pick a suitable thread, and the same applies to the other non-Rx save methods.
     */
    public long saveVisualizationImagePath(MyIdeaVisualizationImage myIdeaVisualizationImage) {
        return myIdeaVisualizationImageDao.insert(myIdeaVisualizationImage);
    }

    public Long saveVisualizationOriginalImagePath(MyIdeaVisualizationOriginalImage myIdeaVisualizationOriginalImage) {
        return myIdeaVisualizationOriginalImageDao.insert(myIdeaVisualizationOriginalImage);
    }

    public Long saveVisualizationVersion(MyIdeaVisualizationVersion myIdeaVisualizationVersion) {
        return myIdeaVisualizationVersionDao.insert(myIdeaVisualizationVersion);
    }

    public Maybe<Long> saveVisualizationSeedPoints(MyIdeaVisualizationSeedPoint myIdeaVisualizationSeedPoint) {
        return Maybe.fromCallable(() -> myIdeaVisualizationSeedPointDao.insert(myIdeaVisualizationSeedPoint));
    }

    public Maybe<Long> saveVisualizationMaskingTapeEndPoints(MyIdeaVisualizationMaskingTapeEndPoint myIdeaVisualizationMaskingTapeEndPoint) {
        return Maybe.fromCallable(() -> myIdeaVisualizationMaskingTapeEndPointDao.insert(myIdeaVisualizationMaskingTapeEndPoint));
    }

    public Long saveVisualizationWallType(MyIdeaVisualizationWallType myIdeaVisualizationWallType) {
        return myIdeaVisualizationWallTypeDao.insert(myIdeaVisualizationWallType);
    }

    /**
     * Lazy bulk insert; it reports true once insert returns, without checking how many rows were
     * written.
     */
    public Observable<Boolean> saveWallType(List<MyIdeaWallType> wallTypes) {
        return Observable.fromCallable(() -> {
            myIdeaWallTypeDao.insert(wallTypes);
            return true;
        });
    }

    /**
     * Synchronous counterpart of the Observable-based list overload, for rows that already carry
     * their own timestamps.
     */
    public void saveWallTypeWithDate(List<MyIdeaWallType> wallTypes) {
        myIdeaWallTypeDao.insert(wallTypes);
    }

    public void createIdea(MyIdeaName myIdeaName) {
        myIdeaNameDao.insert(myIdeaName);
    }

    /**
     * True when the DAO reports that at least one row changed. Zero, for example when no row has
     * this idea's key, gives false.
     */
    public Boolean updateIdea(MyIdeaName myIdeaName) {
        return myIdeaNameDao.update(myIdeaName) != 0;
    }

    /**
     * Builds a colour row stamped with the current time and inserts it on the calling thread. No
     * duplicate check is made, unlike saveProductToIdea.
     */
    public void saveColour(int myIdeaId, String colorUid, String colorCollectionId) {
        MyIdeaColors myIdeaColors = new MyIdeaColors();
        myIdeaColors.setMyIdeaNameId(myIdeaId);
        myIdeaColors.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        myIdeaColors.setUid(colorUid);
        myIdeaColors.setCollectionId(colorCollectionId);
        myIdeaColorsDao.insert(myIdeaColors);
    }

    public void saveColourWithDate(List<MyIdeaColors> colors) {
        myIdeaColorsDao.insert(colors);
    }

    public void savePhotoWithDate(List<MyIdeaPhoto> photos) {
        myIdeaPhotoDao.insert(photos);
    }

    /**
     * Observable.just evaluates its argument right away, so the update runs now on the calling
     * thread. Subscribing later only delivers the boolean that was already computed.
     */
    public Observable<Boolean> updateNote(MyIdeaNote ideaNote) {
        return Observable.just(myIdeaNoteDao.update(ideaNote) == 0 ? false : true);
    }

    /**
     * Inserts one photo path for the idea at once, stamped with the current time.
     */
    public void savePhoto(int myIdeaId, String imageUrl) {
        MyIdeaPhoto myIdeaPhoto = new MyIdeaPhoto();
        myIdeaPhoto.setMyIdeaNameId(myIdeaId);
        myIdeaPhoto.setPhotoPath(imageUrl);
        myIdeaPhoto.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        myIdeaPhotoDao.insert(myIdeaPhoto);
    }

    /**
     * Inserts one note at once with the current time as its timestamp. The DAO's insert result is
     * discarded.
     */
    public void saveNote(int myIdeaId, String noteName, String noteDesc) {
        MyIdeaNote myIdeaNote = new MyIdeaNote();
        myIdeaNote.setMyIdeaNameId(myIdeaId);
        myIdeaNote.setNoteName(noteName);
        myIdeaNote.setNoteDesc(noteDesc);
        myIdeaNote.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        myIdeaNoteDao.insert(myIdeaNote);
    }

    public void saveNoteWithDate(List<MyIdeaNote> notes) {
        myIdeaNoteDao.insert(notes);
    }

    /**
     * Single-row synchronous version of the list-based wall type saves, stamped with the current
     * time.
     */
    public void saveWallType(int myIdeaId, String wallType) {
        MyIdeaWallType myIdeaWallType = new MyIdeaWallType();
        myIdeaWallType.setMyIdeaNameId(myIdeaId);
        myIdeaWallType.setWall_type(wallType);
        myIdeaWallType.setTimeStamp(TimeUtils.getCurrentTimeStamp());
        myIdeaWallTypeDao.insert(myIdeaWallType);
    }

    /**
     * Picks one of three count queries depending on which optional keys are present. With colorId
     * null, colour is ignored. With colorId "c1" and collectionId null, the match is on colour
     * only. With both set, colour and collection must both match.
     */
    private boolean isProductPresentInIdea(int ideaId, String productId, int productCategory, String colorId, String collectionId) {
        int productCount = 0;
        if (colorId == null) {
            productCount = myIdeaProductDao.getCountOfProductWithoutColor(ideaId, productId, productCategory);
        } else {
            if (collectionId == null) {
                productCount = myIdeaProductDao.getCountOfProductWithColorForViz(ideaId, productId, productCategory, colorId);
            } else {
                productCount = myIdeaProductDao.getCountOfProductWithColor(ideaId, productId, productCategory, colorId, collectionId);
            }
        }
        return productCount > 0;
    }

    /**
     * Fetches products without a colour and products with colours as two lists, then merges them
     * into one list. The two are combined with zip, so nothing is emitted until both queries have
     * produced a list.
     */
    private Observable<List<MyIdeaProductDetails>> getAllIdeaProductsByIdeaId(int ideaId) {
        Observable<List<MyIdeaProductDetails>> productsWithoutColor = myIdeaNameDao.getAllIdeaProductsWithoutColorByIdeaId(ideaId);
        Observable<List<MyIdeaProductDetails>> productsWithColors = myIdeaNameDao.getAllIdeaProductsWithColoursByIdeaIdForViz(ideaId);
        return Observable.zip(productsWithoutColor, productsWithColors, (myIdeaProductModels, myIdeaProductModels2) -> {
            List<MyIdeaProductDetails> list = new ArrayList<>();
            list.addAll(myIdeaProductModels);
            list.addAll(myIdeaProductModels2);
            // Sorts in ascending timestamp order. For example, without-colour [30] and with-colour
            // [10, 20] become [10, 20, 30]. Collections.sort is stable, so on equal timestamps the
            // rows without a colour stay first. Long.compare avoids the overflow that subtracting
            // two longs could cause.
            Collections.sort(list, (myIdeaProductModel, t1) -> Long.compare(myIdeaProductModel.getTimeStamp(), t1.getTimeStamp()));
            return list;
        });
    }

    /**
     * For each visualization id of the idea, runs eight queries and assembles one
     * MyIdeaVisualizationDetails from them, then gathers all of them into a list in id order. The
     * doOnError at the end only prints the stack trace; the error still reaches subscribers, and
     * through the zips it fails the whole idea.
     */
    private Observable<List<MyIdeaVisualizationDetails>> getAllIdeaVisualizationsByIdeaId(MyIdeaName myIdeaName) {
        return myIdeaNameDao.getAllVisualizationIdsByIdeaId(myIdeaName.getIdeaId()).flatMap(viz_ids -> {
            List<Observable<MyIdeaVisualizationDetails>> visualizationDetailsList = new ArrayList<>();
            // This guard is needed because zip over an empty list of sources completes without
            // emitting. Without it, an idea with no visualizations would never produce a list, and
            // the six-way zip in the callers would never emit that idea.
            if (CollectionUtils.isNullOrEmpty(viz_ids)) {
                return Observable.just(new ArrayList<MyIdeaVisualizationDetails>());
            }
            for (Integer viz_id : viz_ids) {
                Observable<List<MyIdeaVisualizationColorDetails>> myIdeaVisualizationColorDetails = myIdeaNameDao.getAllVisualizationColorsByVizIdForViz(viz_id);
                Observable<MyIdeaVisualizationData> visualizationData = myIdeaNameDao.getVisualizationDataByVizId(viz_id);
                Observable<MyIdeaVisualizationImageDetails> visualizationImageDetails = myIdeaNameDao.getVisualizationImageByVizId(viz_id);
                Observable<List<MyIdeaVisualizationOriginalImage>> myIdeaVisualizationOriginalImage = myIdeaVisualizationOriginalImageDao.getVisualizationOriginalImageByVizId(viz_id);
                Observable<List<MyIdeaVisualizationVersion>> myIdeaVisualizationVersion = myIdeaVisualizationVersionDao.getVisualizationVersionByVizId(viz_id);
                Observable<List<MyIdeaVisualizationSeedPoint>> myIdeaVisualizationSeedPoints = myIdeaVisualizationSeedPointDao.getVisualizationSeedPointsByVizId(viz_id);
                Observable<List<MyIdeaVisualizationMaskingTapeEndPoint>> myIdeaVisualizationMaskingTapeEndPoint = myIdeaVisualizationMaskingTapeEndPointDao.getVisualizationMaskingTapePointsByVizId(viz_id);
                Observable<List<MyIdeaVisualizationWallType>> myIdeaVisualizationWallTypes = myIdeaVisualizationWallTypeDao.getVisualizationWallTypeByVizId(viz_id);

                // Per-visualization zip; its lambda arguments e1 to e8 follow the order of the
                // sources exactly. Any single query that never emits holds back this
                // visualization, and with it the whole list.
                visualizationDetailsList.add(Observable.zip(visualizationData, visualizationImageDetails,
                        myIdeaVisualizationColorDetails, myIdeaVisualizationOriginalImage,
                        myIdeaVisualizationVersion, myIdeaVisualizationSeedPoints,
                        myIdeaVisualizationMaskingTapeEndPoint, myIdeaVisualizationWallTypes,
                        (e1, e2, e3, e4, e5, e6, e7, e8) -> getMyIdeaVisualizationDetails(myIdeaName, e1, e2, e3, e4, e5, e6, e7, e8)));
            }
            // The combiner receives an Object array in the same order as visualizationDetailsList,
            // which is the order of viz_ids. That is why each element can be cast straight back.
            return Observable.zip(visualizationDetailsList, objects -> {
                List<MyIdeaVisualizationDetails> vizDetailsList = new ArrayList<>();
                for (Object object : objects) {
                    vizDetailsList.add((MyIdeaVisualizationDetails) object);
                }
                return vizDetailsList;
            });

        }).doOnError(Throwable::printStackTrace);
    }

    /**
     * Plain assembler: it copies each joined list into a new MyIdeaCustomClass without filtering
     * or sorting them.
     */
    private MyIdeaCustomClass getMyIdeaCustomClass(MyIdeaName myIdeaName, List<MyIdeaNote> notes,
                                            List<MyIdeaPhoto> photos, List<MyIdeaColourDetails> colours,
                                            List<MyIdeaProductDetails> ideaProductDetails, List<MyIdeaWallType> walltypes,
                                            List<MyIdeaVisualizationDetails> visualizationDetails) {
        MyIdeaCustomClass myIdeaCustomClass = new MyIdeaCustomClass();
        myIdeaCustomClass.setMyIdeaName(myIdeaName);
        myIdeaCustomClass.setMyIdeaColourDetailsList(colours);
        myIdeaCustomClass.setMyIdeaNoteList(notes);
        myIdeaCustomClass.setMyIdeaPhotosList(photos);
        myIdeaCustomClass.setMyIdeaProductDetailsList(ideaProductDetails);
        myIdeaCustomClass.setMyIdeaVisualizationDetailsList(visualizationDetails);
        myIdeaCustomClass.setMyIdeaWallTypeList(walltypes);
        return myIdeaCustomClass;
    }

    /**
     * Copies the data, image details and colour list as given. For the original image, version and
     * wall type, it keeps only the first row of each list.
     */
    private MyIdeaVisualizationDetails getMyIdeaVisualizationDetails(MyIdeaName myIdeaName, MyIdeaVisualizationData myIdeaVisualizationData, MyIdeaVisualizationImageDetails myIdeaVisualizationImageDetails,
                                                                     List<MyIdeaVisualizationColorDetails> myIdeaVisualizationColourDetails, List<MyIdeaVisualizationOriginalImage> myIdeaVisualizationOriginalImageList,
                                                                     List<MyIdeaVisualizationVersion> myIdeaVisualizationVersionList, List<MyIdeaVisualizationSeedPoint> myIdeaVisualizationSeedPointList,
                                                                     List<MyIdeaVisualizationMaskingTapeEndPoint> myIdeaVisualizationMaskingTapeEndPointList, List<MyIdeaVisualizationWallType> myIdeaVisualizationWallTypeList) {
        MyIdeaVisualizationDetails myIdeaVisualizationDetails = new MyIdeaVisualizationDetails();
        myIdeaVisualizationDetails.setMyIdeaName(myIdeaName);
        myIdeaVisualizationDetails.setMyIdeaVisualizationData(myIdeaVisualizationData);
        myIdeaVisualizationDetails.setMyIdeaVisualizationImageDetails(myIdeaVisualizationImageDetails);
        myIdeaVisualizationDetails.setMyIdeaVisualizationColorDetailsList(myIdeaVisualizationColourDetails);

        // When a list is null or empty, the setter is skipped, so that field stays at the details
        // object's default value rather than being set to null explicitly.
        if (!CollectionUtils.isNullOrEmpty(myIdeaVisualizationOriginalImageList)) {
            myIdeaVisualizationDetails.setMyIdeaVisualizationOriginalImageDetails(myIdeaVisualizationOriginalImageList.get(0));
        }
        if (!CollectionUtils.isNullOrEmpty(myIdeaVisualizationVersionList)) {
            myIdeaVisualizationDetails.setMyIdeaVisualizationVersionDetails(myIdeaVisualizationVersionList.get(0));
        }
        // Seed points and masking tape points are set as whole lists, even when they are empty or
        // null.
        myIdeaVisualizationDetails.setMyIdeaVisualizationSeedPointsList(myIdeaVisualizationSeedPointList);
        myIdeaVisualizationDetails.setMyIdeaVisualizationMaskingTapePointsList(myIdeaVisualizationMaskingTapeEndPointList);
        if (!CollectionUtils.isNullOrEmpty(myIdeaVisualizationWallTypeList)) {
            myIdeaVisualizationDetails.setMyIdeaVisualizationWallType(myIdeaVisualizationWallTypeList.get(0));
        }

        return myIdeaVisualizationDetails;
    }

    public Observable<Boolean> deleteIdea(MyIdeaName myIdeaName) {

        // All seven deletes run at call time, from left to right, and each one runs whatever the
        // earlier counts were. Their counts are added before the comparison with 0. For example, 1
        // idea row plus 2 colours and 0 of everything else makes 3, which gives true. Leftover
        // child rows alone also give true, even if the idea row was already gone.
        return Observable.just(myIdeaNameDao.delete(myIdeaName) + myIdeaColorsDao.deleteIdeaColorsForIdea(myIdeaName.getIdeaId()) + myIdeaProductDao.deleteIdeaProductsForIdea(myIdeaName.getIdeaId())
                + myIdeaNoteDao.deleteIdeaNotesForIdea(myIdeaName.getIdeaId())
                + myIdeaPhotoDao.deleteIdeaPhotosForIdea(myIdeaName.getIdeaId())
                + myIdeaVisualizationDao.deleteIdeaVisualizationByIdeaId(myIdeaName.getIdeaId())
                + myIdeaWallTypeDao.deleteIdeaWallTypeForIdea(myIdeaName.getIdeaId()) == 0 ? false : true);
    }

    /**
     * Runs eagerly, like the overload above, and also removes the visualization rows for the idea.
     */
    public Observable<Boolean> deleteIdea(int myIdeaId) {

        // Same sum as the entity overload, keyed by the id. An id with no rows in any of the seven
        // tables sums to 0 and yields false.
        return Observable.just(myIdeaNameDao.deleteIdea(myIdeaId) + myIdeaColorsDao.deleteIdeaColorsForIdea(myIdeaId) + myIdeaProductDao.deleteIdeaProductsForIdea(myIdeaId)
                + myIdeaNoteDao.deleteIdeaNotesForIdea(myIdeaId)
                + myIdeaPhotoDao.deleteIdeaPhotosForIdea(myIdeaId)
                + myIdeaVisualizationDao.deleteIdeaVisualizationByIdeaId(myIdeaId)
                + myIdeaWallTypeDao.deleteIdeaWallTypeForIdea(myIdeaId) == 0 ? false : true);
    }

    /**
     * Eager single-row delete: the count is taken at call time, and only a count of 0 maps to
     * false.
     */
    public Observable<Boolean> deleteIdeaProductById(int ideaProductId) {
        return Observable.just(myIdeaProductDao.deleteIdeaProduct(ideaProductId) == 0 ? false : true);
    }

    public Observable<Boolean> deleteIdeaVisualizationColorById(int ideaVizColorId) {
        return Observable.just(myIdeaVisualizationColoursDao.deleteIdeaVisualizationColor(ideaVizColorId) == 0 ? false : true);
    }

    public Observable<Boolean> deleteIdeaVisualizationData(int ideaVizId) {
        return Observable.just(myIdeaVisualizationDao.deleteIdeaVisualization(ideaVizId) == 0 ? false : true);
    }

    public Observable<Boolean> deleteIdeaVisualizationImageById(int ideaVizImageId) {
        return Observable.just(myIdeaVisualizationImageDao.deleteIdeaVisualizationImage(ideaVizImageId) == 0 ? false : true);
    }

    /**
     * The delete runs before the Observable is even created, so it happens whether or not anyone
     * subscribes.
     */
    public Observable<Boolean> deleteIdeaPhoto(int ideaPhotoId) {
        int ideaPhotoDeleted = myIdeaPhotoDao.deleteIdeaPhoto(ideaPhotoId);
        return Observable.just(ideaPhotoDeleted == 0 ? false : true);
    }

    public Observable<Boolean> deleteIdeaColorById(int myIdeaColorId) {
        int ideaColorDeleted = myIdeaColorsDao.deleteIdeaColor(myIdeaColorId);
        return Observable.just(ideaColorDeleted == 0 ? false : true);
    }

    public Observable<Boolean> deleteIdeaNote(int ideaNoteId) {
        // Unlike the other single-row deletes, this one is lazy: nothing is deleted until
        // subscription, and each new subscription runs the delete again.
        return Observable.fromCallable(() -> {
            int ideaNoteDeletedCount = myIdeaNoteDao.deleteIdeaNote(ideaNoteId);
            if (ideaNoteDeletedCount > 0) {
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * Builds a MyIdeaCustomClass for every idea, using the same six-way join as
     * getIdeaDetailsById, and emits them as one list. Every item the idea-list query emits starts
     * a fresh set of per-idea queries through flatMap. Unlike getIdeaDetailsById, there is no null
     * check on each idea here.
     */
    public Observable<List<MyIdeaCustomClass>> getAllIdeas() {
        Observable<List<MyIdeaName>> ideaNames = myIdeaNameDao.getAllIdeaNames();

        return ideaNames.flatMap(myIdeaNames -> {
            List<Observable<MyIdeaCustomClass>> myIdeaArrayList = new ArrayList<>();
            // An empty idea list is emitted directly, because the final zip over zero sources
            // would complete without emitting anything.
            if (myIdeaNames.isEmpty()) {
                return Observable.just(new ArrayList<>());
            } else {
                for (MyIdeaName myIdeaName : myIdeaNames) {
                    Observable<List<MyIdeaColourDetails>> myIdeaColorDetailsList = myIdeaNameDao.getAllIdeaColorsByIdeaIdForViz(myIdeaName.getIdeaId());
                    Observable<List<MyIdeaNote>> myIdeaNoteList = myIdeaNameDao.getAllIdeaNotesByIdeaId(myIdeaName.getIdeaId());
                    Observable<List<MyIdeaPhoto>> myIdeaPhotosList = myIdeaNameDao.getAllIdeaPhotosByIdeaId(myIdeaName.getIdeaId());
                    Observable<List<MyIdeaWallType>> wallTypeList = myIdeaNameDao.getAllIdeaWallTypeByIdeaId(myIdeaName.getIdeaId());
                    Observable<List<MyIdeaVisualizationDetails>> myIdeaVisualizationDetailsList = getAllIdeaVisualizationsByIdeaId(myIdeaName);
                    // Same source and parameter order as in getIdeaDetailsById; keep the two in
                    // step when changing either one.
                    Observable<MyIdeaCustomClass> zippedIdea = Observable.zip(myIdeaNoteList, myIdeaPhotosList, myIdeaColorDetailsList, getAllIdeaProductsByIdeaId(myIdeaName.getIdeaId()),
                    wallTypeList,
                    myIdeaVisualizationDetailsList, (notes, photos, colours, ideaProductDetails, walltypes, visualizationDetails) ->
                        getMyIdeaCustomClass(myIdeaName, notes, photos, colours, ideaProductDetails, walltypes, visualizationDetails));
                    myIdeaArrayList.add(zippedIdea);
                }

            }
            // The combined list is emitted only after every idea's zip has produced a value, so
            // one idea whose queries never emit holds back the whole list.
            return Observable.zip(myIdeaArrayList, objects -> {
                ArrayList<MyIdeaCustomClass> finalIdeas = new ArrayList<>();
                for (Object object : objects) {
                    finalIdeas.add((MyIdeaCustomClass) object);
                }
                // Sort by idea date, newest first.
                Collections.sort(finalIdeas, (o1, o2) -> {
                    // Example: dates 100 and 250 compare to 1, so 250 sorts ahead of 100. Ideas
                    // with equal dates keep the order of the idea-name query, because
                    // Collections.sort is stable.
                    if (o1.getIdeaDate() == o2.getIdeaDate()) {
                        return 0;
                    } else if (o1.getIdeaDate() < o2.getIdeaDate()) {
                        return 1;
                    } else {
                        return -1;
                    }
                });
                return finalIdeas;
            });
        });
    }



}
