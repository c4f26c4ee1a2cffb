package com.norsazo.ancolorordering;

import com.norsazo.ancolorordering.structs.OrderedColorItem;
import com.sun.jna.Callback;
import com.sun.jna.Library;

/**
 * The colour-ordering library's interface. Its functions are carried out by ColorOrderingBridge;
 * ordered colours are reported one by one through the callback.
 */
public interface ANLib extends Library {

    interface calculate_color_libray_push_ordered_item_callback extends Callback {
        void apply(OrderedColorItem orderedColorItem);
    }
}
