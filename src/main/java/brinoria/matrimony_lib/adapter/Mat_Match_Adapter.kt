/*
 * Binds a paged list of match profiles into a RecyclerView, where a row whose viewType is 1
 * becomes a header holding a four-column child grid and every other row becomes a profile card.
 * The list and context live in the companion object, so the holders, interest_fun and
 * retryPendingInterest all read whatever the most recently constructed adapter stored there. When
 * the last row binds, onBindViewHolder asks the OnLoadMoreListener for the next page, guarded by
 * the shared loadingMore and canLoadMore flags that refreshAfterLoad and the setters control.
 * Profile cards send favorite, note and interest changes through Mat_Match_List_New.sendInterest,
 * patch the matching list item when the reply is "success", and then redraw.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Match_full_view
import brinoria.matrimony_lib.Activity.Mat_See_all_List
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import brinoria.matrimony_lib.R

import toast.ToastHelper
import transformations.BlurTransformation

/**
 * The constructor arguments are not kept per instance: init copies them into the companion fields,
 * and every holder and companion function reads them from there.
 */
class Mat_Match_Adapter(context: Context, match_list: List<Mat_Get_Match_Profiles>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type 0 marks a profile card. getItemViewType returns only this value or 1, and
     * onCreateViewHolder maps any other value to the loading layout.
     */
    private val itemViewType: Int = 0
    /**
     * Set through setOnLoadMoreListener. While it is null, binding the last row never requests a
     * page.
     */
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Starts true and is cleared the first time getItemViewType meets a row with viewType 1. No
     * code in this class sets it back to true. ProfileHolder.bindData reads it to decide whether
     * position 1 shows a section title.
     */
    private var headerPending = true
    /**
     * This tag is passed to onLoadMore. assignListTag sets it, and binding a profile whose
     * showTitle is non-empty overwrites it with "otherCaste", so later page requests carry that
     * tag.
     */
    private var listTag: String = ""
    /**
     * Read only in ProfileHolder.bindData, to fetch the comma-wrapped list of profile ids stored
     * under "profile_viewed_by_me".
     */
    private var prefs = Mat_SharedPreference()

    /**
     * Because these fields are shared, constructing a second adapter replaces the list and context
     * that holders of the first adapter also read.
     */
    init {
        Mat_Match_Adapter.context = context
        Mat_Match_Adapter.match_list = match_list
    }

    /**
     * Counts every row in the shared list, header row included, so the header shifts all profile
     * positions by one.
     */
    override fun getItemCount(): Int {
        return match_list.size
    }

    /**
     * Besides choosing the layout, this call has a side effect: meeting a viewType 1 row clears
     * headerPending. onBindViewHolder calls it as well, so the flag can change during binding and
     * not only during layout.
     */
    override fun getItemViewType(position: Int): Int {
        // view type 1 is the header row that holds the child list
        if (match_list[position].viewType == 1) {

            headerPending = false
            return 1
        } else {
            return itemViewType
        }
    }

    /**
     * Call this after new rows have been added to the shared list. The redraw is requested first,
     * and then the paging lock is released so that a later bind of the new last row can ask for
     * another page.
     */
    public fun refreshAfterLoad() {
        notifyDataSetChanged()
        loadingMore = false        // ensure false after list updated
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    /**
     * Sets the tag handed to onLoadMore on the next page request. bindData can still replace it
     * with "otherCaste".
     */
    fun assignListTag(value: String) {
        listTag = value
    }

    /**
     * Writes the companion flag that all adapters share. Setting it to false stops the last-row
     * bind from asking for more pages.
     */
    fun setCanLoadMore(value: Boolean) {
        canLoadMore = value
    }

    /**
     * Sets or clears the shared paging lock directly. While it is true, binding the last row
     * requests nothing.
     */
    fun setLoadingMore(value: Boolean) {
        loadingMore = value
    }

    /**
     * Type 0 gets a ProfileHolder on the card layout. Type 1 gets a LoadHolder on the parent-list
     * layout, and any other type gets a LoadHolder on the loading layout, which onBindViewHolder
     * never binds.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        var view: View

        // The inflater comes from the shared companion context, not from the parent's own context.
        val inflater = LayoutInflater.from(context)
        val ret: RecyclerView.ViewHolder

        if (viewType == itemViewType) {

            // attachToRoot is false because RecyclerView attaches the item view itself.
            view = inflater.inflate(R.layout.mat_match_list_adapter, parent, false)
            ret = ProfileHolder(view)

        } else if (viewType == 1) {

            view = inflater.inflate(R.layout.mat_parent_recyclerview_items, parent, false)
            ret = LoadHolder(view)

        } else {

            view = inflater.inflate(R.layout.mat_item_loading, parent, false)
            ret = LoadHolder(view)
        }

        return ret

    }

    /**
     * Paging is checked before the holder is bound. The holder is then cast to match the
     * recomputed view type, so a type 0 row must always receive a ProfileHolder and a type 1 row a
     * LoadHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Example: with 20 rows, binding position 19 meets 19 >= 19. If canLoadMore is true,
        // loadingMore is false and a listener is set, exactly one request goes out.
        if (position >= itemCount - 1 && canLoadMore && !loadingMore && loadMoreListener != null) {
            // The lock is set before the listener is called, so further binds of the last row, or
            // a listener that binds synchronously, cannot send a duplicate request.
            loadingMore = true                     // lock pagination
            loadMoreListener?.onLoadMore(listTag)         // load next page
        }

        // getItemViewType is evaluated again here, so a viewType 1 row also clears headerPending
        // at bind time.
        if (getItemViewType(position) == itemViewType) {
            val h = holder as ProfileHolder
            h.bindData(position)

        } else if (getItemViewType(position) == 1) {
            // LoadHolder reads only the first list item, so the position passed here has no effect
            // on what it shows.
            val h = holder as LoadHolder
            h.bindData(position)
        }
    }

    /**
     * The holder doubles as the Picasso Target for its own photo. onPrepareLoad shows a loading
     * animation and onBitmapLoaded replaces it with a circle-cropped bitmap, while every click
     * listener is re-attached on each bind using that bind's position.
     */
    inner class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        Target {
        /**
         * One Lottie view shows both the loading animation and, once loading ends, the final
         * bitmap.
         */
        private val profile_image_one: LottieAnimationView =
            itemView.findViewById(R.id.profile_image)
        private val profile_name_text_one: TextView = itemView.findViewById(R.id.profile_name)
        private val id_one: TextView = itemView.findViewById(R.id.profile_id)
        private val details: TextView = itemView.findViewById(R.id.profile_details)

        private val next_page_one: RelativeLayout = itemView.findViewById(R.id.next_page_one)
        private val call_but: LinearLayout = itemView.findViewById(R.id.call_but)
        private val crd_profile_title: CardView =
            itemView.findViewById<CardView>(R.id.card_profile_title)
        private val main: CardView = itemView.findViewById<CardView>(R.id.card_profile)
        private val tit: TextView = itemView.findViewById<TextView>(R.id.tit)
        /**
         * This row and the favirotes icon below both toggle the favorite state. Each handler
         * disables both views until the request or dialog ends, so a second tap cannot start a
         * parallel request.
         */
        val line_favirotes: LinearLayout = itemView.findViewById(R.id.line_favirotes)
        val favirotes: TextView = itemView.findViewById(R.id.favirotes)
        private val intrest: TextView = itemView.findViewById(R.id.intrest)
        private val txt_intrest: TextView = itemView.findViewById(R.id.txt_intrest)
        private val lock_img: TextView = itemView.findViewById(R.id.lock_img)
        private val line_notes: LinearLayout = itemView.findViewById(R.id.line_notes)
        private val line_notes_one: TextView = itemView.findViewById(R.id.line_notes_one)
        private val line_viewed: LinearLayout = itemView.findViewById(R.id.line_viewed)
        private val line_id_verify: LinearLayout = itemView.findViewById(R.id.line_id_verify)
        private val line_more: LinearLayout = itemView.findViewById(R.id.line_more)
        private val line_full: LinearLayout = itemView.findViewById(R.id.line_full)
        private val line_premium: LinearLayout = itemView.findViewById(R.id.line_premium)
        private val line_intrest: LinearLayout = itemView.findViewById(R.id.line_intrest)
        val txt_favorite: TextView = itemView.findViewById(R.id.txt_favorite)
        /**
         * Every field is reset from the shared list on each bind, but branches that match no known
         * value leave the recycled view unchanged. Those branches are the unmatched interest codes
         * and the photo block when a field is null.
         */
        fun bindData(position: Int) {
            // A non-empty showTitle shows the title card with headTitle and switches listTag to
            // "otherCaste", which changes the tag sent with the next page request.
            if (match_list[position].showTitle != "") {
                crd_profile_title!!.visibility = View.VISIBLE
                main!!.visibility = View.VISIBLE
                listTag = "otherCaste"
                tit!!.text = match_list[position].headTitle
            } else {
                crd_profile_title!!.visibility = View.GONE
                main!!.visibility = View.VISIBLE
                // Example: with the header at position 0 and headerPending already cleared, the
                // first profile at position 1 shows its headTitle as a section title. Every other
                // position without showTitle hides the title card.
                if (position == 1 && !headerPending) {
                    crd_profile_title!!.visibility = View.VISIBLE
                    tit!!.text = match_list[position].headTitle
                } else {
                    crd_profile_title!!.visibility = View.GONE
                }
            }
            main!!.visibility = View.VISIBLE

            profile_name_text_one!!.text = match_list[position].viewName
            id_one!!.text = match_list[position].viewId
            details!!.text = match_list[position].viewText
            // Only "1" shows the filled heart and favorite_send text. Null and every other value
            // fall back to the outline heart and the plain favorite text.
            if (match_list[position].isfavorite != null) {
                if (match_list[position].isfavorite == "1") {
                    favirotes!!.setBackgroundResource(R.drawable.mat_ic_fave_heart)
                    txt_favorite!!.setText(R.string.favorite_send)
                } else {
                    txt_favorite!!.setText(R.string.favorite)
                    favirotes!!.setBackgroundResource(R.drawable.mat_ic_heart)
                }
            } else {
                txt_favorite!!.setText(R.string.favorite)
                favirotes!!.setBackgroundResource(R.drawable.mat_ic_heart)
            }

            // For isrequest, "0" shows the outline star with the interested text, and "1", "2" and
            // "3" show the filled star with the sent, accepted and declined texts. Null or any
            // other value leaves what this recycled holder last showed.
            if (match_list[position].isrequest != null) {
                if (match_list[position].isrequest == "0") {
                    intrest!!.setBackgroundResource(R.drawable.mat_ic_star)
                    txt_intrest!!.setText(R.string.interested)
                } else if (match_list[position].isrequest != null) {
                    if (match_list[position].isrequest == "1") {
                        intrest!!.setBackgroundResource(R.drawable.mat_ic_fav_star)
                        txt_intrest!!.setText(R.string.interest_sent)
                    } else if (match_list[position].isrequest != null) {
                        if (match_list[position].isrequest == "2") {
                            intrest!!.setBackgroundResource(R.drawable.mat_ic_fav_star)
                            txt_intrest!!.setText(R.string.interested_accept)
                        } else if (match_list[position].isrequest != null) {
                            if (match_list[position].isrequest == "3") {
                                intrest!!.setBackgroundResource(R.drawable.mat_ic_fav_star)
                                txt_intrest!!.setText(R.string.interested_decline)
                            }
                        }
                    }
                }
            }
            // This block runs after the isrequest block, so the other side's request state wins.
            // Example: isrequest "0" with userIntrestRequest "1" ends showing interest_received
            // with a filled star. Values "3" and "2" show declined and accepted, and any other
            // value keeps the isrequest result.
            if (match_list[position].userIntrestRequest != null) {
                if (match_list[position].userIntrestRequest == "1") {
                    txt_intrest!!.setText(R.string.interest_received)
                    intrest!!.setBackgroundResource(R.drawable.mat_ic_fav_star)
                } else if (match_list[position].userIntrestRequest != null) {
                    if (match_list[position].userIntrestRequest == "3") {
                        txt_intrest!!.setText(R.string.interested_decline)
                        intrest!!.setBackgroundResource(R.drawable.mat_ic_fav_star)
                    } else if
                            (match_list[position].userIntrestRequest != null) {
                            if (match_list[position].userIntrestRequest == "2") {
                                txt_intrest!!.setText(R.string.interested_accept)
                                intrest!!.setBackgroundResource(R.drawable.mat_ic_fav_star)
                            }
                        }
                }
            }
            // Premium rows ("1") show the premium badge and a tinted card background. Null and
            // every other value hide the badge and reset the card to white, which undoes the tint
            // on a recycled card.
            if (match_list[position].isPremium != null) {
                if (match_list[position].isPremium == "1") {
                    line_premium!!.visibility = View.VISIBLE
                    main!!.setCardBackgroundColor(Color.parseColor("#FFEBC2"))
                } else {
                    line_premium!!.visibility = View.GONE
                    main!!.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
                }
            } else {
                line_premium!!.visibility = View.GONE
                main!!.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            // Only "1" shows the ID-verified row. Null and every other value hide it.
            if (match_list[position].isvaddress != null) {
                if (match_list[position].isvaddress == "1") {
                    line_id_verify!!.visibility = View.VISIBLE
                } else {
                    line_id_verify!!.visibility = View.GONE
                }
            } else {
                line_id_verify!!.visibility = View.GONE
            }

            // viewed is recomputed from preferences on every bind and written back into the list
            // item. The stored string is matched as ",id,", so each id in it must be wrapped in
            // commas. Example: ",12,45," with id "45" gives viewed "1", and id "4" gives "0". The
            // read must not return null because of the !!.
            if (match_list[position].id != null) {
                if (prefs!!.readString(
                        context,
                        "profile_viewed_by_me"
                    )!!.contains("," + match_list[position].id!! + ",")
                ) match_list[position].viewed = "1" else match_list[position].viewed = "0"
            }
            // Viewed profiles show the viewed badge and line_full and hide line_more. Unviewed or
            // null profiles show the reverse.
            if (match_list[position].viewed != null) {
                if (match_list[position].viewed == "1") {
                    line_viewed!!.visibility = View.VISIBLE
                    line_full!!.visibility = View.VISIBLE
                    line_more!!.visibility = View.GONE
                } else {
                    line_viewed!!.visibility = View.GONE
                    line_full!!.visibility = View.GONE
                    line_more!!.visibility = View.VISIBLE
                }
            } else {
                line_viewed!!.visibility = View.GONE
                line_full!!.visibility = View.GONE
                line_more!!.visibility = View.VISIBLE
            }
            // An empty note hides both note views, a non-empty note shows them, and a null note
            // also shows them.
            if (match_list[position].favNotes != null) {
                if (match_list[position].favNotes == "") {
                    line_notes_one!!.visibility = View.GONE
                    line_notes!!.visibility = View.GONE
                } else {
                    line_notes_one!!.visibility = View.VISIBLE
                    line_notes!!.visibility = View.VISIBLE
                }
            } else {
                line_notes_one!!.visibility = View.VISIBLE
                line_notes!!.visibility = View.VISIBLE
            }

            // A photo loads only when both is_photo_request and photoShow are non-null. Pairs
            // ("1","1"), ("3","1") and ("3","0") load blurred_photo with blur applied, and
            // ("2","1") and ("2","0") load it without blur. Any other pair falls to the else
            // branch below.
            if (match_list[position].is_photo_request != null) {
                if (match_list[position].photoShow != null) {
                    if (match_list[position].is_photo_request == "1" && match_list[position].photoShow == "1") {
                        Picasso.get()
                            .load(match_list[position].blurred_photo)
                            .transform(BlurTransformation(context!!, 70, 1))
                            .into(this)
                        lock_img!!.visibility = View.GONE
                    } else if (match_list[position].is_photo_request == "3" && match_list[position].photoShow == "1") {
                        Picasso.get()
                            .load(match_list[position].blurred_photo)
                            .transform(BlurTransformation(context!!, 70, 1))
                            .into(this)
                        lock_img!!.visibility = View.GONE
                    } else if (match_list[position].is_photo_request == "3" && match_list[position].photoShow == "0") {
                        Picasso.get()
                            .load(match_list[position].blurred_photo)
                            .transform(BlurTransformation(context!!, 70, 1))
                            .into(this)
                        lock_img!!.visibility = View.GONE
                    } else if (match_list[position].is_photo_request == "2" && match_list[position].photoShow == "1") {
                        Picasso.get()
                            .load(match_list[position].blurred_photo)

                            .into(this)
                        lock_img!!.visibility = View.GONE
                    } else if (match_list[position].is_photo_request == "2" && match_list[position].photoShow == "0") {
                        Picasso.get()
                            .load(match_list[position].blurred_photo)

                            .into(this)
                        lock_img!!.visibility = View.GONE
                    } else {
                        // Example: is_photo_request "0", photoShow "1" and an empty blurred_photo
                        // load viewPhoto. With a non-empty blurred_photo, photoShow "0" loads it
                        // unblurred and any other photoShow value loads it blurred.
                        if (match_list[position].blurred_photo == "") {
                            Picasso.get()
                                .load(match_list[position].viewPhoto)

                                .into(this)
                            lock_img!!.visibility = View.GONE
                        } else {
                            if (match_list[position].photoShow == "0") {
                                Picasso.get()
                                    .load(match_list[position].blurred_photo)

                                    .into(this)
                                lock_img!!.visibility = View.GONE
                            } else {
                                Picasso.get()
                                    .load(match_list[position].blurred_photo)
                                    .transform(BlurTransformation(context!!, 70, 1))
                                    .into(this)
                                lock_img!!.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            // Accounts whose acStatus is "not_verify_allow" only get the item's msg in a
            // single-button dialog. All others, when online, open Mat_Match_full_view at the row's
            // position.
            line_more!!.setOnClickListener { v ->
                if (match_list[position].acStatus != "not_verify_allow") {
                    if (Mat_Utils.isNetworkAvailable(context!!)) {
                        var pos = position


                        // the header row with the child list is not part of the full view
                        if (match_list[0].childList.size >= 1) {
                            pos = pos - 1
                        }

                        val intent = Intent(context, Mat_Match_full_view::class.java)
                        intent.putExtra("pos", pos)
                        context!!.startActivity(intent)
                    } else {
                        ToastHelper.e(
                            context!!,
                            R.string.internet_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    val a = AlertDialog.Builder(context)
                    a.setMessage(match_list[position].msg)

                    a.setPositiveButton(context!!.resources.getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> }
                    a.create().show()
                }
            }
            // Behaves the same as the line_more handler. The initial 0 is overwritten at once with
            // the bound position.
            next_page_one!!.setOnClickListener { v ->
                if (match_list[position].acStatus != "not_verify_allow") {
                    if (Mat_Utils.isNetworkAvailable(context!!)) {
                        var pos = 0
                        pos = position


                        if (match_list[0].childList.size >= 1) {
                            pos = pos - 1
                        }

                        val intent = Intent(context, Mat_Match_full_view::class.java)
                        intent.putExtra("pos", pos)
                        context!!.startActivity(intent)
                    } else {
                        ToastHelper.e(
                            context!!,
                            R.string.internet_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    val a = AlertDialog.Builder(context)
                    a.setMessage(match_list[position].msg)

                    a.setPositiveButton(context!!.resources.getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> }
                    a.create().show()
                }
            }
            // Despite its name, this button follows the same path as line_more and opens the full
            // profile view.
            call_but!!.setOnClickListener { v ->
                if (match_list[position].acStatus != "not_verify_allow") {
                    if (Mat_Utils.isNetworkAvailable(context!!)) {
                        var pos = position


                        if (match_list[0].childList.size >= 1) {
                            pos = pos - 1
                        }

                        val intent = Intent(context, Mat_Match_full_view::class.java)
                        intent.putExtra("pos", pos)
                        context!!.startActivity(intent)
                    } else {
                        ToastHelper.e(
                            context!!,
                            R.string.internet_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    val a = AlertDialog.Builder(context)
                    a.setMessage(match_list[position].msg)

                    a.setPositiveButton(context!!.resources.getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> }
                    a.create().show()
                }
            }
            // The favorite toggle disables both favorite views first. If the profile is already a
            // favorite, a confirmation dialog runs before "unfavorite" is sent; otherwise
            // "favorite" is sent at once. The views are enabled again by the dialog's cancel or
            // dismiss, or by the request callback whatever its result.
            line_favirotes!!.setOnClickListener { v ->
                if (match_list[position].acStatus != "not_verify_allow") {
                    if (Mat_Utils.isNetworkAvailable(context!!)) {
                        favirotes!!.isClickable = false
                        line_favirotes!!.isClickable = false
                        if (match_list[position].isfavorite == "1") {
                            val a = AlertDialog.Builder(context)
                            a.setMessage(context!!.resources.getString(R.string.do_unfav))

                            // The positive button carries the "no" label and only cancels, while
                            // the negative button below carries "yes" and performs the unfavorite.
                            a.setPositiveButton(
                                context!!.resources.getString(R.string.no)
                            ) { dialogInterface: DialogInterface?, i: Int ->
                                favirotes!!.isClickable = true
                                line_favirotes!!.isClickable = true
                            }
                            a.setNegativeButton(
                                context!!.resources.getString(R.string.yes)
                            ) { dialogInterface: DialogInterface?, i: Int ->
                                Mat_Match_List_New.sendInterest(
                                    context!!,
                                    "unfavorite",
                                    "fid",
                                    "" + match_list[position].id,
                                    ""
                                ) { a ->
                                    if (a == "success") {
                                        // The item is patched only on a "success" reply. The full
                                        // redraw then lets bindData repaint the heart from the new
                                        // isfavorite value.
                                        match_list[position].isfavorite =
                                            "0"
                                        notifyDataSetChanged()
                                    }
                                    favirotes!!.isClickable = true
                                    line_favirotes!!.isClickable = true
                                }

                            }
                            // Any way of closing the dialog re-enables the views. Without this,
                            // backing out of the dialog would leave both views unclickable.
                            a.setOnDismissListener { dialogInterface ->
                                favirotes!!.isClickable = true
                                line_favirotes!!.isClickable = true
                            }
                            a.create().show()
                        } else {
                            // Connectivity is checked again here, though the outer check has just
                            // passed. The toast branch below is reached only if the network drops
                            // between the two checks.
                            if (Mat_Utils.isNetworkAvailable(context!!)) {
                                Mat_Match_List_New.sendInterest(
                                    context!!,
                                    "favorite",
                                    "fid",
                                    "" + match_list[position].id,
                                    ""
                                ) { a ->
                                    if (a == "success") {
                                        match_list[position].isfavorite =
                                            "1"
                                        notifyDataSetChanged()
                                    }
                                    favirotes!!.isClickable = true
                                    line_favirotes!!.isClickable = true
                                }
                            } else {
                                ToastHelper.e(
                                    context!!,
                                    R.string.internet_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        ToastHelper.e(
                            context!!,
                            R.string.internet_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    val a = AlertDialog.Builder(context)
                    a.setMessage(match_list[position].msg)

                    a.setPositiveButton(context!!.resources.getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> }
                    a.create().show()
                }
            }
            // Repeats the line_favirotes handler for the heart icon itself. The two must be
            // changed together, or tapping the icon and tapping its row will behave differently.
            favirotes!!.setOnClickListener(View.OnClickListener { viewOnclick ->
                if (match_list[position].acStatus != "not_verify_allow") {
                    if (Mat_Utils.isNetworkAvailable(context!!)) {
                        favirotes!!.isClickable = false
                        line_favirotes!!.isClickable = false
                        if (match_list[position].isfavorite == "1") {
                            val a = AlertDialog.Builder(context)
                            a.setMessage(context!!.resources.getString(R.string.do_unfav))

                            a.setPositiveButton(
                                context!!.resources.getString(R.string.no)
                            ) { dialogInterface: DialogInterface?, i: Int ->
                                favirotes!!.isClickable = true
                                line_favirotes!!.isClickable = true
                            }
                            a.setNegativeButton(
                                context!!.resources.getString(R.string.yes)
                            ) { dialogInterface: DialogInterface?, i: Int ->
                                Mat_Match_List_New.sendInterest(
                                    context!!,
                                    "unfavorite",
                                    "fid",
                                    "" + match_list[position].id,
                                    ""
                                ) { a ->
                                    if (a == "success") {
                                        match_list[position].isfavorite = "0"
                                        notifyDataSetChanged()
                                    }
                                    favirotes!!.isClickable = true
                                    line_favirotes!!.isClickable = true
                                }
                            }
                            a.setOnDismissListener { dialogInterface ->
                                favirotes!!.isClickable = true
                                line_favirotes!!.isClickable = true
                            }
                            a.create().show()
                        } else {
                            if (Mat_Utils.isNetworkAvailable(context!!)) {

                                Mat_Match_List_New.sendInterest(
                                    context!!,
                                    "favorite",
                                    "fid",
                                    "" + match_list[position].id,
                                    ""
                                ) { a ->
                                    if (a == "success") {
                                        match_list[position].isfavorite = "1"
                                        notifyDataSetChanged()
                                    }
                                    favirotes!!.isClickable = true
                                    line_favirotes!!.isClickable = true
                                }


                            } else {
                                ToastHelper.e(
                                    context!!,
                                    R.string.internet_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        ToastHelper.e(
                            context!!,
                            R.string.internet_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    val a = AlertDialog.Builder(context)
                    a.setMessage(match_list[position].msg)

                    a.setPositiveButton(context!!.resources.getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> }
                    a.create().show()
                }
            })
            // An interest is sent only when neither side has a request yet (both "0") and
            // Mat_Match_List_New.fragmentList[0] reports plan_available or livePlan as "1". Any
            // other request state just opens the full profile.
            line_intrest!!.setOnClickListener { v ->
                if (match_list[position].acStatus != "not_verify_allow") {
                    if (match_list[position].isrequest == "0") {
                        if (match_list[position].userIntrestRequest == "0") {
                            if (Mat_Match_List_New.fragmentList[0].plan_available == "1" || Mat_Match_List_New.fragmentList[0].livePlan == "1") {
                                interest_fun(
                                    line_intrest!!,
                                    intrest!!,
                                    txt_intrest!!,
                                    position,
                                    context!!
                                )
                            } else {
                                // Without an active plan, the inactive dialog is shown, and the
                                // views and position are stored in Mat_Matched_profile so that
                                // retryPendingInterest can resume the same interest later.
                                Mat_Utils.showInactiveDialog(
                                    context!!,
                                    "1"
                                )
                                Mat_Matched_profile.one = line_intrest
                                Mat_Matched_profile.two = intrest
                                Mat_Matched_profile.three = txt_intrest
                                Mat_Matched_profile.pendingCount = position
                            }
                        } else {
                            // The other user has already sent or answered a request, so the tap
                            // opens the full view instead, with the same header offset.
                            if (Mat_Utils.isNetworkAvailable(context!!)) {
                                var pos = position


                                if (match_list[0].childList.size >= 1) {
                                    pos = pos - 1
                                }

                                val intent = Intent(context, Mat_Match_full_view::class.java)
                                intent.putExtra("pos", pos)
                                context!!.startActivity(intent)
                            } else {
                                ToastHelper.e(
                                    context!!,
                                    R.string.internet_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        // A request from this user already exists in some state, so the tap opens
                        // the full profile, where that state can be seen.
                        if (Mat_Utils.isNetworkAvailable(context!!)) {
                            var pos = position


                            if (match_list[0].childList.size >= 1) {
                                pos = pos - 1
                            }

                            val intent = Intent(context, Mat_Match_full_view::class.java)
                            intent.putExtra("pos", pos)
                            context!!.startActivity(intent)
                        } else {
                            ToastHelper.e(
                                context!!,
                                R.string.internet_toast,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    val a = AlertDialog.Builder(context)
                    a.setMessage(match_list[position].msg)

                    a.setPositiveButton(context!!.resources.getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> }
                    a.create().show()
                }
            }

            // Repeats the line_intrest handler for the star icon. Any change must be made in both
            // handlers.
            intrest!!.setOnClickListener { v ->
                if (match_list[position].acStatus != "not_verify_allow") {
                    if (match_list[position].isrequest == "0") {
                        if (match_list[position].userIntrestRequest == "0") {
                            if (Mat_Match_List_New.fragmentList[0].plan_available == "1" || Mat_Match_List_New.fragmentList[0].livePlan == "1") {
                                interest_fun(
                                    line_intrest!!,
                                    intrest!!,
                                    txt_intrest!!,
                                    position,
                                    context!!
                                )
                            } else {
                                Mat_Utils.showInactiveDialog(
                                    context!!,
                                    "1"
                                )
                                Mat_Matched_profile.one = line_intrest
                                Mat_Matched_profile.two = intrest
                                Mat_Matched_profile.three = txt_intrest
                                Mat_Matched_profile.pendingCount = position
                            }
                        } else {
                            if (Mat_Utils.isNetworkAvailable(context!!)) {
                                var pos = position


                                if (match_list[0].childList.size >= 1) {
                                    pos = pos - 1
                                }

                                val intent = Intent(context, Mat_Match_full_view::class.java)
                                intent.putExtra("pos", pos)
                                context!!.startActivity(intent)
                            } else {
                                ToastHelper.e(
                                    context!!,
                                    R.string.internet_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        if (Mat_Utils.isNetworkAvailable(context!!)) {
                            var pos = position


                            if (match_list[0].childList.size >= 1) {
                                pos = pos - 1
                            }

                            val intent = Intent(context, Mat_Match_full_view::class.java)
                            intent.putExtra("pos", pos)
                            context!!.startActivity(intent)
                        } else {
                            ToastHelper.e(
                                context!!,
                                R.string.internet_toast,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    val a = AlertDialog.Builder(context)
                    a.setMessage(match_list[position].msg)

                    a.setPositiveButton(context!!.resources.getString(R.string.ok)) { dialogInterface: DialogInterface?, i: Int -> }
                    a.create().show()
                }
            }
            // Shows the saved note in a reused dialog layout. The close button dismisses it, and
            // the continue button, relabelled "edit", opens a second dialog for editing the note.
            line_notes!!.setOnClickListener { vOne ->
                val dialog = Dialog(context!!)
                dialog.setContentView(R.layout.mat_in_active)
                dialog.setCanceledOnTouchOutside(false)
                val message = dialog.findViewById<TextView>(R.id.message)
                val buttonedit_one = dialog.findViewById<TextView>(R.id.buttonedit_one)
                val card_close = dialog.findViewById<CardView>(R.id.card_close)
                val buttonContinue = dialog.findViewById<TextView>(R.id.buttonContinue)
                val note_title = dialog.findViewById<TextView>(R.id.note_title)
                card_close!!.visibility = View.VISIBLE
                note_title!!.setText(R.string.notes)
                buttonContinue!!.setText(R.string.edit)
                message!!.text = match_list[position].favNotes
                buttonedit_one!!.setOnClickListener { v -> dialog.dismiss() }
                // The note dialog is dismissed before the editor opens, so only one of the two
                // dialogs is on screen at a time.
                buttonContinue!!.setOnClickListener {
                    dialog.dismiss()
                    val confirm = Dialog(context!!)

                    confirm.setContentView(R.layout.mat_fav_notes)
                    confirm.setCanceledOnTouchOutside(false)
                    val buttonContinue = confirm.findViewById<TextView>(R.id.buttonContinue)
                    val buttonedit_one = confirm.findViewById<TextView>(R.id.buttonedit_one)
                    val noteInput = confirm.findViewById<TextInputEditText>(R.id.edt_about)


                    noteInput!!.setHint(R.string.write_note)
                    noteInput.setText(match_list[position].favNotes)
                    // Puts the cursor after the existing note. A null note gives position 0 on the
                    // empty field.
                    noteInput.setSelection(match_list[position].favNotes?.length ?: 0)
                    buttonedit_one!!.setOnClickListener { v3 -> confirm.dismiss() }
                    buttonContinue!!.setOnClickListener { v3 ->
                        if (noteInput.text.toString().trim { it <= ' ' }.length != 0) {
                            if (Mat_Utils.isNetworkAvailable(context!!)) {

                                // Notes are saved through the "favorite" action with the note as
                                // the last argument. id must be non-null here because of the !!.
                                Mat_Match_List_New.sendInterest(
                                    context!!,
                                    "favorite",
                                    "fid",
                                    match_list[position].id!!,
                                    noteInput.text.toString()
                                ) { rt ->
                                    if (rt == "success") {
                                        // On success the untrimmed text is stored and the editor
                                        // closes. On any other reply the editor stays open with
                                        // the typed text.
                                        match_list[position].favNotes = noteInput.text.toString()
                                        notifyDataSetChanged()
                                        confirm.dismiss()
                                    }
                                }
                            } else {
                                ToastHelper.e(
                                    context!!,
                                    R.string.internet_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            ToastHelper.e(
                                context!!,
                                R.string.enter_note,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    confirm.show()
                }
                dialog.show()
            }
        }

        /**
         * Nothing runs on failure, so the loading animation set in onPrepareLoad stays in place of
         * a photo.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
        /**
         * Picasso calls this before the image is fetched, so the card shows the loading animation
         * instead of the previous profile's picture.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            profile_image_one!!.setAnimation(R.raw.mat_pic_loading)
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // The bitmap is circle-cropped by Mat_Utils before it replaces the animation in the
            // Lottie view.
            profile_image_one!!.setImageBitmap(Mat_Utils.circleCrop(bitmap))
        }

    }

    /**
     * A nested class, not an inner one, so it reads the companion list and context. It always
     * shows item 0's child list, whatever position it is bound at.
     */
    class LoadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val categoryTitle: TextView = itemView.findViewById(R.id.Movie_category)
        private val Child_RV: RecyclerView = itemView.findViewById(R.id.Child_RV)
        private val line_viewed: LinearLayout = itemView.findViewById(R.id.line_viewed)
        fun bindData(position: Int) {
            // Each bind creates a new four-column grid manager and a new Mat_Request_Adapter on
            // item 0's child list.
            val manager = GridLayoutManager(context, 4)
            Child_RV!!.setLayoutManager(manager)
            val m_a = Mat_Request_Adapter(context!!, match_list[0].childList)
            Child_RV.setAdapter(m_a)
            // The title is taken from the first child, so a header row with an empty child list
            // throws here.
            categoryTitle!!.text = match_list[0].childList.get(0).headTitle
            // The see-all tap clears Mat_See_profile.typeId and the stored "Fragmentid" before
            // opening Mat_See_all_List with type "3" and the child list's title.
            line_viewed!!.setOnClickListener(View.OnClickListener { view ->
                Mat_See_profile.typeId = ""
                preference!!.writeString(context, "Fragmentid", "")
                val intent = Intent(context, Mat_See_all_List::class.java)
                intent.putExtra("type", "3")
                intent.putExtra("title", match_list[0].childList.get(0).headTitle)
                intent.putExtra("main", "")
                intent.putExtra("action", "")
                context!!.startActivity(intent)
            })
        }

    }

    /**
     * Shared by every adapter instance: the current list and context, and the paging flags that
     * onBindViewHolder checks and the setters change.
     */
    companion object Companion {
        internal lateinit var match_list: List<Mat_Get_Match_Profiles>
        internal lateinit var context: Context
        /**
         * The paging lock is set in onBindViewHolder just before onLoadMore and cleared by
         * refreshAfterLoad or setLoadingMore.
         */
        private var loadingMore = false
        /**
         * LoadHolder uses this instance because, as a nested class, it cannot reach the adapter's
         * prefs field.
         */
        val preference = Mat_SharedPreference()
        /**
         * Starts true, so the first adapter may page until setCanLoadMore(false) is called.
         */
        private var canLoadMore = true


        /**
         * Replays an interest request with the views and position stored in Mat_Matched_profile.
         * It does nothing when no view is stored, and the !! calls throw if the first view is set
         * but the others are not.
         */
        fun retryPendingInterest() {
            val mat = Mat_Matched_profile
            val line = mat.one
            if (line != null) {
                interest_fun(
                    line,
                    mat.two!!,
                    mat.three!!,
                    mat.pendingCount,
                    context
                )
            }
        }


        /**
         * Stores its arguments as the pending request, then, when online, disables both views.
         * Only if the other user has not requested (userIntrestRequest "0") does it ask for
         * confirmation and send "request" with the "rid" key. The icon and label are updated in
         * place instead of redrawing the whole list.
         */
        fun interest_fun(
            main: View,
            view: View,
            txt: View,
            position: Int,
            context: Context?
        ) {
            // The arguments are stored even on a direct call, so a later retryPendingInterest
            // always targets the latest row and position.
            Mat_Matched_profile.one = main
            Mat_Matched_profile.two = view
            Mat_Matched_profile.three = txt
            Mat_Matched_profile.pendingCount = position
            if (Mat_Utils.isNetworkAvailable(context)) {
                view.isClickable = false
                main.isClickable = false
                if (match_list.get(position).userIntrestRequest == "0") {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        // The context is unwrapped here, so it must not be null even though the
                        // parameter type allows null.
                        val a = AlertDialog.Builder(context!!)
                        a.setTitle(context.resources.getString(R.string.please_con))
                        a.setMessage(context.resources.getString(R.string.interest_msg))

                        // As in the favorite dialog, the negative button carries "yes" and sends
                        // the request, while the positive button carries "no" and only re-enables
                        // the views.
                        a.setNegativeButton(
                            R.string.yes
                        ) { dialogInterface: DialogInterface?, i: Int ->
                            Mat_Match_List_New.sendInterest(
                                context,
                                "request",
                                "rid",
                                "" + match_list.get(position).id,
                                ""
                            ) { rt ->
                                if (rt == "success") {
                                    // Only a "success" reply marks the request as sent in the
                                    // list. A later rebind then shows the sent state through the
                                    // isrequest branch of bindData.
                                    match_list.get(position).isrequest = "1"
                                    // txt is typed as View, so its label changes only when the
                                    // caller passed a TextView.
                                    if (txt is TextView) {
                                        txt.text = context.resources.getString(R.string.interest_sent)
                                    }
                                    view.setBackgroundResource(R.drawable.mat_ic_fav_star)
                                }
                                // Re-enabled whatever the reply, so a failed request can be tried
                                // again.
                                view.isClickable = true
                                main.isClickable = true
                            }
                        }
                        a.setPositiveButton(R.string.no) { dialogInterface: DialogInterface?, i: Int ->
                            view.isClickable = true
                            main.isClickable = true
                        }
                        // Closing the dialog in any way re-enables the views, so backing out does
                        // not leave them disabled.
                        a.setOnDismissListener { dialogInterface ->
                            view.isClickable = true
                            main.isClickable = true
                        }
                        a.create().show()
                    } else {
                        ToastHelper.e(
                            context!!,
                            R.string.internet_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // The offline toast also needs a non-null context, because of the !! here.
                ToastHelper.e(
                    context!!,
                    R.string.internet_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the adapter's current listTag and
     * is expected to append a page and then call refreshAfterLoad.
     */
    interface OnLoadMoreListener {
        fun onLoadMore(which: String)
    }
}
