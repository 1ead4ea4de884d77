package com.ez.explorer.util;

import android.preference.PreferenceManager;

import com.ez.explorer.pop.FileExplorerApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the app's API server, whose base URL is the setting {@link #PREF_BASE_URL}.
 */
public class ApiClient {
    public static final String PREF_BASE_URL = "api_base_url";

    public static <T> T create(Class<T> service) {
        String base = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance())
                .getString(PREF_BASE_URL, "http://localhost/");
        return new Retrofit.Builder().baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create()).build().create(service);
    }
}
