/*
 * Wraps a lambda as MediaPlayer.OnPreparedListener, calling it with the prepared player, which may
 * be null.
 */
package org.jetbrains.anko.sdk19.listeners

import android.media.MediaPlayer

class Sdk19ListenersListenersSamIAndroidMediaMediaPlayerOnPreparedListenerClosure0(private val function: (MediaPlayer?) -> Unit): MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) = function(player)
}
