/*
 * Robolectric tests that walk the account-deletion screen through its reason options, the
 * typed-code dialog and the alerts that follow. open() fills the static
 * Mat_Match_List_New.fragmentList with a customer-care header and writes the "matrimony"
 * preferences before building the screen, then waits for the reasons to load. Tests pick a reason
 * with option(), tap the delete button, then answer the dialogs with confirmWithCode and
 * pressOkOnAlert. A test that sends a request also cancels it, so the next test starts with none
 * pending.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import testing.Device;

/** Deleting the account: a reason, a typed code, then a pending request that can be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MatDeleteAccountTest {
    private Application app;
    private Mat_Delete_accounts screen;

    @Before
    public void open() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // fragmentList is static and survives between tests in one process, so it is cleared
        // before this test's header is added.
        Mat_Match_List_New.fragmentList.clear();
        Mat_Get_Fragments header = new Mat_Get_Fragments();
        header.setCustomerCare("9000012345,9000012346");
        Mat_Match_List_New.fragmentList.add(header);
        // commit() writes at once, so the user id and code are stored before the activity is built
        // below.
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", "23").putString("v_code", "26").commit();
        screen = Robolectric.buildActivity(Mat_Delete_accounts.class).setup().get();
        // The reasons are added to the radio group asynchronously; option() finds nothing until at
        // least one child exists.
        Device.idleUntil(() -> screen.radioGroup.getChildCount() > 0);
    }

    /**
     * Returns the first button whose text contains the label, so a short label can match a longer
     * reason; if none matches, the AssertionError fails the test and names the label.
     */
    private RadioButton option(String label) {
        for (int i = 0; i < screen.radioGroup.getChildCount(); i++) {
            RadioButton b = (RadioButton) screen.radioGroup.getChildAt(i);
            if (b.getText().toString().contains(label)) {
                return b;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Types the code the dialog shows (or another) and confirms. */
    private void confirmWithCode(boolean right) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Quotes and surrounding spaces are stripped from the shown code before it is typed. For a
        // wrong code it types "ZZZZZ9", or "ZZZZZ8" when the shown code is exactly "ZZZZZ9", so
        // the wrong text always differs.
        String code = ((TextView) d.findViewById(R.id.txt_code)).getText().toString().replace("'", "").trim();
        ((EditText) d.findViewById(R.id.edt_code)).setText(right ? code : "ZZZZZ9".equals(code) ? "ZZZZZ8" : "ZZZZZ9");
        d.findViewById(R.id.txt_confirm).performClick();
    }

    private void pressOkOnAlert() {
        // Requires the dialog to be showing as well as an androidx AlertDialog, so the click does
        // not land on an earlier alert that has already been dismissed.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteRequestWaitsAndCanBeCancelled() {
        // With no request pending, the button reads delete_request.
        assertEquals(app.getString(R.string.delete_request), screen.deleteButton.getText().toString());
        option("Not getting suitable matches").performClick();
        screen.deleteButton.performClick();
        confirmWithCode(true);
        pressOkOnAlert();
        // The label changes only after the server answers, so the test waits for it rather than
        // reading it at once.
        Device.idleUntil(() -> screen.deleteButton.getText().toString().equals(app.getString(R.string.can_delete_request)));
        assertEquals("Your delete request is pending", screen.memberName.getText().toString());

        // Cancel: yes on the confirmation, then the reasons are offered again.
        screen.deleteButton.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the cancel result; the label then goes back to delete_request.
        pressOkOnAlert();
        Device.idleUntil(() -> screen.deleteButton.getText().toString().equals(app.getString(R.string.delete_request)));
    }

    @Test
    public void aWrongCodeSendsNothing() {
        option("Privacy concerns").performClick();
        screen.deleteButton.performClick();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        confirmWithCode(false);
        // A mismatched code only shows the crt_code toast and leaves the dialog open for another
        // try.
        assertEquals(app.getString(R.string.crt_code), ShadowToast.getTextOfLatestToast());
        assertTrue(codeDialog.isShowing());
    }

    @Test
    public void otherNeedsAWrittenReason() {
        option("Other").performClick();
        // Choosing Other reveals the written-reason field; tapping delete while it is empty shows
        // the write_feed_back toast.
        assertEquals(android.view.View.VISIBLE, screen.mainAbout.getVisibility());
        screen.deleteButton.performClick();
        assertEquals(app.getString(R.string.write_feed_back), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foundAMatchHereAsksForARating() {
        option("Found my match").performClick();
        screen.deleteButton.performClick();
        confirmWithCode(true);
        pressOkOnAlert();
        // Waits for the shown non-alert dialog that has a continue button, which is the rating
        // prompt rather than the alert just answered.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue) != null
                && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        // Leave no pending request behind for the other tests.
        ShadowDialog.getLatestDialog().dismiss();
        // Cancels the pending request in the same way as the first test.
        screen.deleteButton.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pressOkOnAlert();
    }
}
