/*
 * Supplies the fragments for a colour's pager. Position 0 is the product detail tab and position 1
 * is the combinations view for the same colour. getCount reports pageCount as the caller gave it,
 * and only positions 0 and 1 produce a fragment.
 */
package com.norsazo.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norsazo.entity.colors.Color;
import com.norsazo.views.fragments.colours.ColorCombinationsFragment;
import com.norsazo.views.fragments.colours.ColorDetailProductTabFragment;

public class ColourPagerAdapter extends FragmentStatePagerAdapter {

    public int pageCount;
    public Color colour;
    public int selectedShade;
    public String label;

    public ColourPagerAdapter(FragmentManager fm, int pageCount, Color colour, int selectedShade, String label) {
        super(fm);
        this.pageCount = pageCount;
        this.colour = colour;
        this.selectedShade = selectedShade;
        this.label = label;

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A shade above zero takes the overload that also carries the shade and label. For
                // example, selectedShade 3 calls newInstance(colour, 3, label), while 0 or a
                // negative value passes only the colour.
                if (selectedShade > 0) {
                    return ColorDetailProductTabFragment.newInstance(colour, selectedShade, label);
                } else {
                    return ColorDetailProductTabFragment.newInstance(colour);
                }
            case 1:

                return ColorCombinationsFragment.newInstance(colour);
            default:
                return null;
        }
    }
}
