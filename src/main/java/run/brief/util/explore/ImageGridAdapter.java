/*
 * Fills a GridView with one cell per entry of an ExploreSource. Each cell is built from a
 * thumbnail or type icon, a check mark and a name label. Tapping a check mark selects or deselects
 * that file in the source's selection map, keyed by absolute path. The adapter then starts,
 * retitles or finishes the action mode held in the SelectionActionCallback to match.
 * setSelectionCallback must be called before the grid first draws, since getView reads the
 * callback on every call.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import run.brief.host.ThumbnailView;
import run.brief.browse.R;
import run.brief.util.FileTypes;
import run.brief.util.StringTrimmer;
import run.brief.util.explore.model.ExploreSource;

public class ImageGridAdapter  extends BaseAdapter {
	public boolean dirty = false;
	private Activity activity;
	private GridView gridView;
	private ExploreSource fileList;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private LayoutParams itemParams;
	private LayoutParams labelParams;
	private LayoutParams thumbParams;
	private android.widget.RelativeLayout.LayoutParams checkBoxParams;
	private SelectionActionCallback selectionCallback;
	private ImageView animatedView;
	private final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private final Uri thumbnailUri = Thumbnails.EXTERNAL_CONTENT_URI;
	private final String dataColumn = MediaStore.Images.Media.DATA;
	private final String imageIdColumn = Thumbnails.IMAGE_ID;
	
	public ImageGridAdapter(Activity activity, GridView gridView, ExploreSource fileList) {
		this.activity = activity;
		this.gridView = gridView;
		this.fileList = fileList;
		// Cells and thumbnails are 300 px tall and the label is 40 px. The label's container pads
		// 260 px from the top, so the label sits in the bottom 40 px of the cell.
		itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, 300);
		labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, 40); 
		thumbParams = new LayoutParams(LayoutParams.MATCH_PARENT, 300); 
		fadeInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.to_middle);
		fadeOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.from_middle);
		// The check mark is a 65 by 60 px box pinned to the top-right corner of the cell.
		checkBoxParams = new RelativeLayout.LayoutParams(65, 60);
		checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	}
	
	@SuppressWarnings("deprecation")
	private void startSelectAnimation(final ExploreFile imageFile) {
		AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {
				// first half of the flip chains into the second; the second refreshes the action mode
				if(animation == fadeInAnimation) {
					animatedView.clearAnimation();
					animatedView.setAnimation(fadeOutAnimation);
					animatedView.startAnimation(fadeOutAnimation);
				} else {		
					// A non-empty selection starts the action mode once, guarded by the active
					// flag; an empty selection finishes it.
					if(!fileList.getSelected().isEmpty()) {
						if(!selectionCallback.active) {
							selectionCallback.actionMode = activity.startActionMode(selectionCallback);
							selectionCallback.active = true;
						}
					} else {
						if(selectionCallback.actionMode != null) {
							selectionCallback.actionMode.finish();
							selectionCallback.active = false;
						}
					}
					// The title is the count followed by the files label; three selected files
					// give 3, a space, then that string.
					if(selectionCallback.actionMode != null) 
						selectionCallback.actionMode.setTitle(fileList.getSelected().size() + " " + activity.getResources().getString(R.string.label_files));
					notifyDataSetChanged();
				}
			}	
		};
		fadeInAnimation.setAnimationListener(listener);
		fadeOutAnimation.setAnimationListener(listener);
	}

	public void setSelectionCallback(SelectionActionCallback selectionCallback) {
		this.selectionCallback = selectionCallback;
	}
	
	@Override
	public int getCount() {
		// One cell per entry in the source, directories included.
		return fileList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout imageContainer;
		// A recycled cell is emptied and rebuilt from scratch, so no child view from an earlier
		// position carries over.
		if (convertView == null) {
			imageContainer = new RelativeLayout(activity);
			imageContainer.setGravity(Gravity.CENTER);
			imageContainer.setLayoutParams(itemParams);
		} else {
			imageContainer = (RelativeLayout) convertView;
			imageContainer.removeAllViews();
		}
		
		ExploreFile item = fileList.itemAt(position);
		ThumbnailView imageView = new ThumbnailView(activity);
		imageView.setAdapter(this);
		imageView.setId(R.id.file_images_image_view_id);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		ImageView checkImageView = new ImageView(activity);
		checkImageView.setId(R.id.file_images_image_check_id);
	    checkImageView.setLayoutParams(checkBoxParams);
	    checkImageView.setPadding(10, 10, 15, 10);
	    // File Item
		if(item != null) {
			// A null entry leaves the cell empty. Directories get a check view that is hidden, so
			// they can never be ticked.
			checkImageView.setVisibility(View.VISIBLE);
			if(item.getAbsoluteFile().isDirectory()) {
				checkImageView.setVisibility(View.GONE);
			}
			// The position is stored as a string tag on both the check and the cell. The click
			// listener parses it back to find the file, so it must stay a plain integer string.
			checkImageView.setTag(position + "");
			imageContainer.setTag(position + "");
			
			RelativeLayout relativeLayout = new RelativeLayout(activity);
			relativeLayout.setLayoutParams(thumbParams);
			relativeLayout.setPadding(0, 260, 0, 0);
			TextView textView = new TextView(activity);
			textView.setLayoutParams(labelParams);
			// Names longer than 26 characters are shortened by StringTrimmer before display.
			textView.setText(StringTrimmer.truncate(item.getName(), 26));
			textView.setBackgroundColor(activity.getResources().getColor(R.color.black_alpha));
			textView.setTextColor(activity.getResources().getColor(R.color.grey));
			textView.setPadding(8, 2, 4, 8);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			relativeLayout.setId(R.id.file_images_text_view_id);
			relativeLayout.addView(textView);
			
			// Image extensions get a decoded thumbnail requested at 380 by 300. Every other file
			// shows the icon resource that ExploreFile picked, at 100 by 100.
			if(FileTypes.isImage(FileTypes.getExtension(item.getName()))) {
				imageView.loadImage(item, 380, 300);
			} else {
				if(FileTypes.isKnownType(FileTypes.getExtension(item.getName()))) {
					imageView.setImageDrawable(activity.getResources().getDrawable(item.iconResId));
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView.setPadding(0, 0, 0, 0);
				} else {
					imageView.setImageDrawable(activity.getResources().getDrawable(item.iconResId));
					imageView.setLayoutParams(new LayoutParams(100, 100));
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView.setPadding(0, 0, 0, 0);
				}
			}
			checkImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file is looked up again from the tag at click time rather than captured,
					// and directories are ignored.
					ExploreFile imageFile = fileList.itemAt(Integer.valueOf(v.getTag().toString()));
					if (imageFile != null && !imageFile.getAbsoluteFile().isDirectory()) {
						// A non-null map entry for the path means the file is already selected, so
						// this click deselects it.
						if (fileList.getSelected().get(imageFile.getAbsolutePath()) != null) {
							fileList.deselect(imageFile);
							startSelectAnimation(imageFile);
							notifyDataSetChanged();
							// Deselecting the last file finishes the action mode; otherwise only
							// the count in the title changes.
							if (fileList.getSelected().isEmpty()) {
								if (selectionCallback.actionMode != null)
									selectionCallback.actionMode.finish();
							} else {
								if (selectionCallback.actionMode != null)
									selectionCallback.actionMode.setTitle(fileList.getSelected().size()
											+ " " + activity.getResources().getString(R.string.label_files));
							}
						} else {
							// Selecting starts the action mode only on the first selection, using
							// active to avoid a second start, then retitles it with the new count.
							fileList.select(imageFile);
							if (!fileList.getSelected().isEmpty()) {
								if (!selectionCallback.active) {
									selectionCallback.actionMode = activity.startActionMode(selectionCallback);
									selectionCallback.active = true;
								}
							} else {
								if (selectionCallback.actionMode != null) {
									selectionCallback.actionMode.finish();
									selectionCallback.active = false;
								}
							}
							if (selectionCallback.actionMode != null)
								selectionCallback.actionMode.setTitle(fileList.getSelected().size()
										+ " " + activity.getResources().getString(R.string.label_files));
							notifyDataSetChanged();
						}
					}
				}});
			// The check and label are added after the image, so they draw on top of it.
			imageContainer.addView(imageView);
			imageContainer.addView(checkImageView);
			imageContainer.addView(relativeLayout);
			// Selected files are dimmed to alpha 30 out of 255 and show the filled check; others
			// stay opaque with the empty check.
			if(fileList.getSelected().get(item.getAbsolutePath()) != null) {
				imageView.setImageAlpha(30);
				checkImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.s_checkon));
			} else {
				imageView.setImageAlpha(255);
				checkImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.s_checkoff));
			}
		}
		// Closes an action mode left open after other code emptied the selection; while active is
		// true, actionMode is expected to be set.
		if(fileList.getSelected().isEmpty() && selectionCallback.active) {
			selectionCallback.actionMode.finish();
			selectionCallback.active = false;
		}
		return imageContainer;
	}
	
}
