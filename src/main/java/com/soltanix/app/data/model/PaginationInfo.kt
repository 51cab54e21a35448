package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by JSON key; absent keys come back as 0 or false.
 */
data class PaginationInfo(
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("total_count") val totalCount: Int,
    @SerializedName("total_pages") val totalPages: Int,
    @SerializedName("has_next") val hasNext: Boolean,
    @SerializedName("has_prev") val hasPrev: Boolean
)
