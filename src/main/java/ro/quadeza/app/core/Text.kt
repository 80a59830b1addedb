package ro.quadeza.app.core

/** Octetii UTF-8 ai textului. */
fun String.utf8(): ByteArray = toByteArray(Charsets.UTF_8)

/** Prefixul id-ului de nod (cei 32 de biti de sus), in hex, pentru jurnale si ecran. */
fun Long.shortHex(): String = "%08x".format(this ushr 32)
