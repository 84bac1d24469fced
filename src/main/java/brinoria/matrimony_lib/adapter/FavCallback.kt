/*
 * Reads the first element of a result as a Mat_Delete_Report_Verify: the status "already fav"
 * closes dialog, and any other status leaves it open and shows an error toast using
 * Mat_Filter_Adapter.context.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

            internal class FavCallback : CustomCallback {
                /**
                 * Must be set before onResult sees "already fav", or reading it throws
                 * UninitializedPropertyAccessException.
                 */
                lateinit var dialog: Dialog

                override fun onResult(value: List<*>) {
                    val del = (value[0] as Mat_Delete_Report_Verify)
                    if (del.status == "already fav") {
                        dialog.dismiss()
                    } else {
                        ToastHelper.errorToast(Mat_Filter_Adapter.context!!, R.string.some_think).show()
                    }

                }

            }
