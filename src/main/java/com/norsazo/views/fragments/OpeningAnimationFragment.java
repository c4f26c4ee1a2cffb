/*
 * Plays a splash sequence in which each view animation's end listener starts the next step, with
 * short Handler delays between some of them. The hand slides up 50 ms after the view is created,
 * then the finger slides up, then the hand cycles through coloured frames while the finger slides
 * back down. A zoom on the hand then leads to three lines of text fading in one after another, a
 * camera icon, and a camera eye. 150 ms after the eye is shown, MainActivity is asked to dismiss
 * the splash.
 */
package com.norsazo.views.fragments;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.databinding.FragmentOpeningAnimationBinding;
import com.norsazo.framework.base.FinishOnBackFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AnimationEndListener;
import com.norsazo.viewmodels.EmptyViewModel;
import com.norsazo.views.activities.MainActivity;

public class OpeningAnimationFragment extends FinishOnBackFragment {

    public EmptyViewModel viewModel;
    public FragmentOpeningAnimationBinding binding;

    /**
     * Kept in fields because restartPhoneAnimation, run later from a Handler, needs both the zoom
     * and the hand view.
     */
    public Animation zoomInAnimation;
    public ImageView handImageView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(EmptyViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_opening_animation, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Animation cameraImageFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.image_fade_in_animation);
        Animation bottomUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_animation);
        // The same slide-up resource is loaded twice so the hand and the finger each have their
        // own instance and end listener; the three fade-ins are separate for the same reason.
        Animation fingerUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_animation);
        Animation topUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom_animation);
        Animation firstLineFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_animation);
        Animation secondLineFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_animation);
        Animation lastLineFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_animation);
        zoomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_animation);
        handImageView = view.findViewById(R.id.hand_with_phone_image_view);

        int[] frames = {
                R.drawable.hand_with_phone_image,
                R.drawable.hand_with_phone_red_image,
                R.drawable.hand_with_phone_yellow_image,
                R.drawable.hand_with_phone_purple_image,
                R.drawable.hand_with_phone_blue_image,
                R.drawable.hand_with_phone_green_image,
        };

        final AnimationDrawable anim = new AnimationDrawable();
        // Six frames of 300 ms each give a full colour cycle of 1800 ms.
        anim.addFrame(ContextCompat.getDrawable(getContext(), frames[0]), 300);
        anim.addFrame(ContextCompat.getDrawable(getContext(), frames[1]), 300);
        anim.addFrame(ContextCompat.getDrawable(getContext(), frames[2]), 300);
        anim.addFrame(ContextCompat.getDrawable(getContext(), frames[3]), 300);
        anim.addFrame(ContextCompat.getDrawable(getContext(), frames[4]), 300);
        anim.addFrame(ContextCompat.getDrawable(getContext(), frames[5]), 300);

        // Each animation starts the next step of the sequence when it ends
        new Handler().postDelayed(() -> startHandAnimation(bottomUpAnimation), 50);
        bottomUpAnimation.setAnimationListener(new AnimationEndListener(() -> scheduleFingerAnimation(fingerUpAnimation)));
        fingerUpAnimation.setAnimationListener(new AnimationEndListener(() -> playFrameAnimation(anim, topUpAnimation)));
        topUpAnimation.setAnimationListener(new AnimationEndListener(this::hideFirstText));
        zoomInAnimation.setAnimationListener(new AnimationEndListener(() -> showPhoneAnimation(firstLineFadeInAnimation)));
        firstLineFadeInAnimation.setAnimationListener(new AnimationEndListener(() -> showSecondTextAnimation(secondLineFadeInAnimation)));
        secondLineFadeInAnimation.setAnimationListener(new AnimationEndListener(() -> showThirdTextAnimation(lastLineFadeInAnimation)));
        lastLineFadeInAnimation.setAnimationListener(new AnimationEndListener(() -> showCameraIconAnimation(cameraImageFadeIn)));
        cameraImageFadeIn.setAnimationListener(new AnimationEndListener(this::showCameraEye));
    }

    private void showSecondTextAnimation(Animation fadeInAnimationMiddleText) {
        binding.secondLineText.setVisibility(View.VISIBLE);
        binding.secondLineText.setAnimation(fadeInAnimationMiddleText);
    }

    private void showPhoneAnimation(Animation firstLineFadeInAnimation) {
        // The zoom has ended, so the intro, the hand and the finger give way to the phone and the
        // first text line.
        binding.introView.setVisibility(View.GONE);
        handImageView.setVisibility(View.GONE);
        binding.fingerImage.setVisibility(View.GONE);

        binding.firstLineText.setVisibility(View.VISIBLE);
        binding.firstLineText.setAnimation(firstLineFadeInAnimation);
        binding.phoneView.setVisibility(View.VISIBLE);
    }

    private void showThirdTextAnimation(Animation fadeInAnimationLastLine) {
        binding.thirdLineText.setVisibility(View.VISIBLE);
        binding.thirdLineText.setAnimation(fadeInAnimationLastLine);
    }

    private void showCameraIconAnimation(Animation animation) {
        // The camera icon replaces the phone and the first line, while the second and third lines
        // stay visible.
        binding.phoneView.setVisibility(View.GONE);
        binding.firstLineText.setVisibility(View.GONE);
        binding.cameraImage.setVisibility(View.VISIBLE);
        binding.cameraImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_camera_outline));
        binding.cameraImage.setAnimation(animation);
    }

    private void showCameraEye() {
        binding.cameraImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_camera_eye));
        new Handler().postDelayed(this::finishOpening, 150);
    }

    private void finishOpening() {
        // The container is made transparent before the activity runs its splash dismissal.
        binding.animationContainer.setBackgroundColor(Color.TRANSPARENT);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).dismissSplashWithAnimation(true);
        }
    }

    private void hideFirstText() {
        // Only the finger image is hidden, once it has slid back down; no text view is touched.
        binding.fingerImage.setVisibility(View.GONE);
    }

    private void scheduleFingerAnimation(Animation fingerAnimation) {
        new Handler().postDelayed(() -> animateFinger(fingerAnimation), 50);
    }

    private void startHandAnimation(Animation anim) {
        if (handImageView != null) {
            // This runs 50 ms after posting and may find the fragment without a context; a
            // NullPointerException from that is ignored and the sequence stops.
            try {
                handImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hand_with_phone_transparent_image));
                handImageView.startAnimation(anim);
            } catch (NullPointerException ignored) {}
        }
    }

    private void animateFinger(Animation anim) {
        binding.fingerImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hand_finger_new));
        binding.fingerImage.startAnimation(anim);
    }

    private void startFingerAnimation(Animation anim) {
        // Unlike animateFinger, this keeps the finger's current image and only runs the given
        // animation.
        binding.fingerImage.startAnimation(anim);
    }

    public final void scheduleFrameLoop(int totalAnimationTime) {
        // Fires 100 ms before the given time. With 1200 from playFrameAnimation, the zoom starts
        // 1100 ms after the frames begin.
        new Handler().postDelayed(this::restartPhoneAnimation, totalAnimationTime - 100);
    }

    private void playFrameAnimation(AnimationDrawable anim, Animation topUpAnimation) {
        handImageView.setImageDrawable(anim);
        anim.start();
        // One-shot is set after start, so the cycle stops on the last frame instead of looping.
        anim.setOneShot(true);
        int animationSpeed = 100;
        int animationRunningStepsCount = anim.getNumberOfFrames();
        // 6 frames times (300 - 100) gives 1200, so the zoom starts at 1100 ms, before the 1800 ms
        // colour cycle has finished.
        int totalAnimationTime = animationRunningStepsCount * (anim.getDuration(0) - animationSpeed);
        scheduleFrameLoop(totalAnimationTime);
        // The finger starts sliding down 200 ms (300 - 100) into the colour cycle.
        new Handler().postDelayed(() -> startFingerAnimation(topUpAnimation), anim.getDuration(0) - animationSpeed);
    }

    private void restartPhoneAnimation() {
        handImageView.startAnimation(zoomInAnimation);
    }
}
