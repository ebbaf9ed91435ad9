/*
 * Builds the navigation drawer's expandable list. Group rows come from the supplied DrawerItem
 * list, and each group's child view is picked by the group's position. Group 1 holds the
 * auto-clear radio choices, which are read from and written to JioNewsTabApplication.store under
 * the current user's uid. Group 2 holds the FAQ, feedback and about rows, which route through
 * onClick, and groups 0, 3 and 4 get an empty view. onClick closes the drawer at once and runs the
 * chosen action 250 ms later. The group expand and collapse listener methods only log.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.drawer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.jionewstab.jionewspdf.aboutus.AboutActivity;
import com.galsavik.media.jionewstab.jionewspdf.aboutus.AboutDialog;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.DrawerItem;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.views.AnimatedExpandableListView;

import java.util.ArrayList;

import jalrarex.jio.com.jiofeedbackaar.FeedbackActivity;

public class DrawerAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements
		View.OnClickListener,
		ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener {
	/**
	 * Applied to the six auto-clear radio button labels in getChildView.
	 */
	Typeface helveticaLight;
	private Activity activity;
	Typeface helveticaRegular;
	ArrayList<DrawerItem> groups;
	private ContentResolver contentResolver;
	/**
	 * Icon font for group icons and drop-down arrows, so the single letters set on those views
	 * render as glyphs from it.
	 */
	private Typeface iconTypeface;
	/**
	 * Reassigned on every getGroupView call, so it points at the arrow of the most recently bound
	 * group row.
	 */
	TextView dropDownView;
	JioNewsTabHomeActivity homeActivity;
	/**
	 * One flag for the whole adapter, shared by every group-1 child view it inflates. It is true
	 * while the radio group is shown and starts true, so the first tap on the auto-clear row hides
	 * the choices.
	 */
	private boolean autoClearEnabled = true;

	public DrawerAdapter(Activity activity, ArrayList<DrawerItem> groups) {
		this.activity = activity;
		window = activity.getWindow();
		this.groups = groups;
		contentResolver = activity.getContentResolver();
		// Fonts are loaded from assets once per adapter instead of on each bind.
		this.iconTypeface = Typeface.createFromAsset(activity.getAssets(),
				"jio_news.ttf");
		helveticaRegular = Typeface.createFromAsset(activity.getAssets(),
				"helvetica_regular.ttf");
		helveticaLight = Typeface.createFromAsset(activity.getAssets(),
				"helvetica_light.ttf");
		homeActivity = new JioNewsTabHomeActivity();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Reuses convertView when one is given and inflates drawer_item only when it is null. Every
	 * text, size, colour and visibility is set on each call, because a recycled row still carries
	 * the previous group's state.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_item, null);
		}
		dropDownView = (TextView) convertView
				.findViewById(R.id.txtDropDown);
		HelviticaTextView text = (HelviticaTextView) convertView
				.findViewById(R.id.tvDrawerItem);
		TextView icon = (TextView) convertView
				.findViewById(R.id.imgDraweritem);
		View deviderBelowIcon = convertView.findViewById(R.id._devider);
		icon.setTypeface(iconTypeface);
		dropDownView.setTypeface(iconTypeface);

		// The same two letters are used by the auto-clear toggle in getChildView, so both arrows
		// follow one convention.
		if (isExpanded) {
			dropDownView.setText("U");
		} else {
			dropDownView.setText("u");
		}
		icon.setText(groups.get(groupPosition).getIcon());

		// Positions 0 to 4 get the header size, white text and a visible icon. Any later position
		// gets the sub-header size and a lighter colour, and its icon is made INVISIBLE so the
		// text keeps its indent.
		if (groupPosition == 0 || groupPosition == 1 || groupPosition == 2
				|| groupPosition == 3 || groupPosition == 4) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity
					.getResources().getDimension(R.dimen.drawer_header_size));

			text.setTextColor(this.activity.getResources().getColor(
					R.color.white_color));
			icon.setVisibility(View.VISIBLE);
			deviderBelowIcon.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.divider_sub_color_drawer));
		} else {
			icon.setVisibility(View.INVISIBLE);
			text.setTextColor(this.activity.getResources().getColor(
					R.color.light_white_color_drawer));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity
					.getResources()
					.getDimension(R.dimen.drawer_sub_header_size));
			deviderBelowIcon.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.divider_sub_color_drawer));
		}
		text.setText(groups.get(groupPosition).getTitle());
		// Only groups 1 and 2 show an arrow, because only their children carry content; the others
		// expand to the empty layout.
		if (groupPosition == 1 || groupPosition == 2) {
			dropDownView.setVisibility(View.VISIBLE);

		} else {
			dropDownView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int paramInt1, int paramInt2) {
		Log.v("", "isChildSelectable " + paramInt1);
		return true;
	}

	private Window window;

	/**
	 * For groups 1 and 2 a new layout is inflated on every call, ignoring convertView, so the
	 * listeners are always bound to fresh widgets. Any position past 4 falls through the switch
	 * and returns convertView as passed.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {

		switch (groupPosition) {
		case 0:
			convertView = createEmptyView(convertView);
			break;
		case 1:
			LayoutInflater cinflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = cinflater.inflate(R.layout.radiobutton_drawer, null);
			final RadioGroup radioGroup = (RadioGroup) convertView
					.findViewById(R.id.rgAutoClrdl);
			final TextView textDropArrow = (TextView) convertView
					.findViewById(R.id.txtDropDown);
			textDropArrow.setTypeface(iconTypeface);

			RelativeLayout relautoClear = (RelativeLayout) convertView
					.findViewById(R.id.rlAutoClear);
			// Tapping the row flips autoClearEnabled and shows or hides the radio group with the
			// matching arrow letter. Because the flag is shared, a newly inflated child starts
			// from the layout's default visibility while the flag may say otherwise.
			relautoClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (autoClearEnabled) {
						radioGroup.setVisibility(View.GONE);
						textDropArrow.setText("u");
						autoClearEnabled = false;
					} else {
						radioGroup.setVisibility(View.VISIBLE);
						textDropArrow.setText("U");
						autoClearEnabled = true;

					}

				}
			});

			RadioButton neverRadioButton = (RadioButton) convertView
					.findViewById(R.id.radionever0);
			RadioButton defaultRadioButton = (RadioButton) convertView
					.findViewById(R.id.radioButton1);
			RadioButton daRadioButton = (RadioButton) convertView
					.findViewById(R.id.radiobutton2);
			RadioButton sevenDaysRadioButton = (RadioButton) convertView
					.findViewById(R.id.radio7);

			RadioButton fourteenDaysRadioButton = (RadioButton) convertView
					.findViewById(R.id.radio14);
			RadioButton thirtyDaysRadioButton = (RadioButton) convertView
					.findViewById(R.id.radio30);

			neverRadioButton.setTypeface(helveticaLight);
			defaultRadioButton.setTypeface(helveticaLight);
			daRadioButton.setTypeface(helveticaLight);
			sevenDaysRadioButton.setTypeface(helveticaLight);
			fourteenDaysRadioButton.setTypeface(helveticaLight);
			thirtyDaysRadioButton.setTypeface(helveticaLight);

			// The stored value is the view id of the previously checked button, and 0 means
			// nothing is saved, so the group keeps the layout's default selection.
			int valueId = JioNewsTabApplication.store.getAutoclear(AppController
					.getInstance().getScheduler().getCurrentUser().getUid());
			if (valueId != 0) {
				// check runs before the listener is attached, so restoring the saved choice does
				// not write it back to the store.
				radioGroup.check(valueId);
			}

			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int row) {
							// Saves both the button's tag string and its view id for the current
							// user. Every button in rgAutoClrdl therefore needs a tag, since
							// getTag().toString() is what gets stored.
							RadioButton radioButton = (RadioButton) group
									.findViewById(row);
							JioNewsTabApplication.store.setAutoclearTag(AppController
									.getInstance().getScheduler().getCurrentUser().getUid(),
									radioButton.getTag().toString());
							JioNewsTabApplication.store.setAutoclear(AppController
									.getInstance().getScheduler().getCurrentUser().getUid(),
									radioButton.getId());
						}
					});

			break;

		case 2:
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.support_layout, null);

			LinearLayout linearFqa = (LinearLayout) convertView
					.findViewById(R.id.relitemFAQ);
			LinearLayout linearFeedback = (LinearLayout) convertView
					.findViewById(R.id.relitemFeedback);
			LinearLayout linearAboutUs = (LinearLayout) convertView
					.findViewById(R.id.relitemAboutUs);
			// All three rows share this adapter's onClick, which dispatches on the clicked view's
			// id.
			linearFqa.setOnClickListener(this);
			linearFeedback.setOnClickListener(this);
			linearAboutUs.setOnClickListener(this);
			break;
		case 3:
			convertView = createEmptyView(convertView);
			break;

		case 4:
			convertView = createEmptyView(convertView);
			break;

		}

		return convertView;
	}

	/* Placeholder child view for groups without content */
	public View createEmptyView(View convertView) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.empty_layout, null);

		return convertView;
	}

	/* Show AboutDialog */
	private void showAboutDialog() {
		AboutDialog aboutDialog = new AboutDialog(activity);
		aboutDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutDialog.show();
		int divierId = aboutDialog.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = aboutDialog.findViewById(divierId);
	}

	/**
	 * Runs only when a network is available. It passes the current user's identifiers and SSO
	 * token, the feedback URL, the API key string resource and a theme style id as extras to
	 * FeedbackActivity. Without a network it shows the internet_error message instead.
	 */
	private void openFeedback() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
	
			final JioUser user = AppController.getInstance().getScheduler()
					.getCurrentUser();
			Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
			feedbackIntent.putExtra("application_key", "YOUR_FEEDBACK_APP_KEY");
			feedbackIntent.putExtra("user_identifier", user.getUid());
			feedbackIntent.putExtra("crm_identifier", user.getSubscriberId());
			feedbackIntent.putExtra("profile_identifier", user.getProfileId());
			feedbackIntent.putExtra("idam_identifier", user.getUniqueId());
			feedbackIntent.putExtra("feedback_url", ApiUrls.feedbackUrl);
			feedbackIntent.putExtra("appkey",
					activity.getResources().getString(R.string.apikey));
			feedbackIntent.putExtra("ssotoken", AppController.getInstance()
					.getScheduler().getCurrentUser().getSsoToken());
			feedbackIntent.putExtra("theme",
					R.style.toolbarBackgroundBlack);
			activity.startActivity(feedbackIntent);
		} else {
			AppUtils.showMessage(
					activity,
					activity.getResources().getString(
							R.string.internet_error));
		}
	}

	/**
	 * Without a network it shows internet_error; otherwise it opens AboutActivity with the FAQ
	 * address under "NAME" and the localized FAQ title under "TITLE".
	 */
	private void openFaq() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			Intent intent = new Intent(activity, AboutActivity.class);
			intent.putExtra("NAME",
					"http://api.example/help/faqs");
			intent.putExtra("TITLE",
					activity.getResources().getString(R.string.faq));
			activity.startActivity(intent);
		} else {
			AppUtils.showMessage(
					activity,
					activity.getResources().getString(
							R.string.internet_error));
		}
	}

	@Override
	public int getChildType(int groupPosition) {
		// Every group reports the same child type, 1.
		return 1;
	}

	@Override
	public void onGroupExpand(int childPosition) {
		Log.v("", "onGroupExpand " + childPosition);
	}

	@Override
	public void onGroupCollapse(int childPosition) {
		Log.v("", "onGroupCollapse " + childPosition);
	}

	/**
	 * The drawer starts closing immediately, and the action is posted 250 ms later on a Handler so
	 * it begins after the close is under way. If no drawer_layout is found, only the delayed
	 * action runs.
	 */
	@Override
	public void onClick(final View v) {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				switch (v.getId()) {
				case R.id.relitemFAQ:
					openFaq();
					break;
				case R.id.relitemFeedback:
					openFeedback();
					break;
				case R.id.relitemAboutUs:
					showAboutDialog();
					break;

				}
			}
		}, 250);

		DrawerLayout drawerLayout = (DrawerLayout) activity
				.findViewById(R.id.drawer_layout);
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

}
