package ro.quadeza.app.ui

// opțiunile dialogului de confirmare a ștergerii
private enum class Confirm { CANCEL, DELETE }
