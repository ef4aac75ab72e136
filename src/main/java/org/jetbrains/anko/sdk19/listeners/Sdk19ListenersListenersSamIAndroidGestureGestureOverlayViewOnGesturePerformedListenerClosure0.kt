/*
 * Wraps a Kotlin lambda as GestureOverlayView.OnGesturePerformedListener, passing the overlay and
 * the recognized gesture straight through, nulls included.
 */
package org.jetbrains.anko.sdk19.listeners

import android.gesture.Gesture
import android.gesture.GestureOverlayView

class Sdk19ListenersListenersSamIAndroidGestureGestureOverlayViewOnGesturePerformedListenerClosure0(private val function: (GestureOverlayView?, Gesture?) -> Unit): GestureOverlayView.OnGesturePerformedListener {
    override fun onGesturePerformed(overlay: GestureOverlayView?, gesture: Gesture?) = function(overlay, gesture)
}
