/*
 * Maps a list index to its item's content type through contentType.
 */
package ro.quadeza.app.ui

private class ItemContentTypeSelector(
    private val items: List<Any>,
    private val contentType: (Any) -> Any?
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
