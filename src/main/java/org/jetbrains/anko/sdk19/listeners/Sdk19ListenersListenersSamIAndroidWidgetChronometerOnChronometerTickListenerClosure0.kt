/*
 * Wraps a lambda as Chronometer.OnChronometerTickListener, calling it with the ticking chronometer
 * on each tick.
 */
package org.jetbrains.anko.sdk19.listeners

import android.widget.Chronometer

class Sdk19ListenersListenersSamIAndroidWidgetChronometerOnChronometerTickListenerClosure0(private val function: (Chronometer?) -> Unit): Chronometer.OnChronometerTickListener {
    override fun onChronometerTick(chronometer: Chronometer?) = function(chronometer)
}
