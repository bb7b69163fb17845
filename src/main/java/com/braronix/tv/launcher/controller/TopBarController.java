/*
 * Runs a top bar of nine category buttons between an apps button and a settings button, with an
 * optional clock and a menu toggle. setup must run before the focus methods. It finds the views,
 * seeds default categories in LauncherSettings on first run, shows only named categories and
 * chains left/right focus through them. The selected button sits in a static field shared by every
 * instance. findNextFocus and findPreviousFocus step through apps, the named categories and
 * settings, wrapping at both ends.
 */
package com.braronix.tv.launcher.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.util.DisplayUtils;
import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.customcontrols.smart10Button;

public class TopBarController extends RelativeLayout{
	smart10Button[] categoryButtons;
	smart10Button settingsButton;
	smart10Button appsButton;
	/**
	 * Static, so every TopBarController instance reads and changes the same selection.
	 */
	private static smart10Button selectedButton;
	Activity hostActivity;
	private View menuToggle;
	private DigitalClock clockView;
	private boolean clockVisible;

	private HomeGestureDetector clickHandler;

	public TopBarController(Context context) {
		super(context);
	}
	
	public TopBarController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TopBarController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public static void setSelected(smart10Button button)
	{
		TopBarController.selectedButton = button;
		// select() is called on the argument directly, so a null button throws.
		button.select();
	}

	public static int getSelectedId()
	{
		if (selectedButton != null)
			return selectedButton.getId();
		else
			return 0;
	}
	
	public static String getSelectedText()
	{
		if (selectedButton != null)
			return (String) selectedButton.getPrimaryText();
		else
			return null;
	}
	
	/**
	 * Category positions are 1-based: 0 stands for apps and length + 1 for settings. If category 3
	 * is selected, 4 is unnamed and 5 is named, button 5 is returned. If no named category
	 * follows, settings is returned.
	 */
	public final smart10Button findNextFocus()
	{
		if (selectedButton == settingsButton)
			return appsButton;
		
		int index;
		if (selectedButton == appsButton)
			index = 0;
		else
		{
			index = 1;
			// If the selection matches no category, the scan stops at length + 1, and the next
			// step returns settings.
			while (index <= categoryButtons.length && selectedButton != categoryButtons[index - 1])
				index += 1;
		}
		
		index += 1;
		while (index <= categoryButtons.length)
		{
			if (categoryButtons[index - 1].getPrimaryText() != null && categoryButtons[index - 1].getPrimaryText().length() != 0)
				break;
			index += 1;
		}
		
		if (index > categoryButtons.length)
			return settingsButton;
		else
			return categoryButtons[index - 1];
	}
	
	public final smart10Button findPreviousFocus()
	{
		if (selectedButton == appsButton)
			return settingsButton;

		int index;
		// Starting one past the last category makes the backward scan begin at category 9.
		if (selectedButton == settingsButton)
			index = categoryButtons.length + 1;
		else
		{
			index = 1;
			while (index <= categoryButtons.length && selectedButton != categoryButtons[index - 1])
				index += 1;
		}

		index -= 1;
		while (index > 0)
		{
			if (categoryButtons[index - 1].getPrimaryText() != null && categoryButtons[index - 1].getPrimaryText().length() != 0)
				break;
			index -= 1;
		}

		// Reaching 0 means no named category came before, so focus goes back to apps.
		if (index <= 0)
			return appsButton;
		else
			return categoryButtons[index - 1];
	}
	
	public final void resetSelection()
	{
		if (selectedButton != null)
		{
			selectedButton.select();
			selectedButton.deselect();
		}
		setSelected(appsButton);
	}
	
	smart10Button focusTail = null;
	public final void setup(Home hostActivity, String[] initialCategories)
	{
		this.hostActivity = hostActivity;
		categoryButtons = new smart10Button[9];
		
		View topBar = this.hostActivity.findViewById(IdRes.topBar);
		categoryButtons[0] = (smart10Button)topBar.findViewById(IdRes.categoryButton1);
		categoryButtons[1] = (smart10Button)topBar.findViewById(IdRes.categoryButton2);
		categoryButtons[2] = (smart10Button)topBar.findViewById(IdRes.categoryButton3);
		categoryButtons[3] = (smart10Button)topBar.findViewById(IdRes.categoryButton4);
		categoryButtons[4] = (smart10Button)topBar.findViewById(IdRes.categoryButton5);
		categoryButtons[5] = (smart10Button)topBar.findViewById(IdRes.categoryButton6);
		categoryButtons[6] = (smart10Button)topBar.findViewById(IdRes.categoryButton7);
		categoryButtons[7] = (smart10Button)topBar.findViewById(IdRes.categoryButton8);
		categoryButtons[8] = (smart10Button)topBar.findViewById(IdRes.categoryButton9);
		clockView = (DigitalClock)this.findViewById(IdRes.clock);

		this.settingsButton = (smart10Button)this.findViewById(IdRes.settingsButton);
		this.appsButton = (smart10Button)this.findViewById(IdRes.appsButton);
		this.menuToggle = topBar.findViewById(IdRes.menuToggle);

		clickHandler = hostActivity.touchDispatcher;
		// Sets the selection directly without calling select(), unlike setSelected.
		selectedButton = appsButton;
		
		// Seeding runs only until the init flag is set. Each supplied name is stored as both the
		// name and the keywords of slot i + 1. A null or empty array gives three default
		// categories instead.
		if (!LauncherSettings.isInitCategories())
		{
			int initialCount = initialCategories != null ? initialCategories.length : 0;
			if (initialCount != 0)
			{
				for (int i = 0; i < initialCount; i++)
				{
					LauncherSettings.setAppCategory(i+1, initialCategories[i]);
					LauncherSettings.setAppCategoryKeywords(i+1, initialCategories[i]);
				}
				LauncherSettings.setInitCategories(true);
			}
			else
			{
				LauncherSettings.setAppCategory(1, "Information");
				LauncherSettings.setAppCategoryKeywords(1, "news update");
				LauncherSettings.setAppCategory(2, "Communication");
				LauncherSettings.setAppCategoryKeywords(2, "technology smartphone email");
				LauncherSettings.setAppCategory(3, "Entertainment");
				LauncherSettings.setAppCategoryKeywords(3, "movies games music dance");
				LauncherSettings.setInitCategories(true);
			}
		}
		
		// Links each visible button to the one before it. With only categories 1 and 3 named, the
		// focus order is apps, 1, 3, settings, and category 2 is GONE.
		focusTail = appsButton;
		for (int i = 1; i <= 9; i++)
		{
			String categoryName = LauncherSettings.getAppCategory(i);
			this.categoryButtons[i-1].setPrimaryText(categoryName);
			String keywords = LauncherSettings.getAppCategoryKeywords(i);
			this.categoryButtons[i-1].setSecondaryText(keywords);
			this.categoryButtons[i-1].setActionListener(this.clickHandler);

			if (categoryName != null && categoryName.length() != 0)
			{
				focusTail.setNextFocusRightId(categoryButtons[i-1].getId());
				this.categoryButtons[i-1].setNextFocusLeftId(focusTail.getId());
				this.categoryButtons[i-1].refreshText();
				focusTail = this.categoryButtons[i-1];				
				this.categoryButtons[i-1].setVisibility(View.VISIBLE);
				IconPackHelper.tintDrawable(this.categoryButtons[i-1].getBackground(), LauncherSettings.getTopBarColor());
			}
			else
				this.categoryButtons[i-1].setVisibility(View.GONE);
		}
		if (focusTail != null)
		{
			focusTail.setNextFocusRightId(IdRes.settingsButton);
			settingsButton.setNextFocusLeftId(focusTail.getId());
		}
		
		clockVisible = LauncherSettings.isShowClock();
		// With the clock shown, DisplayUtils decides whether the menu toggle appears. With the
		// clock hidden, the toggle is always visible.
		if (clockVisible) {
		    clockView.setVisibility(View.VISIBLE);
		    clockView.setTextSize(LauncherSettings.getTimeTextSize());
		    // Sets the clock's minimum width to that of a full-length sample time at the current
		    // text size, so it does not shrink below that width as the time changes.
		    int width = IconPackHelper.measureText("HH:MM:SS AM", clockView.getPaint()).width();
		    clockView.setMinWidth(width);
		    IconPackHelper.tintDrawable(clockView.getBackground(), LauncherSettings.getTopBarColor());
		    clockView.setTextColor(LauncherSettings.getTimeColor());
		    if (DisplayUtils.shouldShowMenuToggle(hostActivity)) {
		      menuToggle.setVisibility(View.VISIBLE);
		    } else {
		      menuToggle.setVisibility(View.GONE);
		    }
		  } else {
		    clockView.setVisibility(View.GONE);
		    menuToggle.setVisibility(View.VISIBLE);
		  }
		
		settingsButton.setActionListener(clickHandler);
		IconPackHelper.tintDrawable(settingsButton.getBackground(), LauncherSettings.getTopBarColor());
	    IconPackHelper.tintDrawable(menuToggle.getBackground(), LauncherSettings.getTopBarColor());

		appsButton.setActionListener(clickHandler);
		IconPackHelper.tintDrawable(appsButton.getBackground(), LauncherSettings.getTopBarColor());
	}
	
	 public void onClickCustomiseCategories() {
		    LayoutInflater inflater = LayoutInflater.from(hostActivity);
		    AlertDialog d = new AlertDialog.Builder(hostActivity, android.R.style.Theme_Holo_Panel).create();
		    ViewGroup vg = (ViewGroup) inflater.inflate(LayoutRes.customiseCategories, null);
		    TextView tv = (TextView) vg.findViewById(IdRes.categoryLetters);
		    TextView timeTextView = (TextView) vg.findViewById(IdRes.timeText);
		    IconPackHelper.tintDrawable(tv.getBackground(), LauncherSettings.getTopBarColor());
		    IconPackHelper.tintDrawable(timeTextView.getBackground(), LauncherSettings.getTopBarColor());
		    timeTextView.setTextColor(LauncherSettings.getTimeColor());
		    CategoryFocusSaver focusListener = new CategoryFocusSaver(this, vg, tv);
		    tv.setTextColor(LauncherSettings.getCategoryLetterColor());
		    String letters = "";
		    int editTextResId, editTextKeywordsResId;
		    for (int i = 1; i <= 9; i++) {
		      // Edit fields are found by their resource names "etappcategory1" to "etappcategory9"
		      // and the matching keyword names. A missing name gives id 0, and findViewById then
		      // returns null.
		      editTextResId = hostActivity.getResources().getIdentifier("etappcategory" + String.valueOf(i), "id", hostActivity.getPackageName());
		      editTextKeywordsResId = hostActivity.getResources().getIdentifier("etappcategorykeywords" + String.valueOf(i), "id", hostActivity.getPackageName());
		      EditText et = (EditText) vg.findViewById(editTextResId);
		      EditText kt = (EditText) vg.findViewById(editTextKeywordsResId);
		      if (et != null) {
		        et.setText(LauncherSettings.getAppCategory(i));
		        Editable text = et.getText();
		        if (text != null && text.length() != 0) {
		          // Collects the first letter of each non-empty name. "Information",
		          // "Communication" and "Entertainment" give "ICE".
		          letters += text.charAt(0);
		        }
		      }
		      if (kt != null) {
		        kt.setText(LauncherSettings.getAppCategoryKeywords(i));
		      }
		      et.setOnFocusChangeListener(focusListener);
		    }
		    tv.setText(letters);
		    Button b = (Button) vg.findViewById(IdRes.closeButton);

		    b.setOnClickListener(new CategorySaveClickListener(this, vg, d));

		    ScrollView sv = (ScrollView) vg.findViewById(IdRes.categoryScroll);
		    sv.setOnTouchListener(new FocusOnTouchListener(this));
		    

		    int screenWidth = DisplayUtils.getScreenWidth(hostActivity);
		    int dialogWidth = (int) (0.95 * screenWidth);
		    // Here the width is capped: 95% of the screen, but at most 750 density-scaled pixels.
		    // A 1920 screen at density 2 gives 1824, which is cut to 1500.
		    dialogWidth = Math.min(dialogWidth, (int) (750 * DisplayUtils.getDensity(hostActivity)));
		    vg.setMinimumWidth(dialogWidth);
		      d.setView(vg);
		    d.setCancelable(true);
		    d.show();
		  }

}
