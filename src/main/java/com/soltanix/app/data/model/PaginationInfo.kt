/*
 * Holds the paging metadata that comes with a list response, and either Gson or
 * kotlinx.serialization can read it.
 */
package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has matching Gson and kotlinx.serialization names for the same snake_case key, so
 * renaming a key means changing both.
 */
@Serializable
data class PaginationInfo(
    @SerializedName("current_page") @SerialName("current_page") val currentPage: Int,
    @SerializedName("page_size") @SerialName("page_size") val pageSize: Int,
    @SerializedName("total_count") @SerialName("total_count") val totalCount: Int,
    @SerializedName("total_pages") @SerialName("total_pages") val totalPages: Int,
    @SerializedName("has_next") @SerialName("has_next") val hasNext: Boolean,
    @SerializedName("has_prev") @SerialName("has_prev") val hasPrev: Boolean
)

/** The daily-task list and the article list page with the same pagination object. */
typealias Pagination = PaginationInfo
/**
 * Aliases create no new type, so a PaginationInfo works anywhere either alias is expected.
 */
typealias ArticlePagination = PaginationInfo
