package ro.quadeza.app.mesh

/** Felul unei intrari din jurnalul de pachete. */
enum class LogKind {
    /** Pachet propriu trimis. */
    SENT,

    /** Pachet primit si livrat. */
    RECEIVED,

    /** Pachet retransmis. */
    RELAYED,

    /** Pachet aruncat (deja vazut sau stricat). */
    DROPPED,

    /** Eveniment de legatura, fara pachet. */
    LINK,
}
