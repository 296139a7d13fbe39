/*
 * Gives the order fragments centred toasts, a confirm dialog and one reusable progress dialog.
 * Every toast helper and the confirm dialog helper checks getActivity() first and does nothing
 * once the fragment is detached, so background tasks can call them after the screen is gone.
 */
package com.fenvonix.app.order;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

public class BaseFragment extends Fragment {
	/**
	 * Created lazily on the first showProgress and reused after that.
	 */
	private ProgressDialog progressDialog;

	protected void showShortToast(int resId) {
		if (getActivity()!=null) {
			// The resource id is resolved here, and the String overload then repeats the activity
			// check.
			showShortToast(getActivity().getResources().getString(resId));
		}
	}
	
	protected void showShortToast(String message) {
		if (getActivity()!=null) {
			Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	protected void showLongToast(int resId) {
		if (getActivity()!=null) {
			showLongToast(getActivity().getResources().getString(resId));
		}
	}
	
	protected void showLongToast(String message) {
		if (getActivity()!=null) {
			Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * A null title leaves the dialog untitled; both listeners go straight to their buttons.
	 */
	protected void showConfirmDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener) {
		if (getActivity()!=null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
			if (title!=null) {
				builder.setTitle(title);
			}
			builder.setMessage(message).setPositiveButton(positiveText, positiveListener)
			.setNegativeButton(negativeText, negativeListener).show();
		}
	}
	
	
	protected void showProgress(int resId) {
		showProgress(getResources().getString(resId));
	}
	
	protected void showProgress(String message) {
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		}
		// If the dialog is already showing, a second call neither changes its message nor stacks
		// another dialog.
		if (!progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			// The dialog is not cancelable, so the back key cannot close it; only dismissProgress
			// does.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	protected void dismissProgress() {
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
}
