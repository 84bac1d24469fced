/*
 * Shows filtered match profiles in a RecyclerView: rows whose status is "success" become profile
 * cards, and every other row becomes a loading row. The constructor copies the context and list
 * into companion fields, so ProfileHolder, the click handlers and interest_fun all read one shared
 * list, and the most recently constructed adapter replaces what earlier ones see. Binding the last
 * row asks the OnLoadMoreListener for another page. The shared loading and hasMore flags guard
 * that request, and resetLoading, setLoading and setMoreDataAvailable update them. Each card's
 * favorite, note and interest actions go through Mat_Match_List_New.sendInterest with a callback
 * object, and an interest tapped while no plan is active is parked in the companion so
 * sendPendingInterest can replay it.
 */
package brinoria.matrimony_lib.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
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

import brinoria.matrimony_lib.Activity.Mat_Filter_full_view
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R

import toast.ToastHelper
import transformations.BlurTransformation

/**
 * The context and match parameters are not kept as properties; init hands them to the companion,
 * where every instance and holder reads them.
 */
class Mat_Filter_Adapter(context: Context, match: List<Mat_Get_Filter_Profiles>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type 2 is returned for non-success rows at positions 0 to 25; later non-success rows
     * get type 1, and onCreateViewHolder gives both a LoadHolder.
     */
    private val viewTypeLoading = 2
    /**
     * Type 0 marks a full profile row; getItemViewType, onCreateViewHolder and onBindViewHolder
     * all compare against this value.
     */
    private var viewTypeItem = 0
    /**
     * Set through setOnLoadMoreListener; while it is null, reaching the end of the list requests
     * nothing.
     */
    private var loadMoreListener: OnLoadMoreListener? = null

    /**
     * Shared by every adapter instance and by ProfileHolder, which reads matchList and context
     * from here because it is a nested class, not an inner one.
     */
    companion object Companion{
        /**
         * Holds whichever context the latest adapter was built with; the suppression silences the
         * lint warning about keeping a Context in a static field.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        /**
         * Rows are indexed by adapter position everywhere, so this list has to match what the
         * RecyclerView shows row for row.
         */
        internal lateinit var matchList: List<Mat_Get_Filter_Profiles>
        /**
         * Together with intrestText, txtInterest and position, this forms the pending interest:
         * the views and row of the last interest tap, read back by sendPendingInterest.
         */
        var lineInterest: View? = null
        var intrestText: View? = null
        var txtInterest: View? = null
        /**
         * Row index of the pending interest; it is overwritten on every interest tap and every
         * interest_fun call.
         */
        var position = 0
        /**
         * True from the moment onLoadMore is fired until resetLoading or setLoading(false) runs,
         * so the last row cannot fire a second request while one is running.
         */
        private var loading: Boolean = false
        /**
         * Cleared through setMoreDataAvailable when no more pages exist, which stops further
         * onLoadMore calls for every adapter instance.
         */
        private var hasMore: Boolean = true
        /**
         * Read by bindData to find profiles already viewed; callers outside can read it but not
         * replace it.
         */
        var sharedPreference = Mat_SharedPreference()
            private set

        // Repeats the interest request with the views stored when no plan was active.
        fun sendPendingInterest(){
            // Does nothing until some tap has stored a lineInterest; it passes the companion
            // context, so the dialog uses whichever context the latest adapter holds.
            lineInterest?.let { interest_fun(it, intrestText, txtInterest, position, context) }
        }

        /**
         * Asks for confirmation and sends an interest request for the row at position. The views
         * are saved to the companion first, so a later sendPendingInterest can repeat the same
         * call. intrestText and lineInterest must be non-null once the network check passes,
         * because both are dereferenced with !!.
         */
        fun interest_fun(lineInterest: View?, intrestText: View?, txtInterest : View?, position: Int, context: Context?){
            this.lineInterest = lineInterest
            this.intrestText = intrestText
            this.txtInterest = txtInterest
            this.position = position
            if (Mat_Utils.isNetworkAvailable(context)) {
                // Both views are disabled so a second tap cannot open another dialog; the No and
                // cancel paths turn them back on.
                intrestText!!.isClickable = false
                lineInterest!!.isClickable = false
                // Only a row with no interest sent yet, isrequest "0", gets the dialog.
                if (matchList[position].isrequest == "0") {
                    if (Mat_Utils.isNetworkAvailable(context)) {
                        val builder = AlertDialog.Builder(context!!)
                        builder.setTitle(context.resources.getString(R.string.please_con));
                        builder.setMessage(context.resources.getString(R.string.interest_msg));
                        // Yes sends a "request" action keyed "rid" with the profile id and an
                        // empty note; InterestFunCallback receives the views, the context and the
                        // position.
                        builder.setPositiveButton(R.string.yes) { _, _ ->
                            Mat_Match_List_New.sendInterest(
                                context, "request", "rid",
                                "" + matchList[position].id, "",
                                InterestFunCallback(intrestText, context, txtInterest!!, position, lineInterest)
                            );
                        };
                        builder.setNegativeButton(R.string.no) { _, _ ->
                            intrestText.isClickable = true
                            lineInterest.isClickable = true
                        };
                        // Dismissing with back or an outside tap restores clickability the same
                        // way No does.
                        builder.setOnCancelListener { _ ->
                            intrestText.isClickable = true
                            lineInterest.isClickable = true
                        };
                        builder.create().show();
                    } else ToastHelper.makeText(context!!, R.string.internet_toast, Toast.LENGTH_SHORT).show();
                }
            } else ToastHelper.makeText(context!!, R.string.internet_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites the shared context and list, so creating a second adapter changes what any
     * earlier one counts, binds and opens.
     */
    init {
        Companion.context = context
        matchList = match
    }

    override fun getItemCount(): Int {
        // Counts every row, loading rows included, since they live in the same list.
        return matchList.size
    }

    /**
     * Maps a row to its layout. "success" rows are type 0, and any other status yields 2 up to
     * position 25 and 1 after it. Example: a placeholder row at position 10 gives 2 and one at
     * position 30 gives 1, and both inflate mat_item_loading.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position<=25){
            if(matchList[position].status == "success"){
                viewTypeItem
            }else{
                viewTypeLoading
            }
        }else{
            if(matchList[position].status == "success"){
                viewTypeItem
            }else{
                1
            }
        }
    }

    /**
     * Call after a page has been added to the shared list: it redraws every row and then allows
     * the next load-more trigger.
     */
    fun resetLoading(){
        notifyDataSetChanged()
        loading = false
    }

    /**
     * Passing null turns off paging; onBindViewHolder checks for null before calling.
     */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    /**
     * Passing false stops onBindViewHolder from requesting pages; the flag is static, so it
     * applies to every adapter.
     */
    fun setMoreDataAvailable(moreDataAvailable: Boolean) {
        hasMore = moreDataAvailable
    }

    fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding the last row starts the next page load. Example: with 20 rows, binding position
        // 19 calls onLoadMore once; loading stays true until resetLoading, so rebinding 19 in the
        // meantime does nothing.
        if(position >= itemCount-1){
            if (hasMore && !loading){
                if(loadMoreListener!=null) {
                    loading = true;
                    loadMoreListener!!.onLoadMore()
                }
            }
        }
        // Only profile rows are filled in; loading rows have nothing to bind.
        when(getItemViewType(position)) {

            viewTypeItem -> (holder as ProfileHolder).bindData(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the shared companion context rather than the parent's.
        val inflater = LayoutInflater.from(context)
        val viewHolder:  RecyclerView.ViewHolder
        // Type 0 gets a profile card; type 2 and every other type get the loading layout.
        if (viewType === viewTypeItem) {
            val vh1 = inflater.inflate(R.layout.mat_match_list_adapter, parent, false)
            viewHolder = ProfileHolder(vh1)
        } else if (viewType === viewTypeLoading) {
            val vh2 = inflater.inflate(R.layout.mat_item_loading, parent, false)
            viewHolder = LoadHolder(vh2)
        }else{
            val vh2 = inflater.inflate(R.layout.mat_item_loading, parent, false)
            viewHolder = LoadHolder(vh2)
        }
        return viewHolder
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Holds a loading row; a null view throws at construction because of the !!.
     */
    class LoadHolder(view: View?) : RecyclerView.ViewHolder(view!!)


    /**
     * Binds one profile card and also serves as the Picasso Target for its photo, so loaded
     * bitmaps go straight to profileImage instead of an ImageView.
     */
    class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Target {
        private var lineIdVerify: LinearLayout = itemView.findViewById(R.id.line_id_verify)
        private var lineViewed: LinearLayout = itemView.findViewById(R.id.line_viewed)
        private var cardProfile: CardView = itemView.findViewById(R.id.card_profile)
        private var callButton: LinearLayout = itemView.findViewById(R.id.call_but)
        private var linePremium: LinearLayout = itemView.findViewById(R.id.line_premium)
        private var profileId: TextView = itemView.findViewById(R.id.profile_id)
        private var lineInterest: LinearLayout = itemView.findViewById(R.id.line_intrest)
        /**
         * lineFavorites, favorites and txtFavorite can be read from outside the holder but are
         * assigned only here.
         */
        var lineFavorites: LinearLayout = itemView.findViewById(R.id.line_favirotes)
            private set
        private var profileName: TextView = itemView.findViewById(R.id.profile_name)
        var favorites: TextView = itemView.findViewById(R.id.favirotes)
            private set

        init {
            profileName = itemView.findViewById(R.id.profile_name)
        }

        private var profileDetails: TextView = itemView.findViewById(R.id.profile_details)
        private var nextPageOne: RelativeLayout = itemView.findViewById(R.id.next_page_one)
        private var profileImage: LottieAnimationView = itemView.findViewById(R.id.profile_image)
        private var interestText: TextView = itemView.findViewById(R.id.intrest)
        private var lineNotes: LinearLayout = itemView.findViewById(R.id.line_notes)
        private var lineNotesOne: TextView = itemView.findViewById(R.id.line_notes_one)
        private var txtInterest: TextView = itemView.findViewById(R.id.txt_intrest)
        private var lockImg: TextView = itemView.findViewById(R.id.lock_img)
        var txtFavorite: TextView = itemView.findViewById(R.id.txt_favorite)
            private set

        /**
         * A failed load changes nothing, so profileImage keeps what onPrepareLoad put there.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            // Plays the loading animation while Picasso fetches the photo; onBitmapLoaded replaces
            // it.
            profileImage.setAnimation(R.raw.mat_pic_loading)
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // Shows the bitmap cropped to a circle by Mat_Utils.circleCrop.
            profileImage.setImageBitmap(Mat_Utils.circleCrop(bitmap));
        }

        /**
         * Fills the card from matchList[position] and attaches click handlers that capture this
         * position. Views are set in a fixed order, and later blocks can override earlier ones, as
         * the interest label shows.
         */
        fun bindData(position: Int) {
            profileName.text = matchList[position].viewName
            profileDetails.text = matchList[position].viewText
            profileId.text = matchList[position].viewId

            // isfavorite "1" shows the filled heart and the sent label; null or any other value
            // shows the plain heart.
            if (matchList[position].isfavorite!=null) {
                if (matchList[position].isfavorite == "1") {
                    favorites.setBackgroundResource(R.drawable.mat_ic_fave_heart);
                    txtFavorite.setText(R.string.favorite_send)
                } else {
                    txtFavorite.setText(R.string.favorite)
                    favorites.setBackgroundResource(R.drawable.mat_ic_heart);
                }
            }else {
                txtFavorite.setText(R.string.favorite)
                favorites.setBackgroundResource(R.drawable.mat_ic_heart);
            }

            // These isrequest checks cover the interest this user sent; the user_intrest_request
            // checks below run afterwards and win. Example: isrequest "1" with
            // user_intrest_request "2" first sets interest_sent, then ends as interested_accept.
            if (matchList[position].isrequest!=null) {
                if (matchList[position].isrequest == "0") {
                    interestText.setBackgroundResource(R.drawable.mat_ic_star);
                    txtInterest.setText(R.string.interested);
                }
            }
            if (matchList[position].isrequest!=null) {
                if (matchList[position].isrequest == "1") {
                    interestText.setBackgroundResource(R.drawable.mat_ic_fav_star);
                    txtInterest.setText(R.string.interest_sent);
                }
            }
            if (matchList[position].isrequest!=null) {
                if (matchList[position].isrequest == "2") {
                    interestText.setBackgroundResource(R.drawable.mat_ic_fav_star);
                    txtInterest.setText(R.string.interested_accept);
                }
            }
            if (matchList[position].isrequest!=null) {
                if (matchList[position].isrequest == "3") {
                    interestText.setBackgroundResource(R.drawable.mat_ic_fav_star);
                    txtInterest.setText(R.string.interested_decline);
                }
            }
            // Incoming interest: "1" shows interest_received, "3" interested_decline and "2"
            // interested_accept, each with the filled star; "0" changes nothing here.
            if (matchList[position].user_intrest_request!=null) {
                if (matchList[position].user_intrest_request == "1") {
                    txtInterest.setText(R.string.interest_received)
                    interestText.setBackgroundResource(R.drawable.mat_ic_fav_star);
                }
            }
            if (matchList[position].user_intrest_request!=null) {
                if (matchList[position].user_intrest_request == "3") {
                    txtInterest.setText(R.string.interested_decline)
                    interestText.setBackgroundResource(R.drawable.mat_ic_fav_star);
                }
            }
            if (matchList[position].user_intrest_request!=null) {
                if (matchList[position].user_intrest_request == "2") {
                    txtInterest.setText(R.string.interested_accept)
                    interestText.setBackgroundResource(R.drawable.mat_ic_fav_star);
                }
            }

            // An empty note hides both note views; a non-empty note, and also a null one, shows
            // them.
            if (matchList[position].favNotes!=null) {
                if (matchList[position].favNotes == "") {
                    lineNotesOne.visibility = View.GONE
                    lineNotes.visibility = View.GONE
                } else {
                    lineNotesOne.visibility = View.VISIBLE
                    lineNotes.visibility = View.VISIBLE
                }
            }else{
                lineNotesOne.visibility= View.VISIBLE
                lineNotes.visibility=View.VISIBLE
            }
            // isPremium "1" shows the premium badge with the tinted card colour; any other
            // non-null value hides the badge and uses white.
            if (matchList[position].isPremium!=null) {
                if (matchList[position].isPremium == "1") {
                    linePremium.visibility = View.VISIBLE
                    cardProfile.setCardBackgroundColor(Color.parseColor("#FFEBC2"))
                } else {
                    linePremium.visibility = View.GONE
                    cardProfile.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
                }
            }
            // The verified badge shows only when isvaddress is "1"; null hides it too.
            if (matchList[position].isvaddress != null) {
                if (matchList[position].isvaddress == "1") {
                    lineIdVerify.visibility = View.VISIBLE;
                } else {
                    lineIdVerify.visibility = View.GONE;
                }
            }else{
                lineIdVerify.visibility = View.GONE;
            }
            // Viewed profile ids are stored as ",id," entries in one preference string
            val shread = sharedPreference.readString(context, "profile_viewed_by_me")!!;
                // Wrapping the id in commas avoids partial hits. Example: a stored ",12,45," with
                // id 45 finds ",45," and sets viewed "1"; id 4 looks for ",4," and gets "0". The
                // result is written back into the model, and readString returning null would throw
                // at the !! above.
                if (shread.contains("," + matchList[position].id!! + ",")) {
                    matchList[position].viewed = "1";
                } else {
                    matchList[position].viewed = "0";
                }
            // viewed was just set, so the badge follows the preference lookup.
            if (matchList[position].viewed!=null) {
                if (matchList[position].viewed == "1") {
                    lineViewed.visibility = View.VISIBLE;
                } else {
                    lineViewed.visibility = View.GONE;
                }
            }else{
                lineViewed.visibility=View.GONE
            }

            // The note viewer reuses the mat_in_active layout, retitled as Notes, with its
            // continue button relabelled Edit.
            lineNotes.setOnClickListener({
                val d = Dialog(context)
                d.setContentView(R.layout.mat_in_active)
                d.setCanceledOnTouchOutside(false);

                val messageText = d.findViewById<TextView>(R.id.message)
                val closeButton = d.findViewById<TextView>(R.id.buttonedit_one)
                val noteTitle = d.findViewById<TextView>(R.id.note_title)
                val closeCard = d.findViewById<CardView>(R.id.card_close);
                val editButton = d.findViewById<TextView>(R.id.buttonContinue);
                closeCard.visibility = View.VISIBLE
                noteTitle.setText(R.string.notes)
                editButton.setText(R.string.edit)
                messageText.text = matchList[position].favNotes

                closeButton.setOnClickListener {
                    d.dismiss()
                }

                // Edit closes the viewer and opens a second dialog in its place, prefilled with
                // the current note.
                editButton.setOnClickListener({
                    d.dismiss()
                    val d = Dialog(context)
                    d.setContentView(R.layout.mat_fav_notes)
                    d.setCanceledOnTouchOutside(false);

                    val saveButton = d.findViewById<TextView>(R.id.buttonContinue);
                    val cancelButton = d.findViewById<TextView>(R.id.buttonedit_one)
                    val noteInput = d.findViewById<TextInputEditText>(R.id.edt_about)

                    noteInput.setHint(R.string.write_note)
                    noteInput.setText(matchList[position].favNotes);
                    // Puts the cursor at the end of the existing note.
                    noteInput.setSelection(matchList[position].favNotes?.length ?: 0);

                    cancelButton.setOnClickListener {
                        d.dismiss()
                    }

                    saveButton.setOnClickListener({

                        // Blank or whitespace-only notes are refused with a toast. Otherwise the
                        // text is sent untrimmed as a "favorite" action keyed "fid", and
                        // FavNotesSubmitCallback gets the position, the input and the dialog.
                        if (noteInput.text.toString().trim().length > 0) {
                            if (Mat_Utils.isNetworkAvailable(context)) {
                                val pos = matchList[position];
                                Mat_Match_List_New.sendInterest(context, "favorite",
                                    "fid", pos.id!!,
                                    noteInput.text.toString(),
                                    FavNotesSubmitCallback(position, noteInput, d)
                                );
                            } else ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show();
                        } else ToastHelper.makeText(context, R.string.enter_note, Toast.LENGTH_SHORT).show();

                    })
                    // Shows the edit dialog; the viewer was already dismissed at the start of this
                    // handler.
                    d.show()
                })
                d.show()
            })
            // The photo choice depends on is_photo_request and photoShow, and nothing is loaded
            // when is_photo_request is null. Every branch hides lockImg.
            if (matchList[position].is_photo_request != null) {
                when {
                    // ("1","1"), ("3","1") and ("3","0") all load blurred_photo and blur it on the
                    // device with BlurTransformation(context, 70, 1).
                    matchList[position].is_photo_request == "1" && matchList[position].photoShow == "1" -> {
                        if (context != null) {
                            Picasso.get().load(matchList[position].blurred_photo)
                                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .transform(BlurTransformation(context, 70, 1))
                                    .into(this);
                        }
                        lockImg.visibility = View.GONE;
                    }
                    matchList[position].is_photo_request == "3" && matchList[position].photoShow == "1" -> {
                        if (context != null) {
                            Picasso.get().load(matchList[position].blurred_photo)
                                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .transform(BlurTransformation(context, 70, 1))
                                    .into(this);
                        }
                        lockImg.visibility = View.GONE;
                    }
                    matchList[position].is_photo_request == "3" && matchList[position].photoShow == "0" -> {
                        if (context != null) {
                            Picasso.get().load(matchList[position].blurred_photo)
                                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .transform(BlurTransformation(context, 70, 1))
                                    .into(this);
                        }
                        lockImg.visibility = View.GONE;
                    }
                    // is_photo_request "2" loads blurred_photo as it is, without the local blur,
                    // whether photoShow is "1" or "0".
                    matchList[position].is_photo_request == "2" && matchList[position].photoShow == "1" -> {
                        if (context != null) {
                            Picasso.get().load(matchList[position].blurred_photo)
                                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .into(this);
                        }
                        lockImg.visibility = View.GONE;
                    }
                    matchList[position].is_photo_request == "2" && matchList[position].photoShow == "0" -> {
                        if (context != null) {
                            Picasso.get().load(matchList[position].blurred_photo)
                                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .into(this);
                        }
                        lockImg.visibility = View.GONE;
                    }
                    else -> {
                        // For any other combination, an empty blurred_photo shows viewPhoto.
                        // Otherwise blurred_photo is loaded and blurred on the device only when
                        // photoShow is not "0". Example: is_photo_request "0" with blurred_photo
                        // set and photoShow "1" gives the blurred image.
                        if (matchList[position].blurred_photo == "") {
                            Picasso.get().load(matchList[position].viewPhoto)
                                    .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                    .into(this);
                            lockImg.visibility = View.GONE
                        } else {
                            if (matchList[position].photoShow == "0") {

                                Picasso.get().load(matchList[position].blurred_photo)
                                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                        .into(this);
                                lockImg.visibility = View.GONE
                            } else {
                                Picasso.get().load(matchList[position].blurred_photo)
                                        .placeholder(R.drawable.mat_ic_brinoria_matrimony_loading)
                                        .transform(BlurTransformation(context, 70, 1))
                                        .into(this);
                                lockImg.visibility = View.GONE
                            }
                        }
                    }
                }
            }




            // Opening the full view passes only the row index under "pos"; the profile data itself
            // is not put in the intent.
            nextPageOne.setOnClickListener({
                val i = Intent(context, Mat_Filter_full_view::class.java);
                i.putExtra("pos", position);
                context.startActivity(i);
            })
            // The call button does the same as a tap on the card body.
            callButton.setOnClickListener({
                val i = Intent(context, Mat_Filter_full_view::class.java);
                i.putExtra("pos", position);
                context.startActivity(i);
            })

            // Toggles favorite. It disables both heart views to block repeat taps, then asks
            // before unfavoriting a "1" row, or sends "favorite" directly for any other value or
            // null.
            favorites.setOnClickListener({
                if (Mat_Utils.isNetworkAvailable(context)) {
                    favorites.isClickable = false
                    lineFavorites.isClickable = false
                    if (matchList[position].isfavorite!=null) {
                        if (matchList[position].isfavorite == "1") {
                            val builder = AlertDialog.Builder(context);
                            builder.setMessage(context.resources.getString(R.string.do_unfav));
                            // No and cancel re-enable both views; the request paths leave them as
                            // they are here.
                            builder.setNegativeButton(context.resources.getString(R.string.no)) { _, _ ->
                                favorites.isClickable = true
                                lineFavorites.isClickable = true
                            };
                            // Yes sends "unfavorite" with the profile id; UnfavoriteCallback gets
                            // this holder and the position.
                            builder.setPositiveButton(context.resources.getString(R.string.yes)) { _, _ ->
                                Mat_Match_List_New.sendInterest(context, "unfavorite",
                                    "fid", "" + matchList[position].id, "",
                                    UnfavoriteCallback(this, position))
                            };
                            builder.setOnCancelListener { _ ->
                                favorites.isClickable = true
                                lineFavorites.isClickable = true
                            }
                            builder.create().show();

                        } else {
                            // Sends "favorite" with an empty note; FavoriteCallback gets this
                            // holder and the position.
                            if (Mat_Utils.isNetworkAvailable(context)) Mat_Match_List_New.sendInterest(context, "favorite",
                                    "fid", "" + matchList[position].id, "",
                                    FavoriteCallback(this, position));
                            else ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if (Mat_Utils.isNetworkAvailable(context)) Mat_Match_List_New.sendInterest(context, "favorite",
                                "fid", "" + matchList[position].id, "",
                                FavoriteCallback(this, position));
                        else ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show();
                    }
                } else ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show();
            })

            // Same flow as the heart icon.
            lineFavorites.setOnClickListener({
                // Any change to the favorite flow has to be made in both this handler and the
                // heart handler so the two taps behave alike.
                if (Mat_Utils.isNetworkAvailable(context)){
                    favorites.isClickable = false
                    lineFavorites.isClickable = false
                    if (matchList[position].isfavorite!=null){
                        if (matchList[position].isfavorite=="1") {
                            val builder = AlertDialog.Builder(context);
                            builder.setMessage(context.resources.getString(R.string.do_unfav));
                            builder.setNegativeButton(context.resources.getString(R.string.no)) { _, _ ->
                                favorites.isClickable = true
                                lineFavorites.isClickable = true
                            };
                            builder.setPositiveButton(context.resources.getString(R.string.yes)) { _, _ ->
                                Mat_Match_List_New.sendInterest(context,
                                    "unfavorite", "fid", ""+matchList[position].id,
                                    "", UnfavoriteCallback(this,position));
                            };
                            builder.setOnCancelListener {_->
                                favorites.isClickable = true
                                lineFavorites.isClickable = true
                            }
                            builder.create().show();
                        }else{
                            if (Mat_Utils.isNetworkAvailable(context))
                                Mat_Match_List_New.sendInterest(context, "favorite",
                                    "fid", ""+matchList[position].id,
                                    "", FavoriteCallback(this, position));
                            else ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if (Mat_Utils.isNetworkAvailable(context))
                            Mat_Match_List_New.sendInterest(context, "favorite",
                                "fid", ""+matchList[position].id,
                                "", FavoriteCallback(this, position));
                        else ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show();
                    }
                }else ToastHelper.makeText(context, R.string.internet_toast, Toast.LENGTH_SHORT).show();

            })

            // Only a row with no interest in either direction, both values "0", can send one; any
            // other state opens the full profile instead.
            interestText.setOnClickListener({
                if (matchList[position].isrequest=="0" && matchList[position].user_intrest_request=="0"){
                    // The plan check reads only the first entry of
                    // Mat_Match_List_New.fragmentList; "1" in plan_available or in livePlan counts
                    // as an active plan.
                    if(Mat_Match_List_New.fragmentList[0].plan_available== "1" || Mat_Match_List_New.fragmentList[0].livePlan == "1") {
                        interest_fun(lineInterest, interestText, txtInterest, position, context)
                    }else{
                        // Without a plan, the inactive dialog is shown and this row's views are
                        // parked in the companion, so sendPendingInterest can replay the request
                        // later.
                        Mat_Utils.showInactiveDialog(context, "1");
                        Mat_Filter_Adapter.lineInterest = lineInterest;
                        Mat_Filter_Adapter.intrestText = interestText;
                        Mat_Filter_Adapter.txtInterest = txtInterest;
                        Mat_Filter_Adapter.position = position;
                    }
                }else{
                    val i1 = Intent(context, Mat_Filter_full_view::class.java);
                    i1.putExtra("pos", position);
                    context.startActivity(i1);
                }
            })

            // Same logic as the star tap, bound to the whole interest row.
            lineInterest.setOnClickListener({
                if (matchList[position].isrequest=="0" && matchList[position].user_intrest_request=="0"){
                    if(Mat_Match_List_New.fragmentList[0].plan_available== "1" || Mat_Match_List_New.fragmentList[0].livePlan == "1") {
                        interest_fun(lineInterest, interestText, txtInterest, position, context)
                    }else{
                        Mat_Utils.showInactiveDialog(context, "1");
                        Mat_Filter_Adapter.lineInterest = lineInterest;
                        Mat_Filter_Adapter.intrestText = interestText;
                        Mat_Filter_Adapter.txtInterest = txtInterest;
                        Mat_Filter_Adapter.position = position;
                    }
                }else {
                    val i = Intent(context, Mat_Filter_full_view::class.java);
                    i.putExtra("pos", position);
                    context.startActivity(i);
                }
            })
        }
    }
}
