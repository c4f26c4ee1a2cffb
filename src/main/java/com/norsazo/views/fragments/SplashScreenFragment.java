/*
 * Runs the startup data load behind the splash screen and then hands over to the main layout.
 * startDataLoad chains three stages on an io thread: it asks MarketDataProcessor whether today's
 * update can be skipped, checkForUpdates downloads the changed files, and loadMarketData loads
 * them. The result reaches getObserver on the main thread, which calls onDataLoadComplete. Steps
 * published on StoreEventBus are summed into the progress bar, and the caption is read from a
 * bundled JSON asset. onDataLoadComplete may start the consent SDK before proceedToMain, which
 * waits through pendingDataLoadComplete until the fragment is resumed.
 */
package com.norsazo.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.norsazo.databinding.LayoutSplashScreenBinding;
import com.norsazo.datamigrators.MarketDataProcessor;
import com.norsazo.entity.dataloadexception.DataLoadException;
import com.norsazo.framework.base.FinishOnBackFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.BuildVersionHelper;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.IpadVariantFilter;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.TabletDetector;
import com.norsazo.utils.TimeUtils;
import com.norsazo.utils.ontrust.OneTrustHelper;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import com.lansano.otpublishers.headless.Public.DataModel.OTProfileSyncParams;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTCallback;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenFragment extends FinishOnBackFragment implements MarketDataProcessor.MarketDataLoadListener {

    private static final String TAG = "SplashScreenFragment";

    private LayoutSplashScreenBinding binding;

    /**
     * Holds the progress-bus subscription, the data-load observer and the caption subscription,
     * and is disposed in onDestroyView. RxJava disposes anything added to a CompositeDisposable
     * after it has been disposed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * proceedToMain switches to the main layout only while this is true. Otherwise it sets
     * pendingDataLoadComplete, and onResume replays proceedToMain.
     */
    private boolean isResumed;
    private boolean pendingDataLoadComplete;
    /**
     * Created in initOneTrust only when the network check passes, so it stays null otherwise.
     */
    private OTPublishersHeadlessSDK oneTrustSdk;

    //Logging Variables
    private long downloadStartTime = 0;
    /**
     * Set just before loadDatas is returned, and used for the elapsed seconds that getObserver
     * logs on completion. downloadStartTime is logged the same way at the start of loadMarketData.
     */
    private long dataLoadStartTime = 0;
    private long unusedTime = 0;

    /**
     * Set in checkForUpdates. When it is true, loadMarketData merges bundledFiles into the list of
     * files to load. It keeps its old value when the update check is skipped.
     */
    private boolean timeStampChanged = false;
    /**
     * Names of the files in the assets default folder, refilled by copyBundledData. The list is
     * empty until that method runs.
     */
    private List<String> bundledFiles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Observe the progress count
        StoreEventBus.getInstance().getPosition().subscribe(createProgressObservable());
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_splash_screen, container, false);
        return binding.getRoot();
    }

    private Observer<Integer> createProgressObservable() {
        // A one-element array lets the onNext lambda keep a running total. Values are added rather
        // than assigned, so publishing 2 and then 1 moves the bar to 2 and then to 3.
        final Integer[] counter = {0};

        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so that onDestroyView ends this subscription.
                disposables.add(d);
            }

            @Override
            public void onNext(final Integer value) {

                // The total is updated and applied inside runOnUiThread, so the array and the
                // progress bar are only touched on the UI thread, whatever thread publishes the
                // value.
                getActivity().runOnUiThread(() -> {
                    counter[0] += value;
                    setProgress(counter[0]);
                });
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // checkForUpdates later reads BuildVersionHelper.isBuildVersionChanged, and a changed
        // build version forces the update path even when today's check says to skip.
        BuildVersionHelper.recordBuildVersionUpgrade(view.getContext());

        // Starts the asynchronous pipeline, and the caption below is filled independently of it.
        startDataLoad(view.getContext());
        setMainMenuPrepareText();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing ends every subscription, including the data load, so a view destroyed mid-load
        // gets no onDataLoadComplete from this pipeline.
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Replays a completion that arrived while the fragment was paused. The flag is cleared
        // first so the replay happens only once.
        if (pendingDataLoadComplete) {
            pendingDataLoadComplete = false;
            proceedToMain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, proceedToMain only records the request.
        isResumed = false;
    }

    private void startDataLoad(Context context) {
        MarketDataProcessor marketDataProcessor = MarketDataProcessor.getInstance(context);
        // Taken once at the start and passed to loadDatas, so the whole load uses one date string
        // even if it runs past midnight.
        String timestamp = TimeUtils.formatDate(new Date());

        io.reactivex.observers.DisposableObserver<Boolean> observer = getObserver();

        // Added before subscribe, so onDestroyView can cancel the chain even before it has emitted
        // anything.
        disposables.add(observer);

        // The first stage emits whether today's update can be skipped, the second turns that into
        // a list of downloaded file names, and the third loads those files and emits Booleans. The
        // work runs on io, except that loadDatas subscribes on Schedulers.single, and the observer
        // receives results on the main thread.
        marketDataProcessor.checkForUpdateOnCurrentDate(this)
                .flatMap(isUpdateSkipped -> checkForUpdates(context, marketDataProcessor, isUpdateSkipped))
                .flatMap(updatedFiles -> loadMarketData(marketDataProcessor, timestamp, (List<String>) updatedFiles))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns the names of freshly downloaded files, or an empty list. Downloading is skipped only
     * when the caller reports that the update can be skipped and the build version is unchanged.
     * Otherwise the bundled assets may be copied first, and the update list is then fetched using
     * the stored timestamp.
     */
    private ObservableSource checkForUpdates(Context context, MarketDataProcessor marketDataProcessor, Boolean shouldNotUpdateData) {

        AppLogger.logInfo(TAG, "shouldNotUpdateData: " + shouldNotUpdateData);
        AppLogger.logInfo(TAG, "isAppUpdatedToNewVersion: " + BuildVersionHelper.isBuildVersionChanged(context));
        // Adds 2 to the progress total before the check, and doOnNext below adds 1 more after the
        // downloads.
        StoreEventBus.getInstance().publishPosition(2);
        if (shouldNotUpdateData && !BuildVersionHelper.isBuildVersionChanged(context)) {
            // With this early exit, downloadStartTime and timeStampChanged keep their previous
            // values.
            return Observable.just(new ArrayList<String>());
        }

        downloadStartTime = System.currentTimeMillis();

        // Read before downloading so that loadMarketData knows whether to reload the bundled
        // files.
        timeStampChanged = marketDataProcessor.isTimeStampChanged();

        AppLogger.logInfo(TAG, "timeStampChanged: " + timeStampChanged);

        if (timeStampChanged) {
            // The copy runs synchronously on this io thread, and bundledFiles is filled before the
            // server check begins.
            copyBundledData();
        }

        return marketDataProcessor.getCheckUpdateTask(marketDataProcessor.getTimeStamp(), this)
                .flatMap(updateTaskResponse -> {

                    //Check if updatedFileList has updated data or not
                    if (updateTaskResponse.getUpdatedFiles() != null && updateTaskResponse.getUpdatedFiles().size() > 0) {

                        AppLogger.logInfo("Debug", "Data Load: updateTask returned files = " + updateTaskResponse.getUpdatedFiles().size());

                        AppLogger.logInfo(TAG, "jsonsToBeProcessed - " + updateTaskResponse.toString());

                        // Collects one download observable per file, and the zip below casts each
                        // emitted value to a file name. If the filter keeps no file at all, zip
                        // over an empty list completes without emitting. In that case
                        // loadMarketData is never called, and the outer observer goes straight to
                        // onComplete.
                        List downloadedFileListSingle = new ArrayList<>();

                        final List<String> updatedFileListToBeLoaded_ = updateTaskResponse.getUpdatedFiles();
                        // Tablets keep the files that IpadVariantFilter accepts, judged against
                        // the whole list. Phones drop any name containing _ipad_tablet, so for
                        // [a.json, a_ipad_tablet.json] a phone downloads only a.json.
                        if (TabletDetector.isTablet(context)) {
                            for (String fileToBeLoaded : updatedFileListToBeLoaded_) {
                                if (IpadVariantFilter.shouldInclude(fileToBeLoaded, updatedFileListToBeLoaded_)) {
                                    downloadedFileListSingle.add(marketDataProcessor.downloadFile(fileToBeLoaded));
                                }
                            }
                        } else {
                            for (String fileToBeLoaded : updatedFileListToBeLoaded_) {
                                if (!fileToBeLoaded.contains("_ipad_tablet")) {
                                    downloadedFileListSingle.add(marketDataProcessor.downloadFile(fileToBeLoaded));
                                }
                            }
                        }

                        AppLogger.logInfo(TAG, downloadedFileListSingle.toString());

                        //combine all the downloadFile calls - upon success return updated file list
                        return Observable.zip(downloadedFileListSingle, results -> {
                            // Zip emits once, after every download has emitted, with the results
                            // in the order the downloads were added. If any single download fails,
                            // onErrorReturnItem replaces the whole result with an empty list.
                            List<String> updatedFileList = new ArrayList<>();
                            for (Object t : results) {
                                updatedFileList.add((String) t);
                                AppLogger.logInfo(TAG, "FILE NAME is " + t.toString());
                            }
                            return updatedFileList;
                        }).onErrorReturnItem(new ArrayList<>());

                    } else {
                        AppLogger.logInfo("Debug", "Data Load: No Update found ");
                        // An empty list means the server reported no changed files.
                        return Observable.just(new ArrayList<>());
                    }
                }).doOnNext(lst -> {
                    // Adds 1 to the progress total once the download step has emitted.
                    StoreEventBus.getInstance().publishPosition(1);
                    AppLogger.logInfo("Debug", "Data Load:--> Downloaded size" + ((List<?>) lst).size());
                    AppLogger.logInfo("Debug", "Data Load: -- > file list" + lst.toString());

                });
    }

    /**
     * Decides what to load and returns the loader's Boolean stream. If the database is already
     * loaded and the timestamp changed, every bundled file not yet listed is added. An empty list
     * then becomes a two-second pause instead of a load. If there is no database yet, loadDatas
     * runs on whatever list arrived, even an empty one.
     */
    private ObservableSource loadMarketData(MarketDataProcessor marketDataProcessor, String timeStamp, List<String> filesToBeUpdated) {
        AppLogger.logDebug(TAG, "Download time: " + (System.currentTimeMillis() - downloadStartTime) / 1000);

        AppLogger.logInfo("filesToBeUpdated: ", "Files to be updated ==> " + filesToBeUpdated.size());

        if (marketDataProcessor.isDBLoaded()) {

            if (timeStampChanged) {
                if (filesToBeUpdated.size() == 0) {
                    // Every upstream path emits a fresh ArrayList, so the list can be grown in
                    // place here.
                    filesToBeUpdated.addAll(bundledFiles);

                } else {
                    //for adding the bundled files if they are not in filesToBeUpdated

                    for (String file : bundledFiles) {
                        // Skips names that are already queued, so each file is loaded once. For
                        // example, [b.json] with bundled [a.json, b.json] becomes [b.json,
                        // a.json].
                        if (!filesToBeUpdated.contains(file)) {
                            filesToBeUpdated.add(file);
                        }
                    }

                }
            }

            if (filesToBeUpdated.size() > 0) {
                dataLoadStartTime = System.currentTimeMillis();
                return marketDataProcessor.loadDatas(filesToBeUpdated, timeStamp).subscribeOn(Schedulers.single());
            } else {
                // With nothing to load, this emits true after two seconds and completes, which
                // reaches onDataLoadComplete just as a real load would.
                return Observable.just(Boolean.TRUE).delay(2, TimeUnit.SECONDS);
            }
        } else {
            dataLoadStartTime = System.currentTimeMillis();
            // With no database yet, the load always runs.
            return marketDataProcessor.loadDatas(filesToBeUpdated, timeStamp).subscribeOn(Schedulers.single());
        }
    }

    /**
     * Each Boolean in onNext is ignored, and only completion or error matters. A DataLoadException
     * stops the splash without handing over, while any other error is treated like success and
     * continues to the main screen.
     */
    private io.reactivex.observers.DisposableObserver<Boolean> getObserver() {
        return new io.reactivex.observers.DisposableObserver<Boolean>() {

            @Override
            public void onNext(Boolean isSuccess) {
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.logInfo("Debug", "error due to ==============");
                if (!(e instanceof DataLoadException)) {
                    onDataLoadComplete();
                }
            }

            @Override
            public void onComplete() {
                AppLogger.logDebug(TAG, "Data Load time: " + (System.currentTimeMillis() - dataLoadStartTime) / 1000);
                onDataLoadComplete();
            }
        };
    }

    /**
     * Observable.just evaluates getMainMenuPrepareText immediately on the calling thread, before
     * subscribeOn takes effect. The text is set on the main thread only when it is non-empty, so a
     * missing asset or key keeps the layout's default text.
     */
    private void setMainMenuPrepareText() {
        Observable.just(getMainMenuPrepareText())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String mainMenuPrepareText) {
                        if (!TextUtils.isEmpty(mainMenuPrepareText)) {
                            binding.progressText.setText(mainMenuPrepareText);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reads the whole asset default/localisation.acndlx-<language code>.json and returns its
     * mainmenu_prepare_application_text value. If the file cannot be read or the key is missing,
     * it logs a warning and returns an empty string.
     */
    private String getMainMenuPrepareText() {
        String mainMenuPrepareText = "";
        String text = "";
        try {
            InputStream inputstream = getActivity().getAssets().open("default/localisation.acndlx-" + CollectionUtils.getLanguageCode() + ".json");
            int size = inputstream.available();
            byte[] buffer = new byte[size];
            inputstream.read(buffer);
            inputstream.close();
            text = new String(buffer, "UTF-8");
            JSONObject obj = new JSONObject(text);
            mainMenuPrepareText = obj.getString("mainmenu_prepare_application_text");
        } catch (IOException e) {
            AppLogger.logWarning(TAG, e.getMessage());
        } catch (JSONException e) {
            AppLogger.logWarning(TAG, e.getMessage());

        }

        return mainMenuPrepareText;
    }

    private void setProgress(int progress) {
        binding.progressBar.setProgress(progress);
    }

    /**
     * The SDK starts only when OneTrustHelper reports a network connection, and otherwise the
     * method goes straight to proceedToMain. Both SDK callbacks end in proceedToMain, so the
     * splash moves on either way, but only success marks onetrustSDKInitialized as true.
     */
    private void initOneTrust() {

        if (new OneTrustHelper().isNetworkConnected(getContext())) {

            OTProfileSyncParams syncParams = OTProfileSyncParams.OTProfileSyncParamsBuilder
                    .newInstance()
                    .setSyncProfile("true")
                    .build();

            // The country code comes from the device locale in lower case, so a GB locale gives
            // gb.
            OTSdkParams SdkParams = OTSdkParams.SdkParamsBuilder
                    .newInstance()
                    .shouldCreateProfile("true")
                    .setAPIVersion("6.21.0")
                    .setOTCountryCode(getContext().getResources().getConfiguration().locale.getCountry().toLowerCase())
                    .setProfileSyncParams(syncParams)
                    .build();

            oneTrustSdk = new OTPublishersHeadlessSDK(getContext());

            // Without a stored reconsent, the initialized flag is reset to false and the SDK's
            // saved data is cleared before it starts again.
            if (!OneTrustHelper.hasReconsent(getContext())) {
                SharedPreferenceManager prefManager = new SharedPreferenceManager(getContext(), "norsazo_preferences", Context.MODE_PRIVATE);
                prefManager.setBoolean("onetrustSDKInitialized", false);
                oneTrustSdk.clearOTSDKData();
            }

            oneTrustSdk.startSDK("cdn.cookielaw.org",
                    "ONETRUST_APP_ID_PLACEHOLDER",
                    CollectionUtils.getLanguageCode(),
                    SdkParams,
                    new OTCallback() {

                @Override
                public void onSuccess(OTResponse otResponse) {
                    // The preference is written only while an activity is attached, and
                    // proceedToMain is still called in either case.
                    if (getActivity() != null) {
                        SharedPreferenceManager prefManager = new SharedPreferenceManager(getActivity(), "norsazo_preferences", Context.MODE_PRIVATE);
                        prefManager.setBoolean("onetrustSDKInitialized", true);
                    }

                    proceedToMain();
                }

                @Override
                public void onFailure(OTResponse otResponse) {
                    proceedToMain();
                }
            });
        } else {
            proceedToMain();
        }

    }

    /**
     * Hides the progress views before calling MainActivity.initMainLayout, so the host activity
     * must be a MainActivity.
     */
    private void proceedToMain() {

        if (isResumed) {
            binding.progressBar.setVisibility(View.GONE);
            binding.progressText.setVisibility(View.GONE);
            ((MainActivity) getActivity()).initMainLayout();
        } else {
            pendingDataLoadComplete = true;
        }
    }

    @Override
    public void onNoDataOrUpdateFound() {
        // Posted to the UI thread because showLoadingViews changes view visibility.
        getActivity().runOnUiThread(this::showLoadingViews);
    }


    /**
     * Reached from getObserver on completion, and on any error other than DataLoadException. It
     * fills the bar to 100 and then either starts the consent SDK or proceeds directly. The survey
     * check runs afterwards in either branch.
     */
    @Override
    public void onDataLoadComplete() {
        setProgress(100);

        if (new SwitchUtils(getContext()).shouldInitOneTrust()) {
            initOneTrust();
        } else {
            proceedToMain();
        }

        if (new SwitchUtils(getContext()).shouldShowLorroviaSurvey()) {
            ((MainActivity) getActivity()).startLorroviaSurvey();
        }

    }

    /**
     * Copies every file in the assets default folder into dataDir/marketData/, overwriting files
     * with the same name, and stores their names in bundledFiles for loadMarketData. It does
     * nothing when the fragment is detached or the folder is empty. An IOException stops the
     * remaining copies, but bundledFiles has already been set by then.
     */
    private void copyBundledData() {

        long startTime = System.currentTimeMillis();

        try {
            String packageName;//package name for copying the files into data directory
            if (getActivity() != null) {
                packageName = getActivity().getApplicationContext().getPackageName();
                String[] assetList = getActivity().getAssets().list("default");
                if (assetList != null && assetList.length > 0) {
                    //for maintaining the list of bundled files
                    if (bundledFiles != null) {
                        bundledFiles.clear();
                    }
                    bundledFiles = new ArrayList<>(Arrays.asList(assetList));
                    for (String assetName : assetList) {
                        //create the target directory for copying the files from assets
                        File targetDirectory = new File(getActivity().getApplicationInfo().dataDir + "/marketData/");
                        // mkdir creates only one directory level, which is enough here because the
                        // app's data directory already exists.
                        if (!targetDirectory.exists()) {
                            targetDirectory.mkdir();
                        }
                        //copy the files from assets to the marketData directory
                        try (InputStream assetStream = getActivity().getAssets().open("default/" + assetName);
                             BufferedSink directoty = Okio.buffer(Okio.sink(new File(getActivity().getApplicationInfo().dataDir + "/marketData/" + assetName)))) {
                            directoty.writeAll(Okio.source(assetStream));
                        }
                    }
                }
            }

        } catch (IOException io) {
            AppLogger.logWarning(TAG, "Unable to copy file");
        } catch (Exception e) {
            AppLogger.logWarning(TAG, e.getMessage());
        }

        AppLogger.logDebug(TAG, "moveBundledData: " + (System.currentTimeMillis() - startTime) / 1000);
    }

    private void showLoadingViews() {
        binding.progressText.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
    }
}
