/*
 * Reads the colours users saved to ideas through the idea-colours DAO, using one lazily created
 * instance. A single idea-colour row is looked up as a Maybe, which completes empty when the DAO
 * returns null. The full list first queries the ideas and then queries each idea's colours. All of
 * this runs inside one callable, on whichever thread subscribes.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.entity.myidea.MyIdeaColorsCustomClass;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.dao.MyIdeaColorsDao;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * The colours saved to ideas.
 */
public class MyIdeaColorsRepository {

    private static MyIdeaColorsRepository repository;
    private final MyIdeaColorsDao myIdeaColorsDao;

    private MyIdeaColorsRepository(Context context) {
        myIdeaColorsDao = BrandsDatabase.getInstance(context).getMyIdeaColorsDao();
    }

    public static MyIdeaColorsRepository getInstance(Context context) {
        if (repository == null) {
            repository = new MyIdeaColorsRepository(context);
        }
        return repository;
    }

    /**
     * The idea's entry for the colour; empty when the colour is not in the idea.
     */
    public Maybe<MyIdeaColors> checkColorAvailability(int colorIndex, String colorUid, String ideaId) {
        return Maybe.fromCallable(() -> myIdeaColorsDao.getIdeaColor(ideaId, colorUid));
    }

    /**
     * Every idea, newest first, with the colours saved to it.
     */
    public Observable<List<MyIdeaColorsCustomClass>> getAllIdeaColors() {
        return Observable.fromCallable(() -> {
            List<MyIdeaColorsCustomClass> ideaColors = new ArrayList<>();
            // Keeps the order that getIdeas returns, and costs one further colour query per idea.
            for (MyIdeaName idea : myIdeaColorsDao.getIdeas()) {
                MyIdeaColorsCustomClass ideaColor = new MyIdeaColorsCustomClass();
                ideaColor.setMyIdeaName(idea);
                // Colours are added in the DAO's order; an idea with no colours is still added to
                // the result, just without any colours.
                for (Color color : myIdeaColorsDao.getColorsOfIdea(idea.getIdeaId())) {
                    ideaColor.addMyIdeaColors(color);
                }
                ideaColors.add(ideaColor);
            }
            return ideaColors;
        });
    }
}
