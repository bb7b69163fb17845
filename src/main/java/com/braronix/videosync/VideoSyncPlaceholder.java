/*
 * Declares an empty final class that has no fields or methods.
 */
package com.braronix.videosync;

public final class VideoSyncPlaceholder {
}
