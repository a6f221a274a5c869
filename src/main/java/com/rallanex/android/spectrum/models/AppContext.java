/*
 * Keeps one process-wide AppContext holding the signed-in user and access token, and persists it
 * with Java serialization to a file in the app's files folder. getInstance fills the holder's
 * INSTANCE on first use by reading that file through loadSerializedObject, and falls back to an
 * empty context when the read yields null; saveContext writes the shared instance back. Reading
 * goes through a stream that accepts only classes under the app's package prefix or a short list
 * of JDK value types, so any other class in the file makes the read return null.
 */
package com.rallanex.android.spectrum.models;

import android.util.Log;

import com.rallanex.android.spectrum.SpectrumApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppContext implements Serializable {
    private User user;
    private String accessToken;
    private AppContext() {
        System.out.println("created instance of ThreadSafeSingleton");
    }

    /**
     * File name only; cacheFile places it under the application's files directory.
     */
    public static final String CACHE_APP_CONTEXT = "app_context.bin";

    private static final String MODEL_PACKAGE_PREFIX = "com.rallanex.android.spectrum.";

    /**
     * Number and Enum are listed because the stream also carries superclass descriptors, e.g.
     * reading an Integer resolves java.lang.Number as well.
     */
    private static final Set<String> PERMITTED_JAVA_CLASSES = new HashSet<>(Arrays.asList(
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Double",
            "java.lang.Float",
            "java.lang.Short",
            "java.lang.Byte",
            "java.lang.Boolean",
            "java.lang.Enum",
            "java.util.ArrayList",
            "java.util.Date"));

    /** The app context's file, in the app's own files folder. */
    private static File cacheFile() {
        return new File(SpectrumApplication.getInstance().getFilesDir(), CACHE_APP_CONTEXT);
    }

    /**
     * Example: "com.rallanex.android.spectrum.models.User" passes by prefix, while
     * "java.util.HashMap" fails both tests and is rejected.
     */
    private static boolean isPermittedClass(String name) {
        return name.startsWith(MODEL_PACKAGE_PREFIX) || PERMITTED_JAVA_CLASSES.contains(name);
    }
    public static class AppContextInstanceHolder {
        /**
         * Stays null until getInstance first runs; only initializeSingleton assigns it.
         */
        private static AppContext INSTANCE = null;
        private AppContextInstanceHolder() {}
        /**
         * Replaces INSTANCE with whatever the file yields each time it runs, so calling it again
         * drops in-memory changes that were not saved.
         */
        public static AppContext initializeSingleton() {
            INSTANCE = (AppContext)loadSerializedObject(cacheFile());
            if (INSTANCE == null) {
                INSTANCE = new AppContext();
            }
            return INSTANCE;
        }
    }

    /**
     * The file is read only while INSTANCE is still null; after that every call returns the same
     * object.
     */
    public static AppContext getInstance() {
        AppContext retval = AppContextInstanceHolder.INSTANCE;
        if (retval == null) {
            retval = AppContextInstanceHolder.initializeSingleton();
        }
        return retval;
    }

    /**
     * Writes the singleton from getInstance rather than this, so calling it on another AppContext
     * still saves the shared one; write errors are logged, not thrown.
     */
    public void saveContext() {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cacheFile()));
            AppContext context = this.getInstance();
            oos.writeObject(context);
            oos.flush();
            oos.close();
        } catch (Exception ex) {
            Log.v("Serialize AppContext", String.valueOf(ex.getLocalizedMessage()));
            ex.printStackTrace();
        }
        AppContext context = (AppContext)loadSerializedObject(cacheFile());
        Log.v("","");
    }
    /**
     * Returns the deserialized object, or null when the file is missing, unreadable, or names a
     * class rejected by isPermittedClass; every exception is caught and logged.
     */
    public static Object loadSerializedObject(File indexFile) {
        Object o;
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(indexFile)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Checked for each class descriptor before the class is loaded, so a rejected
                    // class is never resolved.
                    if (!isPermittedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in app context cache");
                    }
                    return super.resolveClass(desc);
                }
            };
            o = ois.readObject();
            ois.close();
        } catch (Exception ex) {
            Log.v("Deserialize AppContext", String.valueOf(ex.getLocalizedMessage()));
            ex.printStackTrace();
            o = null;
        }
        return o;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Prefixes the token, e.g. token abc123 gives "Token abc123"; a null token gives "Token null"
     * by string concatenation.
     */
    public String getAccessTokenHeaderValue() {
        return "Token " + accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


}
