package ro.quadeza.app.mesh

/** Returns the scan and advertise modes the current circumstances call for. */
object PowerPolicy {

    /** Below this, and when not charging, the base mode is [PowerMode.LOW_POWER]. */
    const val LOW_BATTERY_PERCENT = 20

    /** Duration of a boost, in milliseconds. */
    const val BOOST_MS = 15_000L

    /**
     * Returns the scan mode and the advertise mode. [boost] raises both to
     * [PowerMode.LOW_LATENCY]; [pendingIncident] raises only advertising.
     */
    fun modes(
        batteryPercent: Int,
        charging: Boolean,
        pendingIncident: Boolean,
        boost: Boolean,
    ): Pair<PowerMode, PowerMode> {
        // Charging overrides low battery: at 15% while charging the base stays BALANCED, and
        // exactly 20% is not low.
        val saveBattery = batteryPercent < LOW_BATTERY_PERCENT && !charging
        val base = if (saveBattery) PowerMode.LOW_POWER else PowerMode.BALANCED
        return when {
            boost -> PowerMode.LOW_LATENCY
            else -> base
        } to when {
            // Example: at 10%, not charging, with an incident pending, scan is LOW_POWER and
            // advertise is LOW_LATENCY.
            boost || pendingIncident -> PowerMode.LOW_LATENCY
            else -> base
        }
    }
}
