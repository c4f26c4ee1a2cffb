/*
 * Loads the trends, numbers them and their sub-collections by position, links each sub-collection
 * to its trend and writes both lists; clearData empties both tables.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the "trends" market data file: the trends in their order, each with its sub-collections.
 */
public class TrendsCollectionDataMigrator extends DataMigrator {

    private static TrendsCollectionDataMigrator instance;

    private TrendsCollectionDataMigrator(Context context) {
        super(context, "trends");
    }

    public static TrendsCollectionDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new TrendsCollectionDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getTrendsCollectionDao().deleteAll();
        database.getTrendsSubCollectionDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        List<TrendsCollection> trends = parseList(json, TrendsCollection.class);
        List<TrendsSubCollection> subCollections = new ArrayList<>();
        // rank is the trend's 0-based position in the file, so the third trend gets rank 2.
        for (int rank = 0; rank < trends.size(); rank++) {
            TrendsCollection trend = trends.get(rank);
            trend.setRank(rank);
            List<TrendsSubCollection> trendSubCollections = trend.getTrendsSubCollectionList();
            // subRank restarts at 0 for each trend, so sub-collection ranks are ordered only
            // within one trend. A null list adds nothing.
            for (int subRank = 0; trendSubCollections != null && subRank < trendSubCollections.size(); subRank++) {
                TrendsSubCollection subCollection = trendSubCollections.get(subRank);
                // Uses the trend's id as parsed, so the file must carry it for the link to hold.
                subCollection.setTrendCollectionId(trend.getTrendCollectionId());
                subCollection.setRank(subRank);
                subCollections.add(subCollection);
            }
        }
        // Trends go in before the sub-collections that refer to them.
        database.getTrendsCollectionDao().insert(trends);
        database.getTrendsSubCollectionDao().insert(subCollections);
    }
}
