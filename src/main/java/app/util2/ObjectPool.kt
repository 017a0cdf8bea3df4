/*
 * Keeps reusable objects in an array-backed stack. releaseSafely pushes an instance after checking
 * it is not already stored, and acquire pops the most recent one or returns null when empty.
 * release pre-increments size before writing and doubles the array when needed. Every method
 * shares size, which the (number, b) constructor can start at -1.
 */
package app.util2

import java.util.Arrays

open class ObjectPool {
    lateinit var elements: Array<Any?>
    @JvmField
    var size: Int = 0

    /**
     * Rejects a non-positive max, so the array always has at least one slot.
     */
    constructor(max: Int) {
        if (max <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        elements = arrayOfNulls(max)
    }

    fun release(`object`: Any?) {
        // Doubles the array once size reaches the last index, so the pre-incremented write stays
        // in bounds; e.g. with 4 slots and size 3 the array grows to 8 before index 4 is written.
        if (size == elements.size - 1) {
            elements = Arrays.copyOf(elements, elements.size * 2)
        }
        elements[++size] = `object`
    }

    open fun releaseSafely(instance: Any): Boolean {
        // Uses identity (===), so only the very same instance is rejected.
        for (i in 0 until this.size) {
            if (this.elements[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        // Returns false instead of growing when every slot is taken.
        if (this.size < elements.size) {
            this.elements[this.size] = instance
            this.size++
            return true
        }
        return false
    }

    open fun acquire(): Any? {
        if (size > 0) {
            val lastIndex = size - 1
            val obj = elements[lastIndex] as Any
            // Clears the slot so the pool keeps no reference to the object it hands out.
            elements[lastIndex] = null
            size--
            return obj
        }
        return null
    }

    constructor(
        number: Int,
        b: Boolean
    ) {
        // Any number other than 2 selects the 14-slot mode below.
        when (number) {
            2 -> {
                this.elements = arrayOfNulls(256)
            }
            else -> {
                // Stack mode: size holds the top index, -1 while empty
                this.elements = arrayOfNulls(14)
                this.size = -1
            }
        }
    }
}
