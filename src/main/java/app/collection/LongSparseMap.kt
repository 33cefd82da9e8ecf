/*
 * Sparse map from Long keys to values kept in parallel arrays sorted by key, searched with
 * ArraySearch.binarySearch over the first size slots. A removed slot keeps its key and holds
 * DELETED until put reuses it or compact squeezes it out, and garbage tells put when compaction
 * can help. The arrays only grow, roughly doubling when full.
 */
package app.collection

import app.arrays.ArraySearch

/**
 * Marks a removed value. Its slot is reused by the next put of a nearby key, or dropped when the
 * arrays are compacted.
 */
val DELETED = Any()

/**
 * Maps Long keys to values in two parallel arrays sorted by key. garbage is set when a slot holds
 * DELETED.
 */
class LongSparseMap<T>(capacity: Int = 10) {
    var keys = LongArray(capacity)
        private set
    var values = arrayOfNulls<Any?>(capacity)
        private set
    var size = 0
        private set
    var garbage = false

    @Suppress("UNCHECKED_CAST")
    fun get(key: Long): T? {
        val index = ArraySearch.binarySearch(keys, size, key)
        // A hit on a DELETED slot reads as absent, so a lazily removed key looks gone to get.
        return if (index < 0 || values[index] === DELETED) null else values[index] as T
    }

    fun put(key: Long, value: T) {
        var index = ArraySearch.binarySearch(keys, size, key)
        if (index >= 0) {
            values[index] = value
            return
        }
        index = index.inv()
        // The insertion point holds a removed value, so the new key takes that slot without
        // shifting; order still holds because the new key sorts below the removed key's right
        // neighbour and above its left.
        if (index < size && values[index] === DELETED) {
            keys[index] = key
            values[index] = value
            return
        }
        // Compaction runs only when the arrays are full, where it may free room and avoid growing;
        // it moves entries, so the insertion point is searched again.
        if (garbage && size >= keys.size) {
            compact()
            index = ArraySearch.binarySearch(keys, size, key).inv()
        }
        if (size >= keys.size) {
            // For example, 10 full slots grow to 22.
            val capacity = (size + 1) * 2
            keys = keys.copyOf(capacity)
            values = values.copyOf(capacity)
        }
        // Shifts the tail one slot right to open index; when index equals size nothing is copied.
        keys.copyInto(keys, index + 1, index, size)
        values.copyInto(values, index + 1, index, size)
        keys[index] = key
        values[index] = value
        size++
    }

    private fun compact() {
        var kept = 0
        for (i in 0 until size) {
            if (values[i] !== DELETED) {
                keys[kept] = keys[i]
                values[kept] = values[i]
                kept++
            }
        }
        // Nulls the freed tail so dropped values no longer stay referenced.
        values.fill(null, kept, size)
        size = kept
        garbage = false
    }
}
