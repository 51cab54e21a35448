/*
 * Predicate that accepts a File only when it is an existing regular file.
 */
package com.soltanix.app.ui.screens.profile

import java.io.File

object CacheSizeFileFilter : (File) -> Boolean {
    override fun invoke(file: File): Boolean = file.isFile
}
