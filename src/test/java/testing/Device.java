package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** What a device does that a plain JVM under Robolectric doesn't, for the tests and the start. */
public final class Device {

    private Device() {
    }

    /**
     * On a device Retrofit delivers enqueue() callbacks on the main thread; it decides so from
     * java.vm.name when its Platform class loads. Load it here (once per Robolectric sandbox)
     * as it loads on a device.
     */
    public static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, Device.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * FileProvider keeps the paths it read in a static cache. A device starts each app process
     * afresh, but Robolectric reuses its classes across tests while each test gets its own data
     * folder: forget the previous test's paths.
     */
    public static void freshFileProvider() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (a reply from the server has been shown). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
    /**
     * A device with the app's Firebase configuration starts the default FirebaseApp when the app's
     * process starts (Firebase's init provider, which Robolectric doesn't create): start it the
     * same, afresh, as Robolectric keeps an earlier test's app in its statics.
     */
    public static void firebase() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.google.firebase.FirebaseApp.getApps(app).forEach(com.google.firebase.FirebaseApp::delete);
        com.google.firebase.FirebaseApp.initializeApp(app, new com.google.firebase.FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("rasi-test").setApiKey("test-key").setGcmSenderId("1").build());
    }
}
