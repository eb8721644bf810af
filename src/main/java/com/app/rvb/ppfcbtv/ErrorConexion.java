/*
 * Builds a dialog with no title bar whose whole content is the error_conexion layout.
 */
package com.app.rvb.ppfcbtv;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class ErrorConexion extends Dialog{

	public ErrorConexion(Context context) {
		super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error_conexion);

	}

}
