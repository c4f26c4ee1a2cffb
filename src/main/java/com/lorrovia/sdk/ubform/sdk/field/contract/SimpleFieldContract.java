/*
 * Field contract that adds only a clear operation to the base validate-and-refresh pair.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

import com.lorrovia.sdk.ubform.sdk.field.contract.common.BaseFieldContract;

public interface SimpleFieldContract extends BaseFieldContract {

    void clear();
}
