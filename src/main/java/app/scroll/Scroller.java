package app.scroll;

/**
 * A scroll animation that is advanced once per frame.
 */
public abstract class Scroller {
	public abstract boolean advance();

	public abstract int getCurrentX();

	public abstract int getCurrentY();

	public abstract boolean isFinished();

	public abstract void forceFinished(boolean finished);

	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
			int minY, int maxY, int overX, int overY);
}
