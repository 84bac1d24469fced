/*
 * Robolectric tests of the product screens: the slider of images and video, the image viewer it
 * opens, sharing a product, and the full product page. Each test opens a product by id, waits for
 * its title to show that the data has loaded, and then checks what a tap or menu action starts, as
 * recorded by the shadow application. The slider is measured and laid out with exact sizes so that
 * its pages exist as child views.
 */
package brinoria.diya_library.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The title check is the load signal; the price and slider checks after it would fail on
        // an empty screen.
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Ganesha idol"));
        assertEquals("Save ₹150", ((TextView) product.findViewById(R.id.save_txt)).getText().toString());
        ViewGroup slider = product.findViewById(R.id.imageSlider);
        // Exact 1080 by 600 specs give the ViewPager a real size, so it creates its page views; it
        // makes none without a layout.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 600);
        // The test relies on the slider's first child being its ViewPager.
        ViewPager pages = (ViewPager) slider.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();

        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaViewImage.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives every image of the product in order, not only the one tapped.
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
        // Three pages: the two images, then the video as the last slide.
        assertEquals(3, pages.getAdapter().getCount());
        // Moving to the last page before layout makes the ViewPager create that page, since it
        // only builds pages near the current one.
        pages.setCurrentItem(2, false);
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 600);
        View video = null;
        // The video page is the child whose play icon is visible. If none is found, video stays
        // null and the click throws.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.image_play).getVisibility() == View.VISIBLE) {
                video = pages.getChildAt(i);
            }
        }
        video.performClick();
        Intent watch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The link is built from the product's video id.
        assertEquals("http://www.youtube.com/watch?v=nandi202", watch.getDataString());
    }

    /** Share lists the apps that take text and sends the chosen one the product with its link. */
    @Test
    public void shareListsTheAppsAndSendsTheProductLink() throws Exception {
        android.content.ComponentName messages = new android.content.ComponentName("com.example.messages", "com.example.messages.Compose");
        // Registers an app labelled Messages that accepts plain-text ACTION_SEND, so the share
        // list has exactly one known entry to check.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messages).nonLocalizedLabel = "Messages";
        android.content.IntentFilter sends = new android.content.IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messages, sends);
        Intent intent = new Intent(app, DiyaProductView.class).putExtra("activity_from", "home").putExtra("product_id", "101");
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, intent).setup().get();
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Brass lamp 1"));
        shadowOf(product).clickMenuItem(R.id.action_share);
        // The share dialog is shown after the app list has been built, so the test waits for it.
        Device.idleUntil(() -> DiyaUtils.getDialog() != null && DiyaUtils.getDialog().isShowing());
        // By the time the list is shown, the progress dialog has been dismissed.
        assertFalse(DiyaUtils.getProgressDialog().isShowing());
        android.widget.ListView apps = DiyaUtils.getDialog().findViewById(R.id.share_list);
        // The row is built straight from the adapter instead of laying out the list, which is
        // enough to read its label.
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Messages", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());

        // Choosing the row sends the share intent straight to that app's component, without a
        // system chooser.
        apps.performItemClick(row, 0, 0);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(messages, sent.getComponent());
        // The shared text holds the title, the price, and a link that carries the product id as an
        // encoded parameter.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Brass lamp 1\nRs.90\n\nFor more details click this link : "
                + "https://shop-one.example/page?apn=brinoria.tamil.rasipalan.horoscope&link=https%3A%2F%2Fshop-one.example%2Fsingle-product.php%3Fpro_id%3D101%26"));
    }

    /** The cart opens a product's full page by its id. */
    @Test
    public void theFullProductPageShowsTheProduct() {
        Intent intent = new Intent(app, DiyaProductFullView.class).putExtra("product_id", "202");
        DiyaProductFullView product = Robolectric.buildActivity(DiyaProductFullView.class, intent).setup().get();
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Nandi idol"));
        assertEquals("₹600", ((TextView) product.findViewById(R.id.final_amt_txt)).getText().toString());
        // The offer text is hidden for this product.
        assertEquals(View.GONE, product.findViewById(R.id.offer_txt).getVisibility());
    }
}
