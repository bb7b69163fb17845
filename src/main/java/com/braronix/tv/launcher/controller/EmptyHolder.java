/*
 * Public final class with no members, holding no state or behaviour.
 */
package com.braronix.tv.launcher.controller;

public final class EmptyHolder {
}
