package com.norsazo;

import com.norsazo.persistance.BrandsDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Forgets the app's lazily created singletons, so that each Robolectric test starts with its own
 * application, preferences and database.
 */
public final class TestSingletons {

    private TestSingletons() {
    }

    public static void reset() throws Exception {
        Field database = BrandsDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((BrandsDatabase) database.get(null)).close();
        }
        for (Class<?> type : appClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // androidx keeps one AndroidViewModelFactory per process, holding the first test's
        // application: view models (CartViewModel's preferences) would use that one.
        Field viewModelFactory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        viewModelFactory.setAccessible(true);
        viewModelFactory.set(null, null);
        // Facebook's SDK initialises once per process and keeps the first test's application.
        Field facebookContext = com.facebook.FacebookSdk.class.getDeclaredField("applicationContext");
        facebookContext.setAccessible(true);
        facebookContext.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        // The marketing SDK is made at process start (MainApplication.onCreate) and watches the
        // application's activities: this test's application gets its own.
        com.dorderia.Dorderia.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The feedback SDK is one object per process: a form left open by an earlier test would
        // hold back this test's campaigns and forms.
        com.lorrovia.sdk.ubform.LorroviaInternal.INSTANCE.dismissForm(null);
    }

    private static List<Class<?>> appClasses() throws ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        File root = new File("target/classes/com/norsazo");
        collect(root, "com.norsazo", classes);
        collect(new File("target/classes/com/dorderia"), "com.dorderia", classes);
        collect(new File("target/classes/sdk"), "sdk", classes);
        // The feedback SDK's database helper keeps the first application's database otherwise.
        collect(new File("target/classes/com/lorrovia"), "com.lorrovia", classes);
        return classes;
    }

    private static void collect(File folder, String packageName, List<Class<?>> classes) throws ClassNotFoundException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, packageName + "." + name, classes);
            } else if (name.endsWith(".class") && !name.contains("$") && !name.equals("R.class")) {
                classes.add(Class.forName(packageName + "." + name.substring(0, name.length() - 6), false,
                        TestSingletons.class.getClassLoader()));
            }
        }
    }
}
