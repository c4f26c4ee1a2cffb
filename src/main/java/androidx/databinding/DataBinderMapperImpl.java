/*
 * Maps layouts to their generated binding classes by reflection. getDataBinder turns a layout id
 * into its resource entry name, takes the class name from NAMED_BINDINGS or derives it with
 * bindingName, and builds the class through its (View) constructor. getLayoutId goes the other
 * way, from a view tag such as "layout/fragment_home_0" to the R.layout id read from the R.layout
 * class. Both methods report an unknown layout as an empty result (null or 0) rather than an
 * error.
 */
package androidx.databinding;

import android.view.View;

import com.norsazo.letscolourDulux_ChinaCN.R;

import java.lang.reflect.Field;

/**
 * The app's layouts that have a binding class, as the data-binding compiler would list them:
 * layout "fragment_home" is bound by com.norsazo.databinding.FragmentHomeBinding(View).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Every binding class is looked up in this package, with the name from NAMED_BINDINGS or
     * bindingName appended as is.
     */
    private static final String BINDING_PACKAGE = "com.norsazo.databinding.";

    /**
     * Layouts whose binding class has its own name (what a layout's {@code <data class="...">}
     * sets), layout name to class name.
     */
    private static final java.util.Map<String, String> NAMED_BINDINGS = new java.util.HashMap<>();

    static {
        // Entries here win over bindingName; without this one, fragment_shopping_cart would be
        // looked up as FragmentShoppingCartBinding rather than ShoppingCartBinding.
        NAMED_BINDINGS.put("fragment_shopping_cart", "ShoppingCartBinding");
        NAMED_BINDINGS.put("adapter_shopping_cart", "CartItemBinding");
        NAMED_BINDINGS.put("item_shopping_cart_discount_code", "DiscountItemBinding");
        NAMED_BINDINGS.put("fragment_payment", "PaymentBinding");
        NAMED_BINDINGS.put("fragment_payment_confirmation", "PaymentConfirmationBinding");
        NAMED_BINDINGS.put("layout_alert_dialog_delete_ideas", "AlertDialogDeleteIdeasBinding");
        NAMED_BINDINGS.put("layout_make_a_note", "NoteDialogBinding");
        NAMED_BINDINGS.put("fragment_product_details_page", "FragmentProductDetailsBinding");
        NAMED_BINDINGS.put("product_details_page_market_section_layout", "MarketSectionBinding");
        NAMED_BINDINGS.put("product_details_page_other_description_section", "OtherDescriptionSectionBinding");
        NAMED_BINDINGS.put("product_descripton_product_details_page_section", "ProductDescriptionSectionBinding");
        NAMED_BINDINGS.put("product_details_page_special_section_parent", "SpecialSectionParentBinding");
        NAMED_BINDINGS.put("product_details_page_product_info_section", "ProductInfoSectionBinding");
        NAMED_BINDINGS.put("product_details_page_price_layout", "PriceLayoutBinding");
        NAMED_BINDINGS.put("product_detail_page_ideas_share_section", "IdeasShareSectionBinding");
        NAMED_BINDINGS.put("product_details_page_size_section_layout", "SizeSectionBinding");
        NAMED_BINDINGS.put("product_color_section_product_detail_page", "ProductColorSectionBinding");
        NAMED_BINDINGS.put("product_image_name_layout", "ProductImageNameBinding");
        NAMED_BINDINGS.put("product_details_page_quantity_section", "QuantitySectionBinding");
        NAMED_BINDINGS.put("fragment_inspiration_details", "FragmentInspirationDetailBinding");
        NAMED_BINDINGS.put("fragment_video_guide", "VideoGuideBinding");
        NAMED_BINDINGS.put("fragment_color_detail_page_combination_tab", "LayoutCombinationTabBinding");
        NAMED_BINDINGS.put("layout_my_colors", "MyColoursBinding");
        NAMED_BINDINGS.put("adapter_products_to_color_visualizer", "ColourVisualizerItemBinding");
        NAMED_BINDINGS.put("item_inner_child_color_pillar", "ColourPillarItemBinding");
        NAMED_BINDINGS.put("item_video", "VideoItemBinding");
        NAMED_BINDINGS.put("item_video_guide", "VideoGuideItemBinding");
    }

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        String name = view.getResources().getResourceEntryName(layoutId);
        try {
            String className = NAMED_BINDINGS.containsKey(name) ? NAMED_BINDINGS.get(name) : bindingName(name);
            Class<?> type = Class.forName(BINDING_PACKAGE + className);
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
        // The regex strips one trailing underscore-and-digits suffix, so "layout/fragment_home_0"
        // gives fragment_home; null tags and tags not starting with "layout/" give 0, as does a
        // name with no R.layout field.
        String name = tag.substring("layout/".length()).replaceAll("_\\d+$", "");
        try {
            // R.layout fields are public static ints, so getField finds them by name and
            // getInt(null) reads the static value without an instance.
            Field field = R.layout.class.getField(name);
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Upper-cases the first letter of each underscore-separated part and appends "Binding":
     * "item_video_guide" gives ItemVideoGuideBinding. The rest of each part keeps its case, and
     * empty parts from leading or doubled underscores are skipped, so "_a__b" gives ABBinding.
     */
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
