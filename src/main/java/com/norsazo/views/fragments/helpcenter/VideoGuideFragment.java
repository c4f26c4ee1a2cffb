/*
 * Lists video guides in a vertical RecyclerView and plays a tapped guide in a YouTube dialog when
 * a network is available. onActivityCreated creates the view model and subscribes to loadGuides,
 * and each emission reaches showGuides through doOnNext, which replaces the adapter. onStop clears
 * the subscription and onStart subscribes again, so the list is loaded afresh each time the
 * fragment starts after a stop.
 */
package com.norsazo.views.fragments.helpcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.VideoGuideAdapter;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.databinding.VideoGuideBinding;
import com.norsazo.entity.videoguide.VideoGuide;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.DialogManager;
import com.norsazo.viewmodels.fragmentviewmodel.VideoViewModel;
import com.norsazo.views.activities.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class VideoGuideFragment extends BaseFragment {

    public VideoGuideBinding binding;
    public VideoViewModel videoGuideViewModel;
    public VideoGuideAdapter adapter;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_guide, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscriptions cleared in onStop are created again when the fragment starts once more.
        if (videoGuideViewModel != null && disposables.size() == 0) {
            disposables.add(videoGuideViewModel.loadGuides().doOnNext(this::showGuides).subscribe());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout manager is set here, before showGuides can attach an adapter from
        // onActivityCreated.
        binding.guideList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creating the view model here also lets onStart resubscribe later, because onStart does
        // nothing while the view model is null.
        videoGuideViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        Disposable disposable = videoGuideViewModel.loadGuides().doOnNext(this::showGuides).subscribe();
        disposables.add(disposable);
    }

    /**
     * A null or empty list leaves the current adapter in place. Each new adapter captures this
     * list, so click positions index the same list it displays.
     */
    private void showGuides(List<VideoGuide> guides) {

        if (!CollectionUtils.isEmpty(guides)) {
            adapter = new VideoGuideAdapter(guides, position -> onGuideClicked(guides, position));
            binding.guideList.setAdapter(adapter);
        }
    }

    private void onGuideClicked(List<VideoGuide> guides, int position) {
        final VideoGuide guide = guides.get(position);
        showGuideDialog(guide);
    }

    public final void showGuideDialog(VideoGuide guide) {
        // The dialog is shown on the child fragment manager, tagged with its class name, and also
        // registered with DialogManager. Without a network, the context is cast to MainActivity to
        // show its network error.
        if (ARUtils.isNetworkAvailable(getActivity())) {
            FragmentManager fm = getChildFragmentManager();
            DialogFragment dialog = YoutubeVideoDialogFragment.newInstance(guide.getCode(), false);
            dialog.show(fm, YoutubeVideoDialogFragment.class.getName());
            DialogManager.getInstance().addFragment(dialog);
        } else {
            ((MainActivity) getContext()).showNetworkError();
        }
    }
}
