/*
 * Runs MarketDataProcessor on the Robolectric application. It checks the first load of the bundled
 * data, an update from a local market data server, rollback when one file is bad, timestamp
 * comparison and clearing after a locale change. Each test starts with reset singletons and with
 * RxAndroid's main-thread scheduler swapped for a trampoline, so main-thread work runs inline;
 * both are reset afterwards. Loads run on a single background thread and block until their last
 * value. The screens' view models then read back what the load stored.
 */
package com.norsazo.datamigrators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norsazo.TestSingletons;
import com.norsazo.entity.dataloadexception.DataLoadException;
import com.norsazo.entity.marketdataupdater.MarketDataUpdate;
import com.norsazo.model.ColorPillar;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.persistance.repository.TrendsCollectionRepository;
import com.norsazo.utils.BuildVersionHelper;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.ColorWallPillarViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.ProductsViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.TrendsViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import marketdataserver.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class MarketDataProcessorTest {

    /**
     * The videos data file that the update and rollback tests replace.
     */
    private static final String VIDEOS = "videos.acndlx-en.json";
    /**
     * The processor's update check and download must reach the server on this port.
     */
    private static final int SERVER_PORT = 18089;

    /**
     * Holds the files the market data server serves; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    private Application app;
    private MarketDataProcessor processor;
    private SharedPreferences state;

    @Before
    public void setUp() throws Exception {
        // Done before getInstance below, so the processor it returns reflects the reset.
        TestSingletons.reset();
        // Trampoline runs scheduled work on the current thread, so results are ready when the
        // blocking calls return.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        processor = MarketDataProcessor.getInstance(app);
        // The processor's own state file; tests read and write its keys directly.
        state = app.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        RxAndroidPlugins.reset();
        TestSingletons.reset();
    }

    /** Runs the load on one thread, as the splash screen does, and waits for its result. */
    private boolean load(List<String> files) {
        // On success, the fixed timestamp becomes the stored timestamp. blockingLast returns the
        // final emitted boolean and rethrows any error.
        return processor.loadDatas(files, "2021-03-04 05:06:07").subscribeOn(Schedulers.single()).blockingLast();
    }

    private <T> T first(Observable<T> observable) {
        return observable.blockingFirst();
    }

    @Test
    public void firstLoadFillsTheTablesTheScreensReadFromTheBundledSet() {
        // An empty list of changed files loads the whole bundled set.
        assertTrue(load(new ArrayList<>()));

        assertTrue(processor.isDBLoaded());
        assertEquals("2021-03-04 05:06:07", processor.getTimeStamp());
        List<InspirationModelWithColourList> trends = first(new TrendsViewModel(app).loadTrendsWithColours());
        assertEquals(2, trends.size());
        assertEquals("Calm Retreat", trends.get(0).trendsCollection.getDisplayName());
        assertEquals(Arrays.asList("0401", "0402", "0403", "0404"), trends.get(0).listOfColours);
        List<ColorPillar> pillars = first(new ColorWallPillarViewModel(app).getColorWallPillars());
        assertEquals(2, pillars.size());
        assertEquals(48, pillars.get(1).getColorList().size());
        assertEquals("pillar_2.png", pillars.get(1).getImageName());
        assertEquals(4, first(new VideoViewModel(app).getVideos()).size());
        assertEquals("Tester Pot", first(new ProductsViewModel(app).getTesterProducts("0101")).get(0).getName());
        assertEquals("Products", LocalizationUtils.getLocalizedString(app, "mainmenu_Products"));
        assertEquals("400 555 0100", new ConfigurationPreferences(app).getBrandPhone());
    }

    @Test
    public void updateFromTheServerReplacesOnlyTheChangedFamily() throws Exception {
        // A second launch of this version: no files are pending from an upgrade.
        BuildVersionHelper.recordBuildVersionUpgrade(app);
        BuildVersionHelper.recordBuildVersionUpgrade(app);
        load(new ArrayList<>());
        File changed = serverFolder.newFile(VIDEOS);
        Files.write(changed.toPath(), ("[{\"title\": \"Painting a ceiling\", \"thumbnail\": \"video_thumbnail.png\", "
                + "\"videoURL\": \"https://www.company.example/ceiling\", \"type\": \"inspiration\"}]").getBytes(StandardCharsets.UTF_8));
        // The server holds only the changed videos file, so the check below lists that one file.
        MarketDataServer server = MarketDataServer.start(serverFolder.getRoot(), SERVER_PORT);
        try {
            // The check compares the stored timestamp with the server's data. downloadFile saves
            // the file into the market data directory and emits its name.
            MarketDataUpdate update = first(processor.getCheckUpdateTask(processor.getTimeStamp(), null));
            assertEquals(Collections.singletonList(VIDEOS), update.getUpdatedFiles());
            assertEquals(VIDEOS, processor.downloadFile(VIDEOS).blockingFirst());
        } finally {
            server.stop();
        }

        // Loading only that file replaces the videos with the single new entry. The trends from
        // the first load stay, and the downloaded file is deleted afterwards.
        assertTrue(load(new ArrayList<>(Collections.singletonList(VIDEOS))));

        assertEquals("Painting a ceiling", first(new VideoViewModel(app).getVideos()).get(0).getTitle());
        assertEquals(1, first(new VideoViewModel(app).getVideos()).size());
        assertEquals(2, first(new TrendsViewModel(app).loadTrendsWithColours()).size());
        assertFalse("the downloaded file is removed after the load", new File(DataMigrator.getMarketDataDir(app), VIDEOS).exists());
    }

    @Test
    public void aFamilyThatFailsToLoadRollsTheWholeLoadBack() throws Exception {
        load(new ArrayList<>());
        File marketData = DataMigrator.getMarketDataDir(app);
        marketData.mkdirs();
        Files.write(new File(marketData, VIDEOS).toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        // The videos file is valid JSON but the trends file is not, so the load fails partway
        // through.
        Files.write(new File(marketData, "trends.acndlx-en.json").toPath(), "{broken".getBytes(StandardCharsets.UTF_8));

        // ignoreElements drops the booleans, and blockingGet returns the error instead of throwing
        // it, so the test can inspect it.
        Throwable error = processor.loadDatas(new ArrayList<>(Arrays.asList(VIDEOS, "trends.acndlx-en.json")), "2022-01-01 00:00:00")
                .subscribeOn(Schedulers.single()).ignoreElements().blockingGet();

        assertTrue(error instanceof DataLoadException);
        // Still four videos and the old timestamp: even the valid empty videos file was not
        // applied.
        assertEquals(4, first(new VideoViewModel(app).getVideos()).size());
        assertEquals("2021-03-04 05:06:07", processor.getTimeStamp());
    }

    @Test
    public void bundledTimestampCountsAsChangedOnlyWhenNewerThanTheStoredOne() {
        // The bundled timestamp is 2020-01-01 00:00:00, as the locale test shows. A stored
        // 2019-12-31 23:59:59 is older, so it counts as changed; an equal stored value does not.
        assertTrue("nothing stored yet", processor.isTimeStampChanged());
        processor.storeTimeStamp("2019-12-31 23:59:59");
        assertTrue(processor.isTimeStampChanged());
        processor.storeTimeStamp("2020-01-01 00:00:00");
        assertFalse(processor.isTimeStampChanged());
    }

    @Test
    public void aLocaleChangeClearsTheLoadedData() {
        load(new ArrayList<>());
        // A different value under locate makes the next initial check treat the loaded data as out
        // of date.
        state.edit().putString("locate", "fr_FR").commit();

        // The check emits false, meaning the data must be loaded again.
        assertFalse(processor.initialDataCheckTask(null).blockingFirst());

        assertFalse(processor.isDBLoaded());
        assertTrue(first(TrendsCollectionRepository.getInstance(app).getAllTrends()).isEmpty());
        assertEquals("bundled timestamp is used again", "2020-01-01 00:00:00", processor.getTimeStamp());
    }

    @Test
    public void pendingFilesOfAnUpgradeAreKeptWhenTheCheckFails() {
        // A stored previous build version marks this start as an upgrade, which puts the
        // localisation file on the pending list.
        new SharedPreferenceManager(app, "norsazo_preferences", Context.MODE_PRIVATE).setString("prevBuildVersionName", "40.5.3");

        // No server runs here, so the check fails, yet its result still carries the pending file.
        MarketDataUpdate update = first(processor.getCheckUpdateTask("2020-01-01 00:00:00", null));

        assertEquals(Collections.singletonList("localisation.acndlx-en.json"), update.getUpdatedFiles());
        assertEquals("a failed check records no check time", 0, state.getLong("times_tamp_epoch", 0));
    }
}
