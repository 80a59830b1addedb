package ro.quadeza.app.crypto

import java.security.MessageDigest

/** SHA-256 al octetilor. */
fun ByteArray.sha256(): ByteArray = MessageDigest.getInstance("SHA-256").digest(this)
