package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.feedback.Feedback;

/**
 * Loads the "feedback" market data file.
 */
public class FeedbackDataMigrator extends DataMigrator {

    private static FeedbackDataMigrator instance;

    private FeedbackDataMigrator(Context context) {
        super(context, "feedback");
    }

    public static FeedbackDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getFeedbackDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getFeedbackDao().insert(parseList(json, Feedback.class));
    }
}
