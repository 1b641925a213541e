/*
 * Keeps a parental-control device's settings, such as account data, licence state, monitor and
 * block switches, and time zone, as static fields backed by the app's default SharedPreferences.
 * SetPreference must run first: it builds the nested xkPreference and calls loadSettings, which
 * copies every stored value into the fields. After that, getters read only the in-memory fields.
 * Setters write the field and then commit the value under a fixed key, returning the commit
 * result. Most on/off switches are stored as the strings "ON"/"OFF" rather than booleans, and the
 * Is methods turn them back into booleans.
 */
package com.zenrarex.xk.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrarex.xk.commonlib.internal.AES128;
import com.zenrarex.xk.devicemanager.AdminMan;

import java.util.Arrays;
import java.util.TimeZone;

//----- xkInfo 클래스 -----
public class xkInfo
{
	//----- 멤버변수들 -----
	private static String debugFlag        = "";   
	/**
	 * These string switches hold "ON" or "OFF", and initState holds "True" or "False", as the
	 * setters write them; an empty string, the stored default for most keys, makes the matching Is
	 * method return false.
	 */
	private static String deleteFlag       = "";
	private static String initState       = "";  
	private static String adminBlockWindow = "";

	/**
	 * Null until SetPreference runs, so any method that persists a value or calls DeletePreference
	 * throws a NullPointerException if called before then.
	 */
	private static xkPreference preference;

	/**
	 * The fields below mirror stored values and are overwritten as a group by loadSettings; their
	 * initializers only matter before the first load.
	 */
	private static String userId = "";
	/**
	 * Held here as plain text; only the stored copy passes through AES128.Encrypt, in
	 * xkPreference.setUserPw.
	 */
	private static String userPw = "";
	private static String product = "";
	private static String serial = "";
	private static String childName = "";
	private static String expireDate = "";
	private static String sex = "";
	private static int    expireDay = 0;
	private static boolean expire = false;
	/**
	 * Starts at 0, but the stored default is 1440, so after a load with nothing saved this reads
	 * 1440.
	 */
	private static int useableTime = 0;
	private static String limitPhoneMethod = "";
	private static String limitPhoneParentAlarm = "";
	private static String monitorSite = "";
	private static String monitorPackage = "";
	private static String monitorAppUseTime = "";
	private static String monitorVideo = "";
	private static String blockVideo = "";
	private static String blockSite = "";
	private static String blockSiteMethod = "";
	private static String blockApp = "";
	private static String blockAppMethod = "";
	private static String blockInApp = "";
	private static String blockWalking = "";
	private static String blockMovieDelete = "";
	private static String useSafeWalking = "";
	/**
	 * Starts from the device's zone; loadSettings does not read it back, so after a process
	 * restart it begins from the device zone again until SetTimeZone runs.
	 */
	private static String timeZone = TimeZone.getDefault().getID();
	/**
	 * Kept only in memory: its setter writes no preference key, so it resets to false with the
	 * process.
	 */
	private static boolean limitTimeUpdate = false;
	private static long session = 0;

	/**
	 * Starts false, but isLicense defaults to true, so after loading with no stored status the
	 * licence reads as valid.
	 */
	private static boolean license = false;
	private static String licenseMessage  = "";
	private static String licenseCheckDate = "";

	/**
	 * Guards only timeZoneIds and timeZone inside GetTimeZone and SetTimeZone; the other static
	 * fields are read and written without a lock.
	 */
	private static Object lock = new Object();
	/**
	 * Filled lazily, once, with the platform's zone IDs, sorted so Arrays.binarySearch can be used
	 * on it.
	 */
	private static String[] timeZoneIds = null;

	/**
	 * -1 matches the stored default, so a value that was never saved reads the same before and
	 * after loading.
	 */
	private static int lastLoginVersion = -1;

	private static boolean oneTimeSettingsUsageStats = false;

	private static long lastSetLocationAlarmElapsedRealtime = 0;
	private static String lastSyncFcmToken = null;

	//----- getter, setter 메소드들
	public static void DeletePreference() { preference.DeletePreference(); loadSettings();}

	/**
	 * The getters return the cached field without touching storage, so they reflect the last
	 * loadSettings or setter call.
	 */
	public static String GetBlockApp() { return blockApp; }
	public static String GetBlockAppMethod() { return blockAppMethod; }
	public static String GetBlockInApp() { return blockInApp; }
	public static String GetBlockMovieDelete() { return blockMovieDelete; }
	public static String GetBlockSite() { return blockSite; }
	public static String GetBlockSiteMethod() { return blockSiteMethod; }
	public static String GetBlockVideo() { return blockVideo; }
	public static String GetBlockWalking() { return blockWalking; }
	public static String GetChildName() { return childName; }
	public static String GetDebug() { return debugFlag; }
	public static String GetDelete() { return deleteFlag; }
	public static String GetExpireDate() { return expireDate; }
	public static int    GetExpireDay() { return expireDay; }
	public static String GetInit() { return initState ; }
	public static String GetLimitPhoneMethod() { return limitPhoneMethod; }
	public static String GetLimitPhoneParentAlarm() { return limitPhoneParentAlarm; }
	public static int    GetLimitPhoneUseableTime() { return useableTime; }
	public static String GetMonitorAppUseTime() { return monitorAppUseTime; }
	public static String GetMonitorMovie() { return monitorVideo; }
	public static String GetMonitorPackage() { return monitorPackage; }
	public static String GetMonitorSite() { return monitorSite; }
	public static String GetProduct() { return product ; }
	public static String GetSerial() { return serial ; }
	public static String GetSex() { return sex; }
	public static String GetUseSafeWalking() { return useSafeWalking; }
	public static String GetUserID() { return userId ; }
	public static String GetUserPW() { return userPw ; }
	public static long   GetSession() { return session; }

	public static int    GetLastLoginVersion() { return lastLoginVersion; }

	/**
	 * Returns the cached zone only if it is a known platform ID, otherwise "Asia/Seoul"; the array
	 * is built on the first call to either time-zone method.
	 */
	public static String GetTimeZone() 
	{
		synchronized (lock) 
		{
			if (timeZoneIds == null)
			{
				timeZoneIds = TimeZone.getAvailableIDs();
				Arrays.sort(timeZoneIds);
			}

			// binarySearch returns a negative insertion point when the ID is absent, so only index
			// >= 0 counts as a match.
			int index = Arrays.binarySearch(timeZoneIds, timeZone);
			if (index >= 0)
				return timeZone;
		}

		// Reached outside the lock when the lookup fails, for example when timeZone is "Mars/Base"
		// or an ID not offered on this device.
		return "Asia/Seoul";
	}

	/**
	 * equalsIgnoreCase makes "on" and "On" count too; "OFF" and "" return false, and a null field
	 * would throw here.
	 */
	public static boolean IsAdminBlockWindow() { return adminBlockWindow.equalsIgnoreCase("ON"); }
	public static boolean IsBlockApp() { return blockApp.equalsIgnoreCase("ON"); }
	public static boolean IsBlockInApp() { return blockInApp.equalsIgnoreCase("ON"); }
	public static boolean IsBlockVideoDelete() { return blockMovieDelete.equalsIgnoreCase("ON"); }
	public static boolean IsBlockSite() { return blockSite.equalsIgnoreCase("ON"); }
	public static boolean IsBlockVideo() { return blockVideo.equalsIgnoreCase("ON"); }
	public static boolean IsBlockWalking() { return blockWalking.equalsIgnoreCase("ON"); }
	public static boolean IsDebug() { return debugFlag.equalsIgnoreCase("ON"); }
	public static boolean IsDelete() { return deleteFlag.equalsIgnoreCase("ON"); }
	public static boolean IsExpire() { return expire; }
	/**
	 * Unlike the other switches, init compares against "True", the string SetInit writes.
	 */
	public static boolean IsInit() { return initState.equalsIgnoreCase("True"); }
	public static boolean IsLimitPhoneParentAlarm() { return limitPhoneParentAlarm.equalsIgnoreCase("ON"); }
	public static boolean IsMonitorAppUseTime() { return monitorAppUseTime.equalsIgnoreCase("ON"); }
	public static boolean IsMonitorPackage() { return monitorPackage.equalsIgnoreCase("ON"); }
	public static boolean IsMonitorSite() { return monitorSite.equalsIgnoreCase("ON"); }
	public static boolean IsMonitorVideo() { return monitorVideo.equalsIgnoreCase("ON"); }
	/**
	 * Registered means any non-empty product; with the literal on the left, a null product does
	 * not throw.
	 */
	public static boolean IsRegist() { if("".equalsIgnoreCase(product)) { return false;} else { return true; } }
	/**
	 * The only switch with a null guard; a null field returns false instead of throwing.
	 */
	public static boolean IsUseSafeWalking() { if(useSafeWalking == null) { return false; } return useSafeWalking.equalsIgnoreCase("ON"); }

	/**
	 * These setters change the cached field before committing, so the field keeps the new value
	 * even when the commit returns false.
	 */
	public static boolean SetAdminBlockWindow(boolean bFlag) { adminBlockWindow = (bFlag ? "ON" : "OFF"); return preference.setAdminBlockWindow(adminBlockWindow);}
	public static boolean SetBlockApp(boolean bFlag) { blockApp = (bFlag ? "ON" : "OFF"); return preference.setBlockApp(blockApp); }
	public static boolean SetBlockAppMethod(String str) { blockAppMethod = str; return preference.setBlockAppMethod(blockAppMethod); }
	public static boolean SetBlockInApp(boolean bFlag) { blockInApp = (bFlag ? "ON" : "OFF"); return preference.setBlockInApp(blockInApp); }
	public static boolean SetBlockVideoDelete(boolean bFlag) { blockMovieDelete =  (bFlag ? "ON" : "OFF"); return preference.setBlockMovieDelete(blockMovieDelete); }
	public static boolean SetBlockSite(boolean bFlag) { blockSite =  (bFlag ? "ON" : "OFF"); return preference.setBlockSite(blockSite); }
	public static boolean SetBlockSiteMethod(String str) { blockSiteMethod = str; return preference.setBlockSiteMethod(blockSiteMethod); }
	public static boolean SetBlockVideo(boolean bFlag) { blockVideo = (bFlag ? "ON" : "OFF"); return preference.setBlockVideo(blockVideo); }
	public static boolean SetBlockWalking(boolean bFlag) { blockWalking = (bFlag ? "ON" : "OFF"); return preference.setBlockWalking(blockWalking); }
	public static boolean SetChildName(String str) { childName = str; return preference.setChildName(childName);}
	/**
	 * changed is computed before debugFlag is overwritten. The view manager is dismissed only when
	 * the commit succeeded and the value really flipped: if debug is already "ON", SetDebug(true)
	 * gives changed false and nothing is dismissed.
	 */
	public static boolean SetDebug(boolean bFlag) { boolean changed = IsDebug() != bFlag; debugFlag =  (bFlag ? "ON" : "OFF"); boolean result = preference.setDebug(debugFlag); if (result && changed) AdminMan.getInstance().dismissViewManager(); return result; }
	public static boolean SetDelete(boolean bFlag) { deleteFlag =  (bFlag ? "ON" : "OFF"); return preference.setDelete(deleteFlag); }
	/**
	 * Stored as a real boolean under "Expire", unlike the string switches.
	 */
	public static boolean SetExpire(boolean bFlag) { expire = bFlag; return preference.setExpire(expire); }
	public static boolean SetExpireDate(String str) { expireDate = str; return preference.setExpireDate(expireDate); }
	public static boolean SetExpireDay(int n) { expireDay = n; return preference.setExpireDay(expireDay); }
	public static boolean SetInit(boolean bFlag) { initState = (bFlag ? "True" : "False"); return preference.setInit(initState); }
	public static boolean SetLimitPhoneMethod(String str) { limitPhoneMethod = str; return preference.setLimitPhoneMethod(limitPhoneMethod); }
	public static boolean SetLimitPhoneParentAlarm(boolean bFlag) { limitPhoneParentAlarm = (bFlag ? "ON" : "OFF"); return preference.setLimitPhoneParentAlarm(limitPhoneParentAlarm); }
	public static boolean SetLimitPhoneUseableTime(int n) { useableTime = n; return preference.setUseableTime(useableTime); }
	public static boolean SetMonitorAppUseTime(boolean bFlag) { monitorAppUseTime = (bFlag ? "ON" : "OFF"); return preference.setMonitorAppUseTime(monitorAppUseTime); }
	public static boolean SetMonitorPackage(boolean bFlag) { monitorPackage = (bFlag ? "ON" : "OFF"); return preference.setMonitorPackage(monitorPackage); }
	public static boolean SetMonitorSite(boolean bFlag) { monitorSite = (bFlag ? "ON" : "OFF"); return preference.setMonitorSite(monitorSite); }
	public static boolean SetMonitorVideo(boolean bFlag) { monitorVideo = (bFlag ? "ON" : "OFF"); return preference.setMonitorVideo(monitorVideo); }
	public static boolean SetProduct(String str) { product = str; return preference.setProduct(product); }
	public static boolean SetSerial(String str) { serial = str; return preference.setSerial(serial); }
	public static boolean SetSex(String str) { sex = str; return preference.setSex(sex); }
	public static boolean SetUseSafeWalking(boolean bFlag) { useSafeWalking = (bFlag ? "ON" : "OFF"); return preference.setUseSafeWalking(useSafeWalking); }
	public static boolean SetUserID(String str) { userId = str; return preference.setUserId(userId); }
	/**
	 * The caller passes plain text; xkPreference encrypts it before commit, while the field keeps
	 * the plain value.
	 */
	public static boolean SetUserPW(String str) { userPw = str; return preference.setUserPw(userPw); }
	public static boolean SetSession(long l) { session = l; return preference.setSession(session); }

	public static boolean SetLastLoginVersion(int n) { lastLoginVersion = n; return preference.setLastLoginVersion(lastLoginVersion); }

	/**
	 * Validates against the same sorted ID list as GetTimeZone and commits inside the lock, so a
	 * concurrent GetTimeZone sees either the old or the new zone.
	 */
	public static boolean SetTimeZone(String str) 
	{ 
		synchronized (lock) 
		{
			if (timeZoneIds == null)
			{
				timeZoneIds = TimeZone.getAvailableIDs();
				Arrays.sort(timeZoneIds);
			}

			// For "Europe/Paris" the search finds it and the cache takes it; for "Nowhere/Zone"
			// the cache becomes "Asia/Seoul".
			int index = Arrays.binarySearch(timeZoneIds, str);
			if (index >= 0)
				timeZone = str; 
			else
				timeZone = "Asia/Seoul";

			// The preference receives str as passed, not the value chosen for the cache above.
			return preference.setTimeZone(str); 
		}
	}

	public static boolean IsLimitTimeUpdate() { return limitTimeUpdate; }
	public static void SetLimitTimeUpdate(boolean boo) { limitTimeUpdate = boo; }

	public static boolean IsLicense() { return license; }
	/**
	 * Returns the commit result; the two-argument overload below drops its results.
	 */
	public static boolean SetLicense(boolean bState) { license = bState; return preference.setLicense(bState); }

	public static String GetLicenseCheckDate() { return licenseCheckDate; }
	/**
	 * The commit result is not returned, so a failed write leaves only the in-memory date changed.
	 */
	public static void SetLicenseCheckDate(String date)
	{
		licenseCheckDate = date;
		preference.setLicenseCheckDate(licenseCheckDate);
	}

	/**
	 * Writes the status and the message in two separate commits, so one can persist without the
	 * other.
	 */
	public static void SetLicense(boolean bState, String strMessage)
	{
		license = bState;
		licenseMessage = strMessage;

		preference.setLicense(license);
		preference.setLicenseMessage(licenseMessage);
	}
	public static String GetLicenseMessage() { return licenseMessage; }

	public static boolean isOneTimeSettingsUsageStats() { return oneTimeSettingsUsageStats; }
	/**
	 * Commits first and updates the cache only on success, so the field never gets ahead of
	 * storage here.
	 */
	public static boolean setOneTimeSettingsUsageStats(boolean boo) 
	{
		boolean result = preference.setOneTimeSettingsUsageStats(boo);
		if (result)
			oneTimeSettingsUsageStats = boo;

		return result;
	}

	public static long getLastSetLocationAlarmElapsedRealtime() { return lastSetLocationAlarmElapsedRealtime; }
	/**
	 * Updates the cache before the commit, as most setters do.
	 */
	public static boolean setLastSetLocationAlarmElapsedRealtime(long lElapsedRealtime) 
	{ 
		lastSetLocationAlarmElapsedRealtime = lElapsedRealtime;

		return preference.setLastSetLocationAlarmElapsedRealtime(lElapsedRealtime);
	}

	public static String getLastSyncFCMToken() { return lastSyncFcmToken; }
	/**
	 * Under SharedPreferences, a null str removes the key, and since the getter's default is null
	 * it reads back as null.
	 */
	public static boolean setLastSyncFCMToken(String str) 
	{
		lastSyncFcmToken = str;
		return preference.setLastSyncFcmToken(str);
	}

	/**
	 * Writes 0, which equals the default of the stored value, so a cleared
	 * value reads the same as one never set.
	 */
	public static boolean clearLastSetLocationAlarmElapsedRealtime()
	{
		lastSetLocationAlarmElapsedRealtime = 0;

		return preference.setLastSetLocationAlarmElapsedRealtime(0);
	}

	/**
	 * Replaces any earlier xkPreference and reloads all fields from the default preferences of the
	 * given context.
	 */
	public static void SetPreference(Context context)
	{
		preference = new xkPreference(context);
		loadSettings();
	}

	/**
	 * Pulls each stored value through its xkPreference getter, so keys that were never written
	 * give that getter's default; DeletePreference calls this after clearing so the fields return
	 * to those defaults.
	 */
	private static void loadSettings()
	{
		userId = preference.getUserId();
		userPw = preference.getUserPw();
		product = preference.getProduct();
		serial = preference.getSerial();
		childName = preference.getChildName();
		expireDate = preference.getExpireDate();
		sex = preference.getSex();
		expireDay = preference.getExpireDay();
		expire = preference.isExpire();
		session = preference.getSession();
		useableTime = preference.getUseableTime();
		limitPhoneMethod = preference.getLimitPhoneMethod();
		limitPhoneParentAlarm = preference.getLimitPhoneParentAlarm();
		monitorSite = preference.getMonitorSite();
		monitorPackage = preference.getMonitorPackage();
		monitorAppUseTime = preference.getMonitorAppUseTime();
		monitorVideo = preference.getMonitorVideo();
		blockVideo = preference.getBlockVideo();
		blockSite = preference.getBlockSite();
		blockSiteMethod = preference.getBlockSiteMethod();
		blockApp = preference.getBlockApp();
		blockAppMethod = preference.getBlockAppMethod();
		blockInApp = preference.getBlockInApp();
		blockWalking = preference.getBlockWalking();
		blockMovieDelete = preference.getBlockMovieDelete();
		useSafeWalking = preference.getUseSafeWalking();
		deleteFlag = preference.getDelete();
		debugFlag = preference.getDebug();
		initState = preference.getInit();
		adminBlockWindow = preference.getAdminBlockWindow();
		license = preference.isLicense();
		licenseMessage = preference.getLicenseMessage();
		licenseCheckDate = preference.getLicenseCheckDate();
		lastLoginVersion = preference.getLastLoginVersion();
		oneTimeSettingsUsageStats = preference.isOneTimeSettingsUsageStats();
		lastSetLocationAlarmElapsedRealtime = preference.getLastSetLocationAlarmElapsedRealtime();
		lastSyncFcmToken = preference.getLastSyncFcmToken();
	}

	/**
	 * Maps each setting to a fixed key in the default SharedPreferences and supplies the defaults
	 * used when a key is absent.
	 */
	public static class xkPreference
	{
		private SharedPreferences prefs;

		public xkPreference(Context context)
		{
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}

		/**
		 * Each write takes the prefs monitor and uses commit(), which writes synchronously and
		 * returns true only if the value reached storage.
		 */
		private boolean putInt(String key, int value)
		{
			synchronized (prefs)
			{
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt(key, value);

				return edit.commit();
			}
		}

		/**
		 * Reads share the same monitor as writes, so a read never interleaves with a write made
		 * through this class.
		 */
		private int getInt(String key, int defValue)
		{
			synchronized (prefs)
			{
				return prefs.getInt(key, defValue);
			}
		}

		private boolean putLong(String key, long value)
		{
			synchronized (prefs)
			{
				SharedPreferences.Editor edit = prefs.edit();
				edit.putLong(key, value);

				return edit.commit();
			}
		}

		private long getLong(String key, long defValue)
		{
			synchronized (prefs)
			{
				return prefs.getLong(key, defValue);
			}
		}

		private boolean putString(String key, String value)
		{
			synchronized (prefs)
			{
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString(key, value);

				return edit.commit();
			}
		}

		private String getString(String key, String defValue)
		{
			synchronized (prefs)
			{
				return prefs.getString(key, defValue);
			}
		}

		private boolean putBoolean(String key, boolean value)
		{
			synchronized (prefs)
			{
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(key, value);

				return edit.commit();
			}
		}

		/**
		 * clear() removes every key in the default preferences file, not only the ones this class
		 * uses, and the commit result is ignored.
		 */
		public void DeletePreference()
		{
			synchronized (prefs)
			{
				SharedPreferences.Editor edit = prefs.edit();
				edit.clear();
				edit.commit();
			}
		}

		private boolean getBoolean(String key, boolean defValue)
		{
			synchronized (prefs)
			{
				return prefs.getBoolean(key, defValue);
			}
		}

		private boolean setUserId(String str)
		{
			String key = "UserID";
			return putString(key, str);
		}

		private String getUserId()
		{
			String key = "UserID";
			return getString(key, "");
		}

		/**
		 * Only the AES128.Encrypt output is stored, never the plain string.
		 */
		private boolean setUserPw(String str)
		{
			String key = "UserPW";
			return putString(key, AES128.Encrypt(str));
		}

		/**
		 * An absent key passes "" to AES128.Decrypt; what that returns is decided by AES128.
		 */
		private String getUserPw()
		{
			String key = "UserPW";
			return AES128.Decrypt(getString(key, ""));
		}

		private boolean setProduct(String str)
		{
			String key = "Product";
			return putString(key, str);
		}

		private String getProduct()
		{
			String key = "Product";
			return getString(key, "");
		}

		private boolean setSerial(String str)
		{
			String key = "Serial";
			return putString(key, str);
		}

		private String getSerial()
		{
			String key = "Serial";
			return getString(key, "");
		}

		private boolean setChildName(String str)
		{
			String key = "ChildName";
			return putString(key, str);
		}

		private String getChildName()
		{
			String key = "ChildName";
			return getString(key, "");
		}

		private boolean setExpireDate(String str)
		{
			String key = "ExpireDate";
			return putString(key, str);
		}

		private String getExpireDate()
		{
			String key = "ExpireDate";
			return getString(key, "");
		}

		private boolean setSex(String str)
		{
			String key = "Sex";
			return putString(key, str);
		}

		private String getSex()
		{
			String key = "Sex";
			return getString(key, "");
		}

		private boolean setExpireDay(int n)
		{
			String key = "ExpireDay";
			return putInt(key, n);
		}

		private int getExpireDay()
		{
			String key = "ExpireDay";
			return getInt(key, 0);
		}

		private boolean setExpire(boolean bFlag)
		{
			String key = "Expire";
			return putBoolean(key, bFlag);
		}

		private boolean isExpire()
		{
			String key = "Expire";
			return getBoolean(key, false);
		}

		private boolean setSession(long l)
		{
			String key = "Session";
			return putLong(key, l);
		}

		private long getSession()
		{
			String key = "Session";
			return getLong(key, 0);
		}

		private boolean setLastLoginVersion(int n)
		{
			String key = "PREFERENCE_LAST_LOGIN_VERSION";

			return putInt(key, n);
		}

		private int getLastLoginVersion()
		{
			String key = "PREFERENCE_LAST_LOGIN_VERSION";
			return getInt(key, -1);
		}

		private boolean setUseableTime(int n)
		{
			String key = "LimitPhone.UseableTime";
			return putInt(key, n);
		}

		/**
		 * With nothing stored this returns 1440, which loadSettings then copies into useableTime.
		 */
		private int getUseableTime()
		{
			String key = "LimitPhone.UseableTime";
			return getInt(key, 1440);
		}

		private boolean setLimitPhoneParentAlarm(String str)
		{
			String key = "LimitPhone.ParentAlarm";
			return putString(key, str);
		}

		private String getLimitPhoneParentAlarm()
		{
			String key = "LimitPhone.ParentAlarm";
			return getString(key, "");
		}

		private boolean setLimitPhoneMethod(String str)
		{
			String key = "LimitPhone.Method";
			return putString(key, str);
		}

		private String getLimitPhoneMethod()
		{
			String key = "LimitPhone.Method";
			// Unlike most string settings, the default here is "Block", not "".
			return getString(key, "Block");
		}

		private boolean setMonitorAppUseTime(String str)
		{
			String key = "Monitor.App_Often";
			return putString(key, str);
		}

		private String getMonitorAppUseTime()
		{
			String key = "Monitor.App_Often";
			return getString(key, "");
		}

		private boolean setMonitorPackage(String str)
		{
			String key = "Monitor.App_Record";
			return putString(key, str);
		}

		private String getMonitorPackage()
		{
			String key = "Monitor.App_Record";
			return getString(key, "");
		}

		private boolean setMonitorSite(String str)
		{
			String key = "Monitor.Site";
			return putString(key, str);
		}

		private String getMonitorSite()
		{
			String key = "Monitor.Site";
			return getString(key, "");
		}

		private boolean setMonitorVideo(String str)
		{
			String key = "Monitor.Movie";
			return putString(key, str);
		}

		private String getMonitorVideo()
		{
			String key = "Monitor.Movie";
			return getString(key, "");
		}

		private boolean setBlockVideo(String str)
		{
			String key = "Block.Movie";
			return putString(key, str);
		}

		private String getBlockVideo()
		{
			String key = "Block.Movie";
			return getString(key, "");
		}

		private boolean setBlockSite(String str)
		{
			String key = "Block.Site";
			return putString(key, str);
		}

		private String getBlockSite()
		{
			String key = "Block.Site";
			return getString(key, "");
		}

		private boolean setBlockSiteMethod(String str)
		{
			String key = "Block.SiteMethod";
			return putString(key, str);
		}

		private String getBlockSiteMethod()
		{
			String key = "Block.SiteMethod";
			// An absent key yields "0".
			return getString(key, "0");
		}

		private boolean setBlockApp(String str)
		{
			String key = "Block.App";
			return putString(key, str);
		}

		private String getBlockApp()
		{
			String key = "Block.App";
			return getString(key, "");
		}

		private boolean setBlockAppMethod(String str)
		{
			String key = "Block.AppMethod";
			return putString(key, str);
		}

		private String getBlockAppMethod()
		{
			String key = "Block.AppMethod";
			// An absent key yields "3".
			return getString(key, "3");
		}

		private boolean setBlockInApp(String str)
		{
			String key = "Block.InApp";
			return putString(key, str);
		}

		private String getBlockInApp()
		{
			String key = "Block.InApp";
			return getString(key, "");
		}

		private boolean setBlockWalking(String str)
		{
			String key = "Block.Walking";
			return putString(key, str);
		}

		private String getBlockWalking()
		{
			String key = "Block.Walking";
			return getString(key, "");
		}

		private boolean setBlockMovieDelete(String str)
		{
			// The key name differs from the field name; renaming it would hide values already
			// stored under the old key.
			String key = "Movie_Delete_v4";
			return putString(key, str);
		}

		private String getBlockMovieDelete()
		{
			String key = "Movie_Delete_v4";
			return getString(key, "");
		}

		private boolean setUseSafeWalking(String str)
		{
			String key = "Block.SafeWalking";
			return putString(key, str);
		}

		private String getUseSafeWalking()
		{
			String key = "Block.SafeWalking";
			return getString(key, "");
		}

		private boolean setDebug(String str)
		{
			String key = "Debug_v4";
			return putString(key, str);
		}

		private String getDebug()
		{
			String key = "Debug_v4";
			return getString(key, "");
		}

		private boolean setDelete(String str)
		{
			String key = "Delete_v4";
			return putString(key, str);
		}

		private String getDelete()
		{
			String key = "Delete_v4";
			return getString(key, "");
		}

		private boolean setInit(String str)
		{
			String key = "Init";
			return putString(key, str);
		}

		private String getInit()
		{
			String key = "Init";
			return getString(key, "");
		}

		private boolean setAdminBlockWindow(String str)
		{
			String key = "AdminBlockWindow_v4";
			return putString(key, str);
		}

		private String getAdminBlockWindow()
		{
			String key = "AdminBlockWindow_v4";
			return getString(key, "");
		}

		private boolean setLicense(boolean boo)
		{
			String key = "LicenseStatus";
			return putBoolean(key, boo);
		}

		private boolean isLicense()
		{
			String key = "LicenseStatus";

			// Defaults to true, so a device that never stored a status reads as licensed.
			return getBoolean(key, true);
		}

		private boolean setLicenseCheckDate(String license)
		{
			String key = "LicenseCheckDate";
			return putString(key, license);
		}

		private String getLicenseCheckDate()
		{
			String key = "LicenseCheckDate";

			return getString(key, "");
		}

		private boolean setLicenseMessage(String message)
		{
			String key = "LicenseMessage";
			return putString(key, message);
		}

		private String getLicenseMessage()
		{
			String key = "LicenseMessage";
			return getString(key, "");
		}

		private boolean setTimeZone(String timeZone)
		{
			String key = "Timezone";
			return putString(key, timeZone);
		}
		
		/**
		 * The key string must stay exactly as written here, because changing it would lose the
		 * flag already stored.
		 */
		private boolean setOneTimeSettingsUsageStats(boolean boo) { return putBoolean("PREFERENCE_ONETIME_SETTINGS_USGAE",boo); }
		private boolean isOneTimeSettingsUsageStats() {return  getBoolean("PREFERENCE_ONETIME_SETTINGS_USGAE", false); }

		private boolean setLastSetLocationAlarmElapsedRealtime(long lElapsedRealtime) { return putLong("PREFERENCE_LAST_SET_LOCATION_ALARM_ELAPSEDREALTIME", lElapsedRealtime); }
		private long getLastSetLocationAlarmElapsedRealtime() { return getLong("PREFERENCE_LAST_SET_LOCATION_ALARM_ELAPSEDREALTIME", 0); }

		private boolean setLastSyncFcmToken(String str) { return putString("PREFERENCE_LAST_SYNC_FCM_TOKEN", str); }
		/**
		 * Defaults to null rather than "", so callers must handle a null token.
		 */
		private String  getLastSyncFcmToken() { return getString("PREFERENCE_LAST_SYNC_FCM_TOKEN", null); }
	}

}
//----- xkInfo 클래스 -----
