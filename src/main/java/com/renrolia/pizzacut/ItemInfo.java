package com.renrolia.pizzacut;

/**
 * Holds a title and text; enabled is false until set.
 */
public final class ItemInfo {

// <editor-fold defaultstate="collapsed" desc="Variables">
    String title;
    String text;
    boolean enabled = false;
// </editor-fold>
}
