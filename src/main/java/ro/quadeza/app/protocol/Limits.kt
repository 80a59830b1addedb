package ro.quadeza.app.protocol

/**
 * Length limits.
 */
internal object Limits {
    /** group name, in bytes */
    const val GROUP_NAME_BYTES = 32

    /** a member's per-group display name, in bytes */
    const val GROUP_NICK_BYTES = 16

    /** personal nickname, in bytes */
    const val NICK_BYTES = 24

    /** team name, in bytes */
    const val TEAM_BYTES = 24

    /** DM text, in bytes */
    const val TEXT_BYTES = 400

    /**
     * Category description shown to responders (300 bytes, 140 characters).
     */
    const val DESCRIPTION_BYTES = 300
    /**
     * Both limits apply. In UTF-8, 140 three-byte characters take 420 bytes, so the byte limit can
     * bind first.
     */
    const val DESCRIPTION_CHARS = 140

    /** zone text, in bytes */
    const val ZONE_BYTES = 32

    /**
     * Maximum members one group may hold.
     */
    const val GROUP_MAX_MEMBERS = 8

    /**
     * Maximum entries one location summary may hold.
     */
    const val SUMMARY_ENTRIES = 50
}
