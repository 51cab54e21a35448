package com.soltanix.app.ui.screens.profile

import java.io.File

/**
 * Same test as CacheSizeFileFilter: true only for an existing regular file.
 */
object CacheSizeNestedFileFilter : (File) -> Boolean {
    override fun invoke(file: File): Boolean = file.isFile
}
