package ro.quadeza.app.ui

/** The shared button's weight. */
enum class ButtonKind {
    /** The accent-tinted choice. */
    Primary,

    /** The quiet choice. */
    Secondary,

    /** A destructive action. */
    Danger,
}
