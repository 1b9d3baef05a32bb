/*
 * Builds a String-to-String HashMap and keeps no reference to it; instances hold no state.
 */
package com.obderen.sdk;

import java.util.HashMap;

final class HashMapHolder
{
    HashMapHolder()
    {
        new HashMap<String, String>();
    }
}
