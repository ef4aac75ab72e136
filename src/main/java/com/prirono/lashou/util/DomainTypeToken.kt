/*
 * Captures the String type as a Gson TypeToken, so a JSON value can be parsed into a String.
 */
package com.prirono.lashou.util

import com.google.gson.reflect.TypeToken

class DomainTypeToken : TypeToken<String>()
