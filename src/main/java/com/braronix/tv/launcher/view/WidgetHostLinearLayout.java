/*
 * Hosts Android app widgets inside frame containers, each holding an edit button behind the
 * widget, and lets the user add, remove, resize, fade and rearrange them. initialize must run
 * first, because it sets the context, preferences, widget manager and host that every other method
 * uses. It then either binds a default provider or restores saved widgets. In edit mode the
 * buttons come to the front, and a click or short touch opens a popup menu whose items start
 * system activities whose results return through handleActivityResult. Each container's widget id,
 * width, height and alpha are stored in preferences under the container's resource entry name,
 * written when edit mode ends and read back on restore.
 */
package com.braronix.tv.launcher.view;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braronix.tv.helpers.IconPackHelper;
import com.braronix.tv.launcher.appdata.LauncherSettings;
import com.braronix.tv.launcher.controller.DrawableIds;
import com.braronix.tv.launcher.controller.DrawableRes;
import com.braronix.tv.launcher.controller.HomeGestureDetector;
import com.braronix.tv.launcher.controller.Home;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.LayoutRes;
import com.braronix.tv.launcher.controller.LongPressListener;
import com.braronix.tv.launcher.controller.WidgetFocusHandler;

import java.util.ArrayList;
import java.util.List;

public class WidgetHostLinearLayout extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener, LongPressListener {
	/**
	 * Tag key under which each AppWidgetHostView keeps its Integer alpha, kept in 0..255 by the
	 * fade steps and saved under the ":Alpha" key.
	 */
	private static final int alphaTagId = LayoutRes.alphaTag;
	AppWidgetManager appWidgetManager;
	AppWidgetHost appWidgetHost;
	Context context;
	WidgetFocusHandler launcherController;
	private Button selectedButton;
	private PopupMenu optionsMenu;
	private PopupMenu resizeMenu;



	/**
	 * The pending fields hold a widget allocated in bindProviderWidget while the bind-permission
	 * activity runs, and handleActivityResult reads them for bindRequestCode.
	 */
	private int pendingWidgetId;

	private Button pendingButton;

	private int pendingWidth;

	private int pendingHeight;
	/**
	 * Event time of the last ACTION_DOWN on an edit button; onTouch compares it with ACTION_UP to
	 * tell a short tap from a drag.
	 */
	private long lastTouchTime;
	private WidgetPrefs widgetPrefs;
	int selectedIndex = 0;
	boolean initialized = false;
	/**
	 * True between enterEditMode and exitEditMode; while set, the gesture detector gets no touches
	 * and exitEditMode persists the layout.
	 */
	private boolean editing = false;
	/**
	 * Screen position of the previous touch event, reset on every move so drags resize by the step
	 * since the last event rather than since the press.
	 */
	float lastRawX=0;
	float lastRawY=0;
	/**
	 * Background applied to widget views; setBorderVisible sets it to 0, which clears the
	 * background on views styled afterwards.
	 */
	private int widgetBackgroundRes = DrawableRes.widgetBorder;
	private HomeGestureDetector touchInterceptor;

	public WidgetHostLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}




	/**
	 * Configures the view to show the widget assigned to button b
	 */
	private void addWidgetView(int mAppWidgetId, Button b, int viewWidth,int viewHeight,int alpha) {

		//Find which widget provider to use
		AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
		// createView builds the host view for the id, and setAppWidget binds it to the provider
		// info found just above.
		AppWidgetHostView hostView = appWidgetHost.createView(context, mAppWidgetId, appWidgetInfo);
		hostView.setAppWidget(mAppWidgetId, appWidgetInfo);
		hostView.setTag(alphaTagId, alpha);

		//Generate a background drawable from the provided color and resource
		ViewGroup parent = (ViewGroup) b.getParent();
		// Any widget already in this container is taken out, its id is released and its saved keys
		// are cleared, so the new view replaces it.
		removeWidget(parent);
		hostView.setBackgroundResource(widgetBackgroundRes);
		final Drawable background = hostView.getBackground();
		// The border drawable is tinted with the bubble colour before the view is attached.
		IconPackHelper.tintDrawable(background, LauncherSettings.getWidgetBubbleColor());


		//Ensure widget has same clicking and focus behaviors as the button it is in front of
		hostView.setOnLongClickListener(launcherController);
		hostView.setOnClickListener(launcherController);
		hostView.setOnFocusChangeListener(this);
		parent.addView(hostView);
		
		// Width is set on the button's frame and height on the frame's parent row; negative values
		// leave the layout params unapplied.
		setParentWidth(b, viewWidth);
		setParentHeight(b, viewHeight);

		//The widget is made not focusable and the buttons behind it clickable
		setChildrenClickable(parent); 

		// Re-applies the stored alpha of every widget in the whole layout, not just this
		// container.
		restoreAlphaTags(this);

		// Deferred to the button's message queue, so it runs after this method returns, hiding
		// this container's buttons again and making the widget focusable after
		// setChildrenClickable showed them.
		b.post(new Runnable() {

			@Override
			public void run() {
				exitEditLayout(parent);
			}

		});


	}

	/**
	 * Creates a widget for a view, from the provided widget info.
	 * @param data
	 */
	private void createWidget(Intent data) {
		try{
			if(data!=null){
				// The key string equals AppWidgetManager.EXTRA_APPWIDGET_ID; a missing extras
				// bundle throws and is only logged by the catch below.
				int appWidgetId = data.getExtras().getInt("appWidgetId", -1);
				View parent = (View) selectedButton.getParent();
				// The frame's width and the row's height are read back so the new widget keeps the
				// container's current size; alpha starts at 0.
				int parentWidth = parent.getLayoutParams().width;
				View grandParent = (View) parent.getParent();
				int parentHeight = grandParent.getLayoutParams().height;
				addWidgetView(appWidgetId, selectedButton, parentWidth, parentHeight,0);
			} else {
				Log.d("WidgetHostLinearLayout:createWidget(Intent)", "null data");
			}
		}catch(Exception e){

			Log.d("WidgetHostLinearLayout::createWidget",e.getMessage());

		}

	}

	/**
	 * Sets the width of the view's parent, if the width is not negative.
	 * @param b the view to adjust
	 * @param width - the width to set
	 */
	private static void setParentWidth(View b,int width) {

		View view = (View) b.getParent(); 
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width=width;

		// Negative widths such as MATCH_PARENT (-1) skip setLayoutParams, so no relayout is
		// requested for them.
		if(params.width>=0 ){
			view.setLayoutParams(params);
		}


	}



	/**
	 * Recursively sets the alpha of a view heirarchy.
	 * A hierarchy change listener is added so that children added later get the alpha too.
	 * @param b
	 * @param alpha
	 */
	void applyAlpha(View b,Integer alpha){
		// The widget's own border background is left as is; only its descendants get the top bar
		// colour and the alpha, and focusable ones are marked with "fc" and made non-focusable.
		if(!AppWidgetHostView.class.isInstance(b)){
			if(ViewGroup.class.isInstance(b)){
				b.setBackgroundColor(LauncherSettings.getTopBarColor());
			}
			if(b.getBackground()!=null)
				b.getBackground().setAlpha(alpha);
			if(b.isFocusable()){
				b.setTag("fc"); //remember that focusabble is allowed
				b.setFocusable(false); //Remove focus from the widget
			}

		}
		// Text views anywhere in the tree, the widget's own included, are recoloured.
		if(TextView.class.isInstance(b)){
			((TextView) b).setTextColor(LauncherSettings.getCategoryLetterColor());
		}
		if(ViewGroup.class.isInstance(b)){
			ViewGroup group = (ViewGroup)b;
			// Children are visited last to first; the order does not affect the result.
			for(int i=group.getChildCount()-1;i>=0;i--){
				applyAlpha(group.getChildAt(i),alpha);
			}

			// setOnHierarchyChangeListener replaces any earlier listener, so views the widget adds
			// later get the most recently applied alpha.
			group.setOnHierarchyChangeListener(new OnHierarchyChangeListener(){

				@Override
				public void onChildViewAdded(View parent, View child) {
					//If a view is added, need to set that alpha too.
					applyAlpha(child,alpha);
				}

				@Override
				public void onChildViewRemoved(View parent, View child) {
				}

			});
		}
	}
	/**
	 * Increases the alpha of the backgrounds for all widgets contained in a button's parent frame
	 * @param b
	 */
	private void increaseAlpha(Button b) {

		// Only acts when the button sits directly in a FrameLayout; a widget with no tag counts as
		// 255. Example: 240 + 25 = 265, clamped to 255.
		if(b.getParent() instanceof FrameLayout){
			FrameLayout parent = (FrameLayout)b.getParent();
			for(int i=0;i<parent.getChildCount();i++){

				if(parent.getChildAt(i) instanceof AppWidgetHostView){
					Integer alpha = (Integer) parent.getChildAt(i).getTag(alphaTagId);
					if(alpha==null)
						alpha = 255;

					alpha += 25;
					
					if(alpha>255)
						alpha=255;


					//Recursively set the alpha
					parent.getChildAt(i).setTag(alphaTagId,alpha);
					applyAlpha(parent.getChildAt(i), alpha);


				}
			}

		}


	}
	/**
	 * Decreases the alpha of the backgrounds for all widgets contained in a button's parent frame
	 * @param b
	 */
	private void decreaseAlpha(Button b) {

		// Mirror of increaseAlpha: a missing tag becomes 255 - 25 = 230, and 10 - 25 = -15 is
		// clamped to 0.
		if(b.getParent() instanceof FrameLayout){
			FrameLayout parent = (FrameLayout)b.getParent();
			for(int i=0;i<parent.getChildCount();i++){

				if(parent.getChildAt(i) instanceof AppWidgetHostView){
					Integer alpha = (Integer) parent.getChildAt(i).getTag(alphaTagId);
					if(alpha==null)
						alpha = 255;

					alpha -= 25;
					
					if(alpha<0)
						alpha=0;


					//Recursively set the alpha
					parent.getChildAt(i).setTag(alphaTagId,alpha);
					applyAlpha(parent.getChildAt(i), alpha);


				}
			}

		}


	}

	/**
	 * Creates a widget from a specific provider
	 * @param packageName the full package name of the .apk
	 * @param className the provider's class name
	 * @param b the view behind the widget
	 */
	private void bindProviderWidget(String packageName, String className,
			Button b) {
		// bindAppWidgetIdIfAllowed exists only from API 16, so on older devices this method does
		// nothing.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){

			List<AppWidgetProviderInfo> providers = appWidgetManager.getInstalledProviders();
			AppWidgetProviderInfo myInfo = null;
			ComponentName provider = null;
			// Package and class are matched case-insensitively and the first match wins; after the
			// break, provider names the matched component.
			for(int i = 0;i<providers.size();i++){
				provider = providers.get(i).provider;
				if(provider.getPackageName().equalsIgnoreCase(packageName) && provider.getClassName().equalsIgnoreCase(className)){
					myInfo=providers.get(i);
					break;
				}
			}

			if(myInfo!=null){
				if(myInfo.configure!=null){
					// A provider's configuration activity is only logged here, not launched.
					Log.d("WIDGETHOST<TODO>", myInfo.configure.getClassName());

				}

				// The new widget gets a fixed 300 by 200 size, kept in the pending fields so the
				// permission path can reuse them.
				pendingWidgetId = appWidgetHost.allocateAppWidgetId();
				pendingButton = b;
				pendingHeight = 200;
				pendingWidth = 300;

				// When binding is not yet allowed, the user is asked through the system bind
				// activity, and handleActivityResult completes the add on RESULT_OK.
				if (!appWidgetManager.bindAppWidgetIdIfAllowed(
						pendingWidgetId, provider)) {
					//No permission from user to do this, start a
					//system activity to request permission.
					Intent bindIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND); 
					bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId); 
					bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider); 

					((Activity) context).startActivityForResult(bindIntent, IdRes.bindRequestCode); 

				}
				else {
					// Binding was allowed at once, so the widget is shown and the layout saved
					// immediately.
					addWidgetView(pendingWidgetId, pendingButton, pendingWidth, pendingHeight,0);
					persistLayout();
				}

			}

		}
	}





	public WidgetHostLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}



	public WidgetHostLinearLayout(Context context) {
		super(context);
	}


	/**
	 * Depth-first search for the first widget whose on-screen box strictly contains the point; for
	 * a widget at x=100 and 200 wide, rawX must be between 100 and 300, edges excluded. Returns
	 * null when nothing matches.
	 */
	private View findWidgetAt(ViewGroup parent, float rawX,	float rawY) {
		View widgetView = null;

		for(int i=0;i<parent.getChildCount();i++){
			View child = parent.getChildAt(i);
			View nextWidgetView = null;

			if(AppWidgetHostView.class.isInstance(child)){
				int[] xy = new int[2];

				child.getLocationOnScreen(xy); //Gets the position on the screen
				int x = xy[0];
				int y = xy[1];
				// Screen coordinates are compared with getRawX/getRawY values, so scrolling or
				// nesting does not shift the test.
				if(rawX > x && rawX < x+child.getWidth() && rawY > y && rawY < y+child.getHeight()){
					nextWidgetView = child;
				}			
			}
			else if(ViewGroup.class.isInstance(child)){
				//and then we can call this recursively
				nextWidgetView = findWidgetAt((ViewGroup) child, rawX, rawY);
			}

			if(nextWidgetView!=null){
				widgetView=nextWidgetView;
				break; //Break out of loop, we found the widget
			}
		}

		return widgetView;
	}





	/**
	 * Called when widget is touched via .onInterceptTouchEvent()
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		//Find the widget view under the touch and let the controller handle the long click
		View widgetView = findWidgetAt(this,e.getRawX(), e.getRawY());
		// widgetView may be null when the press is not over a widget, and it is passed on
		// unchanged.
		launcherController.onLongClick(widgetView);
	}


	/**
	 * Refreshes styles for all items in the container
	 * @param c
	 */
	public final void updateChildrenStyle(ViewGroup c){
		// AppWidgetHostView is a ViewGroup, so after restyling a widget the loop also recurses
		// into its children, tinting any buttons inside it with the theme colour.
		for(int i=c.getChildCount()-1;i>=0;i--){

			View b = c.getChildAt(i);
			if(AppWidgetHostView.class.isInstance(b)){
				b.setBackgroundResource(widgetBackgroundRes);
				final Drawable background = b.getBackground();
				IconPackHelper.tintDrawable(background, LauncherSettings.getWidgetBubbleColor());
				// The stored tag is unboxed by applyAlpha, so every widget reaching here must
				// carry an alpha tag.
				applyAlpha(b,(Integer)b.getTag(alphaTagId));
			}

			if(Button.class.isInstance(b)){
				final Drawable background = b.getBackground();
				IconPackHelper.tintDrawable(background, LauncherSettings.getThemeColor());

			}else if(ViewGroup.class.isInstance(b)){
				updateChildrenStyle((ViewGroup) b);
			}

		}
	}



	/**
	 * Height is set on the button's grandparent, the row holding the frame, which matches where
	 * createWidget and saveWidgetLayout read it.
	 */
	private static void setParentHeight(View b,int height) {

		View view = (View) b.getParent().getParent();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height=height;
		if(params.height>=0 ){
			view.setLayoutParams(params);
		}


	}
	/**
	 * Widgets are matched before the ViewGroup branch, so their contents are not walked here,
	 * though applyAlpha walks them. Buttons become INVISIBLE and still take layout space, which
	 * keeps container sizes.
	 */
	final void exitEditLayout(ViewGroup c){

		for(int i=0;i<c.getChildCount();i++){
			View b = c.getChildAt(i);
			if(AppWidgetHostView.class.isInstance(b)){
				b.setFocusable(true); //Allow focus on the widget again
				applyAlpha(b,(Integer)b.getTag(alphaTagId));

			}else if(Button.class.isInstance(b)){
				b.setVisibility(View.INVISIBLE);
			}
			else if(ViewGroup.class.isInstance(b)){
				b.setFocusable(false); //Remove focus from the container
				exitEditLayout((ViewGroup) b);
			}
		}

	}




	/**
	 * Adds d to the row height; a result below zero is undone. Example: height 5 with d = -10
	 * gives -5, which is reverted to 5.
	 */
	private static void adjustParentHeight(View v,int d) {
		View view = (View) v.getParent().getParent();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height+=d;
		if(params.height>=0 ){
			view.setLayoutParams(params);
		}
		else{
			params.height-=d; //Undo the change when the height would drop below 0
		}
	}

	/**
	 * Prepares edit mode: widgets lose focus, and each button is shown, tinted, labelled and
	 * brought in front of its widget so it receives taps and drags.
	 */
	private void setChildrenClickable(ViewGroup p) {

		for(int i=0;i<p.getChildCount();i++){
			View b = p.getChildAt(i);
			if(AppWidgetHostView.class.isInstance(b)){
				b.setFocusable(false); //Remove focus from the widget - while this doesn't propagate
			}
			else if(Button.class.isInstance(b)){

				Button itemButton = (Button)b;

				b.setVisibility(View.VISIBLE);
				Drawable background = b.getBackground();
				IconPackHelper.tintDrawable(background, LauncherSettings.getThemeColor());
				itemButton.setText(LauncherSettings.getEditLabel());
				b.bringToFront();
				b.setOnClickListener(this);
				b.setOnTouchListener(this);

			}else if(ViewGroup.class.isInstance(b)){
				setChildrenClickable((ViewGroup) b);
			}
		}

	}

	/**
	 * Containers are keyed by their resource entry name, so every saved container needs an id with
	 * an entry name or getResourceEntryName throws.
	 */
	private void saveWidgetLayout(ViewGroup group) {

		for(int i=0;i<group.getChildCount();i++){
			View b = group.getChildAt(i);
			if(AppWidgetHostView.class.isInstance(b)){
				AppWidgetHostView host = (AppWidgetHostView)b;
				View container = (View) host.getParent();

				int appWidgetId = container.getId();
				String appWidgetIdString =getResources().getResourceEntryName(appWidgetId);

				widgetPrefs.resetFlag("widgetscreenfirsttime");
				widgetPrefs.saveInt(appWidgetIdString+":AppWidgetID", host.getAppWidgetId());
				// Height is read from the frame's parent row and width from the frame, the same
				// places setParentHeight and setParentWidth write.
				widgetPrefs.saveInt(appWidgetIdString+":Height", ((View) container.getParent()).getLayoutParams().height);
				widgetPrefs.saveInt(appWidgetIdString+":Width", container.getLayoutParams().width);
				widgetPrefs.saveInt(appWidgetIdString+":Alpha", (Integer)(host.getTag(alphaTagId)));
				widgetPrefs.commit();
			}
			else if(FrameLayout.class.isInstance(b)){
				//reset flags at start of each container.
				saveScreenWidgets(b.getId());
				saveWidgetLayout((ViewGroup) b);
			}
			else if(Button.class.isInstance(b)){
				// A button in a container without a widget saves only its size, so restore sees
				// AppWidgetID -1 and just resizes.
				View container = (View)b.getParent();

				int appWidgetId = ((View)b.getParent()).getId();
				String appWidgetIdString =getResources().getResourceEntryName(appWidgetId);

				widgetPrefs.saveInt(appWidgetIdString+":Height", ((View) container.getParent()).getLayoutParams().height);
				widgetPrefs.saveInt(appWidgetIdString+":Width", container.getLayoutParams().width);
				widgetPrefs.commit();


			} else if(ViewGroup.class.isInstance(b)){

				saveWidgetLayout((ViewGroup) b);

			}
		}

	}


	/**
	 * Restore bindings of host to button
	 * @param group
	 */
	private void restoreWidgets(ViewGroup group) {

		// Frames are handled without recursing into them, while other groups are walked. Missing
		// keys give width and height 0, which collapses the container, and alpha 0.
		for(int i=0;i<group.getChildCount();i++){
			View b = group.getChildAt(i);
			if(AppWidgetHostView.class.isInstance(b)){
				//Widget views are restored through their containers
			}
			else if(FrameLayout.class.isInstance(b)){
				int appWidgetId = b.getId();

				String appWidgetIdString =getResources().getResourceEntryName(appWidgetId);

				int widgetId = widgetPrefs.getInt(appWidgetIdString+":AppWidgetID", -1);
				int height=widgetPrefs.getInt(appWidgetIdString+":Height", 0);
				int width =widgetPrefs.getInt(appWidgetIdString+":Width", 0);
				int alpha =widgetPrefs.getInt(appWidgetIdString+":Alpha", 0);

				// findViewById searches from this layout and returns the first view with that id.
				View container = findViewById(appWidgetId);
				Button widgetButton = (Button) container.findViewById(IdRes.widgetButtonId);
				// -1 means no widget was saved, so only the size is applied; otherwise the saved
				// id is re-attached at the saved size and alpha.
				if(widgetId==-1){
					setParentWidth(widgetButton, width);
					setParentHeight(widgetButton, height);
				}else{
					addWidgetView(widgetId,widgetButton,width,height,alpha);
				}


			} else if(ViewGroup.class.isInstance(b)){

				restoreWidgets((ViewGroup) b);

			}
		}

	}


	/**
	 * Each widget view found is detached, its id is deleted from the host so the provider stops
	 * updating it, and the container's saved keys are removed.
	 */
	private void removeWidget(ViewGroup parent) {
		for(int i=0;i<parent.getChildCount();i++){
			View child = parent.getChildAt(i);
			if(child instanceof AppWidgetHostView){
				//Remove the widget view from the layout
				parent.removeViewAt(i);
				//Release the id of the widget
				int widgetId = ((AppWidgetHostView) child).getAppWidgetId();
				appWidgetHost.deleteAppWidgetId(widgetId);

				//Clear the saved entries of this container
				saveScreenWidgets(parent.getId());

			}
		}
	}


	/**
	 * The reset item uses this to set every button's frame width and row height to 0, collapsing
	 * all containers; widget contents are not walked.
	 */
	private void clearButtonBackgrounds(ViewGroup group) {
		for(int i=0;i<group.getChildCount();i++){
			View b = group.getChildAt(i);
			if(AppWidgetHostView.class.isInstance(b)){

			}
			else if(Button.class.isInstance(b)){
				setParentWidth(b, 0);
				setParentHeight(b, 0);
			} else if(ViewGroup.class.isInstance(b)){

				clearButtonBackgrounds((ViewGroup) b);

			}
		}

	}


	private void applyGridSettings() {
		int rowSize = LauncherSettings.getWidgetRows();
		int colSize = LauncherSettings.getWidgetCols();

		// Row and column counts come from settings; visibility of the grid buttons is delegated to
		// the controller.
		WidgetFocusHandler.setButtonVisibility(this,rowSize,colSize);
	}

	/**
	 * Widgets are not descended into here because applyAlpha already recurses through their
	 * contents.
	 */
	private void restoreAlphaTags(ViewGroup group){
		for(int i=group.getChildCount()-1;i>=0;i--){
			//Update the appearance of the widget to the alpha value in its tag
			if(AppWidgetHostView.class.isInstance(group.getChildAt(i))){
				View widgetHost = group.getChildAt(i);
				applyAlpha(widgetHost,(Integer)widgetHost.getTag(alphaTagId));
			} else if(ViewGroup.class.isInstance(group.getChildAt(i))){
				restoreAlphaTags((ViewGroup)group.getChildAt(i));
			}
		}
	}
	/**
	 * Saves a layout
	 */
	private void persistLayout(){
		saveWidgetLayout(this);
	}

	///////////////////////////////////////////
	// Interface for container
	///////////////////////////////////////////
	public final void startHosting() {
		appWidgetHost.startListening();
	}

	public final void setSelectedView(int viewID) {
		try{
			// A missing container makes findViewById return null and throw, which the catch turns
			// into a fallback to the default container.
			this.selectedButton = (Button) findViewById(viewID).findViewById(IdRes.widgetButtonId); //The main button behind the widget
		}catch(Exception e){
			Log.d("WidgetHostLinearLayout::setSelectedViewID",e.getMessage());
			//Fall back to the default view
			selectedButton = (Button) findViewById(IdRes.defaultViewId).findViewById(IdRes.widgetButtonId);

		}
	}
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Pick leads to configure when the provider has a configuration activity, otherwise
		// straight to createWidget. These paths attach the widget without persisting; saving
		// follows when edit mode ends.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==IdRes.pickRequestCode){
				int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);

				if (appWidget.configure != null) { 
					Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					intent.setComponent(appWidget.configure);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					((Activity) context).startActivityForResult( intent, IdRes.configureRequestCode);

				} else {
					createWidget(data);
				}

			}else if(requestCode==IdRes.configureRequestCode){
				createWidget(data);
			}else if(requestCode==IdRes.bindRequestCode){
				// Completes the add started by bindProviderWidget using the pending id, button and
				// size.
				addWidgetView(pendingWidgetId, pendingButton, pendingWidth, pendingHeight,0);
				persistLayout();

			}
		}else if(resultCode==Activity.RESULT_CANCELED){
			// On cancel the id allocated for the pick or bind is deleted, if the result carries
			// one, so it does not stay allocated.
			if(data!=null){
				int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
				if (appWidgetId != -1) {
					appWidgetHost.deleteAppWidgetId(appWidgetId);
				}   
			}
		}

	}
	/**
	 * The activity doubles as the context for popups and startActivityForResult, so context must
	 * stay an Activity.
	 */
	public final void initialize(Home activity, WidgetFocusHandler controller, int defaultWidgetToShow){
		this.context = activity;
		this.widgetPrefs = new WidgetPrefs(this,PreferenceManager.getDefaultSharedPreferences(context)); 
		this.touchInterceptor = activity.touchDispatcher;
		appWidgetManager = AppWidgetManager.getInstance(activity);
		appWidgetHost = new AppWidgetHost(activity, IdRes.hostId);

		launcherController = controller;


		appWidgetHost.startListening();
		setSelectedView(IdRes.defaultViewId);

		applyGridSettings();
		Button widgetButton = null;

		// First run binds a default provider into the bookmark container: 0 picks the browser
		// bookmarks widget, 1 the clock; any other value binds nothing.
		if(widgetPrefs.isFirstTimeWidgetScreen()){

			View p1 = findViewById(IdRes.bookmarkContainerId);
			widgetButton = (Button) p1.findViewById(IdRes.widgetButtonId);

			/**
			 * Add default widgets if this is a first run.
			 */

			if(defaultWidgetToShow==0){

				bindProviderWidget("com.android.browser", "com.android.browser.widget.BookmarkThumbnailWidgetProvider", widgetButton);

			} else if(defaultWidgetToShow==1){

				bindProviderWidget("com.android.deskclock", "com.android.alarmclock.DigitalAppWidgetProvider", widgetButton);

			}
		} else {
			// editing is false here, so exitEditMode does not save; it only hides buttons and
			// makes restored widgets focusable.
			restoreWidgets(this);

			exitEditMode();
		}

	}

	public final void setBorderVisible(boolean isVisible) {
		if(isVisible){
			widgetBackgroundRes = DrawableRes.widgetBorder;
		}else{
			widgetBackgroundRes = 0;
		}

	}
	/**
	 * Stops listening for widget updates
	 */
	public final void stopHosting(){
		appWidgetHost.stopListening();
	}
	/**
	 * Whether the layout is in edit mode
	 * @return
	 */
	public final boolean isEditing(){
		return editing;
	}

	/**
	 * Adds click listeners to the current editing layer
	 */
	public final void enterEditMode(){
		setChildrenClickable(this);
		editing=true;
	}
	/**
	 * Stop editing current layer
	 */
	public final void exitEditMode(){
		// Saving happens only on leaving edit mode, so widgets added through the picker are stored
		// at that point.
		if(editing){
			persistLayout();
		}
		exitEditLayout(this);
		editing=false;
	}
	/**
	 * Gets the ID of the currently selected container view
	 * @return
	 */
	public final int getSelectedViewID() {
		int viewID ;
		try{
			if(selectedButton!=null){
				// The selected container is the button's parent; any failure falls back to the
				// default id.
				viewID = ((View)selectedButton.getParent()).getId();
			}
			else{
				viewID = IdRes.defaultViewId;
			}
		}catch(Exception e){

			Log.d("WidgetHostLinearLayout::getSelectedViewID",e.getMessage());
			viewID = IdRes.defaultViewId;

		}

		return viewID;
	}

	public final void refreshGridSettings() {
		applyGridSettings();

	}





	@Override
	public void onClick(View v) {

		// Only buttons get this listener, from setChildrenClickable and onTouch, which makes the
		// cast hold; the selection is what later menu actions act on.
		selectedButton= (Button)v;
		//Show menu
		Context wrapper = context.getApplicationContext();
		optionsMenu = new PopupMenu(wrapper, v);
		optionsMenu.setOnMenuItemClickListener(this);
		MenuInflater inflater = optionsMenu.getMenuInflater();
		inflater.inflate(DrawableIds.widgetMenu, optionsMenu.getMenu());

		optionsMenu.show();

	}


	/**
	 * Registered on widget views: when focused, each direction that would not reach another widget
	 * is redirected, down to the next view or its fallback and the rest to the focus blocker.
	 */
	@Override
	public void onFocusChange(View b, boolean hasFocus) {
		//Handle focus changes to the button so it is used to redirect focus to adjacent widgets if possible.

		if (hasFocus) {
			b.setBackgroundResource(DrawableRes.focusBorder);
			final Drawable background = b.getBackground();
			IconPackHelper.tintDrawable(background, LauncherSettings.getThemeColor());
			if(!(b.focusSearch(LinearLayout.FOCUS_DOWN) instanceof AppWidgetHostView)){
				//No widgets available, set focus down to another view if possible
				if(findViewById(IdRes.nextDownId)!=null){
					b.setNextFocusDownId(IdRes.nextDownId);
				} else if(findViewById(IdRes.nextDownFallbackId)!=null){
					b.setNextFocusDownId(IdRes.nextDownFallbackId);
				}

			}
			if(!(b.focusSearch(LinearLayout.FOCUS_UP) instanceof AppWidgetHostView)){
				b.setNextFocusUpId(IdRes.focusBlockerId);

			}
			if(!(b.focusSearch(LinearLayout.FOCUS_LEFT) instanceof AppWidgetHostView) ){
				b.setNextFocusLeftId(IdRes.focusBlockerId);

			}
			if(!(b.focusSearch(LinearLayout.FOCUS_RIGHT) instanceof AppWidgetHostView)){
				b.setNextFocusRightId(IdRes.focusBlockerId);

			}


		} else {
			// On losing focus the normal widget background returns and -1 clears each redirect.
			b.setBackgroundResource(widgetBackgroundRes);
			final Drawable background = b.getBackground();
			IconPackHelper.tintDrawable(background, LauncherSettings.getWidgetBubbleColor());
			b.setNextFocusDownId(-1);
			b.setNextFocusUpId(-1);
			b.setNextFocusLeftId(-1);
			b.setNextFocusRightId(-1);
		}
	}

	//Key method for the HomeGestureDetector
	@Override
	public boolean onInterceptTouchEvent(MotionEvent m) {
		// Touches reach the gesture detector only outside edit mode, so edit-mode drags resize
		// instead of scrolling.
		if (touchInterceptor != null && !editing)
		{
			touchInterceptor.handleTouch(this, m, false);	
		}
		boolean kinetic= false;
		switch(MotionEventCompat.getActionMasked(m)) {
		case MotionEvent.ACTION_UP:
			// Example: down at 1000 ms and up at 1600 ms gives 600 > 500, so the up is intercepted
			// and the child under the finger gets a cancel instead.
			if (m.getEventTime() - m.getDownTime() > 500L)
			{
				//a long gesture ended
				kinetic = true;
			}
			break;
		}
		//Take over the touch events during a horizontal scroll or after a long gesture
		if ((touchInterceptor != null && touchInterceptor.isHorizontalScroll()) || kinetic)
		{
			return true;
		}
		return false;
	}


	////////////////////////
	//Menu item click listeners
	///////////////////////////
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if(item.getItemId()==IdRes.menuAddWidget){
			// An id is allocated before the system picker opens; empty custom lists add no extra
			// entries, and the result arrives as pickRequestCode.
			int appWidgetId = appWidgetHost.allocateAppWidgetId();
			Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, new ArrayList());
			pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, new ArrayList());
			((Activity) context).startActivityForResult(pickIntent, IdRes.pickRequestCode);


		}else if(item.getItemId()==IdRes.menuRemove){
			removeWidget((ViewGroup) selectedButton.getParent());
		}else if(item.getItemId()==IdRes.menuResize){
			//Show menu
			Context wrapper = context.getApplicationContext();
			if(optionsMenu!=null)
					optionsMenu.dismiss();
			// The options menu is dismissed and a resize menu is anchored to the same button; the
			// size items re-show it so the user can step repeatedly.
			resizeMenu = new PopupMenu(wrapper, selectedButton);
			resizeMenu.setOnMenuItemClickListener(this);
			MenuInflater inflater = resizeMenu.getMenuInflater();
			inflater.inflate(DrawableIds.widgetResizeMenu, resizeMenu.getMenu());
			resizeMenu.show();
			
		}else if(item.getItemId()==IdRes.menuIncreaseAlpha){
			increaseAlpha(selectedButton);
			// Re-showing the options menu lets the user keep fading in 25-step increments.
			optionsMenu.show();
			
		}else if(item.getItemId()==IdRes.menuDecreaseAlpha){
			decreaseAlpha(selectedButton);
			optionsMenu.show();
			
		}else if(item.getItemId()==IdRes.menuGridSize){
			int rowSize = LauncherSettings.getWidgetRows();
			int colSize = LauncherSettings.getWidgetCols();
			
			// Steps through nine sizes, columns first: 1x1, 1x2, 1x3, 2x1 and so on to 3x3, then
			// back to 1x1. Example: 1x3 becomes 2x1. Counts outside 1..3 stay unchanged.
			if(rowSize==1){
				if(colSize==1){
					colSize=2;
				}else if(colSize==2){
					colSize=3;
				}else if(colSize==3){
					colSize=1;
					rowSize=2;
				}
			} else 	if(rowSize==2){
				if(colSize==1){
					colSize=2;
				}else if(colSize==2){
					colSize=3;
				}else if(colSize==3){
					colSize=1;
					rowSize=3;
				}
			}else if(rowSize==3){
				if(colSize==1){
					colSize=2;
				}else if(colSize==2){
					colSize=3;
				}else if(colSize==3){
					colSize=1;
					rowSize=1;
				}
			}
			WidgetFocusHandler.setButtonVisibility(this, rowSize, colSize);
			LauncherSettings.setWidgetSize(rowSize,colSize);
			//Cycles through the sizes 1x1 to 3x3, as row size x column size
			

			optionsMenu.show();
		}else if(item.getItemId()==IdRes.menuWidthUp){
			// Each step changes the size by 10 pixels and stops before a size would drop below
			// zero.
			adjustParentWidth(selectedButton,10);
			resizeMenu.show();
		}else if(item.getItemId()==IdRes.menuWidthDown){
			adjustParentWidth(selectedButton,-10);
			resizeMenu.show();

		}else if(item.getItemId()==IdRes.menuHeightUp){
			adjustParentHeight(selectedButton,10);
			resizeMenu.show();

		}else if(item.getItemId()==IdRes.menuHeightDown){
			adjustParentHeight(selectedButton,-10);
			resizeMenu.show();

		}else if(item.getItemId()==IdRes.menuReset){
			// Reset collapses every container to zero size; it is not saved until edit mode ends.
			clearButtonBackgrounds(this);
		}
		return true;
	}
	/**
	 * Width twin of adjustParentHeight, applied to the button's frame; a negative result is
	 * reverted.
	 */
	private static void adjustParentWidth(View v,int d) {
		View view = (View) v.getParent();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width+=d;
		if(params.width>=0 ){
			view.setLayoutParams(params);
		}
		else{
			params.width-=d;
		}

	}



	/**
	 * Removes all four saved keys for one container and commits, so a later restore treats it as
	 * empty with size 0.
	 */
	private void saveScreenWidgets(int appWidgetId) {

		String appWidgetIdString =getResources().getResourceEntryName(appWidgetId);
		widgetPrefs.resetFlag("widgetscreenfirsttime");
		widgetPrefs.removeKey(appWidgetIdString+":AppWidgetID");
		widgetPrefs.removeKey(appWidgetIdString+":Height");
		widgetPrefs.removeKey(appWidgetIdString+":Width");
		widgetPrefs.removeKey(appWidgetIdString+":Alpha");
		widgetPrefs.commit();

	}



	/**
	 * Attached to edit buttons and always consumes the event, so the button's own click never
	 * fires; a short tap therefore calls onClick directly.
	 */
	@Override
	public boolean onTouch(View b, MotionEvent event) {
		switch(event.getAction()){

		case MotionEvent.ACTION_DOWN:
			this.lastRawX = event.getRawX();
			this.lastRawY = event.getRawY();
			lastTouchTime = event.getEventTime();
			break;

		case MotionEvent.ACTION_MOVE:
			float currX = event.getRawX() - this.lastRawX;
			float currY = event.getRawY() - this.lastRawY;

			// The dominant axis decides: a move from (100,100) to (130,110) gives dx 30 and dy 10,
			// so the width grows by 30. The int cast drops fractions, and the saved position still
			// advances.
			if(Math.abs(currX)>Math.abs(currY)){
				WidgetHostLinearLayout.adjustParentWidth(b,(int) currX);
				this.lastRawX = event.getRawX();
				this.lastRawY = event.getRawY();
			}else{
				WidgetHostLinearLayout.adjustParentHeight(b,(int) currY);
				this.lastRawX = event.getRawX();
				this.lastRawY = event.getRawY();
			}
			break;


		case MotionEvent.ACTION_UP:

			long currentTouchTime = event.getEventTime();
			// An up less than 500 ms after the down counts as a tap and opens the options menu,
			// even if a drag happened in between.
			if(currentTouchTime-lastTouchTime<500){
				onClick(b); //Show the options menu for a short touch

			}
			break;
		}
		return true;
	}




}
