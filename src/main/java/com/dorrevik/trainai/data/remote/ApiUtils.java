/*
 * Holds the backend base URL and builds APIService instances from the Retrofit client for that
 * URL.
 */
package com.dorrevik.trainai.data.remote;

public class ApiUtils {

    private static final String BASE_URL ="https://api.railsearch.example/api/";

    /**
     * Each call asks RetrofitClient for a client and creates a fresh service proxy from it.
     */
    public static APIService getAPIService() {
        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }
}
