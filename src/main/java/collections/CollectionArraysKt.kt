/*
 * Copies a collection into an array by walking its iterator rather than trusting its reported
 * size, so the result matches what was actually read. Both overloads fill a buffer sized from
 * size, grow it when the iterator keeps going, and trim it to the count seen. The second overload
 * writes into the caller's array when it fits.
 */
package collections

import java.util.Arrays

private val EMPTY_ARRAY: Array<Any?> = emptyArray()

/**
 * Returns the shared empty array when size is zero or the iterator yields nothing; e.g. a reported
 * size of 4 with only 3 elements yields a copy of length 3.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection yielded more elements than it reported: grow by about half.
                    var newSize = (next * 3 + 1) ushr 1
                    // For example, next 4 gives 13 ushr 1 = 6; when next*3+1 overflows the result
                    // is no larger than next, so the size is capped at Int.MAX_VALUE - 2, and at
                    // that cap no growth is possible.
                    if (newSize <= next) {
                        newSize = Int.MAX_VALUE - 2
                        if (next >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    return Arrays.copyOf(result, next)
                }
                i = next
            }
        }
    }
    return EMPTY_ARRAY
}

/**
 * Throws NullPointerException for a null array; an array too small for size is replaced by a new
 * one of the same component type, made reflectively.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    var i = 0
    if (size == 0) {
        if (array.size > 0) {
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result: Array<Any?> = if (size <= array.size) {
                array
            } else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection yielded more elements than it reported: grow by about half.
                    var newSize = (next * 3 + 1) ushr 1
                    if (newSize <= next) {
                        newSize = Int.MAX_VALUE - 2
                        if (next >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // Null-terminate when the caller's array was filled in place.
                    if (result === array) {
                        array[next] = null
                        return array
                    }
                    return Arrays.copyOf(result, next)
                }
                i = next
            }
        }
        // Reached when size was nonzero but the iterator was empty, handled like an empty
        // collection.
        if (array.size > 0) {
            array[0] = null
        }
    }
    return array
}
