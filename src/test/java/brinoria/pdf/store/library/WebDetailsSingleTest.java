/*
 * Exercises the single-PDF details screen that a shared store link opens. It checks what the
 * screen shows for a known PDF and for an unknown one, where back leads, and the full paid path
 * through the payment SDK. setUp turns Wi-Fi on so the screen's network check passes. tearDown
 * idles the main looper through Network.settle so replies still in flight reach this test's
 * screen, not the next test. The payment test shares purchase state with MainProductViewTest
 * through its static helpers, so the payment type it changes is put back in a finally block.
 */
package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.one97.paytm.nativesdk.PaytmSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.notify.ApiClient;

import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class WebDetailsSingleTest {

    /**
     * PrefsHelper reads and writes the same preference keys the screen uses, so assertions see
     * what the activity stored.
     */
    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
    }

    /** A shared link opens the details screen as ShareIndex starts it. */
    private static WebDetailsSingle openLink(String link) {
        // The appended "&close=0" matches the in-app link form that DeepLinkIndexTest checks, so
        // the screen acts as if opened from inside the app rather than from a web link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailsSingle.class).putExtra("url", link + "&close=0");
        return Robolectric.buildActivity(WebDetailsSingle.class, intent).setup().get();
    }

    @Test
    public void aLinkToAPdfShowsItAndBackOpensTheStore() {
        WebDetailsSingle details = openLink("https://shelf.example/pdf_store/numerology-handbook-4");
        TextView title = details.findViewById(ViewIds.txt_detailbook);
        // The title fills in only after the details reply arrives, so waiting for a non-empty
        // title is what makes the assertions below meaningful.
        Device.idleUntil(() -> title.getText().length() > 0);
        assertEquals("Numerology Handbook", title.getText().toString());
        assertEquals("Buy PDF", ((TextView) details.findViewById(ViewIds.txt_buybook)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.line).getVisibility());

        // Back from a link-opened screen starts the store instead of only closing, and the
        // deeb_link_via preference reads 0 afterwards.
        details.onBackPressed();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(MainProductView.class.getName(), started.getComponent().getClassName());
        assertEquals(0, prefs.getInt(details, "deeb_link_via"));
    }

    @Test
    public void aLinkToAnUnknownPdfSaysSo() {
        WebDetailsSingle details = openLink("https://shelf.example/pdf_store/lost-99");
        TextView message = details.findViewById(ViewIds.progress_text);
        // The wait checks visibility rather than text, because the message view is shown only when
        // the lookup finds no PDF.
        Device.idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No PDF Found", message.getText().toString());
    }

    /** Paid with the SDK from a link, the payment page gets the SDK's answer, encoded once, and it buys the PDF. */
    @Test
    public void aPaidSdkPaymentFromALinkPostsTheAnswerAndBuysThePdf() throws Exception {
        // A mobile number and an active status make the buyer count as signed in, so buy goes on
        // to payment rather than to the number prompt that WebDetailsTest covers.
        prefs.putString(RuntimeEnvironment.getApplication(), "mobile_no", "9000000038");
        prefs.putString(RuntimeEnvironment.getApplication(), "status", "active");
        MainProductViewTest.installGooglePay();
        // "new" selects the SDK payment path; the finally below sets "upi" back even when an
        // assertion fails.
        MainProductViewTest.setPaymentType("new");
        try {
            WebDetailsSingle details = openLink("https://shelf.example/pdf_store/numerology-handbook-4");
            TextView buy = details.findViewById(ViewIds.txt_buybook);
            Device.idleUntil(() -> "Buy PDF".contentEquals(buy.getText()));
            buy.performClick();
            Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.payment_list) != null);
            Dialog choice = ShadowDialog.getLatestDialog();
            ListView options = choice.findViewById(ViewIds.payment_list);
            // getView builds the first payment option detached from the list, so clicking its
            // item_crd runs the option's listener without the ListView being laid out.
            options.getAdapter().getView(0, null, options).findViewById(ViewIds.item_crd).performClick();
            // This must come before pay_crd is clicked so that the SDK's reply to this payment is
            // the paid one.
            PaytmSDK.answerPaidForTests();
            choice.findViewById(ViewIds.pay_crd).performClick();
            Device.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
            Intent page = shadowOf(details).getNextStartedActivity();
            assertEquals(Payment_Webview.class.getName(), page.getComponent().getClassName());

            Map<String, String> form = new LinkedHashMap<>();
            // The post extra is a form body: fields split on "&", and each field splits at its
            // first "=" only, so a value containing "=" stays whole. Decoding once turns
            // "Txn+Success" into "Txn Success". A value encoded twice would be "Txn%2BSuccess",
            // which decodes once to "Txn+Success" and fails the assertion.
            for (String field : page.getStringExtra("post").split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            assertEquals("TXN_SUCCESS", form.get("STATUS"));
            assertEquals("Txn Success", form.get("RESPMSG"));
            // Posting the decoded fields to the page's url does what the payment page's form
            // submit would. Afterwards exactly one purchase is counted for that number.
            new ApiClient().post(page.getStringExtra("url"), List.of(form));
            assertEquals(1, MainProductViewTest.myPdfCount("9000000038"));
        } finally {
            MainProductViewTest.setPaymentType("upi");
        }
    }
}
