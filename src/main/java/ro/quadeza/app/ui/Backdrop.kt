package ro.quadeza.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.layer.GraphicsLayer

/**
 * The backdrop content that glass chrome draws from: the recorded [layer], and the [origin] where its
 * source sits in the local coordinate space.
 */
class Backdrop internal constructor(
    internal val layer: GraphicsLayer,
) {
    /** The source content's top-left in local space; zero until set. */
    internal var origin by mutableStateOf(Offset.Zero)
}
