package androidx.databinding;

import android.view.View;

import com.norsazo.letscolourDulux_ChinaCN.R;

import java.lang.reflect.Field;

/**
 * The app's layouts that have a binding class, as the data-binding compiler would list them:
 * layout "fragment_home" is bound by com.norsazo.databinding.FragmentHomeBinding(View).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String BINDING_PACKAGE = "com.norsazo.databinding.";

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        String name = view.getResources().getResourceEntryName(layoutId);
        try {
            Class<?> type = Class.forName(BINDING_PACKAGE + bindingName(name));
            return (ViewDataBinding) type.getConstructor(View.class).newInstance(view);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot bind layout " + name, e);
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        String name = tag.substring("layout/".length()).replaceAll("_\\d+$", "");
        try {
            Field field = R.layout.class.getField(name);
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
