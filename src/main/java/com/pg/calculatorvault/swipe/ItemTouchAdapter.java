/*
 * Callbacks SwipeCallback forwards as adapter positions; onItemMove's result tells the helper
 * whether the move happened.
 */
package com.pg.calculatorvault.swipe;

/**
 * What SwipeCallback hands a list adapter: a row dragged over another, or a row swiped away.
 */
public interface ItemTouchAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
