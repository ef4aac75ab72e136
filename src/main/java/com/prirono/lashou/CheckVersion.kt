package com.prirono.lashou

import com.prirono.lashou.util.HttpUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//检测版本,通过GlobalScope.launch 在主线程更新UI 不能在子线程更新UI
internal class CheckVersion(internal val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var config = HttpUtil.getVersion()
        config?.let {
            GlobalScope.launch(Dispatchers.Main, block = ShowNewVersion(this, it))
        }
    }
}
