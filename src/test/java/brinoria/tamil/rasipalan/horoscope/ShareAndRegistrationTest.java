/*
 * Robolectric tests for the share-target picker (Share_Activity) and for device registration
 * through ServerRegistrar. The share test fills the package manager with fake ACTION_SEND targets
 * and checks what intent each picked row starts. The registration test runs registerDevice and
 * then updateDevice on worker threads and checks the id each of them leaves in PrefsHelper's
 * "isvalid" key.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.notify.PrefsHelper;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class ShareAndRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers an activity in the shadow package manager with a DEFAULT-category ACTION_SEND
     * filter for text/plain, so that a query for plain-text send targets finds it.
     */
    private void installSendTarget(ComponentName target) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(target, filter);
    }

    /** Started by the deep-link trampolines with the text to share. */
    private Share_Activity openShare() {
        // The '&' in the message is expected to reach EXTRA_TEXT unchanged.
        Intent intent = new Intent(app, Share_Activity.class).putExtra("title", "மேஷம்").putExtra("message", "இன்று நல்ல நாள் & மகிழ்ச்சி");
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
        Device.idleUntil(() -> true);
        return share;
    }

    @Test
    public void shareSendsTheTextToThePickedAppAndWhatsappGetsASendLink() throws Exception {
        installSendTarget(new ComponentName("org.example.mail", "org.example.mail.Compose"));
        installSendTarget(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));

        Share_Activity share = openShare();
        ListView targets = share.findViewById(R.id.share_list);
        assertEquals(2, targets.getAdapter().getCount());
        // The list order of the two targets is not assumed, so the mail row's index is worked out
        // from its package name; the WhatsApp row is then 1 - mail.
        int mail = ((android.content.pm.ResolveInfo) targets.getAdapter().getItem(0)).activityInfo.packageName.equals("org.example.mail") ? 0 : 1;
        // Picking a target starts that exact component with the text and finishes the picker.
        targets.performItemClick(null, mail, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        assertEquals("இன்று நல்ல நாள் & மகிழ்ச்சி", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());

        Share_Activity again = openShare();
        ListView list = again.findViewById(R.id.share_list);
        list.performItemClick(null, 1 - mail, 0);
        Intent whatsapp = shadowOf(again).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getData().toString().startsWith("whatsapp://send?text="));
    }

    @Test
    public void deviceRegistrationStoresTheServersIdAndAnUpdateFindsTheDeviceAgain() throws Exception {
        // Gives the device a known ANDROID_ID, which getAndroidId then reads.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
        PrefsHelper prefs = new PrefsHelper();
        // Both run on a worker thread, as the home screen and the push service call them.
        Thread register = new Thread(() -> ServerRegistrar.registerDevice("token-1", HoroscopeUtils.getAndroidId(app), "3.5", 26, app));
        // join() makes the thread's preference writes visible before the checks run.
        register.start();
        register.join();
        // A nonzero "isvalid" is the id returned for the registration; the version code 26 is
        // stored as "vcode".
        int id = prefs.getInt(app, "isvalid");
        assertNotEquals(0, id);
        assertEquals(26, prefs.getInt(app, "vcode"));

        // Clearing the id shows that the update, sent with a new token, restores the same id for
        // the same device.
        prefs.putInt(app, "isvalid", 0);
        Thread update = new Thread(() -> ServerRegistrar.updateDevice(app, "3.5", 26, "token-2"));
        update.start();
        update.join();
        assertEquals(id, prefs.getInt(app, "isvalid"));
    }
}
