// A plain stand-in for the Play Store's install referrer service (the Play Store is a host program): it puts
// the store and its referrer service on the Robolectric device and answers Google's install referrer client
// through the library's own binder with the referrer details its caller gives it.
package playstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.shadows.ShadowPackageManager;

public class PlayStoreStandIn extends IGetInstallReferrerService.Stub {

	private final String packageName;
	private final String referrer;
	private final long clickSeconds;
	private final long installBeginSeconds;
	private final boolean instant;

	// The referrer details of the install of packageName.
	public PlayStoreStandIn(String packageName, String referrer, long clickSeconds, long installBeginSeconds, boolean instant) {
		this.packageName = packageName;
		this.referrer = referrer;
		this.clickSeconds = clickSeconds;
		this.installBeginSeconds = installBeginSeconds;
		this.instant = instant;
	}

	public void install(Application application) {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.versionCode = 80837300;
		ShadowPackageManager packages = shadowOf(application.getPackageManager());
		packages.installPackage(store);
		ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
		packages.addServiceIfNotPresent(service);
		packages.addIntentFilterForService(service,
				new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
		shadowOf(application).setComponentNameAndServiceForBindService(service, this);
	}

	// The service's one call: the referrer details for the package the client names; none for another.
	@Override
	public Bundle c(Bundle request) {
		Bundle details = new Bundle();
		if (packageName.equals(request.getString("package_name"))) {
			details.putString("install_referrer", referrer);
			details.putLong("referrer_click_timestamp_seconds", clickSeconds);
			details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
			details.putBoolean("google_play_instant", instant);
		}
		return details;
	}
}
