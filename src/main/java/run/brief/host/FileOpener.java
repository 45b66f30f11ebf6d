/*
 * Helpers for handing work outside the app's screens: opening a file in another app by its MIME
 * type, and showing or hiding the soft keyboard.
 */
package run.brief.host;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import run.brief.util.FileTypes;

public final class FileOpener {

	/**
	 * Hands the file to the system viewer of its MIME type.
	 */
	public static void open(Activity activity, File file) {
		String ext = FileTypes.getExtension(file.getName());
		String mime = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app for the type, a toast is shown instead of the exception propagating.
			Toast.makeText(activity, "No app can open " + file.getName(), Toast.LENGTH_SHORT).show();
		}
	}

	public static void setKeyboard(Activity activity, EditText field, boolean show) {
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// The keyboard attaches to the focused view, so focus is requested first.
			field.requestFocus();
			manager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
		} else {
			manager.hideSoftInputFromWindow(field.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With nothing focused there is no window token to hide from.
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
