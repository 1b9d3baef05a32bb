/*
 * Package-private subclass through which ad requests reach the inherited static HTTP get.
 */
package com.obderen.ad;

final class AdRequester extends HttpRequester {
}
