package com.norsazo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ImageUtils {

    /**
     * Converts the dp specified value in pixel for the current phone dpi
     */

    public static int dpToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, giving 28. Negative values truncate toward zero instead.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Given a file path, loads an image and return a Drawable object
     */
    public static Drawable loadImageFromFile(Context context, String filePath)
    {
        final String TAG = "Debug";
        Bitmap bitmap = null;
        BitmapDrawable drawable = null;
        try
        {
            // The cache key is the full path. Market images use names with '/' replaced, so their
            // keys never contain '/' and do not meet absolute-path keys.
            bitmap = BitmapLruCache.getInstance().get(filePath);

            if (bitmap == null)
            {
                File f = new File(filePath);
                if (!f.exists())
                {
                    AppLogger.logInfo(TAG, "File not found:" + filePath);
                    return null;
                }
                InputStream inStream = new FileInputStream(new File(filePath));
                bitmap = BitmapFactory.decodeStream(inStream);
                inStream.close();
                if (bitmap != null)
                {
                    BitmapLruCache.getInstance().put(filePath, bitmap);
                }
            }
            // A failed decode leaves bitmap null. Nothing is cached, but a drawable wrapping no
            // bitmap is still returned.
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        catch (Exception e)
        {
            // Any exception ends here, and the method returns null.
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Loads a market image, it checks if an image exist in asset/default or marketData folder.
     * If not found a null Drawable is returned.
     *
     * @param context
     * @param fileName
     * @return
     */
    public static Drawable loadMarketImage(Context context, String fileName)
    {
        Drawable drawable = null;
        if (fileName == null || fileName.equals("") || context == null)
        {
            return drawable;
        }
        // Flattens nested names to one file name, e.g. "walls/red.png" becomes "walls-red.png".
        // The flattened name is also the cache key.
        fileName = fileName.replace("/", "-");

        try
        {
            Bitmap bitmap = BitmapLruCache.getInstance().get(fileName);

            if (bitmap == null)
            {
                final String TAG = "Debug";

                InputStream inputStream;
                // marketData takes priority; assets/default is read only when the name is absent
                // from marketData.
                if (isInDefaultAssets(context, fileName) && !existsInMarketData(context, fileName))
                {
                    // Try asset/default
                    inputStream = openDefaultAsset(context, fileName);
                }
                else
                {
                    // Try marketData folder
                    if (!existsInMarketData(context, fileName))
                    {
                        AppLogger.logInfo(TAG, "File not found:" + fileName);
                        return null;
                    }
                    inputStream = openMarketDataStream(context, fileName);
                }

                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (bitmap != null)
                {
                    BitmapLruCache.getInstance().put(fileName, bitmap);
                }
            }

            // The bitmap is shared with the cache. Eviction or replacement does not recycle it, so
            // the drawable may outlive its cache entry.
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        catch (Exception e)
        {
        }
        // Any exception, including an IOException from the asset listing, returns null.
        return drawable;
    }

    /**
     * @param fileName a file name with extension
     * @return an InputStream for the file, assumes the file exists
     * @throws IOException
     */
    public static InputStream openDefaultAsset(Context context, String fileName) throws IOException
    {
        String path = "default/" + fileName;
        return context.getAssets().open(path);
    }

    /**
     * @param fileName a file name with extension
     * @return an InputStream for the market data file, assumes the file exists
     * @throws FileNotFoundException
     */
    public static InputStream openMarketDataStream(Context context, String fileName) throws FileNotFoundException
    {
        // Must build the same path as existsInMarketData.
        String filePath = context.getApplicationInfo().dataDir + "/marketData/" + fileName;
        return new FileInputStream(new File(filePath));
    }

    /**
     * Checks if a file exists in assets/default
     */
    public static boolean isInDefaultAssets(Context context, String fileName) throws IOException
    {
        // Lists the whole folder on every call; only an exact name match counts.
        String[] files = context.getResources().getAssets().list("default");
        return Arrays.asList(files).contains(fileName);
    }


    /**
     * Checks if a file exists in marketData
     */
    public static boolean existsInMarketData(Context context, String fileName)
    {
        String filePath = context.getApplicationInfo().dataDir + "/marketData/" + fileName;
        return new File(filePath).exists();
    }


    /**
     * Saves a bitmap to persistent storage.
     *
     * @param file the file to save the image in
     * @param image the bitmap to save
     * @return the path to the file or an empty string on error
     */
    public static String saveBitmapToFile(Bitmap image, File file)
    {
        String fileName = "";
        try
        {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. An existing file is
            // overwritten.
            image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            fileName = file.getAbsolutePath();
        }
        catch (IOException e)
        {
            AppLogger.logInfo("IMAGE UTILS",e.getMessage());
        }
        return fileName;
    }
    /**
     * Saves a bitmap to persistent storage, to the app's files folder.
     *
     * @param context
     * @param image the bitmap to save
     * @param fileName the file name inside the app's files folder
     * @return the path to the file
     */
    public static String saveBitmapToAppFiles(Context context, Bitmap image, String fileName)
    {
        // fileName is resolved inside the app's private files directory.
        File file = new File(context.getFilesDir(), fileName);
        return saveBitmapToFile(image, file);
    }

    public static class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }

        public static BitmapLruCache instance;

        /**
         * @return an instance of this Singleton
         */
        public static BitmapLruCache getInstance() {
            if (instance == null) {
                // E.g. a 268435456-byte heap gives 262144, and the limit becomes 32768.
                int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                System.out.println("LRU cache memory size = " + maxMemory);

                // Use 1/8th of the available memory for this memory cache.
                final int cacheSize = maxMemory / 8;

                instance = new BitmapLruCache(cacheSize);
            }

            return instance;
        }

        /**
         * When an entry is removed, its bitmap is left to the garbage
         * collector, since a displayed drawable may still use it.
         */
        @Override
        public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);

            // Also runs when put replaces an entry or remove is called, not only on eviction.
            // The bitmap is not recycled here, as a drawable on screen may still draw it.
        }
    }

}
