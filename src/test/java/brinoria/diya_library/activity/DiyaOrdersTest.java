/*
 * Robolectric test of the signed-in user's order history. It signs in with the "my_order" target,
 * waits for the orders list to load, taps the first order, and builds the detail screen from the
 * intent that tap starts, checking the order id it carries and the tracking steps that screen
 * shows.
 */
package brinoria.diya_library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.diya.DiyaUtils;
import brinoria.diya_library.R;
import brinoria.diya_library.register.ShopSignIn;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaOrdersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both calls run before any activity is built in the test.
        Device.retrofitOnMainThread();
        DiyaUtils.setupDefaults(app);
    }

    /** Signing in from "My orders" lists the user's orders; a tap shows the order with its steps. */
    @Test
    public void ordersAreListedAndOneOpensWithItsDetails() {
        Intent ordersIntent = ShopSignIn.signIn("9000000001", "my_order");
        assertEquals(DiyaMyOrder.class.getName(), ordersIntent.getComponent().getClassName());
        DiyaMyOrder orders = Robolectric.buildActivity(DiyaMyOrder.class, ordersIntent).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The adapter is set or filled only after the orders arrive, so the test waits for at
        // least one row before laying the list out.
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Laying the list out creates its child views; without this, getChildAt(0) would have no
        // row to read or tap.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("Order ID : ORD1001", ((TextView) list.getChildAt(0).findViewById(R.id.text_order_id)).getText().toString());
        list.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        // The tapped row passes its bare order id to the detail screen, without the "Order ID : "
        // label shown in the list.
        assertEquals("ORD1001", detailIntent.getStringExtra("order_id"));

        DiyaMyOrderView detail = Robolectric.buildActivity(DiyaMyOrderView.class, detailIntent).setup().get();
        // The detail screen's id text is matched with contains, so any label around the id does
        // not matter.
        Device.idleUntil(() -> ((TextView) detail.findViewById(R.id.text_order_id)).getText().toString().contains("ORD1001"));
        assertEquals("Meena", ((TextView) detail.findViewById(R.id.text_name)).getText().toString());
        RecyclerView steps = detail.findViewById(R.id.recyclerViewTrack);
        // The order used here has two tracking steps, and the detail screen lists each one as a
        // row.
        assertEquals(2, steps.getAdapter().getItemCount());
    }
}
