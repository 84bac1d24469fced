/*
 * Follows a signed-in user's orders from the list to one order's page, its invoice and one of its
 * books, reading activity fields once the list's progress layout is gone. A user without orders
 * gets the empty message instead.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.Messages;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /** Opens the orders as the store's drawer does (no extras) and waits for the reply. */
    static BrinoriaBookStore_MyOrders_list open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_MyOrders_list.class);
        BrinoriaBookStore_MyOrders_list list = Robolectric.buildActivity(BrinoriaBookStore_MyOrders_list.class, intent).setup().get();
        // Once the progress layout is gone the reply is in, so orders and emptyText are set.
        Device.idleUntil(() -> list.progressLayout.getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void anOrderOpensWithItsPricesTimelineAndBooks() {
        BooksViewTest.signIn("17");
        BrinoriaBookStore_MyOrders_list list = open();
        assertEquals(1, list.orders.size());
        // Tapping the single order's row starts the order page, which is built here from that
        // intent so it gets the row's extras.
        BooksListTest.layOut(list.recyclerView, 0).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        BrinoriaBookStore_MyOrderViewPage page = Robolectric.buildActivity(BrinoriaBookStore_MyOrderViewPage.class, details).setup().get();
        assertEquals("ORD1001", page.orderIdText.getText().toString());
        // The list price of 379 plus shipping of 40 gives the total of 419.
        assertEquals("\u20B9 379", page.listPriceText.getText().toString());
        assertEquals("\u20B9 40", page.shippingChargeText.getText().toString());
        assertEquals("\u20B9 419", page.totalAmountText.getText().toString());
        // one step so far: a waiting row follows it
        RecyclerView timeline = page.findViewById(app.bookstore.resources.IdRes.recyclerView);
        assertEquals(2, timeline.getAdapter().getItemCount());
        // Index 0 is the one step reached so far, and the waiting row after it has status 0.
        assertEquals("0", page.timelineItems.get(1).status);

        // The invoice card opens a dialog whose WebView loads the invoice page for order ORD1001.
        page.invoiceCard.performClick();
        Dialog invoice = ShadowDialog.getLatestDialog();
        assertEquals("Invoice Details", ((TextView) invoice.findViewById(app.bookstore.resources.IdRes.title)).getText().toString());
        assertEquals("https://www.shop.example/shop/invoice.php?order=ORD1001",
                shadowOf((WebView) invoice.findViewById(app.bookstore.resources.IdRes.webView)).getLastLoadedUrl());

        // a book of the order opens its details without the buy bar
        BooksListTest.layOut(page.orderItemsList, 1).itemView.findViewById(app.bookstore.resources.IdRes.back_card).performClick();
        // The book intent marks its origin with callFrom my_order_view; the book page built from
        // it is read once its progress layout is gone.
        Intent book = shadowOf(page).getNextStartedActivity();
        assertEquals("my_order_view", book.getStringExtra("callFrom"));
        BrinoriaBookStore_Books_View view = Robolectric.buildActivity(BrinoriaBookStore_Books_View.class, book).setup().get();
        Device.idleUntil(() -> view.progressLayout.getVisibility() == View.GONE);
        assertEquals("Jothida Kalai", view.titleText.getText().toString());
        assertEquals(View.GONE, view.actionLayout.getVisibility());
    }

    @Test
    public void aUserWithoutOrdersIsToldSo() {
        BooksViewTest.signIn("orders-none");
        BrinoriaBookStore_MyOrders_list list = open();
        // With no orders, the empty text is shown and reads noOrdersFound.
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
        assertEquals(Messages.noOrdersFound, list.emptyText.getText().toString());
    }
}
