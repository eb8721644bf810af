/*
 * Builds a dialog with no title bar whose whole content is the escoge_equipo layout.
 */
package com.app.rvb.ppfcbtv;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class EscogeEquipo extends Dialog{

	public EscogeEquipo(Context context) {
		super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.escoge_equipo);

	}

}
