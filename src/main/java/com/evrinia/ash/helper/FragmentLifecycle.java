/*
 * Callback for a fragment to act when it becomes visible.
 */
package com.evrinia.ash.helper;

public interface FragmentLifecycle {
    void fragmentBecameVisible();
}
