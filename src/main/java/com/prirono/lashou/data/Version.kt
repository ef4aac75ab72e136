/*
 * Holds a version name, its description and a URL as one immutable value.
 */
package com.prirono.lashou.data

data class Version(
        val version_name: String,
        val description: String,
        val url :String
)
