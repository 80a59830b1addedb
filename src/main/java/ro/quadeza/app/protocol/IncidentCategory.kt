/*
 * Defines the seven incident category codes as the integers 1 through 7, and all holds them in
 * ascending order.
 */
package ro.quadeza.app.protocol

/**
 * The closed set of incident categories.
 */
object IncidentCategory {
    const val MEDICAL = 0x01
    const val VIOLENCE = 0x02
    const val LOST_PERSON = 0x03
    const val HARASSMENT = 0x04
    const val CROWD = 0x05
    const val FIRE = 0x06
    const val OTHER = 0x07

    val all = listOf(MEDICAL, VIOLENCE, LOST_PERSON, HARASSMENT, CROWD, FIRE, OTHER)
}
