/*
 * Shows a dialog with no title bar whose content is the acercade layout.
 */
package com.app.rvb.ppfcbtv;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class Acercade extends Dialog{

	public Acercade(Context context) {
		super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acercade);

	}

}
