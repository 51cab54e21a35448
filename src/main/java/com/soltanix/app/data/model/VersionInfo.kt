package com.soltanix.app.data.model

/**
 * Version information for update checking.
 */
data class VersionInfo(
    val versionCode: Int = 0,
    val versionName: String = "",
    val downloadUrl: String = "",
    val updateMessage: String = "",
    val forceUpdate: Boolean = false,
    val fileSize: String = "",
    val updateTime: String = "",

    //自定义参数
    val app_close:Boolean = true,
    val app_instr:String ="",
    val app_qr:String ="",
    val app_prompt:String = ""
)
