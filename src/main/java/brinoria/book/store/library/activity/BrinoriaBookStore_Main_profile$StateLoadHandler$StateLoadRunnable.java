/*
 * Parses the state/district reply into stateList the same way the district-load runnable does. It
 * then dismisses BookStoreUtils.progressDialog and opens the state picker when the list holds any
 * item. loadStates shows a progress dialog before starting its worker, and this runnable dismisses
 * BookStoreUtils.progressDialog whichever branch ran.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONObject;

import app.image.RegionItem;

/**
 * Handles the state/district list response on the UI thread, then opens the state picker.
 */
class BrinoriaBookStore_Main_profile$StateLoadHandler$StateLoadRunnable implements Runnable {

    final BrinoriaBookStore_Main_profile$StateLoadHandler h;

    BrinoriaBookStore_Main_profile$StateLoadHandler$StateLoadRunnable(
            BrinoriaBookStore_Main_profile$StateLoadHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        // An empty "[]" response or any response containing the failed marker counts as an error; the network check
        // only picks which message to show.
        String[] r = h.result;
            if (r[0] != null) {
                try {
                    if (r[0].contains(Messages.statusFailed)
                            || r[0].trim().equals("[]")) {
                        if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                            BookStoreUtils.showToast(h.activity, Messages.genericError);
                        } else {
                            BookStoreUtils.showToast(h.activity, Messages.noInternet);
                        }
                    } else {
                        // Existing items are dropped first, so a repeated load replaces the list
                        // rather than appending to it. A throw part-way leaves a partial list.
                        h.activity.stateList.clear();
                        JSONArray array = new JSONArray(h.result[0]);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject category = array.getJSONObject(i);
                            // Each element must have "id", "state" and "district"; a missing key
                            // throws and is only logged by the catch below.
                            RegionItem sectionItem = new RegionItem(category.getString("id"), category.getString("state"), category.getString("district"));
                            h.activity.stateList.add(sectionItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(h.activity.LOG_TAG, h.activity.handlerPrefix + "=== dist_load ===" + e);
                }
            } else if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                BookStoreUtils.showToast(h.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(h.activity, Messages.noInternet);
            }

        BookStoreUtils.progressDialog.dismiss();
        // The list size, not the reply status, decides whether the picker opens. If an error reply
        // arrives while stateList still holds items from an earlier load, the picker opens with
        // those items, and it fills the block pickerTarget names.
        if(h.activity.stateList.size() != 0){
            h.activity.showStatePicker();
        }
    }
}
