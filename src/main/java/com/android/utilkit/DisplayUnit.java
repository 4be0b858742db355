/*
 * Public class in utilkit that declares no fields or methods.
 */
package com.android.utilkit;

public class DisplayUnit {
}
