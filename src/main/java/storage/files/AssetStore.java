/*
 * Hands out one store object per app package and maps each asset uri and campaign id to a file
 * path in that package's folder. It also downloads assets over HTTP into those paths. init should
 * run before any path is built, so that the folder lies under the app's files directory.
 * getAssetFile only computes a path and touches no disk. download writes to a .part file and
 * renames it, so the final path appears only after a full copy.
 */
package storage.files;

import android.content.Context;

import com.dorderia.errors.MktoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Files of in-app message assets (images), one folder per app package, each file named after
 * its campaign id and its uri.
 */
public class AssetStore {
    /** Folder of a package's assets; init points it into the app's files folder. */
    public static String DIRECTORY_FORMAT = "/data/data/%s/files/mkto_assets";
    private static final Map<String, AssetStore> instances = new HashMap<>();
    public final String packageName;

    private AssetStore(String packageName) {
        this.packageName = packageName;
    }

    public static void init(Context context) {
        // Replaces the default format with one under the app's files directory, giving paths such
        // as <filesDir>/mkto_assets/<packageName>.
        DIRECTORY_FORMAT = new File(context.getFilesDir(), "mkto_assets").getAbsolutePath() + "/%s";
    }

    public static synchronized AssetStore getInstance(String packageName) {
        AssetStore store = instances.get(packageName);
        if (store == null) {
            store = new AssetStore(packageName);
            instances.put(packageName, store);
        }
        return store;
    }

    public File getAssetFile(String uri, String campaignId) {
        // The file name is the campaign id, an underscore, then the uri's String hashCode in hex.
        // For example, a hashCode of 255 with campaign c1 gives "c1_ff".
        return new File(String.format(DIRECTORY_FORMAT, packageName), campaignId + "_" + Integer.toHexString(uri.hashCode()));
    }

    /** Fetches uri into the campaign's file unless it is there already. */
    public synchronized void download(String uri, String campaignId) throws MktoException, IOException {
        File file = getAssetFile(uri, campaignId);
        // An existing file counts as already cached, so it is never fetched again.
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        int code;
        try {
            // A connect or read failure closes the connection before the IOException goes on to
            // the caller.
            code = connection.getResponseCode();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        // Any status other than 200, redirects included, fails with the status code carried in the
        // exception. No file is created.
        if (code != 200) {
            connection.disconnect();
            throw new MktoException("asset download failed: " + uri, "download", code);
        }
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 (or 0). The streams close through
            // try-with-resources, and the connection closes in finally.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            connection.disconnect();
        }
        // The .part file becomes the asset only through this rename. If the rename fails, the call
        // ends with an IOException.
        if (!part.renameTo(file)) throw new IOException("cannot store " + file);
    }
}
