package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 我的邀请列表响应
 */
data class InviteListResponse(
    @SerializedName("code")
    val code: Int,
    
    @SerializedName("message")
    val message: String,
    
    @SerializedName("data")
    val data: InviteListData?,
    
    @SerializedName("timestamp")
    val timestamp: Long? = null,
    
    @SerializedName("datetime")
    val datetime: String? = null
)
