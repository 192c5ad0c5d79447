/*
 * Empty placeholder for the host only: Robolectric 4.18.1's WallpaperManager shadow names this class
 * of a later Android SDK, so WallpaperManager fails to start at SDK 35 without it. No app code uses it.
 */
package android.app.wallpaper;

/**
 * This class has no members here, unlike the SDK class of the same name.
 */
public class WallpaperDescription {
}
