/*
 * Sends diagnostic type-127 pings across the mesh and answers each one with an echo, recording hop
 * counts and round-trip time. start() collects engine events and passes every received type-127
 * packet to onTest, while ping() broadcasts a new ping. Every payload has the same layout: a u8
 * kind, a u32 sequence number, an i64 wall-clock send time and a u8 hop count. onTest answers a
 * ping by unicasting an echo to its sender and turns an echo into a round-trip figure. Result
 * lines go through add, which logs them and keeps the latest 60 in lines.
 */
package ro.quadeza.app.demo

import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ro.quadeza.app.AppContainer
import ro.quadeza.app.core.shortHex
import ro.quadeza.app.mesh.MeshEvent
import ro.quadeza.app.protocol.MalformedException
import ro.quadeza.app.protocol.Packet
import ro.quadeza.app.protocol.WireReader
import ro.quadeza.app.protocol.WireWriter
import ro.quadeza.app.ui.Labels

/**
 * Test de diagnostic al stratului de transport: trimite pachete de tip 127
 * prin mesh si raspunde cu ecou, afisand hop-urile si timpul dus-intors.
 */
class TestPinger(
    private val container: AppContainer,
) {
    companion object {
        const val TAG = "MeshDebug"

        // Primul octet din payload: ping sau ecou.
        private const val PING = 0
        private const val ECHO = 1
    }

    private val _lines = MutableStateFlow<List<String>>(emptyList())
    val lines: StateFlow<List<String>> = _lines

    /**
     * Sequence counter for outgoing pings; it is only changed inside the coroutine launched by
     * ping().
     */
    private var seq = 0

    /**
     * Asculta in fundal pachetele de test primite prin mesh.
     */
    fun start() {
        container.meshScope.launch {
            container.engine.events.collect { e ->
                if (e is MeshEvent.Received && e.packet.type == 127) {
                    onTest(e.packet)
                }
            }
        }
    }

    fun ping() {
        container.meshScope.launch {
            // Copying the counter into s right after the increment means the payload and the log
            // line carry the same number.
            seq++
            val s = seq
            val payload = WireWriter()
                .u8(PING)
                .u32(s)
                .i64(container.clock.wallMs())
                .u8(0) // hop-uri dus: completat de cel care raspunde
                .toByteArray()
            container.engine.broadcast(127, payload)
            add("TEST #$s trimis catre ${container.engine.state.value.readyLinks} legaturi")
        }
    }

    internal fun onTest(packet: Packet) {
        try {
            val r = WireReader(packet.payload)
            val kind = r.u8()
            val s = r.u32()
            val sentAt = r.i64()
            // In a ping this is the placeholder 0; in an echo it is the hop count the original
            // ping had when it arrived.
            val sentHops = r.u8()

            if (kind == PING) {
                add(
                    "TEST #$s de la ${packet.sender.shortHex()}: " +
                        "hop-uri ${packet.hops}",
                )
                val echo = WireWriter()
                    .u8(ECHO)
                    .u32(s)
                    .i64(sentAt)
                    .u8(packet.hops)
                    .toByteArray()
                container.engine.unicast(
                    127,
                    packet.sender,
                    echo,
                    routeOnly = false,
                )
            } else {
                // sentAt is this device's own clock value returned in the echo, so no clock sync
                // is needed: sent at 1000 and echoed back at 1250 gives 250 ms.
                val rtt = container.clock.wallMs() - sentAt
                add(
                    "ecou #$s de la ${packet.sender.shortHex()}: " +
                        "hop-uri dus $sentHops, intors ${packet.hops}; " +
                        "$rtt ms dus-intors",
                )
            }
        } catch (e: MalformedException) {
            // Un payload strambu nu trebuie sa distruga mesh-ul
        }
    }

    private fun add(line: String) {
        Log.i(TAG, line)
        // Each line is prefixed with the formatted current time, and only the newest 60 lines are
        // kept.
        _lines.value = (_lines.value + "${Labels.clock(container.clock.wallMs())} $line")
            .takeLast(60)
    }

    fun clear() {
        _lines.value = emptyList()
    }
}
