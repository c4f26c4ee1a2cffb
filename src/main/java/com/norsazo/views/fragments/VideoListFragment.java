/*
 * Shows videos from VideoViewModel and opens a video's URL when a row is chosen. The view model is
 * obtained in onActivityCreated. Its videos stream is subscribed in onStart and cleared in onStop,
 * and each non-empty list it emits installs a new adapter. The layout manager is set only once, in
 * onViewCreated.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.VideoAdapter;
import com.norsazo.databinding.FragmentVideoListBinding;
import com.norsazo.entity.videos.Video;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.activities.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class VideoListFragment extends BaseFragment {

    private VideoViewModel viewModel;
    private FragmentVideoListBinding binding;
    private VideoAdapter adapter;
    /**
     * Holds the videos subscription for the current start-to-stop cycle.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public VideoListFragment() {
    }

    /**
     * The index comes from the adapter callback and refers to the same list that the adapter was
     * built from.
     */
    private void playVideo(List<Video> videos, int index) {
        CollectionUtils.openVideoUrl(getActivity(), (videos.get(index)).getVideoURL());
    }

    /**
     * Hides the activity's bottom sheet and toolbar actions, so the host must be a MainActivity.
     */
    private void setupToolbar() {
        ((MainActivity) getActivity()).hideBottomSheet();
        ((MainActivity) getActivity()).hideToolbarActions();
    }

    private void populateVideos(List<Video> videos) {
        // A null or empty list leaves any earlier adapter in place instead of showing an empty
        // list.
        if (!CollectionUtils.isNullOrEmpty(videos)) {
            // A new adapter is built for each emission and captures that list, so clicks index
            // into the list currently shown.
            adapter = new VideoAdapter(videos, index -> playVideo(videos, index));
            binding.videoList.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scopes the view model to this fragment. This runs before onStart, which reads viewModel.
        viewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        setupToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribed in onStart and cleared in onStop.
        Disposable disposable = viewModel.getVideos().doOnNext(this::populateVideos).subscribe();
        disposables.add(disposable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_list, container, false);
        // Reported each time the view is created, so a view rebuilt from the back stack reports
        // again.
        DorderiaActionReporter.reportAction("Screen View", "View", "videos");
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set once here, and populateVideos only swaps adapters.
        binding.videoList.setLayoutManager(new LinearLayoutManager(getActivity()));


    }

    @Override
    public void onStop() {
        super.onStop();

        if (disposables != null) {
            // clear() ends the subscription but leaves the container usable for the next onStart.
            disposables.clear();
        }

    }
}
