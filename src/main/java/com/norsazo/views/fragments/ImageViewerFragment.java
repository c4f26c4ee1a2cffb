/*
 * Shows one image decoded from a file path passed under the argument key image_path. newInstance
 * attaches the arguments, onCreate reads the path, and onViewCreated decodes and displays it,
 * hides MainActivity's toolbar and bottom sheet, and wires a back button to the host's back
 * handling.
 */
package com.norsazo.views.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.norsazo.databinding.FragmentViewImageBinding;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.DetailPageListener;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.activities.MainActivity;

public class ImageViewerFragment extends BaseFragment implements DetailPageListener {

    public FragmentViewImageBinding binding;
    public String imagePath;

    /**
     * Going through this factory keeps the path in the argument bundle, so it is still there when
     * the fragment is re-created.
     */
    public static ImageViewerFragment newInstance(Bundle extras) {
        ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
        imageViewerFragment.setArguments(extras);
        return imageViewerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imagePath stays null and onViewCreated skips decoding.
        if (getArguments() != null) {
            imagePath = getArguments().getString("image_path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_image, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (imagePath != null && !imagePath.isEmpty()) {
            // decodeFile runs on the main thread and returns null for a file it can't read, which
            // leaves the image view blank.
            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
            binding.imageView.setImageBitmap(imageBitmap);
        }

        // The cast requires the host to be MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        activity.hideToolbar();

        activity.hideBottomSheet();
        activity.showSdkBanner();

        // Back goes through the host's back handling rather than a direct pop of this fragment.
        binding.backButton.setOnClickListener(v -> activity.onBackPressed());
    }
}
