/*
 * Starts a check as soon as it is constructed. initLicense builds the listener and the policy
 * object from the package name, the device's Android ID and Global.SALT, then runs checkLicense.
 * release tears the policy down and drops the handler and callback; after that, checkLicense does
 * nothing.
 */
package ru.telneza.immoralclock;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

public class LicenseChecker {
    private com.google.android.a.a.m checker;
    private com.google.android.a.a.i policy;
    private Handler handler;

    public LicenseChecker(Context context, LicenseCallback callback) {
        // Assigned before initLicense because the check starts inside the constructor.
        this.callback = callback;
        initLicense(context);
    }

    LicenseCallback callback;

    private void initLicense(final Context context) {
    	
        handler = new Handler();

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Construct the license check callback. The library calls this when done.
        checker = new ModeListener(this, this);

        policy = new com.google.android.a.a.i(context, new com.google.android.a.a.t(context,
                new com.google.android.a.a.a_2(Global.SALT, context.getPackageName(), deviceId)),
                "YOUR_LICENSE_PUBLIC_KEY");

        // Call the license checker to determine if the app is licensed.
        checkLicense();
    }

    private void checkLicense() {
        if (policy != null) {
            policy.a(checker);
        }
    }

    public void release() {
        // The null check makes a second release a no-op.
        if (policy != null) {
            policy.a();
            policy = null;
            handler = null;
            callback = null;
        }
    }
}
