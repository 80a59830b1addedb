package ro.quadeza.app.mesh

/** Starea radioului: Bluetooth pornit, difuzare, scanare si capabilitatile lui. */
data class RadioStatus(
    val enabled: Boolean = false,
    val advertising: Boolean = false,
    val scanning: Boolean = false,
    /** Difuzare extinsa (seturi de difuzare) disponibila. */
    val extended: Boolean = false,
    /** PHY Coded (raza lunga) disponibil. */
    val longRange: Boolean = false,
)
