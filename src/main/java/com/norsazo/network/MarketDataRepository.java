/*
 * Fetches market data from a server over HttpURLConnection and mirrors changed files into the
 * marketData directory. checkForUpdates turns the server's updatedFiles list into a
 * MarketDataUpdate, downloadFile fetches one name and writes it to disk, and deleteJsonFiles
 * removes local files by name. The two fetch methods wrap their blocking work in
 * Observable.fromCallable, so nothing runs until subscription, it runs on the subscriber's
 * scheduler, and an I/O or JSON failure arrives as onError. Every request uses the URL layout
 * built in get.
 */
package com.norsazo.network;

import android.content.Context;

import com.norsazo.datamigrators.DataMigrator;
import com.norsazo.entity.marketdataupdater.MarketDataUpdate;
import com.norsazo.utils.CollectionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Client of the market data server, whose address is the "baseUrl" of marketdata.properties.
 * The server lists the files changed since a timestamp and serves each file; downloads are saved
 * in the marketData folder.
 */
public class MarketDataRepository {

    /**
     * Used to read marketdata.properties and to locate the marketData directory.
     */
    private final Context context;

    public MarketDataRepository(Context context) {
        this.context = context;
    }

    /**
     * Each subscription makes one request and emits one MarketDataUpdate listing the file names
     * the server reports as changed since timeStamp.
     */
    public Observable<MarketDataUpdate> checkForUpdates(String brand, String locale, String environment, String timeStamp) {
        return Observable.fromCallable(() -> {
            // URL-encoding keeps timeStamp a single query value; for example, a ':' becomes %3A
            // and a space becomes '+'.
            String query = "updates?since=" + URLEncoder.encode(timeStamp, "UTF-8");
            // A body without an updatedFiles array makes getJSONArray throw JSONException, which
            // fromCallable delivers as onError.
            JSONArray files = new JSONObject(new String(get(brand, locale, environment, query), StandardCharsets.UTF_8))
                    .getJSONArray("updatedFiles");
            List<String> updatedFiles = new ArrayList<>();
            // Copies the names in the server's order.
            for (int i = 0; i < files.length(); i++) {
                updatedFiles.add(files.getString(i));
            }
            MarketDataUpdate marketDataUpdate = new MarketDataUpdate();
            marketDataUpdate.setUpdatedFiles(updatedFiles);
            return marketDataUpdate;
        });
    }

    /**
     * Saves the file in the marketData folder and emits its name.
     */
    public Observable<String> downloadFile(String brand, String locale, String environment, String filename) {
        // The whole file is read into memory before anything is written, so a failed download
        // leaves any existing copy untouched.
        return Observable.fromCallable(() -> {
            // URLEncoder also encodes '/' as %2F and a space as '+', so the name forms a single
            // path segment.
            byte[] content = get(brand, locale, environment, "files/" + URLEncoder.encode(filename, "UTF-8"));
            File directory = DataMigrator.getMarketDataDir(context);
            // Creates missing parent directories and ignores the boolean result; if the directory
            // still does not exist, opening the stream fails and the error reaches onError.
            directory.mkdirs();
            // FileOutputStream overwrites an existing file of the same name, and
            // try-with-resources closes the stream even when write throws.
            try (OutputStream outputStream = new FileOutputStream(new File(directory, filename))) {
                outputStream.write(content);
            }
            return filename;
        });
    }

    /**
     * Deletes the given json files from the marketData folder.
     */
    public void deleteJsonFiles(List<String> filenames) {
        // A null list throws NullPointerException. delete's result is ignored, so a file that is
        // already gone is not an error.
        for (String filename : filenames) {
            // The suffix test is case sensitive, so a name ending in ".JSON" is kept.
            if (filename.endsWith(".json")) {
                new File(DataMigrator.getMarketDataDir(context), filename).delete();
            }
        }
    }

    private byte[] get(String brand, String locale, String environment, String path) throws IOException {
        // Reads the base URL again on every request. No separator is added before brand, so the
        // property value must end in "/" itself.
        String baseUrl = CollectionUtils.readProperty("marketdata.properties", "baseUrl", context);
        // Environment comes before locale here, unlike in the parameter list: with baseUrl "B/",
        // brand b, environment e, locale l and path files/x.json, the URL is B/b/e/l/files/x.json.
        URL url = new URL(baseUrl + brand + "/" + environment + "/" + locale + "/" + path);
        // openConnection does not contact the server yet; getResponseCode below sends the GET
        // request.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Any status other than 200 fails, including other 2xx codes such as 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            try (InputStream inputStream = connection.getInputStream()) {
                // Reads the body to its end into a byte array; the stream is closed before
                // disconnect runs in finally.
                return DataMigrator.readBytes(inputStream);
            }
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
