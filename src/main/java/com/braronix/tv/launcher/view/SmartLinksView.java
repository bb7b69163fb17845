/*
 * Shows a grid of shortcut links that the user can launch, reorder, replace and remove. setup must
 * run first: it creates the SmartLinksLoader whose list becomes the static apps list, which the
 * adapter, the column math and getApps all share. Every edit goes through the adapter, is saved
 * with saveToPreferences, and then refreshList lays the grid out again. In edit mode a tap opens
 * an item menu leading to an app picker or an icon picker, with pendingAction recording what a
 * picked app completes, and a long press starts a drag toward the drop target. Outside edit mode a
 * tap launches the link, and a key-driven long press opens the config screen.
 */
package com.braronix.tv.launcher.view;

import common.util.DisplayUtils;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.AppInfo;
import com.braronix.tv.launcher.appdata.AppList;
import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.appdata.SmartLinksLoader;
import com.braronix.tv.launcher.controller.DrawableIds;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.Home;
import com.braronix.tv.launcher.controller.HomeGestureDetector;
import com.braronix.tv.launcher.controller.IdRes;

import java.util.ArrayList;

public class SmartLinksView extends GridView
  implements View.OnDragListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PopupMenu.OnDismissListener, PopupMenu.OnMenuItemClickListener
{
  /**
   * This list is static, so every instance and getApps see the list of whichever view last ran
   * setup.
   */
  private static ArrayList<AppInfo> apps = null;
  /**
   * Only setup reads this value, so it must be set before setup to affect which links load.
   */
  private static String packageFilter = null;
  Home home;
  private boolean editMode = false;
  /**
   * Touch input clears this flag and key input sets it again, so a long press opens the config
   * only when it came from a key.
   */
  private boolean longPressAllowed = true;
  AppListAdapter2 adapter;
  private AppList appCatalog;
  private PopupMenu itemMenu;
  /**
   * The value decides what happens when the picker returns an app: 1 replaces the selected item, 2
   * inserts before it and 3 inserts after it.
   */
  private int pendingAction;
  private ImageButton dropTarget;
  private PopupMenu pickerMenu;
  /**
   * Holds the index that the item menus act on; it is set by edit-mode taps and by
   * setSelectedPosition.
   */
  int selectedPosition;
  private SmartLinksLoader shortcutStore;
  private HomeGestureDetector touchHandler;

  public SmartLinksView(Context paramContext)
  {
    super(paramContext);
  }

  public SmartLinksView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public SmartLinksView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  public static ArrayList<AppInfo> getApps()
  {
    return apps;
  }

  // Sets a custom icon on the currently selected item.
  public void applyCustomIcon(String paramString)
  {
    this.adapter.getItem(this.selectedPosition).saveIconSetting(paramString, null, 0, 0);
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

  public static void setPackageFilter(String paramString)
  {
    packageFilter = paramString;
  }

  /**
   * Removes the item only when at least two remain, so this path never empties the grid.
   */
  private void removeItemAt(int paramInt)
  {
    if (this.adapter.getCount() > 1)
    {
      AppInfo localAppInfo = this.adapter.getItem(paramInt);
      this.adapter.remove(localAppInfo);
      this.shortcutStore.saveToPreferences(getContext());
      refreshList();
    }
  }

  private void updateColumnCount()
  {
    // The icon width is computed only while the setting is 0: a seventh of the screen width on
    // small screens or an eleventh otherwise, capped at 100, and then stored in settings for
    // reuse.
    if (LauncherSettings.getIconWidth() == 0)
    {
      LauncherSettings.setIconWidth(Math.min(DisplayUtils.isSmallScreen(getContext()) ? DisplayUtils.getScreenWidth(getContext()) / 7
          : DisplayUtils.getScreenWidth(getContext()) / 11, 100));
    }
    // For example, a 1920-wide screen gives min(174, 100) = 100, so 19 columns fit. 25 links then
    // need 2 rows, and 25 / 2 = 12 with remainder 1 gives 13 columns, which spreads the links
    // evenly instead of as 19 plus 6.
    int maxColumns = DisplayUtils.getScreenWidth(getContext()) / LauncherSettings.getIconWidth();
    int rows = apps.size() / maxColumns;
    if (apps.size() % maxColumns > 0)
      rows++;
    if (rows > 0)
    {
      int columns = apps.size() / rows;
      setNumColumns(apps.size() % rows > 0 ? columns + 1 : columns);
    }
    else
    {
      // With no links, rows is 0, and falling back to maxColumns avoids dividing by zero.
      setNumColumns(maxColumns);
    }
  }

  private void showAddMenu()
  {
    // Inflating and then clearing leaves the menu empty before one entry per launcher app is
    // added.
    this.pickerMenu.getMenuInflater().inflate(DrawableIds.smartLinkMenu, this.pickerMenu.getMenu());
    this.pickerMenu.getMenu().clear();
    // The app catalog is built lazily and dropped on dismiss or after a pick, so each picker shows
    // a freshly loaded list.
    if (this.appCatalog == null)
      this.appCatalog = new AppList(getContext());
    for (int i = 0; i < this.appCatalog.launcherApps.size(); i++)
    {
      MenuItem localMenuItem = this.pickerMenu.getMenu().add(this.appCatalog.launcherApps.get(i).getLabel());
      // The condensed title carries the app's index in appCatalog, which onMenuItemClick decodes
      // after a pick.
      localMenuItem.setTitleCondensed("" + i);
    }
    this.pickerMenu.setOnMenuItemClickListener(this);
    this.pickerMenu.show();
  }

  private void clearDropListener()
  {
    this.dropTarget.setOnDragListener(null);
  }

  public final void setSelectedPosition(int paramInt)
  {
    this.selectedPosition = paramInt;
  }

  public final void installShortcut(Context paramContext, Intent paramIntent)
  {
    // Reads the standard shortcut extras. The target package comes from the inner intent's
    // component, or from its package when no component is set.
    String shortcutName = paramIntent.getStringExtra("android.intent.extra.shortcut.NAME");
    Intent localIntent = (Intent)paramIntent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
    String packageName = localIntent.getComponent() != null ? localIntent.getComponent().getPackageName() : localIntent.getPackage();
    Drawable localDrawable = IconPackHelper.loadShortcutIcon(paramContext, paramIntent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE"));
    // The icon and shortcut details are handed to IconSaveTask, which runs on AsyncTask's default
    // executor.
    new IconSaveTask(this, shortcutName, packageName, localIntent).execute(new Drawable[] { localDrawable });
  }

  public final void addItem(AppInfo paramAppInfo)
  {
    // New links go to the front of the list, and are then saved before the grid is laid out again.
    this.adapter.insert(paramAppInfo, 0);
    this.shortcutStore.saveToPreferences(getContext());
    refreshList();
  }

  public final void setup(Home paramHome, View paramView, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.home = paramHome;
    this.dropTarget = ((ImageButton)paramView);
    // The home screen's touch dispatcher handles gestures outside edit mode and opens the config
    // on a long press.
    this.touchHandler = paramHome.touchDispatcher;
    setOnItemLongClickListener(this);
    setOnItemClickListener(this);
    this.shortcutStore = new SmartLinksLoader(paramHome, packageFilter, paramBoolean1, paramBoolean2);
    apps = this.shortcutStore.apps;
    // This runs before the adapter exists, because it needs only the apps list that the loader has
    // just filled.
    updateColumnCount();
    this.adapter = new AppListAdapter2(paramHome, apps);
    setAdapter(this.adapter);
    updateSelectorColor();
  }

  public final void setEditMode(boolean paramBoolean)
  {
    this.editMode = paramBoolean;
    if (this.adapter != null)
    {
      // The adapter draws its items highlighted while editing.
      this.adapter.highlighted = paramBoolean;
      refreshList();
    }
  }

  public final void updateSelectorColor()
  {
    IconPackHelper.tintDrawable(getSelector(), LauncherSettings.getThemeColor());
  }

  public final void removeByTitle(String paramString)
  {
    for (int i = 0; i < this.adapter.getCount(); i++)
    {
      AppInfo localAppInfo = this.adapter.getItem(i);
      // Matches on package name while ignoring case, and only the first match is removed.
      if (localAppInfo.getPackageName().toString().equalsIgnoreCase(paramString))
      {
        this.adapter.remove(localAppInfo);
        this.shortcutStore.saveToPreferences(getContext());
        refreshList();
        break;
      }
    }
  }

  public final void clearSelectedItem()
  {
    AppInfo localAppInfo = this.adapter.getItem(this.selectedPosition);
    localAppInfo.removeIconSetting();
    this.adapter.notifyDataSetChanged();
  }

  public final void loadLinks(String paramString)
  {
    // Uses the serial executor, so successive reloads run one after another in call order.
    new SmartLinksRefreshTask(this, paramString).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Context[] { getContext() });
  }

  public final boolean isEditMode()
  {
    return this.editMode;
  }

  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    this.longPressAllowed = true;
    return super.dispatchKeyEvent(paramKeyEvent);
  }

  public final void postLayout()
  {
    // Posted to the message queue, so CenterSelectionTask runs after the pending layout pass.
    post(new CenterSelectionTask(this));
  }

  public final void refreshList()
  {
    updateColumnCount();
    this.adapter.notifyDataSetChanged();
    postLayout();
  }

  public final int getSelectedPosition()
  {
    return this.selectedPosition;
  }

  public void onDismiss(PopupMenu paramPopupMenu)
  {
    // Frees the catalog when the picker closes, and showAddMenu rebuilds it on the next use.
    this.appCatalog = null;
  }

  public boolean onDrag(View paramView, DragEvent paramDragEvent)
  {
    int action = paramDragEvent.getAction();
    // The local state is the dragged position as a string, which onItemLongClick sets when the
    // drag starts.
    int fromIndex = Integer.valueOf((String)paramDragEvent.getLocalState()).intValue();
    switch (action)
    {
    case DragEvent.ACTION_DRAG_STARTED:
      this.dropTarget.setBackgroundResource(0);
      this.dropTarget.setScaleX(1.0F);
      this.dropTarget.setVisibility(View.VISIBLE);
      paramView.setBackgroundResource(DrawableRes.dropZone);
      break;
    case DragEvent.ACTION_DROP:
      paramView.setBackgroundResource(0);
      if (paramView.getId() == IdRes.removeTarget)
      {
        // A drop on the remove target deletes the dragged item, though removeItemAt keeps at least
        // one.
        removeItemAt(fromIndex);
      }
      else
      {
        Object localObject = paramView.getTag();
        if ((localObject != null) && ((localObject instanceof Integer)))
        {
          // Other drop views carry their grid index as an Integer tag.
          int toIndex = ((Integer)paramView.getTag()).intValue();
          if ((fromIndex != toIndex) && (fromIndex >= 0) && (toIndex >= 0) && (fromIndex < apps.size()) && (toIndex < apps.size()))
          {
            AppInfo localAppInfo = apps.get(fromIndex);
            // Removal comes first, so toIndex counts positions after the removal: moving index 0
            // to 3 in A B C D E gives B C D A E.
            this.adapter.remove(localAppInfo);
            this.adapter.insert(localAppInfo, toIndex);
            refreshList();
          }
        }
      }
      // The list is saved on every drop, including drops that moved nothing.
      this.shortcutStore.saveToPreferences(getContext());
      this.dropTarget.setVisibility(View.GONE);
      // Detaching the listener means a later drag reaches the drop target only after another long
      // press attaches it again.
      clearDropListener();
      break;
    case DragEvent.ACTION_DRAG_ENDED:
      paramView.setBackgroundResource(0);
      this.dropTarget.setVisibility(View.GONE);
      clearDropListener();
      break;
    case DragEvent.ACTION_DRAG_ENTERED:
      paramView.setBackgroundResource(DrawableRes.dropZoneActive);
      break;
    case DragEvent.ACTION_DRAG_EXITED:
      paramView.setBackgroundResource(DrawableRes.dropZone);
      break;
    default:
      break;
    }
    return true;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.editMode)
    {
      this.selectedPosition = paramInt;
      Context localContext = getContext().getApplicationContext();
      this.itemMenu = new PopupMenu(localContext, paramView);
      this.itemMenu.setOnMenuItemClickListener(this);
      this.pickerMenu = new PopupMenu(localContext, paramView);
      this.pickerMenu.setOnMenuItemClickListener(this);
      this.pickerMenu.setOnDismissListener(this);
      this.itemMenu.getMenuInflater().inflate(DrawableIds.smartLinkMenu, this.itemMenu.getMenu());
      // With a single link the menu's second entry is disabled, and removeItemAt likewise refuses
      // to remove the last link.
      if (this.adapter.getCount() == 1)
        this.itemMenu.getMenu().getItem(1).setEnabled(false);
      this.itemMenu.show();
    }
    else
    {
      ((AppInfo)paramAdapterView.getItemAtPosition(paramInt)).launch(paramView.getContext());
    }
  }

  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.editMode)
    {
      // The drop target receives this listener for the length of the drag, and onDrag detaches it
      // on drop or when the drag ends.
      this.dropTarget.setOnDragListener(this);
      ClipData localClipData = ClipData.newPlainText("", "");
      this.dropTarget.setVisibility(View.VISIBLE);
      this.dropTarget.setFocusable(false);
      // The target starts scaled to zero width, and onDrag restores full scale when the drag
      // begins.
      this.dropTarget.setScaleX(0.0F);
      paramView.startDrag(localClipData, new IconDragShadowBuilder(paramView), String.valueOf(paramInt), 0);
    }
    else if (this.longPressAllowed)
    {
      // Reached only when the last input was a key event, because touches clear longPressAllowed.
      this.touchHandler.openWidgetsAndAppsConfig();
    }
    return true;
  }

  public boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    // Both the item menu and the app picker send their clicks here, and picker entries fall
    // through to the final branch.
    try
    {
      if (paramMenuItem.getItemId() == IdRes.menuReplace)
      {
        this.pendingAction = 1;
        showAddMenu();
      }
      else if (paramMenuItem.getItemId() == IdRes.menuRemove)
      {
        removeItemAt(this.selectedPosition);
      }
      else
      {
        if (paramMenuItem.getItemId() == IdRes.menuChangeIcon)
        {
          this.pickerMenu.getMenuInflater().inflate(DrawableIds.smartLinkMenu, this.pickerMenu.getMenu());
          this.pickerMenu.getMenu().clear();
          this.pickerMenu.getMenu().add("Default Icon");
          this.pickerMenu.getMenu().add("Gallery");
          IconPack[] arrayOfIconPack = IconPack.loadIconPacks(this.home);
          for (int i = 0; i < -1 + arrayOfIconPack.length; i++)
            this.pickerMenu.getMenu().add(arrayOfIconPack[i].getDisplayName().toUpperCase());
          this.pickerMenu.getMenu().add("Get Icons");
          // Icon choices go to IconMenuClickListener instead of back to this method.
          this.pickerMenu.setOnMenuItemClickListener(new IconMenuClickListener(this));
          this.pickerMenu.show();
          return true;
        }
        if (paramMenuItem.getItemId() == IdRes.menuInsertBefore)
        {
          this.pendingAction = 2;
          showAddMenu();
        }
        else if (paramMenuItem.getItemId() == IdRes.menuInsertAfter)
        {
          this.pendingAction = 3;
          showAddMenu();
        }
        else if (paramMenuItem.getItemId() == IdRes.menuReset)
        {
          // Reloads the loader's links and lays the grid out again.
          this.shortcutStore.reload();
          refreshList();
        }
        else
        {
          // Any menu item not matched above is treated as a picker entry, and its condensed title
          // is decoded back into the appCatalog index.
          int appIndex = Integer.decode((String)paramMenuItem.getTitleCondensed()).intValue();
          if (this.pendingAction == 1)
          {
            // A replacement copies the picked app's data into the existing item, so the item keeps
            // its position.
            this.adapter.getItem(this.selectedPosition).copyFrom(this.appCatalog.launcherApps.get(appIndex));
          }
          else if (this.pendingAction == 2)
          {
            AppInfo localAppInfo = new AppInfo("newitem");
            localAppInfo.copyFrom(this.appCatalog.launcherApps.get(appIndex));
            this.adapter.insert(localAppInfo, this.selectedPosition);
          }
          else if (this.pendingAction == 3)
          {
            AppInfo localAppInfo = new AppInfo("newitem");
            localAppInfo.copyFrom(this.appCatalog.launcherApps.get(appIndex));
            // Inserting after uses selectedPosition + 1, so for the last item this appends to the
            // list.
            this.adapter.insert(localAppInfo, 1 + this.selectedPosition);
          }
          this.shortcutStore.saveToPreferences(getContext());
          refreshList();
          this.appCatalog = null;
        }
      }
    }
    catch (Exception localException)
    {
      // A failure in any menu action is logged and swallowed, and the click still counts as
      // handled.
      Log.d("SmartLinksView:onMenuItemClick", String.valueOf(localException.getMessage()));
    }
    return true;
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Any touch marks the next long press as touch-driven.
    this.longPressAllowed = false;
    if ((this.touchHandler != null) && (!this.editMode))
      this.touchHandler.handleTouch(this, paramMotionEvent, true);
    return super.onTouchEvent(paramMotionEvent);
  }

  public void setSelection(int paramInt)
  {
    try
    {
      // An out-of-range position is logged and ignored instead of being passed to GridView.
      if (getAdapter().getCount() > paramInt)
        super.setSelection(paramInt);
      else
        Log.d("SmartLinkApplicationsView:setSelection", "index " + paramInt + " out of bound");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
