/*
 * Chained hash map from int keys to objects. A key's bucket is key & indexMask in a power-of-two
 * table; put prepends new nodes and doubles the table when the count passes threshold, three
 * quarters of capacity. get scans one chain, clone builds a new table from each bucket's
 * HashNode.deepCopy, and the iterator returns HashNode entries bucket by bucket until size entries
 * have been returned.
 */
package com.renrolia.pizzacut;

import java.util.Iterator;

final class IntHashMap implements Cloneable, Iterable {

// <editor-fold defaultstate="collapsed" desc="Variables">
    private int capacity = 1;
    private int size;
    private int indexMask;
    private int threshold;
    private HashNode[] table;
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Methods">
    public IntHashMap() {
        this((byte) 0);
    }

    private IntHashMap(byte dummy) {
        // Doubles capacity from 1 until it reaches 16, which gives threshold 12 and indexMask 15.
        for (; this.capacity < 16; this.capacity <<= 1) {
        }
        this.threshold = (int) (this.capacity * 0.75F);
        this.table = new HashNode[this.capacity];
        this.indexMask = this.capacity - 1;
    }
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Private Methods">
    private IntHashMap deepCopy() {
        IntHashMap map;
        HashNode[] t;
        try {
            // Object.clone copies the fields. Because the class implements Cloneable it does not
            // throw here, and the copy then gets its own table array.
            map = (IntHashMap) super.clone();
            t = new HashNode[this.table.length];
            for (int i = this.table.length - 1; i >= 0; --i) {
                if (this.table[i] != null) {
                    t[i] = this.table[i].deepCopy();
                }
            }
            map.table = t;
        } catch (CloneNotSupportedException ex) {
            map = null;
        }
        return map;
    }

    // </editor-fold>
    public final Object get(int k) {
        Object returnValue = null;
        // Masking keeps the index in range for any key, negatives included; for example, key -1
        // with mask 15 lands in bucket 15. A null result means either that the key is absent or
        // that a null is stored.
        for (HashNode n = this.table[k & this.indexMask]; n != null; n = n.next) {
            if (n.key == k) {
                returnValue = n.value;
                break;
            }
        }
        return returnValue;
    }

    public final Object put(int k, Object v) {
        int h = k & this.indexMask;
        Object previousValue = null;
        // An existing key has its value replaced and the old value returned; a new key makes put
        // return null.
        for (HashNode n = this.table[h]; n != null; n = n.next) {
            if (n.key == k) {
                previousValue = n.value;
                n.value = v;
                return previousValue;
            }
        }
        this.table[h] = new HashNode(k, v, this.table[h]);
        // The test uses size before the increment, so with threshold 12 the 13th new key triggers
        // the resize to 32 buckets and threshold 24.
        if (this.size++ >= this.threshold) {
            int newLength = this.capacity << 1;
            HashNode[] oldTable;
            HashNode[] newTable = new HashNode[newLength];
            oldTable = this.table;
            int newIndexMask = newLength - 1;
            for (int j = 0; j < oldTable.length; ++j) {
                HashNode current;
                if ((current = oldTable[j]) != null) {
                    oldTable[j] = null;
                    do {
                        HashNode next = current.next;
                        // Each node is re-bucketed with the wider mask and pushed onto the head of
                        // its new chain, which reverses the order of nodes that share a bucket.
                        h = current.key & newIndexMask;
                        current.next = newTable[h];
                        newTable[h] = current;
                        current = next;
                    } while (current != null);
                }
            }
            this.table = newTable;
            this.capacity = newLength;
            this.threshold = (int) (this.capacity * 0.75F);
            this.indexMask = this.capacity - 1;
        }

        return null;
    }

    @Override
    public final Object clone() {
        return this.deepCopy();
    }

// <editor-fold defaultstate="collapsed" desc="Interface Methods">
    @Override
    public final Iterator iterator() {
        return new EntryIterator();
    }

    final class EntryIterator implements java.util.Iterator {

        private IntHashMap map;
        private int bucketIndex;
        private HashNode nextEntry;
        private int count;

        public EntryIterator() {
            this.map = IntHashMap.this;
            this.bucketIndex = 0;
            this.count = 0;
            // Starts on bucket 0. next walks that chain, then moves past empty buckets.
            this.nextEntry = IntHashMap.this.table[0];
        }

        @Override
        public final boolean hasNext() {
            // Stops by count rather than at the table's end, so next never probes past the last
            // occupied bucket.
            return this.count < this.map.size;
        }

        @Override
        public final Object next() {
            if (this.count >= this.map.size) {
                throw new IllegalStateException("No more elements!");
            }
            HashNode e;
            if ((e = this.nextEntry) != null) {
                this.nextEntry = e.next;
                ++this.count;
                return e;
            } else {
                do {
                    // The pre-increment moves to the next bucket before reading it. The loop stops
                    // at the next non-empty bucket, which exists while count < size.
                    this.nextEntry = this.map.table[++this.bucketIndex];
                } while (this.nextEntry == null);
                e = this.nextEntry;
                this.nextEntry = e.next;
                ++this.count;
                return e;
            }
        }

        @Override
        public final void remove() {
        }
    }
// </editor-fold>
}
