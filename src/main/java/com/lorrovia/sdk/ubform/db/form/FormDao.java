/*
 * Reads a stored form by id and updates its JSON, both through Flows.
 */
package com.lorrovia.sdk.ubform.db.form;

import kotlinx.coroutines.flow.Flow;

/**
 * Dao interface Form.
 */
public interface FormDao {

    Flow<String> getForm(String formId);

    Flow<Integer> updateForm(String json, String formId);
}
