/*
 * Finds every control of a step-by-step tip overlay under one root: four tip views, three next
 * buttons, five close buttons and three back texts. The counts are uneven. The fourth tip has no
 * next button and the first has no back text, and there is a fifth close button with no matching
 * fifth tip.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_tooltip: four tips with next, back and close buttons. */
public class FragmentTooltipBinding extends ViewDataBinding {

    public final View firstTip;
    public final View secondTip;
    public final View thirdTip;
    public final View fourthTip;
    public final View firstTipNext;
    public final View secondTipNext;
    public final View thirdTipNext;
    public final View firstCloseButton;
    public final View secondCloseButton;
    public final View thirdCloseButton;
    public final View fourthCloseButton;
    /**
     * fifthCloseButton has no fifthTip counterpart, so it cannot be matched to a tip by its
     * number.
     */
    public final View fifthCloseButton;
    /**
     * Back controls are TextViews and start at the second tip, so a tip's back control is in the
     * field named for that tip, and the first tip has none.
     */
    public final TextView secondTipBack;
    public final TextView thirdTipBack;
    public final TextView fourthTipBack;

    public FragmentTooltipBinding(View root) {
        super(root);
        firstTip = root.findViewById(R.id.firstTip);
        secondTip = root.findViewById(R.id.secondTip);
        thirdTip = root.findViewById(R.id.thirdTip);
        fourthTip = root.findViewById(R.id.fourthTip);
        firstTipNext = root.findViewById(R.id.firstTipNext);
        secondTipNext = root.findViewById(R.id.secondTipNext);
        thirdTipNext = root.findViewById(R.id.thirdTipNext);
        firstCloseButton = root.findViewById(R.id.firstCloseButton);
        secondCloseButton = root.findViewById(R.id.secondCloseButton);
        thirdCloseButton = root.findViewById(R.id.thirdCloseButton);
        fourthCloseButton = root.findViewById(R.id.fourthCloseButton);
        fifthCloseButton = root.findViewById(R.id.fifthCloseButton);
        secondTipBack = root.findViewById(R.id.secondTipBack);
        thirdTipBack = root.findViewById(R.id.thirdTipBack);
        fourthTipBack = root.findViewById(R.id.fourthTipBack);
    }
}
