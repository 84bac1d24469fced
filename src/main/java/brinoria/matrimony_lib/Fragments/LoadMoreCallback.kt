package brinoria.matrimony_lib.Fragments

import android.view.View

import brinoria.matrimony_lib.Fragments.Mat_Dashboard.Companion.dataList
import brinoria.matrimony_lib.Fragments.Mat_Dashboard.Companion.progressBar
import brinoria.matrimony_lib.Model.Mat_Dashboard_list

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Appends one more page to the shared dashboard list. Only the first row's status is checked, and
 * an empty body is skipped.
 */
internal class LoadMoreCallback : Callback<List<Mat_Dashboard_list>> {
	override fun onFailure(call: Call<List<Mat_Dashboard_list>>, t: Throwable) {
		progressBar.visibility = View.GONE
	}

	override fun onResponse(call: Call<List<Mat_Dashboard_list>>, response: Response<List<Mat_Dashboard_list>>) {
		if (!response.body().isNullOrEmpty()) {
			if (response.body()!![0].status == "success") {
				dataList.addAll(response.body()!!)
			}
		}
		// Hidden on every outcome so the loading indicator never stays up.
		progressBar.visibility = View.GONE
	}
}
