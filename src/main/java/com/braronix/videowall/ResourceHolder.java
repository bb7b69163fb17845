/*
 * An empty public final class declaring no fields or methods.
 */
package com.braronix.videowall;

public final class ResourceHolder {
}
