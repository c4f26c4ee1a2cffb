/*
 * Robolectric tests of the paint calculator opened from a product page. Each test opens a product
 * by deep link, picks "Soft Red 1" and opens the calculator. It then taps keypad keys by their
 * labels and reads the estimate screen's area, litres and pack rows as text. Colour picking and
 * text reading come from ProductJobsTest. One test changes the default locale, so the locale
 * captured when the test object is built is restored after each test.
 */
package com.norsazo.products;

import static com.norsazo.products.ProductJobsTest.pickColour;
import static com.norsazo.products.ProductJobsTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norsazo.AppDriver;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.paintcalculator.CalculatorFragment;
import com.norsazo.views.fragments.paintcalculator.PaintEstimateFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The paint calculator from a product: the keypad, the area and the estimate in packs. */
@RunWith(RobolectricTestRunner.class)
public class PaintCalculatorTest {

    /**
     * JUnit builds a new instance for each test, so this captures the default locale in force
     * before that test runs.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static CalculatorFragment openCalculator(AppDriver app, String productId) {
        ProductDetailsFragment2 page = app.waitForScreen(ProductDetailsFragment2.class);
        app.waitFor(() -> page.getView().findViewById(R.id.selectColourButton) != null, 10000);
        ProductDetailsFragment2 coloured = pickColour(app, page, "Soft Red 1");
        coloured.getView().findViewById(R.id.paintCalculatorButton).performClick();
        CalculatorFragment calculator = app.waitForScreen(CalculatorFragment.class);
        // The keypad fills asynchronously; keys() only scans existing children, so the test waits
        // for all 12 keys first.
        app.waitFor(() -> calculator.binding.keypadGrid.getChildCount() == 12, 10000);
        return calculator;
    }

    /** Taps the keypad keys with these labels, in order. */
    private static void keys(CalculatorFragment calculator, String... labels) {
        GridView grid = calculator.binding.keypadGrid;
        for (String label : labels) {
            boolean found = false;
            // The scan stops at the first child whose label matches exactly; a label with no
            // matching key fails the test.
            for (int i = 0; i < grid.getChildCount() && !found; i++) {
                TextView key = grid.getChildAt(i).findViewById(R.id.keypad_button);
                if (label.contentEquals(key.getText())) {
                    key.performClick();
                    found = true;
                }
            }
            if (!found) {
                throw new AssertionError("no key " + label);
            }
        }
    }

    /** "count × size price" per row of the estimate, and the total row. */
    private static String packs(PaintEstimateFragment estimate) {
        // The last row is the total, whose quantity text is empty, hence entries like "×5.50L
        // ¥284.00" in the assertions.
        ViewGroup rows = estimate.binding.packSizeContainer;
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row becomes "quantity×size price; ", using the shared text() helper on the
            // row's views.
            all.append(text(row, R.id.quantityText)).append('×').append(text(row, R.id.packSizeText))
                    .append(' ').append(text(row, R.id.priceText)).append("; ");
        }
        return all.toString();
    }

    @Test
    public void totalAreaFromTheKeypadGivesLitresAndPacks() {
        AppDriver app = AppDriver.start("productdetail?pid=P100");
        CalculatorFragment calculator = openCalculator(app, "P100");
        // Keys append digits to the area value: "3" then "0" gives "30".
        keys(calculator, "3", "0");
        assertEquals("30", text(calculator.getView(), R.id.areaValueText));
        keys(calculator, "Calculate");

        PaintEstimateFragment estimate = app.waitForScreen(PaintEstimateFragment.class);
        app.waitFor(() -> estimate.binding.packSizeContainer.getChildCount() > 0, 10000);
        // 30 m² at 13 m² per litre, two coats: 4.62 L, bought as 2.5 L + 3 × 1 L.
        assertEquals("30.00", estimate.binding.totalAreaText.getText().toString());
        assertEquals("m²", estimate.binding.areaUnitText.getText().toString());
        assertEquals("4.62", estimate.binding.estimatedAmountText.getText().toString());
        assertEquals("For 2 coats you will need about", estimate.binding.coatsSubtitleText.getText().toString());
        // Row prices are per pack: 3 × ¥53.00 + ¥125.00 = ¥284.00 for 3 L + 2.5 L = 5.50 L.
        assertEquals("3×1 L ¥53.00; 1×2.5 L ¥125.00; ×5.50L ¥284.00; ", packs(estimate));

        // Recalculate goes back to the calculator, and back from there to the product with its colour.
        estimate.binding.recalculateButton.performClick();
        app.waitForScreen(CalculatorFragment.class);
        // Back from the calculator must return to the product page with the chosen colour still
        // shown.
        app.activity.onBackPressed();
        ProductDetailsFragment2 page = app.waitForScreen(ProductDetailsFragment2.class);
        app.waitFor(() -> page.getView().findViewById(R.id.colourNameText) != null
                && "Soft Red 1".equals(text(page.getView(), R.id.colourNameText)), 10000);
    }

    @Test
    public void heightTimesWidthIsSplitLargestPackFirst() {
        AppDriver app = AppDriver.start("productdetail?pid=P200");
        CalculatorFragment calculator = openCalculator(app, "P200");
        // Page 1 of the pager takes height and width instead of a total area.
        calculator.binding.viewPager.setCurrentItem(1, false);
        app.idle(300);
        View page = calculator.getView();
        // Digits go to the height first; the width selector then moves entry to the width, so 5 ×
        // 9 = 45 m².
        keys(calculator, "5");
        page.findViewById(R.id.widthSelector).performClick();
        keys(calculator, "9", "Calculate");

        PaintEstimateFragment estimate = app.waitForScreen(PaintEstimateFragment.class);
        app.waitFor(() -> estimate.binding.packSizeContainer.getChildCount() > 0, 10000);
        // 45 m² at 8 m² per litre, two coats: 11.25 L. The repository lists "10 L" before "2.5 L";
        // one 10 L and one 2.5 L pack cover it.
        assertEquals("45.00", estimate.binding.totalAreaText.getText().toString());
        assertEquals("11.25", estimate.binding.estimatedAmountText.getText().toString());
        // Total price is ¥485.00 + ¥125.00 = ¥610.00 for 10 L + 2.5 L = 12.50 L.
        assertEquals("1×10 L ¥485.00; 1×2.5 L ¥125.00; ×12.50L ¥610.00; ", packs(estimate));
    }

    @Test
    public void separatorAsFirstKeyKeepsTheLeadingZero() {
        AppDriver app = AppDriver.start("productdetail?pid=P100");
        CalculatorFragment calculator = openCalculator(app, "P100");
        // A separator typed first becomes "0." so the value reads "0.5", on the area page and
        // again on the height page.
        keys(calculator, ".", "5");
        assertEquals("0.5", text(calculator.getView(), R.id.areaValueText));

        calculator.binding.viewPager.setCurrentItem(1, false);
        app.idle(300);
        keys(calculator, ".", "5");
        assertEquals("0.5", text(calculator.getView(), R.id.heightValueText));
    }

    @Test
    public void commaDecimalDeviceLocaleKeepsTheMarketSeparator() {
        AppDriver app = AppDriver.start("productdetail?pid=P100");
        // A German device formats 7.5 as "7,50", while the market's measurement separator is ".".
        Locale.setDefault(Locale.GERMANY);
        CalculatorFragment calculator = openCalculator(app, "P100");
        calculator.binding.viewPager.setCurrentItem(1, false);
        app.idle(300);
        // The "." key still acts as the separator: "2", ".", "5" gives a height of 2.5.
        keys(calculator, "2", ".", "5");
        calculator.getView().findViewById(R.id.widthSelector).performClick();
        keys(calculator, "3", "Calculate");

        PaintEstimateFragment estimate = app.waitForScreen(PaintEstimateFragment.class);
        app.waitFor(() -> estimate.binding.packSizeContainer.getChildCount() > 0, 10000);
        // 2.5 m × 3 m = 7.5 m²; 7.5 / 13 × 2 = 1.15 L, two 1 L packs.
        assertEquals("7.50", estimate.binding.totalAreaText.getText().toString());
        assertEquals("1.15", estimate.binding.estimatedAmountText.getText().toString());
        // Two 1 L packs at ¥53.00 each give ¥106.00 for 2.00 L.
        assertEquals("2×1 L ¥53.00; ×2.00L ¥106.00; ", packs(estimate));
    }
}
