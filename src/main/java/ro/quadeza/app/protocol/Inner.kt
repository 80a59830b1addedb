package ro.quadeza.app.protocol

/**
 * An inner frame's decoded content, discriminated by type.
 */
internal sealed interface Inner {
    /**
     * Inner is sealed, so a when over it must name all seven variants or add an else branch.
     */
    val msgId: Long

    class Quick(
        override val msgId: Long,
        val groupId: Long?,
        val code: Int,
    ) : Inner

    /**
     * lat and lon are each nullable on their own; nothing here requires both or neither.
     */
    class Zone(
        override val msgId: Long,
        val groupId: Long?,
        /** Opaque, human-entered zone text. */
        val zone: String,
        val lat: Double?,
        val lon: Double?,
    ) : Inner

    class Text(
        override val msgId: Long,
        val groupId: Long?,
        val text: String,
    ) : Inner

    class Ping(override val msgId: Long) : Inner

    class Pong(override val msgId: Long, val pingId: Long) : Inner

    class GroupInvite(
        override val msgId: Long,
        val groupId: Long,
        val name: String,
        val members: List<GroupMemberWire>,
    ) : Inner

    /** Receipt for the message identified by [deliveredId]. */
    class Delivered(override val msgId: Long, val deliveredId: Long) : Inner
}
