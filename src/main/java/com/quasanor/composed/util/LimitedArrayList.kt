/*
 * A linked list capped at maxSize: appending to a full list first drops the oldest element, and
 * inserting at an index throws.
 */
package com.quasanor.composed.util

import java.util.LinkedList

class LimitedArrayList<T>(val maxSize: Int = 1000): LinkedList<T>() {

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T = super.removeAt(index)

    // Drops the oldest element once the list is full
    override fun add(element: T): Boolean {
        if (size >= maxSize) {
            removeAt(0)
        }
        return super.add(element)
    }

    override fun add(index: Int, element: T) {
        throw RuntimeException("Stub!")
    }

    /**
     * Each element goes through add, so the cap holds; returns true even for an empty collection.
     */
    override fun addAll(elements: Collection<T>): Boolean {
        elements.forEach {
            add(it)
        }
        return true
    }
    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        throw RuntimeException("Stub!")
    }

}
