package com.renvaza.common.utils.collectionstuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set implementation using the ArrayList as backing collection.
 *
 * @see java.util.ArrayList
 *
 * @param <E> the element type
 */
public class ArraySet<E> extends ArrayList<E> implements Set<E> {

    /**
     * Creates an empty ArraySet with a default size.
     *
     * @see java.util.ArrayList
     */
    public ArraySet() {
        super();
    }

    /**
     * Creates a Set with the elements of the given Collection
     *
     * @param c the collection to be added
     * @throws NullPointerException if the specified collection is null
     */
    public ArraySet(Collection<? extends E> c) {
        // Goes through the overridden addAll, so an element that occurs several times in c is
        // stored once, at its first position.
        addAll(c);
    }

    /**
     * Creates an empty ArraySet, starting with the given capacity.
     *
     * @param initialCapacity the initial capactity.
     * @throws IllegalArgumentException if the initialCapacity is negative
     */
    public ArraySet(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Adds a single element if it is not already contained in the set.
     * 
     * @param e the element to add
     * @return true if the element was not already contained
     */
    @Override
    public boolean add(E e) {
        // contains is a linear equals scan, so each add costs O(size). A null element is accepted,
        // but only once.
        if (this.contains(e)) return false;
        else return super.add(e);
    }

    /**
     * Adds a single element at a specific position if it is not already contained in the set.
     *
     * @param index   the index to insert the element into
     * @param element the element to insert
     * @throws IndexOutOfBoundsException if the index is out of range (index < 0 || index > size())
     */
    @Override
    public void add(int index, E element) {
        // A contained element is dropped silently. The list keeps its size and no exception is
        // thrown.
        if (this.contains(element)) return;
        else super.add(index, element);
    }

    /**
     * Adds all elements of the given collection that are not already contained in the set.
     *
     * @param c the collection to be added
     * @return true if at least one element of the collection was added
     */
    @Override
    public boolean addAll(Collection<? extends E> c) {
        // The LinkedHashSet drops duplicates inside c and keeps c's order. For example, with this
        // = [a] and c = [b, a, b], only [b] is appended. A null c throws NullPointerException
        // here.
        Collection<E> notContainedElements = new LinkedHashSet<E>(c);
        Iterator<E> it = notContainedElements.iterator();
        while (it.hasNext()) {
            E element = it.next();
            if (this.contains(element)) {
                it.remove();
            }
        }
        // Returns false when every element of c was already contained.
        return super.addAll(notContainedElements);
    }

    /**
     * Adds all elements of the given collection that are not already contained in the set. The
     * elements will be inserted beginning with the specified position.
     *
     * @param index the position to begin inserting the elements
     * @param c     the collection to be added
     * @return true if at least one element of the collection was added
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        // Same filtering as addAll(c). The remaining elements are inserted as one block starting
        // at index, in c's order.
        Collection<E> notContainedElements = new LinkedHashSet<E>(c);
        Iterator<E> it = notContainedElements.iterator();
        while (it.hasNext()) {
            E element = it.next();
            if (this.contains(element)) {
                it.remove();
            }
        }
        return super.addAll(index, notContainedElements);
    }
}
