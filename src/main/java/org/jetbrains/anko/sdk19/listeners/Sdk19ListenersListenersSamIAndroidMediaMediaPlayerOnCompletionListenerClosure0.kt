/*
 * Wraps a lambda as MediaPlayer.OnCompletionListener, forwarding the finished player, which may be
 * null, unchanged.
 */
package org.jetbrains.anko.sdk19.listeners

import android.media.MediaPlayer

class Sdk19ListenersListenersSamIAndroidMediaMediaPlayerOnCompletionListenerClosure0(private val function: (MediaPlayer?) -> Unit): MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) = function(player)
}
