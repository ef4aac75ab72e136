/*
 * Captures the full ServerResult<User> type at runtime for Gson parsing.
 */
package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.User

class LoginByMobileTypeToken:TypeToken<ServerResult<User>>()
