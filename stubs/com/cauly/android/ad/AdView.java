// Stand-in for the Cauly ad SDK's AdView: a plain view that sits in the layout where the banner
// would be; it loads no ad, so it has no listener to call.
package com.cauly.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
	}
}
