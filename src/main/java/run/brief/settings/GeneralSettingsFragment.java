/*
 * Inflates the general settings layout and writes the device id into its text view.
 * DeviceIdProvider is given the activity as its context before the id is asked for.
 */
package run.brief.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import run.brief.browse.R;
import run.brief.security.DeviceIdProvider;

/**
 * The general settings page: the device id.
 */
public class GeneralSettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings_general, container, false);
		DeviceIdProvider.setContext(getActivity());
		((TextView) rootView.findViewById(R.id.settings_device_id)).setText(DeviceIdProvider.getDeviceId());
		return rootView;
	}
}
