/*
 * Checks that when the filter list's request can't reach the matrimony server, the list fragment
 * shows a connection notice and a visible retry control. The test creates the tables, writes the
 * member's preferences and saves a search under "profileFilterTable". It points the shared timeout
 * Retrofit at a local port with nothing listening, opens the filter list and idles until the
 * notice text appears. The @After rebuilds the shared Retrofit so that later tests in the same
 * process don't inherit the unreachable address.
 */
package brinoria.matrimony_lib.Fragments;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.matrimony_lib.Activity.Mat_Filter;
import brinoria.matrimony_lib.Activity.Mat_Filter_List;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Mat_Utils;
import brinoria.matrimony_lib.Network.Mat_ServerInstance;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import testing.Device;

/** A list whose request fails shows the notice kept on the storage host, in the member's language. */
@RunWith(RobolectricTestRunner.class)
public class MatWarningNoticeTest {

    /**
     * timeoutRetrofit is static and outlives the test. Clearing it first makes the getter build a
     * new instance instead of returning the one this test replaced.
     */
    @After
    public void serverBack() {
        // As a fresh process builds it.
        Mat_ServerInstance.timeoutRetrofit = null;
        Mat_ServerInstance.getTimeoutRetrofit();
    }

    @Test
    public void aFailedListShowsTheNoticeFromTheStorageHost() {
        Device.retrofitOnMainThread();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", 0, null);
        Mat_Matrimony.Companion.createTables(db);
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "1").putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").commit();
        // Set before the search is saved and before the activity starts, so both use the table
        // that the "via" extra names.
        Mat_Filter.tableName = "profileFilterTable";
        Mat_Utils.INSTANCE.saveSearchPreferences("profileFilterTable", app, "insert");
        // The matrimony server can't be reached (nothing listens there); the storage host can.
        Mat_ServerInstance.timeoutRetrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        // setup() runs create, start and resume, and that triggers the list request that is
        // expected to fail.
        Robolectric.buildActivity(Mat_Filter_List.class,
                new Intent(app, Mat_Filter_List.class).putExtra("via", "profileFilterTable")).setup();
        // contentEquals compares against the CharSequence from getText() without converting it to
        // a String.
        Device.idleUntil(() -> "Check your connection and try again".contentEquals(Mat_Filter_profile.resend.getText()));
        assertEquals(View.VISIBLE, Mat_Filter_profile.retry.getVisibility());
    }
}
