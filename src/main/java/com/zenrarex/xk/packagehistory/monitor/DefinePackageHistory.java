/*
 * Holds the server base address for package-history network calls.
 */
package com.zenrarex.xk.packagehistory.monitor;

class DefinePackageHistory {
	public static final String SRV_URL = "https://checkout.service.example";
}
