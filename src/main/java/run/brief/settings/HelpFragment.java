package run.brief.settings;

import android.os.Bundle;
import android.support.v4.a.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import run.brief.browse.R;

/**
 * Static help page inflated from R.layout.settings_help. It keeps no state beyond the root view.
 */
public class HelpFragment extends g{
	
	private View rootView;
	

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings_help, container,false);
		return rootView;
	}
	
	@Override
	public void i() {
		super.i();
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		}
    };
}
