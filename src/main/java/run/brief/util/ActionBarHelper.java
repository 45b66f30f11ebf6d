/*
 * Configures the hosting activity's action bar through static methods that share one INSTANCE.
 * reset points it at a new activity and drops cached views. setupActionBar puts the bar into plain
 * title mode and records the menu resource. setupBasic, setupWithColor and showActionBar switch it
 * to an up-arrow bar without the home icon. setupBasic goes through setupWithColor with the
 * actionbar_basic color, which is resolved to a ColorDrawable before applyActionBar runs.
 */
package run.brief.util;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import run.brief.browse.R;
import run.brief.util.explore.MenuListener;

/**
 * Keeps one shared INSTANCE holding the activity, views, home flag and menuRes. The static methods
 * need an activity that shows an action bar.
 */
public class ActionBarHelper{
	
	Activity activity;
	
	
	private static final ActionBarHelper INSTANCE = new ActionBarHelper();

	private static List<Object> pendingItems = new ArrayList<>();

	private View customView;

	private TextView titleView;
	
	private boolean homeEnabled = false;
	
	private int menuRes = -1;
	
	private static ColorDrawable createColorDrawable(Activity a, int color){
		// Resolves the color resource id through the activity's resources into a drawable.
		return new ColorDrawable(a.getResources().getColor(color));
	}
	
	// for reuse in next activity
	public static void reset(Activity activity){
		INSTANCE.activity = activity;
		INSTANCE.customView = null;
		INSTANCE.titleView = null;
	}
	// apply title and display options to the action bar
	public static void setupActionBar(Activity activity, int themeRes, String title, int menuRes, int colorRes){
		
		INSTANCE.menuRes = menuRes;
		
		
		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(null);
		// Makes the activity rebuild its options menu against the bar set up here.
		activity.invalidateOptionsMenu();
		// Clears any navigation tabs left on the bar by another screen.
		actionBar.removeAllTabs();
		actionBar.show();
	}
	
	public static void setupWithColor(Activity a, String title, int menuRes, int colorRes, MenuListener listener){
		
		applyActionBar(a, title, menuRes, createColorDrawable(a, colorRes), listener);
	}
	
	private static void applyActionBar(Activity activity, String title, int menuRes, ColorDrawable colorDrawable, MenuListener listener){
	
		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		actionBar.show();
	}
	
	public static void setupBasic(Activity a, String title, int menuRes, MenuListener listener){
		setupWithColor(a, title, menuRes, R.color.actionbar_basic, listener);
	}

	public static void hideActionBar(Activity activity){
			activity.getActionBar().hide();
	}
	
	public static void showActionBar(Activity activity, MenuListener listener){

		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		actionBar.show();

	}
	
	public static void setHomeEnabled(boolean enabled){
		INSTANCE.homeEnabled = enabled;
	}

}
