// Stand-in for the wearable support library's GridPagerAdapter.
package android.support.wearable.view;

/** Supplies the row and column counts of a {@link GridViewPager}. */
public abstract class GridPagerAdapter {
	/** The pager currently showing this adapter, or null. */
	GridViewPager pager;

	public abstract int getRowCount();

	public abstract int getColumnCount(int row);

	/** Tells the pager showing this adapter to clamp its current item and re-show its page. */
	public void notifyDataSetChanged() {
		if (pager != null)
			pager.dataSetChanged();
	}
}
