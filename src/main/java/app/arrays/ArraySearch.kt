/*
 * Binary search over a prefix of a sorted LongArray, so callers can leave spare capacity past
 * size.
 */
package app.arrays

object ArraySearch {
    /**
     * Searches the first size keys, which are sorted. Gives the key's index, or the bitwise
     * complement of the index where it would be inserted.
     */
    fun binarySearch(keys: LongArray, size: Int, key: Long): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            // The unsigned shift halves the sum without going negative even if low + high
            // overflows Int.
            val middle = (low + high) ushr 1
            val middleKey = keys[middle]
            when {
                middleKey < key -> low = middle + 1
                middleKey > key -> high = middle - 1
                else -> return middle
            }
        }
        // For keys [10, 20, 30] and key 25, low ends at 2, so -3 comes back; an empty prefix (size
        // 0) gives -1.
        return low.inv()
    }
}
