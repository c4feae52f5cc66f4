/*
 * Adapts ItemTouchHelper gestures to an ItemTouchAdapter, turning view holders into adapter
 * positions.
 */
package com.pg.calculatorvault.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets rows be dragged up and down and swiped either way, and passes each move and swipe on to the
 * adapter, which decides what they do.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public SwipeCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is vertical only; START and END follow the layout direction, so swiping works
        // both ways in right-to-left layouts too.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning the adapter's answer tells ItemTouchHelper whether the row really moved.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored, so both swipe directions dismiss the same way.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
