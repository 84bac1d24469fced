/*
 * Rebuilds the activity's stateList on the UI thread from the state/district reply in h.result[0],
 * and opens no picker. Each array element must carry "id", "state" and "district" strings. A null
 * reply or an error reply shows a toast chosen by network availability instead.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONObject;

import app.image.RegionItem;

/** Handles the state/district list response on the UI thread. */
class BrinoriaBookStore_Main_profile$DistrictLoadHandler$DistrictLoadRunnable implements Runnable {

    final BrinoriaBookStore_Main_profile$DistrictLoadHandler h;

    BrinoriaBookStore_Main_profile$DistrictLoadHandler$DistrictLoadRunnable(
            BrinoriaBookStore_Main_profile$DistrictLoadHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        String[] r = h.result;
            if (r[0] != null) {
                try {
                    // An empty top-level array, or the failed marker, is treated as an
                    // error.
                    if (r[0].contains(Messages.statusFailed)
                            || r[0].trim().equals("[]")) {
                        if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                            BookStoreUtils.showToast(h.activity, Messages.genericError);
                        } else {
                            BookStoreUtils.showToast(h.activity, Messages.noInternet);
                        }
                    } else {
                        // The list is cleared before parsing. An element that throws part-way
                        // leaves stateList holding only the items added before it, and the catch
                        // below only logs.
                        h.activity.stateList.clear();
                        JSONArray array = new JSONArray(h.result[0]);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject category = array.getJSONObject(i);
                            // One RegionItem is added per array element, in array order, so the
                            // picker lists states in the order the server sent them.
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

    }
}
