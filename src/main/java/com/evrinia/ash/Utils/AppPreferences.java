/*
 * Wraps one private SharedPreferences file, named after the app_name string resource, behind a
 * lazily created single instance. The public String fields are the key names other code passes to
 * the typed put and get methods. Each put opens its own editor and writes synchronously with
 * commit, so the value is on disk once the call returns. Lists are stored either as an unordered
 * string set or, through putArray, as a count plus one string per index.
 */
package com.evrinia.ash.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evrinia.ash.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPreferences {

	/**
	 * Key names are public, non-final instance fields reached through the shared instance, e.g.
	 * appPref.TOKEN; reassigning one changes the key every later caller uses.
	 */
	public String BRAND_COLOR = "BRAND_COLOR";

    public String CURRENT_PUBLICATION = "CURRENT_PUBLICATION";
    
    public String ACCESSTOKEN = "ACCESSTOKEN";
    
    public String PUBLICATION_ID = "PUBLICATION_ID";
    
    public String TEXTSIZE = "TEXTSIZE";
    
    public String CURRENT_ISSUE_ID = "CURRENT_ISSUE_ID";
    
    public String ISFIRST_SETTAB = "ISFIRST_SETTAB";
    
    public String TOKEN = "TOKEN";
    
    public String Blood_Count = "Blood_Count";
    
    public String Blood_Advance_Count = "Blood_Advance_Count";
    
    public String Hematologist_Count = "Hematologist_Count";
    
    public String ACN_Count = "ACN_Count";
    
    public String Max_BloodCount = "Max_BloodCount";
    
    public String Min_BloodCount = "Min_BloodCount";
    
    public String Max_Blood_advancesCount = "Max_Blood_advancesCount";
    
    public String Min_Blood_advancesCount = "Min_Blood_advancesCount";
    
    public String Max_HematologistCount = "Max_HematologistCount";
    
    public String Min_HematologistCount = "Min_HematologistCount";
    
    public String Max_ACNCount = "Max_ACNCount";
    
    public String Min_ACNCount = "Min_ACNCount";
    
    public String BANNER_ID_Blood = "BannerId_Blood";
    
    public String BANNER_ID_Blood_Advances = "BannerId_Blood_Advances";
    
    /**
     * This key and DATE_The_Hematologist contain a space, which must be matched exactly when the
     * value is read back.
     */
    public String BANNER_ID_The_Hematologist = "BannerId_The Hematologist";
    
    public String BANNER_ID_ASH_Clinical_News = "BannerId_ASH_Clinical_News";
    
    public String BANNER_ID_All = "BannerId_All";
    
    public String DATE_Blood = "Date_Blood";
    
    public String DATE_Blood_Advances = "Date_Blood_Advances";
    
    public String DATE_The_Hematologist = "Date_The Hematologist";
    
    public String DATE_ASH_Clinical_News = "Date_ASH_Clinical_News";
    
    public String DATE_All = "Date_All";
    
    private SharedPreferences sharedPreferences;
    
    private Context applicationContext;
    
    private static AppPreferences appPreferences;

    
    /**
     * Private, so only getAppPreferences creates instances; the preferences file is opened from
     * the passed context while the application context is the one kept.
     */
    private AppPreferences(Context applicationContext) {
            this.applicationContext = applicationContext.getApplicationContext();
            sharedPreferences = applicationContext.getSharedPreferences(applicationContext.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
    }
    
    
    /**
     * The first call creates the instance from its context, and later calls return that instance
     * unchanged, ignoring their argument; there is no locking around the null check.
     */
    public static AppPreferences getAppPreferences(Context applicationContext) {
            if (appPreferences != null) {
                    return appPreferences;
            } else {
                    appPreferences = new AppPreferences(applicationContext);
                    return appPreferences;
            }
    }
    
    
    public void putBoolean(String key, boolean value) {
            Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            // commit blocks until the write finishes, and its boolean success result is discarded
            // here and in the other writers.
            editor.commit();
    }
    
    
    public Boolean getBoolean(String key, boolean defaultValue) {
            return sharedPreferences.getBoolean(key, defaultValue);
    }
    
    
    public void putString(String key, String value) {
            Editor editor = sharedPreferences.edit();
            editor.putString(key, value);

            editor.commit();
    }
    
    /**
     * Passing through a HashSet drops duplicates and order, so [b, a, b] reads back from
     * getStringList as two elements in unspecified order.
     */
    public void putStringList(String key, List<String> value) {
        Editor editor = sharedPreferences.edit();
        Set<String> set = new HashSet<>();
        set.addAll(value);
        editor.putStringSet(key, set);
        editor.commit();
}
    
    
    public void putInt(String key, int value) {
            Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);

            editor.commit();
    }
    
    
    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).commit();
    }
    
    
    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
}
    
    
    public int getInt(String key, int defaultValue) {
            return sharedPreferences.getInt(key, defaultValue);
    }
    
    
    public String getString(String key, String defaultValue) {
            return sharedPreferences.getString(key, defaultValue);
    }
    
    public List<String> getStringList(String key) {
    	
    	// A missing key yields a new empty set, so callers get an empty list rather than null.
    	Set<String> stringSet = sharedPreferences.getStringSet(key, new HashSet<String>());
    	List<String> stringList = new ArrayList<String>();
     	stringList.addAll(stringSet);
        return stringList;
}
    
    
    public void remove(String key) {
            Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
    }
    
    // Stores the size under the key and each element under key + index
    public void putArray(String key, ArrayList<String> array) {
    	  // For key "ids" and [x, y], this writes ids=2, ids0=x and ids1=y in one commit. Slots
    	  // left by an earlier, longer array stay in place, so readers must stop at the stored
    	  // count.
    	  Editor editor = sharedPreferences.edit();
    	  editor.putInt(key, array.size());
    	  for (int i = 0; i < array.size(); i++) 
    		  editor.putString(key + i, array.get(i));
    	  editor.commit();
    }
    
    
    /**
     * Removes every key in this file, including the stored token, in one commit.
     */
    public void clearData() {
        Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
