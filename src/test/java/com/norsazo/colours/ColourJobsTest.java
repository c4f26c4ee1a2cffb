/*
 * Robolectric tests that drive the colour section from MainActivity through AppDriver and check
 * the screen by collecting its visible text. Navigation helpers open the colours tab, a pager tab,
 * or the first colour detail reached through pillar and palette. seedIdea and coloursOf write and
 * read saved ideas through the repositories, so tests can set up and check idea contents directly.
 * The scanner test installs the CameraFrame shadow so the preview bitmap has known colours. scan
 * then checks the label shown against ColorMatcher's closest catalogue colour for the tapped
 * pixel.
 */
package com.norsazo.colours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.AppDriver;
import com.norsazo.ar.CameraJobsTest;
import com.norsazo.ar.views.fragments.ColorPickerARFragment;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColorsCustomClass;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.MyIdeaColorsRepository;
import com.norsazo.persistance.repository.MyIdeaNameRepository;
import com.norsazo.utils.ColorMatcher;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.fragments.HomeFragment;
import com.norsazo.views.fragments.VideoListFragment;
import com.norsazo.views.fragments.colours.ColorCombinationsFragment;
import com.norsazo.views.fragments.colours.ColorDetailFragment;
import com.norsazo.views.fragments.colours.ColorIdeaPillarsFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.colours.ColourPaletteFragment;
import com.norsazo.views.fragments.home.ColoursTab;
import com.norsazo.views.fragments.home.HomeTab;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Colour section: pillars, palette, colour detail, ideas, my colours, colour of the year, scanner, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ColourJobsTest {

    /**
     * Collects visible TextView texts depth-first in child order. Any view that is not VISIBLE is
     * skipped along with its whole subtree, so the list holds only text the user can see, in
     * layout order.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Both INVISIBLE and GONE views end the walk here.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    public static ColourHomeFragment openColoursTab(AppDriver app) {
        // After the tab is selected and the fragment appears, the fixed idle lets its pager pages
        // and any first-visit dialog settle before the caller looks.
        app.activity.bottomNavigation.setSelectedItemId(2);
        ColourHomeFragment home = app.waitForScreen(ColourHomeFragment.class);
        app.idle(1500);
        return home;
    }

    /**
     * The pager creates a page only after its tab is selected and time has passed, so the idle
     * must come before pagerAdapter is asked. In these tests page 0 holds the pillars, 1 my
     * colours, 2 the scanner and 3 colour of the year.
     */
    static Fragment openTab(AppDriver app, ColourHomeFragment home, int tab) {
        home.binding.tabLayout.getTabAt(tab).select();
        app.idle(1000);
        return home.pagerAdapter.getFragment(tab);
    }

    /** Colours tab, first pillar, its palette, first colour: that colour's detail page. */
    public static ColorDetailFragment openFirstColourDetail(AppDriver app) {
        ColourHomeFragment home = openColoursTab(app);
        ((ColorIdeaPillarsFragment) home.pagerAdapter.getFragment(0)).binding.colorPillarsLayout.getChildAt(0).performClick();
        ColourPaletteFragment palette = app.waitForScreen(ColourPaletteFragment.class);
        app.idle(500);
        // A RecyclerView has children only after layout, which is why the idle above comes before
        // getChildAt(0).
        RecyclerView swatches = palette.getView().findViewById(R.id.pillarGrid);
        swatches.getChildAt(0).performClick();
        ColorDetailFragment detail = app.waitForScreen(ColorDetailFragment.class);
        app.idle(500);
        return detail;
    }

    /**
     * The timestamp is fixed at 1. Each uid is saved against the idea's id, and no uids leave the
     * idea empty.
     */
    static MyIdeaName seedIdea(AppDriver app, String name, String... colourUids) {
        MyIdeaNameRepository ideas = MyIdeaNameRepository.getInstance(app.activity);
        MyIdeaName idea = new MyIdeaName();
        idea.setIdeaName(name);
        idea.setTimeStamp(1L);
        ideas.createIdea(idea);
        // The new idea is read back by name to get the id saveColour needs; with duplicate names,
        // getIdeaByName decides which idea is used.
        idea = ideas.getIdeaByName(name).blockingFirst();
        for (String uid : colourUids) ideas.saveColour(idea.getIdeaId(), uid, "7929");
        return idea;
    }

    /**
     * Goes through every idea with its colours and returns the uids of the named one in repository
     * order. An unknown or empty idea gives an empty list, and ideas sharing a name have their
     * colours joined.
     */
    static List<String> coloursOf(AppDriver app, String ideaName) {
        List<String> uids = new ArrayList<>();
        for (MyIdeaColorsCustomClass idea : MyIdeaColorsRepository.getInstance(app.activity).getAllIdeaColors().blockingFirst()) {
            // Matching is by exact, case-sensitive name.
            if (idea.getMyIdeaName().getIdeaName().equals(ideaName)) {
                for (Color colour : idea.getMyIdeaColors()) uids.add(colour.getUid());
            }
        }
        return uids;
    }

    @Test
    public void pillarPaletteColourDetailWithProductsAndCombinations() {
        AppDriver app = AppDriver.start();
        ColorDetailFragment detail = openFirstColourDetail(app);
        assertEquals("Whisper Red 1", detail.binding.primaryLabel.getText().toString());
        assertEquals("Products", detail.binding.tabLayout.getTabAt(0).getText());
        assertEquals("Colour combinations", detail.binding.tabLayout.getTabAt(1).getText());
        assertTrue(texts(detail.getView()).contains("Buy a tester"));
        detail.binding.tabLayout.getTabAt(1).select();
        // The combinations page is child fragment 1 of the detail page, matching tab 1.
        Fragment combinations = detail.getChildFragmentManager().getFragments().get(1);
        assertTrue(combinations instanceof ColorCombinationsFragment);
        // Combination rows fill in after the tab opens, so the test polls for the last heading
        // before checking the rest.
        app.waitFor(() -> texts(combinations.getView()).contains("Designer"), 10000);
        assertTrue(texts(combinations.getView()).containsAll(List.of("Tonal", "Neutral", "Designer", "Mist Red 1")));
    }

    @Test
    public void backOnColourDetailReturnsToPalette() {
        AppDriver app = AppDriver.start();
        ColorDetailFragment detail = openFirstColourDetail(app);
        app.closeFeedbackForm();
        // Both ways off the detail page are checked: first the back button, then the system back
        // press on a second detail page opened with openFirstSwatch.
        detail.binding.backButton.performClick();
        app.waitForScreen(ColourPaletteFragment.class);
        openFirstSwatch(app);
        app.closeFeedbackForm();
        app.activity.onBackPressed();
        app.waitForScreen(ColourPaletteFragment.class);
    }

    /**
     * Reopens the first colour from the palette that is on top; the idle lets the grid lay out its
     * children before one is clicked.
     */
    private static void openFirstSwatch(AppDriver app) {
        app.idle(300);
        ((RecyclerView) app.top().getView().findViewById(R.id.pillarGrid)).getChildAt(0).performClick();
        app.waitForScreen(ColorDetailFragment.class);
    }

    @Test
    public void designerCombinationShownWithoutNeutral() {
        AppDriver app = AppDriver.start();
        Color colour = ColorRepository.getInstance(app.activity).getColorsById(Collections.singletonList("0101")).blockingFirst().get(0);
        // With no neutral schemes, the Neutral row must be left out while Tonal and Designer
        // remain.
        colour.setSchemesNeutralCombinations(new ArrayList<>());
        app.activity.showFragment(ColorCombinationsFragment.newInstance(colour));
        ColorCombinationsFragment combinations = app.waitForScreen(ColorCombinationsFragment.class);
        app.waitFor(() -> texts(combinations.getView()).contains("Designer"), 10000);
        List<String> rows = texts(combinations.getView());
        assertTrue(rows.toString(), rows.containsAll(List.of("Tonal", "Designer")));
        assertFalse(rows.contains("Neutral"));
    }

    @Test
    public void combinationsKeepAllRowsWhenTheColourShowsAgain() {
        AppDriver app = AppDriver.start();
        ColorDetailFragment detail = openFirstColourDetail(app);
        detail.binding.tabLayout.getTabAt(1).select();
        app.waitFor(() -> texts(detail.getChildFragmentManager().getFragments().get(1).getView()).contains("Designer"), 10000);
        // Leaving for the video list and coming back must show the combinations again intact.
        app.activity.findViewById(R.id.navigation_item_video).performClick();
        app.waitForScreen(VideoListFragment.class);

        app.closeFeedbackForm();
        app.activity.onBackPressed();
        app.waitForScreen(ColorDetailFragment.class);
        // The fragment is looked up again after the return instead of reusing an earlier
        // reference.
        Fragment combinations = detail.getChildFragmentManager().getFragments().get(1);
        app.waitFor(() -> texts(combinations.getView()).contains("Designer"), 10000);
        assertEquals(List.of("Tonal", "Neutral", "Designer"), rowTitles(combinations.getView()));
    }

    /**
     * Keeps only the three row headings from the visible texts, in order and with repeats, so a
     * doubled or dropped row shows in the compared list.
     */
    private static List<String> rowTitles(View combinations) {
        List<String> titles = new ArrayList<>();
        for (String text : texts(combinations)) {
            if (List.of("Tonal", "Neutral", "Designer").contains(text)) titles.add(text);
        }
        return titles;
    }

    @Test
    public void saveColourToExistingIdea() {
        AppDriver app = AppDriver.start();
        seedIdea(app, "Kitchen");
        ColorDetailFragment detail = openFirstColourDetail(app);
        AppDriver.tap(detail.binding.favouriteButton);
        // The sheet is made only on the tap, so the test waits until both it and its view exist.
        app.waitFor(() -> detail.ideaBottomSheet != null && detail.ideaBottomSheet.getView() != null, 5000);
        app.idle(300);
        RecyclerView ideas = detail.ideaBottomSheet.getView().findViewById(R.id.ideaList);
        // Only the seeded idea is listed, and its name is the only visible text in the list.
        assertEquals(List.of("Kitchen"), texts(ideas));
        ideas.getChildAt(0).performClick();
        app.idle(1000);
        assertEquals(List.of("0101"), coloursOf(app, "Kitchen"));
    }

    @Test
    public void colourAlreadyInIdeaIsNotSavedTwice() {
        AppDriver app = AppDriver.start();
        // The idea already holds 0101, the colour the first detail page shows.
        seedIdea(app, "Kitchen", "0101");
        ColorDetailFragment detail = openFirstColourDetail(app);
        detail.binding.favouriteButton.performClick();
        app.waitFor(() -> detail.ideaBottomSheet != null && detail.ideaBottomSheet.getView() != null, 5000);
        app.idle(300);
        ((RecyclerView) detail.ideaBottomSheet.getView().findViewById(R.id.ideaList)).getChildAt(0).performClick();
        app.idle(1000);
        assertEquals(List.of("0101"), coloursOf(app, "Kitchen"));
        // Besides the list staying at one entry, an alert must name the idea that already has the
        // colour.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("This colour is already in the idea 'Kitchen'"));
    }

    @Test
    public void saveColourToNewIdea() {
        AppDriver app = AppDriver.start();
        ColorDetailFragment detail = openFirstColourDetail(app);
        detail.binding.favouriteButton.performClick();
        app.waitFor(() -> detail.ideaBottomSheet != null && detail.ideaBottomSheet.getView() != null, 5000);
        // Making a new idea from the sheet returns to the detail page and saves the colour into
        // the new idea.
        detail.ideaBottomSheet.getView().findViewById(R.id.newIdeaButton).performClick();
        NewIdeaFragment newIdea = app.waitForScreen(NewIdeaFragment.class);
        newIdea.binding.ideaNameEditText.setText("Hall");
        newIdea.binding.doneButton.performClick();
        app.waitForScreen(ColorDetailFragment.class);
        app.idle(1000);
        assertEquals(List.of("0101"), coloursOf(app, "Hall"));
    }

    @Test
    public void myColoursListsTheIdeasColours() {
        AppDriver app = AppDriver.start();
        seedIdea(app, "Lounge", "0101", "0102");
        seedIdea(app, "Empty");
        Fragment myColours = openTab(app, openColoursTab(app), 1);
        // Each idea's name comes before its colour labels, and the idea without colours adds no
        // text at all.
        assertEquals(List.of("Lounge", "Whisper Red 1", "Mist Red 1"), texts(myColours.getView()));
    }

    @Test
    public void myColoursWithoutIdeaColoursShowsEmptyView() {
        AppDriver app = AppDriver.start();
        // An idea that has no colours still counts as nothing to show.
        seedIdea(app, "Empty");
        Fragment myColours = openTab(app, openColoursTab(app), 1);
        assertEquals(View.VISIBLE, myColours.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void colourOfTheYearShowsBannerColourAndTrendColours() {
        AppDriver app = AppDriver.start();
        // The colour of the year page must show its banner colour and each trend heading with its
        // colour.
        Fragment coty = openTab(app, openColoursTab(app), 3);
        assertTrue(texts(coty.getView()).containsAll(List.of("Calm Retreat", "Mist Green 1", "Quiet greens", "Calm Green 1", "Sky blues", "Soft Blue 1")));
    }

    /** The frame the host's camera puts in a TextureView, which Robolectric leaves empty: red on the left, blue on the right. */
    @Implements(TextureView.class)
    public static class CameraFrame extends ShadowTextureView {
        /**
         * The test uses these ARGB values only as pixels to match; scan passes them to
         * ColorMatcher to work out the expected colour.
         */
        static final int LEFT = 0xFFB03A2E, RIGHT = 0xFF2E5FA8;

        /**
         * Fills the whole bitmap with LEFT, then paints from half the width to the right edge with
         * RIGHT. For a bitmap 400 wide, a touch at x 100 reads LEFT and one at x 300 reads RIGHT.
         */
        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(LEFT);
            Paint paint = new Paint();
            paint.setColor(RIGHT);
            canvas.drawRect(bitmap.getWidth() / 2f, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            return bitmap;
        }
    }

    /**
     * Sends a single ACTION_DOWN at x, halfway down. The expected colour is then found apart from
     * the app, by ColorMatcher over the whole catalogue using the pixel's red, green and blue, and
     * its label must equal the scanner's. Returns the uid so callers can compare scans.
     */
    private static String scan(AppDriver app, TextureView preview, float x, int pixel) {
        long time = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, preview.getHeight() / 2f, 0));
        Color closest = new ColorMatcher().findClosestColor(android.graphics.Color.red(pixel), android.graphics.Color.green(pixel),
                android.graphics.Color.blue(pixel), ColorRepository.getInstance(app.activity).getColors().blockingFirst());
        View scanner = app.top().getView();
        assertEquals(closest.getPrimaryLabel(), ((TextView) scanner.findViewById(R.id.matchedColourName)).getText().toString());
        return closest.getUid();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {CameraJobsTest.CallerLooperCameraDevice.class, CameraFrame.class})
    public void scannerMatchesTappedColoursAndSavesOneToAnIdea() {
        Application application = RuntimeEnvironment.getApplication();
        // The permission and a camera with id "0" are added before the app starts, so the scanner
        // finds a camera it may open.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((CameraManager) application.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        AppDriver app = AppDriver.start();
        seedIdea(app, "Kitchen");
        Fragment scannerTab = openTab(app, openColoursTab(app), 2);
        scannerTab.getView().findViewById(R.id.startScannerButton).performClick();
        ColorPickerARFragment scanner = app.waitForScreen(ColorPickerARFragment.class);
        TextureView preview = scanner.getView().findViewById(R.id.scannerPreview);
        // The preview gets no surface here, so one is attached and the listener is called directly
        // to start the camera pipeline.
        SurfaceTexture surface = new SurfaceTexture(false);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        app.idle(500);
        // Reading the private field by name shows the pipeline got as far as a capture session;
        // renaming that field breaks this check.
        assertNotNull(ReflectionHelpers.getField(scanner, "cameraCaptureSession"));

        String left = scan(app, preview, preview.getWidth() / 4f, CameraFrame.LEFT);
        String right = scan(app, preview, preview.getWidth() * 3 / 4f, CameraFrame.RIGHT);
        // The two halves must match different catalogue colours, otherwise the save check below
        // could not tell which scan was kept.
        assertNotEquals(left, right);

        scanner.getView().findViewById(R.id.saveColourButton).performClick();
        app.idle(500);
        // The sheet is found by the class-name tag it is shown under in the scanner's child
        // fragments.
        Fragment sheet = scanner.getChildFragmentManager().findFragmentByTag(IdeaBottomSheetDialog.class.getName());
        RecyclerView ideas = sheet.getView().findViewById(R.id.ideaList);
        // The list is measured and laid out by hand at 320 by 400, so its first child exists to be
        // clicked.
        ideas.measure(0, 0);
        ideas.layout(0, 0, 320, 400);
        ideas.getChildAt(0).performClick();
        app.idle(1000);
        // Only the latest scan, from the right half, is saved to the idea.
        assertEquals(List.of(right), coloursOf(app, "Kitchen"));
    }

    @Test
    public void colourCollectionsLinkOpensAllColours() {
        // A cold start on the colorcollections link opens the colours section on pager page 0.
        AppDriver app = AppDriver.start("colorcollections");
        ColourHomeFragment home = app.waitForScreen(ColourHomeFragment.class);
        app.idle(500);
        assertTrue(app.activity.currentFragment instanceof ColoursTab);
        assertEquals(0, home.binding.viewPager.getCurrentItem());
    }

    @Test
    public void colourPickerLinkOpensPickerPage() {
        AppDriver app = AppDriver.start("colorpicker");
        ColourHomeFragment home = app.waitForScreen(ColourHomeFragment.class);
        app.idle(500);
        // The colorpicker link opens the same section with pager page 2 selected.
        assertTrue(app.activity.currentFragment instanceof ColoursTab);
        assertEquals(2, home.binding.viewPager.getCurrentItem());
    }

    @Test
    public void colourSensorLinkStacksPickerAndBackLeavesIt() {
        AppDriver app = AppDriver.start();
        // Opened on an app that is already running, colorsensor stacks the picker over the home
        // tab, so back returns to the home screen.
        app.open("colorsensor");
        ColourHomeFragment home = app.waitForScreen(ColourHomeFragment.class);
        app.idle(500);
        assertTrue(app.activity.currentFragment instanceof HomeTab);
        assertEquals(2, home.binding.viewPager.getCurrentItem());
        app.closeFeedbackForm();
        app.activity.onBackPressed();
        app.waitForScreen(HomeFragment.class);
    }

    @Test
    public void howToVideoPlaysOnFirstVisitOnly() {
        AppDriver app = AppDriver.start();
        ColourHomeFragment home = openColoursTab(app);
        // The first visit shows the video dialog and sets the preference.
        assertNotNull(home.getChildFragmentManager().findFragmentByTag(YoutubeVideoDialogFragment.TAG));
        assertTrue(AppDriver.prefs().getBoolean("howToVideoPlayedColor", false));

        // A second start within the same test keeps that preference, so no video dialog is added
        // this time.
        app = AppDriver.start();
        home = openColoursTab(app);
        assertEquals(null, home.getChildFragmentManager().findFragmentByTag(YoutubeVideoDialogFragment.TAG));
    }
}
