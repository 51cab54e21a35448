/*
 * Read-only UI state for a paged list whose items stay raw Gson JsonObject values.
 */
package com.soltanix.app.ui.screens.poverty

import com.google.gson.JsonObject
import com.soltanix.app.data.model.PovertyPublicPagination

/**
 * Defaults describe page 1, idle, with no items, pagination, error or yearMonth.
 */
data class PovertyPublicUiState(
    val isLoading: Boolean = false,
    val items: List<JsonObject> = emptyList(),
    val pagination: PovertyPublicPagination? = null,
    val currentPage: Int = 1,
    val yearMonth: String = "",
    val errorMessage: String? = null
)
