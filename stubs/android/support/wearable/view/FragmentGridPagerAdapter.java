// Stand-in for the wearable support library's FragmentGridPagerAdapter.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

/** A {@link GridPagerAdapter} whose pages are fragments added through the given FragmentManager. */
public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {
	final FragmentManager fragmentManager;

	public FragmentGridPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getFragment(int row, int column);
}
