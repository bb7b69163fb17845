/*
 * Filters a shared static list of apps into the grid's adapter by the current category. In edit
 * mode the user can hide, recategorise, re-icon or uninstall an app through a popup menu, or drag
 * its icon onto the remove button or one of nine category buttons. initialize must run first: it
 * stores the Home activity, wires the listeners and drop targets, and starts
 * AllApplicationsLoader; later calls only refilter through refreshItems. Hidden-state and category
 * changes are written both to the matching allApps entries and through AppList. A keyPressed flag,
 * set by key events and cleared by touches, decides whether a click launches the app or may be
 * swallowed as part of a horizontal swipe.
 */
package com.braronix.tv.launcher.view;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.AppList;
import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableIds;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.Home;
import com.braronix.tv.launcher.controller.HomeGestureDetector;
import com.braronix.tv.launcher.controller.IconSelectorDialog;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.Labels;
import com.braronix.tv.launcher.customcontrols.smart10Button;

import java.util.ArrayList;

//This is the view responsible for displaying the grid of app icons
//  which shows all apps and their names and icons.
//The view is used with a custom adapter class called "AppListAdapter"
//It supports both the "all apps" list and the customized categorised list
//This includes managing the visibility of hidden apps as well
public class AllApplicationsView extends GridView implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		PopupMenu.OnMenuItemClickListener,
		View.OnDragListener {
	/**
	 * Shared by every instance and null until loaded; refreshItems returns early while it is null,
	 * and the edit methods change its entries in place.
	 */
	static ArrayList<AppInfo> allApps = null;
	/**
	 * Entries here are listed only in a named category, and only while their isInstalled() is
	 * false; hidden state is not checked for them.
	 */
	static ArrayList<AppInfo> otherApps = null;
	/**
	 * Adapter position of the item whose popup menu was opened; onMenuItemClick and setItemIcon
	 * act on it later, so the adapter must not be refilled in between.
	 */
	int selectedPosition;
	// Drop target for removing or uninstalling a dragged app
	private ImageButton removeButton;
	AppListAdapter adapter = null;
	ArrayList<AppInfo> visibleItems = null;
	Home homeActivity;
	/**
	 * Index 0 is the remove button and 1 to 9 are the category buttons; category buttons get this
	 * view as drag listener only while an edit-mode drag runs.
	 */
	private View[] dropTargets;

	// The currently shown category
	public CharSequence categoryName = null;
	boolean editMode = false;
	private HomeGestureDetector gestureHandler;
	private PopupMenu popupMenu = null;
	/**
	 * Starts true so that a click before any touch launches without the swipe check.
	 */
	private boolean keyPressed = true;

	public AllApplicationsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllApplicationsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AllApplicationsView(Context context) {
		super(context);
	}

	/**
	 * Matches by package name ignoring case, so every allApps entry with that package changes and
	 * the setting is stored once per match; the adapter itself is not refilled here.
	 */
	private void setItemHidden(int position, Boolean shouldHide) {
		// Changes the AppInfo item so it is now hidden (or visible)
		String packageName = adapter.getItem(position).getPackageName()
				.toString();
		int c = allApps.size();
		for (int a = 0; a < c; a++) {
			if (allApps.get(a).getPackageName().toString()
					.equalsIgnoreCase(packageName)) {
				allApps.get(a).setHidden(shouldHide);
				AppList.setHideApp(getContext(), packageName, shouldHide);
			}
		}
	}

	/**
	 * An empty newCategory means no category, used by the NONE entry and by dropping on the remove
	 * button; dropping an app from GAMES onto the GAMES button only shows the toast.
	 */
	private void setItemCategory(int appIndex, String newCategory) {
		// Changes the AppInfo item so it is now in a different category
		String oldCategory = adapter.getItem(appIndex).getCategory().toString();
		boolean categoryChanged = !oldCategory
				.equalsIgnoreCase(newCategory);
		if (categoryChanged) {
			String packageName = adapter.getItem(appIndex).getPackageName()
					.toString();
			int c = allApps.size();
			for (int a = 0; a < c; a++) {
				if (allApps.get(a).getPackageName().toString()
						.equalsIgnoreCase(packageName)) {
					allApps.get(a).setCategory(newCategory);
					AppList.setCategory(getContext(), packageName, newCategory);
				}
			}

			// In a named category the moved item no longer belongs to the view, so it is taken out
			// of the adapter; the all-apps view keeps it because category does not filter there.
			if (!categoryName.toString().equalsIgnoreCase(
					getResources().getString(Labels.allApps))) {
				adapter.remove(adapter.getItem(appIndex));
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(getContext(), "Same category", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Static, so callers outside the view pass the view in; it stores the icon name on the item at
	 * selectedPosition and redraws the grid.
	 */
	public static void setItemIcon(AllApplicationsView view, String iconName) {
		// Applies the chosen icon to the selected app
		view.adapter.getItem(view.selectedPosition).saveIconSetting(iconName,
				null, 0, 0);
		if (view.adapter != null) {
			view.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Used for entries without a launch intent: records the installed flag on matching otherApps
	 * entries and drops the item from the adapter without any system uninstall.
	 */
	private void uninstallItem(int position) {
		String packageName = adapter.getItem(position).getPackageName()
				.toString();
		int otherAppCount = otherApps.size();
		for (int a = 0; a < otherAppCount; a++) {
			if (otherApps.get(a).getPackageName().toString()
					.equalsIgnoreCase(packageName)) {
				otherApps.get(a).saveInstalledFlag(getContext());
			}
		}
		adapter.remove(adapter.getItem(position));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing while categoryName, adapter or allApps is null; otherwise clears the adapter
	 * and refills it, then posts a focus reset.
	 */
	final void refreshItems() {
		// Refill the adapter with the apps of the current category
		boolean exists = this.categoryName != null;
		if (exists) {
			if (categoryName.toString().equalsIgnoreCase(
					getResources().getString(Labels.allApps))) {
				// All-apps view: every entry of allApps in list order, regardless of category.
				if (adapter == null || allApps == null)
					return;
				AppInfo i;
				int c = allApps.size();
				adapter.clear();
				for (int a = 0; a < c; a++) {
					i = allApps.get(a);
					// Edit mode also shows hidden apps so they can be unhidden from the menu.
					if (editMode || !i.getHidden()) {
						adapter.add(i);
					}
				}
			} else {
				// Named view: allApps entries whose category equals the name ignoring case, then
				// the not-installed otherApps entries of that category.
				if (adapter == null || allApps == null)
					return;
				AppInfo i;
				int appCount = allApps.size();
				adapter.clear();
				for (int a = 0; a < appCount; a++) {
					i = allApps.get(a);
					if (categoryName.toString().equalsIgnoreCase(
							(String) i.getCategory())) {
						if (editMode || !i.getHidden()) {
							adapter.add(i);
						}
					}
				}
				int otherAppCount = 0;
				if (otherApps != null)
					otherAppCount = otherApps.size();
				for (int a = 0; a < otherAppCount; a++) {
					i = otherApps.get(a);
					if (i.isInstalled() == false) {
						if (categoryName.toString().equalsIgnoreCase(
								(String) i.getCategory())) {
							adapter.add(i);
						}
					}
				}
			}

			scheduleRefresh();
		}
	}

	/**
	 * Removes the drag listeners so category buttons stop reacting outside a drag, and reapplies
	 * select or deselect to restore the button look replaced by the drop backgrounds.
	 */
	private void resetDropTargets() {
		for (int i = 0; i < dropTargets.length; i++) {
			if (dropTargets[i] != null) {
				dropTargets[i].setOnDragListener(null);
				if (dropTargets[i] instanceof smart10Button) {
					smart10Button b = (smart10Button) dropTargets[i];
					if (b.isSelected()) {
						b.select();
					} else {
						b.deselect();
					}
				}
			}
		}
	}

	public final void setSelectedPosition(int aPosition) {
		this.selectedPosition = aPosition;
	}

	/**
	 * A null category keeps the previous categoryName; refreshAll true forces the full setup and
	 * reload even when apps are already loaded.
	 */
	public final void initialize(Home homeActivity, CharSequence category,
			Boolean refreshAll) {
		if (category != null)
			this.categoryName = category;
		boolean appsLoaded = allApps != null && adapter != null;
		if (!appsLoaded || refreshAll == true) {
			// this code must run once as the app loads
			// if there is a list of apps already loaded,
			// i.e. allApps and adapter are not null
			// (or a reload is forced in all cases if refreshAll is true)
			// then it is not necessary to run this and only the
			// filter is applied again
			this.gestureHandler = homeActivity.touchDispatcher;
			setOnItemLongClickListener(this);
			removeButton = (ImageButton) homeActivity
					.findViewById(IdRes.removeButton);
			this.homeActivity = homeActivity;
			this.setOnItemClickListener(this);
			this.setOnItemLongClickListener(this);

			// The order here sets which index resetDropTargets and onItemLongClick walk; only the
			// remove button gets a drag listener now.
			dropTargets = new View[10];
			dropTargets[0] = removeButton;
			removeButton.setOnDragListener(this);
			dropTargets[1] = homeActivity
					.findViewById(IdRes.categoryButton1);
			dropTargets[2] = homeActivity
					.findViewById(IdRes.categoryButton2);
			dropTargets[3] = homeActivity
					.findViewById(IdRes.categoryButton3);
			dropTargets[4] = homeActivity
					.findViewById(IdRes.categoryButton4);
			dropTargets[5] = homeActivity
					.findViewById(IdRes.categoryButton5);
			dropTargets[6] = homeActivity
					.findViewById(IdRes.categoryButton6);
			dropTargets[7] = homeActivity
					.findViewById(IdRes.categoryButton7);
			dropTargets[8] = homeActivity
					.findViewById(IdRes.categoryButton8);
			dropTargets[9] = homeActivity
					.findViewById(IdRes.categoryButton9);

			// The serial executor queues this load behind any earlier loader or AppFilterTask, so
			// filtering and reloading never run at the same time.
			try {
				new AllApplicationsLoader(this, refreshAll)
						.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
								new Context[] { this.getContext() });
			} catch (Exception e) {
				Toast.makeText(this.getContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		} else if (this.categoryName != null) {
			// The app list is already loaded, so only the filter
			// changes and the list of apps is updated
			refreshItems();
		}

		// Runs on every call, including the plain refilter path, so theme colour and icon width
		// changes are picked up.
		applySelectorTheme();
		this.setColumnWidth(LauncherSettings
				.getWidgetIconWidth());
	}

	/**
	 * Filters on the same serial executor, so it waits for a pending AllApplicationsLoader started
	 * by initialize.
	 */
	public final void loadCategory(String categoryName) {
		AppFilterTask task = new AppFilterTask(this, categoryName);
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Context[] { this.getContext() });
	}

	/**
	 * Refills first so hidden apps appear or disappear with the mode, then switches icon size and
	 * makes the adapter rebuild its icons.
	 */
	public final void setEditMode(boolean value) {
		this.editMode = value;
		if (adapter != null) {
			refreshItems();
			adapter.smallIcons = value;
			sortAdapter();
		}
	}

	// Whether the channel pane beside the grid is shown
	public final boolean isExpanded() {
		return homeActivity.findViewById(IdRes.leftSwipeView).getVisibility() == View.VISIBLE;
	}

	public final boolean isEditMode() {
		return this.editMode;
	}

	public final void applySelectorTheme() {
		Drawable d = this.getSelector();
		IconPackHelper.tintDrawable(d,
				LauncherSettings.getThemeColor());
	}

	/**
	 * Posting delays the focus reset until after the pending layout of the refilled adapter.
	 */
	public final void scheduleRefresh() {
		post(new FocusFirstRunnable(this));
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Marks the input as key-driven, so the next click launches without the swipe check and a
		// long-press may open the config screen.
		keyPressed = true;
		return super.dispatchKeyEvent(event);
	}

	public final void sortAdapter() {
		// Just forces the adapter to reset it's icon list when changing edit
		// mode on/off
		if (adapter != null && allApps != null) {
			adapter.resetIcons();
		}
	}

	/**
	 * The local state is the adapter position as a string, set by onItemLongClick; one listener
	 * serves every drop target and v tells which one fired.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Handles dragging the app icons to the remove button or a category button
		int action = event.getAction();
		String appIndexStr = (String) event.getLocalState();
		int appIndex = Integer.valueOf(appIndexStr);
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			// The long-click set scaleX to 0, so the remove button only becomes visible once the
			// drag has really started.
			removeButton.setScaleX(1.0f);
			removeButton.setVisibility(View.VISIBLE);
			v.setBackgroundResource(DrawableRes.dropTargetNormal);
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			if (v.getId() == IdRes.removeButton) {
				removeButton
						.setBackgroundResource(DrawableRes.dropTargetHighlight);
			}
			if (v instanceof smart10Button) {
				((smart10Button) v).refreshLabel();
				v.setBackgroundResource(DrawableRes.dropTargetHighlight);
			}
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			if (v instanceof smart10Button) {
				smart10Button b = (smart10Button) v;
				if (b.isSelected()) {
					b.select();
				} else {
					b.deselect();
				}
			}
			v.setBackgroundResource(DrawableRes.dropTargetNormal);
			break;
		// On the remove button: an app without a launch intent is dropped via uninstallItem, a
		// launchable app is uninstalled from the system in the all-apps view, and in a named
		// category only its category is cleared.
		case DragEvent.ACTION_DROP:
			removeButton.setVisibility(View.GONE);
			resetDropTargets();
			if (v.getId() == IdRes.removeButton) {
				AppInfo appItem = adapter.getItem(appIndex);
				if (!appItem.hasLaunchIntent(this.getContext())) {
					uninstallItem(appIndex);
				} else if (this.categoryName.toString().equalsIgnoreCase(
						getResources().getString(Labels.allApps)))
					IconPackHelper.uninstallPackage(this.getContext(), appItem
							.getPackageName().toString());
				else
					setItemCategory(appIndex, "");
			} else if (v instanceof smart10Button) {
				this.setItemCategory(appIndex, ((smart10Button) v).getPrimaryText().toString());
			}
			break;
		// Also reached when the drop lands outside any target, so the remove button and listeners
		// are always reset.
		case DragEvent.ACTION_DRAG_ENDED:
			removeButton.setVisibility(View.GONE);
			resetDropTargets();
			break;
		default:
			break;
		}
		// Returning true for every event keeps this listener receiving the later events of the
		// drag.
		return true;
	}

	/**
	 * In edit mode builds and shows the options menu; otherwise launches the app unless a touch
	 * swipe produced the click.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Launch selected app (regular mode) or show menu (edit mode)
		AppInfo clickedItem = (AppInfo) parent.getItemAtPosition(position);
		if (editMode == true) {
			// edit mode: show the options popup menu
			Context c = getContext().getApplicationContext();
			popupMenu = new PopupMenu(c, v);
			popupMenu.setOnMenuItemClickListener(this);
			this.selectedPosition = position;
			popupMenu.getMenuInflater().inflate(DrawableIds.appOptions,
					popupMenu.getMenu());
			// For launchable apps the inflated menu is cleared and rebuilt in code from
			// preferences and installed icon packs.
			if (clickedItem.hasLaunchIntent(this.getContext())) {
				popupMenu.getMenu().clear();
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getContext());
				SubMenu cats = popupMenu.getMenu().addSubMenu("APP CATEGORY ...");
				// Category names come from the preferences appcategory1 to appcategory9; empty
				// ones are skipped and the rest are upper-cased.
				for (int b = 1; b <= 9; b++) {
					String categoryLabel = "appcategory" + b;
					String setCat = prefs.getString(categoryLabel, "");
					if (setCat != null && setCat.length() != 0) {
						cats.add(setCat.toUpperCase());
					}
				}
				cats.add("NONE");
				// Disables the first entry equal to the shown category or the app's own category
				// and then stops, so at most one entry is greyed out.
				for (int sCount = 0; sCount < cats.size(); sCount++) {
					MenuItem item = cats.getItem(sCount);
					String caption = item.getTitle().toString();
					if (caption.equalsIgnoreCase(this.categoryName.toString())
							|| caption
									.equalsIgnoreCase((clickedItem
											.getCategory().toString()))) {
						item.setEnabled(false);
						break;
					}
				}
				SubMenu icons = popupMenu.getMenu().addSubMenu("APP ICON ...");
				icons.add("DEFAULT ICON");
				icons.add("GALLERY ...");
				IconPack[] packs = IconPack.loadIconPacks(homeActivity);
				int pCount = packs.length;
				for (int a = 0; a < pCount - 1; a++) {
					icons.add(packs[a].getDisplayName().toUpperCase());
				}
				icons.add("GET ICONS");

				// onMenuItemClick compares these captions, ignoring case, with Labels strings, so
				// the two must stay in step.
				popupMenu.getMenu().add("UNINSTALL");
				if (clickedItem.getHidden())
					popupMenu.getMenu().add("UNHIDE");
				else
					popupMenu.getMenu().add("HIDE");
			} else {
				// no launch intent: only offer to remove it
				popupMenu.getMenu().clear();
				popupMenu.getMenu().add(
						getResources().getString(Labels.remove));
			}
			popupMenu.show();
		} else {
			// Launch an app in regular mode
			boolean launch = true;
			// Key input always launches; a touch-made click is suppressed when the gesture handler
			// reports a horizontal scroll.
			if (keyPressed) {
				launch = true;
			} else {
				if (this.gestureHandler.isHorizontalScroll())
					launch = false;
			}
			if (launch)
				clickedItem.launch(v.getContext());
			// Called whether or not the app was launched.
			homeActivity.onAppsLoaded();
		}
	}

	/**
	 * In edit mode, attaches the drag listener to every non-null target and starts a drag carrying
	 * the position; outside edit mode only a key-driven long-press opens the widgets and apps
	 * config.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		// In edit mode, starts dragging the app towards the drop targets
		if (editMode == true) {
			for (int i = 0; i < dropTargets.length; i++) {
				if (dropTargets[i] != null) {
					dropTargets[i].setOnDragListener(this);
				}
			}

			ClipData data = ClipData.newPlainText("", "");
			IconDragShadowBuilder shadowBuilder = new IconDragShadowBuilder(
					((ViewGroup) v).findViewById(IdRes.appIcon));
			removeButton.setVisibility(View.VISIBLE);
			removeButton.setFocusable(false);
			// Kept at zero width until ACTION_DRAG_STARTED restores it, so the button does not
			// appear for a drag that never starts.
			removeButton.setScaleX(0.0f);

			v.startDrag(data, shadowBuilder, String.valueOf(position), 0);
		} else {
			if (keyPressed == true)
				this.gestureHandler.openWidgetsAndAppsConfig();
		}
		return true;
	}

	/**
	 * Returns false for a submenu header so the submenu opens; leaf items are dispatched by
	 * caption and consumed.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Handles popup menu selections in edit mode
		boolean hasSubMenu = item.hasSubMenu();
		if (hasSubMenu == false) {
			String caption = item.getTitle().toString();
			if (caption
					.equalsIgnoreCase(getResources().getString(Labels.remove))) {
				this.uninstallItem(selectedPosition);
			} else if (caption.equalsIgnoreCase(getResources().getString(
					Labels.uninstall))) {
				IconPackHelper.uninstallPackage(getContext(), adapter.getItem(
						selectedPosition).getPackageName().toString());
			} else if (caption.equalsIgnoreCase(getResources().getString(
					Labels.hide)))
				setItemHidden(selectedPosition, true);
			else if (caption.equalsIgnoreCase(getResources().getString(
					Labels.unhide)))
				setItemHidden(selectedPosition, false);
			else if (caption.equalsIgnoreCase("DEFAULT ICON")) {
				// performs reset to original app icon
				adapter.getItem(selectedPosition).removeIconSetting();
				adapter.notifyDataSetChanged();

			} else if (caption.equalsIgnoreCase("GALLERY ...")) {
				// performs load from gallery
				Intent pickIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				// The picked image comes back to Home under the IdRes.galleryPick request code.
				homeActivity.startActivityForResult(pickIntent, IdRes.galleryPick);
			} else if (caption.equalsIgnoreCase("GET ICONS")) {
				// Opens the market search for icon packs

				Intent marketIntent = new Intent(Intent.ACTION_VIEW);

				marketIntent.setData(Uri
						.parse("market://search?q=icon%20pack&c=apps"));

				homeActivity.startActivity(marketIntent);
			} else {
				// check if it is an icon pack instead (added to menu dynamically
				// and checked here dynamically)
				IconPack[] packs = IconPack.loadIconPacks(homeActivity);
				int packCount = packs.length;
				for (int a = 0; a < packCount; a++) {
					if (packs[a].getDisplayName().equalsIgnoreCase(caption)) {
						new IconSelectorDialog(
								homeActivity, packs[a], adapter,
								adapter.getItem(selectedPosition));
						return true;
					}
				}

				// app category shortcut has been pressed
				String appCategory = caption;
				// For example NONE becomes an empty category, while GAMES that matches no pack
				// moves the app to GAMES.
				if (appCategory.equalsIgnoreCase("NONE")) {
					appCategory = "";
				}
				setItemCategory(selectedPosition, appCategory);
			}
		}
		return !hasSubMenu;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Clears keyPressed and forwards the touch to the gesture handler only outside edit mode,
		// so swipes do not compete with dragging icons.
		keyPressed = false;
		if (gestureHandler != null && !editMode) {
			gestureHandler.handleTouch(this, e, false);
		}
		return super.onTouchEvent(e);
	}
}
