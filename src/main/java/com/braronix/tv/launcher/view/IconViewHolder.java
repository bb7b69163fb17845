package com.braronix.tv.launcher.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Used hold all items of a grid item (optimize re-use). This class is used in
 * the {@link LazyIconAdapter}.
 * 
 * @see LazyIconAdapter#getView(int, View, ViewGroup)
 */
final class IconViewHolder {
	LinearLayout row;
	TextView label;
	ImageView icon;
	int position;
}
