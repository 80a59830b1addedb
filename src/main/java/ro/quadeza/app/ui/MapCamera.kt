package ro.quadeza.app.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center

import ro.quadeza.app.venue.GeoPoint

/**
 * A camera over the base map canvas: zoom around a focal point, pan, and
 * spring-animated moves to fit a set of points. Scale and offset are kept in
 * snapshot state so readers see every change.
 */
class MapCamera {
    /**
     * Scale stays between 1 and 4 through every entry point except an animated show, which eases
     * from the current values.
     */
    var scale by mutableFloatStateOf(1f)
        private set
    var offset by mutableStateOf(Offset.Zero)
        private set

    private var viewport: Size = Size.Zero
    private var projection by mutableStateOf<Projection?>(null)

    /** True once both the viewport and the projection have been attached. */
    val ready: Boolean get() = projection != null

    internal fun attach(projection: Projection, viewport: Size) {
        this.viewport = viewport
        this.projection = projection
        // The viewport may have changed size, so the existing offset is pulled back inside the new
        // bounds.
        offset = clamp(offset, scale)
    }

    /** Where a base-canvas point sits on the composable right now. */
    fun toScreen(base: Offset): Offset = base * scale + offset

    /** The base-canvas point under a composable-local position. */
    fun toBase(screen: Offset): Offset = (screen - offset) / scale

    /** Direct gesture handling: zoom around the focal point, then pan. */
    fun transform(zoom: Float, pan: Offset, focal: Offset) {
        val newScale = (scale * zoom).coerceIn(1f, 4f)
        // Keeps the base point under the focal fixed. This relies on the old scale in the ratio,
        // so scale is assigned only afterwards.
        offset = clamp(focal - (focal - offset) * (newScale / scale) + pan, newScale)
        scale = newScale
    }

    /**
     * Moves the camera onto the given points. No points means "show the whole
     * map"; a single point is shown at the requested scale; multiple points
     * fit their bounding box with margins, zoomed in no further than [most].
     */
    suspend fun show(points: List<GeoPoint>, most: Float, animated: Boolean) {
        // Before attach there is nothing to measure, so the call does nothing.
        val p = projection ?: return
        val targetScale: Float
        val targetOffset: Offset
        if (points.isEmpty()) {
            targetScale = 1f
            targetOffset = Offset.Zero
        } else {
            val base = points.map { p.project(it) }
            val box = Rect(
                left = base.minOf { it.x },
                top = base.minOf { it.y },
                right = base.maxOf { it.x },
                bottom = base.maxOf { it.y },
            )
            // The margin is 24% of the shorter side: on a 400 by 800 viewport, 96 on each side.
            val margin = minOf(viewport.width, viewport.height) * 0.24f
            // Points less than one base unit apart count as a single spot.
            targetScale = if (box.width < 1f && box.height < 1f) {
                // A single spot: zoom straight to the requested scale.
                most.coerceIn(1f, 4f)
            } else {
                // Fits the padded box in both directions, never below the overview and never
                // beyond the most.
                minOf(
                    viewport.width / (box.width + 2 * margin),
                    viewport.height / (box.height + 2 * margin),
                ).coerceIn(1f, most)
            }
            // Centers the box. Near the map edges the clamp shifts it off center.
            targetOffset = clamp(viewport.center - box.center * targetScale, targetScale)
        }
        if (!animated) {
            scale = targetScale
            offset = targetOffset
            return
        }
        // Both values are eased along a straight line from their starting values.
        val fromScale = scale
        val fromOffset = offset
        // A critically damped spring: the camera settles without a bounce.
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = spring(Spring.DampingRatioNoBouncy, Spring.StiffnessMediumLow),
        ) { t, _ ->
            scale = fromScale + (targetScale - fromScale) * t
            offset = fromOffset + (targetOffset - fromOffset) * t
        }
    }

    /** Zoom by a factor around the current view center. */
    suspend fun zoomBy(factor: Float, animated: Boolean) {
        val p = projection ?: return
        val newScale = (scale * factor).coerceIn(1f, 4f)
        // The current view center is turned into a coordinate so that show can recenter on it.
        val center = p.unproject(toBase(viewport.center))
        show(if (newScale <= 1f) emptyList() else listOf(center), newScale, animated)
    }

    /** Zoom in on a spot; when already close to the maximum, return to the overview. */
    suspend fun zoomAround(screen: Offset, animated: Boolean) {
        val p = projection ?: return
        // At 3.6 or more, doubling would gain at most 0.4 before the cap of 4, so the call returns
        // to the overview.
        if (scale >= 3.6f) {
            show(emptyList(), 1f, animated)
        } else {
            show(listOf(p.unproject(toBase(screen))), scale * 2f, animated)
        }
    }

    /**
     * Keeps the scaled canvas covering the viewport: with width 400 and scale 2, x stays within
     * -400 to 0. At scale 1 the offset is always zero.
     */
    private fun clamp(o: Offset, s: Float): Offset =
        Offset(
            o.x.coerceIn(viewport.width * (1 - s), 0f),
            o.y.coerceIn(viewport.height * (1 - s), 0f),
        )
}
