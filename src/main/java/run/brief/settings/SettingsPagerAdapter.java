/*
 * Supplies the three settings pages to the ViewPager, creating a new fragment for each position in
 * getItem; positions outside 0 to 2 yield null.
 */
package run.brief.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter {

	public SettingsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// position none: pages are always recreated
	@Override
	public int getItemPosition(Object object){
		// POSITION_NONE makes every notifyDataSetChanged drop and recreate the pages instead of
		// keeping them.
		return POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;
		switch(pos){
			case 0:
				fragment = new ThemeSettingsFragment();
				break;
			case 1:
				fragment = new HelpFragment();
				break;
			case 2:
				fragment = new GeneralSettingsFragment();
				break;
		}
		
		return fragment;
	}

	
	@Override
	public int getCount() {
		return 3;
	}


}
