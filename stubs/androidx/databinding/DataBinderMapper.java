// Stand-in for androidx.databinding:databinding-runtime, which no registry serves.
// Maps a layout to its binding class; the app's DataBinderMapperImpl lists its layouts.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** Returns the binding of the layout whose root is view, or null for a layout that has none. */
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    /** Returns the layout id that a root view's "layout/<name>_0" tag names, or 0. */
    public abstract int getLayoutId(String tag);
}
