/*
 * Hosts the settings screen as a tab strip over a ViewPager, and two listeners keep them in step:
 * a tab change moves the pager and a page swipe moves the tab. All widgets are built in
 * setupActionBar, which onResume calls after hiding the floating button. onPause tears them down
 * again and parks the current tab tag in AppState slot 300 under "str". setupActionBar reads that
 * tag back before onResume clears the slot. Any item in the menu built by setupActionBar navigates
 * back.
 */
package run.brief.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.HashMap;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.FragmentNav;
import run.brief.host.Refreshable;
import run.brief.host.Variant;
import run.brief.host.fab.FabHelper;
import run.brief.util.ActionBarHelper;
import run.brief.util.explore.MenuItemHandler;
import run.brief.util.explore.MenuListener;

public class SettingsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, Refreshable{
	
	private Activity activity;

	private View rootView;
	
	private TabHost tabHost;
	
	private ViewPager viewPager;
	
	private SettingsPagerAdapter pagerAdapter;
	
	/**
	 * Maps each tab tag to its TabInfo; onPause swaps in a new empty map so the next setupTabs
	 * starts fresh.
	 */
	private HashMap<String, TabInfo> tabInfos = new HashMap<String, TabInfo>();
	
	boolean tabsReady = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		this.activity = getActivity();
		rootView = inflater.inflate(R.layout.settings_tabbed_frame, container,false);
		
		return rootView;
	}
	
	/**
	 * Gives each tab a TabViewFactory whose views are blank, so the tab strip only selects and the
	 * ViewPager shows the page content.
	 */
	private static void addTab(SettingsFragment activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
	    // Attach a Tab view factory to the spec
	    tabSpec.setContent(activity.new TabViewFactory(activity));
	    tabHost.addTab(tabSpec);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// The tag must be saved before clearAllTabs below resets the tab host; setupActionBar
		// restores it on the next resume.
		AppState.put(300, new Variant("str", tabHost.getCurrentTabTag()));
		// Detached first so the teardown cannot reach onTabChanged, which uses viewPager.
		tabHost.setOnTabChangedListener(null);
		tabHost.getTabWidget().removeAllViews();
		tabHost.clearAllTabs();
		tabHost.setEnabled(false);
		// tabHost, viewPager and pagerAdapter stay null until setupActionBar rebuilds them, so
		// nothing may touch them between pause and resume.
		tabHost = null;
		viewPager.removeAllViews();
		viewPager.setOnPageChangeListener(null);
		viewPager = null;
		pagerAdapter.notifyDataSetChanged();
		pagerAdapter = null;
		tabInfos = new HashMap<String, TabInfo>();
		if(menuListener != null)
			menuListener.close();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		FabHelper.hide();
		
		// Builds the tabs and pager and restores the saved tab, so it must run before the slot is
		// cleared on the next line.
		setupActionBar();
		
		AppState.clear(300);
	}
	
	/**
	 * Wraps the activity's FragmentManager in a SettingsPagerAdapter and registers this fragment
	 * for page events; tabHost must already exist because page selection drives the tabs.
	 */
	private void setupPager(){
		this.pagerAdapter = new SettingsPagerAdapter(this.activity.getFragmentManager());
		
		this.viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
 		this.viewPager.setAdapter(this.pagerAdapter);
 		this.viewPager.setOnPageChangeListener(this);
	}
	
	private void setupTabs(){

	    this.tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
	    this.tabHost.setup();
	    this.tabHost.clearAllTabs();
	    this.tabHost.setEnabled(true);
	    
	    TabInfo tabInfo;
	    TabHost.TabSpec tabSpec;
	    
	    tabSpec = this.tabHost.newTabSpec(this.activity.getResources().getString(R.string.settings_tab1)).setIndicator(this.activity.getResources().getString(R.string.settings_tab1));
	    tabInfo = new TabInfo(this.activity.getResources().getString(R.string.settings_tab1), GeneralSettingsFragment.class, new Bundle());
	    addTab(this, this.tabHost, tabSpec, tabInfo); 
	    this.tabInfos.put(tabInfo.tag, tabInfo);
	    
	    tabSpec = this.tabHost.newTabSpec(this.activity.getResources().getString(R.string.settings_tab2)).setIndicator(this.activity.getResources().getString(R.string.settings_tab2));
	    tabInfo = new TabInfo(this.activity.getResources().getString(R.string.settings_tab2), ThemeSettingsFragment.class, new Bundle());
	    addTab(this, this.tabHost, tabSpec, tabInfo); 
	    this.tabInfos.put(tabInfo.tag, tabInfo);
	    
	    tabSpec = this.tabHost.newTabSpec(this.activity.getResources().getString(R.string.settings_tab3)).setIndicator(this.activity.getResources().getString(R.string.settings_tab3));
	    tabInfo = new TabInfo(this.activity.getResources().getString(R.string.settings_tab3), GeneralSettingsFragment.class, new Bundle());
	    addTab(this, this.tabHost, tabSpec, tabInfo); 
	    this.tabInfos.put(tabInfo.tag, tabInfo);

	    // Children 0 to 2 exist because exactly three tabs were added above; adding or removing a
	    // tab means changing these lines too.
	    this.tabHost.getTabWidget().getChildAt(0).setBackground(this.activity.getResources().getDrawable(R.drawable.tab_bg_selector));
	    this.tabHost.getTabWidget().getChildAt(1).setBackground(this.activity.getResources().getDrawable(R.drawable.tab_bg_selector));
	    this.tabHost.getTabWidget().getChildAt(2).setBackground(this.activity.getResources().getDrawable(R.drawable.tab_bg_selector));
	    this.tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_bg_divider);
	    // Registered last, once all tabs exist; the pager it drives is only created afterwards in
	    // setupPager, which is why setupActionBar calls the two in that order.
	    this.tabHost.setOnTabChangedListener(this);
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageSelected(int pos) {
		// Mirrors a swipe onto the tab strip, treating the page index as the tab index.
		synchronized(this){
			this.tabHost.setCurrentTab(pos);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

    @Override
    public void setupActionBar() {
    	// Any menu item selected in the action mode navigates back out of settings.
    	menuListener = new MenuListener(this.activity, this.activity.getResources()
    			.getString(R.string.action_settings), R.menu.settings, new MenuItemHandler(){

					@Override
					public void onItemSelected(ActionMode mode,
							MenuItem item) {
							FragmentNav.goBack(SettingsFragment.this.activity);
					}
			
		});		
		// KitKat and newer show the action bar. Older versions use setupBasic with
		// R.menu.archive.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			ActionBarHelper.showActionBar(this.activity, 
					menuListener);
		else
			ActionBarHelper.setupBasic(this.activity, this.activity.getResources()
					.getString(R.string.action_settings), R.menu.archive, this.menuListener);
		
		// Tabs first, then the pager, then the saved tab, so that onTabChanged finds both widgets
		// when the restored tag selects a tab.
		this.setupTabs();
		
		this.setupPager();
	
		if(AppState.has(300, "str"))
			this.tabHost.setCurrentTabByTag(AppState.getString(300, "str"));
		
	}

	@Override
	public void onTabChanged(String tabId) {

		// The current tab index is used as the page index, so tabs and adapter positions are
		// matched by index alone.
		int pos = this.tabHost.getCurrentTab();
	
		this.viewPager.setCurrentItem(pos);
	}
	
	/**
	 * Holds a tab's tag, fragment class and arguments; tabInfos is keyed by the tag.
	 */
	private class TabInfo {
	    private String tag;
	    private Class<?> clazz;
	    private Bundle args;
	    TabInfo(String tag, Class<?> clazz, Bundle args) {
	        this.tag = tag;
	        this.clazz = clazz;
	        this.args = args;
	    }

	}
	
	/**
	 * Returns a blank view with zero minimum size for every tag, so tab content takes no space and
	 * the pages come from the ViewPager.
	 */
	class TabViewFactory implements TabHost.TabContentFactory {
		private final Context context;

	    public TabViewFactory(SettingsFragment activity) {
	    	this.context = activity.getActivity();
	    }

	    @Override
	    public View createTabContent(String tag) {
	    	View v = new View(this.context);
	        v.setMinimumWidth(0);
	        v.setMinimumHeight(0);
	        return v;
	    }
	}
	
	/**
	 * Reports every item as handled, since the switch has no cases.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		switch (item.getItemId()) {
        
        }
		
		return true;
		
    }

	@Override
	public void onPauseCleanup() {
		
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
}
