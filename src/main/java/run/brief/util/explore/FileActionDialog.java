/*
 * Builds an AlertDialog for one file with two buttons. One passes the file to FileOpener; the
 * other adds it to the FolderSource's selection and raises the static changed flag. The
 * constructor resets the flag, so it only reports what the latest dialog did.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import run.brief.host.FileOpener;
import run.brief.util.explore.model.FolderSource;

/**
 * The explorer's long-press dialog, titled with the file's name: Open hands the file to the system,
 * Select selects it in the folder.
 */
public class FileActionDialog extends AlertDialog {

	/** Tells the explorer to refresh once the dialog is dismissed. */
	public static boolean changed = false;

	public FileActionDialog(final Activity activity, final File file, ExploreFragment fragment, final FolderSource model) {
		super(activity);
		changed = false;
		setTitle(file.getName());
		setButton(BUTTON_POSITIVE, "Open", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FileOpener.open(activity, file);
			}
		});
		setButton(BUTTON_NEUTRAL, "Select", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				model.select(new ExploreFile(file));
				// Set after select, so whoever reads changed finds the model already updated.
				changed = true;
			}
		});
	}
}
