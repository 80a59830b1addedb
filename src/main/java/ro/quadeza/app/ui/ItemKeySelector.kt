/*
 * Maps a list index to its item's key through key.
 */
package ro.quadeza.app.ui

private class ItemKeySelector(
    private val items: List<Any>,
    private val key: (Any) -> Any
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
