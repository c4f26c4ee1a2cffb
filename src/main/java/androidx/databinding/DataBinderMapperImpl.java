package androidx.databinding;

import android.view.View;

/**
 * The app's layouts that have a binding class, as the data-binding compiler would list them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }
}
