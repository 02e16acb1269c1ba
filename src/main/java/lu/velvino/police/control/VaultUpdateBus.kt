/*
 * Keeps a process-wide list of no-argument listeners and calls them all, in the order added, when
 * invoked.
 */
package lu.velvino.police.control

import java.util.concurrent.CopyOnWriteArrayList

object VaultUpdateBus {
    private val handlers = CopyOnWriteArrayList<() -> Unit>()

    operator fun plusAssign(handler: () -> Unit) {
        handlers.add(handler)
    }

    operator fun minusAssign(handler: () -> Unit) {
        handlers.remove(handler)
    }

    operator fun invoke() = handlers.forEach { it() }
}
