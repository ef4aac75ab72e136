/*
 * Captures ServerResultList<Video> so Gson keeps the element type when it parses lists.
 */
package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken
import com.prirono.lashou.data.ServerResultList
import com.prirono.lashou.data.Video

class VideoListTypeToken : TypeToken<ServerResultList<Video>>()
