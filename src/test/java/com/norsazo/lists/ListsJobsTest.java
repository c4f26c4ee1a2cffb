/*
 * Runs the home lists in MainActivity through AppDriver and finds rows by the texts they visibly
 * show rather than by view ids. shown walks the view tree depth first and skips any view that is
 * not VISIBLE, along with its whole subtree. texts collects the strings of the visible TextViews,
 * list takes the first visible RecyclerView of a fragment, and row returns the first list child
 * whose texts include a given string, or fails listing the texts it found. search and page reuse
 * an open search screen, submit a query from the keyboard and select a result tab.
 */
package com.norsazo.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.AppDriver;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaPhoto;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.persistance.repository.MyIdeaNameRepository;
import com.norsazo.views.fragments.EmptySearchResultFragment;
import com.norsazo.views.fragments.ImageViewerFragment;
import com.norsazo.views.fragments.ImagesViewerFragment;
import com.norsazo.views.fragments.InspirationDetailFragment;
import com.norsazo.views.fragments.InspirationFragment;
import com.norsazo.views.fragments.SearchFragment;
import com.norsazo.views.fragments.SearchResultsFragment;
import com.norsazo.views.fragments.VideoListFragment;
import com.norsazo.views.fragments.colours.ColorDetailFragment;
import com.norsazo.views.fragments.colours.ColourOfTheYearFragment;
import com.norsazo.views.fragments.helpcenter.VideoGuideFragment;
import com.norsazo.views.fragments.myideas.MyIdeasFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home lists: inspiration, search, videos, video guides and the image viewers, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {

    static <T extends View> List<T> shown(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // A parent that is invisible or gone hides its children, so the walk stops here; a child
        // marked VISIBLE under a hidden parent is not collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : shown(root, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    static RecyclerView list(Fragment f) {
        // Depth-first order means the first visible list reached in the tree is returned; get(0)
        // throws if the fragment shows no list.
        return shown(f.getView(), RecyclerView.class).get(0);
    }

    /** The first row whose texts include the given one. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure message lists the texts that were found, so the test report shows what the
        // list did hold.
        throw new AssertionError(text + " not in " + texts(list));
    }

    @Test
    public void inspirationFromDrawerToColourDetail() {
        AppDriver app = AppDriver.start();
        app.activity.findViewById(R.id.navigation_item_inspiration).performClick();
        InspirationFragment inspirations = app.waitForScreen(InspirationFragment.class);
        app.idle(500);
        // Only rows attached after the idle are searched, so the target has to be among the rows
        // currently laid out.
        row(list(inspirations), "Warm Welcome").performClick();
        InspirationDetailFragment detail = app.waitForScreen(InspirationDetailFragment.class);
        app.idle(500);
        List<String> shownTexts = texts(detail.getView());
        assertTrue(shownTexts.toString(), shownTexts.containsAll(List.of("Warm Welcome", "Spice", "Sunlit", "Fresh Red 1")));
        row(list(detail), "Fresh Red 1").performClick();
        ColorDetailFragment colour = app.waitForScreen(ColorDetailFragment.class);
        app.idle(300);
        assertEquals("Fresh Red 1", colour.binding.primaryLabel.getText().toString());
    }

    @Test
    public void inspirationDeepLinkListsTrends() {
        AppDriver app = AppDriver.start("inspiration");
        InspirationFragment inspirations = app.waitForScreen(InspirationFragment.class);
        app.idle(500);
        // The stub data gives this list exactly two trends.
        assertEquals(2, list(inspirations).getAdapter().getItemCount());
    }

    @Test
    public void bannerTrendOpensColourOfTheYearAndAnotherTrendItsDetail() {
        AppDriver app = AppDriver.start("inspiration");
        InspirationFragment inspirations = app.waitForScreen(InspirationFragment.class);
        app.idle(500);
        row(list(inspirations), "Calm Retreat").performClick();
        app.waitForScreen(ColourOfTheYearFragment.class);

        // The feedback form is closed before pressing back, so that the press returns to the
        // inspiration list.
        app.closeFeedbackForm();
        app.activity.onBackPressed();
        inspirations = app.waitForScreen(InspirationFragment.class);
        app.idle(500);
        row(list(inspirations), "Warm Welcome").performClick();
        app.waitForScreen(InspirationDetailFragment.class);
    }

    static SearchFragment search(AppDriver app, String text) {
        // Reuses the search screen when it is already on top, so a second query runs in place
        // instead of opening another search screen.
        SearchFragment search = app.top() instanceof SearchFragment ? (SearchFragment) app.top() : null;
        if (search == null) {
            app.activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_search));
            search = app.waitForScreen(SearchFragment.class);
        }
        search.binding.searchEditText.setText(text);
        // The keyboard's search action runs the query, and the 800 ms idle lets results load
        // before the tabs are read.
        search.binding.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle(800);
        return search;
    }

    static Fragment page(SearchFragment search, int tab) {
        search.binding.tabLayout.getTabAt(tab).select();
        // Idling the main looper lets the pager switch to the selected tab; the page is then taken
        // from the adapter at that position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return search.pagerAdapter.getItem(tab);
    }

    @Test
    public void searchShowsThreeTabsAndOpensColourAndProduct() {
        AppDriver app = AppDriver.start();
        SearchFragment search = search(app, "Green 1");
        assertEquals("All", search.binding.tabLayout.getTabAt(0).getText());
        assertEquals("Colours", search.binding.tabLayout.getTabAt(1).getText());
        assertEquals("Products", search.binding.tabLayout.getTabAt(2).getText());
        // For Green 1 the Products tab has no matches, so its page is the empty result fragment
        // rather than a results list.
        assertTrue(page(search, 2) instanceof EmptySearchResultFragment);
        Fragment colours = page(search, 1);
        row(list(colours), "Calm Green 1").performClick();
        ColorDetailFragment colour = app.waitForScreen(ColorDetailFragment.class);
        app.idle(300);
        assertEquals("Calm Green 1", colour.binding.primaryLabel.getText().toString());

        app.closeFeedbackForm();
        colour.binding.backButton.performClick();
        search = app.waitForScreen(SearchFragment.class);
        app.idle(300);
        // After going back from the colour, the results pager is still showing instead of an empty
        // search.
        assertEquals(View.VISIBLE, search.binding.viewPager.getVisibility());

        search = search(app, "Tester");
        Fragment products = page(search, 2);
        assertTrue(products instanceof SearchResultsFragment);
        row(list(products), "Tester Pot").performClick();
        app.waitForScreen(ProductDetailsFragment2.class);
    }

    @Test
    public void searchWithoutMatchesShowsEmptyPages() {
        AppDriver app = AppDriver.start();
        SearchFragment search = search(app, "zzqx");
        // With no matches, all three tabs (All, Colours and Products) hold the empty result page.
        for (int tab = 0; tab < 3; tab++) {
            Fragment page = page(search, tab);
            assertTrue(page instanceof EmptySearchResultFragment);
        }
        assertTrue(texts(page(search, 0).getView()).toString(), texts(page(search, 0).getView()).contains("No results"));
    }

    @Test
    public void videoListOpensTheVideo() {
        AppDriver app = AppDriver.start();
        app.activity.findViewById(R.id.navigation_item_video).performClick();
        VideoListFragment videos = app.waitForScreen(VideoListFragment.class);
        app.idle(300);
        row(list(videos), "How to use the visualizer").findViewById(R.id.playButton).performClick();
        // The play button starts another activity whose data string is the video's address; the
        // video is not played inside the app.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("https://www.company.example/videos/visualizer", started.getDataString());
    }

    @Test
    public void videoDeepLinkListsVideos() {
        AppDriver app = AppDriver.start("videos");
        VideoListFragment videos = app.waitForScreen(VideoListFragment.class);
        app.idle(300);
        assertTrue(list(videos).getAdapter().getItemCount() > 0);
    }

    @Test
    public void videoGuideOpensPlayerDialog() {
        AppDriver app = AppDriver.start();
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.navigation_item_video_guide).getVisibility());
        app.activity.findViewById(R.id.navigation_item_video_guide).performClick();
        VideoGuideFragment guides = app.waitForScreen(VideoGuideFragment.class);
        app.idle(300);
        row(list(guides), "Preparing a wall").findViewById(R.id.itemContainer).performClick();
        app.idle(500);
        // The dialog fragment is added to the guide fragment's child manager, with its class name
        // as the tag.
        YoutubeVideoDialogFragment dialog = (YoutubeVideoDialogFragment) guides.getChildFragmentManager()
                .findFragmentByTag(YoutubeVideoDialogFragment.class.getName());
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void ideaPicturesOpenImageListThenImage() throws Exception {
        AppDriver app = AppDriver.start();
        // A real 4 by 4 PNG is written so that the image viewer has a file it can decode.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "room.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        MyIdeaNameRepository ideas = MyIdeaNameRepository.getInstance(app.activity);
        MyIdeaName idea = new MyIdeaName();
        idea.setIdeaName("Bedroom");
        idea.setTimeStamp(1L);
        ideas.createIdea(idea);
        MyIdeaPhoto photo = new MyIdeaPhoto();
        // The idea is looked up by name to get its generated id, which links the photo to it.
        photo.setMyIdeaNameId(ideas.getIdeaByName("Bedroom").blockingFirst().getIdeaId());
        photo.setPhotoPath(picture.getAbsolutePath());
        photo.setTimeStamp(2L);
        ideas.savePhotoWithDate(Collections.singletonList(photo));

        app.activity.bottomNavigation.setSelectedItemId(3);
        MyIdeasFragment myIdeas = app.waitForScreen(MyIdeasFragment.class);
        app.idle(800);
        row(list(myIdeas), "Bedroom").findViewById(R.id.idea_image).performClick();
        ImagesViewerFragment images = app.waitForScreen(ImagesViewerFragment.class);
        app.idle(300);
        assertEquals(1, list(images).getAdapter().getItemCount());
        list(images).getChildAt(0).performClick();
        ImageViewerFragment image = app.waitForScreen(ImageViewerFragment.class);
        // The viewer keeps the path it was opened with and has decoded that file into imageView.
        assertEquals(picture.getAbsolutePath(), image.imagePath);
        assertNotNull(image.binding.imageView.getDrawable());
    }

    @Test
    public void imageListStillOpensAnImageAfterTheAppComesBack() {
        AppDriver app = AppDriver.start();
        // Only a path is passed in. The check is that a click after a pause, stop and restart
        // still opens the viewer with that same path.
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "room.png").getAbsolutePath();
        Bundle extras = new Bundle();
        // image_paths is the extras key under which the images viewer is given its list of paths.
        extras.putStringArrayList("image_paths", new ArrayList<>(List.of(path)));
        app.activity.showFragment(ImagesViewerFragment.newInstance(extras));
        ImagesViewerFragment images = app.waitForScreen(ImagesViewerFragment.class);
        app.controller.pause().stop();
        app.controller.restart().start().resume();
        app.idle(300);

        list(images).getChildAt(0).performClick();
        assertEquals(path, app.waitForScreen(ImageViewerFragment.class).imagePath);
    }
}
