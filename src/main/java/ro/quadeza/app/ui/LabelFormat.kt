/*
 * Formats timestamps and hop counts for the UI. clock and date render fixed patterns in the
 * default time zone of the device, while ago, hops and listTime choose a localized string or
 * plural from Resources by comparing a time with a now given by the caller.
 */
package ro.quadeza.app.ui

import android.content.res.Resources
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ro.quadeza.app.R

/** Texte pentru ore, vechime si hop-uri, in ora locala a telefonului. */
object Labels {
    private const val MINUTE_MS = 60_000L
    private const val DAY_MS = 24L * 60L * MINUTE_MS

    /** Ora locala, "HH:mm". */
    fun clock(ms: Long): String = format("HH:mm", ms)

    /** Data locala, "dd.MM.yyyy". */
    internal fun date(ms: Long): String = format("dd.MM.yyyy", ms)

    /** "acum", "acum 5 minute", "acum 2 ore". */
    fun ago(res: Resources, timeMs: Long, nowMs: Long): String {
        // Integer division truncates, so 119 seconds counts as 1 minute and 125 minutes becomes 2
        // hours; a time in the future gives a negative count and reads as now.
        val minutes = ((nowMs - timeMs) / MINUTE_MS).toInt()
        return when {
            minutes < 1 -> res.getString(R.string.time_now)
            minutes < 60 -> res.getQuantityString(R.plurals.time_minutes_ago, minutes, minutes)
            else -> (minutes / 60).let { res.getQuantityString(R.plurals.time_hours_ago, it, it) }
        }
    }

    /** "direct" fara releu, altfel "prin N telefoane" (hop-urile numara releele). */
    fun hops(res: Resources, hops: Int): String =
        if (hops == 0) res.getString(R.string.hop_direct)
        else res.getQuantityString(R.plurals.via_phones, hops, hops)

    /** Ora din lista de conversatii: "acum", "5 min", "HH:mm" azi, "ieri", apoi data. */
    fun listTime(res: Resources, timeMs: Long, nowMs: Long): String {
        val minutes = (nowMs - timeMs) / MINUTE_MS
        // Days are compared by local calendar day, not by 24-hour spans: at 00:30 a message from
        // 23:50 is 40 minutes old and shows minutes, while one from 22:00 is 150 minutes old and
        // shows yesterday.
        val days = dayNumber(nowMs) - dayNumber(timeMs)
        return when {
            minutes < 1 -> res.getString(R.string.time_now_short)
            minutes < 60 -> res.getString(R.string.time_minutes_short, minutes)
            days == 0L -> clock(timeMs)
            days == 1L -> res.getString(R.string.date_yesterday)
            else -> date(timeMs)
        }
    }

    /**
     * A new formatter is made on each call and uses the default time zone; Locale.ROOT keeps the
     * output the same whatever the device language.
     */
    private fun format(pattern: String, ms: Long): String =
        SimpleDateFormat(pattern, Locale.ROOT).format(Date(ms))

    /** Numarul zilei calendaristice locale: ora locala impartita la o zi. */
    private fun dayNumber(ms: Long): Long =
        Math.floorDiv(ms + TimeZone.getDefault().getOffset(ms), DAY_MS)
}
