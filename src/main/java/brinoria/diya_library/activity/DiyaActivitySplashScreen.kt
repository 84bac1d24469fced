package brinoria.diya_library.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import brinoria.diya_library.R

/**
 * The store's entry: shows the logo for a moment, then opens the store home (DiyaMainPage) with
 * the caller's "activity_from", and closes.
 */
class DiyaActivitySplashScreen : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private val next = Runnable {
        val home = Intent(this, DiyaMainPage::class.java)
        home.putExtra("activity_from", intent.getStringExtra("activity_from") ?: "home")
        startActivity(home)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_splash)
        handler.postDelayed(next, 1500)
    }

    override fun onDestroy() {
        handler.removeCallbacks(next)
        super.onDestroy()
    }
}
