/*
 * Loads the video guides, numbers them by file position and inserts them; clearData calls the
 * DAO's deleteAll.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.videoguide.VideoGuide;

import java.util.List;

/**
 * Loads the "videoGuides" market data file.
 */
public class VideoGuideDataMigrator extends DataMigrator {

    private static VideoGuideDataMigrator instance;

    private VideoGuideDataMigrator(Context context) {
        super(context, "videoGuides");
    }

    public static VideoGuideDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new VideoGuideDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getVideoGuideDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        List<VideoGuide> guides = parseList(json, VideoGuide.class);
        for (int i = 0; i < guides.size(); i++) {
            // Row ids run from 1 to n in file order, so three guides get 1, 2 and 3. A new load
            // gives the same ids to whatever guides then sit at those places.
            guides.get(i).setRowId(i + 1);
        }
        database.getVideoGuideDao().insert(guides);
    }
}
