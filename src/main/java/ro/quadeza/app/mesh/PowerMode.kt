package ro.quadeza.app.mesh

/** Radio power mode, used for both scanning and advertising. */
enum class PowerMode {
    /**
     * Declared from lowest power use to lowest latency.
     */
    LOW_POWER,

    BALANCED,

    LOW_LATENCY,
}
