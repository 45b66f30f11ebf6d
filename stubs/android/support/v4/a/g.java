// Stand-in for the support library's Fragment, on android.app.Fragment.
package android.support.v4.a;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	/**
	 * The fragment's view, made when onCreateView is not overridden.
	 */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		i();
	}

	/**
	 * Called at the end of onResume.
	 */
	public void i() {
	}

	/**
	 * The activity this fragment is in.
	 */
	public h b() {
		return (h) getActivity();
	}
}
