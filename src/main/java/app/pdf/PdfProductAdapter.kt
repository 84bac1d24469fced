/*
 * Binds product maps into list rows and sends each row's button down one of three paths. An owned
 * or free PDF is opened. A buyer with no stored status goes to MainActivity, with the purchase
 * saved in preferences first. Anyone else makes PaymentApi fetch the payment type. Viewing starts
 * a PdfDownloadThread whose PdfDownloadHandler, on the main looper, opens the finished file
 * through FileProvider. PaymentResponseCallback either reports buy_now to the callback or builds a
 * payment dialog whose selection state lives in one-slot arrays shared by its click handlers. Both
 * nested classes read the adapter's context, prefs, items and paymentDialog directly.
 */
package app.pdf

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quadevik.Action
import quadevik.ActionListener
import quadevik.AnimIds
import quadevik.DrawableIds
import quadevik.LayoutIds
import quadevik.PaymentSelectListener
import quadevik.PrefsHelper
import quadevik.QuadeVikUtils
import quadevik.StringIds
import quadevik.ViewIds
import com.google.gson.Gson
import model.PaymentTypeResponse
import pdfapi.PaymentApi
import brinoria.pdf.store.library.MainActivity
import brinoria.pdf.store.library.MainProductView
import brinoria.pdf.store.library.PdfDownloadThread
import brinoria.pdf.store.library.Payment_Webview
import brinoria.pdf.store.library.WebDetails
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * The rows of the "All PDF" ("allpdf") and "My PDF" ("mypdf") lists: a tap opens the details, the
 * button views an owned PDF or buys it. A null item is the loading row at the end; scrolling to
 * the end asks the load-more listener for the next page.
 * The response body and the items are cast without type checks. A wrong shape fails at runtime
 * with ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
class PdfProductAdapter(val context: Context, val items: ArrayList<Any?>?, recyclerView: RecyclerView,
                        val type: String, val callback: ActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One PrefsHelper serves every row and both nested classes, and each read or write passes the
     * context explicitly.
     */
    val prefs = PrefsHelper()
    /**
     * Created by PaymentResponseCallback and dismissed through this field by the close button and
     * after the web payment opens, so it holds the most recently built dialog.
     */
    var paymentDialog: Dialog? = null
    /**
     * Runs once each time the end of the list is reached; null turns paging off, because the
     * scroll listener checks it before calling.
     */
    private var loadMoreListener: Action? = null
    private var paymentListener: PaymentSelectListener? = null
    /**
     * Stops the same page being asked for twice: set when the listener fires and cleared only by
     * setLoaded, so a caller that never calls setLoaded stops all further paging.
     */
    private var loading = false

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Paging needs a LinearLayoutManager; with any other manager this listener returns
                // at once.
                val manager = rv.layoutManager as? LinearLayoutManager ?: return
                // Fires when the last visible position reaches the final index: with 20 items,
                // position 19 on screen triggers the load, and an empty list never does because
                // itemCount must be above zero.
                if (!loading && loadMoreListener != null && itemCount > 0
                        && manager.findLastVisibleItemPosition() >= itemCount - 1) {
                    loading = true
                    loadMoreListener!!.run()
                }
            }
        })
    }

    fun setLoadMoreListener(listener: Action?) {
        loadMoreListener = listener
    }

    fun setPaymentListener(listener: PaymentSelectListener) {
        paymentListener = listener
    }

    /** The page asked for has arrived: scrolling may ask for the next one. */
    fun setLoaded() {
        loading = false
    }

    /**
     * A null list counts as empty, but getItemViewType and onBindViewHolder use items!! and so
     * need a non-null list whenever there are rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Type 1 is the loading row for a null entry; every non-null entry, whatever its class, is
     * type 0.
     */
    override fun getItemViewType(position: Int): Int = if (items!![position] == null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) LayoutIds.brinoria_pdf_layout_loading else LayoutIds.productview_layout_pdf
        // The holder caches no views, so onBindViewHolder looks each one up again on every bind.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row, or any entry that is not a Map, stays as inflated, with no text or
        // listeners set.
        val item = items!![position] as? Map<*, *> ?: return
        val row = holder.itemView
        // String concatenation turns a missing key into the text null rather than an empty string,
        // and the same holds for every field read this way in this class.
        val id = "" + item["id"]
        row.findViewById<TextView>(ViewIds.txt_bookname).text = "" + item["title"]
        val price = row.findViewById<TextView>(ViewIds.txt_bookprice)
        price.text = "₹ " + item["amount"]
        // The list amount is struck through, so the discount_amount beside it reads as the price,
        // the same figure the payment dialog charges.
        price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        row.findViewById<TextView>(ViewIds.txt_bookdiscount).text = "₹ " + item["discount_amount"]
        val button = row.findViewById<TextView>(ViewIds.txt_buybook)
        // The label is fixed at bind time from the purchase list in preferences, so a purchase
        // recorded later shows only after the row is bound again.
        button.text = if (isOwned(item)) "View PDF" else "Buy PDF"
        row.findViewById<View>(ViewIds.card_view).setOnClickListener { openDetails(item) }
        button.setOnClickListener {
            // Both actions check the network first, because viewing downloads the file and buying
            // calls the server.
            if (!QuadeVikUtils.isNetworkAvailable(context)) {
                QuadeVikUtils.showToast(context, context.resources.getString(StringIds.no_network_pdf))
            } else if (isOwned(item)) {
                viewPdf(item)
            } else {
                buy(item, position)
            }
        }
    }

    /** [PAY] Bought on this number, or free. */
    private fun isOwned(item: Map<*, *>): Boolean {
        // purchased_book holds comma-separated ids: 12,40 splits into 12 and 40, so id 40 counts
        // as owned and id 4 does not, because whole entries are compared.
        val bought = prefs.getString(context, "purchased_book").split(",")
        // Free means the amount's text is exactly 0; any other written form of zero does not
        // match.
        return bought.contains("" + item["id"]) || "" + item["amount"] == "0"
    }

    private fun openDetails(item: Map<*, *>) {
        val intent = Intent(context, WebDetails::class.java)
        intent.putExtra("details", "" + item["description"])
        // The details screen gets a ready-made form body naming the payment action and this
        // product's id.
        intent.putExtra("postdetails", "action=payment&productid=" + item["id"])
        // A sample link is built only when the field's text is non-empty, and the value is
        // appended to ADMIN_URL unchanged, so samples/a.pdf becomes ADMIN_URL followed by
        // samples/a.pdf.
        intent.putExtra("sample1", if ("" + item["spdf_filename"] == "") "" else ADMIN_URL + item["spdf_filename"])
        intent.putExtra("sample2", if ("" + item["spdf_filename1"] == "") "" else ADMIN_URL + item["spdf_filename1"])
        intent.putExtra("product_id", "" + item["id"])
        // These fields pass through under their own key names, each as text.
        for (key in arrayOf("title", "filename", "filename1", "filename_size", "spdf_filename_size", "filename1_size",
                "spdf_filename1_size", "amount", "discount_amount")) {
            intent.putExtra(key, "" + item[key])
        }
        context.startActivity(intent)
    }

    private fun viewPdf(item: Map<*, *>) {
        val filename = "" + item["filename"]
        val progressDialog = QuadeVikUtils.showProgressDialog(context, context.resources.getString(StringIds.loading_page_pdf), false)
        progressDialog.show()
        // One-slot array shared by the download thread and the handler; the handler treats a
        // non-empty first entry as the local path of the finished file, and an empty one as no
        // file.
        val files = arrayOf("")
        // The local name is the part after the last slash, so books/a.pdf is saved as a.pdf, and a
        // name with no slash is used whole. The handler is bound to the main looper because it
        // closes a dialog and starts an activity.
        PdfDownloadThread(filename.substringAfterLast("/"), context, "download_pdf", files, ADMIN_URL + filename,
                "" + item["filename_size"], PdfDownloadHandler(files, this, progressDialog, Looper.getMainLooper())).start()
    }

    private fun buy(item: Map<*, *>, position: Int) {
        // An empty status sends the user to MainActivity instead. The product, its amounts and
        // title are saved first under PDR_STORE_BUY keys, and the method returns without calling
        // the server.
        if (prefs.getString(context, "status") == "") {
            prefs.putString(context, "PDR_STORE_BUY_url", "https://www.store.example/pdf_store/paytm/pgRedirect_app.php")
            prefs.putString(context, "PDR_STORE_BUY_product_id", "" + item["id"])
            prefs.putString(context, "PDR_STORE_BUY", "yes")
            prefs.putString(context, "view_pdf", "yes")
            prefs.putString(context, "PDR_STORE_BUY_amount", "" + item["amount"])
            prefs.putString(context, "PDR_STORE_BUY_dis_amount", "" + item["discount_amount"])
            prefs.putString(context, "PDR_STORE_BUY_title", "" + item["title"])
            prefs.putString(context, "account_click", "no")
            context.startActivity(Intent(context, MainActivity::class.java))
            return
        }
        // The dialog is not kept here; PaymentResponseCallback closes it through
        // QuadeVikUtils.progressDialog on both success and failure.
        QuadeVikUtils.showProgressDialog(context, context.resources.getString(StringIds.loading_page_pdf), false).show()
        val params = HashMap<String, String>()
        params["action"] = "get_payment_type"
        // The callback gets the position, not the item, and reads items at that position when the
        // answer arrives, so the list must not be reordered in between.
        PaymentApi.getApiService().getPaymentType(params).enqueue(PaymentResponseCallback(this, position))
    }

    /** The payment page (J8c) for the row's product; post is the form it is opened with. */
    fun openPaymentWebview(post: String, productId: String) {
        prefs.putString(context, "TXN_FROM", "")
        val intent = Intent(context, Payment_Webview::class.java)
        intent.putExtra("url", "https://www.store.example/pdf_store/paytm/pgRedirect_app.php")
        // post is passed on as given; onPayClicked builds it from the URL-encoded phone number,
        // action and product id.
        intent.putExtra("post", post)
        intent.putExtra("product_id", productId)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Base for every file and sample path from the server; viewPdf and openDetails append
         * those paths to it.
         */
        const val ADMIN_URL = "https://www.pdfshop.example/pdf_store/admin/"
    }

    // Handler
    class PdfDownloadHandler internal constructor(private val files: Array<String>,
                                                  private val adapter: PdfProductAdapter,
                                                  private val progressDialog: ProgressDialog,
                                                  looper: Looper) : Handler(looper) {
        /**
         * Any message, whatever its what or contents, triggers the same open step; the result is
         * read from the shared array, not from the message.
         */
        override fun handleMessage(msg: Message) {
            openPdf(files, adapter, progressDialog)
        }

        private fun openPdf(files: Array<String>, adapter: PdfProductAdapter, progressDialog: ProgressDialog) {
            println("onPostExecute")
            // An empty path means no file was produced, so nothing opens and only the dialog is
            // closed.
            if ((files[0] != "")) {
                adapter.prefs.putString(adapter.context, "view_pdf", "yes")
                val fileProvider = "${adapter.context.packageName}"
                // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                // with this authority, here the package name, is declared and covers the file's
                // directory.
                val pdf = FileProvider.getUriForFile(adapter.context, fileProvider, File(files[0]))
                println("FileProvider : $pdf")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(pdf, "application/pdf")
                // The read grant lets the viewer app open the content URI without holding storage
                // permission itself.
                intent.flags = (Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // When no installed app handles PDFs, startActivity throws and a toast is shown
                // instead.
                try {
                    adapter.context.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(adapter.context, "${adapter.context.resources.getString(StringIds.no_activity_pdf)}", Toast.LENGTH_SHORT).show()
                }
            }
            // The dialog closes on every path, whether or not a file was opened.
            progressDialog.dismiss()
        }
    }

    // Callback
    class PaymentResponseCallback : Callback<List<PaymentTypeResponse>> {
        /**
         * The adapter and row position are kept so the answer can read that row's map and use the
         * adapter's context, prefs and dialog field.
         */
        private val adapter: PdfProductAdapter
        private val position: Int

        internal constructor(adapter: PdfProductAdapter, position: Int) {
            this.adapter = adapter
            this.position = position
        }

        override fun onFailure(call: Call<List<PaymentTypeResponse>>, t: Throwable) {
            // The shared progress dialog is closed first, so the screen does not stay blocked; the
            // error is only printed.
            QuadeVikUtils.progressDialog.dismiss()
            call.cancel()
            val map_error = "==== map error : " + t.message
            println(map_error)
        }

        override fun onResponse(call: Call<List<PaymentTypeResponse>>, response: Response<List<PaymentTypeResponse>>) {
            QuadeVikUtils.progressDialog.dismiss()
            val JsonMap = "==== map output : " + Gson().toJson(response.body())
            println(JsonMap)
            // Only the first element counts. A null body or a status other than success does
            // nothing, and an empty list throws IndexOutOfBoundsException. With success, type new
            // sends the id to the callback as buy_now, and any other type opens the payment
            // dialog.
            if (response.body() != null) if (response.body()!![0]
                            .status == "success") if (response.body()!![0].type == "new") {
                adapter.callback
                        .onAction("buy_now", ((adapter.items!![position] as Map<*, *>)["id"]).toString())
            } else {
                adapter.prefs.putString(adapter.context, "view_pdf", "yes")
                // A new Dialog is built on each such answer and replaces the field, so the close
                // and pay handlers act on this latest one.
                adapter.paymentDialog = Dialog(adapter.context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                adapter.paymentDialog!!.setContentView(LayoutIds.payment_dialog)
                // Four one-slot arrays hold the current and previous selected row and check image;
                // all the click handlers below capture the same arrays, which lets a tap on one
                // row clear another.
                val selected_payment_view: Array<View?> = arrayOfNulls<View>(1)
                val pre_selected_payment_view: Array<View?> = arrayOfNulls<View>(1)
                val selected_payment_img_view: Array<ImageView?> = arrayOfNulls<ImageView>(1)
                val pre_selected_payment_img_view: Array<ImageView?> = arrayOfNulls<ImageView>(1)
                val dialog_close = adapter.paymentDialog!!.findViewById<View>(ViewIds.img_close) as ImageView
                val gpay = adapter.paymentDialog!!.findViewById<LinearLayout>(ViewIds.g_pay)
                val ppay = adapter.paymentDialog!!.findViewById<LinearLayout>(ViewIds.p_pay)
                val other_pay = adapter.paymentDialog!!.findViewById<LinearLayout>(ViewIds.other_pay)
                val net_banking = adapter.paymentDialog!!.findViewById<LinearLayout>(ViewIds.net_pay)
                val card_payment = adapter.paymentDialog!!.findViewById<LinearLayout>(ViewIds.card_pay)
                val select_gpy_img = adapter.paymentDialog!!.findViewById<ImageView>(ViewIds.select_gpay_img)
                val select_ppay_img = adapter.paymentDialog!!.findViewById<ImageView>(ViewIds.select_ppay_img)
                val select_othay_img = adapter.paymentDialog!!.findViewById<ImageView>(ViewIds.select_othpay_img)
                val select_netpay_img = adapter.paymentDialog!!.findViewById<ImageView>(ViewIds.select_netpay_img)
                val select_cardpay_img = adapter.paymentDialog!!.findViewById<ImageView>(ViewIds.select_cardpay_img)
                val intimate_text = adapter.paymentDialog!!.findViewById<TextView>(ViewIds.intimate_text)
                val payment_btn = adapter.paymentDialog!!.findViewById<TextView>(ViewIds.btn_ok)
                // The notice and the pay button both show discount_amount; the struck-through
                // amount appears only in the list row.
                intimate_text.text = "₹ " + ((adapter.items!![position] as Map<*, *>)["discount_amount"])
                payment_btn.text = "PAY ₹ " + ((adapter.items!![position] as Map<*, *>)["discount_amount"])
                // The rows for the two app-based methods are hidden when their package is not
                // installed, so they can never be selected.
                if (!QuadeVikUtils.isPackageInstalled("com.google.android.apps.nbu.paisa.user", adapter.context)) gpay.visibility = View.GONE
                if (!QuadeVikUtils.isPackageInstalled("com.phonepe.app", adapter.context)) ppay.visibility = View.GONE
                // Each row's handler passes its own check image, so selecting a row also swaps the
                // matching image.
                gpay.setOnClickListener(fun(payment_selection: View) {
                    highlightGPay(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_gpy_img, pre_selected_payment_img_view, payment_btn, payment_selection)
                })
                ppay.setOnClickListener(fun(payment_selection: View) {
                    highlightPhonePe(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_ppay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
                })
                other_pay.setOnClickListener(fun(payment_selection: View) {
                    highlightOtherPayment(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_othay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
                })
                net_banking.setOnClickListener(fun(payment_selection: View) {
                    highlightNetBanking(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_netpay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
                })
                card_payment.setOnClickListener(fun(payment_selection: View) {
                    highlightCardPayment(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_cardpay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
                })
                dialog_close.setOnClickListener(fun(view: View) {
                    dismissDialog(adapter, view)
                })
                // The pay button reads only the current selection slot, so it does nothing but
                // show a toast until a row has been tapped.
                payment_btn.setOnClickListener(fun(view: View) {
                    onPayClicked(selected_payment_view, adapter, position, view)
                })
                adapter.paymentDialog!!.show()
            }
        }

        companion object {
            // Google Pay
            private fun highlightGPay(selected_payment_view: Array<View?>, pre_selected_payment_view: Array<View?>, adapter: PdfProductAdapter, selected_payment_img_view: Array<ImageView?>, select_gpy_img: ImageView, pre_selected_payment_img_view: Array<ImageView?>, payment_btn: TextView, payment_selection: View) {
                highlightPaymentMethod(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_gpy_img, pre_selected_payment_img_view, payment_btn, payment_selection)
            }

            // PhonePe
            private fun highlightPhonePe(selected_payment_view: Array<View?>,
                                         pre_selected_payment_view: Array<View?>,
                                         adapter: PdfProductAdapter,
                                         selected_payment_img_view: Array<ImageView?>,
                                         select_ppay_img: ImageView,
                                         pre_selected_payment_img_view: Array<ImageView?>,
                                         payment_btn: TextView,
                                         payment_selection: View) {
                highlightPaymentMethod(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_ppay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
            }

            // Other Payment Method
            private fun highlightOtherPayment(selected_payment_view: Array<View?>, pre_selected_payment_view: Array<View?>, adapter: PdfProductAdapter, selected_payment_img_view: Array<ImageView?>, select_othay_img: ImageView, pre_selected_payment_img_view: Array<ImageView?>, payment_btn: TextView, payment_selection: View) {
                highlightPaymentMethod(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_othay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
            }

            // Net Banking
            private fun highlightNetBanking(selected_payment_view: Array<View?>, pre_selected_payment_view: Array<View?>, adapter: PdfProductAdapter, selected_payment_img_view: Array<ImageView?>, select_netpay_img: ImageView, pre_selected_payment_img_view: Array<ImageView?>, payment_btn: TextView, payment_selection: View) {
                highlightPaymentMethod(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_netpay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
            }

            // Card Payment
            private fun highlightCardPayment(selected_payment_view: Array<View?>, pre_selected_payment_view: Array<View?>, adapter: PdfProductAdapter, selected_payment_img_view: Array<ImageView?>, select_cardpay_img: ImageView, pre_selected_payment_img_view: Array<ImageView?>, payment_btn: TextView, payment_selection: View) {
                highlightPaymentMethod(selected_payment_view, pre_selected_payment_view, adapter, selected_payment_img_view, select_cardpay_img, pre_selected_payment_img_view, payment_btn, payment_selection)
            }

            // Marks the clicked method as selected and resets the previously selected one
            private fun highlightPaymentMethod(selected_payment_view: Array<View?>, pre_selected_payment_view: Array<View?>, adapter: PdfProductAdapter, selected_payment_img_view: Array<ImageView?>, select_imageview: ImageView, pre_selected_payment_img_view: Array<ImageView?>, payment_btn: TextView, payment_selection: View) {
                // Tapping row A with nothing chosen stores A in both slots. Tapping B next resets
                // A's background and animation, then stores B in both. Tapping A twice resets A
                // and selects it again, so it stays chosen.
                selected_payment_view[0] = payment_selection
                if (pre_selected_payment_view[0] != null) {
                    pre_selected_payment_view[0]!!.background = adapter.context.resources.getDrawable(DrawableIds.deselect_payment)
                    pre_selected_payment_view[0]!!.clearAnimation()
                    pre_selected_payment_view[0] = selected_payment_view[0]
                } else {
                    pre_selected_payment_view[0] = payment_selection
                }
                selected_payment_img_view[0] = select_imageview
                // The check images follow the same two-slot pattern, so only one image shows the
                // selected check at a time.
                if (pre_selected_payment_img_view[0] != null) {
                    pre_selected_payment_img_view[0]!!.setImageResource(DrawableIds.deselect_check)
                    pre_selected_payment_img_view[0] = selected_payment_img_view[0]
                } else {
                    pre_selected_payment_img_view[0] = select_imageview
                }
                // The new selection is styled last, after the reset, so a repeated tap on the same
                // row ends selected.
                selected_payment_view[0]!!.background = adapter.context.resources.getDrawable(DrawableIds.select_payment)
                selected_payment_img_view[0]!!.setImageResource(DrawableIds.select_check)

                // zoom_animation
                selected_payment_view[0]!!.startAnimation(AnimationUtils.loadAnimation(adapter.context, AnimIds.zoom_out_one_time))
                // The pay button is animated on every selection as well.
                payment_btn.startAnimation(AnimationUtils.loadAnimation(adapter.context, AnimIds.zoom_out))
            }

            private fun dismissDialog(adapter: PdfProductAdapter, view: View) {
                adapter.paymentDialog!!.dismiss() // X button click, Dismiss dialog
            }

            private fun onPayClicked(selected_payment_view: Array<View?>, adapter: PdfProductAdapter, position: Int, view: View) {
                // The chosen row's tag picks the route: other_payment goes to the web payment
                // page, and any other tag goes to MainProductView.startPayment as text. Every
                // selectable row must carry a tag, because toString on a null tag throws.
                if (selected_payment_view[0] != null) if (selected_payment_view[0]!!.tag.toString() == "other_payment") {
                    if (QuadeVikUtils.isNetworkAvailable(adapter.context)) {
                        var payment_request = ""
                        try {
                            // Phone number, action and product id are URL-encoded so characters
                            // such as & or = stay inside their own fields; campaign is added as
                            // stored.
                            val mobile_no: String = URLEncoder.encode("" + adapter.prefs.getString(adapter.context, "mobile_no"), "UTF-8")
                            val action: String = URLEncoder.encode("payment", "UTF-8")
                            val productid: String = URLEncoder.encode("" + (adapter.items!![position] as Map<*, *>)["id"], "UTF-8")
                            val campaign = adapter.prefs.getString(adapter.context, "campaign")
                            payment_request = "phonenumber=$mobile_no&action=$action&productid=$productid&campaign=$campaign"
                        } catch (e: UnsupportedEncodingException) {
                            // On this exception the request stays empty, and the web payment still
                            // opens with an empty post body.
                            e.printStackTrace()
                        }
                        val id = "" + (adapter.items!![position] as Map<*, *>)["id"]
                        adapter.openPaymentWebview(payment_request, id)
                        // The dialog is closed only after the web payment activity has been
                        // started.
                        adapter.paymentDialog!!.dismiss()
                    } else {
                        Toast.makeText(adapter.context, "Sorry, You have no internet access", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Any other selected method is handed to MainProductView
                    adapter.prefs.putString(adapter.context, "PDR_STORE_BUY_product_id", "" + (adapter.items!![position] as Map<*, *>)["id"])
                    // Product id, discount amount and title are saved before the network check, so
                    // the PDR_STORE_BUY keys hold this row's values even when offline.
                    adapter.prefs.putString(adapter.context, "PDR_STORE_BUY_dis_amount", "" + (adapter.items!![position] as Map<*, *>)["discount_amount"])
                    adapter.prefs.putString(adapter.context, "PDR_STORE_BUY_title", "" + (adapter.items!![position] as Map<*, *>)["title"])
                    if (QuadeVikUtils.isNetworkAvailable(adapter.context)) {
                        // Unlike the web route, this route does not dismiss the dialog here; it
                        // passes the dialog to startPayment along with the tag's text.
                        MainProductView.startPayment(adapter.context, adapter.paymentDialog, "" + selected_payment_view[0]!!.tag)
                    } else {
                        Toast.makeText(adapter.context, "Sorry, You have no internet access", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // No row has been tapped yet, so nothing is sent and the dialog stays open.
                    Toast.makeText(adapter.context, "Please select Any One Payment Method", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
