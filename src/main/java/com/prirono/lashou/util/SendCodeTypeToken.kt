/*
 * Captures ServerResult<Any>, so Gson parses a reply whose payload type is left open.
 */
package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken
import com.prirono.lashou.data.ServerResult

class SendCodeTypeToken:TypeToken<ServerResult<Any>>()
