/*
 * Mutable record for one app; GetData fills only packageName, status and inputTime, and the rest
 * keep their defaults.
 */
package com.zenrarex.xk.packagehistory.monitor;

class PackageHistoryStruct {
	public static class PackageData {
		public boolean selected = false;
		public String label = null;
		public String packageName = null;
		public String iconHash = null;
		public String hash = null;
		public int status = 1;
		public long inputTime = 0;
	}
}
