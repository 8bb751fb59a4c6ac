/*
 * LinearLayout subclass with a single-context constructor and no behaviour of its own.
 */
package com.torronex.digitalworldclock;

import android.content.Context;
import android.widget.LinearLayout;

public class RemoteImageBackgroundLinearLayout extends LinearLayout {
	public RemoteImageBackgroundLinearLayout(Context context) {
		super(context);
	}
}
