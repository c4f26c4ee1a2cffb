/*
 * Caches typefaces loaded from the app's assets, keyed by asset name. The cache holds them through
 * weak references, so a typeface that has been collected is loaded from assets again on the next
 * getFont call and stored anew.
 */
package co.ralnovan.chameleon.delegates;

import android.app.Activity;
import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FontManager
{
	static HashMap<String, WeakReference<Typeface>> loadedFonts = new HashMap<>();

	public static Typeface getFont(String name, Activity activity)
	{
		Typeface font;
		WeakReference<Typeface> weakRef = loadedFonts.get(name);
		font = weakRef != null ? weakRef.get() : null;
		if( font == null)
		{
			font = Typeface.createFromAsset(activity.getAssets(), name);
			loadedFonts.put(name, new WeakReference<>(font));
		}
		return font;
	}
}
