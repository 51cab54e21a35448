package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 帮扶项目配置响应
 */
data class PovertyConfigResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: PovertyConfigData?
) {
    // code 为 200 表示成功
    fun isSuccess() = code == 200
}
