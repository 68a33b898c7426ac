/*
 * Receives license check results for LicenseManager and passes them on to its MainActivity through
 * onLicenseChecked, unless that activity is already finishing.
 */
package com.lanleria.mcardbase.common;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.lanleria.mcardbase.ResStrings;

final class LicenseCallback implements LicenseCheckerCallback {
	final LicenseManager manager;
	LicenseCallback(LicenseManager manager) {
		this.manager = manager;
	}
	
	@Override
    public final void a() {
		// Runs before the finishing check, so the music preference is saved even while the
		// activity is closing.
		manager.activity.saveMusicPref();
		if(!manager.activity.isFinishing()) {
			manager.activity.getString(ResStrings.LICENSE_ALLOWED);
			manager.activity.onLicenseChecked();
		}
    }

	@Override
    public final void a(int reason) {
		if(!manager.activity.isFinishing()) {
			manager.activity.getString(ResStrings.LICENSE_DENIED);
			manager.activity.onLicenseChecked();
			// 291: the policy asks to retry
			manager.activity.showLicenseResult(reason == 291);
        }
    }

    @Override
    public final void b(int reason) {
    	if(!manager.activity.isFinishing()) {
        	String.format(manager.activity.getString(ResStrings.ERROR_CODE), reason);
        	manager.activity.onLicenseChecked();
    	}
    }
}
