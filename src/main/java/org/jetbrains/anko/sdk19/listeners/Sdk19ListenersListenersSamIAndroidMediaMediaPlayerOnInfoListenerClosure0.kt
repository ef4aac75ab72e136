/*
 * Wraps a lambda as MediaPlayer.OnInfoListener, forwarding player, what and extra and returning
 * the lambda's Boolean as onInfo's result.
 */
package org.jetbrains.anko.sdk19.listeners

import android.media.MediaPlayer

class Sdk19ListenersListenersSamIAndroidMediaMediaPlayerOnInfoListenerClosure0(private val function: (MediaPlayer?, Int, Int) -> Boolean): MediaPlayer.OnInfoListener {
    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean = function(player, what, extra)
}
