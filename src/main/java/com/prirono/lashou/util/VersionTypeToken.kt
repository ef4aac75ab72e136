/*
 * Keeps ServerResult<Version> past type erasure, so Gson can build the wrapped Version from JSON.
 */
package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.Version

class VersionTypeToken : TypeToken<ServerResult<Version>>()
