package com.galsavik.media.jionewstab.jionewspdf.dashboard.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.galsavik.media.jionewstab.jionewspdf.mycollections.MyCollectionFragment;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandFragment;

/**
 * Dashboard pages: position 0 is the news stand, which gets the date, and position 1 is the
 * collection. The page count comes from titles.length.
 */
public class DashboardPagerAdapter extends FragmentPagerAdapter {
	private String date;

	private String titles[];

	public DashboardPagerAdapter(FragmentManager fm, String titles[], String date) {
		super(fm);
		this.titles = titles;
		this.date = date;
	}

	// Fragment shown on the page at the given position
	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 return this blank Fragment, so a third title would show an
		// empty page.
		Fragment fragment = new Fragment();
		switch (position) {
		case 0:
			Bundle bundle = new Bundle();
			// Passed under the key "date" as given to the constructor, null included.
			bundle.putString("date", date);
			fragment = new NewsStandFragment();
			fragment.setArguments(bundle);
			break;
		case 1:
			fragment = new MyCollectionFragment();
			break;
		}
		return fragment;
	}

	// -2 is POSITION_NONE, so every page is recreated when the data changes
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	// Page title
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	// Page item id
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	// Page count
	@Override
	public int getCount() {
		return titles.length;
	}

	// Override this function to destroy Fragment from the FragmentManager.
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A null object skips everything, including the super call.
		if (object != null) {
			FragmentTransaction ft = ((Fragment) object).getFragmentManager()
					.beginTransaction();
			ft.remove((Fragment) object);
			ft.commit();
			super.destroyItem(container, position, object);

		}
	}

}
