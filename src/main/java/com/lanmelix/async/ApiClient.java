/*
 * Builds the Retrofit instance lazily on the first getClient call and returns the same one
 * afterwards, so every service and the test helpers share its OkHttpClient.
 */
package com.lanmelix.async;

import com.lanmelix.helper.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit instance on Constants.BASE_URL. The scalars converter comes first so that
 * Call&lt;String&gt; replies are read as plain text; every other type goes through Gson.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Retrofit.Builder rejects a base URL whose path does not end in a slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
