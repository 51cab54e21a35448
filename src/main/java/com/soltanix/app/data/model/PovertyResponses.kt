package com.soltanix.app.data.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** poverty_list.php: one page of the user's applications. */
data class PovertyListResponse(
    val code: Int,
    val message: String?,
    val data: PovertyListData?
) {
    val isSuccess: Boolean get() = code == 200 && data != null
    val applications: List<PovertyApplication> get() = data?.list.orEmpty()
    val pagination: PaginationInfo? get() = data?.pagination
}

data class PovertyListData(
    val list: List<PovertyApplication> = emptyList(),
    val pagination: PaginationInfo? = null
)

/** poverty.php: whether the application was accepted. */
data class PovertySubmitResponse(
    val code: Int,
    val message: String?
) {
    fun isSuccess(): Boolean = code == 200
}

/** poverty_public.php: one page of a month's public rows, kept as raw objects. */
data class PovertyPublicResponse(
    val code: Int,
    val message: String?,
    val data: PovertyPublicData?
) {
    val isSuccess: Boolean get() = code == 200
    val items: List<JsonObject> get() = data?.list.orEmpty()
}

data class PovertyPublicData(
    val list: List<JsonObject> = emptyList(),
    val pagination: PovertyPublicPagination? = null
)

data class PovertyPublicPagination(
    @SerializedName("current_page") val currentPage: Int = 1,
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("has_next") val hasMore: Boolean = false
)
