/*
 * Doubly linked list with a sentinel header. Its entries come from an ObjectPool and go back to it
 * when unlinked. It supports appending, taking from the head, removing by equality, size and
 * clear. listIterator throws UnsupportedOperationException, so inherited methods that iterate,
 * such as get, contains or a for-each loop, throw it too.
 */
package com.telvorix.androidgamesdk;

import com.telvorix.androidgamesdk.util.objectpool.ObjectPool;
import com.telvorix.androidgamesdk.util.objectpool.PoolObject;
import com.telvorix.androidgamesdk.util.objectpool.PoolObjectFactory;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class PooledLinkedList<E> extends AbstractSequentialList<E> implements Serializable {

    private final Entry<E> header = new Entry<E>(null, null, null);
    private int count = 0;
    private final ObjectPool entryPool = new ObjectPool(new EntryPoolFactory<E>(), 200);


    public PooledLinkedList() {
        // An empty list is the header linked to itself, so inserts and unlinks never meet a null
        // neighbour.
        header.previous = header.next = header;
    }


    public E poll() {
        // Returns null on an empty list, whereas removeFirst there reaches the header and throws
        // NoSuchElementException.
        return count == 0 ? null : removeFirst();
    }

    public E removeFirst() {
        return unlink(header.next);
    }

    private E unlink(Entry<E> x) {
        if (x == header) {
            throw new NoSuchElementException();
        }
        E element = x.item;

        x.previous.next = x.next;
        x.next.previous = x.previous;
        // Links and item are cleared before recycling so the pooled entry keeps no reference to
        // list nodes or the element.
        x.previous = x.next = null;
        x.item = null;
        --count;
        // modCount is the inherited counter that fail-fast iterators check.
        ++modCount;
        entryPool.recycle(x);
        return element;
    }

    @Override
    public boolean remove(Object object) {
        if (object == null) {
            // A null element is matched by its own test, since equals cannot be called on null;
            // only the first match is removed.
            for (Entry<E> e = header.next; e != header; e = e.next) {
                if (e.item == null) {
                    unlink(e);
                    return true;
                }
            }
        } else {
            for (Entry<E> e = header.next; e != header; e = e.next) {
                if (object.equals(e.item)) {
                    unlink(e);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean add(E e) {
        // Inserting before the header puts the element after the current last entry, at the tail.
        insertBefore(e, header);
        return true;
    }


    private Entry<E> insertBefore(E elem, Entry<E> entry) {
        // Example: in list [A], adding B sets B.previous to A and B.next to header, then A.next
        // and header.previous to B.
        Entry<E> newEntry = obtainEntry(elem, entry, entry.previous);
        newEntry.previous.next = newEntry;
        newEntry.next.previous = newEntry;
        ++count;
        ++modCount;
        return newEntry;
    }

    private Entry<E> obtainEntry(E element, Entry<E> next, Entry<E> previous) {
        Entry<E> entry = (Entry<E>) entryPool.obtain();
        entry.item = element;
        entry.next = next;
        entry.previous = previous;
        return entry;
    }

    @Override
    public void clear() {
        // Each entry is blanked and dropped; unlike unlink, none is recycled to the pool here.
        Entry<E> e = header.next;
        while (e != header) {
            // Next is read before e.next is cleared below.
            Entry<E> next = e.next;
            e.previous = null;
            e.next = null;
            e.item = null;
            e = next;
        }
        header.next = header.previous = header;
        count = 0;
        ++modCount;
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        throw new UnsupportedOperationException("Not Implemented!");
    }

    @Override
    public int size() {
        return count;
    }

    private static class EntryPoolFactory<E> implements PoolObjectFactory, Serializable {

        @Override
        public PoolObject createObject() {
            return new Entry<E>(null, null, null);
        }
    }

    private static class Entry<E> implements PoolObject, Serializable {
        E item;
        Entry<E> next;
        Entry<E> previous;

        Entry(E element, Entry<E> next, Entry<E> previous) {
            this.item = element;
            this.next = next;
            this.previous = previous;
        }

        @Override
        public void onObtain() {

        }

        @Override
        public void onRecycle() {
        }
    }
}
