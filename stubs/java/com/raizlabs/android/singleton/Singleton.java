// Stand-in for the Raizlabs Singleton library, which no registry serves: only the members the
// app calls. getInstance() creates the type once; with persists(true) every Singleton built with
// the same tag shares that one instance.
package com.raizlabs.android.singleton;

import java.util.HashMap;
import java.util.Map;

public class Singleton<T> {

    private static final Map<String, Object> PERSISTED = new HashMap<>();

    private final String tag;
    private final Class<T> type;
    private final boolean persists;
    private T instance;

    private Singleton(Builder<T> builder) {
        tag = builder.tag;
        type = builder.type;
        persists = builder.persists;
    }

    @SuppressWarnings("unchecked")
    public synchronized T getInstance() {
        if (instance == null && persists) {
            synchronized (PERSISTED) {
                instance = (T) PERSISTED.get(tag);
                if (instance == null) {
                    instance = create();
                    PERSISTED.put(tag, instance);
                }
            }
        } else if (instance == null) {
            instance = create();
        }
        return instance;
    }

    private T create() {
        try {
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + type, e);
        }
    }

    public static class Builder<T> {
        private String tag;
        private Class<T> type;
        private boolean persists;

        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> type(Class<T> type) {
            this.type = type;
            return this;
        }

        public Builder<T> persists(boolean persists) {
            this.persists = persists;
            return this;
        }

        public Singleton<T> build() {
            return new Singleton<>(this);
        }
    }
}
