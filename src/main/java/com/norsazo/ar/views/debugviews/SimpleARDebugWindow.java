/*
 * A dialog fragment that inflates its debug layout and fills the frame-time text from
 * ARObservables.currentARDebugParams when the view is created.
 */
package com.norsazo.ar.views.debugviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norsazo.ar.ar_utils.ARObservables;
import com.norsazo.letscolourDulux_ChinaCN.R;

/** Debug window of the visualizer: shows the frame rate the live recolouring reached. */
public class SimpleARDebugWindow extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ar_debug_window, container, false);
        TextView fps = view.findViewById(R.id.ar_debug_fps_text);
        // Read once at creation, so the text does not change while the dialog stays open.
        fps.setText(ARObservables.currentARDebugParams.getTimeTakenPerFrame());
        return view;
    }
}
