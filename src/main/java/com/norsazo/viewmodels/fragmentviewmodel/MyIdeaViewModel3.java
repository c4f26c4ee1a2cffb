/*
 * Gathers the idea reads and writes of several screens over three repository singletons, which the
 * constructor fetches once. Most methods wrap a repository stream or a direct repository call in
 * an Observable or Maybe, so the database is not touched until subscription. getRoomNames only
 * reads resources and does no thread switch. Some flows chain their steps. Saving an idea inserts
 * it and then reads it back by name. The visualizer writes its main row before the rows keyed by
 * its id. updateFavouriteColors compares the colours saved across all ideas with each colour's
 * favourite flag.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColourDetails;
import com.norsazo.entity.myidea.MyIdeaCustomClass;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.myidea.MyIdeaNote;
import com.norsazo.entity.myidea.MyIdeaVisualizationColorDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationDetails;
import com.norsazo.entity.myidea.MyIdeaVisualizationImageDetails;
import com.norsazo.entity.myidea.MyIdeaColorsCustomClass;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.MyIdeaColorsRepository;
import com.norsazo.persistance.repository.MyIdeaNameRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Ideas and everything saved to them, for the ideas list, new idea, idea details and the screens
 * that save to an idea. Every stream does its database work on the io scheduler and delivers on
 * the main thread.
 */
public class MyIdeaViewModel3 extends AndroidViewModel {

    /**
     * These fields are public and non-final, so other classes can reach the repositories without
     * going through this view model's methods.
     */
    public MyIdeaNameRepository myIdeaNameRepository;
    public MyIdeaColorsRepository myIdeaColorsRepository;
    public ColorRepository colorRepository;

    public MyIdeaViewModel3(Application application) {
        super(application);
        myIdeaNameRepository = MyIdeaNameRepository.getInstance(application);
        myIdeaColorsRepository = MyIdeaColorsRepository.getInstance(application);
        colorRepository = ColorRepository.getInstance(application);
    }

    /**
     * Work starts on an io thread at subscription, and items, errors and completion are all handed
     * to the main thread.
     */
    private static <T> Observable<T> onIo(Observable<T> source) {
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<MyIdeaCustomClass>> getAllIdeas() {
        return onIo(myIdeaNameRepository.getAllIdeas());
    }

    public Observable<List<MyIdeaName>> getIdeas() {
        return onIo(myIdeaNameRepository.getListOfMyIdeas());
    }

    public Observable<MyIdeaCustomClass> getIdeaDetailsById(String ideaId) {
        return onIo(myIdeaNameRepository.getIdeaDetailsById(ideaId));
    }

    /**
     * The room names offered as ready-made idea names.
     */
    public Observable<List<String>> getRoomNames() {
        // Reads the resources when this method is called, on the caller's thread. Copying into an
        // ArrayList gives a list that can grow, unlike the fixed-size Arrays.asList view.
        return Observable.just((List<String>) new ArrayList<>(Arrays.asList(
                getApplication().getResources().getStringArray(R.array.idea_room_names))));
    }

    /**
     * Emits once, so a save that follows does not make the check fire again.
     */
    public Observable<Boolean> isIdeaExists(String ideaName) {
        // A stored count of 0 maps to false, and any count of 1 or more maps to true.
        return onIo(myIdeaNameRepository.isIdeaExists(ideaName).map(count -> count > 0).take(1));
    }

    public Maybe<MyIdeaName> findIdeaByName(String ideaName) {
        // Returns the repository's Maybe, so the caller gets a single success, an empty completion
        // or an error, on the main thread.
        return myIdeaNameRepository.getMaybeIdeaByName(ideaName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the stored idea, with the id the database gave it.
     */
    public Observable<MyIdeaName> saveIdea(MyIdeaName idea) {
        // The insert runs first inside fromCallable. Only after it returns is the name handed to
        // getIdeaByName, whose emissions become this stream's. If the insert throws, the read
        // never happens and the stream errors.
        return onIo(Observable.fromCallable(() -> {
            myIdeaNameRepository.createIdea(idea);
            return idea.getIdeaName();
        }).flatMap(myIdeaNameRepository::getIdeaByName));
    }

    public Observable<Boolean> updateIdeaAsync(MyIdeaName idea) {
        // The update runs on the io thread, and its boolean result is emitted once.
        return onIo(Observable.fromCallable(() -> myIdeaNameRepository.updateIdea(idea)));
    }

    public Observable<Boolean> deleteIdeaAsync(MyIdeaName idea) {
        // defer asks the repository for its delete stream only at subscription, so nothing is
        // removed until then.
        return onIo(Observable.defer(() -> myIdeaNameRepository.deleteIdea(idea)));
    }

    /**
     * Adds the colour to the idea and emits true once it is stored.
     */
    public Observable<Boolean> addColorToIdea(int ideaId, String colorUid, String collectionId) {
        return onIo(Observable.fromCallable(() -> {
            // If saveColour throws, the stream errors instead of emitting true.
            myIdeaNameRepository.saveColour(ideaId, colorUid, collectionId);
            return true;
        }));
    }

    public Observable<Boolean> saveProductToIdea(int ideaId, String productId, int categoryId, String colorUid, String collectionId) {
        return onIo(myIdeaNameRepository.saveProductToIdea(ideaId, productId, categoryId, colorUid, collectionId));
    }

    /**
     * Writes the picked picture into the app's files folder and emits its path.
     */
    public Observable<String> saveBitmapToFile(Bitmap bitmap, String fileName, Context context) {
        return onIo(Observable.fromCallable(() -> {
            // The folder is private to the app, and a file already there with the same name is
            // overwritten.
            File file = new File(context.getFilesDir(), fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes JPEG at quality 90. try-with-resources closes the file even if compress
                // fails, and a failure to open the file becomes the stream's error.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // For example, fileName "photo.jpg" emits the files folder's absolute path followed by
            // "/photo.jpg".
            return file.getAbsolutePath();
        }));
    }

    public Observable<Boolean> savePhoto(int ideaId, String path) {
        return onIo(Observable.fromCallable(() -> {
            // Emits true only after savePhoto returns; an exception becomes the stream's error.
            myIdeaNameRepository.savePhoto(ideaId, path);
            return true;
        }));
    }

    public Observable<Boolean> saveNote(int ideaId, String name, String description) {
        return onIo(Observable.fromCallable(() -> {
            // Same pattern as savePhoto: emits true after the call returns, or an error if it
            // throws.
            myIdeaNameRepository.saveNote(ideaId, name, description);
            return true;
        }));
    }

    public Observable<Boolean> updateNoteAsync(MyIdeaNote note) {
        // Deferred, so the repository's update stream is built only at subscription.
        return onIo(Observable.defer(() -> myIdeaNameRepository.updateNote(note)));
    }

    public Observable<Color> getColorDetailsByColorId(String colorUid) {
        // Looks up a one-element id list and takes its first colour. An empty result is filtered
        // out, so an unknown id completes without emitting.
        return onIo(colorRepository.getColorsById(Collections.singletonList(colorUid))
                .filter(colors -> !colors.isEmpty())
                .map(colors -> colors.get(0)));
    }

    /**
     * The colours saved to the idea, in the order they were saved.
     */
    public Maybe<List<Color>> getColorsForIdea(String ideaId) {
        // firstElement takes only the first idea emission and turns the stream into a Maybe; if
        // the source completes empty, so does the result.
        return myIdeaNameRepository.getIdeaDetailsById(ideaId).firstElement()
                .flatMap(idea -> {
                    List<String> uids = new ArrayList<>();
                    // An idea with no colour list gives an empty id list rather than failing.
                    if (idea.getMyIdeaColourDetailsList() != null) {
                        for (MyIdeaColourDetails colour : idea.getMyIdeaColourDetailsList()) {
                            uids.add(colour.getColorUid());
                        }
                    }
                    return colorRepository.getColorsByIdMayBe(uids);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks as favourite exactly the colours that are saved to some idea.
     */
    public Observable<Boolean> updateFavouriteColors() {
        // All steps run on one io thread with blocking calls. It first collects the uids saved in
        // any idea, then makes a pass over every colour.
        return onIo(Observable.fromCallable(() -> {
            Set<String> saved = new HashSet<>();
            // blockingFirst waits for the first emitted list. A colour saved in several ideas is
            // held in the set only once.
            for (MyIdeaColorsCustomClass ideaColors : myIdeaColorsRepository.getAllIdeaColors().blockingFirst()) {
                if (ideaColors.getMyIdeaColors() != null) {
                    for (Color color : ideaColors.getMyIdeaColors()) {
                        saved.add(color.getUid());
                    }
                }
            }
            for (Color color : colorRepository.getColors().blockingFirst()) {
                boolean favourite = saved.contains(color.getUid());
                // Only colours whose flag differs are written: a favourite found in no idea is set
                // to 0, and a saved colour that is not yet a favourite is set to 1. blockingAwait
                // finishes each write before the next, so true comes after all of them.
                if (color.isFavourite() != favourite) {
                    colorRepository.updateFavoritesForColor(null, color.getUid(), favourite ? 1 : 0).blockingAwait();
                }
            }
            return true;
        }));
    }

    public Observable<Boolean> deleteIdeaProduct(int id) {
        return onIo(Observable.defer(() -> myIdeaNameRepository.deleteIdeaProductById(id)));
    }

    public Observable<Boolean> deleteIdeaPhoto(int id) {
        return onIo(Observable.defer(() -> myIdeaNameRepository.deleteIdeaPhoto(id)));
    }

    public Observable<Boolean> deleteIdeaColor(int id) {
        return onIo(Observable.defer(() -> myIdeaNameRepository.deleteIdeaColorById(id)));
    }

    public Observable<Boolean> deleteIdeaNote(int id) {
        // Unlike the deferred deletes, deleteIdeaNote is called as soon as this method is called.
        // Only the subscription to its result goes through onIo.
        return onIo(myIdeaNameRepository.deleteIdeaNote(id));
    }

    public Observable<Boolean> deleteIdeaVisualizationImage(MyIdeaVisualizationImageDetails image) {
        // image.getId() is read at subscription, inside defer.
        return onIo(Observable.defer(() -> myIdeaNameRepository.deleteIdeaVisualizationImageById(image.getId())));
    }

    /**
     * Emits true when at least one of the colours was removed.
     */
    public Observable<Boolean> deleteIdeaVisualizationColors(List<MyIdeaVisualizationColorDetails> colours) {
        return onIo(Observable.fromCallable(() -> {
            // Deletes one colour at a time and waits for each result. deleted |= stays true once
            // any delete reports true; for example, false, true, false gives true. A null or empty
            // list emits false.
            boolean deleted = false;
            if (colours != null) {
                for (MyIdeaVisualizationColorDetails colour : colours) {
                    deleted |= myIdeaNameRepository.deleteIdeaVisualizationColorById(colour.getId()).blockingFirst();
                }
            }
            return deleted;
        }));
    }

    public Observable<Boolean> deleteIdeaVisualizationData(MyIdeaVisualizationDetails visualization) {
        // The nested data id is read at subscription. If getMyIdeaVisualizationData() returns
        // null, defer turns the exception into a stream error.
        return onIo(Observable.defer(() -> myIdeaNameRepository.deleteIdeaVisualizationData(visualization.getMyIdeaVisualizationData().getId())));
    }

    // Writes of the visualizer (CameraFragment): one visualization row, then its images, version,
    // colours, seed points, masking-tape lines and wall type, each keyed by the visualization id.

    public Maybe<Long> insertVisualization(com.norsazo.entity.myidea.MyIdeaVisualization visualization) {
        // The repository's Maybe is returned with only thread changes, so the insert starts at
        // subscription. Callers wait for its id before making the keyed writes.
        return myIdeaNameRepository.saveVisualization(visualization)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Maybe<Long> insertVisualizationColour(com.norsazo.entity.myidea.MyIdeaVisualizationColour colour) {
        return myIdeaNameRepository.saveVisualizationColor(colour)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Maybe<Long> insertSeedPoint(com.norsazo.entity.myidea.MyIdeaVisualizationSeedPoint seedPoint) {
        return myIdeaNameRepository.saveVisualizationSeedPoints(seedPoint)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Maybe<Long> insertMaskingTapeEndPoint(com.norsazo.entity.myidea.MyIdeaVisualizationMaskingTapeEndPoint endPoint) {
        return myIdeaNameRepository.saveVisualizationMaskingTapeEndPoints(endPoint)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Long> insertVisualizationImage(com.norsazo.entity.myidea.MyIdeaVisualizationImage image) {
        // The repository call runs inside fromCallable, and its Long id is emitted once. A null
        // return would make Observable.fromCallable signal an error.
        return onIo(Observable.fromCallable(() -> myIdeaNameRepository.saveVisualizationImagePath(image)));
    }

    public Observable<Long> insertOriginalImage(com.norsazo.entity.myidea.MyIdeaVisualizationOriginalImage image) {
        // Same pattern as insertVisualizationImage.
        return onIo(Observable.fromCallable(() -> myIdeaNameRepository.saveVisualizationOriginalImagePath(image)));
    }

    public Observable<Long> insertVersion(com.norsazo.entity.myidea.MyIdeaVisualizationVersion version) {
        return onIo(Observable.fromCallable(() -> myIdeaNameRepository.saveVisualizationVersion(version)));
    }

    public Observable<Long> insertWallType(com.norsazo.entity.myidea.MyIdeaVisualizationWallType wallType) {
        return onIo(Observable.fromCallable(() -> myIdeaNameRepository.saveVisualizationWallType(wallType)));
    }

    public Maybe<List<MyIdeaName>> getListOfMyIdeasMaybe() {
        // A Maybe form of the idea list, for callers that want one result or an empty completion.
        return myIdeaNameRepository.getListOfMyIdeasMaybe()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
