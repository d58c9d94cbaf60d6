/*
 * Turns each of the three callbacks of m into one onLicenseResult call on the owner's callback,
 * always passing helper as the checker and a fixed result code.
 */
package ru.telneza.immoralclock;

import com.google.android.a.a.m;

class ModeListener implements m {
    final LicenseChecker owner;
    LicenseChecker helper;

    public ModeListener(LicenseChecker owner, LicenseChecker helper) {
        this.owner = owner;
        this.helper = helper;
    }

    @Override
    public void a(int reason) {
        this.owner.callback.onLicenseResult(this.helper, 0);
    }

    @Override
    public void b(int responseCode) {
        // Only responseCode 291 gives 1, and any other value gives -1; a always reports 0 and c
        // always reports 2, whatever argument they get.
        this.owner.callback.onLicenseResult(this.helper, responseCode == 291 ? 1 : -1);
    }

    @Override
    public void c(int reason) {
        this.owner.callback.onLicenseResult(this.helper, 2);
    }
}
