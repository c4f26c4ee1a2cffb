/*
 * Robolectric tests of the product journeys, from the products tab to a product page and then its
 * colour, size, quantity, cart, saved idea and retailer list. Static helpers find and tap views by
 * their visible text and are shared with PaintCalculatorTest. Tests that need the checkout server
 * (port 18093) or HatchServer (port 18090) start it themselves and stop it in a finally block, so
 * it is stopped even when an assertion fails. pickColour goes through the colour screen and
 * returns the product page fragment that is shown afterwards, which callers must use instead of
 * the one they had before.
 */
package com.norsazo.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norsazo.AppDriver;
import com.norsazo.entity.myidea.MyIdeaCustomClass;
import com.norsazo.entity.myidea.MyIdeaProductDetails;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.hatchmodel.Retailer;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.persistance.repository.MyIdeaNameRepository;
import com.norsazo.views.ColourHolderComponent;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;
import com.norsazo.views.fragments.products.ProductFinderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import checkoutserver.CheckoutServer;
import hatchserver.HatchServer;

/** The products tab, a product's details, its colours, cart, idea and retailers. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * RecyclerView creates its row views only when laid out, so the view is measured and laid out
     * at a fixed 1080 × 1920 before its children are read.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The finder's ColourHolderComponent titled with the given category. */
    static ColourHolderComponent category(ProductFinderFragment finder, String name) {
        // Every child of productsContainer is cast to ColourHolderComponent; the first whose title
        // exactly equals the name is returned.
        for (int i = 0; i < finder.productsContainer.getChildCount(); i++) {
            ColourHolderComponent component = (ColourHolderComponent) finder.productsContainer.getChildAt(i);
            if (name.contentEquals(component.binding.title.getText())) return component;
        }
        throw new AssertionError("no category " + name);
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(RecyclerView list, String text) {
        // After layout, only rows that fit in the 1920-pixel height exist as children, so a row
        // further down is not found.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row with any descendant text equal to the given text is clicked.
            if (contains(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static boolean contains(View view, String text) {
        // Matches whole text only, not a substring, by searching depth-first through the view
        // tree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        // Fails with a cast or null error if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the colour section from the product page and taps a colour of the first family. */
    static ProductDetailsFragment2 pickColour(AppDriver app, ProductDetailsFragment2 page, String colour) {
        page.getView().findViewById(R.id.selectColourButton).performClick();
        ColourHomeFragment colours = app.waitForScreen(ColourHomeFragment.class);
        // Gives the colour list time to fill before its rows are searched.
        app.idle(500);
        tapRow(colours.getView().findViewById(R.id.allColorsRecyclerView), colour);
        // Picking a colour leads to a product page fragment, and this waits until it shows the
        // chosen colour name.
        ProductDetailsFragment2 again = app.waitForScreen(ProductDetailsFragment2.class);
        app.waitFor(() -> again.getView().findViewById(R.id.colourNameText) != null
                && colour.equals(text(again.getView(), R.id.colourNameText)), 10000);
        return again;
    }

    @Test
    public void productsTabColourSizeQuantityCartAndIdea() throws Exception {
        // Reads the same catalogue as the marketing lead test so product P200 and its sizes exist
        // for the cart.
        CheckoutServer checkout = CheckoutServer.start(JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/checkoutserver/data/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject(), 18093);
        try {
            AppDriver app = AppDriver.start("products");
            ProductFinderFragment finder = app.waitForScreen(ProductFinderFragment.class);
            app.waitFor(() -> finder.productsContainer.getChildCount() > 0, 10000);
            tapRow(category(finder, "Exterior").binding.recyclerView, "Exterior Masonry Paint");
            ProductDetailsFragment2 page = app.waitForScreen(ProductDetailsFragment2.class);
            app.waitFor(() -> page.getView().findViewById(R.id.selectColourButton) != null, 10000);

            ProductDetailsFragment2 coloured = pickColour(app, page, "Soft Red 1");
            View root = coloured.getView();
            // Choosing the 10 L size sets the unit price shown to ¥485.00.
            tapRow(root.findViewById(R.id.sizeRecyclerView), "10 L");
            assertEquals("¥485.00", text(root, R.id.priceText));
            root.findViewById(R.id.increaseButton).performClick();
            // Quantity starts at 1, so one tap on increase gives 2.
            assertEquals("2", text(root, R.id.quantityText));

            root.findViewById(R.id.addToCartButton).performClick();
            // Two units of one size and colour count as a single line item in the saved cart
            // count.
            app.waitFor(() -> AppDriver.prefs().getInt("total_line_items", 0) == 1, 10000);
            assertEquals("Added to your cart", text(coloured.alertDialogView.dialog.getWindow().getDecorView(), R.id.dialog_message_text));
            // The negative button only dismisses the "Added to your cart" dialog.
            coloured.alertDialogView.negativeButton.performClick();

            root.findViewById(R.id.saveToIdeaButton).performClick();
            app.idle(500);
            Dialog sheet = ShadowDialog.getLatestDialog();
            // The sheet shown by save-to-idea offers a new idea, which opens a screen for its
            // name.
            sheet.findViewById(R.id.newIdeaButton).performClick();
            NewIdeaFragment newIdea = app.waitForScreen(NewIdeaFragment.class);
            newIdea.binding.ideaNameEditText.setText("Porch");
            newIdea.binding.doneButton.performClick();
            app.waitForScreen(ProductDetailsFragment2.class);
            app.idle(500);

            // blockingFirst waits for the repository's first emission of all stored ideas.
            List<MyIdeaCustomClass> ideas = MyIdeaNameRepository.getInstance(app.activity).getAllIdeas().blockingFirst();
            assertEquals(1, ideas.size());
            assertEquals("Porch", ideas.get(0).getMyIdeaName().getIdeaName());
            MyIdeaProductDetails product = ideas.get(0).getMyIdeaProductDetailsList().get(0);
            assertEquals("P200", product.getProductId());
            // The saved product and the saved colour share one colour uid, so the idea keeps the
            // colour chosen for the product.
            assertEquals(product.getColorUid(), ideas.get(0).getMyIdeaColourDetailsList().get(0).getColorUid());
        } finally {
            checkout.stop();
        }
    }

    @Test
    public void buyOnlineListsTheRetailersOfTheChosenPack() throws Exception {
        HatchServer hatch = HatchServer.start(new File("stubs/hatchserver/retailers.json"), 18090);
        try {
            AppDriver app = AppDriver.start("productdetail?pid=P200");
            ProductDetailsFragment2 page = app.waitForScreen(ProductDetailsFragment2.class);
            app.waitFor(() -> page.getView().findViewById(R.id.selectColourButton) != null, 10000);
            // Before a colour is chosen, buy online stays hidden.
            assertEquals(View.GONE, page.getView().findViewById(R.id.buyOnlineButton).getVisibility());

            ProductDetailsFragment2 coloured = pickColour(app, page, "Soft Red 1");
            View buyOnline = coloured.getView().findViewById(R.id.buyOnlineButton);
            // It appears once a colour is chosen and the retailers are loaded from HatchServer.
            app.waitFor(() -> buyOnline.getVisibility() == View.VISIBLE, 10000);
            buyOnline.performClick();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
            // The dialog lists two retailers; the second is "Home Store".
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Home Store", ((Retailer) list.getAdapter().getItem(1)).getName());
        } finally {
            hatch.stop();
        }
    }

    @Test
    public void retailerServerDownLeavesBuyOnlineHiddenAndCartOn() {
        AppDriver app = AppDriver.start("productdetail?pid=P200");
        ProductDetailsFragment2 page = app.waitForScreen(ProductDetailsFragment2.class);
        app.waitFor(() -> page.getView().findViewById(R.id.selectColourButton) != null, 10000);
        ProductDetailsFragment2 coloured = pickColour(app, page, "Soft Red 1");
        // A fixed wait, since the test checks that the button never appears.
        app.idle(1500);
        // Buy online stays hidden, while adding to the cart stays available.
        assertEquals(View.GONE, coloured.getView().findViewById(R.id.buyOnlineButton).getVisibility());
        assertEquals(View.VISIBLE, coloured.getView().findViewById(R.id.addToCartButton).getVisibility());
    }

    @Test
    public void linkToAProductNoLongerListedOpensWithoutACrash() {
        // The thread's handler is swapped so any uncaught exception is collected instead of ending
        // the test, and the old handler is put back in finally.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // P999 is an id the product data does not list.
            AppDriver app = AppDriver.start("productdetail?pid=P999");
            app.waitForScreen(ProductDetailsFragment2.class);
            app.idle(1500);
            // Comparing the list's text to "[]" shows any collected crash in the failure message.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void allColoursOfAProductAreOrderedByFamilyOnTheHueBar() {
        AppDriver app = AppDriver.start("productdetail?pid=P100");
        ProductDetailsFragment2 page = app.waitForScreen(ProductDetailsFragment2.class);
        app.waitFor(() -> page.getView().findViewById(R.id.selectColourButton) != null, 10000);
        // The ordering flag is switched on after the product page loads but before the colour
        // screen opens, so that screen reads it as on.
        new SharedPreferenceManager(RuntimeEnvironment.getApplication(), "norsazo_configurations", Context.MODE_PRIVATE)
                .setBoolean("colorOrderingEnabled", true);
        page.getView().findViewById(R.id.selectColourButton).performClick();
        View colours = app.waitForScreen(ColourHomeFragment.class).getView();
        RecyclerView grid = colours.findViewById(R.id.allColorsRecyclerView);
        app.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0, 10000);

        // The ordering sorts each colour into a family by its Lab values: the reds' list keeps the
        // reds, and the too-yellow "Bright Red 2" moves to the oranges.
        assertEquals("Reds", text(colours, R.id.colorFamilyNameText));
        ViewGroup hueBar = colours.findViewById(R.id.hueBarContainer);
        // The hue bar has a chip for each family, and the test expects at least six.
        assertTrue(hueBar.getChildCount() >= 6);
        // Each chip takes the colour of its family's 0-255 values: the reds' chip is 204, 51, 51.
        View chip = hueBar.getChildAt(0).findViewById(R.id.view_color_hue_bar_for_product_to_color);
        assertEquals(android.graphics.Color.rgb(204, 51, 51), ((ColorDrawable) chip.getBackground()).getColor());
        assertTrue(labels(grid).contains("Soft Red 1"));
        assertTrue(!labels(grid).contains("Bright Red 2"));

        // Tapping the second chip switches the list to the oranges.
        hueBar.getChildAt(1).performClick();
        app.idle(500);
        assertEquals("Oranges", text(colours, R.id.colorFamilyNameText));
        assertTrue(labels(grid).contains("Bright Red 2"));
        // The family assignment is saved as text in preferences, and it contains colour uid
        // "0101".
        assertTrue(new SharedPreferenceManager(RuntimeEnvironment.getApplication(), "norsazo_colorsorting", Context.MODE_PRIVATE)
                .getString("UID_COLOR_FAMILY", "").contains("\"0101\""));
    }

    /**
     * Builds and binds a fresh holder for every adapter position instead of reading the laid-out
     * rows, so labels of rows off screen are included too; labels are joined with '|'.
     */
    static String labels(RecyclerView grid) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(holder, i);
            all.append(((TextView) holder.itemView.findViewById(R.id.colorLabel)).getText()).append('|');
        }
        return all.toString();
    }
}
