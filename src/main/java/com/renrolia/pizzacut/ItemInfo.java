package com.renrolia.pizzacut;

/**
 * One ingredient: its image name, the colour name of its splash, and whether it takes two cuts
 * (serious); serious is false until set.
 */
public final class ItemInfo {

// <editor-fold defaultstate="collapsed" desc="Variables">
    String name;
    String color;
    boolean serious = false;
// </editor-fold>
}
