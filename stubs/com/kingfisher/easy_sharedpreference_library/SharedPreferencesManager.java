// Stand-in for the easy shared-preference library, which no registry here serves: a small store
// over the app's default shared preferences, keeping any other object as Gson JSON.
package com.kingfisher.easy_sharedpreference_library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class SharedPreferencesManager {

    private static SharedPreferencesManager instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private SharedPreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context, boolean flag) {
        // the preferences of the app that calls it last
        instance = new SharedPreferencesManager(context.getApplicationContext());
    }

    public static SharedPreferencesManager getInstance() {
        return instance;
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        // commit, so the value is written when this returns
        editor.commit();
    }

    public <T> T getValue(String key, Class<T> type) {
        // a key never stored: false for Boolean, null for anything else
        if (!preferences.contains(key)) {
            return type == Boolean.class ? type.cast(Boolean.FALSE) : null;
        }
        if (type == Integer.class) {
            return type.cast(preferences.getInt(key, 0));
        } else if (type == Boolean.class) {
            return type.cast(preferences.getBoolean(key, false));
        } else if (type == String.class) {
            return type.cast(preferences.getString(key, null));
        } else if (type == Long.class) {
            return type.cast(preferences.getLong(key, 0L));
        } else if (type == Float.class) {
            return type.cast(preferences.getFloat(key, 0f));
        }
        return gson.fromJson(preferences.getString(key, null), type);
    }
}
