/*
 * A TextView that applies the Consolas.ttf asset font, loaded once into a static field shared by
 * all instances and skipped in the layout editor.
 */
package cc.fuze.preintermed2015;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HelveticaTextView extends TextView {
	private static Typeface font;

	public HelveticaTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		if (!isInEditMode()) 
		{
			if (font == null)
				font = Typeface.createFromAsset(context.getAssets(), "Consolas.ttf");

			setTypeface(font);
		}
	}
}
