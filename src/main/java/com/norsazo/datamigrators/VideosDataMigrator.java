/*
 * Inserts the parsed videos as they come, with no field set or changed, and clearData calls the
 * video DAO's deleteAll.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.videos.Video;

/**
 * Loads the "videos" market data file.
 */
public class VideosDataMigrator extends DataMigrator {

    /**
     * Made on the first getInstance call; the context passed then is the one kept.
     */
    private static VideosDataMigrator instance;

    private VideosDataMigrator(Context context) {
        super(context, "videos");
    }

    public static VideosDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new VideosDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getVideoDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getVideoDao().insert(parseList(json, Video.class));
    }
}
