/*
 * Callback interface with a close notice and a numeric option choice.
 */
package com.renrolia.pizzacut;

public interface StateListener {
   void onClosed();

   void onOptionSelected(int option);
}
