// Stand-in for the wearable support library's WearableListView.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A vertical scrolling list of adapter items. Top and bottom padding lets the first and last item
 * sit at the list's vertical centre; the item nearest the centre is told so when its view implements
 * {@link OnCenterProximityListener}.
 */
public class WearableListView extends ScrollView {
	public interface ClickListener {
		void onClick(ViewHolder holder);

		void onTopEmptyRegionClick();
	}

	public interface OnCenterProximityListener {
		void onCenterPosition(boolean animate);

		void onNonCenterPosition(boolean animate);
	}

	public static class ViewHolder {
		public final View itemView;
		int position = -1;
		Boolean centered;

		public ViewHolder(View itemView) {
			if (itemView == null)
				throw new IllegalArgumentException("itemView may not be null");
			this.itemView = itemView;
		}

		public int getPosition() {
			return position;
		}
	}

	public abstract static class Adapter {
		WearableListView list;

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		/** Makes the list showing this adapter create and bind all its rows again. */
		public void notifyDataSetChanged() {
			if (list != null)
				list.rebuild();
		}
	}

	private final LinearLayout rows;
	private static final ViewHolder[] noHolders = new ViewHolder[0];
	private ViewHolder[] holders = noHolders;
	private Adapter adapter;
	private ClickListener clickListener;
	private final int touchSlop;
	private float downX, downY;

	public WearableListView(Context context) {
		this(context, null);
	}

	public WearableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WearableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVerticalScrollBarEnabled(false);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null && this.adapter.list == this)
			this.adapter.list = null;
		this.adapter = adapter;
		if (adapter != null)
			adapter.list = this;
		rebuild();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/** Creates and binds one view per item. */
	void rebuild() {
		// Unlike the library's list, a RecyclerView that creates views only for visible items and
		// keeps its scroll position on notifyDataSetChanged, this gives every item its own view
		// and scrolls back to the top.
		rows.removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemCount();
		holders = count == 0 ? noHolders : new ViewHolder[count];
		for (int i = 0; i < count; i++) {
			ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(i));
			holder.position = i;
			adapter.onBindViewHolder(holder, i);
			holder.itemView.setOnClickListener(v -> {
				if (clickListener != null)
					clickListener.onClick(holder);
			});
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp == null)
				lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rows.addView(holder.itemView, lp);
			holders[i] = holder;
		}
		scrollTo(0, 0);
		updateCenter(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int n = rows.getChildCount();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int top = n == 0 ? 0 : Math.max(0, (h - rows.getChildAt(0).getMeasuredHeight()) / 2);
		int bottom = n == 0 ? 0 : Math.max(0, (h - rows.getChildAt(n - 1).getMeasuredHeight()) / 2);
		if (top != rows.getPaddingTop() || bottom != rows.getPaddingBottom()) {
			rows.setPadding(0, top, 0, bottom);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateCenter(false);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// This only re-marks the centred item, with no snap to the nearest item after a scroll or
		// fling, which the library's list does.
		updateCenter(true);
	}

	/** Tells each item view whether it is the one nearest the list's vertical centre. */
	private void updateCenter(boolean animate) {
		int center = getScrollY() + getHeight() / 2 - rows.getTop();
		int best = -1, bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View v = rows.getChildAt(i);
			int distance = Math.abs(v.getTop() + v.getHeight() / 2 - center);
			if (distance < bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		for (int i = 0; i < holders.length; i++) {
			ViewHolder holder = holders[i];
			boolean centered = i == best;
			if (holder.centered != null && holder.centered == centered)
				continue;
			holder.centered = centered;
			if (holder.itemView instanceof OnCenterProximityListener p) {
				if (centered)
					p.onCenterPosition(animate);
				else
					p.onNonCenterPosition(animate);
			}
		}
	}

	/** A tap above the first item (or on an empty list) is a top empty region click. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				boolean tap = Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop;
				int firstTop = rows.getChildCount() == 0 ? Integer.MAX_VALUE : rows.getTop() + rows.getChildAt(0).getTop();
				if (tap && ev.getY() + getScrollY() < firstTop && clickListener != null)
					clickListener.onTopEmptyRegionClick();
				break;
		}
		return super.onTouchEvent(ev);
	}
}
