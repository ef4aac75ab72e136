/*
 * Subclassing captures ServerResult<Like> so Gson keeps the generic type.
 */
package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken
import com.prirono.lashou.data.Like
import com.prirono.lashou.data.ServerResult

class LikeToggleTypeToken : TypeToken<ServerResult<Like>>()
