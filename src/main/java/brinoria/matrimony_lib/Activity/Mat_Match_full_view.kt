/*
 * Pages through match profiles in a full-screen swipe view, backed by the shared
 * Mat_Matched_profile.matchProfiles list. When the user lands three items before the end,
 * onPageSelected requests another batch, so both this pager and the list adapter grow together.
 * Requests go first to the primary list (fetchMoreMatches). Once that reports a non-success batch,
 * requests switch to a secondary list (fetchMatches), which pages by
 * Mat_Matched_profile.limitOffset using parameters from buildRequestParams. The liststatus,
 * more_status and isLoading fields hold the state that decides which request runs next and stop
 * overlapping calls.
 */
package brinoria.matrimony_lib.Activity

import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.google.firebase.analytics.FirebaseAnalytics

import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Matched_Adapter_view

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Full-screen pager over the shared Mat_Matched_profile.matchProfiles list. Swiping near the end
 * pages in more results, first from the primary list and then from a secondary one.
 */
class Mat_Match_full_view : AppCompatActivity() {

    /**
     * Starting page index, read from the "pos" intent extra; it stays 0 when no extras are passed.
     */
    private var position = 0

    /**
     * Held in the companion so they can be reached by class name without an instance; both are
     * lateinit, so reading them before onCreate assigns them throws
     * UninitializedPropertyAccessException.
     */
    companion object{
        lateinit var pager: ViewPager2

        lateinit var pagerAdapter: Mat_Matched_Adapter_view
    }

    /**
     * Nullable but assigned in onCreate; fetchMoreMatches dereferences it with !!, so that call
     * only works after onCreate.
     */
    private var sp: Mat_SharedPreference? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots and screen recording
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_match_full_view)
        sp = Mat_SharedPreference()
        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing "pos" opens the first
            // profile.
            position = bundle.getInt("pos")
        }
        pagerAdapter = Mat_Matched_Adapter_view(this)
        pager = findViewById(R.id.view_pager)
        pager.setAdapter(pagerAdapter)
        // Passing false jumps straight to the chosen page without the smooth-scroll animation.
        pager.setCurrentItem(position, false)
        // Keeps one page built on each side of the visible one, so neighbouring profiles are ready
        // before a swipe.
        pager.setOffscreenPageLimit(1)

        // Only onPageSelected does any work; the scroll overrides just call through to super.
        pager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Load the next page shortly before the end of the list is reached
                if (position == Mat_Matched_profile.matchProfiles.size - 3 && !isLoading) {
                    // The trigger is an exact equality check. With 20 profiles it fires only on
                    // selecting index 17, and with fewer than three profiles the target index is
                    // negative and never matches. If a fetch fails, the user must return to that
                    // exact index to retry. With liststatus "success" and more_status still "",
                    // the primary list is paged. After the primary list reports failure,
                    // more_status becomes "success" and the secondary list is paged instead. When
                    // both are "failed", neither branch runs and paging stops.
                    if (liststatus == "success" && more_status == "") {
                        fetchMoreMatches()
                    } else if (more_status == "success") {
                        fetchMatches()
                    }
                }
            }
        })
    }

    /**
     * Logs a screen view to Firebase Analytics each time the activity resumes, not only on first
     * creation.
     */
    override fun onResume() {
        super.onResume()
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(mFirebaseAnalytics, "Matched profile full view Screen")
    }


    /**
     * Clearing the bundle after super discards the view and fragment state the framework just
     * saved. A recreated activity therefore rebuilds from the intent's "pos" extra and the shared
     * list.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    /**
     * Same discard for the persistable variant, so neither save path carries state into a
     * recreated activity.
     */
    public override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.clear()
    }

    /**
     * liststatus is "success" or "failed" for the primary list; more_status is "", "success" or
     * "failed" for the secondary list. Together they pick the branch in onPageSelected.
     */
    var liststatus: String = "success"
    var more_status: String = ""
    /**
     * Set just before a request is enqueued and reset in both callbacks, so a page selection
     * during an in-flight request starts nothing new.
     */
    private var isLoading = false
    /**
     * Requests the next primary batch, with request parameters filled in by
     * Mat_Matched_profile.buildFullParams. A success appends to the shared list; anything else
     * hands over to the secondary list.
     */
    fun fetchMoreMatches() {
        val params = HashMap<String, String>()
        val service = Mat_ServerInstance.timeoutRetrofit!!.create<Get_Details_Api>(
            Get_Details_Api::class.java
        )
        val call = service.getMatchProfiles(
            13,
            Mat_Utils.lang,
            sp!!.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this),
            Mat_Matched_profile.buildFullParams(params, this@Mat_Match_full_view)
        )
        isLoading = true
        call.enqueue(object : Callback<List<Mat_Get_Match_Profiles>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Match_Profiles>>,
                response: Response<List<Mat_Get_Match_Profiles>>
            ) {
                isLoading = false
                // A null body (such as an HTTP error response) changes nothing but isLoading, so
                // both status fields stay as they were and the same request can run again later.
                if (response.body() != null) {
                    // The first element's status decides the whole batch; an empty body counts as
                    // a failed one.
                    if (response.body()!!.firstOrNull()?.status == "success") {
                        liststatus = "success"

                        // The pager and the list screen share this list, so both adapters are
                        // notified after the append to keep their item counts in step with it.
                        Mat_Matched_profile.matchProfiles.addAll(response.body()!!)
                        Mat_Matched_profile.adapter.setCanLoadMore(true)

                        pagerAdapter.notifyDataSetChanged()
                        Mat_Matched_profile.adapter.notifyDataSetChanged()
                    } else {
                        // Switching the flags and calling fetchMatches right away starts the
                        // secondary list at once. This way the user does not have to swipe back to
                        // the trigger index first.
                        liststatus = "failed"
                        more_status = "success"
                        Mat_Matched_profile.adapter.setCanLoadMore(false)
                        fetchMatches()
                    }
                }
            }

            // Network errors only clear the loading flag, leaving the status fields unchanged so a
            // later selection of the trigger index retries.
            override fun onFailure(call: Call<List<Mat_Get_Match_Profiles>>, t: Throwable) {
                isLoading = false
            }
        })
    }

    /**
     * Fetches the next secondary batch at offset Mat_Matched_profile.limitOffset, using the
     * parameters built by buildRequestParams. It either appends the batch and advances the offset,
     * or marks the secondary list as finished.
     */
    private fun fetchMatches() {
        val params = HashMap<String, String>()
        val service = Mat_ServerInstance.timeoutRetrofit!!.create<Get_Details_Api>(
            Get_Details_Api::class.java
        )
        val call = service.getMatchProfiles(
            13,
            Mat_Utils.lang,
            Mat_Matched_profile.sharedPref.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this),
            buildRequestParams(params, this@Mat_Match_full_view)
        )
        isLoading = true
        call.enqueue(object : Callback<List<Mat_Get_Match_Profiles>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Match_Profiles>>,
                response: Response<List<Mat_Get_Match_Profiles>>
            ) {
                isLoading = false
                if (response.body() != null) {
                    if (response.body()!!.firstOrNull()?.status == "success") {
                        // A first element whose acStatus is "not_verify" ends secondary paging
                        // just like a failed status does.
                        if (response.body()!!.get(0).acStatus != "not_verify") {
                            more_status = "success"

                            // Only the first secondary batch has offset 0, so only its first
                            // profile gets showTitle set to "otherCaste".
                            if (Mat_Matched_profile.limitOffset == 0) {
                                response.body()!!.get(0).showTitle = "otherCaste"
                                response.body()!!.get(0).status = "success"
                            }
                            Mat_Matched_profile.matchProfiles.addAll(response.body()!!)
                            // The offset advances by the batch size and is sent as IsLimit on the
                            // next request. For example, it goes from 0 to 10 after a 10-profile
                            // batch, and from 10 to 20 after the next one.
                            Mat_Matched_profile.limitOffset =
                                Mat_Matched_profile.limitOffset + response.body()!!.size

                            pagerAdapter.notifyDataSetChanged()

                            Mat_Matched_profile.adapter.refreshAfterLoad()
                            Mat_Matched_profile.adapter.setCanLoadMore(true)
                        } else {
                            // Setting more_status to "failed" while liststatus is already "failed"
                            // leaves no branch in onPageSelected that can run, and the list
                            // adapter is told it cannot load more.
                            more_status = "failed"
                            Mat_Matched_profile.adapter.setCanLoadMore(false)
                        }
                    } else {
                        more_status = "failed"
                        Mat_Matched_profile.adapter.setCanLoadMore(false)
                    }
                }
            }

            override fun onFailure(call: Call<List<Mat_Get_Match_Profiles>>, t: Throwable) {
                isLoading = false
            }
        })
    }

    /**
     * Fills the caller's map in place and returns that same map. Shared-preference reads use this
     * activity rather than the context argument.
     */
    fun buildRequestParams(
        params: HashMap<String, String>,
        context: Context?
    ): HashMap<String, String> {
        params.put("action", "GetListView")
        params.put("user_id", "" + Mat_Matched_profile.sharedPref.readString(this, "user_id"))
        params.put("IsLimit", Mat_Matched_profile.limitOffset.toString())
        params.put("fragment_position", "10")
        // The !! makes a stored "token" preference a precondition: without it, this throws
        // NullPointerException before any request is sent.
        params.put("fcm_id", Mat_Matched_profile.sharedPref.readString(this, "token")!!)
        params.put("sort_list", Mat_Matched_profile.sort_list)
        // Partner preferences are only sent when the first fragment is flagged as partner
        if ((Mat_Match_List_New.fragmentList.size > 0) && (Mat_Match_List_New.fragmentList.get(0).ispartner
                    != null)
            && (Mat_Match_List_New.fragmentList.get(0).ispartner == "1")) {
            // Partner preferences come from the local "matrimony" SQLite database, keyed by the
            // stored user_id.
            val db = this.openOrCreateDatabase("matrimony", MODE_PRIVATE, null)
            val c = db.rawQuery(
                "select * from partnerTable where ID=?",
                arrayOf("" + Mat_Matched_profile.sharedPref.readString(this, "user_id"))
            )
            // If the partnerTable lookup finds no row, no secondary[...] parameters are added;
            // only the cursor and database are closed.
            c.moveToFirst()
            if (c.getCount() != 0) {
                val self_profile = db.rawQuery(
                    "select * from profile where userid=?",
                    arrayOf("" + Mat_Matched_profile.sharedPref.readString(this, "user_id"))
                )
                // The dosham parameters are added only when the user's own profile row exists and
                // its religion_id is exactly "1".
                if (self_profile.getCount() != 0) {
                    self_profile.moveToFirst()
                    if (self_profile.getString(
                            self_profile.getColumnIndexOrThrow("religion_id")
                        ) == "1"
                    ) {
                        // Each preference column is handled the same way below: a value containing
                        // "[" goes through Mat_Utils.cleanNumber, and any other value is sent
                        // exactly as stored.
                        if (c.getString(c.getColumnIndexOrThrow("having_dosham_id"))
                                .contains("[")
                        ) {
                            params.put(
                                "secondary[having_dosham]",
                                Mat_Utils.cleanNumber(
                                    c.getString(
                                        c.getColumnIndexOrThrow("having_dosham_id")
                                    )
                                )
                            )
                        } else {
                            params.put(
                                "secondary[having_dosham]",
                                c.getString(c.getColumnIndexOrThrow("having_dosham_id"))
                            )
                        }
                        // This is a substring test, so any having_dosham_id with the digit 2
                        // anywhere passes, such as "[1, 2]" or "12". The " 2" check never adds a
                        // case that the first check missed.
                        if (c.getString(c.getColumnIndexOrThrow("having_dosham_id"))
                                .contains("2")
                            || c.getString(c.getColumnIndexOrThrow("having_dosham_id"))
                                .contains(" 2")
                        ) {
                            if (c.getString(c.getColumnIndexOrThrow("dosham_id"))
                                    .contains("[")
                            ) {
                                params.put(
                                    "secondary[dosham]",
                                    Mat_Utils.cleanNumber(
                                        c.getString(
                                            c.getColumnIndexOrThrow("dosham_id")
                                        )
                                    )
                                )
                            } else {
                                params.put(
                                    "secondary[dosham]",
                                    c.getString(c.getColumnIndexOrThrow("dosham_id"))
                                )
                            }
                        }
                    }
                }
                // Closed after the dosham block. Qualification, employment and country are then
                // sent whenever a partner row exists, whatever the religion check decided.
                self_profile.close()
                if (c.getString(c.getColumnIndexOrThrow("qualification_grouping_id"))
                        .contains("[")
                ) {
                    params.put(
                        "secondary[qualification_grouping]",
                        Mat_Utils.cleanNumber(
                            c.getString(
                                c.getColumnIndexOrThrow(
                                    "qualification_grouping_id"
                                )
                            )
                        )
                    )
                } else {
                    params.put(
                        "secondary[qualification_grouping]",
                        c.getString(c.getColumnIndexOrThrow("qualification_grouping_id"))
                    )
                }
                if (c.getString(c.getColumnIndexOrThrow("employed_in_id"))
                        .contains("[")
                ) {
                    params.put(
                        "secondary[employed_in]", Mat_Utils.cleanNumber(
                            c.getString(
                                c.getColumnIndexOrThrow("employed_in_id")
                            )
                        )
                    )
                } else {
                    params.put(
                        "secondary[employed_in]",
                        c.getString(c.getColumnIndexOrThrow("employed_in_id"))
                    )
                }
                if (c.getString(c.getColumnIndexOrThrow("country_id")).contains("[")) {
                    params.put(
                        "secondary[country]", Mat_Utils.cleanNumber(
                            c.getString(
                                c.getColumnIndexOrThrow("country_id")
                            )
                        )
                    )
                } else {
                    params.put(
                        "secondary[country]",
                        c.getString(c.getColumnIndexOrThrow("country_id"))
                    )
                }
                // State and district only apply when India (or no specific country) is chosen
                if (c.getString(c.getColumnIndexOrThrow("country_name"))
                        .contains("India") || c.getString(
                        c.getColumnIndexOrThrow("country_name")
                    ).contains(" India") || c.getString(
                        c.getColumnIndexOrThrow("country_name")
                    ).contains(" இந்தியா") || c.getString(
                        c.getColumnIndexOrThrow("country_name")
                    ).contains("இந்தியா") || (c.getString(
                        c.getColumnIndexOrThrow("country_name")
                    )
                            == "") || (c.getString(c.getColumnIndexOrThrow("country_name"))
                            == "Any")
                ) {
                    // State and district are added when country_name contains one of the listed
                    // names as a substring, is empty, or is exactly "Any". For any other country
                    // they are left out of the request.
                    if (c.getString(c.getColumnIndexOrThrow("state_id"))
                            .contains("[")
                    ) {
                        params.put(
                            "secondary[state]", Mat_Utils.cleanNumber(
                                c.getString(
                                    c.getColumnIndexOrThrow("state_id")
                                )
                            )
                        )
                    } else {
                        params.put(
                            "secondary[state]",
                            c.getString(c.getColumnIndexOrThrow("state_id"))
                        )
                    }

                    if (c.getString(c.getColumnIndexOrThrow("district_id"))
                            .contains("[")
                    ) {
                        params.put(
                            "secondary[district]", Mat_Utils.cleanNumber(
                                c.getString(
                                    c.getColumnIndexOrThrow("district_id")
                                )
                            )
                        )
                    } else {
                        params.put(
                            "secondary[district]",
                            c.getString(c.getColumnIndexOrThrow("district_id"))
                        )
                    }
                }
            }
            // The cursor and database are opened and closed only inside the partner branch, so a
            // non-partner request never touches the database.
            c.close()
            db.close()
        }
        // The map now holds the base paging keys plus any secondary[...] preference keys added
        // above.
        return params
    }
}
