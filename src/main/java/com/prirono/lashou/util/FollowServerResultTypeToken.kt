/*
 * Captures ServerResult<Follow> as a Gson TypeToken for generic deserialization.
 */
package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken
import com.prirono.lashou.data.Follow
import com.prirono.lashou.data.ServerResult

class FollowServerResultTypeToken : TypeToken<ServerResult<Follow>>()
