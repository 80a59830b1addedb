package ro.quadeza.app.ui

/** What the map's camera focuses on. */
private enum class MapFocus { MINE, ZONE, SPOT }
