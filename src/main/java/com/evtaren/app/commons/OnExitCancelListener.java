package com.evtaren.app.commons;

/**
 * Held by ExitDialog for a host that wants to hear of a cancelled exit.
 */
public interface OnExitCancelListener {
}
