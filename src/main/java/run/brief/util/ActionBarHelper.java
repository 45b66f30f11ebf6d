package run.brief.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.a.a;
import android.support.v7.a.d;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import run.brief.browse.R;
import run.brief.util.explore.MenuListener;

/**
 * Keeps one shared INSTANCE holding the activity, views, home flag and menuRes. The static methods
 * need an activity that casts to d, or they throw ClassCastException.
 */
public class ActionBarHelper{
	
	Activity activity;
	
	
	private static final ActionBarHelper INSTANCE = new ActionBarHelper();

	private static List<Object> pendingItems = new ArrayList<>();

	private View customView;

	private TextView titleView;
	
	private boolean homeEnabled = false;
	
	private int menuRes = -1;
	
	/**
	 * color is a resource id, resolved through the activity's resources.
	 */
	private static ColorDrawable createColorDrawable(Activity a, int color){
		return new ColorDrawable(a.getResources().getColor(color));
	}
	
	// for reuse in next activity
	public static void reset(Activity activity){
		INSTANCE.activity = activity;
		INSTANCE.customView = null;
		INSTANCE.titleView = null;
	}
	// apply title and display options to the support action bar
	public static void setupActionBar(Activity a, int themeRes, String title, int menuRes, int colorRes){
		
		// Stored before the cast, so it is kept even if the cast below throws.
		INSTANCE.menuRes = menuRes;
		
		
		d activity = (d) a;
		
		a actionBar = activity.g();
		actionBar.b(true);
		actionBar.a(false);
		actionBar.d(false);
		actionBar.c(true);
		actionBar.a(title);
		actionBar.a((Drawable) null);
		activity.d();
		actionBar.e();
		actionBar.b();
	}
	
	public static void setupWithColor(Activity a, String title, int menuRes, int colorRes, MenuListener listener){
		
		applyActionBar(a, title, menuRes, createColorDrawable(a, colorRes), listener);
	}
	
	private static void applyActionBar(Activity a, String title, int menuRes, ColorDrawable colorDrawable, MenuListener listener){
	
		d activity = (d) a;
		
		a actionBar = activity.g();
		actionBar.a(true);
		actionBar.b(false);
		
		actionBar.b();
	}
	
	/**
	 * Same as setupWithColor using R.color.actionbar_basic.
	 */
	public static void setupBasic(Activity a, String title, int menuRes, MenuListener listener){
		setupWithColor(a, title, menuRes, R.color.actionbar_basic, listener);
	}

	public static void hideActionBar(d activity){
			activity.g().c();
	}
	
	public static void showActionBar(d a, MenuListener listener){

		a actionBar = a.g();
		actionBar.a(true);
		actionBar.b(false);
		
		actionBar.b();

	}
	
	/**
	 * Only stores the flag. Nothing shown here reads it.
	 */
	public static void setHomeEnabled(boolean enabled){
		INSTANCE.homeEnabled = enabled;
	}

}
