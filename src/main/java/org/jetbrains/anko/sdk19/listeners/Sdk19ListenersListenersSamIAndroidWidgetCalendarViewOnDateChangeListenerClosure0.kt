/*
 * Wraps a lambda as CalendarView.OnDateChangeListener, forwarding the view and the selected year,
 * month and day of month unchanged.
 */
package org.jetbrains.anko.sdk19.listeners

import android.widget.CalendarView

class Sdk19ListenersListenersSamIAndroidWidgetCalendarViewOnDateChangeListenerClosure0(private val function: (CalendarView?, Int, Int, Int) -> Unit): CalendarView.OnDateChangeListener {
    override fun onSelectedDayChange(view: CalendarView?, year: Int, month: Int, dayOfMonth: Int) = function(view, year, month, dayOfMonth)
}
