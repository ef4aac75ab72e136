package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken
import com.prirono.lashou.data.ServerResultList

class VideoListTypeToken : TypeToken<ServerResultList<VideoItem>>()
