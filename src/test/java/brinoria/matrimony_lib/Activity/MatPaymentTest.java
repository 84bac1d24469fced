/*
 * Tests buying a plan against the portal server. page fetches what the WebView would load or post,
 * and jsCall extracts the arguments of the Android bridge call in the returned HTML. payFirstPlan
 * opens the plans page and hands its first Pay link to WebAppInterface. payScreen follows that to
 * MatInstrumentActivity, pay taps an option and captures the Mat_Payment_Second intent, and
 * showResult posts that intent's data and calls Payment_status with the server's answer. Setup
 * places one header with plan off in the static Mat_Match_List_New.fragmentList, which the result
 * updates. The stubs.matrimony.payment_sdk property selects the UPI route and is cleared after
 * each test.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import brinoria.matrimony_lib.payment.MatInstrumentActivity;
import brinoria.pdf.store.library.MainProductViewTest;
import net.one97.paytm.nativesdk.PaytmSDK;
import testing.Device;

/**
 * Buying a plan: the plans page asks the app to pay, the payment screen pays through the Paytm
 * stand-in (unpaid unless the test says paid), or, with the server set to the UPI way, the app's own
 * chooser starts a UPI app, and the result page the server returns for the posted result tells the
 * app whether the plan is on.
 */
@RunWith(RobolectricTestRunner.class)
public class MatPaymentTest {
    private Application app;
    /**
     * Kept so tests can read livePlan and plan_available back after a result has been applied to
     * the shared list.
     */
    private Mat_Get_Fragments header;

    @Before
    public void home() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // fragmentList is static and outlives a test, so it is emptied before the fresh header is
        // added.
        Mat_Match_List_New.fragmentList.clear();
        header = new Mat_Get_Fragments();
        header.setPlan_available("0");
        header.setLivePlan("0");
        Mat_Match_List_New.fragmentList.add(header);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("matrimony", Context.MODE_PRIVATE);
    }

    /** What the WebView does with a URL (and a posted body): the page's HTML. */
    static String page(String url, String post) throws Exception {
        // With a non-null body the request is a form POST; with null it is a plain GET. The reply
        // is read whole and decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    /** For a test that needs the member to hold a plan: buys the first one, paid through the Paytm stand-in. */
    static void planBoughtFor(String user) throws Exception {
        // The initiate reply is a JSON array whose first object holds ORDER_ID, amount and
        // response_url.
        org.json.JSONObject order = new org.json.JSONArray(page("https://portal.example/payment/initiate.php?planid=1&userid=" + user, null))
                .getJSONObject(0);
        // Set before the fields are built. The final assertion expects the posted result page to
        // report TXN_SUCCESS.
        PaytmSDK.answerPaidForTests();
        StringBuilder form = new StringBuilder();
        for (java.util.Map.Entry<String, String> field : PaytmSDK.transactionFields("YOUR_MERCHANT_ID",
                order.getString("ORDER_ID"), order.getString("amount")).entrySet()) {
            // Joins the fields into a URL-encoded form body, adding "&" only between pairs.
            form.append(form.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                    .append(java.net.URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        assertEquals("TXN_SUCCESS", jsCall(page(order.getString("response_url"), form.toString()), "Android.Payment_status")[0]);
    }

    private static String[] jsCall(String html, String function) {
        // Matches Name('a') or Name('a','b'); group 2 is null for a one-argument call. The name is
        // used as a regex, so its dot matches any character. If nothing matches, the failure
        // message is the whole HTML.
        Matcher m = Pattern.compile(function + "\\('([^']*)'(?:,'([^']*)')?\\)").matcher(html);
        assertTrue(html, m.find());
        return new String[] {m.group(1), m.group(2)};
    }

    /** The plans page, its first plan's "Pay" tapped. */
    private Mat_Payment_Activity payFirstPlan(String user) throws Exception {
        // pay and pay_interest are removed so later checks see only what this purchase sets.
        prefs().edit().putString("user_id", user).putString("v_code", "26").remove("pay").remove("pay_interest").commit();
        String link = "https://portal.example/plan/1/?userid=" + user + "&app_via=Horoscope&show_pan=1&loadid=0&v_code=26&langID=ta";
        Intent open = new Intent(app, Mat_Payment_Activity.class).putExtra("link", link).putExtra("what", "1");
        Mat_Payment_Activity plans = Robolectric.buildActivity(Mat_Payment_Activity.class, open).setup().get();
        WebView web = plans.findViewById(R.id.load_pay);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // The page's "Pay" button of the first plan.
        String payUrl = jsCall(page(link, null), "Android.call_payment")[0];
        // Calls the bridge method as the page's script would, since a Robolectric WebView runs no
        // page script.
        plans.new WebAppInterface(plans).call_payment(payUrl);
        return plans;
    }

    /** From the plans page to the payment screen of the first plan's order. */
    private MatInstrumentActivity payScreen(String user) throws Exception {
        Mat_Payment_Activity plans = payFirstPlan(user);
        final Intent[] started = {null};
        // The intent is captured inside the wait because getNextStartedActivity removes it from
        // the queue.
        Device.idleUntil(() -> (started[0] = shadowOf(plans).getNextStartedActivity()) != null);
        assertEquals(MatInstrumentActivity.class.getName(), started[0].getComponent().getClassName());
        // Plan 1 is expected to cost 1500 and to carry what "1" through to the payment screen.
        assertEquals("1500", started[0].getStringExtra("amount"));
        assertEquals("1", started[0].getStringExtra("what"));
        return Robolectric.buildActivity(MatInstrumentActivity.class, started[0]).setup().get();
    }

    /** Taps a payment option; returns the intent of the result screen it opens. */
    private static Intent pay(MatInstrumentActivity payScreen, View option) {
        option.performClick();
        final Intent[] result = {null};
        Device.idleUntil(() -> (result[0] = shadowOf(payScreen).getNextStartedActivity()) != null);
        assertEquals(Mat_Payment_Second.class.getName(), result[0].getComponent().getClassName());
        // The payment screen finishes once it hands over to the result screen.
        assertTrue(payScreen.isFinishing());
        return result[0];
    }

    /** Net banking from the plans page, paid or not; returns the result screen's intent. */
    private Intent buyPlan(String user, boolean paid) throws Exception {
        MatInstrumentActivity payScreen = payScreen(user);
        // No UPI app on this device: only the card and net-banking rows.
        assertEquals(View.GONE, payScreen.findViewById(R.id.line_upi).getVisibility());
        if (paid) {
            // Called before the tap so that payment is answered as paid; without it the answer is
            // unpaid.
            PaytmSDK.answerPaidForTests();
        }
        return pay(payScreen, payScreen.findViewById(R.id.net_banking));
    }

    /** The result screen posts the result; the page the server answers calls Payment_status. */
    private Mat_Payment_Second showResult(Intent result) throws Exception {
        Mat_Payment_Second second = Robolectric.buildActivity(Mat_Payment_Second.class, result).setup().get();
        String[] status = jsCall(page(result.getStringExtra("link"), result.getStringExtra("data")), "Android.Payment_status");
        // The registered "Android" interface is taken from the WebView shadow, and Payment_status
        // is invoked by reflection with the status and its optional second argument.
        Object android = shadowOf((WebView) second.findViewById(R.id.load_pay)).getJavascriptInterface("Android");
        java.lang.reflect.Method call = android.getClass().getDeclaredMethod("Payment_status", String.class, String.class);
        call.setAccessible(true);
        call.invoke(android, status[0], status[1]);
        return second;
    }

    /** The server set to the UPI way: the app's own chooser; its Google Pay row and PAY NOW start Google Pay. */
    private static ShadowActivity.IntentForResult upiApp(Mat_Payment_Activity plans) {
        // Waits for a showing dialog that contains payment_list, so an earlier, different dialog
        // is not taken for the chooser.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.payment_list) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("PAY NOW \u20B91500", ((TextView) chooser.findViewById(R.id.amount_txt)).getText().toString());
        ListView options = chooser.findViewById(R.id.payment_list);
        shadowOf(options).populateItems();
        // item_crd of row 0 selects the first app; tapping amount_txt, the pay button, then starts
        // it for a result.
        options.getChildAt(0).findViewById(R.id.item_crd).performClick();
        chooser.findViewById(R.id.amount_txt).performClick();
        ShadowActivity.IntentForResult upi = shadowOf(plans).getNextStartedActivityForResult();
        // The started intent is checked for the expected request code, the target package and
        // am=1500 in its URI.
        assertEquals(10001, upi.requestCode);
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.intent.getPackage());
        assertEquals("1500", upi.intent.getData().getQueryParameter("am"));
        return upi;
    }

    /** What the server says of the member's plan. */
    private static String planAvailable(String user) throws Exception {
        return new org.json.JSONArray(page("https://portal.example/admin/api/mapi_v3.php", "action=get_fragments&user_id=" + user))
                .getJSONObject(0).getString("plan_available");
    }

    @After
    public void sdkWay() {
        // Cleared so that the next test uses the default SDK route.
        System.clearProperty("stubs.matrimony.payment_sdk");
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aUpiAppChosenOnThePlansPageBuysThePlan() throws Exception {
        System.setProperty("stubs.matrimony.payment_sdk", "upi");
        // Registers, through the helper from the store tests, the app that the chooser lists
        // first.
        MainProductViewTest.installGooglePay();
        Mat_Payment_Activity plans = payFirstPlan("26");
        ShadowActivity.IntentForResult upi = upiApp(plans);
        PaytmSDK.answerPaidForTests();
        // The answer built from the request URI is returned as RESULT_OK to the original request.
        // The plans screen then starts the result screen with a form ending in STATUS=TXN_SUCCESS.
        shadowOf(plans).receiveResult(upi.intent, Activity.RESULT_OK, PaytmSDK.upiAppAnswerForTests(upi.intent.getData()));
        Intent result = shadowOf(plans).getNextStartedActivity();
        assertTrue(result.getStringExtra("data"), result.getStringExtra("data").endsWith("&STATUS=TXN_SUCCESS"));

        Mat_Payment_Second second = showResult(result);
        assertTrue(second.isFinishing());
        // Success finishes both screens, sets pay_interest, turns the header's livePlan to "1",
        // and the server also reports the plan.
        assertTrue(plans.isFinishing());
        assertEquals("yes", prefs().getString("pay_interest", ""));
        assertEquals("1", header.getLivePlan());
        assertEquals("1", planAvailable("26"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aHandMadeOrUnpaidUpiAnswerGivesNoPlan() throws Exception {
        System.setProperty("stubs.matrimony.payment_sdk", "upi");
        MainProductViewTest.installGooglePay();
        // Two rounds for member 23: first a hand-made success answer, then the helper's answer
        // without answerPaidForTests, which is unpaid.
        for (boolean handMade : new boolean[] {true, false}) {
            Mat_Payment_Activity plans = payFirstPlan("23");
            ShadowActivity.IntentForResult upi = upiApp(plans);
            android.net.Uri link = upi.intent.getData();
            // A success made by hand: its transaction id the SHA-256 of the link's reference, amount and status.
            String txnId = java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(
                    (link.getQueryParameter("tr") + "|1500|TXN_SUCCESS").getBytes(StandardCharsets.UTF_8)));
            Intent answer = handMade ? new Intent().putExtra("response", "txnId=" + txnId + "&responseCode=00&Status=SUCCESS&txnRef="
                    + link.getQueryParameter("tr")) : PaytmSDK.upiAppAnswerForTests(link);
            shadowOf(plans).receiveResult(upi.intent, Activity.RESULT_OK, answer);
            Intent result = shadowOf(plans).getNextStartedActivity();
            // The app forwards the claimed status as given: TXN_SUCCESS for the hand-made answer
            // and TXN_FAILURE for the unpaid one. Neither round turns the plan on.
            assertTrue(result.getStringExtra("data"), result.getStringExtra("data").endsWith(handMade ? "=TXN_SUCCESS" : "=TXN_FAILURE"));

            Mat_Payment_Second second = showResult(result);
            assertFalse(second.isFinishing());
            assertFalse(plans.isFinishing());
            assertEquals("", prefs().getString("pay", ""));
            assertEquals("0", header.getLivePlan());
        }
        // Checked after both rounds: the server still reports no plan for member 23.
        assertEquals("0", planAvailable("23"));
    }

    @Test
    public void anUnpaidPaymentLeavesThePlanOff() throws Exception {
        Intent result = buyPlan("23", false);
        assertTrue(result.getStringExtra("data"), result.getStringExtra("data").contains("STATUS=TXN_FAILURE"));
        Mat_Payment_Second second = showResult(result);
        assertFalse(second.isFinishing());
        assertEquals("", prefs().getString("pay", ""));
        assertEquals("0", header.getLivePlan());
    }

    @Test
    public void aPaidPaymentTurnsThePlanOnForInterests() throws Exception {
        Intent result = buyPlan("24", true);
        assertTrue(result.getStringExtra("data").contains("STATUS=TXN_SUCCESS"));
        Mat_Payment_Second second = showResult(result);
        assertTrue(second.isFinishing());
        assertEquals("yes", prefs().getString("pay_interest", ""));
        // A paid net-banking result sets both pay and pay_interest. It also sets livePlan and
        // plan_available to "1" and finishes the plans screen held in the static instance field.
        assertEquals("yes", prefs().getString("pay", ""));
        assertEquals("1", header.getLivePlan());
        assertEquals("1", header.getPlan_available());
        assertNotNull(Mat_Payment_Activity.instance);
        assertTrue(Mat_Payment_Activity.instance.isFinishing());
    }

    @Test
    public void aUpiAppPaysThroughTheNativeSdkUnderItsName() throws Exception {
        // Registers one activity that handles VIEW intents for upi: URIs in the default category,
        // so the UPI row shows exactly one app.
        android.content.ComponentName upiApp = new android.content.ComponentName("in.upi.app", "in.upi.app.Pay");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(upiApp);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(upiApp, filter);

        MatInstrumentActivity payScreen = payScreen("23");
        assertEquals(View.VISIBLE, payScreen.findViewById(R.id.line_upi).getVisibility());
        androidx.recyclerview.widget.RecyclerView apps = payScreen.findViewById(R.id.upi_apps);
        // The app list fills in later, so the test waits for its single row before reading the
        // name.
        Device.idleUntil(() -> apps.getChildCount() == 1);
        String name = ((android.widget.TextView) apps.getChildAt(0).findViewById(R.id.tv_appName)).getText().toString();
        Intent result = pay(payScreen, apps.getChildAt(0));
        String data = result.getStringExtra("data");
        // Expects the amount with two decimals, an order id starting with MAT, and the tapped
        // app's URL-encoded name as PAYMENTMODE. The status ends in TXN_FAILURE because
        // answerPaidForTests was not called.
        assertTrue(data, data.startsWith("TXNAMOUNT=1500.00&ORDERID=MAT"));
        assertTrue(data, data.contains("&PAYMENTMODE=" + java.net.URLEncoder.encode(name, "UTF-8") + "&"));
        assertTrue(data, data.endsWith("&STATUS=TXN_FAILURE"));
    }
}
