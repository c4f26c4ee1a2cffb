/*
 * Loads market-data JSON into the local database through a fixed set of singleton data migrators,
 * and keeps the load state in a private SharedPreferences file. initialDataCheckTask and
 * checkForUpdateOnCurrentDate decide whether data is already loaded for the current app locale and
 * whether an update check already succeeded today. getCheckUpdateTask asks MarketDataRepository
 * for updated files and appends the pending keys from BuildVersionHelper. loadDatas (update) or
 * loadDefaultDataTask (first load) builds one task per migrator, and loadData zips them inside one
 * BrandsDatabase transaction. The preference keys DB_LOADED, TIME_STAMP, LOCALE and
 * TIME_STAMP_EPOCH are the state these methods share, and clearAllData resets it.
 */
package com.norsazo.datamigrators;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.norsazo.entity.marketdataupdater.MarketDataUpdate;
import com.norsazo.network.MarketDataRepository;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.BuildVersionHelper;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Used to process the json file and update the DB
 */
public class MarketDataProcessor {
    /**
     * Lazily created singleton returned by getInstance; the constructor is private, so getInstance
     * is the only way to obtain the processor.
     */
    private static MarketDataProcessor marketDataProcessor;
    private static final String TAG = MarketDataProcessor.class.getName();
    /**
     * Preference keys in MY_SHARED_PREFERENCES: DB_LOADED is set by loadData and cleared by
     * clearAllData; TIME_STAMP holds the "yyyy-MM-dd HH:mm:ss" text compared in
     * isTimeStampChanged; LOCALE is the locale saved at the last successful load; TIME_STAMP_EPOCH
     * is the wall-clock millis of the last non-error update response.
     */
    private static final String DB_LOADED = "db_loaded";
    private static final String TIME_STAMP = "timestamp";
    private static final String LOCALE = "locate";
    private static final String MY_SHARED_PREFERENCES = "my_shared_preferences";
    private static final String TIME_STAMP_EPOCH = "times_tamp_epoch";
    /**
     * Start time of the current loadData subscription, read by every migrator's log line to report
     * elapsed whole seconds. It stays 0 until loadData is first subscribed.
     */
    public long timeMillis = 0;
    /**
     * Repository that performs the network calls for update checks and downloads, and deletes
     * local JSON files after an update load completes.
     */
    private final MarketDataRepository marketDataUpdater;
    private SharedPreferences sharedPreferences;
    private Context context;

    private MarketDataProcessor(Context context) {
        // All state in this class lives in this private preferences file, so it survives process
        // restarts. The context given to the first getInstance call is the one kept for every
        // later call.
        sharedPreferences = context.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        this.context = context;
        marketDataUpdater = new MarketDataRepository(context);
    }

    /**
     * This method is used to add the pending json keys to the list
     *
     * @param jsonFilenamesFromServer jsonFilenamesFromServer List
     * @return List<String> list containing jsonFilenamesFromServer and pending jsons
     */
    private List<String> addJsonsToBeProcessed(List<String> jsonFilenamesFromServer) {

        // Reduces each server file name to the text before its first dot so it can be compared
        // with pending keys, e.g. "brands.json" -> "brands" and "brands.v2.json" -> "brands"; a
        // name with no dot stays whole.
        List<String> jsonNamesFromServer = jsonFilenamesFromServer.stream().map(name -> name.split("\\.")[0]).collect(Collectors.toList());

        AppLogger.logInfo(TAG, "jsonsToBeProcessed: jsonPrefixNamesFromServer " + jsonNamesFromServer.toString());
        // Keys of JSON files that BuildVersionHelper reports as still needing processing for this
        // install.
        List<String> pendingJsonsList = BuildVersionHelper.getPendingJsonKeys(context);

        AppLogger.logInfo(TAG, "jsonsToBeProcessed: jsonsToProcessOnVersionNameChange " + pendingJsonsList.toString());

        // Appends each pending key that the server list does not already name, converted by
        // CollectionUtils.toJsonFileName, so no key is processed twice. Example: server
        // ["brands.json"] and pending ["brands","stores"] add only the converted "stores". The
        // input list is changed in place, so it must be mutable.
        jsonFilenamesFromServer.addAll(pendingJsonsList.stream().filter(s -> !jsonNamesFromServer.contains(s)).map(CollectionUtils::toJsonFileName).collect(Collectors.toList()));
        AppLogger.logInfo(TAG, "jsonsToBeProcessed: finalJsonsToBeProcessed " + jsonFilenamesFromServer.toString());

        // Returns the same list object it received, now extended.
        return jsonFilenamesFromServer;
    }

    /**
     * This method is used to clean up all the migrated data and reset the sharedpreferences
     */
    private void clearAllData() {
        // Every migrator used by loadDatas and loadDefaultDataTask is cleared here, the wall-type
        // one through its own clearWallTypeData.
        LocalizerDataMigrator.getInstance(context).clearData();
        VideosDataMigrator.getInstance(context).clearData();
        VideoGuideDataMigrator.getInstance(context).clearData();
        TestersDataMigrator.getInstance(context).clearData();
        AllColoursDataMigrator.getInstance(context).clearData();
        MainPaletteCollectionsDataMigrator.getInstance(context).clearData();
        ProductsForColoursDataMigrator.getInstance(context).clearData();
        SKUDataMigrator.getInstance(context).clearData();
        CollectionsForProductsDataMigrator.getInstance(context).clearData();
        BrandsDataMigrator.getInstance(context).clearData();
        ProductFilterDataMigrator.getInstance(context).clearData();
        ColourWallDataMigrator.getInstance(context).clearData();
        TrendsCollectionDataMigrator.getInstance(context).clearData();
        ConfigurationDataMigrator.getInstance(context).clearData();
        ProductsColoursFromMainPaletteDataMigrator.getInstance(context).clearData();
        StoresDataMigrator.getInstance(context).clearData();
        StoresFilterDataMigrator.getInstance(context).clearData();
        FeedbackDataMigrator.getInstance(context).clearData();
        WallTypeDataMigrator.getInstance(context).clearWallTypeData();
        // Both edits use commit, which writes synchronously, so once this method returns
        // isDBLoaded reads false and getStoredTimeStamp reads null; that null makes
        // isTimeStampChanged return true on the next check.
        sharedPreferences.edit().putString(TIME_STAMP, null).commit();
        sharedPreferences.edit().putBoolean(DB_LOADED, false).commit();

    }

    /**
     * This method is used to get the time stamp from the marketdata.properties file
     *
     * @return String timestamp
     */
    private String getFileTimeStamp() {

        // Reads TIME_STAMP from the bundled marketdata.properties; an IOException is logged and
        // leaves the result null.
        String timeStamp = null;
        try {
            timeStamp = CollectionUtils.readProperty("marketdata.properties", TIME_STAMP, context);
        } catch (IOException e) {
            AppLogger.logWarning(TAG, e.getMessage());
        }

        return timeStamp;
    }

    /**
     * This method is used to get the factory instance of MarketDataProcessor class
     *
     * @param context application context
     * @return MarketDataProcessor instance
     */
    public static MarketDataProcessor getInstance(Context context) {
        // Builds the instance only on the first call; later calls ignore their context argument
        // and return the existing object.
        if (marketDataProcessor == null)
            marketDataProcessor = new MarketDataProcessor(context);
        return marketDataProcessor;
    }

    /**
     * This method is to get the locally stored timestamp
     *
     * @return String timestamp
     */
    private String getStoredTimeStamp() {
        // Null until storeTimeStamp runs, and again after clearAllData.
        return sharedPreferences.getString(TIME_STAMP, null);
    }

    /**
     * This method is used to check whether the dataloading task should be triggered
     *
     * @param loadListener callback notified when no data or update is found
     * @return Observable<Boolean> boolean value depending on whether the dataload should happen
     */
    public Observable<Boolean> checkForUpdateOnCurrentDate(MarketDataLoadListener loadListener) {
        // Emits true only when initialDataCheckTask found loaded data in the current locale and an
        // update response was recorded today. Any false from the first check short-circuits
        // without reading the epoch.
        return initialDataCheckTask(loadListener).flatMap(aBoolean -> {
            AppLogger.logInfo(TAG, "initialDataCheckTask result: " + aBoolean);
            if (!aBoolean)
                return Observable.just(false);
            else {
                // TIME_STAMP_EPOCH is written by getCheckUpdateTask; its default 0 is never today,
                // so before any successful check this yields false.
                return Observable.just(DateUtils.isToday(sharedPreferences.getLong(TIME_STAMP_EPOCH, 0)));
            }
        });
    }

    /**
     * Used to download the file
     *
     * @param filename name of the file to download
     * @return Observable<String> string value of the file path
     */
    public Observable<String> downloadFile(String filename) {
        // The three leading arguments are fixed and the locale comes from
        // CollectionUtils.getAppLocale. The download runs on the io scheduler and its path is
        // delivered on the Android main thread, so subscribers can touch views.
        return marketDataUpdater.downloadFile("acndlx", CollectionUtils.getAppLocale(), "live", filename)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This method is used to get the checkforupdate task
     *
     * @param timeStamp      timestamp of the currently loaded data
     * @param updateListener callback of the updatelistener to return the status of the json files to the ui
     * @return Observable<MarketDataUpdate> update object
     */
    public Observable<MarketDataUpdate> getCheckUpdateTask(String timeStamp, MarketDataLoadListener updateListener) {
        // Queries the repository with the same fixed arguments as downloadFile plus the timestamp
        // of the loaded data.
        return marketDataUpdater.checkForUpdates("acndlx", CollectionUtils.getAppLocale(), "live", timeStamp)
                .doOnSubscribe(disposable -> {
                    // The listener is told "no data or update found" as soon as the check is
                    // subscribed, before any response arrives.
                    if (updateListener != null) {
                        updateListener.onNoDataOrUpdateFound();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(marketDataUpdate -> {
                    if (marketDataUpdate != null) {
                        // Placed before the error handling, so the epoch used by
                        // checkForUpdateOnCurrentDate is recorded only for a real response, never
                        // for the empty object substituted on error.
                        sharedPreferences.edit().putLong(TIME_STAMP_EPOCH, System.currentTimeMillis()).commit();
                    }
                })
                .doOnError(Throwable::printStackTrace)
                .onErrorReturnItem(new MarketDataUpdate())
                .doOnNext(marketDataUpdate -> {
                    if (marketDataUpdate == null)
                        marketDataUpdate = new MarketDataUpdate();
                    // Ensures a list exists so addJsonsToBeProcessed can append to it; an empty
                    // response therefore yields just the pending files.
                    if (marketDataUpdate.getUpdatedFiles() == null) {
                        marketDataUpdate.setUpdatedFiles(new ArrayList<>());
                    }

                    List<String> jsonNamesFromServer = marketDataUpdate.getUpdatedFiles();

                    AppLogger.logInfo(TAG, "jsonsToBeProcessed: jsonNamesFromServer " + jsonNamesFromServer.toString());

                    // The object's file list is replaced by the server files plus any pending
                    // ones; loadDatas expects that combined list.
                    marketDataUpdate.setUpdatedFiles(addJsonsToBeProcessed(jsonNamesFromServer));
                });
    }

    /**
     * This method is used to get the timestamp from the properties file or from the sharedpreference
     *
     * @return String timestamp
     */
    public String getTimeStamp() {
        String timeStamp;

        // When the bundled file is newer than the stored value, or nothing is stored, the file's
        // timestamp wins; otherwise the stored one is used. Example: with nothing stored,
        // isTimeStampChanged returns true, so the property-file value is returned.
        if (isTimeStampChanged()) {
            timeStamp = getFileTimeStamp();
        } else {
            timeStamp = getStoredTimeStamp();
        }
        return timeStamp;
    }

    /**
     * This method is used to check whether the data is already loaded to DB
     *
     * @param loadListener callback value for defaultDataLoad
     * @return Observable<Boolean> boolean
     */
    public Observable<Boolean> initialDataCheckTask(MarketDataLoadListener loadListener) {
        // The DB_LOADED flag is read when this method is called, not when the result is
        // subscribed.
        return Observable.just(sharedPreferences.getBoolean(DB_LOADED, false))
                .flatMap(aBoolean -> {
                    AppLogger.logInfo(TAG, "dbLoaded: " + aBoolean);
                    if (aBoolean) {
                        // Data is loaded, so it is only valid if it was loaded for the locale the
                        // app now uses.
                        return localeCheckTask().map(aBoolean1 -> {
                            if (!aBoolean1) {
                                if (loadListener != null) {
                                    loadListener.onNoDataOrUpdateFound();
                                }
                                // A locale change discards every migrator's data and resets the
                                // flags, so the caller sees false and can reload from scratch.
                                clearAllData();
                                return false;
                            }
                            return true;
                        });
                    } else {
                        // Nothing loaded yet: the listener is told and false is emitted without
                        // touching any data. Any error in the chain also becomes false.
                        if (loadListener != null) {
                            loadListener.onNoDataOrUpdateFound();
                        }
                        return Observable.just(false);
                    }
                }).onErrorReturnItem(false);
    }

    /**
     * This method is used to check whether the default data is loaded or not
     *
     * @return boolean is the default data loaded
     */
    public boolean isDBLoaded() {
        // False until loadData records a fully successful run, and false again after clearAllData.
        return sharedPreferences.getBoolean(DB_LOADED, false);
    }

    /**
     * This method is used to check whether the version present is newer one
     *
     * @return boolean whether time stamp is updated
     */
    public boolean isTimeStampChanged() {
        // The bundled value is read on every call, so each call reads the properties file.
        String timeStampStored = getStoredTimeStamp();
        String timeStampCurrent = getFileTimeStamp();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // With nothing stored yet the data is treated as changed.
        if (timeStampStored != null) {
            try {
                // True only when the stored time is strictly earlier than the bundled one; equal
                // times give false. A value that fails to parse is logged and falls through to
                // false.
                return dateFormat.parse(timeStampStored).before(dateFormat.parse(timeStampCurrent));
            } catch (ParseException e) {
                AppLogger.logWarning(TAG, e.getMessage());
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * This method is used to get the reactivex observable which combines all the given data migration tasks
     *
     * @param updateTasks list containing load data tasks
     * @return loadData observable
     */
    public Observable<Boolean> loadData(List<Observable<Boolean>> updateTasks) {
        // Waits for one Boolean from each task and ANDs them in list order. Example: 19 migrator
        // tasks where one emits false give false. If any task errors the zip errors too, and with
        // an empty list it completes without emitting.
        return Observable.zip(updateTasks, objects -> {
            Boolean finalResult = true;
            for (Object object : objects) {
                finalResult = finalResult && (Boolean) object;
            }
            return finalResult;
        }).doOnSubscribe(disposable -> {
            // Resets the start time used by each migrator's elapsed-seconds log.
            timeMillis = System.currentTimeMillis();
            // The transaction opens on subscription, before any task runs, so all migrators write
            // inside it.
            BrandsDatabase.getInstance(context).beginTransaction();
        })
                .doOnNext(aBoolean -> {
                    // Only an all-true result marks the transaction successful and sets the flags;
                    // on false or error the transaction is ended without that mark.
                    if (aBoolean) {
                        BrandsDatabase.getInstance(context).setTransactionSuccessful();

                        // Records the locale of this load, which localeCheckTask compares on later
                        // launches.
                        sharedPreferences.edit().putBoolean(DB_LOADED, aBoolean).commit();
                        sharedPreferences.edit().putString(LOCALE, CollectionUtils.getAppLocale()).commit();
                    }
                }).doFinally(() -> {
                    try {
                        // Runs after completion, error or disposal, so the transaction is always
                        // closed; any exception from ending it is swallowed.
                        BrandsDatabase.getInstance(context).endTransaction();
                    } catch (Exception ex) {
                    }
                });
    }

    /**
     * This method is used to get the data load tasks for updating the database
     *
     * @param jsonNamesList list containing names of json needed to be refreshed
     * @return Observable<Boolean> code for update status
     */
    public Observable<Boolean> loadDatas(List<String> jsonNamesList, String currentTimeStamp) {
        // Read once here and passed to every migrator, so all of them see the same loaded state
        // for this update.
        boolean dbLoaded = isDBLoaded();
        AppLogger.logWarning(TAG, "------dbLoaded status:" + dbLoaded);
        List<Observable<Boolean>> updateTasks = new ArrayList<>();
        // Each migrator receives the full list of JSON names to refresh, along with the loaded
        // flag. Its doOnError only prints the stack trace; the error still reaches the zip in
        // loadData and fails the whole load.
        updateTasks.add(LocalizerDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            // Elapsed time uses whole seconds by integer division, e.g. 2500 ms since subscription
            // logs 2.
            AppLogger.logInfo("Debug", "Data Migration - " + LocalizerDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            // Every migrator emission publishes the same position value 5 on StoreEventBus, so
            // listeners get one event per migrator.
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(VideosDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + VideosDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(VideoGuideDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + VideoGuideDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(TestersDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + TestersDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(AllColoursDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + AllColoursDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(MainPaletteCollectionsDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + MainPaletteCollectionsDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(ProductsForColoursDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ProductsForColoursDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(SKUDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + SKUDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(CollectionsForProductsDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + CollectionsForProductsDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(BrandsDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + BrandsDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(ProductFilterDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ProductFilterDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(ColourWallDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ColourWallDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(TrendsCollectionDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + TrendsCollectionDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(ConfigurationDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ConfigurationDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(ProductsColoursFromMainPaletteDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ProductsColoursFromMainPaletteDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(StoresDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + StoresDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(StoresFilterDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + StoresFilterDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(FeedbackDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + FeedbackDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        updateTasks.add(WallTypeDataMigrator.getInstance(context).processUpdateDataTask(jsonNamesList, dbLoaded).doOnNext(aBoolean -> {
            AppLogger.logWarning("Debug", "Data Migration - " + WallTypeDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));

        // All 19 tasks run as one zipped load inside a single transaction; see loadData for how
        // the results combine.
        Observable<Boolean> booleanObservable = loadData(updateTasks);

        // The timestamp is stored only when the combined value is true; the listed json files
        // are deleted on completion whatever the combined value. An error skips both.
        return booleanObservable.doOnNext(aBoolean -> {
            if (aBoolean)
                marketDataProcessor.storeTimeStamp(currentTimeStamp);
        }).doOnComplete(() -> {
            marketDataUpdater.deleteJsonFiles(jsonNamesList);
        });
    }

    /**
     * This method is used to get the observable that loads the default db
     *
     * @return Observable<Boolean> status of default data load
     */
    public Observable<Boolean> loadDefaultDataTask() {

        // Same 19 migrators as loadDatas, each asked for its full data load with false instead of
        // a file list.
        List<Observable<Boolean>> defaultDataTaskList = new ArrayList<>();

        // Log and progress side effects match the update path, with one StoreEventBus event per
        // migrator.
        defaultDataTaskList.add(LocalizerDataMigrator.getInstance(context).processDataTask(false)
                .doOnNext(aBoolean -> {
                    AppLogger.logInfo("Debug", "Data Migration - " + LocalizerDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
                    StoreEventBus.getInstance().publishPosition(5);
                }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(VideosDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + VideosDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(VideoGuideDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + VideoGuideDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(TestersDataMigrator.getInstance(context).processDataTask(false)
                .doOnNext(aBoolean -> {
                    AppLogger.logInfo("Debug", "Data Migration - " + TestersDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
                    StoreEventBus.getInstance().publishPosition(5);
                }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(AllColoursDataMigrator.getInstance(context).processDataTask(false)
                .doOnNext(aBoolean -> {
                    AppLogger.logInfo("Debug", "Data Migration - " + AllColoursDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
                    StoreEventBus.getInstance().publishPosition(5);
                }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(MainPaletteCollectionsDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + MainPaletteCollectionsDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(ProductsForColoursDataMigrator.getInstance(context).processDataTask(false)
                .doOnNext(aBoolean -> {
                    AppLogger.logInfo("Debug", "Data Migration - " + ProductsForColoursDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
                    StoreEventBus.getInstance().publishPosition(5);
                }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(SKUDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + SKUDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(CollectionsForProductsDataMigrator.getInstance(context).processDataTask(false)
                .doOnNext(aBoolean -> {
                    AppLogger.logInfo("Debug", "Data Migration - " + CollectionsForProductsDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
                    StoreEventBus.getInstance().publishPosition(5);
                }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(BrandsDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + BrandsDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(ProductFilterDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ProductFilterDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(ColourWallDataMigrator.getInstance(context).processDataTask(false)
                .doOnNext(aBoolean -> {
                    AppLogger.logInfo("Debug", "Data Migration - " + ColourWallDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
                    StoreEventBus.getInstance().publishPosition(5);
                }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(TrendsCollectionDataMigrator.getInstance(context).processDataTask(false)
                .doOnNext(aBoolean -> {
                    AppLogger.logInfo("Debug", "Data Migration - " + TrendsCollectionDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
                    StoreEventBus.getInstance().publishPosition(5);
                }).doOnError(Throwable::printStackTrace));

        defaultDataTaskList.add(ConfigurationDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ConfigurationDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(ProductsColoursFromMainPaletteDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + ProductsColoursFromMainPaletteDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(StoresDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + StoresDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(StoresFilterDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + StoresFilterDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));
        defaultDataTaskList.add(FeedbackDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + FeedbackDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));

        defaultDataTaskList.add(WallTypeDataMigrator.getInstance(context).processDataTask(false).doOnNext(aBoolean -> {
            AppLogger.logInfo("Debug", "Data Migration - " + WallTypeDataMigrator.getInstance(context).getTag() + " Success in " + (System.currentTimeMillis() - timeMillis) / 1000 + "secs");
            StoreEventBus.getInstance().publishPosition(5);
        }).doOnError(Throwable::printStackTrace));

        // Unlike loadDatas, no timestamp is stored and no JSON files are deleted after this load.
        return loadData(defaultDataTaskList);
    }

    /**
     * This method is used to add the timestamp to the sharedpreferences
     *
     * @param timeStamp current timestamp to store
     */
    public void storeTimeStamp(String timeStamp) {
        // Committed synchronously; to be compared later the value must parse with the "yyyy-MM-dd
        // HH:mm:ss" pattern used in isTimeStampChanged.
        sharedPreferences.edit().putString(TIME_STAMP, timeStamp).commit();
    }

    /**
     * This method is used to check whether the current stored locale matches the app locale
     *
     * @return Observable<Boolean> boolean value
     */
    private Observable<Boolean> localeCheckTask() {

        // A missing LOCALE entry defaults to the current app locale, so it counts as a match; the
        // comparison ignores case. The value is read when this method is called, which inside
        // initialDataCheckTask happens only after the loaded flag is found true.
        return Observable.just(sharedPreferences.getString(LOCALE, CollectionUtils.getAppLocale()).equalsIgnoreCase(CollectionUtils.getAppLocale()));
    }


    /**
     * Callback supplied to initialDataCheckTask, checkForUpdateOnCurrentDate and
     * getCheckUpdateTask; a null listener is allowed and skipped.
     */
    public interface MarketDataLoadListener {
        /**
         * Called when nothing is loaded, when the stored locale differs from the app locale, and
         * on each subscription to the update check.
         */
        public void onNoDataOrUpdateFound();

        public void onDataLoadComplete();
    }

}
