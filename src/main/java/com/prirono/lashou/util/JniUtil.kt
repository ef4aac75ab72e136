package com.prirono.lashou.util

object JniUtil{
    init {
        System.loadLibrary("JNISign")
    }
    /**
     * Implemented in the native 'JNISign' library.
     */
    external fun getSign(params: String): String

}
