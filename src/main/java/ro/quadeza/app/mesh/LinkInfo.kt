package ro.quadeza.app.mesh

/**
 * O legatura deschisa. [peerId] ramane 0 pana la hello; [muted] marcheaza a doua legatura
 * catre acelasi nod, care nu mai poarta trafic, afara de hello-ul ei.
 */
data class LinkInfo(
    val link: Int,
    val address: String,
    val outgoing: Boolean,
    val maxFrame: Int,
    val peerId: Long = 0,
    val muted: Boolean = false,
)
