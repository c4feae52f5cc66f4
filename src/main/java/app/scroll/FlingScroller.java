package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * OverScroller exists only from API level 9 on.
 */
@TargetApi(9)
public class FlingScroller extends Scroller {
	private boolean needsInitialUpdate = false;
	protected final OverScroller scroller;
	
	public FlingScroller(final Context context) {
		scroller = new OverScroller(context);
	}

	/**
	 * @return whether the animation is still on going
	 */
	@Override
	public boolean advance() {
		if(needsInitialUpdate) {
			scroller.computeScrollOffset();
			needsInitialUpdate = false;
		}
		// Call once per frame; it advances getCurrentX and getCurrentY and returns false once the
		// fling has ended.
		return scroller.computeScrollOffset();
	}

	/**
	 * Get the current x value in the animation.
	 *
	 * @return The current x position.
	 */
	@Override
	public int getCurrentX() {
		return scroller.getCurrX();
	}

	/**
	 * Get the current y value in the animation.
	 *
	 * @return The current y position.
	 */
	@Override
	public int getCurrentY() {
		return scroller.getCurrY();
	}

	/**
	 * @return Whether the animation is finished.
	 */
	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

	/**
	 * Force the finish of the animation.
	 */
	@Override
	public void forceFinished(final boolean finished) {
		scroller.forceFinished(finished);
	}

	/**
	 * overX and overY let the position run that far past the min and max bounds.
	 */
	@Override
	public void fling(final int startX, final int startY, final int velocityX, 
			final int velocityY, final int minX, final int maxX, final int minY, 
			final int maxY, final int overX, final int overY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
				minY, maxY, overX, overY);
	}
}
