/*
 * Singleton wrapper around Android SharedPreferences for reading and writing single boolean, int,
 * long, float and string values. Each key gets its own preferences file named "mb" plus the key,
 * and the value is stored inside that file under the same key. getInstance stores the given
 * context in a static field on every call, and getSP uses it, or the app-wide YTD.ctx when it is
 * null, to open the file. Each setter clears that key's file before putting the new value, so the
 * file only ever holds that one entry.
 */
package com.app.video.downloader.videoder.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.app.video.downloader.videoder.YTD;

public class PrefsHelper {

    @SuppressLint("InlinedApi")
	private SharedPreferences getSP(String key) {

        // GINGERBREAD_MR1 is API level 10, so API 11 and above open the file with
        // MODE_MULTI_PROCESS and older ones with MODE_PRIVATE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if(context!=null)
            	return context.getSharedPreferences("mb" + key,
                        Context.MODE_MULTI_PROCESS);
            else
            	return YTD.ctx.getSharedPreferences("mb" + key,
                        Context.MODE_MULTI_PROCESS);

        } else {
        	if(context!=null)
        		return context.getSharedPreferences("mb" + key, Context.MODE_PRIVATE);
            else
            	return YTD.ctx.getSharedPreferences("mb" + key, Context.MODE_PRIVATE);
        }

    }

    /**
     * Static, so it is shared by all callers and replaced by whatever context the most recent
     * getInstance call passed.
     */
    private static Context context;
    private static PrefsHelper instance;

    private PrefsHelper() {

    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper();
            PrefsHelper.context = context;
        }else{
        	// The context is swapped on every call, not only the first.
        	PrefsHelper.context = context;
        }

        return instance;
    }

    public boolean getBooleanPrefs(String key, Boolean defVal) {

        return getSP(key).getBoolean(key, defVal);

    }

    public void setBooleanPrefs(String key, Boolean val) {
        SharedPreferences.Editor spe = instance.getSP(key).edit();
        // clear() only empties the file for this one key, because getSP(key) opens a separate file
        // per key.
        spe.clear();
        spe.putBoolean(key, val);
        spe.commit();
        spe.apply();

    }

    public int getIntPrefs(String key, int defVal) {
        return getSP(key).getInt(key, defVal);
    }

    public void setIntPrefs(final String key,final int val) {
    	SharedPreferences.Editor spe = instance.getSP(key).edit();
        spe.clear();
        spe.putInt(key, val);
        spe.commit();
        spe.apply();
    }

    public long getLongPrefs(String key, long defVal) {

        return getSP(key).getLong(key, defVal);
    }

    public void setLongPrefs(final String key,final long val) {
    	SharedPreferences.Editor spe = instance.getSP(key).edit();
        spe.clear();
        spe.putLong(key, val);
        spe.commit();
        spe.apply();

    }

    public float getFloatPrefs(String key, float defVal) {

        return getSP(key).getFloat(key, defVal);
    }

    public void setFloatPrefs(final String key,final float val) {
    	SharedPreferences.Editor spe = instance.getSP(key).edit();
        spe.clear();
        spe.putFloat(key, val);
        spe.commit();
        spe.apply();

    }

    public String getStringPrefs(final String key, final String defVal) {

        return getSP(key).getString(key, defVal);

    }

    public void setStringPrefs(final String key, final String val) {
    	SharedPreferences.Editor spe = instance.getSP(key).edit();
    	spe.clear();
        spe.putString(key, val);
        spe.commit();
        spe.apply();

    }

}
