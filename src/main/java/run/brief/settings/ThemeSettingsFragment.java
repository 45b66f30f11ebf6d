/*
 * Offers the theme choice as two buttons on the settings layout, wired up in onResume once the
 * view exists. Each listener reads the shared Settings from SettingsStore and sets the "style"
 * flag to true for dark or false for light, but only if it differs. It then saves and stores the
 * Settings back. It restarts the activity through Navigator only when the flag changed, so that
 * the new theme is applied.
 */
package run.brief.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import run.brief.data.Settings;
import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.Refreshable;
import run.brief.util.Navigator;

public class ThemeSettingsFragment extends Fragment implements Refreshable{
	
	private View rootView, darkButton, lightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings, container,false);
		return rootView;
	}
	
	@Override
	public void setupActionBar(){
		
	}
	
	@Override
	public void onPauseCleanup() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The buttons are looked up again on every resume because onCreateView only inflates;
		// rootView must be set by then.
		darkButton = rootView.findViewById(R.id.settings_theme_dark);
		darkButton.setOnClickListener(this.darkClickListener);
		lightButton = rootView.findViewById(R.id.settings_theme_light);
		lightButton.setOnClickListener(this.lightClickListener);
		this.setupActionBar();
	}
	
	public View.OnClickListener darkClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Settings settings;
			boolean restart = false;
			settings = SettingsStore.getSettings();
			if(settings.get("style") == Boolean.FALSE){
				settings.put("style", true);
				restart = true;
			}
			// Saved even when nothing changed; only the restart depends on a change.
			settings.save();
			SettingsStore.setSettings(settings);	
			if(restart) Navigator.restart(getActivity());
		}
	};
	
	public View.OnClickListener lightClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Settings settings;
			boolean restart = false;
			settings = SettingsStore.getSettings();
			if(settings.get("style") == Boolean.TRUE){
				settings.put("style",false);
				restart = true;
			}
			
			settings.save();
			SettingsStore.setSettings(settings);		
			if(restart) Navigator.restart(getActivity());
		}
	};
}
