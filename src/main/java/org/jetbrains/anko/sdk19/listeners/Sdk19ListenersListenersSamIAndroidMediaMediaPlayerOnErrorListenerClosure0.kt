/*
 * Wraps a lambda as MediaPlayer.OnErrorListener, forwarding player, what and extra and returning
 * the lambda's Boolean unchanged.
 */
package org.jetbrains.anko.sdk19.listeners

import android.media.MediaPlayer

class Sdk19ListenersListenersSamIAndroidMediaMediaPlayerOnErrorListenerClosure0(private val function: (MediaPlayer?, Int, Int) -> Boolean): MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean = function(player, what, extra)
}
