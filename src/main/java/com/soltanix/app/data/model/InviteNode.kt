/*
 * Holds one user in an invite tree, mapped from snake_case JSON keys by Gson; the child list holds
 * further nodes of the same shape, so the tree nests recursively to any depth.
 */
package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The child list is nullable, so code walking the tree must treat null like an empty list.
 */
data class InviteNode(
    @SerializedName("username")
    val username: String,
    
    @SerializedName("mobile")
    val mobile: String,
    
    @SerializedName("nickname")
    val nickname: String,
    
    @SerializedName("is_check")
    val isCheck: String,
    
    @SerializedName("check_score")
    val checkScore: Int,
    
    @SerializedName("more_score")
    val moreScore: Int,
    
    @SerializedName("invite_count")
    val inviteCount: Int = 0,
    
    @SerializedName("invite_score")
    val inviteScore: Int = 0,
    
    @SerializedName("child")
    val child: List<InviteNode>? = null
)
