/*
 * Lets the activity's refresh button reload any page without knowing its concrete type.
 */
package com.evtaren.app.sgpsi.fragment;

public interface Refreshable {
    void refreshDisplay();
}
