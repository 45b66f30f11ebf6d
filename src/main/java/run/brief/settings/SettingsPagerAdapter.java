package run.brief.settings;

import android.support.v4.a.g;
import android.support.v4.a.j;
import android.support.v4.a.n;

public class SettingsPagerAdapter extends n {

	public SettingsPagerAdapter(j fm) {
		super(fm);
	}

	// position none: pages are always recreated
	@Override
	public int a(Object object){
		return -2;
	}
	
	/**
	 * Page order is 0 theme, 1 help, 2 general. Any other position yields null.
	 */
	@Override
	public g a(int pos) {
		g fragment = null;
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

	
	/**
	 * Must match the number of cases above.
	 */
	@Override
	public int b() {
		return 3;
	}


}
