/*
 * Receives the outcome of a check as the checker and an int status.
 */
package ru.telneza.immoralclock;

public interface LicenseCallback {
    public void onLicenseResult(LicenseChecker checker, int status);
}
