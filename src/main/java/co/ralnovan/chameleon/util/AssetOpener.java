package co.ralnovan.chameleon.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled assets to the file system.
 */
public class AssetOpener {
    private static final String TAG = "AssetOpener";

    /**
     * Copies the asset over destination, replacing what is there. A missing asset is logged and
     * leaves destination as it was.
     */
    public static void copyFile(Context context, File destination, String assetName) {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            Log.e(TAG, "copyFile : failed to copy " + assetName + " to " + destination, e);
        }
    }
}
