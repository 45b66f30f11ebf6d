/*
 * Shows the help screen by inflating the settings_help layout; onResume only defers to the base
 * class, and the public click listener does nothing when clicked.
 */
package run.brief.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import run.brief.browse.R;

public class HelpFragment extends Fragment{
	
	private View rootView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching to the container, which adds the returned view itself.
		rootView = inflater.inflate(R.layout.settings_help, container,false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		}
    };
}
