package ro.quadeza.app.core

/** Ceasul aplicatiei. */
class Clock {
    /** Ora peretelui, in milisecunde. */
    fun wallMs(): Long = System.currentTimeMillis()
}
