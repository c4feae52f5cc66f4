/*
 * One callback carrying a visibility flag; MoviePlayerActivity hides its toolbar on true.
 */
package com.pg.calculatorvault.listener;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
