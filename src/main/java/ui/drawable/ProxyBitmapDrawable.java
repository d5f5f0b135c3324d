/*
 * Draws an inner drawable that is set later, and draws nothing while it is unset.
 */
package ui.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ProxyBitmapDrawable extends BitmapDrawable {

	protected Drawable drawable;

	@Override
	public void draw(Canvas canvas){
		if(drawable != null) {
			drawable.draw(canvas);
		}
	}
}
