@file:JvmName("PacketLogKt")

package ro.quadeza.app.mesh

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT)

/**
 * SimpleDateFormat is not thread-safe, so every use locks on the shared instance.
 */
internal fun formatTime(ms: Long): String = synchronized(timeFormat) { timeFormat.format(Date(ms)) }
