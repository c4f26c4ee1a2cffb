package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.localizer.Localizer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the "localisation" market data file.
 */
public class LocalizerDataMigrator extends DataMigrator {

    private static LocalizerDataMigrator instance;

    private LocalizerDataMigrator(Context context) {
        super(context, "localisation");
    }

    public static LocalizerDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new LocalizerDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getLocalizerDao().deleteAll();
    }

    @Override
    protected void migrate(String json) throws JSONException {
        // A flat object of key and text.
        JSONObject texts = new JSONObject(json);
        List<Localizer> rows = new ArrayList<>();
        for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
            Localizer localizer = new Localizer();
            localizer.setKey(keys.next());
            localizer.setValue(texts.getString(localizer.getKey()));
            rows.add(localizer);
        }
        database.getLocalizerDao().insert(rows);
    }
}
