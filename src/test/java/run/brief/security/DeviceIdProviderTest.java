/*
 * Sets a known ANDROID_ID in Robolectric's settings and checks the layout of the id
 * DeviceIdProvider builds from it, and that a second call returns the same id.
 */
package run.brief.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import run.brief.host.AppTestBase;

public class DeviceIdProviderTest extends AppTestBase {

	@Test
	public void deviceIdIsHashThenSaltThenAndroidIdOnEveryCall() {
		Application context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
		DeviceIdProvider.setContext(context);
		String id = DeviceIdProvider.getDeviceId();
		// The pattern requires 32 uppercase hex digits, then the literal middle text, then the
		// ANDROID_ID exactly as it was set.
		assertTrue(id, id.matches("[0-9A-F]{32}GPDEVICE_SALT_PLACEHOLDERabc123"));
		assertEquals(id, DeviceIdProvider.getDeviceId());
	}
}
