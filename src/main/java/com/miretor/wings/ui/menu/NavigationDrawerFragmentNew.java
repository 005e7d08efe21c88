/*
 * Drives the navigation drawer: a profile header with name, balances, a login button and a version
 * label, above a list of menu entries. onAttach stores the host activity as the callback target,
 * onCreateView looks up the views, and onViewCreated registers for EventBus, wires the listeners
 * and calls updateProfile. Each SessionEvent runs updateProfile again, which rebuilds the menu
 * because its entries depend on login state. Clicks go through selectPosition, which records
 * selectedPosition, closes the drawer and notifies the activity. The host must call setUp with the
 * drawer container id and the DrawerLayout before anything that uses the toggle or opens or closes
 * the drawer.
 */
package com.miretor.wings.ui.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.miretor.wings.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.data.User;
import com.miretor.wings.data.events.SessionEvent;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragmentNew extends DialogFragment implements Constants {

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Stays null until setUp runs; most methods check for null before using it.
	 */
	private DrawerLayout drawerLayout;
	private ViewGroup drawerContainer;
	private ListView navigationList;
	/**
	 * An index into the current menu list, where section rows count as positions too. It drives
	 * the row highlight and is saved and restored under the "selected_navigation_drawer_position"
	 * key.
	 */
	private int selectedPosition;
	private DrawerMenuAdapter menuAdapter;
	private TextView versionInfoView;
	private TextView profileNameView;
	private TextView totalBalanceView;
	private TextView availableBalanceView;
	private View loginButton;
	private View profileContent;


	/**
	 * Reads the bean before changing any state, so an out-of-range position throws before the
	 * selection changes. It then checks the row, closes the drawer and finally notifies the
	 * activity; callbacks is null after onDetach, so nothing is sent then.
	 */
	private void selectPosition(int position) {

		DrawerMenuBean selectedItem = (DrawerMenuBean) menuAdapter.getItem(position);

		selectedPosition = position;
		if (navigationList != null) {
			navigationList.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerContainer);
		}
		if (callbacks != null) {
			callbacks.onNavigationItemSelected(position, selectedItem);
		}
	}

	/**
	 * Positions in this list are the ones clicks report. Counting from 0: 0 new booking, 1 my
	 * orders, 2 promotions, 3 account header, 4 my profile, 5 language, 6 transactions, 7 contact
	 * header, 8 support, 9 untitled header, 10 about, 11 share. When logged in it adds 12
	 * settings, 13 untitled header and 14 log out. The id arguments do not follow this order;
	 * promotions at position 2 has id 18. getString needs the fragment to be attached.
	 */
	private ArrayList<DrawerMenuBean> createMenuItems() {

		ArrayList<DrawerMenuBean> items = new ArrayList<>();

		items.add(new IconBeanItem(getString(R.string.new_booking), R.drawable.new_order, 1));
		items.add(new IconBeanItem(getString(R.string.my_orders), R.drawable.my_orders, 2));
		items.add(new IconBeanItem(getString(R.string.promotions), R.drawable.promotions, 18));

		items.add(new SectionItem(getString(R.string.account)));
		items.add(new IconBeanItem(getString(R.string.my_profile), R.drawable.profile, 3));
		items.add(new IconBeanItem(getString(R.string.language_title), R.drawable.country_icon_1, 4));
		items.add(new IconBeanItem(getString(R.string.transactions), R.drawable.transactions, 17));

		items.add(new SectionItem(getString(R.string.contact)));
		items.add(new IconBeanItem(getString(R.string.customer_support), R.drawable.email_icon_1, 9));

		// A null title makes the adapter hide the text, so this entry acts as a blank separator.
		items.add(new SectionItem(null));
		items.add(new IconBeanItem(getString(R.string.about_anymove), R.drawable.about, 11));
		items.add(new IconBeanItem(getString(R.string.share_app), R.drawable.share, 12));

		// Uses DialogFragment.isLoggedIn for the menu, while updateProfile's header toggle uses
		// AccountUtils.isUserLoggedIn.
		if (DialogFragment.isLoggedIn()) {
			items.add(new IconBeanItem(getString(R.string.settings), R.drawable.settings, 13));
			items.add(new SectionItem(null));
			items.add(new IconBeanItem(getString(R.string.log_out), R.drawable.logout, 14));
		}

		return items;
	}

	/**
	 * Needs the views from onCreateView and the user stored in PreferenceUtils. A user with only a
	 * first name gets a trailing space, and one with neither name gets an empty string.
	 */
	public void updateProfile() {

		User user = PreferenceUtils.getUser();
		StringBuilder builder = new StringBuilder();
		if (user.getFirstName() != null) {
			builder.append(user.getFirstName()).append(" ");
		}
		if (user.getLastName() != null) {
			builder.append(user.getLastName());
		}
		profileNameView.setText(builder.toString());

		// Both balances are formatted the same way, with the stored currency code appended after a
		// space.
		totalBalanceView.setText(ApiUtils.formatDecimal(Double.valueOf(user.getTotalBalance())) + " " + PreferenceUtils.getCurrencyCode());
		availableBalanceView.setText(ApiUtils.formatDecimal(Double.valueOf(user.getAvailableBalance())) + " " + PreferenceUtils.getCurrencyCode());

		// loginButton and profileContent always get opposite setGone flags, so exactly one of them
		// is hidden.
		if (AccountUtils.isUserLoggedIn()) {
			ViewUtils.setGone(loginButton, true);
			ViewUtils.setGone(profileContent, false);
		} else {
			ViewUtils.setGone(loginButton, false);
			ViewUtils.setGone(profileContent, true);

		}
		// A new adapter is built rather than the old one being refreshed, because the item list
		// itself changes with login state.
		createMenuAdapter();
		navigationList.setAdapter(menuAdapter);
	}

	public void createMenuAdapter() {

		// This anonymous subclass replaces the base getView entirely, so the base layouts and
		// fonts are never used here.
		menuAdapter = new DrawerMenuAdapter(getActivity(), createMenuItems()) {
			@Override
			public View getView(int position, View view, ViewGroup parentView) {
				DrawerMenuBean menuBean = (DrawerMenuBean) getItem(position);
				if (menuBean instanceof IconBeanItem) {
					// Inflated with the parent and attachToRoot false, so the row's layout params
					// apply without it being added twice. The passed view is never reused.
					view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_drawer_menu_comp_new, parentView, false);
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.menu_item_background);
					ImageView imageView = (ImageView) view.findViewById(R.id.menu_item_icon);
					TextView titleView = (TextView) view.findViewById(R.id.menu_item_title);

					// Highlights the row whose position equals selectedPosition when the row is
					// rendered.
					layout.setSelected(selectedPosition == position);
					imageView.setImageResource(((IconBeanItem) menuBean).getIcon());
					titleView.setText(menuBean.getTitle());
					titleView.setSelected(true);

				} else if (menuBean instanceof SectionItem) {

					view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_section_new, parentView, false);
					TextView titleView = (TextView) view.findViewById(R.id.menu_section_title);

					// Null titles come from the untitled SectionItem entries and leave only the
					// separator layout visible.
					if (menuBean.getTitle() == null) {
						titleView.setVisibility(View.GONE);
					} else {
						titleView.setVisibility(View.VISIBLE);
						titleView.setText(menuBean.getTitle());
					}

					view.setOnClickListener(null);
					view.setOnLongClickListener(null);
					view.setLongClickable(false);
					// Returns false, so touches on header rows are not consumed by this listener.
					view.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}

				return view;
			}
		};
	}

	/**
	 * fragmentId must name a view in the host activity; that view is what the drawer opens and
	 * closes. The app name is used for both accessibility descriptions.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		drawerContainer = (ViewGroup) getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		this.drawerLayout.setDrawerShadow(R.drawable.ic_drawer_menu_shadow, GravityCompat.START);
		drawerToggle = new ActionBarDrawerToggle(
				getActivity(), /* host Activity */
				this.drawerLayout, /* DrawerLayout object */
				R.string.app_name, /* "open drawer" description for accessibility */
				R.string.app_name  /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Drawer events can arrive after the fragment is removed, when getActivity would
				// be null, so those calls are skipped.
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		// Posted so syncState runs after the current layout pass, once the drawer's open or closed
		// state is settled.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		this.drawerLayout.addDrawerListener(drawerToggle);
	}

	/**
	 * Holds the last position set by a click, setSelectItem or restored state.
	 */
	public int getCurrentSelectedItemPosition() {
		return selectedPosition;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails fast at attach time, so callbacks is always the activity while the fragment is
		// attached.
		if (!(context instanceof NavigationDrawerCallbacks)) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
		callbacks = (NavigationDrawerCallbacks) context;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Requires setUp to have created drawerToggle first.
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the selection under the same key that onSaveInstanceState writes.
			selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
		}

		// Without this flag the fragment would not receive onOptionsItemSelected for the home
		// button.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_drawer_menu_new, container, false);
		navigationList = (ListView) root.findViewById(R.id.navigation_list);

		ImageView profileImage = (ImageView) root.findViewById(R.id.profile_image);
		profileNameView = (TextView) root.findViewById(R.id.drawer_profile_name);
		totalBalanceView = (TextView) root.findViewById(R.id.drawer_profile_total_balance);
		availableBalanceView = (TextView) root.findViewById(R.id.drawer_profile_available_balance);

		versionInfoView = (TextView) root.findViewById(R.id.version_info);

		loginButton = root.findViewById(R.id.btn_login);
		profileContent = root.findViewById(R.id.profile_content);

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Balances the register call in onViewCreated, so events stop once the views this handler
		// writes to are gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	/**
	 * Delivered on the main thread, because updateProfile writes to views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SessionEvent user) {
		updateProfile();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer; if setUp never supplied a layout, it finishes the
		// activity instead. The super result is still returned.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout != null) {
				if (isDrawerOpen()) {
					drawerLayout.closeDrawer(drawerContainer);
				} else {
					drawerLayout.openDrawer(drawerContainer);
				}
			} else {
				getActivity().finish();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected_navigation_drawer_position", selectedPosition);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A registration failure is only printed, and the rest of the view setup still runs.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				selectPosition(position);
			}
		});
		navigationList.setDividerHeight(0);
		String appVersion = info.versionName;
		Integer profileNumber = PreferenceUtils.getProfileNumber();

		// Profile numbers 1, 2 and 3 choose the label prefix; any other value leaves the layout's
		// own text.
		if (profileNumber == 1) {
			versionInfoView.setText(String.format("APP VERSION %s", appVersion));
		} else if (profileNumber == 2) {
			versionInfoView.setText(String.format("QA APP VERSION %s", appVersion));
		} else if (profileNumber == 3) {
			versionInfoView.setText(String.format("STAGING APP VERSION %s", appVersion));
		}
		versionInfoView.setClickable(false);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With the list built by createMenuItems, position 4 is the my profile entry.
				setSelectItem(4);
			}
		});

		updateProfile();
	}

	/**
	 * Sets and checks the position, then selectPosition does the same again and notifies the
	 * activity.
	 */
	public void setSelectItem(int itemPosition) {
		selectedPosition = itemPosition;
		navigationList.setItemChecked(selectedPosition, true);
		selectPosition(selectedPosition);
	}

	/**
	 * Unlike isDrawerOpen, this requires setUp to have supplied drawerLayout.
	 */
	public void closeDrawer() {
		drawerLayout.closeDrawer(drawerContainer);
	}

	public boolean isDrawerOpen() {
		// Returns false when setUp has not run.
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
	}
}
