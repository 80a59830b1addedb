package ro.quadeza.app.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// bara de navigare: acțiunile la margini, titlul (și subtitlul) între ele
internal object NavScreenMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        // Children are read by position: 0 leading action, 1 title, 2 trailing action, 3 optional
        // subtitle. Actions are measured first because the title width depends on them.
        val lead = measurables[0].measure(loose)
        val trail = measurables[2].measure(loose)
        val gap = 8.dp.roundToPx()
        // titlul ia exact spațiul rămas (între acțiuni + gap laterale)
        val titleWidth = (constraints.maxWidth - lead.width - trail.width - 2 * gap)
            .coerceAtLeast(0)
        val head = measurables[1].measure(loose.copy(maxWidth = titleWidth))
        val sub = measurables.getOrNull(3)?.measure(loose.copy(maxWidth = titleWidth))
        val width = constraints.maxWidth
        // The bar always takes the full max width and height, so the parent must bound both.
        return layout(width, constraints.maxHeight) {
            val h = constraints.maxHeight
            val stackHeight = head.height + (sub?.height ?: 0)
            // stivuiește titlul (și subtitlul) pe verticală, împreună, centrat
            val top = (h - stackHeight) / 2
            // titlul e centrat pe lățimea întreagă a barei cât timp încape
            // între acțiuni; altfel e împins lângă ele.
            fun centerX(w: Int): Int =
                ((width - w) / 2).coerceIn(
                    lead.width + gap,
                    (width - trail.width - gap - w).coerceAtLeast(lead.width + gap),
                )
            lead.place(0, (h - lead.height) / 2)
            // With width 360, actions 48 each and gap 8, a 100px title lands at x=130. If the
            // actions leave no room, the upper bound is raised so coerceIn never throws.
            head.place(centerX(head.width), top)
            sub?.let { it.place(centerX(it.width), top + head.height) }
            trail.place(width - trail.width, (h - trail.height) / 2)
        }
    }
}
