/*
 * Shrinks the text size in half-pixel steps, starting from the size the layout first gave, until
 * the text's measured width fits inside the padding. It fits again whenever the text changes or
 * the view's width changes.
 */
package com.app.rvb.ppfcbtv.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size shrinks, from the size that the layout gives it, so that its text
 * fits the view's width.
 */
public class AutoScaleTextView extends TextView {

	private final float mTamanoMaximo;

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is read once, before any fitting, so sizes set later by ajustaTamano never raise
		// the ceiling.
		mTamanoMaximo = getTextSize();
	}

	private void ajustaTamano(int ancho) {
		int disponible = ancho - getPaddingLeft() - getPaddingRight();
		if (disponible <= 0) {
			return;
		}
		String texto = getText().toString();
		// The search measures with a copy of the paint, so the view's own paint changes only
		// through the final setTextSize.
		Paint medidor = new Paint(getPaint());
		float tamano = mTamanoMaximo;
		medidor.setTextSize(tamano);
		// The floor of 1 px ends the loop even when the text still overflows.
		while (tamano > 1 && medidor.measureText(texto) > disponible) {
			tamano -= 0.5f;
			medidor.setTextSize(tamano);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, tamano);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Before layout getWidth() is 0, so disponible is not positive and this returns until
		// onSizeChanged supplies a width.
		ajustaTamano(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			ajustaTamano(w);
		}
	}
}
