package com.galsavik.media.jionewstab.jionewspdf.dashboard.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.s;
import android.support.v4.app.t;
import android.view.ViewGroup;

import com.galsavik.media.jionewstab.jionewspdf.mycollections.MyCollectionFragment;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandFragment;

/**
 * Dashboard pages: position 0 is the news stand, which gets the date, and position 1 is the
 * collection. The page count comes from titles.length.
 */
public class DashboardPagerAdapter extends s {
	private String date;

	private String titles[];

	public DashboardPagerAdapter(p fm, String titles[], String date) {
		super(fm);
		this.titles = titles;
		this.date = date;
	}

	// Fragment shown on the page at the given position
	@Override
	public Fragment a(int position) {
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
	public int a(Object object) {
		return -2;
	}

	// Page title
	@Override
	public CharSequence c(int position) {
		return titles[position];
	}

	// Page item id
	@Override
	public long b(int position) {
		return super.b(position);
	}

	// Page count
	@Override
	public int b() {
		return titles.length;
	}

	// Override this function to destroy Fragment from the FragmentManager.
	@Override
	public void a(ViewGroup container, int position, Object object) {
		// A null object skips everything, including the super call.
		if (object != null) {
			t ft = ((Fragment) object).getFragmentManager()
					.a();
			ft.a((Fragment) object);
			ft.b();
			super.a(container, position, object);

		}
	}

}
