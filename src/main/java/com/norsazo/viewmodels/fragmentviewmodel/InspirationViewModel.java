package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.a_2;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.videos.Video;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.persistance.repository.TrendsCollectionRepository;
import com.norsazo.persistance.repository.VideoRepository;
import com.norsazo.utils.CollectionUtils;

import io.reactivex.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the inspiration feed from trend collections and videos.
 */
public class InspirationViewModel extends a_2 {
      public VideoRepository videoRepository;
      public TrendsCollectionRepository trendsCollectionRepository;
    public InspirationViewModel(Application application) {
        super(application);
        trendsCollectionRepository = TrendsCollectionRepository.getInstance(application);
        videoRepository = VideoRepository.getInstance(j());
    }

    public k<List<Object>> loadInspiration() {
        k<List<InspirationModelWithColourList>> inspirationFlow = trendsCollectionRepository.getAllTrends()
                .r(this::buildInspirationModels);

        k<List<Video>> videoFlow = videoRepository.getAllVideoList();

        // Merged result: all inspiration models first, then all videos.
        return k.Z(inspirationFlow, videoFlow, this::mergeInspirationItems)
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }

    private k<List<InspirationModelWithColourList>> buildInspirationModels(List<TrendsCollection> trends) {
        // With no trends, an empty list is returned directly and no sub-collection query is made.
        if (trends.size() > 0) {
            List<k<InspirationModelWithColourList>> list = new ArrayList<>();
            for (TrendsCollection trendsCollection : trends) {
                list.add(trendsCollectionRepository.getSubCollections(trendsCollection.getTrendCollectionId())
                        .r(subCollections -> {
                            // Only the first sub-collection is used. Its colours are copied only
                            // when non-empty. A trend with no sub-collections gets a model from
                            // the trend alone.
                            if (subCollections.size() > 0) {
                                InspirationModelWithColourList inspirationModel = new InspirationModelWithColourList();
                                inspirationModel.setTrendsSubCollection(subCollections.get(0));
                                inspirationModel.setTrendsCollection(trendsCollection);
                                if (!CollectionUtils.isEmpty(subCollections.get(0).getColours())) {
                                    inspirationModel.setListOfColours(subCollections.get(0).getColours());
                                }
                                return k.B(inspirationModel);
                            } else {
                                InspirationModelWithColourList inspirationModel = new InspirationModelWithColourList(trendsCollection);
                                return k.B(inspirationModel);
                            }
                        }));
            }
            return k.a0(list, objects -> {
                List<InspirationModelWithColourList> resultList = new ArrayList<>();
                for (Object object : objects)
                    resultList.add((InspirationModelWithColourList) object);
                return resultList;
            });
        } else {
            return k.B(new ArrayList<>());
        }
    }

    /**
     * The list mixes two types, so readers must check each item's type. For example, 3 models and
     * 2 videos give 5 items, with the videos at indices 3 and 4.
     */
    public final List<Object> mergeInspirationItems(List<InspirationModelWithColourList> inspirationModels,
                                               List<Video> videos) {
        List<Object> mergedList = new ArrayList<>();
        mergedList.addAll(inspirationModels);
        mergedList.addAll(videos);
        return mergedList;
    }

}
