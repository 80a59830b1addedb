/*
 * Runs three app containers over the stub Air in an A–B–C line and checks the test pinger end to
 * end. A pings across B to C and waits for an echo line with one hop each way and a round-trip
 * time, while C logs the request it received. A test packet with a truncated payload must leave
 * C's lines unchanged.
 */
package ro.quadeza.app.demo

import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ro.quadeza.app.AppContainer
import ro.quadeza.app.protocol.Packet
import ro.quadeza.app.stubs.Air

@RunWith(RobolectricTestRunner::class)
class TestPingerTest {
    /**
     * Polls every 10 ms for up to 10 s of wall time, failing with "timeout".
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            assertTrue("timeout", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Test
    fun pingAcrossLineGetsEchoAndTruncatedPayloadIsIgnored() {
        val context = RuntimeEnvironment.getApplication()
        val air = Air()
        air.link("A", "B")
        air.link("B", "C")
        val phones = listOf("A", "B", "C").map {
            // Clearing the preferences before each container is built means none starts from what
            // an earlier one stored.
            context.getSharedPreferences("quadeza", 0).edit().clear().commit()
            AppContainer(context, radio = air.radio(it)).apply { start() }
        }
        val (a, _, c) = phones
        try {
            // Each end has one ready link, and B in the middle has two.
            until { phones.map { it.engine.state.value.readyLinks } == listOf(1, 2, 1) }
            a.pinger.ping()
            until { a.pinger.lines.value.any { "hop-uri dus 1, intors 1" in it && "ms dus-intors" in it } }
            assertTrue(c.pinger.lines.value.any { "hop-uri 1" in it })

            val before = c.pinger.lines.value
            // Type 127 with a 3-byte payload, sent as coming from A with ttl 7 and no hops.
            c.pinger.onTest(Packet(127, 1, a.nodeId, 0, 7, 0, byteArrayOf(0, 0, 0)))
            assertEquals(before, c.pinger.lines.value)
        } finally {
            // Each container's mesh scope is cancelled even when an assertion fails.
            phones.forEach { it.meshScope.cancel() }
        }
    }
}
