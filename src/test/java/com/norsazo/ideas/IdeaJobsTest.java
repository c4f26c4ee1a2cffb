/*
 * Drives the my ideas screens through the app with AppDriver and checks results both on screen and
 * in the idea repository. Helpers lay out a list at a fixed 1080 by 1920 so that its rows exist,
 * find a row by the text of a label, read all ideas by blocking on the repository's first emission
 * on the io scheduler, and create an idea through the plus row and the new idea form. Several
 * tests write products, colours, photos or visualizations straight into the repository and then
 * call onResume on the details fragment so it reloads before the asserts.
 */
package com.norsazo.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.AppDriver;
import com.norsazo.entity.myidea.MyIdeaCustomClass;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaVisualization;
import com.norsazo.entity.myidea.MyIdeaVisualizationColorDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationColour;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.MyIdeaNameRepository;
import com.norsazo.views.fragments.ImageViewerFragment;
import com.norsazo.views.fragments.ImagesViewerFragment;
import com.norsazo.views.fragments.colours.ColorDetailFragment;
import com.norsazo.views.fragments.myideas.MyIdeaDetailsFragment;
import com.norsazo.views.fragments.myideas.MyIdeasFragment;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** The my ideas tab, a new idea and an idea's details. */
@RunWith(RobolectricTestRunner.class)
public class IdeaJobsTest {

    /**
     * Measures and lays out at exactly 1080 by 1920 pixels so that a list attaches its rows before
     * its children are read.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row of a list that shows the given text in the given view. */
    static View row(RecyclerView list, int textId, String text) {
        // Lays out first so the rows match the latest adapter data. Only attached children are
        // searched, so a row that falls below the laid-out height is not found and null is
        // returned.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            // contentEquals compares against whatever CharSequence the label holds. Each row must
            // contain a view with textId, or getText throws.
            if (text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static List<MyIdeaCustomClass> ideas(AppDriver app) {
        // subscribeOn io keeps the database query off the main thread, and blockingFirst waits for
        // the first list emitted, so the result is a snapshot taken at call time.
        return MyIdeaNameRepository.getInstance(app.activity).getAllIdeas().subscribeOn(Schedulers.io()).blockingFirst();
    }

    /**
     * Opens the new idea form from the plus row, names the idea and submits it. The name must be
     * non-blank and not taken, or the details screen never appears and waitForScreen fails. The
     * short idle lets the details screen load.
     */
    static MyIdeaDetailsFragment create(AppDriver app, MyIdeasFragment list, String name) {
        row(list.binding.ideasRecyclerView, R.id.idea_name_text, "+").performClick();
        NewIdeaFragment newIdea = app.waitForScreen(NewIdeaFragment.class);
        newIdea.binding.ideaNameEditText.setText(name);
        newIdea.binding.doneButton.performClick();
        MyIdeaDetailsFragment details = app.waitForScreen(MyIdeaDetailsFragment.class);
        app.idle(300);
        return details;
    }

    @Test
    public void myIdeasTabCreatesAnIdeaAndRefusesEmptyAndTakenNames() {
        AppDriver app = AppDriver.start();
        // Item index 3 in the bottom navigation menu is the tab that opens MyIdeasFragment.
        app.activity.bottomNavigation.setSelectedItemId(app.activity.bottomNavigation.getMenu().getItem(3).getItemId());
        MyIdeasFragment list = app.waitForScreen(MyIdeasFragment.class);
        app.idle(300);

        row(list.binding.ideasRecyclerView, R.id.idea_name_text, "+").performClick();
        NewIdeaFragment newIdea = app.waitForScreen(NewIdeaFragment.class);
        // A name made only of spaces counts as empty, so submitting it keeps the new idea form on
        // top.
        newIdea.binding.ideaNameEditText.setText("   ");
        newIdea.binding.doneButton.performClick();
        app.idle(300);
        assertTrue(app.top() instanceof NewIdeaFragment);
        newIdea.binding.ideaNameEditText.setText("Kitchen");
        newIdea.binding.doneButton.performClick();
        MyIdeaDetailsFragment details = app.waitForScreen(MyIdeaDetailsFragment.class);
        assertEquals("Kitchen", details.binding.ideaNameEditText.getText().toString());

        // Two back presses leave the details screen and then the new idea form, which returns to
        // the list.
        app.activity.onBackPressed();
        app.activity.onBackPressed();
        MyIdeasFragment again = app.waitForScreen(MyIdeasFragment.class);
        app.waitFor(() -> row(again.binding.ideasRecyclerView, R.id.idea_name_text, "Kitchen") != null, 5000);

        // A taken name opens the rename dialog and saves nothing; a free name from the dialog
        // goes back into the form and is saved without the "exists" message coming back.
        row(again.binding.ideasRecyclerView, R.id.idea_name_text, "+").performClick();
        NewIdeaFragment second = app.waitForScreen(NewIdeaFragment.class);
        second.binding.ideaNameEditText.setText("Kitchen");
        second.binding.doneButton.performClick();
        app.idle(300);
        // The latest dialog is the rename dialog. The taken name produces the exists message, and
        // the stored count stays at one.
        Dialog rename = ShadowDialog.getLatestDialog();
        assertTrue(rename.isShowing());
        assertEquals("An idea with this name already exists 'Kitchen'. Edit name",
                ((TextView) rename.findViewById(R.id.errorTextView)).getText().toString());
        assertEquals(1, ideas(app).size());
        ((TextView) rename.findViewById(R.id.ideaNameEditText)).setText("Kitchen 2");
        rename.findViewById(R.id.btn_add_this_idea).performClick();
        app.idle(300);
        assertFalse(rename.isShowing());
        second.binding.doneButton.performClick();
        MyIdeaDetailsFragment created = app.waitForScreen(MyIdeaDetailsFragment.class);
        app.idle(500);
        assertEquals("Kitchen 2", created.binding.ideaNameEditText.getText().toString());
        // The latest dialog is still the rename one, so the second submit with Kitchen 2 did not
        // raise another exists dialog.
        assertEquals(rename, ShadowDialog.getLatestDialog());
        assertEquals(2, ideas(app).size());
    }

    @Test
    public void ideaDetailsNoteRenameItemsAndDelete() {
        // Starts from the myprojects deep link, which lands on the ideas list.
        AppDriver app = AppDriver.start("myprojects");
        MyIdeasFragment list = app.waitForScreen(MyIdeasFragment.class);
        MyIdeaNameRepository ideas = MyIdeaNameRepository.getInstance(app.activity);
        MyIdeaDetailsFragment details = create(app, list, "Bedroom");
        // Index 0 is the new idea, because it is the only idea this test has created.
        int ideaId = ideas(app).get(0).getMyIdeaName().getIdeaId();
        // The product is saved before the colour, with a short idle in between; the newest-first
        // order check below depends on this sequence.
        ideas.saveProductToIdea(ideaId, "P100", 1, null, null).subscribeOn(Schedulers.io()).blockingFirst();
        app.idle(100);
        // saveColour runs inside a Completable on io so the write stays off the main thread, and
        // blockingAwait waits for it to finish.
        io.reactivex.Completable.fromAction(() -> ideas.saveColour(ideaId, "0103", "7929")).subscribeOn(Schedulers.io()).blockingAwait();
        // Calling onResume directly makes the details screen reload the items that were written to
        // the repository behind it.
        details.onResume();
        app.idle(500);

        // A note from the menu.
        details.binding.fab.performClick();
        // The menu needs time to open before its fab5 entry can be tapped.
        app.idle(400);
        AppDriver.tap(details.binding.fab5);
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.noteTitleEditText)).setText("Paint list");
        ((TextView) note.findViewById(R.id.noteDescEditText)).setText("Two coats");
        note.findViewById(R.id.saveButton).performClick();
        app.idle(500);
        RecyclerView items = details.binding.ideaRecyclerView;
        assertNotNull(row(items, R.id.idea_item_title_text, "Paint list"));
        assertNotNull(row(items, R.id.idea_item_title_text, "Interior Matt Emulsion"));
        assertNotNull(row(items, R.id.idea_item_title_text, "Soft Red 1"));
        // Newest first: the colour saved after the product comes before it.
        assertTrue(items.indexOfChild(row(items, R.id.idea_item_title_text, "Soft Red 1"))
                < items.indexOfChild(row(items, R.id.idea_item_title_text, "Interior Matt Emulsion")));

        // Rename with the keyboard's done key.
        details.binding.ideaNameEditText.setText("Guest room");
        // The done key is the step that saves the new name; the assert then reads the name back
        // from the repository.
        details.binding.ideaNameEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.idle(300);
        assertEquals("Guest room", ideas(app).get(0).getMyIdeaName().getIdeaName());

        // Delete one item.
        row(items, R.id.idea_item_title_text, "Interior Matt Emulsion").findViewById(R.id.idea_item_delete_button).performClick();
        // Confirms the delete in the dialog; until yes is pressed nothing is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        app.idle(500);
        assertTrue(ideas(app).get(0).getMyIdeaProductDetailsList().isEmpty());
        assertEquals(null, row(items, R.id.idea_item_title_text, "Interior Matt Emulsion"));

        // Open the colour, then back, then delete the idea from the list.
        row(items, R.id.idea_item_title_text, "Soft Red 1").performClick();
        app.waitForScreen(ColorDetailFragment.class);
        app.activity.onBackPressed();
        app.waitForScreen(MyIdeaDetailsFragment.class);
        // Two back presses from the details screen return to the list, the same as after creating
        // an idea.
        app.activity.onBackPressed();
        app.activity.onBackPressed();
        MyIdeasFragment again = app.waitForScreen(MyIdeasFragment.class);
        app.waitFor(() -> row(again.binding.ideasRecyclerView, R.id.idea_name_text, "Guest room") != null, 5000);
        View tile = row(again.binding.ideasRecyclerView, R.id.idea_name_text, "Guest room");
        View swatch = ((ViewGroup) tile.findViewById(R.id.idea_colours_layout)).getChildAt(0);
        // The first swatch on the tile shows the saved colour as a ColorDrawable background, and
        // its ARGB value is compared.
        assertEquals(0xFFE0C2C2, ((ColorDrawable) swatch.getBackground()).getColor());
        tile.findViewById(R.id.idea_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        app.idle(500);
        assertTrue(ideas(app).isEmpty());
        layout(again.binding.ideasRecyclerView);
        // After the only idea is deleted, one child remains: the plus row used to add ideas.
        assertEquals(1, again.binding.ideasRecyclerView.getChildCount());
    }

    /** A colour saved to an idea without its collection id is still listed under its name. */
    @Test
    public void colourSavedWithoutACollectionIsListedByName() {
        AppDriver app = AppDriver.start("myprojects");
        MyIdeaDetailsFragment details = create(app, app.waitForScreen(MyIdeasFragment.class), "Study");
        int ideaId = ideas(app).get(0).getMyIdeaName().getIdeaId();
        // With a null collection id the colour still has to be found by its uid, and the check
        // below is that it is listed under its name.
        io.reactivex.Completable.fromAction(() -> MyIdeaNameRepository.getInstance(app.activity).saveColour(ideaId, "0103", null))
                .subscribeOn(Schedulers.io()).blockingAwait();
        details.onResume();
        app.idle(500);
        assertNotNull(row(details.binding.ideaRecyclerView, R.id.idea_item_title_text, "Soft Red 1"));
    }

    @Test
    public void ideaPictureStillOpensAfterTheAppIsLeftAndReopened() {
        AppDriver app = AppDriver.start();
        MyIdeaNameRepository ideas = MyIdeaNameRepository.getInstance(app.activity);
        MyIdeaName idea = new MyIdeaName();
        idea.setIdeaName("Loft");
        io.reactivex.Completable.fromAction(() -> ideas.createIdea(idea)).subscribeOn(Schedulers.io()).blockingAwait();
        int ideaId = ideas(app).get(0).getMyIdeaName().getIdeaId();
        // Only the path is stored against the idea. The test checks that the viewer opens, not
        // what the picture contains.
        File picture = new File(app.activity.getCacheDir(), "loft.png");
        io.reactivex.Completable.fromAction(() -> ideas.savePhoto(ideaId, picture.getPath())).subscribeOn(Schedulers.io()).blockingAwait();
        app.activity.bottomNavigation.setSelectedItemId(app.activity.bottomNavigation.getMenu().getItem(3).getItemId());
        MyIdeasFragment list = app.waitForScreen(MyIdeasFragment.class);
        app.waitFor(() -> row(list.binding.ideasRecyclerView, R.id.idea_name_text, "Loft") != null, 5000);

        // The user leaves the app and comes back to the list.
        app.controller.pause().stop();
        // The test keeps using the list fragment it held before the round trip, so the row is
        // looked up on that same object afterwards.
        app.controller.restart().start().resume();
        app.idle(500);
        row(list.binding.ideasRecyclerView, R.id.idea_name_text, "Loft").findViewById(R.id.idea_image).performClick();
        app.waitForScreen(ImagesViewerFragment.class);
    }

    @Test
    public void productOfAnIdeaOpensItsDetails() {
        // The myideas deep link opens the ideas list, as myprojects does in the other tests.
        AppDriver app = AppDriver.start("myideas");
        MyIdeasFragment list = app.waitForScreen(MyIdeasFragment.class);
        MyIdeaDetailsFragment details = create(app, list, "Hall");
        int ideaId = ideas(app).get(0).getMyIdeaName().getIdeaId();
        // Unlike the product saved earlier without a colour, this one carries a colour uid and
        // collection id, and the product page must show that colour's name.
        MyIdeaNameRepository.getInstance(app.activity).saveProductToIdea(ideaId, "P200", 2, "0103", "7929")
                .subscribeOn(Schedulers.io()).blockingFirst();
        details.onResume();
        app.idle(500);
        row(details.binding.ideaRecyclerView, R.id.idea_item_title_text, "Exterior Masonry Paint").performClick();
        ProductDetailsFragment2 page = app.waitForScreen(ProductDetailsFragment2.class);
        // The colour name view may appear only after the page has loaded, so the check polls for
        // both the view and its text.
        app.waitFor(() -> page.getView().findViewById(R.id.colourNameText) != null
                && "Soft Red 1".contentEquals(((TextView) page.getView().findViewById(R.id.colourNameText)).getText()), 10000);
    }

    @Test
    public void visualizationColoursCarryTheirValuesFromTheColourTable() {
        AppDriver app = AppDriver.start();
        MyIdeaNameRepository ideas = MyIdeaNameRepository.getInstance(app.activity);
        MyIdeaName idea = new MyIdeaName();
        idea.setIdeaName("Study");
        io.reactivex.Completable.fromAction(() -> ideas.createIdea(idea)).subscribeOn(Schedulers.io()).blockingAwait();
        MyIdeaVisualization visualization = new MyIdeaVisualization();
        visualization.setMyIdeaNameId(ideas(app).get(0).getMyIdeaName().getIdeaId());
        // saveVisualization returns the new row id as a long; the DAO query below takes it as an
        // int.
        long vizId = ideas.saveVisualization(visualization).subscribeOn(Schedulers.io()).blockingGet();
        MyIdeaVisualizationColour colour = new MyIdeaVisualizationColour();
        colour.setMyIdeaVisualizationId(vizId);
        colour.setColourUid("0103");
        colour.setCollectionId("7929");
        ideas.saveVisualizationColor(colour).subscribeOn(Schedulers.io()).blockingGet();

        // The saved colour row holds only the uid and collection id, so the label and RGB checked
        // below must be filled in by the query from the colour table.
        List<MyIdeaVisualizationColorDetails> colours = BrandsDatabase.getInstance(app.activity).getMyIdeaNameDao()
                .getAllVisualizationColorsByVizIdForViz((int) vizId).subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, colours.size());
        assertEquals("Soft Red 1", colours.get(0).getColourPrimaryLabel());
        assertNotNull(colours.get(0).getColourRgb());
        assertEquals("0103", colours.get(0).getColorUid());
    }

    /**
     * Native graphics mode makes Bitmap.compress produce real PNG bytes for the picked file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromTheGalleryIsAddedToTheIdeaAndOpensInTheViewer() throws Exception {
        AppDriver app = AppDriver.start("myideas");
        MyIdeasFragment list = app.waitForScreen(MyIdeasFragment.class);
        MyIdeaDetailsFragment details = create(app, list, "Porch");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(app.activity.getCacheDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        Uri picture = Uri.fromFile(file);
        details.binding.fab.performClick();
        // fab4 starts an activity for a result. Its intent is taken from the shadow and answered
        // with the file URI, as if the gallery had returned it.
        details.binding.fab4.performClick();
        Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Polls until the upload has stored a photo against the idea, then checks that the
        // progress view has been hidden.
        app.waitFor(() -> !ideas(app).get(0).getMyIdeaPhotosList().isEmpty(), 10000);
        app.idle(500);
        assertEquals(View.GONE, details.binding.uploadProgressView.getVisibility());
        // A photo item in the details list is titled photo.
        row(details.binding.ideaRecyclerView, R.id.idea_item_title_text, "photo").performClick();
        app.waitForScreen(ImageViewerFragment.class);
    }
}
