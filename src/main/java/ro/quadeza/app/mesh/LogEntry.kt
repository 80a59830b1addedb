/*
 * Turns a packet-log record into one line: LINK entries show time, link and note; other kinds add
 * the type, a 16-digit hex id and ttl, and trailing blanks are trimmed.
 */
package ro.quadeza.app.mesh

/** O intrare din jurnalul de pachete. */
data class LogEntry(
    val atMs: Long,
    val kind: LogKind,
    val packetType: Int,
    val packetId: Long,
    val ttl: Int,
    val link: String,
    val note: String,
) {
    fun format(): String = if (kind == LogKind.LINK) {
        "${formatTime(atMs)} LINK $link $note"
    } else {
        "${formatTime(atMs)} $kind t=$packetType id=${"%016x".format(packetId)} ttl=$ttl $link $note"
    }.trimEnd()
}
