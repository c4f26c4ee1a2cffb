/*
 * Lists images from paths passed under image_paths in a vertical RecyclerView and opens a tapped
 * one in ImageViewerFragment. The adapter reports clicks as an observable; the subscription lives
 * in a CompositeDisposable that onStop clears and onStart re-creates from the adapter already on
 * the RecyclerView, so taps are handled only while the fragment is started. MainActivity's toolbar
 * and bottom sheet are hidden while the list shows.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norsazo.adapters.ImagesAdapter;
import com.norsazo.databinding.FragmentViewImagesBinding;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.DetailPageListener;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.activities.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ImagesViewerFragment extends BaseFragment implements DetailPageListener {
    public FragmentViewImagesBinding binding;
    /**
     * Replaced in onCreate by the list under image_paths when arguments exist; without arguments
     * the empty list is used.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Holds the click subscription; clear() in onStop disposes it but leaves the container usable,
     * so onStart can add a new one.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static ImagesViewerFragment newInstance(Bundle extras) {
        ImagesViewerFragment imagesViewerFragment = new ImagesViewerFragment();
        imagesViewerFragment.setArguments(extras);
        return imagesViewerFragment;
    }

    /**
     * Builds a bundle with the key ImageViewerFragment reads and asks MainActivity to show the new
     * viewer.
     */
    public final void openImage(String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putString("image_path", imagePath);
        ((MainActivity) getActivity()).showFragment(ImageViewerFragment.newInstance(bundle));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePaths = getArguments().getStringArrayList("image_paths");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_images, container, false);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions cleared in onStop are created again when the fragment becomes visible.
        if (binding != null && disposables != null && disposables.size() == 0) {
            // The adapter is read back from the RecyclerView rather than kept in a field; it is
            // null only if onViewCreated has not set one.
            ImagesAdapter imagesAdapter = (ImagesAdapter) binding.recyclerView.getAdapter();
            if (imagesAdapter != null) {
                disposables.add(imagesAdapter.getImageClickObservable().doOnNext(this::openImage).subscribe());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null) {
            // clear() rather than dispose(), so the container can be refilled on the next start.
            disposables.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is built each time the view is created, from the paths read in onCreate.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ImagesAdapter imagesAdapter = new ImagesAdapter(imagePaths);
        binding.recyclerView.setAdapter(imagesAdapter);

        // This first subscription is added before onStart runs, so on the first start the size is
        // 1 and onStart adds nothing; after onStop clears it, the size is 0 and onStart
        // re-subscribes.
        Disposable imageClick = imagesAdapter.getImageClickObservable().doOnNext(this::openImage).subscribe();
        disposables.add(imageClick);

        // The cast requires the host to be MainActivity; its chrome is hidden here.
        MainActivity activity = (MainActivity) getActivity();
        activity.hideToolbar();
        activity.hideBottomSheet();
        activity.showSdkBanner();

        binding.backButton.setOnClickListener(v -> activity.onBackPressed());
    }
}
