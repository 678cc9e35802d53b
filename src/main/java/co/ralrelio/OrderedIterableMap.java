/*
 * Keeps entries in a doubly linked list from head, the eldest, to tail, the newest, and offers
 * ordered walks over them. The ascending and descending iterators both extend LinkedIterator,
 * which walks between two fixed end entries. AdditionsIterator instead follows next links live
 * from head. Every iterator handed out is recorded in a weak map, and equals and toString both use
 * the ascending iterator. Entries cannot be changed through setValue.
 */
package co.ralrelio;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class OrderedIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    // Iterators handed out by this map, held weakly.
    private WeakHashMap<Object, Boolean> iterators;
    private OrderedIterableMap.Entry<K, V> head;
    private OrderedIterableMap.Entry<K, V> tail;
    private int size;

    public OrderedIterableMap() {
        this.iterators = new WeakHashMap();
        this.size = 0;
    }

    public int size() {
        return this.size;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Walks from tail back to head, the reverse of iterator.
        OrderedIterableMap.DescendingIterator<K, V> iter = new OrderedIterableMap.DescendingIterator<>(this.tail, this.head);
        this.iterators.put(iter, false);
        return iter;
    }

    public OrderedIterableMap<K, V>.AdditionsIterator iteratorWithAdditions() {
        OrderedIterableMap<K, V>.AdditionsIterator iter = new OrderedIterableMap.AdditionsIterator();
        this.iterators.put(iter, false);
        return iter;
    }

    public Map.Entry<K, V> eldest() {
        return this.head;
    }

    public Map.Entry<K, V> newest() {
        return this.tail;
    }

    /**
     * Two maps are equal when they have the same size and their entries match pairwise in
     * ascending order, compared by key and value.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj == this) {
            result = true;
        } else if(obj instanceof OrderedIterableMap) {
            OrderedIterableMap<?, ?> orderedIterableMap = (OrderedIterableMap<?, ?>)obj;
            if(this.size() == orderedIterableMap.size()) {
                Iterator<Map.Entry<K, V>> iterator1 = this.iterator();
                Iterator<?> iterator2 = orderedIterableMap.iterator();

                while(iterator1.hasNext() && iterator2.hasNext()) {
                    Map.Entry<?, ?> next1 = iterator1.next();
                    Object next2 = iterator2.next();
                    if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                        return result;
                    }
                }

                // True only when both iterators run out at the same point.
                result = !iterator1.hasNext() && !iterator2.hasNext();


            }
        }

        return result;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Captures head and tail now, so the walk ends at the entry that was the tail when the
        // iterator was made.
        OrderedIterableMap.AscendingIterator<K, V> iterator = new OrderedIterableMap.AscendingIterator<>(this.head, this.tail);
        this.iterators.put(iterator, false);
        return iterator;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = this.iterator();

        while(iterator.hasNext()) {
            Map.Entry<K, V> next = iterator.next();
            builder.append(next.toString());
            // A separator goes only between entries, so three entries print as [a=1, b=2, c=3] and
            // an empty map as [].
            if(iterator.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    static class AscendingIterator<K, V> extends OrderedIterableMap.LinkedIterator<K, V> {
        AscendingIterator(OrderedIterableMap.Entry<K, V> start, OrderedIterableMap.Entry<K, V> end) {
            super(start, end);
        }

        @Override
        OrderedIterableMap.Entry<K, V> nextNode(OrderedIterableMap.Entry<K, V> entry) {
            return entry.next;
        }
    }

    private static class DescendingIterator<K, V> extends OrderedIterableMap.LinkedIterator<K, V> {
        DescendingIterator(OrderedIterableMap.Entry<K, V> start, OrderedIterableMap.Entry<K, V> end) {
            super(start, end);
        }

        @Override
        OrderedIterableMap.Entry<K, V> nextNode(OrderedIterableMap.Entry<K, V> entry) {
            return entry.prev;
        }
    }

    private static abstract class LinkedIterator<K, V> implements Iterator {
        OrderedIterableMap.Entry<K, V> end;
        OrderedIterableMap.Entry<K, V> next;

        LinkedIterator(OrderedIterableMap.Entry<K, V> start, OrderedIterableMap.Entry<K, V> end) {
            this.end = end;
            this.next = start;
        }

        private OrderedIterableMap.Entry<K, V> computeNext() {
            // Once the current entry is the end entry there is nothing more. For entries A, B, C
            // the ascending walk returns A, B, C, and then hasNext is false. A null end, as in an
            // empty map, also stops the walk.
            return this.next != this.end && this.end != null?this.nextNode(this.next):null;
        }

        /**
         * Supplies the direction: next links for ascending, prev links for descending.
         */
        abstract OrderedIterableMap.Entry<K, V> nextNode(OrderedIterableMap.Entry<K, V> entry);

        /**
         * Returns the entry prepared by the previous call and computes the following one ahead of
         * time, so hasNext only checks for null.
         */
        public Map.Entry<K, V> nextEntry() {
            OrderedIterableMap.Entry<K, V> current = this.next;
            this.next = this.computeNext();
            return current;
        }

        public boolean hasNext() {
            return this.next != null;
        }

        @Override
        public Object next() {
            return this.nextEntry();
        }
    }

    // Walks forward from the head one step at a time, so entries appended later are still reached.
    private class AdditionsIterator implements Iterator {
        private OrderedIterableMap.Entry<K, V> currentEntry;
        /**
         * True until the first call to nextEntry, which then starts at head instead of following a
         * link.
         */
        private boolean beforeStart = true;

        public Map.Entry<K, V> nextEntry() {
            if(this.beforeStart) {
                this.beforeStart = false;
                this.currentEntry = head;
            } else {
                this.currentEntry = this.currentEntry != null?this.currentEntry.next:null;
            }

            return this.currentEntry;
        }

        public boolean hasNext() {
            // Before the start, an empty map gives false. After that, the current entry's next
            // link decides, so reaching the tail ends the walk until more entries are linked.
            return this.beforeStart?head != null:this.currentEntry != null && this.currentEntry.next != null;
        }

        @Override
        public Object next() {
            return this.nextEntry();
        }
    }

    /**
     * A list node that is also the Map.Entry handed to callers; next and prev link it to its
     * neighbours.
     */
    static class Entry<K, V> implements Map.Entry<K, V> {
        K key;
        V value;
        OrderedIterableMap.Entry<K, V> next;
        OrderedIterableMap.Entry<K, V> prev;

        Entry() {
        }

        public boolean equals(Object obj) {
            boolean result = true;
            if(obj != this) {
                if(!(obj instanceof OrderedIterableMap.Entry)) {
                    result = false;
                } else {
                    OrderedIterableMap.Entry<?, ?> entry = (OrderedIterableMap.Entry<?, ?>)obj;
                    // Entries compare by key and value only, not by their place in the list.
                    if(!this.key.equals(entry.key) || !this.value.equals(entry.value)) {
                        result = false;
                    }
                }
            }

            return result;
        }

        public K getKey() {
            return this.key;
        }

        public V getValue() {
            return this.value;
        }

        /**
         * Values are read-only through the entry view, so setValue always throws.
         */
        public V setValue(V newValue) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return this.key + "=" + this.value;
        }
    }



}
