/*
 * Part of the device stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in
 * its method signatures, which the SDK 35 framework does not have; this empty class lets the shadow
 * load, so that the app's WallpaperManager calls run on the stand-in device.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
