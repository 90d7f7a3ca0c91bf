/*
 * Keeps a slot array that update() resizes to the source size. For each source entry it calls
 * SlotArrays.attach and then sets the matching slot to null.
 */
package app.lazylayout

import kotlinx.coroutines.CoroutineScope

class SlotTable(var start: Int, var count: Int) {
    var slots = SlotArrays.empty()
        private set

    /**
     * Resizes [slots] to the size of [source] and clears every slot.
     */
    fun update(source: SlotSource, scope: CoroutineScope) {
        for (i in source.size until slots.size) {
            slots[i]
        }

        if (slots.size != source.size) {
            slots = slots.copyOf(source.size)
        }

        for (i in 0 until source.size) {
            SlotArrays.attach(source[i])
            slots[i]
            slots[i] = null
        }
    }

}
