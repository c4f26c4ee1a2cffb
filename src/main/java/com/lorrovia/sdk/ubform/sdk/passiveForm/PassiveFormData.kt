package com.lorrovia.sdk.ubform.sdk.passiveForm

import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * The passive forms the app uses; each change of the list loads (and so caches) its forms.
 */
class PassiveFormData(private val repository: PassiveFormRepository) {
    private val formIds = MutableStateFlow<List<String>>(emptyList())

    fun setFormIds(ids: List<String>) {
        formIds.value = ids
    }

    fun observeChanges(): Flow<List<FormModel>> = formIds.map { ids ->
        ids.mapNotNull { id -> repository.getForm(id).catch { }.firstOrNull() }
    }
}
