/*
 * Holds one installed app's title, package name and icon together with a bypass flag, which is the
 * only value that can change after construction.
 */
package com.talrivio;

import android.graphics.drawable.Drawable;

/**
 * Stores the information pertaining to an Installed App on this device
 */
public class InstalledApp
{
	private String _title;
	private String _packageName;
	private boolean _bypass;
	private Drawable _icon;

	public InstalledApp(String title, String packageName, Drawable icon, boolean byPass)
	{
		_title = title;
		_packageName = packageName;
		_icon = icon;
		_bypass = byPass;
	}

	public String getTitle()
	{
		// A null title comes back as an empty string; the package name and icon are returned as
		// given, even when null.
		return _title !=null? _title : "";
	}

	public String getPackageName()
	{
		return _packageName;
	}

	public Drawable getIcon()
	{
		return _icon;
	}

	public boolean getBypass()
	{
		return _bypass;
	}

	public void setBypass(boolean bypass)
	{
		_bypass = bypass;
	}
}
