/*
 * Holds a fragment id plus one piece's index and the total piece count.
 */
package ro.quadeza.app.protocol

class FragmentInfo(val fragId: Int, val index: Int, val count: Int)
