/*
 * Holds a process-wide map from a caller-chosen key to a Retrofit instance. Each instance is built
 * with Gson conversion and the RxJava call adapter, so service methods return Observables. Callers
 * register a base URL once with add, test for it with checkBaseUrlAdded, and then build service
 * interfaces with create.
 */
package com.solraLin.androidsm2.api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps one Retrofit per server address, registered under a key.
 */
public class ApiFactory {
    private static ApiFactory factory;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ApiFactory getFactory() {
        if (factory == null) {
            factory = new ApiFactory();
        }
        return factory;
    }

    public synchronized boolean checkBaseUrlAdded(String key) {
        return retrofits.containsKey(key);
    }

    /**
     * Replaces any instance already registered under the key.
     */
    public synchronized void add(String key, String baseUrl) {
        retrofits.put(key, new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build());
    }

    public synchronized <T> T create(String key, Class<T> service) {
        // add must already have run for this key; otherwise get returns null and this line throws
        // NullPointerException.
        return retrofits.get(key).create(service);
    }
}
