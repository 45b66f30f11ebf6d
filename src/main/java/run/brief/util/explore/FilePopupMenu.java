/*
 * Shows a popup anchored to the clicked view with details of one file: its name with a type icon,
 * its formatted size, the age of its last change, and for images the pixel size. Reflection forces
 * the icons to show, and every title is drawn at 0.8 of normal size. The items are informational;
 * tapping one does nothing.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import run.brief.browse.R;
import run.brief.util.BitmapLoader;
import run.brief.util.BriefCalendar;
import run.brief.util.FileTypes;
import run.brief.util.SizeFormatter;

public class FilePopupMenu implements View.OnClickListener {

   Activity activity;
   File file;

   public FilePopupMenu(Activity _activity, File _file) {
      activity = _activity;
      file = _file;
   }


   /**
    * The span covers the whole text with flags 0, shrinking the text to 80% of its normal size.
    */
   private CharSequence buildTitle(CharSequence _text) {
      SpannableStringBuilder spanBuilder = new SpannableStringBuilder(_text);
      spanBuilder.setSpan(new RelativeSizeSpan(0.8f), 0, _text.length(), 0);
      return spanBuilder;
   }


   @Override
   public void onClick(View v) {
      final PopupMenu popup = new PopupMenu(activity, v);

      // Reaches PopupMenu's private mPopup helper and calls setForceShowIcon(true) so item icons
      // appear; any failure is swallowed and the menu shows without icons.
      try {
         // First step is to get the mPopup field
         Field popUp = popup.getClass().getDeclaredField("mPopup");
         popUp.setAccessible(true);

         // Next step is to get the mPopup instance
         Object menuInstance = popUp.get(popup);

         // Finally we need to make a call to the setForceShowIcon() method
         Class<?> classPopupHelper = menuInstance.getClass();
         Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean.TYPE);
         setForceIcons.invoke(menuInstance, true);
      } catch (Exception e) {
         // failed
      }

      // header
      MenuItem fileNameItem = popup.getMenu().add(buildTitle(file.getName()));
      fileNameItem.setIcon(activity.getResources().getDrawable(FileTypes.getIconRes(file.getAbsolutePath())));

      MenuItem sizeItem = popup.getMenu().add(buildTitle(SizeFormatter.format(file.length())));
      sizeItem.setIcon(activity.getResources().getDrawable(R.drawable.content_save));

      MenuItem dateItem = popup.getMenu().add(buildTitle(new BriefCalendar(file.lastModified()).getAge()));
      dateItem.setIcon(activity.getResources().getDrawable(R.drawable.content_edit));

      // for images, resolution, etc
      if (FileTypes.isImage(file.getName())) {
         // Decodes the bitmap to read its size, producing a title such as the images label
         // followed by ": 640w X 480h".
         Bitmap bitmap = BitmapLoader.loadBitmap(activity, file);
         popup.getMenu().add(buildTitle(activity.getString(R.string.label_images) + ": " + bitmap.getWidth() + "w X " + bitmap.getHeight() + "h"));
      }

      // Returns true for every item, so each click is consumed with no action.
      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         public boolean onMenuItemClick(MenuItem item) {
            return true;
         }
      });

      popup.show();
   }
}
