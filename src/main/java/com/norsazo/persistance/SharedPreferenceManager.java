/*
 * Wraps one named Android SharedPreferences file so callers read and write typed values by key.
 * Getters pass straight through with the caller's default, which comes back when the key is
 * absent. Setters write through a single editor made in the constructor and commit each change at
 * once, while clear() takes a fresh editor.
 */
package com.norsazo.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * This class contains all shared preferences operations
 */

public final class SharedPreferenceManager
{

    private final SharedPreferences sharedPreferences;
    /**
     * Created once and shared by every setter; each setter commits immediately, so no edits are
     * left pending on it between calls.
     */
    private final SharedPreferences.Editor prefsEditor;

    public SharedPreferenceManager( Context context, String prefName, int privateMode )
    {
        this.sharedPreferences = context.getSharedPreferences( prefName, privateMode );
        this.prefsEditor = sharedPreferences.edit();
    }

    public boolean clear()
    {
        // Removes every key in this file and returns commit's result, true when the change reached
        // storage.
        return sharedPreferences.edit().clear().commit();
    }

    public boolean getBoolean( String key, boolean defValue )
    {
        return sharedPreferences.getBoolean( key, defValue );
    }

    public float getFloat( String key, float defValue )
    {
        return sharedPreferences.getFloat( key, defValue );
    }

    public int getInt( String key, int defValue )
    {
        return sharedPreferences.getInt( key, defValue );
    }

    public long getLong( String key, long defValue )
    {
        return sharedPreferences.getLong( key, defValue );
    }

    public String getString( String key, String defValue )
    {
        return sharedPreferences.getString( key, defValue );
    }

    public Set<String> getStringSet( String key, Set<String> defValue )
    {
        return sharedPreferences.getStringSet( key, defValue );
    }

//--------Setters----------------------//

    public void setBoolean( String key, boolean value )
    {
        // commit writes synchronously on the calling thread; its boolean result is dropped, so
        // callers of the setters cannot see a failed write.
        prefsEditor.putBoolean( key, value ).commit();
    }

    public void setFloat( String key, float value )
    {
        prefsEditor.putFloat( key, value ).commit();
    }

    public void setInt( String key, int value )
    {
        prefsEditor.putInt( key, value ).commit();
    }

    public void setLong( String key, long value )
    {
        prefsEditor.putLong( key, value ).commit();
    }

    public void setString( String key, String value )
    {
        prefsEditor.putString( key, value ).commit();
    }

    public void setStringSet( String key, Set<String> value )
    {
        prefsEditor.putStringSet( key, value ).commit();
    }

}
