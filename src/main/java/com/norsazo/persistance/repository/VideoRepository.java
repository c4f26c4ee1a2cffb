/*
 * Reads all videos, videos of one type and the video guides from the shared database, each query
 * deferred into an Observable that runs on subscription. Videos and guides come from two separate
 * DAOs, and getInstance keeps one instance whose database comes from the first context.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.videoguide.VideoGuide;
import com.norsazo.entity.videos.Video;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;

public class VideoRepository {

    private static VideoRepository repository;
    private final BrandsDatabase database;

    private VideoRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    public static VideoRepository getInstance(Context context) {
        if (repository == null) {
            repository = new VideoRepository(context);
        }
        return repository;
    }

    public Observable<List<Video>> getAllVideoList() {
        return Observable.fromCallable(() -> database.getVideoDao().getAllVideos());
    }

    public Observable<List<Video>> getVideosByType(String type) {
        return Observable.fromCallable(() -> database.getVideoDao().getVideosByType(type));
    }

    public Observable<List<VideoGuide>> getAllVideoGuides() {
        return Observable.fromCallable(() -> database.getVideoGuideDao().getAllVideoGuides());
    }
}
