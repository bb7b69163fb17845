/*
 * Shows a grid of themes and applies the one the user picks. loadThemes must run first: it records
 * the Home, builds a theme from the current wallpaper and a preset array from Theme.createPresets,
 * and then attaches the adapter and click listener. Clicking a cell applies that preset's settings
 * and refreshes the home screen, and applyTheme does the same with the wallpaper theme.
 */
package com.braronix.tv.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.braronix.tv.launcher.appdata.Theme;
import com.braronix.tv.launcher.controller.Home;

public class ThemeSelectorView extends GridView
  implements AdapterView.OnItemClickListener
{
  private IconPackAdapter adapter = null;
  private Context context;
  private Home home;
  private Theme[] themes;
  private Theme currentTheme;

  public ThemeSelectorView(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
  }

  public ThemeSelectorView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }

  public ThemeSelectorView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
  }

  public final void applyTheme()
  {
    // Applies the wallpaper-derived theme, not a clicked preset.
    this.currentTheme.applyToSettings(this.home);
    this.home.refreshAll();
  }

  public final void loadThemes(Home paramHome, int paramInt)
  {
    this.home = paramHome;
    try
    {
      this.currentTheme = Theme.fromCurrentWallpaper(paramHome);
      // paramInt is passed unchanged to Theme.createPresets.
      this.themes = Theme.createPresets(paramHome, paramInt);
      this.adapter = new IconPackAdapter(this.context, this.themes);
      setAdapter(this.adapter);
      setOnItemClickListener(this);
      return;
    }
    catch (Exception localException)
    {
      // On failure the Home is still recorded, but this call may have set no adapter and no click
      // listener.
      localException.printStackTrace();
    }
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.themes[paramInt].applyToSettings(this.home);
    this.home.refreshAll();
  }
}
