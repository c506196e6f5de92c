package com.cat.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds the activity's root view.
 */
public class CatLayout {

	/**
	 * A frame filled by the GL view; overlays added later with addContentView stack above it.
	 */
	public static View createLayout(Context context, View glView) {
		FrameLayout layout = new FrameLayout(context);
		// MATCH_PARENT both ways, so the GL view is measured with the frame's full size.
		layout.addView(glView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
}
