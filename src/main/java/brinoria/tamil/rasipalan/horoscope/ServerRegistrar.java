/*
 * Reports the device to the app's server. registerDevice sends identity, version and screen
 * metrics, and updateDevice sends the version, Android ID and registration id. Both post a JSON
 * object through ApiClient.post and handle the reply the same way: null is only logged, otherwise
 * the reply is parsed as a JSON array whose "isvalid" values are written to preferences through
 * PrefsHelper. The static fields hold the last reply and are overwritten by each call.
 */
package brinoria.tamil.rasipalan.horoscope;

import android.content.Context;
import android.net.ParseException;
import android.os.Build;

import app.notify.ApiClient;
import app.notify.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated.
 */
public abstract class ServerRegistrar {

	/**
	 * Shared by both methods and across threads; the most recent call wins.
	 */
	private static String lastResponse;
	private static JSONArray lastResult;

	/**
	 * The screen values are read back from preferences under smallestWidth, widthPixels,
	 * heightPixels and density, alongside a string resource; code is sent as a string, e.g. 27
	 * becomes "27".
	 */
	static void registerDevice(String regId, String email, String version, int code, Context mcontext) {
		PrefsHelper helper = new PrefsHelper();
		ApiClient client = new ApiClient();
		JSONObject urlParams = new JSONObject();
		try {
			urlParams.put("email", email);
			urlParams.put("regId", regId);
			urlParams.put("vname", version);
			urlParams.put("vcode", "" + code);
			urlParams.put("andver", Build.VERSION.RELEASE);
			urlParams.put("sw", "" + mcontext.getResources().getString(R.string.screen_identification));
			urlParams.put("asw", helper.getString(mcontext, "smallestWidth"));
			urlParams.put("w", helper.getString(mcontext, "widthPixels"));
			urlParams.put("h", helper.getString(mcontext, "heightPixels"));
			urlParams.put("d", helper.getString(mcontext, "density"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String serverUrl = "https://www.horoscope-app.example/appgcm/gcmrasipalan/register.php";
		lastResponse = client.post(serverUrl, urlParams);
		System.out.println("response : " + lastResponse);

		try {
			System.out.println("ERROR----" + lastResponse);
			if (lastResponse == null) {
				System.out.println("ERROR----" + lastResponse + "1");
			} else {
				System.out.println("ERROR----" + lastResponse + "2");
				// A reply that is a JSON object or plain text throws JSONException here, which is
				// logged with suffix "3", and nothing is stored.
				lastResult = new JSONArray(lastResponse);
				System.out.println("result---/" + lastResponse);
				// Each element overwrites "isvalid", so the last element wins; an element without
				// an integer "isvalid" throws and stops the loop, but earlier writes remain.
				for (int j = 0; j < lastResult.length(); j++) {
					JSONObject obj = lastResult.getJSONObject(j);
					int i = obj.getInt("isvalid");
					helper.putInt(mcontext, "isvalid", i);
					// The stored vcode is the constant 26, not the code parameter.
					helper.putInt(mcontext, "vcode", 26);
				}
			}
		} catch (JSONException e1) {
			System.out.println("ERROR----" + lastResponse + "3");
		} catch (ParseException u) {
			System.out.println("ERROR----" + lastResponse + "4");
		}
	}

	/**
	 * Sends the Android ID under the key "email" and the registration id under "regid" (lower
	 * case, unlike registerDevice's "regId"). The reply is handled exactly as in registerDevice.
	 */
	static void updateDevice(Context context, String version, int code, String regId) {
		PrefsHelper helper = new PrefsHelper();
		ApiClient client = new ApiClient();
		JSONObject urlParams = new JSONObject();
		try {
			urlParams.put("vname", version);
			urlParams.put("vcode", Integer.toString(code));
			urlParams.put("email", "" + HoroscopeUtils.getAndroidId(context));
			urlParams.put("regid", regId);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String serverUrl = "https://www.horoscope-app.example/appgcm/gcmrasipalan/update.php";
		lastResponse = client.post(serverUrl, urlParams);
		System.out.println("response : " + lastResponse);

		try {
			System.out.println("ERROR----" + lastResponse);
			if (lastResponse == null) {
				System.out.println("ERROR----" + lastResponse + "1");
			} else {
				System.out.println("ERROR----" + lastResponse + "2");
				lastResult = new JSONArray(lastResponse);
				System.out.println("result---/" + lastResponse);
				for (int j = 0; j < lastResult.length(); j++) {
					JSONObject obj = lastResult.getJSONObject(j);
					int i = obj.getInt("isvalid");
					helper.putInt(context, "isvalid", i);
					helper.putInt(context, "vcode", 26);

				}
			}
		} catch (JSONException e1) {
			System.out.println("ERROR----" + lastResponse + "3");
		} catch (ParseException u) {
			System.out.println("ERROR----" + lastResponse + "4");
		}
	}
}
