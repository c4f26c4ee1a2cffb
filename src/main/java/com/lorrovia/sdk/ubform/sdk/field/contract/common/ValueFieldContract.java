/*
 * Combines StateListener updates carrying a BaseFieldContract with a setter for a value of type V.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract.common;

import com.lorrovia.sdk.ubform.sdk.StateListener;

public interface ValueFieldContract<M, V> extends StateListener<BaseFieldContract> {

    void setValue(V value);
}
