/*
 * Checks that ImageUtils.loadMarketImage picks up a PNG written into the market data folder,
 * telling the images apart by bitmap width. The bundled pillar_1.png is 32 pixels wide, while the
 * written pillar_2.png is 8 pixels wide.
 */
package com.norsazo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.norsazo.datamigrators.DataMigrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void anImageInTheMarketDataFolderWinsOverTheBundledOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(32, width(ImageUtils.loadMarketImage(app, "pillar_1.png")));

        File marketData = DataMigrator.getMarketDataDir(app);
        // The folder may not exist yet in a fresh test app. The result of mkdirs is ignored
        // because it is also false when the folder already exists.
        marketData.mkdirs();
        try (OutputStream outputStream = new FileOutputStream(new File(marketData, "pillar_2.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }

        assertEquals(8, width(ImageUtils.loadMarketImage(app, "pillar_2.png")));
    }

    /**
     * Assumes loadMarketImage returns a BitmapDrawable. Any other drawable type fails here with a
     * ClassCastException.
     */
    private static int width(Object drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }
}
