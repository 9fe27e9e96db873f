/*
 * Wraps one named SharedPreferences file, chosen by PrefName, behind typed getters and setters.
 * Every call reopens the file through the stored Context. With a null Context, getters return
 * their defaults and setters return false. Setters write with commit and return its result.
 */
package com.dorvovan.tiantian.framework.prefer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PreferenceMgr
{
	private static String TAG = "PreferenceMgr";
	private Context context = null;
	private String prefName = "";
	
	public enum PrefName { MyProfile, Settings }
	/**
	 * getInstance looks entries up here by the enum's name; this class never adds to the map.
	 */
	public static HashMap<String, PreferenceMgr> mapPreferMgr = new HashMap<String, PreferenceMgr>();
	public PreferenceMgr(Context ct, PrefName prefNameH)
	{
		this.context = ct;

		this.prefName = prefNameH.toString();

	}
	
	/**
	 * Returns the mapped instance when one exists; otherwise it builds a fresh instance and does
	 * not store it in the map.
	 */
	public static PreferenceMgr getInstance(Context ct, PrefName prefNameH)
	{

		PreferenceMgr pref = mapPreferMgr.get(prefNameH.toString());
		if(pref == null)		
			return new PreferenceMgr(ct, prefNameH);

		return pref;
	}
	/**
	 * Returns an editor that the caller must commit or apply itself, or null when there is no
	 * Context.
	 */
	public SharedPreferences.Editor getEditor()
	{
		if (context == null)
			return null;
		
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		
		if (preferenceH != null) 
			return preferenceH.edit();

		return null;
	}
	
	/**
	 * A missing key reads as false.
	 */
	public boolean getBoolean(String key) {
		boolean nRet = false;
		
		if (context == null)
			return nRet;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		nRet = preferenceH.getBoolean(key, false);

		return nRet;
	}
	public boolean getBoolean(String key, boolean defValue) {
		if (context == null)
			return defValue;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		return preferenceH.getBoolean(key, defValue);
	}
	public float getFloat(String key) {
		float nRet = 0.0f;
		
		if (context == null)
			return nRet;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		nRet = preferenceH.getFloat(key, 0.0f);

		return nRet;
	}
	public int getInt(String key) {
		int nRet = 0;
		
		if (context == null)
			return nRet;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		nRet = preferenceH.getInt(key, 0);

		return nRet;
	}
	public long getLong(String key) {
		long nRet = 0;
		
		if (context == null)
			return nRet;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		nRet = preferenceH.getLong(key, 0);

		return nRet;
	}
	/**
	 * Returns an empty string both for a null Context and for a missing key, so callers cannot
	 * tell the two apart.
	 */
	public String getString(String key) {
		String sRet = "";
		if (context == null)
			return sRet;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		sRet = preferenceH.getString(key, "");

		return sRet;
	}
	/**
	 * Clears every key in this file and commits the change synchronously.
	 */
	public void reset() {
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editorH = preferenceH.edit();
		editorH.clear();
		editorH.commit();
	}
	
	/**
	 * commit blocks until the write finishes and returns whether it succeeded; the other setters
	 * follow the same pattern.
	 */
	public boolean setBoolean(String key, boolean value) {
		if (context == null)
			return false;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editorH = preferenceH.edit();
		editorH.putBoolean(key, value);

		return editorH.commit();
	}
	public boolean setFloat(String key, float value) {
		if (context == null)
			return false;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editorH = preferenceH.edit();
		editorH.putFloat(key, value);

		return editorH.commit();
	}
	public boolean setInt(String key, int value) {
		if (context == null)
			return false;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editorH = preferenceH.edit();
		editorH.putInt(key, value);

		return editorH.commit();
	}
	public boolean setLong(String key, long value) {
		if (context == null)
			return false;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editorH = preferenceH.edit();
		editorH.putLong(key, value);

		return editorH.commit();
	}
	public boolean setString(String key, String value) {
		if (context == null)
			return false;
		
		SharedPreferences preferenceH = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editorH = preferenceH.edit();
		editorH.putString(key, value);

		return editorH.commit();
	}
}
