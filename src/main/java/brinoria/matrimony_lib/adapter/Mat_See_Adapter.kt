/*
 * Shows a list of matrimony profile matches in a RecyclerView and handles each card's actions:
 * sending interest, adding or removing a favorite, viewing and editing a note, and opening the
 * full profile. The constructor copies its list and context into the companion object.
 * ProfileHolder, the static interest methods and the full-view launch therefore all read one
 * shared matchList, and a newer adapter replaces what older ones see. Rows whose status is not
 * "success" become loading rows. Binding the last row asks an OnLoadMoreListener for more, and no
 * further request is made until onLoadFinished or setLoadingMore clears the loadingMore flag. The
 * last tapped interest row is kept in companion fields so that checkInterest can run
 * handleInterestClick for it again later.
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
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import transformations.BlurTransformation
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_See_full_view
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * The constructor parameters are not kept per instance. The init block writes them into the
 * companion, so creating a second adapter changes the list and context used by every holder and
 * static call.
 */
class Mat_See_Adapter(context: Context, match: List<Mat_Get_Filter_Profiles>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Everything here is shared by all adapter instances and by static callers. The three View
     * fields and selectedPosition describe the row of the most recent interest tap.
     */
    companion object {
        /**
         * Set only by the init block. Reading it before any adapter has been built throws
         * UninitializedPropertyAccessException, and that includes calls to handleInterestClick or
         * checkInterest.
         */
        internal lateinit var matchList: List<Mat_Get_Filter_Profiles>
        internal lateinit var context: Context
        var interestLayout: View? = null
        var interestText: View? = null
        var interestStatusText: View? = null
        /**
         * Index into matchList of the remembered row. It starts at 0, but checkInterest does
         * nothing until interestLayout has been set.
         */
        var selectedPosition = 0
        /**
         * Set to true when onLoadMore is fired, so that rebinding the last row does not fire it
         * again. Because it sits in the companion, one flag covers all adapters.
         */
        private var loadingMore = false
        /**
         * When false, binding the last row never calls the load-more listener.
         */
        private var loadMoreEnabled = true
        /**
         * Used in bindData to read the comma-delimited list stored under "profile_viewed_by_me".
         */
        private var preferences: Mat_SharedPreference? = Mat_SharedPreference()
        /**
         * Repeats the interest flow for the row saved by the last tap. It does nothing when no row
         * was ever saved, and it passes the companion context rather than a caller's.
         */
        fun checkInterest() {
            if (interestLayout != null) {
                handleInterestClick(
                    interestLayout,
                    interestText,
                    interestStatusText,
                    selectedPosition,
                    context
                )
            }
        }

        /**
         * Saves the row's views and index first, before any network check, so even an offline tap
         * can be repeated by checkInterest. Online, both views stop taking clicks, and a
         * confirmation dialog opens only when the row's isrequest is "0".
         */
        fun handleInterestClick(
            line_intrest: View?,
            intrest: View?,
            line_intrest_one: View?,
            pos: Int,
            context: Context?
        ) {
            interestLayout = line_intrest
            interestText = intrest
            interestStatusText = line_intrest_one
            selectedPosition = pos

            // With no network, the views keep their clickable state and only an error toast is
            // shown.
            if (Mat_Utils.isNetworkAvailable(context)) {
                // Disable clicks temporarily
                intrest!!.setClickable(false)
                line_intrest!!.setClickable(false)

                // In bindData, "0" is the value shown with the plain star and the "interested"
                // label, meaning no interest has been sent yet.
                if (matchList.get(pos).isrequest.equals("0")) {
                    // Repeats the outer check, so the toast in the else branch appears only if
                    // connectivity drops between the two calls.
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        // Create and configure the dialog
                        val builder = AlertDialog.Builder(context!!)
                        builder.setTitle(context.getResources().getString(R.string.please_con))
                        builder.setMessage(context.getResources().getString(R.string.interest_msg))
                        // Yes sends a "request" action keyed "rid" with the profile id. The row's
                        // icon and text then come from the callback, not from local resources.
                        builder.setPositiveButton(R.string.yes) { dialog, which ->
                            // Proceed with sending interest if user clicks "Yes"
                            Mat_Match_List_New.sendInterest(
                                context, "request", "rid",
                                matchList.get(pos).id.toString(), "",
                                object : Mat_Match_List_New.InterestCallback {
                                    override fun onResult(
                                        request: String?,
                                        intrestPartialIcon: String?,
                                        intrestFullIcon: String?,
                                        intrestPartialIconBg: Int,
                                        intrestFullIconBg: Int,
                                        intrestPartialText: String?,
                                        intrestFullText: String?
                                    ) {
                                        // Kotlin's equals on a nullable String gives false for a
                                        // null request, so a null result changes nothing.
                                        if (request.equals("1")) {
                                            // Updating the model means the next bind of this row
                                            // takes the "1" branch and shows interest_sent.
                                            matchList.get(pos).isrequest = "1"
                                            intrest.setBackgroundResource(Integer.valueOf(intrestPartialIconBg))
                                            (line_intrest_one as TextView).setText(intrestPartialText)
                                        }
                                    }
                                })
                        }
                        builder.setNegativeButton(R.string.no) { dialog, which ->
                            // Re-enable clicks if user clicks "No"
                            intrest.setClickable(true)
                            line_intrest.setClickable(true)
                        }
                        // AlertDialog also dismisses itself after Yes is pressed, so this listener
                        // makes the views clickable again right after Yes, before sendInterest
                        // reports back.
                        builder.setOnDismissListener { dialog ->
                            // Re-enable clicks if dialog is dismissed without selection
                            intrest.setClickable(true)
                            line_intrest.setClickable(true)
                        }
                        builder.create().show()
                    } else {
                        ToastHelper.error(context!!, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                ToastHelper.error(context!!, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The view types are 0 for a profile and 2 for a loading row. getItemViewType can also return
     * 1, which onCreateViewHolder treats as a loading row too.
     */
    private val VIEW_TYPE_ITEM = 0
    /**
     * Per instance, starts true, and only getItemViewType ever sets it to false. bindData reads it
     * to decide whether position 1 shows the header card.
     */
    private var hasMore = true
    private val VIEW_TYPE_LOADING = 2
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Passed to onLoadMore. It stays empty until setLoadMoreParam is called or bindData meets a
     * row with a non-empty showTitle.
     */
    private var loadMoreParam: String = ""


    /**
     * Both fields live in the companion, so this overwrites whatever any earlier adapter set.
     */
    init {
        Mat_See_Adapter.context = context
        matchList = match
    }

    /**
     * Loading rows are entries in matchList, so they are included in this count.
     */
    override fun getItemCount(): Int {
        return matchList.size
    }

    /**
     * A "success" status always gives VIEW_TYPE_ITEM. For other rows, positions 0 through 25 give
     * 2. From 26 on, they give 1 and also clear hasMore. Example: a non-success row at position 30
     * returns 1 and sets hasMore to false, and a later bind of position 1 can then show its
     * header. RecyclerView and onBindViewHolder both call this method, so either call can cause
     * that side effect.
     */
    override fun getItemViewType(position: Int): Int {

        return if (position <= 25) {
            if (matchList.get(position).status.equals("success")) {
                VIEW_TYPE_ITEM
            } else {
                VIEW_TYPE_LOADING
            }
        } else {
            if (matchList.get(position).status.equals("success")) {
                VIEW_TYPE_ITEM
            } else {
                hasMore = false
                1
            }
        }
    }

    /**
     * Binding the final row starts pagination. Example: with 20 rows, binding position 19 while
     * loading is enabled and no load is running sets loadingMore and calls
     * onLoadMore(loadMoreParam).
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= itemCount - 1 && loadMoreEnabled && !loadingMore) {
            // With no listener set, the flag stays false, so every bind of the last row checks
            // again.
            loadMoreListener?.let {
                loadingMore = true
                it.onLoadMore(loadMoreParam)
            }
        }


        // Loading rows have no data to bind. The cast holds because onCreateViewHolder creates
        // ProfileHolder only for VIEW_TYPE_ITEM.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            (holder as ProfileHolder).bindData(position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the shared companion context rather than parent.context.
        val inflater = LayoutInflater.from(context)
        return if (viewType == VIEW_TYPE_ITEM) {
            val view = inflater.inflate(R.layout.mat_match_list_adapter, parent, false)
            ProfileHolder(view)
        } else if (viewType == VIEW_TYPE_LOADING) {
            val view = inflater.inflate(R.layout.mat_item_loading, parent, false)
            LoadHolder(view)
        } else {
            val view = inflater.inflate(R.layout.mat_item_loading, parent, false)
            LoadHolder(view)
        }

    }

    /**
     * Rebinds every row from matchList and then clears the flag, so the next bind of the last row
     * can ask for another page.
     */
    fun onLoadFinished() {
        notifyDataSetChanged()   // ✅ load completed
        loadingMore = false      // ✅ reset
    }

    interface OnLoadMoreListener {
        fun onLoadMore(searchOrPagination: String)
    }

    /**
     * v!! throws if a null view is passed.
     */
    class LoadHolder(v: View?) : RecyclerView.ViewHolder(v!!)


    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun setLoadMoreParam(value: String) {
        // Can be replaced during binding: bindData sets "otherCaste" whenever it binds a row with
        // a non-empty showTitle.
        loadMoreParam = value
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun setLoadingMore(loading: Boolean) {
        // Writes the companion flag, so it also affects any other adapter instance.
        loadingMore = loading
    }

    /**
     * Implements Picasso's Target so that photos pass through onPrepareLoad and onBitmapLoaded.
     * That is where the circle crop is applied, instead of Picasso loading straight into an
     * ImageView.
     */
    inner class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Target {

        private var line_id_verify: LinearLayout
        private var line_viewed: LinearLayout
        private var call_but: LinearLayout
        private var card_profile: CardView
        private var line_premium: LinearLayout
        private var profile_id: TextView
        private var line_intrest: LinearLayout
        var line_favirotes: LinearLayout
        private var profile_name: TextView
        var favirotes: TextView
        private var profile_details: TextView
        private var next_page: RelativeLayout
        private var profile_image: LottieAnimationView
        private var intrest: TextView
        private var line_notes: LinearLayout
        private var line_notes_one: TextView
        private var txt_intrest: TextView
        private var lock_img: TextView
        var txt_favorite: TextView
        private var card_profile_title: CardView
        private var tit: TextView


        /**
         * Each view is looked up once per holder. bindData only reassigns their content and
         * listeners.
         */
        init {
            line_id_verify = itemView.findViewById(R.id.line_id_verify)
            line_viewed = itemView.findViewById(R.id.line_viewed)
            call_but = itemView.findViewById(R.id.call_but)
            card_profile = itemView.findViewById(R.id.card_profile)
            line_premium = itemView.findViewById(R.id.line_premium)
            profile_id = itemView.findViewById(R.id.profile_id)
            line_intrest = itemView.findViewById(R.id.line_intrest)
            line_favirotes = itemView.findViewById(R.id.line_favirotes)
            profile_name = itemView.findViewById(R.id.profile_name)
            favirotes = itemView.findViewById(R.id.favirotes)
            profile_name = itemView.findViewById(R.id.profile_name)
            profile_details = itemView.findViewById(R.id.profile_details)
            next_page = itemView.findViewById(R.id.next_page_one)
            profile_image = itemView.findViewById(R.id.profile_image)
            intrest = itemView.findViewById(R.id.intrest)
            line_notes = itemView.findViewById(R.id.line_notes)
            line_notes_one = itemView.findViewById(R.id.line_notes_one)
            txt_intrest = itemView.findViewById(R.id.txt_intrest)
            lock_img = itemView.findViewById(R.id.lock_img)
            txt_favorite = itemView.findViewById(R.id.txt_favorite)
            card_profile_title = itemView.findViewById(R.id.card_profile_title)
            tit = itemView.findViewById(R.id.tit)
        }

        /**
         * A failed load changes nothing, so the loading animation set in onPrepareLoad stays on
         * screen.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

        /**
         * The placeholder drawable Picasso passes is ignored. A raw loading animation is shown
         * instead.
         */
        override fun onPrepareLoad(placeHolderDrawable1: Drawable?) {
            profile_image.setAnimation(R.raw.mat_pic_loading)
        }

        override fun onBitmapLoaded(bm1: Bitmap?, from1: Picasso.LoadedFrom?) {
            // The bitmap is cropped into a circle before display, so every row photo appears
            // round.
            val circularBitmap = Mat_Utils.circleCrop(bm1)
            profile_image.setImageBitmap(circularBitmap)
        }


        /**
         * Fills the card from matchList[pos] and installs new click listeners on every bind. Each
         * listener captures the pos it was bound with, so a tap acts on the row that was there at
         * bind time.
         */
        fun bindData(pos: Int) {
            // Example for an empty showTitle: position 1 shows the header card only after
            // getItemViewType has cleared hasMore; every other row hides it.
            if (matchList.get(pos).showTitle.equals("")) {
                card_profile_title.setVisibility(View.GONE)
                card_profile.setVisibility(View.VISIBLE)
                if (pos == 1 && !hasMore) {
                    card_profile_title.setVisibility(View.VISIBLE)
                    tit.setText(matchList.get(pos).headTitle)
                } else {
                    card_profile_title.setVisibility(View.GONE)
                }
            } else {
                // This happens during binding, so the parameter for the next load depends on which
                // rows the user has scrolled past.
                loadMoreParam = "otherCaste" // set param for next load-more
                card_profile_title.setVisibility(View.VISIBLE)
                card_profile.setVisibility(View.VISIBLE)
                tit.setText(matchList.get(pos).headTitle)
            }

            profile_name.setText(matchList.get(pos).viewName)
            profile_details.setText(matchList.get(pos).viewText)
            profile_id.setText(matchList.get(pos).viewId)

            // Any value other than "1" shows the outline heart, including "2", which the
            // unfavorite callbacks write.
            if (matchList.get(pos).isfavorite.equals("1")) {
                favirotes.setBackgroundResource(R.drawable.mat_ic_fave_heart)
                txt_favorite.setText(R.string.favorite_send)
            } else {
                txt_favorite.setText(R.string.favorite)
                favirotes.setBackgroundResource(R.drawable.mat_ic_heart)
            }

            // Holders are recycled. An isrequest outside "0" to "3" therefore keeps the icon and
            // label from the row this holder showed before.
            when (matchList.get(pos).isrequest) {
                "2" -> {
                    intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                    txt_intrest.setText(R.string.interested_accept)
                }

                "3" -> {
                    intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                    txt_intrest.setText(R.string.interested_decline)
                }

                "1" -> {
                    intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                    txt_intrest.setText(R.string.interest_sent)
                }

                "0" -> {
                    intrest.setBackgroundResource(R.drawable.mat_ic_star)
                    txt_intrest.setText(R.string.interested)
                }
            }

            // The incoming-request state overrides the block above. Example: isrequest "1" with
            // user_intrest_request "2" ends on interested_accept. Values other than "1", "2" and
            // "3" keep the isrequest result.
            when (matchList.get(pos).user_intrest_request) {
                "1" -> {
                    txt_intrest.setText(R.string.interest_received)
                    intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                }

                "3" -> {
                    txt_intrest.setText(R.string.interested_decline)
                    intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                }

                "2" -> {
                    txt_intrest.setText(R.string.interested_accept)
                    intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
                }
            }
            // !! throws if the preference read returns null. Wrapping the id in commas means id 12
            // does not match inside ",123,", but an id is found only when a comma stands on both
            // sides of it.
            val list = preferences!!.readString(context, "profile_viewed_by_me")!!

            if (list.contains("," + matchList.get(pos).id!! + ",")) {
                // The model's viewed field is rebuilt from preferences on every bind, so any value
                // the server supplied is replaced.
                matchList.get(pos).viewed = "1"
            } else {
                matchList.get(pos).viewed = "0"
            }

            if (matchList.get(pos).viewed.equals("1")) {
                line_viewed.setVisibility(View.VISIBLE)
            } else {
                line_viewed.setVisibility(View.GONE)
            }

            // With a null favNotes, equals("") is false, so the notes views are shown.
            if (matchList.get(pos).favNotes.equals("")) {
                line_notes_one.setVisibility(View.GONE)
                line_notes.setVisibility(View.GONE)
            } else {
                line_notes_one.setVisibility(View.VISIBLE)
                line_notes.setVisibility(View.VISIBLE)
            }

            if (matchList.get(pos).isvaddress.equals("1")) {
                line_id_verify.setVisibility(View.VISIBLE)
            } else {
                line_id_verify.setVisibility(View.GONE)
            }

            // Premium rows get the badge and one fixed card color. All other rows get a second
            // fixed color, so a recycled holder never keeps the premium color.
            if (matchList.get(pos).isPremium.equals("1")) {
                line_premium.setVisibility(View.VISIBLE)
                card_profile.setCardBackgroundColor(Color.parseColor("#FFEBC2"))
            } else {
                line_premium.setVisibility(View.GONE)
                card_profile.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            }

            // A tap first opens a read-only note dialog. Its Edit button closes that dialog and
            // opens the editor, and its other button only closes it.
            line_notes.setOnClickListener { view: View? ->

                val dialog_two = Dialog(context)
                dialog_two.setContentView(R.layout.mat_in_active)
                dialog_two.setCanceledOnTouchOutside(false)

                val title = dialog_two.findViewById<TextView>(R.id.note_title)
                val message = dialog_two.findViewById<TextView>(R.id.message)
                val buttondit = dialog_two.findViewById<TextView>(R.id.buttonedit_one)
                val card_close: CardView = dialog_two.findViewById(R.id.card_close)
                val buttonContinue = dialog_two.findViewById<TextView>(R.id.buttonContinue)

                card_close.setVisibility(View.VISIBLE)
                title.setText(R.string.notes)
                buttonContinue.setText(R.string.edit)
                message.setText(matchList.get(pos).favNotes)

                buttondit.setOnClickListener { v1: View? -> dialog_two.dismiss() }

                // Only one dialog is on screen at a time: the viewer is dismissed before the
                // editor is built.
                buttonContinue.setOnClickListener { v1: View? ->
                    dialog_two.dismiss()

                    val dialog = Dialog(context)
                    dialog.setContentView(R.layout.mat_fav_notes)
                    dialog.setCanceledOnTouchOutside(false)
                    val buttonContinue1 = dialog.findViewById<TextView>(R.id.buttonContinue)
                    val buttonedit_one = dialog.findViewById<TextView>(R.id.buttonedit_one)
                    val edt_about: TextInputEditText = dialog.findViewById(R.id.edt_about)

                    edt_about.setHint(R.string.write_note)
                    edt_about.setText(matchList.get(pos).favNotes)
                    // The cursor goes after the last character, or to 0 when there is no note.
                    edt_about.setSelection(matchList.get(pos).favNotes?.length ?: 0)

                    buttonedit_one.setOnClickListener { view1 -> dialog.dismiss() }

                    buttonContinue1.setOnClickListener { view1: View? ->
                        val note = edt_about.getText().toString().trim { it <= ' ' }
                        if (note.isNotEmpty()) {
                            if (Mat_Utils.isNetworkAvailable(context)) {
                                // The note travels with a "favorite" action. The callback stores
                                // it and closes the editor whatever request value comes back.
                                Mat_Match_List_New.sendInterest(
                                    context, "favorite", "fid", matchList.get(pos).id!!, edt_about.getText().toString(),
                                    object : Mat_Match_List_New.InterestCallback {
                                        override fun onResult(
                                            request: String?,
                                            intrestPartialIcon: String?,
                                            intrestFullIcon: String?,
                                            intrestPartialIconBg: Int,
                                            intrestFullIconBg: Int,
                                            intrestPartialText: String?,
                                            intrestFullText: String?
                                        ) {
                                            matchList.get(pos).favNotes = edt_about.getText().toString()
                                            dialog.dismiss()
                                        }
                                    })
                            } else {
                                ToastHelper.error(
                                    context,
                                    R.string.internet_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            ToastHelper.error(context, R.string.enter_note, Toast.LENGTH_SHORT).show()
                        }
                    }

                    dialog.show()
                }

                dialog_two.show()
            }

            // Source and blur are chosen by typeId, then by is_photo_request with photoShow.
            // Example: "3" and "0" loads blurred_photo with BlurTransformation, "2" with either
            // value loads it unblurred, and other pairs fall to the last branch. lock_img is
            // hidden on every path.
            val is_photo_request = matchList.get(pos).is_photo_request
            val photo_show = matchList.get(pos).photoShow
            // typeId is read from Mat_See_profile's static field, not from the row, so it applies
            // to every row alike.
            if (Mat_See_profile.typeId.equals("13")) {
                if (matchList.get(pos).blurred_photo.equals("")) {
                    Picasso.get()
                        .load(matchList.get(pos).viewPhoto)
                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                        .into(this)
                } else {
                    Picasso.get().load(matchList.get(pos).blurred_photo)
                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading).into(this)
                }

                lock_img.setVisibility(View.GONE)
            } else if ((is_photo_request.equals("1") && photo_show.equals("1")) ||
                (is_photo_request.equals("3") && photo_show.equals("1")) ||
                (is_photo_request.equals("3") && photo_show.equals("0"))
            ) {
                Picasso.get().load(matchList.get(pos).blurred_photo)
                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                    .transform(BlurTransformation(context, 70, 1))
                    .into(this)
                lock_img.setVisibility(View.GONE)
            } else if ((is_photo_request.equals("2") && photo_show.equals("1")) ||
                (is_photo_request.equals("2") && photo_show.equals("0"))
            ) {
                Picasso.get().load(matchList.get(pos).blurred_photo)
                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading).into(this)
                lock_img.setVisibility(View.GONE)
            } else {
                // In the fallback, an empty blurred_photo uses viewPhoto unblurred. Otherwise
                // photoShow "0" shows blurred_photo as is, and any other value adds the blur
                // transform.
                if (matchList.get(pos).blurred_photo.equals("")) {
                    Picasso.get()
                        .load(matchList.get(pos).viewPhoto)
                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                        .into(this)
                    lock_img.setVisibility(View.GONE)
                } else {
                    if (photo_show.equals("0")) {
                        Picasso.get().load(matchList.get(pos).blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading).into(this)
                        lock_img.setVisibility(View.GONE)
                    } else {
                        Picasso.get().load(matchList.get(pos).blurred_photo)
                            .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                            .transform(BlurTransformation(context, 70, 1))
                            .into(this)
                        lock_img.setVisibility(View.GONE)
                    }
                }
            }


            // Only the row index is put in the intent, not the profile data.
            next_page.setOnClickListener { view: View? ->
                if (Mat_Utils.isNetworkAvailable(context)) {
                    val intent = Intent(context, Mat_See_full_view::class.java)
                    intent.putExtra("pos", pos)
                    context.startActivity(intent)
                } else {
                    ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }

            call_but.setOnClickListener { view: View? ->

                if (Mat_Utils.isNetworkAvailable(context)) {
                    val intent = Intent(context, Mat_See_full_view::class.java)
                    intent.putExtra("pos", pos)
                    context.startActivity(intent)
                } else {
                    ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }

            // The dialog's positive button carries the "no" label and only restores clicks, while
            // the negative button carries "yes" and sends "unfavorite". Keep the labels and
            // actions paired this way if the buttons are changed.
            favirotes.setOnClickListener { view: View? ->

                if (Mat_Utils.isNetworkAvailable(context)) {
                    favirotes.setClickable(false)
                    line_favirotes.setClickable(false)

                    // "1" means already a favorite, so the tap asks whether to remove it. Any
                    // other value sends "favorite" directly.
                    if (matchList.get(pos).isfavorite.equals("1")) {

                        val builder = AlertDialog.Builder(context)
                        builder.setMessage(context.getResources().getString(R.string.do_unfav))

                        builder.setPositiveButton(context.getResources().getString(R.string.no)) { dialog1: DialogInterface?, which: Int ->

                            favirotes.setClickable(true)
                            line_favirotes.setClickable(true)

                        }
                        builder.setNegativeButton(context.getResources().getString(R.string.yes)) { dialog1: DialogInterface?, which: Int ->

                            Mat_Match_List_New.sendInterest(
                                context,
                                "unfavorite",
                                "fid",
                                "" + matchList.get(pos).id,
                                "",
                                object : Mat_Match_List_New.InterestCallback {
                                    override fun onResult(
                                        request: String?,
                                        intrestPartialIcon: String?,
                                        intrestFullIcon: String?,
                                        intrestPartialIconBg: Int,
                                        intrestFullIconBg: Int,
                                        intrestPartialText: String?,
                                        intrestFullText: String?
                                    ) {
                                        // A result of "1" confirms removal. The model becomes "2",
                                        // which bindData shows as the outline heart.
                                        if (request.equals("1")) {
                                            favirotes.setBackgroundResource(Integer.valueOf(intrestFullIconBg))
                                            card_profile.setBackgroundColor(Color.WHITE)
                                            matchList.get(pos).isfavorite = "2"

                                            favirotes.setClickable(true)
                                            line_favirotes.setClickable(true)


                                        }
                                    }
                                })


                        }
                        // As with the interest dialog, this runs after either button too, so
                        // clicks come back before the request completes.
                        builder.setOnDismissListener({ di: DialogInterface? ->
                            favirotes.setClickable(true)
                            line_favirotes.setClickable(true)

                        })
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        // Repeats the outer network check, which passed moments earlier.
                        if (Mat_Utils.isNetworkAvailable(context)) {
                            Mat_Match_List_New.sendInterest(
                                context, "favorite", "fid", "" + matchList.get(pos).id, "",
                                object : Mat_Match_List_New.InterestCallback {
                                    override fun onResult(
                                        request: String?,
                                        intrestPartialIcon: String?,
                                        intrestFullIcon: String?,
                                        intrestPartialIconBg: Int,
                                        intrestFullIconBg: Int,
                                        intrestPartialText: String?,
                                        intrestFullText: String?
                                    ) {
                                        // For the favorite action, "2" is the success value. Any
                                        // other result only sets the partial icon.
                                        if (request.equals("2")) {
                                            matchList.get(pos).isfavorite = "1"
                                            favirotes.setBackgroundResource(Integer.valueOf(intrestFullIconBg))
                                            card_profile.setBackgroundColor(Color.WHITE)
                                            favirotes.setClickable(true)
                                            line_favirotes.setClickable(true)
                                        } else {
                                            favirotes.setBackgroundResource(Integer.valueOf(intrestPartialIconBg))
                                            line_favirotes.setClickable(true)
                                        }
                                    }
                                })

                        } else {
                            ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                } else {
                    ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }

            // Duplicates the heart icon's handler for the surrounding layout, so a change to one
            // needs the same change here.
            line_favirotes.setOnClickListener { view: View? ->

                if (Mat_Utils.isNetworkAvailable(context)) {
                    favirotes.setClickable(false)
                    line_favirotes.setClickable(false)
                    if (matchList.get(pos).isfavorite.equals("1")) {

                        val builder = AlertDialog.Builder(context)
                        builder.setMessage(context.getResources().getString(R.string.do_unfav))

                        builder.setPositiveButton(context.getResources().getString(R.string.no)) { dialog1: DialogInterface?, which: Int ->

                            favirotes.setClickable(true)
                            line_favirotes.setClickable(true)

                        }
                        builder.setNegativeButton(context.getResources().getString(R.string.yes)) { dialog1: DialogInterface?, which: Int ->
                            Mat_Match_List_New.sendInterest(
                                context,
                                "unfavorite",
                                "fid",
                                "" + matchList.get(pos).id,
                                "",
                                object : Mat_Match_List_New.InterestCallback {
                                    override fun onResult(
                                        request: String?,
                                        intrestPartialIcon: String?,
                                        intrestFullIcon: String?,
                                        intrestPartialIconBg: Int,
                                        intrestFullIconBg: Int,
                                        intrestPartialText: String?,
                                        intrestFullText: String?
                                    ) {
                                        if (request == "1") {
                                            favirotes.setBackgroundResource(Integer.valueOf(intrestFullIconBg))
                                            card_profile.setBackgroundColor(Color.WHITE)
                                            matchList.get(pos).isfavorite = "2"

                                            favirotes.setClickable(true)
                                            line_favirotes.setClickable(true)
                                        }
                                    }
                                })
                        }
                        builder.setOnDismissListener { di: DialogInterface? ->
                            favirotes.setClickable(true)
                            line_favirotes.setClickable(true)
                        }
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        if (Mat_Utils.isNetworkAvailable(context)) {
                            Mat_Match_List_New.sendInterest(
                                context, "favorite", "fid", "" + matchList.get(pos).id, "",
                                object : Mat_Match_List_New.InterestCallback {
                                    override fun onResult(
                                        request: String?,
                                        intrestPartialIcon: String?,
                                        intrestFullIcon: String?,
                                        intrestPartialIconBg: Int,
                                        intrestFullIconBg: Int,
                                        intrestPartialText: String?,
                                        intrestFullText: String?
                                    ) {
                                        if (request == "2") {
                                            matchList.get(pos).isfavorite = "1"
                                            favirotes.setBackgroundResource(Integer.valueOf((intrestFullIconBg)))
                                            card_profile.setBackgroundColor(Color.WHITE)
                                            favirotes.setClickable(true)
                                            line_favirotes.setClickable(true)
                                        } else {
                                            favirotes.setBackgroundResource(Integer.valueOf(intrestPartialIconBg))
                                            line_favirotes.setClickable(true)
                                        }
                                    }
                                })

                        } else {
                            ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                } else {
                    ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }

            // Interest can be sent only when neither side has a request on the row. Every other
            // state opens the full profile instead.
            intrest.setOnClickListener { v ->
                if (matchList.get(pos).isrequest.equals("0") &&
                    matchList.get(pos).user_intrest_request.equals("0")
                ) {

                    // The plan check reads the first element of Mat_Match_List_New.fragmentList
                    // and throws if that list is empty.
                    if (Mat_Match_List_New.fragmentList.get(0).plan_available.equals("1") ||
                        Mat_Match_List_New.fragmentList.get(0).livePlan.equals("1")
                    ) {

                        handleInterestClick(line_intrest, intrest, txt_intrest, pos, context)

                    } else {
                        // Without a plan, the row is saved before the inactive dialog opens, so
                        // checkInterest can resume the same row afterwards.
                        Mat_Utils.showInactiveDialog(context, "1")
                        interestLayout = line_intrest
                        interestText = intrest
                        interestStatusText = txt_intrest
                        selectedPosition = pos
                    }
                } else {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        val intent = Intent(context, Mat_See_full_view::class.java)
                        intent.putExtra("pos", pos)
                        context.startActivity(intent)
                    } else {
                        ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                }

            }
            // Same logic as the star's handler, covering taps on the surrounding layout.
            line_intrest.setOnClickListener { v ->
                if (matchList.get(pos).isrequest.equals("0") &&
                    matchList.get(pos).user_intrest_request.equals("0")
                ) {

                    if (Mat_Match_List_New.fragmentList.get(0).plan_available.equals("1") ||
                        Mat_Match_List_New.fragmentList.get(0).livePlan.equals("1")
                    ) {

                        handleInterestClick(line_intrest, intrest, txt_intrest, pos, context)

                    } else {
                        Mat_Utils.showInactiveDialog(context, "1")
                        interestLayout = line_intrest
                        interestText = intrest
                        interestStatusText = txt_intrest
                        selectedPosition = pos
                    }
                } else {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        val intent = Intent(context, Mat_See_full_view::class.java)
                        intent.putExtra("pos", pos)
                        context.startActivity(intent)
                    } else {
                        ToastHelper.error(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
