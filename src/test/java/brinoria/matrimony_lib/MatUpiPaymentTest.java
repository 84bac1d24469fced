/*
 * Tests two Mat_Utils payment helpers on a bare activity. showPaymentOptions opens a chooser
 * dialog over the given option names. It refuses to go on with nothing picked, and once Net
 * Banking is picked it starts Mat_Payment_Second and stores the plan id and amount.
 * handlePaymentResponse takes the UPI app's reply string, or null, and starts Mat_Payment_Second
 * with the response link and a data string built from the stored amount, the order id and the
 * fields of the reply.
 */
package brinoria.matrimony_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Activity.Mat_Payment_Second;

/** The plan page's own payment chooser and the UPI app's answer, as Mat_Payment_Activity hands them over. */
@RunWith(RobolectricTestRunner.class)
public class MatUpiPaymentTest {

    /**
     * The same instance is passed to the code under test and read back, so writes by the helpers
     * are visible to the assertions.
     */
    private final Mat_SharedPreference prefs = new Mat_SharedPreference();
    private Application app;
    private Activity page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void netBankingOpensTheBanksPageForThePlan() {
        // The payee and amount intent is handed over but never picked in this test.
        Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?pa=merchant@bank&am=499"));
        Mat_Utils.INSTANCE.showPaymentOptions(page, upi, "P1", "499", "https://portal.example/pay/1", null, prefs,
                page.getPackageManager(), Arrays.asList("UPI Pay", "Net Banking", "Credit or Debit Card"), "Gold", "https://portal.example/resp", "0");
        Dialog chooser = ShadowDialog.getLatestDialog();
        // amount_txt serves as the proceed control. With no option ticked, it shows a toast and
        // starts nothing.
        chooser.findViewById(R.id.amount_txt).performClick();
        assertEquals("Select any Payment Option", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ListView options = chooser.findViewById(R.id.payment_list);
        // Under Robolectric the ListView has no child views until populateItems lays out the
        // adapter's rows. Child 1 is "Net Banking", the second name in the list.
        shadowOf(options).populateItems();
        options.getChildAt(1).findViewById(R.id.item_crd).performClick();
        chooser.findViewById(R.id.amount_txt).performClick();
        Intent bank = shadowOf(app).getNextStartedActivity();
        assertEquals(Mat_Payment_Second.class.getName(), bank.getComponent().getClassName());
        assertEquals("https://portal.example/pay/1", bank.getStringExtra("link"));
        assertEquals("0", bank.getStringExtra("what"));
        assertEquals("P1", prefs.readString(app, "EMPLOYER_PLAN_ID"));
        assertEquals("499", prefs.readString(app, "EMPLOYER_PLAN_AMOUND"));
    }

    private Intent answer(String upiResponse) {
        // TXNAMOUNT in the data string is read from this preference, so it is written before every
        // answer. For example, 499 gives TXNAMOUNT=499.
        prefs.writeString(app, "EMPLOYER_PLAN_AMOUND", "499");
        ArrayList<String> response = new ArrayList<>();
        response.add(upiResponse);
        Mat_Utils.INSTANCE.handlePaymentResponse(page, response, prefs, new WebView(page), "https://portal.example/resp", "ORD1",
                "https://portal.example/pay/1", "1");
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPaidUpiAnswerIsReportedAsASuccessfulTransaction() {
        // txnId T77 becomes TXNID=T77 and Status SUCCESS becomes STATUS=TXN_SUCCESS. ORDERID comes
        // from the ORD1 argument, the date and bank fields stay empty, and txnRef does not appear
        // in the data string.
        Intent result = answer("txnId=T77&responseCode=00&Status=SUCCESS&txnRef=R5");
        assertEquals(Mat_Payment_Second.class.getName(), result.getComponent().getClassName());
        assertEquals("https://portal.example/resp", result.getStringExtra("link"));
        assertEquals("TXNAMOUNT=499&ORDERID=ORD1&TXNID=T77&TXNDATE=&BANKTXNID=&BANKNAME=&PAYMENTMODE=NM_UPI&STATUS=TXN_SUCCESS",
                result.getStringExtra("data"));
    }

    @Test
    public void aFailedOrCancelledUpiAnswerIsReportedAsAFailure() {
        assertEquals(true, answer("txnId=T78&Status=FAILURE").getStringExtra("data").endsWith("STATUS=TXN_FAILURE"));
        // A null reply is treated as a cancellation: a toast is shown and a failure is reported,
        // the same as an explicit FAILURE status.
        Intent cancelled = answer(null);
        assertEquals("Payment cancelled by user.", ShadowToast.getTextOfLatestToast());
        assertEquals(true, cancelled.getStringExtra("data").endsWith("STATUS=TXN_FAILURE"));
    }
}
