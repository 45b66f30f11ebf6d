/*
 * Reads a path from AppState slot 1201 on each onResume and draws its picture at 1200 pixels,
 * under a bar titled with the file's name. FileInfoFragment shares the static showPicture at 600
 * pixels. It tries a scaled decode for image names and a MINI_KIND system thumbnail for video
 * names, and falls back to the type icon when neither gives a bitmap.
 */
package run.brief.util.explore;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.fab.FabHelper;
import run.brief.util.BitmapLoader;
import run.brief.util.FileTypes;

/**
 * Shows the picture of the file in slot 1201 "file_path": an image, or a video's frame, else the
 * type icon. Titled with the file's name.
 */
public class ImageViewerFragment extends BaseFragment {

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.image_viewer, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		FabHelper.hide();
		// Read on each resume, so returning to the screen shows whatever slot 1201 holds then.
		File file = new File(AppState.getString(1201, "file_path"));
		menuListener = new MenuListener(getActivity(), file.getName(), R.menu.basic,
				new MenuItemHandler() {
			// Every item is ignored, so the bar only carries the title.
			@Override
			public void onItemSelected(ActionMode mode, MenuItem item) {
			}
		});
		showPicture((ImageView) rootView.findViewById(R.id.image_viewer_image), file, 1200);
	}

	/**
	 * An image scaled to about size pixels, a video's frame, or else the file's type icon.
	 */
	static void showPicture(ImageView image, File file, int size) {
		Bitmap picture = null;
		// The type is judged by file name alone, and both loaders run on the calling thread.
		if (FileTypes.isImage(file.getName())) picture = BitmapLoader.decodeScaled(file, size);
		else if (FileTypes.isVideo(file.getName()))
			picture = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
		// Whenever the chosen loader gives null, the type icon shows instead.
		if (picture != null) image.setImageBitmap(picture);
		else image.setImageResource(FileTypes.getIconRes(file.getName()));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the bar started in onResume.
		menuListener.close();
	}
}
