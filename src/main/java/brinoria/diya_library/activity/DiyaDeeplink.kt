/*
 * Routes an incoming VIEW link to a screen of the store app. onCreate first applies DiyaUtils
 * defaults and makes sure the local wishlist and addtocart tables exist. It then removes a known
 * host prefix from the link and tests the link against a chain of cases in a fixed order: a bare
 * shop root, a category link, a product link, an index.php page, any other https link, and a final
 * catch-all. Category and product links are split on "&" into key=value pieces that fill ids,
 * language and tracking fields, some of which are written to DiyaSharedPreference. Each case
 * starts one activity and finishes this one.
 */
package brinoria.diya_library.activity

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils

/**
 * Shows no layout of its own; all work happens in onCreate.
 */
class DiyaDeeplink : AppCompatActivity() {
    /**
     * Preference helper used for the language, campaign, source, medium, deeplink_url and
     * DIYA_OTHERS keys, with this activity passed as the context on each call.
     */
    private val preferences = DiyaSharedPreference()
    /**
     * Assigned in onCreate and closed right after the table setup, so it must be reopened before
     * any later use.
     */
    lateinit var sqLiteDatabase: SQLiteDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only ACTION_VIEW intents are routed below; any other action, or a VIEW intent with no
        // data string, starts nothing and leaves this activity unfinished.
        var action = intent.action
        // Full link as a string; the category tests, category id parsing and the index.php test
        // read this value, while prefix stripping reads data.
        var index_url = intent.dataString
        val data = intent.data
        println(" " + data)

        DiyaUtils.setupDefaults(this@DiyaDeeplink)
        // Mode 0 is Context.MODE_PRIVATE; with CREATE TABLE IF NOT EXISTS this setup changes
        // nothing on launches after the first, so existing rows are kept.
        sqLiteDatabase = openOrCreateDatabase("diya_database", 0, null)


        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS wishlist (" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "wishlist_id INTEGER)")

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS addtocart (" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "addtocart_id INTEGER)")
        // Closed here because nothing further down uses the database.
        sqLiteDatabase.close()


        if (action == Intent.ACTION_VIEW) {
            if (index_url != null) {

                var cat_url: String = ""

                // Strip the known host prefix so only the path and query remain
                if (data.toString().contains("https://shop-one.example/")) {
                    cat_url = Regex("https://shop-one.example/").replace(data.toString(), "")
                } else if (data.toString().contains("https://shop-two.example/")) {
                    cat_url = Regex("https://shop-two.example/").replace(data.toString(), "")
                } else if (data.toString().contains("https://shop-three.example/")) {
                    cat_url = Regex("https://shop-three.example/").replace(data.toString(), "")
                } else {
                    // Any other link has the storeapp prefix removed; if that prefix is absent
                    // too, the replace finds no match and the whole link is kept.
                    cat_url = Regex("storeapp://store.example/").replace(data.toString(), "")
                }

                println("== diya : " + cat_url)

                // Exact shop root links are tested first; otherwise a root link would fall through
                // to the later https case and open DiyaPrivacyPolicy instead of the main page.
                if (data.toString().equals("https://shop-one.example/")) {
                    var intent = Intent(this@DiyaDeeplink, DiyaMainPage::class.java)
                    // NEW_TASK with CLEAR_TASK empties the current task so the main page becomes
                    // its root and Back does not return to earlier screens.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("activity_from", "deeplink")
                    startActivity(intent)
                    this@DiyaDeeplink.finish()
                } else if (data.toString().equals("https://shop-two.example/")) {
                    var intent = Intent(this@DiyaDeeplink, DiyaMainPage::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("activity_from", "deeplink")
                    startActivity(intent)
                    this@DiyaDeeplink.finish()
                } else if (data.toString().equals("https://shop-three.example/")) {
                    var intent = Intent(this@DiyaDeeplink, DiyaMainPage::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("activity_from", "deeplink")
                    startActivity(intent)
                    this@DiyaDeeplink.finish()
                }


                // Category deep link
                else if (index_url.contains("?catid=") || index_url.contains("category_search?id=")) {

                    var cat_id: String = ""
                    var lang: String = ""

                    var formStr = Regex("&").split(index_url, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (item in formStr) {

                        // lang= is tested before langid=, and a piece with either key is never
                        // searched for a category id.
                        if (item.contains("lang=")) {

                            lang = Regex("lang=").replace(item.trim(), "")

                        } else if (item.contains("langid=")) {

                            lang = Regex("langid=").replace(item.trim(), "")

                        } else {
                            if (item.contains("?catid=")) {
                                var cat_id_temp = item.substring(item.indexOf("?catid=")).trim()
                                print("cat_id from notification " + cat_id_temp)
                                cat_id = cat_id_temp.trim().replace("?catid=", "").replace("?", "")
                                print("cat_id from notification " + cat_id)

                            }
                            if (item.contains("category_search?id=")) {
                                var cat_id_temp = item.substring(item.indexOf("category_search?id=")).trim()
                                print("cat_id from notification " + cat_id_temp)
                                cat_id = cat_id_temp.trim().replace("category_search?id=", "").replace("?", "")
                                print("cat_id from notification " + cat_id)

                            }
                        }

                    }
                    println("== diya cat_id : " + cat_id)
                    println("== diya lang : " + lang)


                    // A non-blank USER_LANGUAGE is never overwritten; a blank one is filled with
                    // the link's language, or else with the app_language_id_diya_store metadata
                    // value.
                    if (lang.trim().isNotEmpty()) {
                        if (preferences.getString(this, "USER_LANGUAGE").trim().isEmpty()) {
                            preferences.putString(this, "USER_LANGUAGE", lang)
                        }
                    } else {
                        if (preferences.getString(this, "USER_LANGUAGE").trim().isEmpty()) {
                            preferences.putString(this, "USER_LANGUAGE", "" + DiyaUtils.getMetaValue(this@DiyaDeeplink, "app_language_id_diya_store"))
                        }
                    }


                    // Unlike the other branches this intent sets no task flags, so the main page
                    // is pushed onto the current task.
                    var intent_cat = Intent(this@DiyaDeeplink, DiyaMainPage::class.java)
                    intent_cat.putExtra("activity_from", "deeplink")
                    intent_cat.putExtra("category_id_from", cat_id)
                    startActivity(intent_cat)
                    this@DiyaDeeplink.finish()


                } else if (index_url.contains("single-product.php?pro_id") || ((index_url.startsWith("https://shop-one.example/") || index_url.startsWith("https://shop-two.example/") || index_url.startsWith("https://shop-three.example/")) && cat_url.contains("id="))) {

                    // Product link: chosen for any single-product.php?pro_id link, or for a shop
                    // link whose stripped remainder contains id=. Example: product?id=55&c=spring
                    // gives pro_id 55 from the ?id= piece and campaign spring from the c= piece.
                    var pro_id: String = ""
                    var campaign: String = ""
                    var source: String = ""
                    var medium: String = ""
                    var lang: String = ""

                    if (cat_url.isNotEmpty()) {

                        var formStr = Regex("&").split(cat_url, 0).dropLastWhile { it.isEmpty() }.toTypedArray()

                        // Each piece takes the first test it matches, so pro_id, lang and langid
                        // are tried before the c=, s= and m= tracking keys.
                        for (item in formStr) {

                            println("== diya url : " + item)

                            if (item.contains("single-product.php?pro_id")) {
                                var pro_id_temp = item.substring(item.indexOf("pro_id=")).trim()
                                pro_id = Regex("pro_id=").replace(pro_id_temp.trim(), "")

                            } else if (item.contains("lang=")) {

                                lang = Regex("lang=").replace(item.trim(), "")

                            } else if (item.contains("langid=")) {

                                lang = Regex("langid=").replace(item.trim(), "")

                            } else if (item.contains("?id=") || item.trim().startsWith("id=") || item.trim().startsWith("pro_id=")) {
                                // Cutting from the first id= turns ?id=55, id=55 and pro_id=55 all
                                // into id=55, and removing id= then leaves 55.
                                var pro_id_temp = item.substring(item.indexOf("id=")).trim()
                                pro_id = Regex("id=").replace(pro_id_temp.trim(), "")

                            } else if (item.contains("c=")) {

                                // Non-blank campaign, source and medium values are stored under
                                // USER_CAMPAIGN, USER_SOURCE and USER_MEDIUM, replacing any
                                // earlier value; blank ones leave the stored value as is.
                                campaign = Regex("c=").replace(item.trim(), "")

                                if (campaign.trim().isNotEmpty()) {
                                    preferences.putString(this@DiyaDeeplink, "USER_CAMPAIGN", "" + campaign)

                                }

                            } else if (item.contains("s=")) {

                                source = Regex("s=").replace(item.trim(), "")

                                if (source.trim().isNotEmpty()) {
                                    preferences.putString(this@DiyaDeeplink, "USER_SOURCE", "" + source)

                                }

                            } else if (item.contains("m=")) {

                                medium = Regex("m=").replace(item.trim(), "")

                                if (medium.trim().isNotEmpty()) {
                                    preferences.putString(this@DiyaDeeplink, "USER_MEDIUM", "" + medium)
                                }

                            }

                        }

                    }


                    println("== diya pro_id : " + pro_id)
                    println("== diya c : " + campaign)
                    println("== diya s : " + source)
                    println("== diya m : " + medium)
                    println("== diya lang : " + lang)


                    if (lang.trim().isNotEmpty()) {
                        if (preferences.getString(this, "USER_LANGUAGE").trim().isEmpty()) {
                            preferences.putString(this, "USER_LANGUAGE", lang)
                        }
                    } else {
                        if (preferences.getString(this, "USER_LANGUAGE").trim().isEmpty()) {
                            preferences.putString(this, "USER_LANGUAGE", "" + DiyaUtils.getMetaValue(this@DiyaDeeplink, "app_language_id_diya_store"))
                        }
                    }



                    // The product id is passed as a string, and stays empty when no piece supplied
                    // one.
                    var intent_pro = Intent(this@DiyaDeeplink, DiyaProductView::class.java)
                    intent_pro.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent_pro.putExtra("activity_from", "deeplink")
                    intent_pro.putExtra("product_id", "" + pro_id)
                    startActivity(intent_pro)
                    this@DiyaDeeplink.finish()


                } else if (index_url.contains("shop-one.example/index.php")) {
                    // The full index.php link is saved under deeplink_url instead of being passed
                    // as an intent extra.
                    preferences.putString(this@DiyaDeeplink, "deeplink_url", index_url)
                    var intent = Intent(this@DiyaDeeplink, DiyaMainPage::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("activity_from", "deeplink")
                    startActivity(intent)
                    this@DiyaDeeplink.finish()
                } else if (data.toString().contains("https://")) {
                    // Any other https link, including a shop link that matched no earlier case,
                    // opens DiyaPrivacyPolicy with the full link in the url extra after
                    // DIYA_OTHERS is set to 1.
                    var intent = Intent(this@DiyaDeeplink, DiyaPrivacyPolicy::class.java)
                    preferences.putInt(this@DiyaDeeplink, "DIYA_OTHERS", 1)
                    intent.putExtra("url", "" + data)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    this@DiyaDeeplink.finish()
                } else {
                    // Remaining links, such as storeapp links with no category marker and not
                    // matching the product test, open the main page with no id.
                    var intent = Intent(this@DiyaDeeplink, DiyaMainPage::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("activity_from", "deeplink")
                    startActivity(intent)
                    this@DiyaDeeplink.finish()
                }

            }
        }
    }
}
