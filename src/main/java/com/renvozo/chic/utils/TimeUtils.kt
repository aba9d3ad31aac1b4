/*
 * Formats and compares times for display. formatRelativeTime turns a seconds timestamp into the
 * first label that matches, trying in turn: just now, minutes, hours, today's clock time,
 * month-day within the year, and finally a full date. Helpers map a Date to English month or
 * weekday names, truncate milliseconds to midnight, and format years, months and slash dates. All
 * methods share a few object-level Calendar and SimpleDateFormat instances. Each call overwrites
 * their time or pattern, so a caller reading calendar afterwards sees whatever date a helper set
 * last.
 */
package com.renvozo.chic.utils

import android.text.TextUtils
import android.text.format.DateUtils
import com.renvozo.chic.framework.R
import com.renvozo.library.util.res.ResourceUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * Public, and reused by formatThisYear, isSameDay and the name lookups, each of which sets its
     * time before reading it.
     */
    val calendar: Calendar = Calendar.getInstance()
    private val compareCalendar: Calendar = Calendar.getInstance()

    /**
     * Covers up to one hour, and the count is whole elapsed minutes, so a time 150 seconds ago
     * gives 2.
     */
    private fun formatMinutesAgo(time: Long, now: Long): String? {
        return if (time + 60 * 60 >= now) {
            String.format(ResourceUtils.getString(R.string.minutes_ago), ((now - time) / 60).toInt())
        } else null

    }

    private fun formatJustNow(time: Long, now: Long): String? {
        return if (time + 60 >= now) {
            ResourceUtils.getString(R.string.just_now)
        } else null

    }

    /**
     * Covers up to ten hours, so a time 10800 seconds old yields 3 in hours_ago. Anything older
     * falls through even when it is still today.
     */
    private fun formatHoursAgo(time: Long, now: Long): String? {
        return if (time + 10 * 60 * 60 >= now) {
            String.format(ResourceUtils.getString(R.string.hours_ago), ((now - time) / (60 * 60)).toInt())
        } else null

    }

    /**
     * Compares the calendar years of now and time. A match prints month-day and clock time;
     * otherwise null passes control to the full date.
     */
    private fun formatThisYear(time: Long, now: Long): String? {
        calendar.time = Date(now * 1000)
        compareCalendar.time = Date(time * 1000)
        return if (calendar.get(Calendar.YEAR) == compareCalendar.get(Calendar.YEAR)) {
            shortDateTimeFormat.format(Date(time * 1000))
        } else null
    }

    private fun formatFullDate(time: Long, now: Long): String {
        return yearMonthDayFormat.format(Date(time * 1000))
    }

    // time is in seconds
    fun formatRelativeTime(time: Long): String? {
        // The order matters because each check tests only an upper age bound, and the earlier,
        // narrower windows must fail before a wider one is tried. Reordering would let a wider
        // window swallow the narrower labels. A time in the future also passes formatJustNow,
        // since time + 60 >= now.
        val now = System.currentTimeMillis() / 1000
        var result: String? = formatJustNow(time, now)
        if (!TextUtils.isEmpty(result)) {
            return result
        }
        result = formatMinutesAgo(time, now)
        if (!TextUtils.isEmpty(result)) {
            return result
        }
        result = formatHoursAgo(time, now)
        if (!TextUtils.isEmpty(result)) {
            return result
        }
        result = formatToday(time, now)
        if (!TextUtils.isEmpty(result)) {
            return result
        }

        result = formatThisYear(time, now)
        if (!TextUtils.isEmpty(result)) {
            return result
        }
        return formatFullDate(time, now)
    }

    /**
     * Reached only for times more than ten hours old. DateUtils.isToday takes milliseconds and
     * checks the local calendar day.
     */
    private fun formatToday(time: Long, now: Long): String? {
        return if (DateUtils.isToday(time * 1000)) {
            timeFormat.format(Date(time * 1000))
        } else null
    }

    fun getMonthName(date: Date): String {
        calendar.time = date
        return when (calendar.get(Calendar.MONTH)) {
            Calendar.JANUARY -> "January"
            Calendar.FEBRUARY -> "February"
            Calendar.MARCH -> "March"
            Calendar.APRIL -> "April"
            Calendar.MAY -> "May"
            Calendar.JUNE -> "June"
            Calendar.JULY -> "July"
            Calendar.AUGUST -> "August"
            Calendar.SEPTEMBER -> "September"
            Calendar.OCTOBER -> "October"
            Calendar.NOVEMBER -> "November"
            Calendar.DECEMBER -> "December"
            else -> ""
        }
    }

    fun getMonthAbbreviation(date: Date): String {
        calendar.time = date
        return when (calendar.get(Calendar.MONTH)) {
            Calendar.JANUARY -> "Jan"
            Calendar.FEBRUARY -> "Feb"
            Calendar.MARCH -> "Mar"
            Calendar.APRIL -> "Apr"
            Calendar.MAY -> "May"
            Calendar.JUNE -> "Jun"
            Calendar.JULY -> "Jul"
            Calendar.AUGUST -> "Aug"
            Calendar.SEPTEMBER -> "Sep"
            Calendar.OCTOBER -> "Oct"
            Calendar.NOVEMBER -> "Nov"
            Calendar.DECEMBER -> "Dec"
            else -> ""
        }
    }

    fun getWeekdayAbbreviation(date: Date): String {
        calendar.time = date
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "Sun"
            Calendar.MONDAY -> "Mon"
            Calendar.TUESDAY -> "Tue"
            Calendar.WEDNESDAY -> "Wed"
            Calendar.THURSDAY -> "Thu"
            Calendar.FRIDAY -> "Fri"
            Calendar.SATURDAY -> "Sat"
            else -> ""
        }
    }

    fun getDayCalendar(): Calendar = dayCalendar

    /**
     * Takes and returns milliseconds, zeroing the clock fields on the shared dayCalendar in its
     * default time zone.
     */
    fun startOfDay(time: Long): Long {
        val cal = getDayCalendar()
        cal.timeInMillis = time
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    fun getDateFormat(): SimpleDateFormat = dateFormat

    /** Two-digit month of the date, e.g. "07". */
    fun formatMonth(date: Date): String = SimpleDateFormat("MM", Locale.ENGLISH).format(date)

    /** Four-digit year of the date. */
    fun formatYear(date: Date): String = SimpleDateFormat("yyyy", Locale.ENGLISH).format(date)

    /**
     * The comparison is strict: with time 100, duration 50 and now 150 the result is false.
     */
    fun isWithinDuration(time: Long, now: Long, duration: Long): Boolean = time + duration > now

    /**
     * Compares year, month and day-of-month in the default time zone and ignores the clock time.
     */
    fun isSameDay(date1: Date, date2: Date): Boolean {
        calendar.time = date1
        compareCalendar.time = date2
        return calendar.get(Calendar.YEAR) == compareCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == compareCalendar.get(Calendar.MONTH) &&
                calendar.get(Calendar.DAY_OF_MONTH) == compareCalendar.get(Calendar.DAY_OF_MONTH)
    }

    val timeFormat: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm", Locale.ENGLISH) }
    private val shortDateTimeFormat: SimpleDateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH)
    private val yearMonthDayFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    private val dateFormat: SimpleDateFormat = SimpleDateFormat()
    private val dayCalendar = Calendar.getInstance()

    /**
     * Takes milliseconds, unlike formatRelativeTime. The pattern is applied to the shared
     * dateFormat, so the instance returned by getDateFormat keeps yyyy/MM/dd afterwards.
     */
    fun formatDate(time: Long): String =
        dateFormat.run {
            applyLocalizedPattern("yyyy/MM/dd")
            format(Date(time))
        }
}
