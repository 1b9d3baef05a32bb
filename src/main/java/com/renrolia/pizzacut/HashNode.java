/*
 * A link in a singly linked chain with an int key, an Object value and a next pointer; deepCopy
 * copies the node and, recursively, every node after it, while the values themselves are shared.
 */
package com.renrolia.pizzacut;

final class HashNode implements Cloneable
{
    final int key;
    Object value;
    HashNode next;
    
    HashNode(final int key, final Object value, final HashNode next) {
        this.key = key;
        this.value = value;
        this.next = next;
    }
    
    public final Object getValue() {
        return this.value;
    }
    
    /**
     * For a chain A → B → C, this returns A' → B' → C', where each copy holds the same value
     * object as its source.
     */
    public final HashNode deepCopy() {
        HashNode clone;
        try {
            clone = (HashNode)super.clone();
            clone.next = ((this.next != null) ? this.next.deepCopy() : null);
        }
        catch (CloneNotSupportedException e) {
            // On a CloneNotSupportedException the copy is null.
            clone = null;
        }
        return clone;
    }
    
    @Override
    public final Object clone() {
        return this.deepCopy();
    }
    
    @Override
    public final String toString() {
        return this.key + " => " + this.value;
    }
}
