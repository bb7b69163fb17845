/*
 * Handles icon popup menu clicks by matching the item title, ignoring case, first against three
 * fixed labels and then against the display names of the loaded icon packs. The fixed labels call
 * clearSelectedItem on the links view, start an image picker whose result comes back to the home
 * activity under a request code, or open a store search for icon packs. Because fixed labels are
 * checked first, a pack named "Gallery" would never be opened. A pack match opens an icon selector
 * dialog for that pack and the adapter item at the view's selected position.
 */
package com.braronix.tv.launcher.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.braronix.tv.launcher.appdata.IconPack;
import com.braronix.tv.launcher.controller.IconSelectorDialog;
import com.braronix.tv.launcher.controller.IdRes;

/**
 * {@link PopupMenu.OnMenuItemClickListener} for a icon item menu
 *
 */
final class IconMenuClickListener implements PopupMenu.OnMenuItemClickListener {

	final SmartLinksView links;

	IconMenuClickListener(SmartLinksView view) {
		this.links = view;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		String title = menuItem.getTitle().toString();
		if (title.equalsIgnoreCase("Default Icon")) {
			links.clearSelectedItem();
			return true;
		} else if (title.equalsIgnoreCase("Gallery")) {
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			links.home.startActivityForResult(pickIntent, IdRes.pickRequestCode);
			return true;
		}
		else if (title.equalsIgnoreCase("Get Icons")) {
			Intent pickIntent = new Intent(Intent.ACTION_VIEW);
			pickIntent.setData(Uri.parse("market://search?q=icon%20pack&c=apps"));
			links.home.startActivity(pickIntent);
			return true;
		}
		else {
			IconPack[] iconPacks = IconPack.loadIconPacks(links.home);
			IconPack selectedPack = null;

			for (int i = 0; i < iconPacks.length; i++) {
				if (iconPacks[i].getDisplayName().equalsIgnoreCase(title)) {
					selectedPack = iconPacks[i];
					new IconSelectorDialog(links.home, selectedPack, links.adapter,
							links.adapter.getItem(links.selectedPosition));
					return true;
				}
			}
		}
		// Reached only when no pack name matches the title, so the click is reported as unhandled.
		return false;
	}
}
