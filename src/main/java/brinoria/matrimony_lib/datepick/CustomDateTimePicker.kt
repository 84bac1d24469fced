/*
 * Defines the contract by which the picker hands back one chosen moment, as both Calendar and Date
 * and broken out into named and numbered parts, or reports a cancel instead.
 */
package brinoria.matrimony_lib.datepick

import android.app.Dialog
import java.util.Calendar
import java.util.Date

/**
 * Holds the listener type of a combined date and time picker: Mat_Jathagam.DateTimePickerListener
 * implements it.
 */
class CustomDateTimePicker {
    interface ICustomDateTimeListener {
        fun onDateTimeSelected(
            dialog: Dialog,
            calendarSelected: Calendar,
            dateSelected: Date,
            year: Int,
            monthFullName: String,
            monthShortName: String,
            monthNumber: Int,
            date: Int,
            weekDayFullName: String,
            weekDayShortName: String,
            hour24: Int,
            hour12: Int,
            min: Int,
            sec: Int,
            AM_PM: String
        )

        fun onCancel()
    }
}
