// Stand-in for the wearable support library's GridViewPager.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows one page at a time from a grid of pages. Only the current page's fragment is hosted: it is
 * put into this view (as the fragment container, by this view's id) when the view is attached to a
 * window, or at once if it already is. A horizontal swipe moves one column, a vertical one moves one
 * row and goes to column 0.
 */
public class GridViewPager extends ViewGroup {
	public interface OnPageChangeListener {
		void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);

		void onPageSelected(int row, int column);

		void onPageScrollStateChanged(int state);
	}

	private static final int STATE_IDLE = 0, STATE_DRAGGING = 1, STATE_SETTLING = 2;

	private GridPagerAdapter adapter;
	private OnPageChangeListener listener;
	private int row, col;
	private Fragment shown;
	private boolean pending;

	private final int touchSlop, minFling, maxFling;
	private VelocityTracker velocity;
	private float downX, downY;
	private boolean dragging, horizontal;

	public GridViewPager(Context context) {
		this(context, null);
	}

	public GridViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getId() == View.NO_ID)
			setId(View.generateViewId());
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
	}

	/** Shows the adapter's page (0, 0). */
	public void setAdapter(GridPagerAdapter adapter) {
		if (this.adapter != null && this.adapter.pager == this)
			this.adapter.pager = null;
		this.adapter = adapter;
		if (adapter != null)
			adapter.pager = this;
		row = 0;
		col = 0;
		showPage(true);
	}

	public GridPagerAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public Point getCurrentItem() {
		return new Point(col, row);
	}

	public void setCurrentItem(int row, int col) {
		setCurrentItem(row, col, true);
	}

	/**
	 * smooth is ignored here and the item changes at once, whereas the library's GridViewPager
	 * animates the scroll when smooth is true.
	 */
	public void setCurrentItem(int row, int col, boolean smooth) {
		moveTo(row, col, false);
	}

	/** Called by the adapter's notifyDataSetChanged. */
	void dataSetChanged() {
		moveTo(row, col, true);
	}

	private void moveTo(int newRow, int newCol, boolean force) {
		int rows = adapter == null ? 0 : adapter.getRowCount();
		newRow = Math.max(0, Math.min(newRow, rows - 1));
		int cols = rows == 0 ? 0 : adapter.getColumnCount(newRow);
		newCol = Math.max(0, Math.min(newCol, cols - 1));
		boolean changed = newRow != row || newCol != col;
		row = newRow;
		col = newCol;
		if (changed || force || shown == null)
			showPage(force);
		if (changed && listener != null) {
			listener.onPageSelected(row, col);
			listener.onPageScrolled(row, col, 0, 0, 0, 0);
		}
	}

	/** Puts the current page's fragment into this view, now if attached, else once attached. */
	private void showPage(boolean force) {
		if (!isAttachedToWindow()) {
			pending = true;
			return;
		}
		pending = false;
		FragmentManager fm = adapter instanceof FragmentGridPagerAdapter ? ((FragmentGridPagerAdapter) adapter).fragmentManager : null;
		boolean empty = adapter == null || adapter.getRowCount() == 0 || adapter.getColumnCount(row) == 0;
		// The library's pager also keeps neighbouring pages created, up to its
		// setOffscreenPageCount, whereas this stub builds only the current page's fragment.
		Fragment next = fm == null || empty ? null : ((FragmentGridPagerAdapter) adapter).getFragment(row, col);
		if (next == shown && !force)
			return;
		FragmentManager owner = shown != null ? shown.getFragmentManager() : null;
		if (shown != null && shown != next && owner != null && owner != fm) {
			owner.beginTransaction().remove(shown).commitAllowingStateLoss();
			execute(owner);
		}
		shown = next;
		if (fm == null)
			return;
		if (next == null) {
			Fragment old = fm.findFragmentById(getId());
			if (old != null)
				fm.beginTransaction().remove(old).commitAllowingStateLoss();
		} else {
			fm.beginTransaction().replace(getId(), next).commitAllowingStateLoss();
		}
		execute(fm);
	}

	private static void execute(FragmentManager fm) {
		try {
			fm.executePendingTransactions();
		} catch (IllegalStateException e) {
			// Already executing transactions (this view was attached by one): it runs ours too.
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pending)
			showPage(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		int cw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int ch = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(cw, ch);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(0, 0, r - l, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				track(ev);
				return checkDrag(ev);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endGesture();
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				return true;
			case MotionEvent.ACTION_MOVE:
				track(ev);
				if (checkDrag(ev))
					reportScroll(ev);
				return true;
			case MotionEvent.ACTION_UP:
				track(ev);
				if (checkDrag(ev))
					release(ev);
				endGesture();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging && listener != null)
					listener.onPageScrollStateChanged(STATE_IDLE);
				endGesture();
				return true;
			default:
				return true;
		}
	}

	private void startGesture(MotionEvent ev) {
		endGesture();
		downX = ev.getX();
		downY = ev.getY();
		track(ev);
	}

	private void track(MotionEvent ev) {
		if (velocity == null)
			velocity = VelocityTracker.obtain();
		velocity.addMovement(ev);
	}

	private void endGesture() {
		dragging = false;
		if (velocity != null) {
			velocity.recycle();
			velocity = null;
		}
	}

	/** Starts a drag once the finger moved past the touch slop; returns whether dragging. */
	private boolean checkDrag(MotionEvent ev) {
		if (dragging)
			return true;
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (Math.max(Math.abs(dx), Math.abs(dy)) <= touchSlop)
			return false;
		dragging = true;
		horizontal = Math.abs(dx) >= Math.abs(dy);
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		if (listener != null)
			listener.onPageScrollStateChanged(STATE_DRAGGING);
		return true;
	}

	private void reportScroll(MotionEvent ev) {
		if (listener == null)
			return;
		float d = horizontal ? downX - ev.getX() : downY - ev.getY();
		int size = Math.max(1, horizontal ? getWidth() : getHeight());
		int pos = horizontal ? col : row;
		if (d < 0) {
			pos--;
			d += size;
		}
		float offset = Math.max(0f, Math.min(1f, d / size));
		int px = Math.round(offset * size);
		if (horizontal)
			listener.onPageScrolled(row, pos, 0, offset, 0, px);
		else
			listener.onPageScrolled(pos, col, offset, 0, px, 0);
	}

	/** Finishes a drag: a fling or a drag over a quarter of the page moves one page. */
	private void release(MotionEvent ev) {
		float d = horizontal ? ev.getX() - downX : ev.getY() - downY;
		float v = 0;
		if (velocity != null) {
			velocity.computeCurrentVelocity(1000, maxFling);
			v = horizontal ? velocity.getXVelocity() : velocity.getYVelocity();
		}
		int size = horizontal ? getWidth() : getHeight();
		boolean fling = Math.abs(v) >= minFling && Math.signum(v) == Math.signum(d);
		int step = fling || Math.abs(d) > size / 4 ? (d < 0 ? 1 : -1) : 0;
		if (listener != null)
			listener.onPageScrollStateChanged(STATE_SETTLING);
		int r = row, c = col;
		// The page changes at once with no settling scroll, unlike the library, which animates the
		// page into place before reporting idle.
		if (step != 0) {
			if (horizontal)
				moveTo(row, col + step, false);
			else if (adapter != null && row + step >= 0 && row + step < adapter.getRowCount())
				moveTo(row + step, 0, false);
		}
		if (listener != null) {
			if (r == row && c == col)
				listener.onPageScrolled(row, col, 0, 0, 0, 0);
			listener.onPageScrollStateChanged(STATE_IDLE);
		}
	}
}
