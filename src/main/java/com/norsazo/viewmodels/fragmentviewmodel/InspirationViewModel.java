/*
 * Builds the inspiration feed by pairing every trend collection with its first sub-collection and
 * colours, then appending all videos after those models in one list. loadInspiration zips the
 * trend pipeline with the video list, so a list is emitted only once both have emitted, and the
 * nth trend list is matched with the nth video list. Work runs on the io scheduler and results
 * arrive on the main thread.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.videos.Video;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.persistance.repository.TrendsCollectionRepository;
import com.norsazo.persistance.repository.VideoRepository;
import com.norsazo.utils.CollectionUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class InspirationViewModel extends AndroidViewModel {
      public VideoRepository videoRepository;
      public TrendsCollectionRepository trendsCollectionRepository;
    public InspirationViewModel(Application application) {
        super(application);
        trendsCollectionRepository = TrendsCollectionRepository.getInstance(application);
        videoRepository = VideoRepository.getInstance(getApplication());
    }

    public Observable<List<Object>> loadInspiration() {
        Observable<List<InspirationModelWithColourList>> inspirationFlow = trendsCollectionRepository.getAllTrends()
                .flatMap(this::buildInspirationModels);

        Observable<List<Video>> videoFlow = videoRepository.getAllVideoList();

        return Observable.zip(inspirationFlow, videoFlow, this::mergeInspirationItems)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * For each trend, the first sub-collection is used, and its colours are used only when
     * non-empty; a trend without sub-collections gets a model built from the trend alone. Results
     * keep the trends' order. An empty trend list is answered directly with an empty list, since
     * zipping zero sources would complete without emitting, and the outer zip in loadInspiration
     * would then emit nothing.
     */
    private Observable<List<InspirationModelWithColourList>> buildInspirationModels(List<TrendsCollection> trends) {
        if (trends.size() > 0) {
            List<Observable<InspirationModelWithColourList>> list = new ArrayList<>();
            for (TrendsCollection trendsCollection : trends) {
                list.add(trendsCollectionRepository.getSubCollections(trendsCollection.getTrendCollectionId())
                        .flatMap(subCollections -> {
                            if (subCollections.size() > 0) {
                                InspirationModelWithColourList inspirationModel = new InspirationModelWithColourList();
                                inspirationModel.setTrendsSubCollection(subCollections.get(0));
                                inspirationModel.setTrendsCollection(trendsCollection);
                                if (!CollectionUtils.isEmpty(subCollections.get(0).getColours())) {
                                    inspirationModel.setListOfColours(subCollections.get(0).getColours());
                                }
                                return Observable.just(inspirationModel);
                            } else {
                                InspirationModelWithColourList inspirationModel = new InspirationModelWithColourList(trendsCollection);
                                return Observable.just(inspirationModel);
                            }
                        }));
            }
            return Observable.zip(list, objects -> {
                List<InspirationModelWithColourList> resultList = new ArrayList<>();
                for (Object object : objects)
                    resultList.add((InspirationModelWithColourList) object);
                return resultList;
            });
        } else {
            return Observable.just(new ArrayList<>());
        }
    }

    /**
     * Trend models come first, then videos, each group in its own order.
     */
    public final List<Object> mergeInspirationItems(List<InspirationModelWithColourList> inspirationModels,
                                               List<Video> videos) {
        List<Object> mergedList = new ArrayList<>();
        mergedList.addAll(inspirationModels);
        mergedList.addAll(videos);
        return mergedList;
    }

}
