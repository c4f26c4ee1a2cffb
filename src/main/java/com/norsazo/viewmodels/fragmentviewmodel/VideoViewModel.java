/*
 * Gives the video screens the full video list, the videos of one type and the video guides, all
 * taken from the VideoRepository singleton. Each stream is subscribed on io and delivers on the
 * main thread.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.videoguide.VideoGuide;
import com.norsazo.entity.videos.Video;
import com.norsazo.persistance.repository.VideoRepository;

import java.util.List;

import io.reactivex.Observable;

public class VideoViewModel extends AndroidViewModel {

    public VideoViewModel(Application application) {
        super(application);
    }

    public Observable<List<Video>> getVideos() {
        // The repository singleton is fetched on every call, and its stream is returned with
        // schedulers added.
        return VideoRepository.getInstance(getApplication()).getAllVideoList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The how-to videos of one screen, such as "visualizer".
     */
    public Observable<List<Video>> getVideosByType(String type) {
        // The type string is passed to the repository unchanged.
        return VideoRepository.getInstance(getApplication()).getVideosByType(type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<VideoGuide>> loadGuides() {
        return VideoRepository.getInstance(getApplication()).getAllVideoGuides()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
