/*
 * Looks up app resources by name for the SDK. String and drawable ids come from
 * Resources.getIdentifier in the app's own package, and images can also be decoded from /assets on
 * the class path. One instance is kept in a static field and reused by getInstance, so it keeps
 * the context and package of its first caller. getAppLabel is static and works from any context
 * passed to it.
 */
package com.RALVONO.solution;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper
{
	static ResourceHelper instance = null;

	final String tagName = this.getClass().getSimpleName();

	Context context;
	String packageName;
	Resources resources;

	/**
	 * The constructor also stores itself as the shared instance.
	 */
	private ResourceHelper(Context context)
	{
		this.context = context;
		resources = context.getResources();
		packageName = context.getPackageName();

		instance = this;
	}

	public static ResourceHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new ResourceHelper(context);
		return instance;
	}

	public Bitmap loadImage(String fileName)
	{
		String loadPath = "/assets/" + fileName;
		// Reads through the class path of the context's class, not AssetManager. A missing or
		// undecodable file yields a null bitmap.
		InputStream stream = context.getClass().getResourceAsStream(loadPath);
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		if (stream != null) {
			try { stream.close(); } catch (IOException e) {}
		}

		if (bitmap == null) {
			Log.i(tagName, "loadImage failed fileName: " + loadPath);
		}

		return bitmap;
	}

	public Drawable loadDrawable(String imageName)
	{
		Drawable drawable = null;

		if (imageName != null) {
			int drawableId = getDrawableId(imageName);

			// A drawable resource of that name wins. Otherwise the asset is decoded, and a failed
			// decode still gives a BitmapDrawable wrapping a null bitmap.
			if (drawableId != 0) {
				drawable = resources.getDrawable(drawableId);
			}
			else {
				Bitmap bitmap = loadImage(imageName);
				drawable = new BitmapDrawable(null, bitmap);
			}
		}
		return drawable;
	}

	public String getStringOrNull(String strName)
	{
		String str = null;
		int nStrId = getResourceId(strName, "string");
		// getIdentifier returns 0 when no resource matches, which maps to null here.
		if (nStrId != 0) {
			str = resources.getString(nStrId);
		}
		return str;
	}

	public String getString(String strName, String defaultValue)
	{
		int nStrId = getResourceId(strName, "string");
		Log.i(tagName, "getString: id = " + nStrId);
		// For example, getString("gameId", "TEST") yields TEST when the app defines no gameId
		// string.
		return nStrId != 0 ? resources.getString(nStrId) : defaultValue;
	}

	public int getResourceId(String resName, String defType)
	{
		Log.i(tagName, "getResourceId: " + resName + " : " + defType + " : " + packageName );
		return resources.getIdentifier(resName, defType, packageName);
	}

	public int getDrawableId(String drawableName)
	{
		return resources.getIdentifier(drawableName, "drawable", packageName);
	}

	public static String getAppLabel(Context context)
	{
		PackageManager packageManager = context.getPackageManager();

		// Starts from the launcher activity's label. A NameNotFoundException falls back to the
		// application label.
		ComponentName currentComponent = packageManager.getLaunchIntentForPackage(context.getPackageName()).getComponent();

		try {
			ActivityInfo actInfo = packageManager.getActivityInfo(currentComponent, 0);
			String appName = actInfo.loadLabel(packageManager).toString();
			if (appName == null) {
				appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
			}
			return appName;
		} catch (PackageManager.NameNotFoundException e) {
			return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
		}

	}
}
