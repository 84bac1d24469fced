package brinoria.diya_library.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.diya.DiyaUtils;
import brinoria.diya_library.R;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaProductPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        // A new process starts with the product page's shared reload flag unset.
        DiyaProductView.Companion.setReloadOnResume(0);
        DiyaUtils.setupDefaults(app);
    }

    /** A tap on a product's slide opens the image viewer on all of the product's images. */
    @Test
    public void aSlideTapOpensTheImageViewer() {
        Intent intent = new Intent(app, DiyaProductView.class).putExtra("activity_from", "home").putExtra("product_id", "201");
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, intent).setup().get();
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Ganesha idol"));
        assertEquals("Save ₹150", ((TextView) product.findViewById(R.id.save_txt)).getText().toString());
        ViewGroup slider = product.findViewById(R.id.imageSlider);
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 600);
        ViewPager pages = (ViewPager) slider.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();

        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaViewImage.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[]{"https://shop-one.example/images/201_1.png", "https://shop-one.example/images/201_2.png"},
                viewer.getStringArrayExtra("image_url_array"));
        DiyaViewImage images = Robolectric.buildActivity(DiyaViewImage.class, viewer).setup().get();
        assertEquals(2, ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** A product's video follows its images in the slider; its slide opens the video on YouTube. */
    @Test
    public void aVideoSlideOpensTheVideo() {
        Intent intent = new Intent(app, DiyaProductView.class).putExtra("activity_from", "home").putExtra("product_id", "202");
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, intent).setup().get();
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Nandi idol"));
        ViewGroup slider = product.findViewById(R.id.imageSlider);
        ViewPager pages = (ViewPager) slider.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2, false);
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 600);
        View video = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.image_play).getVisibility() == View.VISIBLE) {
                video = pages.getChildAt(i);
            }
        }
        video.performClick();
        Intent watch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=nandi202", watch.getDataString());
    }

    /**
     * Share asks Firebase Dynamic Links for a short link to the product's deep link; without Google
     * Play services (or network) the link can't be made, so "Sharing..." closes and no share list opens.
     */
    @Test
    public void sharingWithoutALinkClosesTheProgressDialog() {
        // What the Dynamic Links library's manifest adds in a merged build: its component registrar.
        android.content.pm.ServiceInfo discovery = new android.content.pm.ServiceInfo();
        discovery.packageName = app.getPackageName();
        discovery.name = com.google.firebase.components.ComponentDiscoveryService.class.getName();
        discovery.metaData = new android.os.Bundle();
        discovery.metaData.putString("com.google.firebase.components:com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar",
                "com.google.firebase.components.ComponentRegistrar");
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
        }
        info.metaData.putInt("com.google.android.gms.version", app.getResources().getInteger(R.integer.google_play_services_version));
        com.google.firebase.FirebaseApp.initializeApp(app, new com.google.firebase.FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("shop-test").setApiKey("test-key").build());
        Intent intent = new Intent(app, DiyaProductView.class).putExtra("activity_from", "home").putExtra("product_id", "101");
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, intent).setup().get();
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Brass lamp 1"));
        shadowOf(product).clickMenuItem(R.id.action_share);
        android.app.Dialog sharing = DiyaUtils.getProgressDialog();
        assertTrue(sharing.isShowing());
        Device.idleUntil(() -> !sharing.isShowing());
        assertEquals(sharing, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** The cart opens a product's full page by its id. */
    @Test
    public void theFullProductPageShowsTheProduct() {
        Intent intent = new Intent(app, DiyaProductFullView.class).putExtra("product_id", "202");
        DiyaProductFullView product = Robolectric.buildActivity(DiyaProductFullView.class, intent).setup().get();
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Nandi idol"));
        assertEquals("₹600", ((TextView) product.findViewById(R.id.final_amt_txt)).getText().toString());
        assertEquals(View.GONE, product.findViewById(R.id.offer_txt).getVisibility());
    }
}
