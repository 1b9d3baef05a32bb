/*
 * Single-method callback that takes no arguments and returns nothing, so a lambda can be used for
 * it.
 */
package app.graphics;

public interface Task {
   void run();
}
