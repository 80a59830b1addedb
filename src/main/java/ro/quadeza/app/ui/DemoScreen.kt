/*
 * Shows a diagnostics screen that collects the mesh, tests and log flows of the view model as
 * Compose state and redraws whenever any of them emits. A fixed title bar sits above a divider.
 * Below it, one LazyColumn holds a single item with the node and radio state, the links, a
 * send-test button and the test results, followed by one lazy item per log entry. Buttons call
 * straight into the view model, and the export button hands the formatted log to the system share
 * sheet.
 */
package ro.quadeza.app.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ro.quadeza.app.R
import ro.quadeza.app.core.shortHex

/** Ecranul de diagnosticare: nodul, radioul, vecinii, testul de ping si jurnalul de pachete. */
@Composable
internal fun DemoScreen(vm: AppViewModel) {
    val c = AppTheme.colors
    val context = LocalContext.current
    // collectAsState subscribes while this composable is in the composition, so each new value
    // from a flow triggers recomposition.
    val mesh by vm.mesh.collectAsState()
    val tests by vm.tests.collectAsState()
    val log by vm.log.collectAsState()
    val radio = mesh.radio

    // A local composable because stringResource may only be called during composition; it maps a
    // flag to the yes or the no string.
    @Composable
    fun yes(on: Boolean) = stringResource(if (on) R.string.demo_yes else R.string.demo_no)

    Column(Modifier.fillMaxSize().background(c.background).systemBarsPadding()) {
        // Three children, an empty spacer, the one-line ellipsized title and another spacer, are
        // placed by NavScreenMeasurePolicy in a full-width bar 48 dp high.
        Layout(
            content = {
                Spacer(Modifier)
                BasicText(
                    stringResource(R.string.demo_title),
                    style = TextStyle(color = c.label, fontSize = 17.sp, fontWeight = FontWeight.SemiBold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier)
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            measurePolicy = NavScreenMeasurePolicy,
        )
        // A hairline divider: a 0.5 dp height filled with the separator colour.
        Spacer(Modifier.fillMaxWidth().height(0.5.dp).background(c.separator))
        // Content padding is 16 dp left and right, 4 dp above the first item and 24 dp below the
        // last.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp, 4.dp, 16.dp, 24.dp)) {
            item {
                Header(stringResource(R.string.demo_radio))
                Cell {
                    Line(stringResource(R.string.demo_node, vm.nodeId.shortHex()))
                    Line(
                        stringResource(
                            R.string.demo_radio_state,
                            yes(radio.enabled),
                            yes(radio.advertising),
                            yes(radio.scanning),
                        ),
                    )
                    Line(stringResource(R.string.demo_radio_caps, yes(radio.extended), yes(radio.longRange)))
                }
                Header(stringResource(R.string.demo_peers))
                Cell {
                    mesh.links.forEach {
                        // A link whose peerId is still 0 is listed by its address instead.
                        val peer = if (it.peerId != 0L) it.peerId.shortHex() else it.address
                        Line(stringResource(if (it.outgoing) R.string.demo_link_out else R.string.demo_link_in, peer))
                    }
                    // The empty-state check looks at mesh.seen, not at links, so the link rows
                    // above it are drawn either way.
                    if (mesh.seen.isEmpty()) {
                        Line(stringResource(R.string.demo_no_peers), c.secondaryLabel)
                    } else {
                        Line(stringResource(R.string.demo_visible, mesh.visiblePeers))
                    }
                }
                AppButton(
                    stringResource(R.string.demo_send_test),
                    ButtonKind.Primary,
                    vm::sendTest,
                    Modifier.fillMaxWidth().padding(top = 16.dp),
                )
                // The trailing lambda fills the actions slot of Header, which puts the clear
                // button at the right end of the title row.
                Header(stringResource(R.string.demo_tests)) {
                    AppButton(stringResource(R.string.clear), ButtonKind.Danger, vm::clearTests)
                }
                Cell {
                    // The empty message and the forEach are independent: with no tests only the
                    // message shows, otherwise there is one monospace line per result.
                    if (tests.isEmpty()) Line(stringResource(R.string.demo_tests_empty), c.secondaryLabel)
                    tests.forEach { Line(it, mono = true) }
                }
                Header(stringResource(R.string.demo_log)) {
                    AppButton(stringResource(R.string.demo_log_export), ButtonKind.Secondary, {
                        // exportLog runs at tap time, so the shared text is the log as it stands
                        // then; createChooser gets no title.
                        val send = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, vm.exportLog())
                        context.startActivity(Intent.createChooser(send, null))
                    })
                    AppButton(stringResource(R.string.clear), ButtonKind.Danger, vm::clearLog)
                }
            }
            // Jurnalul poate avea sute de intrari: fiecare e un element separat al listei.
            itemsIndexed(log) { i, entry ->
                // Primul si ultimul rand rotunjesc si captusesc celula comuna.
                val first = i == 0
                // A single entry is both first and last, so it gets all four corners rounded and 8
                // dp padding on both sides; middle entries meet their neighbours with only 1 dp.
                val last = i == log.lastIndex
                val top = if (first) 10.dp else 0.dp
                val bottom = if (last) 10.dp else 0.dp
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(top, top, bottom, bottom))
                        .background(c.cell)
                        .padding(horizontal = 12.dp)
                        .padding(top = if (first) 8.dp else 1.dp, bottom = if (last) 8.dp else 1.dp),
                ) {
                    Line(entry.format(), mono = true)
                }
            }
        }
    }
}

/** Titlul unei sectiuni, cu butoanele ei in dreapta. */
@Composable
private fun Header(text: String, actions: @Composable () -> Unit = {}) {
    // The title takes weight 1f, so it fills the space the actions leave; the actions keep their
    // natural width at the right, with 8 dp gaps between them.
    Row(
        Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 6.dp, start = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        BasicText(
            text.uppercase(),
            Modifier.weight(1f),
            style = TextStyle(color = AppTheme.colors.secondaryLabel, fontSize = 13.sp, fontWeight = FontWeight.Medium),
        )
        actions()
    }
}

/** Un grup de randuri pe fundalul de celula. */
@Composable
private fun Cell(content: @Composable ColumnScope.() -> Unit) {
    // Children are stacked 4 dp apart inside a card with 10 dp rounded corners and 12 by 8 dp
    // inner padding.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(AppTheme.colors.cell)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        content = content,
    )
}

/** Un rand de text; [mono] pentru liniile de test si de jurnal. */
@Composable
private fun Line(text: String, color: Color = AppTheme.colors.label, mono: Boolean = false) {
    // mono switches to a 12 sp monospace font; other lines use 15 sp.
    BasicText(
        text,
        style = if (mono) {
            TextStyle(color = color, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        } else {
            TextStyle(color = color, fontSize = 15.sp)
        },
    )
}
