package ro.quadeza.app.protocol

/** A message that cannot be parsed. */
internal class MalformedException(
    message: String,
) : Exception(message)
