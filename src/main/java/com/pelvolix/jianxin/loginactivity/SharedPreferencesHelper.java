/*
 * Keeps int values in one private SharedPreferences file, named "jianxin_jiugongge" unless another
 * name is given, and reads them back by key.
 */
package com.pelvolix.jianxin.loginactivity;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	Context context;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	

	public SharedPreferencesHelper(Context context) {
		super();
		this.context = context;
		sp=this.context.getSharedPreferences("jianxin_jiugongge", Context.MODE_PRIVATE);
		editor=sp.edit();
	}

	public SharedPreferencesHelper(Context context, String name) {
		super();
		this.context = context;
		sp=this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor=sp.edit();
	}

	/**
	 * Takes a fresh editor and commits, so the value is written synchronously before this returns.
	 */
	public void putValue(String key, int value){
		editor=sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public int getValue(String key){
		// Returns 240 when the key has never been stored.
		return sp.getInt(key,240);
	}
	public void putString(String name,String value){

	}
	public String getString(String name,String def){
		return null;
	}
    public static SharedPreferencesHelper getInstance(Context context){
        return new SharedPreferencesHelper(context);
    }
}
