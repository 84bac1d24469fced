package brinoria.book.store.library.activity;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.OrderDetails;
import model.OrderItem;
import model.TimelineEntry;

/**
 * Fills the orders list on the UI thread. The view reset at the end runs on every path, including
 * null and unparseable responses.
 */
class BrinoriaBookStore_MyOrders_list$OrdersHandler$OrdersRunnable implements Runnable {
   final BrinoriaBookStore_MyOrders_list$OrdersHandler handler;

   BrinoriaBookStore_MyOrders_list$OrdersHandler$OrdersRunnable(BrinoriaBookStore_MyOrders_list$OrdersHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      if (this.handler.results[0] != null) {
         try {
            // These are substring checks on the raw text. A response without any order_id that
            // contains "failed" or "no orders" goes to showNoOrders(true) without parsing.
            if (!this.handler.results[0].contains("order_id") && (this.handler.results[0].contains("failed") || this.handler.results[0].contains("no orders"))) {
               this.handler.ordersList.showNoOrders(true);
            } else {
               JSONArray orders = new JSONArray(this.handler.results[0]);

               // Every key is required. One missing key throws JSONException and ends the loop.
               // Orders already added stay in orders, but the adapter is not notified.
               for(int i = 0; i < orders.length(); ++i) {
                  JSONObject orderJson = orders.getJSONObject(i);
                  OrderDetails order = new OrderDetails();
                  order.setOrder_id(orderJson.getString("order_id"));
                  order.setAmounttopay(orderJson.getString("amounttopay"));
                  order.setPaymethod(orderJson.getString("paymethod"));
                  order.setStatus(orderJson.getString("status"));
                  order.setDispatch_number(orderJson.getString("dispatch_number"));
                  order.setStatus_remarks(orderJson.getString("status_remarks"));
                  order.setOrder_at(orderJson.getString("order_at"));
                  order.setSequenceid(orderJson.getString("sequenceid"));
                  order.setTrack_url(orderJson.getString("track_url"));
                  order.setAddressDetails(orderJson.getString("address"));
                  order.setName(orderJson.getString("firstname"));
                  order.setMobileNumber(orderJson.getString("mobile1"));
                  order.setInvoice_link(orderJson.getString("invoice_link"));
                  JSONArray timelineJson = orderJson.getJSONArray("status_timeline");
                  ArrayList<TimelineEntry> timeline = new ArrayList<>();

                  // Timeline steps and order items keep the server's array order. An empty array
                  // gives an empty list.
                  for(int k = 0; k < timelineJson.length(); ++k) {
                     JSONObject stepJson = timelineJson.getJSONObject(k);
                     TimelineEntry step = new TimelineEntry();
                     step.setMsg(stepJson.getString("msg"));
                     step.setAt(stepJson.getString("at"));
                     step.setIsconformed(stepJson.getString("isconformed"));
                     timeline.add(step);
                  }

                  JSONArray detailsJson = orderJson.getJSONArray("order_details");
                  ArrayList<OrderItem> details = new ArrayList<>();

                  for(int j = 0; j < detailsJson.length(); ++j) {
                     JSONObject itemJson = detailsJson.getJSONObject(j);
                     OrderItem item = new OrderItem();
                     item.setId(itemJson.getString("id"));
                     item.setTitle(itemJson.getString("title"));
                     item.setThumbnail_image(itemJson.getString("thumbnail_image"));
                     item.setQuantity(itemJson.getString("quantity"));
                     item.setPrice(itemJson.getString("price"));
                     item.setApp_url(itemJson.getString("app_url"));
                     details.add(item);
                  }

                  order.setStatus_timeline(timeline);
                  order.setOrder_details(details);
                  this.handler.ordersList.orders.add(order);
               }

               if (this.handler.ordersList.orders.size() > 0) {
                  this.handler.ordersList.adapter.notifyDataSetChanged();
                  this.handler.ordersList.recyclerView.setVisibility(View.VISIBLE);
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            Log.i(this.handler.ordersList.logTag, this.handler.ordersList.logPrefix + "first_load" + e);
         }
      } else {
         this.handler.ordersList.showNetworkError(true);
      }

      // Runs after every branch, so listLayout is shown and refreshLayout is re-enabled even when nothing loaded.
      this.handler.ordersList.progressLayout.setVisibility(View.GONE);
      this.handler.ordersList.progressAnimation.stop();
      this.handler.ordersList.listLayout.setVisibility(View.VISIBLE);
      this.handler.ordersList.refreshLayout.setEnabled(true);
   }
}
