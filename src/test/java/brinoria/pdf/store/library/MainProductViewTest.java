/*
 * Drives the store screen against the test server. It covers the listing, the My PDF tab, viewing
 * a bought file and each payment path. A UPI app result is passed back with receiveResult. The
 * card path runs through Payment_Webview, whose web view client is fed result URLs. In the SDK
 * path, the test posts the payment page's form itself. tearDown sets the server's payment type
 * back to "upi" because payWithTheSdk switches it to "new" and the server keeps that setting
 * between tests. signIn only writes preferences, so nothing on the server knows the number until
 * buy or a payment reaches it.
 */
package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.one97.paytm.nativesdk.PaytmSDK;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.notify.ApiClient;
import quadevik.MyPdfListFragment;
import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class MainProductViewTest {

    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
        // Runs even when a test fails, so no later test starts in the SDK payment flow.
        setPaymentType("upi");
    }

    /** The store's admin chooses its payment flow on the stand-in server. */
    static void setPaymentType(String type) {
        new ApiClient().post("https://www.store.example/pdf_store/api.php", List.of(Map.of("action", "set_payment_type", "type", type)));
    }

    static MainProductView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainProductView.class);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(MainProductView.class, intent).setup().get();
    }

    static String rowTitle(RecyclerView list, int position) {
        // findViewByPosition returns null for rows not laid out, so callers first wait for enough
        // children.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(ViewIds.txt_bookname)).getText().toString();
    }

    @Test
    public void theStoreListsThePdfsOfAllCategories() {
        MainProductView store = open();
        RecyclerView list = store.findViewById(ViewIds.rc_view);
        // Row 0 is the 49 rupee PDF that the payment tests buy, and row 1 is product 2.
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3 && list.getChildCount() >= 3);
        assertEquals("Rasi Palan 2027", rowTitle(list, 0));
        assertEquals("Marriage Matching Guide", rowTitle(list, 1));
        Spinner categories = store.findViewById(ViewIds.category_spinner);
        // The category spinner has three entries, and "ALL CATEGORY" is selected at first.
        assertEquals(3, categories.getCount());
        assertEquals("ALL CATEGORY", categories.getSelectedItem());
        // The store has two tabs, and tab 1 is My PDF, which the purchase tests expect to be
        // selected afterwards.
        assertEquals(2, MainProductView.tabLayout.getTabCount());
    }

    static final String GPAY = "com.google.android.apps.nbu.paisa.user";

    /** Google Pay on the device: an app that takes upi://pay links. */
    public static void installGooglePay() {
        // Installs a package, an activity and a filter for VIEW with CATEGORY_DEFAULT and the upi
        // scheme. Implicit activity starts only match filters that declare CATEGORY_DEFAULT, so
        // the store's UPI link can resolve to this app.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = GPAY;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GPAY;
        shadowOf(pm).installPackage(info);
        ComponentName pay = new ComponentName(GPAY, GPAY + ".Pay");
        shadowOf(pm).addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(pm).addIntentFilterForActivity(pay, filter);
    }

    static View myPdfPage(MainProductView store) {
        // Returns the view of the first My PDF fragment that has one, or null until that tab has
        // built it, so callers poll for it.
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPdfListFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    static RecyclerView allPdfList(MainProductView store) {
        RecyclerView list = store.findViewById(ViewIds.rc_view);
        Device.idleUntil(() -> list.getAdapter() != null && list.getChildCount() >= 3);
        return list;
    }

    /** Signed in, the first row's Buy opens the payment choice; Google Pay is started for the order. */
    private ShadowActivity.IntentForResult payWithGooglePay(MainProductView store, RecyclerView list) {
        // Buy on row 0 in a signed-in store opens the payment choice dialog.
        list.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.txt_buybook).performClick();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.g_pay) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The pay button shows the row's price of 49.
        assertEquals("PAY ₹ 49", ((TextView) choice.findViewById(ViewIds.btn_ok)).getText().toString());
        choice.findViewById(ViewIds.g_pay).performClick();
        // Google Pay is tapped before btn_ok so that the payment goes to that app.
        choice.findViewById(ViewIds.btn_ok).performClick();
        Device.idleUntil(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult upi = shadowOf(store).getNextStartedActivityForResult();
        // The UPI link carries the amount 49 and a note made of the category and title.
        assertEquals(1000, upi.requestCode);
        assertEquals(GPAY, upi.intent.getPackage());
        assertEquals("49", upi.intent.getData().getQueryParameter("am"));
        assertEquals("pdf/horoscope/Rasi Palan 2027", upi.intent.getData().getQueryParameter("tn"));
        return upi;
    }

    private void signIn(String mobile) {
        // Marks the number as signed in through preferences alone, with no server call.
        prefs.putString(RuntimeEnvironment.getApplication(), "mobile_no", mobile);
        prefs.putString(RuntimeEnvironment.getApplication(), "status", "active");
    }

    @Test
    public void aPaidUpiPaymentBuysThePdfAndShowsItUnderMyPdf() {
        signIn("9000000021");
        installGooglePay();
        MainProductView store = open();
        RecyclerView list = allPdfList(store);
        assertEquals("Buy PDF", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.txt_buybook)).getText().toString());
        ShadowActivity.IntentForResult upi = payWithGooglePay(store, list);

        PaytmSDK.answerPaidForTests();
        // The paid reply is built from the outgoing UPI link, so it carries the same order and
        // amount.
        shadowOf(store).receiveResult(upi.intent, Activity.RESULT_OK, PaytmSDK.upiAppAnswerForTests(upi.intent.getData()));
        // Product 1 gets stored, and the store then shows it under My PDF on tab 1.
        Device.idleUntil(() -> prefs.getString(store, "purchased_book").equals("1"));
        Device.idleUntil(() -> store.findViewById(ViewIds.container) != null && myPdfPage(store) != null
                && ((RecyclerView) myPdfPage(store).findViewById(ViewIds.rc_view)).getChildCount() == 1);
        assertEquals(1, MainProductView.tabLayout.getSelectedTabPosition());
        assertEquals("Rasi Palan 2027", rowTitle(myPdfPage(store).findViewById(ViewIds.rc_view), 0));
    }

    @Test
    public void aFailedUpiPaymentBuysNothing() {
        signIn("9000000022");
        installGooglePay();
        MainProductView store = open();
        ShadowActivity.IntentForResult upi = payWithGooglePay(store, allPdfList(store));

        // A FAILURE status shows the failure toast, stores nothing and leaves the store on tab 0.
        shadowOf(store).receiveResult(upi.intent, Activity.RESULT_OK, new Intent().putExtra("Status", "FAILURE"));
        Device.idleUntil(() -> "Your transaction is failure... Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs.getString(store, "purchased_book"));
        assertEquals(0, MainProductView.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void myPdfWithNothingBoughtOffersTheWholeStore() {
        signIn("9000000023");
        MainProductView store = open();
        // Selects My PDF with nothing bought, which shows the empty message and a button back to
        // the full store.
        MainProductView.tabLayout.getTabAt(1).select();
        Device.idleUntil(() -> myPdfPage(store) != null
                && ((TextView) myPdfPage(store).findViewById(ViewIds.empty_txttt1)).getText().length() > 0);
        View page = myPdfPage(store);
        assertEquals("You Are Not Purchase Any PDF Books.", ((TextView) page.findViewById(ViewIds.empty_txttt1)).getText().toString());
        // That button returns to tab 0.
        page.findViewById(ViewIds.puynow_but).performClick();
        assertEquals(0, MainProductView.tabLayout.getSelectedTabPosition());
    }

    /** A bought PDF's row under "My PDF" says View PDF; a tap fetches the file and opens it in a PDF viewer. */
    @Test
    public void aBoughtPdfIsViewedFromItsRow() throws Exception {
        // Prepares the device's file provider for the viewer URI before the file is fetched.
        Device.freshFileProvider();
        // Product 1 is owned on the server and listed in preferences, so its row reads View PDF.
        GroupActivityTest.buy("9000000027", "1", "49");
        signIn("9000000027");
        prefs.putString(RuntimeEnvironment.getApplication(), "purchased_book", "1");
        MainProductView store = open();
        MainProductView.tabLayout.getTabAt(1).select();
        Device.idleUntil(() -> myPdfPage(store) != null && ((RecyclerView) myPdfPage(store).findViewById(ViewIds.rc_view)).getChildCount() == 1);
        TextView view = ((RecyclerView) myPdfPage(store).findViewById(ViewIds.rc_view)).getChildAt(0).findViewById(ViewIds.txt_buybook);
        assertEquals("View PDF", view.getText().toString());

        // The tap downloads the file into download_pdf/book1.pdf under the app's files directory
        // and then starts a PDF viewer on it.
        view.performClick();
        Device.idleUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().toString().endsWith("download_pdf/book1.pdf"));
        java.io.File file = new java.io.File(store.getFilesDir(), "download_pdf/book1.pdf");
        // The saved bytes begin with the PDF header, so a real file was written and not an error
        // page.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).startsWith("%PDF"));
    }

    @Test
    public void aCardPaymentGoesThroughThePaymentPageAndOnlyItsSuccessBuys() {
        signIn("9000000024");
        ActivityController<MainProductView> controller = Robolectric.buildActivity(MainProductView.class,
                new Intent(RuntimeEnvironment.getApplication(), MainProductView.class)).setup();
        MainProductView store = controller.get();
        RecyclerView list = allPdfList(store);
        // Row 1 is product 2.
        list.getLayoutManager().findViewByPosition(1).findViewById(ViewIds.txt_buybook).performClick();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.net_pay) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The card option sends the buyer to the payment page instead of a UPI app.
        choice.findViewById(ViewIds.net_pay).performClick();
        choice.findViewById(ViewIds.btn_ok).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(Payment_Webview.class.getName(), started.getComponent().getClassName());
        // The post body holds the number, the payment action, product 2 and an empty campaign.
        assertEquals("phonenumber=9000000024&action=payment&productid=2&campaign=", started.getStringExtra("post"));

        // The store is paused while the payment page is in front.
        controller.pause();
        Payment_Webview page = Robolectric.buildActivity(Payment_Webview.class, started).setup().get();
        WebView web = page.findViewById(ViewIds.loadwebview);
        // A failure result URL stores nothing, while the success URL stores "2" and finishes the
        // page.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.store.example/pdf_store/paytm/result.php?STATUS=TXN_FAILURE", null);
        assertEquals("", prefs.getString(page, "purchased_book"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.store.example/pdf_store/paytm/result.php?STATUS=TXN_SUCCESS", null);
        assertEquals("2", prefs.getString(page, "purchased_book"));
        assertTrue(page.isFinishing());

        // On resume the store moves to My PDF and clears but_click_load.
        controller.resume();
        assertEquals(1, MainProductView.tabLayout.getSelectedTabPosition());
        assertEquals("", prefs.getString(store, "but_click_load"));
    }

    /**
     * With the store set to the Paytm SDK flow, the first row's Buy offers the installed UPI app
     * first; paying with it posts the SDK's answer to the order's callback in the payment page.
     * The test plays the page's web view: it posts that form and follows the page it ends on.
     */
    private Payment_Webview payWithTheSdk(ActivityController<MainProductView> controller) throws Exception {
        MainProductView store = controller.get();
        // Switches the server to the SDK flow before Buy is tapped, so the dialog offers the
        // payment list.
        setPaymentType("new");
        RecyclerView list = allPdfList(store);
        list.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.txt_buybook).performClick();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.payment_list) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("PAY NOW ₹ 49", ((TextView) choice.findViewById(ViewIds.amount_txt)).getText().toString());
        ListView options = choice.findViewById(ViewIds.payment_list);
        // The payment list has 4 options, and option 0 is the installed UPI app.
        assertEquals(4, options.getAdapter().getCount());
        // Builds row 0 straight from the adapter and taps it to select the UPI app before paying.
        options.getAdapter().getView(0, null, options).findViewById(ViewIds.item_crd).performClick();
        choice.findViewById(ViewIds.pay_crd).performClick();
        Device.idleUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(Payment_Webview.class.getName(), started.getComponent().getClassName());
        // The payment page is started for product 1.
        assertEquals("1", started.getStringExtra("product_id"));

        controller.pause();
        Payment_Webview page = Robolectric.buildActivity(Payment_Webview.class, started).setup().get();
        Map<String, String> form = new LinkedHashMap<>();
        // Splits each field at its first = only, so a value containing = stays whole, and then
        // URL-decodes the value.
        for (String field : started.getStringExtra("post").split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        String reply = new ApiClient().post(started.getStringExtra("url"), List.of(form));
        // The reply redirects with url= followed by a path up to the closing quote and bracket.
        // For example, from url=/a/b.php"> the slice starting 4 characters after url= gives
        // /a/b.php, which is then prefixed with the store's host.
        String endsOn = "https://www.store.example" + reply.substring(reply.indexOf("url=") + 4, reply.indexOf("\">"));
        WebView web = page.findViewById(ViewIds.loadwebview);
        // The redirect target is handed to the page's web view client as its next page.
        shadowOf(web).getWebViewClient().onPageStarted(web, endsOn, null);
        return page;
    }

    static int myPdfCount(String mobile) throws Exception {
        // The server lists the number's purchases, and the array length is how many PDFs it owns.
        return new JSONArray(new ApiClient().post("https://www.store.example/pdf_store/api.php",
                List.of(Map.of("action", "my_product_list", "mobile", mobile, "count", "0")))).length();
    }

    @Test
    public void anUnpaidSdkPaymentBuysNothing() throws Exception {
        signIn("9000000025");
        installGooglePay();
        Payment_Webview page = payWithTheSdk(Robolectric.buildActivity(MainProductView.class,
                new Intent(RuntimeEnvironment.getApplication(), MainProductView.class)).setup());
        // No paid answer was armed, so the SDK payment leaves nothing bought, either locally or on
        // the server, and the store stays on tab 0.
        assertEquals("", prefs.getString(page, "purchased_book"));
        assertEquals(0, myPdfCount("9000000025"));
        assertEquals(0, MainProductView.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void aPaidSdkPaymentShowsThePdfUnderMyPdf() throws Exception {
        signIn("9000000026");
        installGooglePay();
        ActivityController<MainProductView> controller = Robolectric.buildActivity(MainProductView.class,
                new Intent(RuntimeEnvironment.getApplication(), MainProductView.class)).setup();
        MainProductView store = controller.get();
        // A paid answer is armed before paying, so the callback reports a paid transaction.
        PaytmSDK.answerPaidForTests();
        Payment_Webview page = payWithTheSdk(controller);
        // A paid result finishes the payment page and stores product 1.
        assertTrue(page.isFinishing());
        assertEquals("1", prefs.getString(page, "purchased_book"));

        // Resuming the store moves it to My PDF with the new row.
        controller.resume();
        Device.idleUntil(() -> myPdfPage(store) != null
                && ((RecyclerView) myPdfPage(store).findViewById(ViewIds.rc_view)).getChildCount() == 1);
        assertEquals(1, MainProductView.tabLayout.getSelectedTabPosition());
        assertEquals("Rasi Palan 2027", rowTitle(myPdfPage(store).findViewById(ViewIds.rc_view), 0));
    }
}
