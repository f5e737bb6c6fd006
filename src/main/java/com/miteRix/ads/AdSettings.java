/*
 * Holds the SDK's configuration in static fields that init fills in. init reads the screen size,
 * the device ID when READ_PHONE_STATE is granted, a profile from the properties.txt asset and a
 * 46-entry string table. The table comes from a cached strings.txt in app storage when one loads,
 * and otherwise from the strings.txt asset. applyStrings maps each table entry by position onto a
 * field and derives host and path parts from the request entry. Language settings are a separate
 * two-part file written by saveLangSettings and read by loadLangSettings, and getUserAgent builds
 * its string once and caches it.
 */
package com.miteRix.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

public final class AdSettings {
	private static final String LOG_TAG = "miteRix";
	/**
	 * Guards the file existence check in fileExists.
	 */
	private static final Object syncLock = new Object();
	private static String contentName = null;
	private static String nickName = "";
	private static Gender gender;
	private static String portal = "";
	private static String userId = "";
	/**
	 * -1 means no age was parsed from the profile.
	 */
	private static int age = -1;
	/**
	 * Stays empty when READ_PHONE_STATE is denied.
	 */
	protected static String deviceId = "";
	protected static String primaryUrl = "";
	protected static String secondaryTrackUrl = "";
	protected static String tertiaryTrackUrl = "";
	protected static String secondaryUrl = "";
	protected static String oneUrl = "";
	protected static String twoUrl = "";
	protected static String threeUrl = "";
	protected static String fourUrl = "";
	protected static String fiveUrl = "";
	protected static String sixUrl = "";
	protected static String sevenUrl = "";
	protected static String eightUrl = "";
	protected static String cookieName = "";
	protected static String sessionId = "";
	protected static String callbackPath = "";
	protected static String trackingId = "";
	protected static String contentRating = null;
	protected static String keywords = null;
	protected static String category = null;
	protected static String locale = null;
	protected static String targetingAge = null;
	protected static String targetingGender = null;
	protected static String latitude = "";
	protected static String longitude = "";
	protected static String requestUrl = "";
	protected static String pixelTrackUrl = "";
	protected static String impressionUrl = "";
	protected static String clickUrl = "";
	protected static String errorUrl = "";
	protected static String adTemplate = "";
	protected static String layoutDirection = "";
	protected static String reportUrl = "";
	/**
	 * These five are derived in applyStrings from the request entry rather than read directly;
	 * hostPort is set only when a slash follows the host.
	 */
	protected static String host;
	protected static String hostPort;
	protected static String baseUrl;
	protected static String rootPath;
	protected static String hostRoot;
	protected static int retryCount = 0;
	/**
	 * -1 means unset; applyStrings reads it from index 33 of the table only while it is not
	 * already 0 or 1.
	 */
	protected static int orientation = -1;
	protected static int pendingValue = -1;
	/**
	 * Keeps its previous value when the table entry is empty or not a number.
	 */
	protected static int adRefreshSeconds;
	protected static String keyword = "";
	protected static String tag = "";
	protected static String orientationHint = "";
	protected static byte appCode;
	protected static String screenWidth;
	protected static String screenHeight;
	protected static boolean rightToLeft;
	/**
	 * Built on first use and cached by getUserAgent.
	 */
	static String userAgent;
	protected static String zoneId;
	protected static String placementId;
	protected static String adSpace;
	protected static String campaignId;
	protected static String publisherId;
	protected static String sitePath;
	protected static String slotId;
	protected static String keyName;
	protected static String keyValue;
	protected static String extraParams;
	protected static boolean inverted;

	static {
		// Logs the SDK version once, when the class is first initialized.
		Log.i(LOG_TAG + " SDK", "miteRix SDK version is 20625-s3");
	}

	public static String getPortal() {
		return portal;
	}

	/**
	 * Order matters: if reading or parsing properties.txt fails, the method returns before any
	 * string table is applied, so every URL field keeps its default.
	 */
	static void init(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Stored as decimal strings of the default display's pixel size.
		screenWidth = String.valueOf(display.getWidth());
		screenHeight = String.valueOf(display.getHeight());
		int result = context
				.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
		if (result == PackageManager.PERMISSION_DENIED) {
			Log.w(LOG_TAG, "Cannot get device ID (IMEI) without "
					+ "READ_PHONE_STATE" + "  permissions!"
					+ "  Open manifest.xml and just before the final"
					+ " </manifest> tag add:  <uses-permission android:name=\""
					+ Manifest.permission.READ_PHONE_STATE + "\" />");
		} else {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
			Log.i(LOG_TAG + " SDK", "device ID =  " + deviceId);
		}
		try {

			String assets[] = readAssetLines(context, "properties.txt");
			parseProfile(assets);

		} catch (Exception e) {
			return;
		}
		try {
			// A cached table in app storage wins over the asset. It is applied first and is
			// rewritten only after applyStrings returns without throwing.
			String[] strings = loadStrings(context);
			if (strings == null) {
				String[] lines = readAssetLines(context, "strings.txt");
				applyStrings(lines);
			} else {
				applyStrings(strings);
				saveStrings(context, strings);
			}
		} catch (Exception e) {

			// Any failure with the cached table falls back to the bundled asset. One example is a
			// null request slot: it becomes an empty string, which substring(7) rejects.
			try {
				String[] lines = readAssetLines(context, "strings.txt");
				applyStrings(lines);
			} catch (Exception error) {
				error.printStackTrace();
			}

		}
	}

	/**
	 * Writes settings[0], then a '|', then every later entry with no separator, so
	 * loadLangSettings recovers exactly two parts. Mode 0 is Context.MODE_PRIVATE. Write errors
	 * are logged and not rethrown.
	 */
	static void saveLangSettings(Context context, String[] settings) {
		OutputStreamWriter osw = null;
		FileOutputStream stream = null;

		try {
			if (fileExists(context, "langsettings.txt")) {
				context.deleteFile("langsettings.txt");
			}
			stream = context.openFileOutput("langsettings.txt", 0);
			osw = new OutputStreamWriter(stream);

			for (int i = 0; i < settings.length; i++) {

				if (i == 0) {
					osw.write(settings[i]);
					osw.append('|');
				} else {
					osw.append(settings[i]);

				}

			}

			osw.flush();
		} catch (Exception e) {
			Log.w("miterix", "failed to write to langsettings.dat");
		} finally {
			try {
				osw.close();
				stream.close();
			} catch (IOException e) {

			}

		}

	}

	/**
	 * Logs the reason at error level, then throws it as an IllegalArgumentException.
	 */
	protected static void fail(String reason) {
		Log.e(LOG_TAG + " SDK", reason);
		throw new IllegalArgumentException(reason);
	}

	/**
	 * Maps the table by position, so index N always feeds the same field. The caller must pass at
	 * least 46 entries; otherwise an ArrayIndexOutOfBoundsException stops the call partway, after
	 * earlier fields are already overwritten. Null and empty entries become empty strings.
	 */
	static void applyStrings(String[] lines) {
		primaryUrl = trimCarriageReturn(lines[0]);
		secondaryTrackUrl = trimCarriageReturn(lines[1]);
		tertiaryTrackUrl = trimCarriageReturn(lines[2]);
		secondaryUrl = trimCarriageReturn(lines[3]);
		oneUrl = trimCarriageReturn(lines[4]);
		twoUrl = trimCarriageReturn(lines[5]);
		threeUrl = trimCarriageReturn(lines[6]);
		fourUrl = trimCarriageReturn(lines[7]);
		fiveUrl = trimCarriageReturn(lines[8]);
		sixUrl = trimCarriageReturn(lines[9]);
		sevenUrl = trimCarriageReturn(lines[10]);
		eightUrl = trimCarriageReturn(lines[11]);
		cookieName = trimCarriageReturn(lines[12]);
		sessionId = trimCarriageReturn(lines[13]);
		callbackPath = trimCarriageReturn(lines[14]);
		trackingId = trimCarriageReturn(lines[15]);
		contentRating = trimCarriageReturn(lines[16]);
		keywords = trimCarriageReturn(lines[17]);
		category = trimCarriageReturn(lines[18]);
		locale = trimCarriageReturn(lines[19]);
		targetingAge = trimCarriageReturn(lines[20]);
		targetingGender = trimCarriageReturn(lines[21]);
		latitude = trimCarriageReturn(lines[22]);
		longitude = trimCarriageReturn(lines[23]);
		String test = trimCarriageReturn(lines[24]);
		// Drops any query string before host and path are derived.
		int index = test.indexOf("?");
		requestUrl = test;
		if (index >= 0) {
			requestUrl = test.substring(0, index);
		}
		host = requestUrl.substring(7);
		index = host.indexOf("/");

		if (index != -1) {
			host = host.substring(0, index);
			hostPort = host + ":82";
		}
		// baseUrl keeps everything before ClientStart. The request entry must contain that word,
		// or indexOf returns -1 and substring throws.
		baseUrl = requestUrl
				.substring(0, requestUrl.indexOf("ClientStart"));
		// Reuses the slash index from the host search, so rootPath starts at the first slash after
		// the prefix; in the example it is /p/ClientStart.
		rootPath = requestUrl.substring(7).substring(index);

		String hostr = rootPath.substring(1);
		int index1 = hostr.indexOf("/");
		// hostRoot is the first path segment with its slashes. In the example hostr is
		// p/ClientStart and index1 is 1, so substring(0, 3) gives /p/.
		hostRoot = rootPath.substring(0, index1 + 2);
		adTemplate = trimCarriageReturn(lines[25]);
		layoutDirection = trimCarriageReturn(lines[26]);
		rightToLeft = false;
		// rightToLeft is reset first so that a reload can turn it off; any value containing
		// right-to-left turns it on.
		index = layoutDirection.indexOf("right-to-left");
		if (index != -1) {
			rightToLeft = true;
		}
		test = trimCarriageReturn(lines[27]);
		if (!test.equals("")) {
			try {
				adRefreshSeconds = Integer.valueOf(test);
			} catch (Exception e) {

			}
		}
		reportUrl = trimCarriageReturn(lines[28]);
		pixelTrackUrl = trimCarriageReturn(lines[29]);

		impressionUrl = trimCarriageReturn(lines[30]);
		clickUrl = trimCarriageReturn(lines[31]);
		errorUrl = trimCarriageReturn(lines[32]);
		// Only an orientation outside 0 and 1 is replaced, so a valid earlier value survives
		// reloads. An empty entry leaves it unchanged, and a non-numeric entry sets 0.
		if (orientation == -1 || (orientation != 0 && orientation != 1)) {

			test = trimCarriageReturn(lines[33]);
			int orientationInt = -1;
			if (!test.equals("")) {
				try {
					orientationInt = Integer.valueOf(test);
					orientation = orientationInt;
				} catch (Exception e) {
					orientation = 0;
				}
			}

		}
		keyword = trimCarriageReturn(lines[34]);
		orientationHint = trimCarriageReturn(lines[35]);
		inverted = false;
		// Like rightToLeft: reset, then set when the hint contains inverted.
		index = orientationHint.indexOf("inverted");
		if (index != -1) {
			inverted = true;
		}
		zoneId = trimCarriageReturn(lines[36]);
		placementId = trimCarriageReturn(lines[37]);
		adSpace = trimCarriageReturn(lines[38]);
		campaignId = trimCarriageReturn(lines[39]);
		publisherId = trimCarriageReturn(lines[40]);
		sitePath = trimCarriageReturn(lines[41]);
		slotId = trimCarriageReturn(lines[42]);
		keyName = trimCarriageReturn(lines[43]);
		keyValue = trimCarriageReturn(lines[44]);

		extraParams = trimCarriageReturn(lines[45]);

	}

	/**
	 * Reads the whole asset in one read sized by available(), decodes it as UTF-8 and splits it on
	 * newlines in two passes: the first counts entries, the second fills them. N newlines give N+1
	 * entries, so a\nb\n yields a, b and an empty last entry. Carriage returns are kept for
	 * trimCarriageReturn, and an open failure is logged and rethrown.
	 */
	static String[] readAssetLines(Context context, String name)
			throws IOException {
		AssetManager assets = context.getAssets();
		InputStream stream = null;
		try {
			stream = assets.open(name);
		} catch (IOException error) {
			Log.e("tag", error.getMessage());
			throw error;
		}
		int size = stream.available();
		byte[] data = new byte[size];
		stream.read(data);
		stream.close();
		String content = new String(data, "UTF-8");
		int index = 0;
		int old = 0;
		int i = 0;
		// Each pass counts one entry; the loop stops once the search past the last newline returns
		// -1.
		while (index != -1) {
			i++;
			index = content.indexOf('\n', old);
			old = index + 1;
		}
		String[] arr = new String[i];
		index = 0;
		old = 0;
		i = 0;
		while (index != -1) {
			index = content.indexOf('\n', old);
			// The text after the last newline fills the final slot, and the -1 index also ends the
			// loop.
			if (index == -1) {
				String substr = content.substring(old);
				arr[i] = substr;
			} else {
				String substr = content.substring(old, index);
				arr[i] = substr;
				i++;
				old = index + 1;
			}

		}
		return arr;
	}

	/**
	 * Splits text the same way as readAssetLines, but reads from a reader to the end one char at a
	 * time and then closes it. A null reader returns null. The method is synchronized on the
	 * AdSettings class.
	 */
	static synchronized String[] readLines(InputStreamReader reader)
			throws IOException {
		String content = "";
		if (reader != null) {
			StringBuffer buffer = new StringBuffer();
			int ch = 0;
			while ((ch = reader.read()) >= 0) {
				buffer.append((char) ch);
			}
			if (reader != null) {
				reader.close();
			}
			content = buffer.toString();
		} else {
			return null;
		}
		String[] arr = null;
		int index = 0;
		int old = 0;
		int i = 0;
		while (index != -1) {
			i++;
			index = content.indexOf('\n', old);
			old = index + 1;
		}
		arr = new String[i];
		index = 0;
		old = 0;
		i = 0;
		while (index != -1) {
			index = content.indexOf('\n', old);
			if (index == -1) {
				String substr = content.substring(old);
				arr[i] = substr;
				break;
			} else {
				String substr = content.substring(old, index);
				arr[i] = substr;
				i++;
				old = index + 1;
			}

		}
		return arr;
	}

	public static String getContentName() {
		return contentName;
	}

	/**
	 * Writes each entry followed by the $*sep*$ marker. loadStrings keeps only
	 * separator-terminated text, so the marker lets it see every entry. Write errors are
	 * swallowed.
	 */
	static void saveStrings(Context context, String[] strings) {
		OutputStreamWriter osw = null;
		FileOutputStream stream = null;

		try {
			if (fileExists(context, "strings.txt")) {
				context.deleteFile("strings.txt");
			}
			stream = context.openFileOutput("strings.txt", 0);

			osw = new OutputStreamWriter(stream);

			for (int i = 0; i < strings.length; i++) {

				if (i == 0)
					osw.write(strings[i]);
				else
					osw.append(strings[i]);
				osw.append("$*sep*$");
			}

			osw.flush();
		} catch (Exception e) {

		} finally {
			try {
				osw.close();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	public static String getUserId() {
		return userId;
	}

	public static void setNickName(String name) {
		nickName = name;
	}

	public static int getAge() {
		return age;
	}

	public static String getNickName() {
		return nickName;
	}

	/**
	 * Matches each line by prefix and takes the value from two characters past the first colon,
	 * skipping the colon and one space: IA-X-age: 12 gives 12. Lines without a known prefix are
	 * ignored, and a later matching line overwrites an earlier one.
	 */
	private static void parseProfile(String props[]) {
		if (props != null) {
			int startIndex = 0;
			for (int i = 0; i < props.length; i++) {
				if (props[i].startsWith("IA-X-contentName")) {
					startIndex = props[i].indexOf(':');
					contentName = trimCarriageReturn(props[i]
							.substring(startIndex + 2));
				} else if (props[i].startsWith("IA-X-portal")) {
					startIndex = props[i].indexOf(':');
					portal = trimCarriageReturn(props[i]
							.substring(startIndex + 2));
				} else if (props[i].startsWith("IA-X-userID")) {
					startIndex = props[i].indexOf(':');
					userId = trimCarriageReturn(props[i]
							.substring(startIndex + 2));
				} else if (props[i].startsWith("IA-X-age")) {
					startIndex = props[i].indexOf(':');
					String value = trimCarriageReturn(props[i]
							.substring(startIndex + 2));
					try {
						// An unparsable age leaves the previous value, which is -1 by default.
						age = Integer.valueOf(value);
					} catch (Exception error) {

					}

				} else if (props[i].startsWith("IA-X-gender")) {
					startIndex = props[i].indexOf(':');
					String value = trimCarriageReturn(props[i]
							.substring(startIndex + 2));
					// Only an exact enum name sets gender; any other value leaves it unchanged.
					if (value.equals(Gender.boy.name())) {
						gender = Gender.boy;
					} else if (value.equals(Gender.girl.name())) {
						gender = Gender.girl;
					}
				} else if (props[i].startsWith("IA-X-nickName")) {
					startIndex = props[i].indexOf(':');
					nickName = trimCarriageReturn(props[i]
							.substring(startIndex + 2));
				}

			}
		}
	}

	/**
	 * Looks in the app's private files directory while holding syncLock.
	 */
	static boolean fileExists(Context context, String filename) {
		synchronized (syncLock) {
			File file = context.getFileStreamPath(filename);
			return file.exists();
		}
	}

	/**
	 * Always returns a two-element array: the text before the first '|' and everything after it. A
	 * missing file, or text with no '|' (which makes substring throw), leaves both entries null.
	 */
	static String[] loadLangSettings(Context context) {
		FileInputStream stream = null;
		InputStreamReader reader = null;
		String[] rval = new String[2];
		try {
			stream = context.openFileInput("langsettings.txt");
			int size = stream.available();
			reader = new InputStreamReader(stream);
			char[] data = new char[size];
			reader.read(data);
			String strings = new String(data);
			int index = strings.indexOf('|');
			rval[0] = new String(strings.substring(0, index));
			rval[1] = new String(strings.substring(index + 1, strings.length()));

		} catch (Exception e) {
			Log.w("miterix", "failed to read langsettings.dat file");
		} finally {
			try {
				if (reader != null) reader.close();
				if (stream != null) stream.close();
			} catch (IOException e) {

			}

		}

		return rval;
	}

	/**
	 * Returns b or g for a parsed gender, and null when none was set.
	 */
	static String getGenderCode() {
		if (gender == Gender.boy) {
			return "b";
		} else if (gender == Gender.girl) {
			return "g";
		} else {
			return null;
		}
	}

	/**
	 * Maps null and empty to an empty string. When a carriage return appears anywhere, only the
	 * final character is dropped, which strips the trailing \r of a CRLF line.
	 */
	private static String trimCarriageReturn(String aString) {
		if (aString == null || aString.equals("")) {
			aString = "";
		} else {
			int cr = aString.indexOf("\r");
			if (cr != -1) {
				aString = aString.substring(0, aString.length() - 1);
			}
		}
		return aString;
	}

	/**
	 * Returns null for a missing or empty file. Otherwise it returns up to 46 separator-terminated
	 * segments; unfilled slots stay null and text after the last separator is dropped.
	 */
	private static String[] loadStrings(Context context) {
		FileInputStream stream = null;
		InputStreamReader reader = null;
		String[] rval = null;
		String strings = "";
		try {
			stream = context.openFileInput("strings.txt");
			int size = stream.available();

			// An empty file returns null, so init falls back to the asset.
			if (size > 0) {
				char[] data = new char[size];
				rval = new String[46];
				reader = new InputStreamReader(stream);
				reader.read(data);
				strings = new String(data);
				String sep = "$*sep*$";
				int i = 0;
				int index = strings.indexOf(sep);
				// Each pass cuts one segment off the front, so the next search starts at the
				// beginning of the shorter text. For example, a$*sep*$b$*sep*$c gives a and b, and
				// slots 2 to 45 stay null.
				while (i < 46) {
					if (index != -1 && index < strings.length()) {
						rval[i] = new String(strings.substring(0, index));
						index += sep.length();
						strings = strings.substring(index);
						i++;
						index = strings.indexOf(sep);
					} else
						break;
				}
			} else {
				rval = null;
				reader = null;
			}
		} catch (Exception e) {

			// On a read error this returns whatever rval holds: null, or an array partly filled if
			// the failure came after allocation.
			return rval;
		} finally {
			try {
				if (reader != null) reader.close();
				if (stream != null) stream.close();
			} catch (IOException error) {
				error.printStackTrace();
			}

		}
		return rval;
	}

	/**
	 * Builds the string once and caches it. The platform part is release; language-country; model
	 * Build/ID. An empty release becomes 1.0, a null language becomes en, and an empty model or
	 * build ID is skipped. The result goes into a fixed browser-style template with the SDK
	 * version appended.
	 */
	static String getUserAgent() {
		if (userAgent == null || userAgent.equals("")) {
			String androidVersion = null;
			String androidLanguage = null;
			String androidMake = null;
			String androidBuild = null;
			StringBuffer buffer = new StringBuffer();
			androidVersion = Build.VERSION.RELEASE;
			if (androidVersion.length() > 0) {
				buffer.append(androidVersion);
			} else {
				buffer.append("1.0");
			}
			buffer.append("; ");
			Locale locale = Locale.getDefault();
			androidLanguage = locale.getLanguage();
			if (androidLanguage != null) {
				buffer.append(androidLanguage.toLowerCase());
				String country = locale.getCountry();
				if (country != null) {
					buffer.append("-");
					buffer.append(country.toLowerCase());
				}
			} else {
				buffer.append("en");
			}
			androidMake = Build.MODEL;
			if (androidMake.length() > 0) {
				buffer.append("; ");
				buffer.append(androidMake);
			}
			androidBuild = Build.ID;
			if (androidBuild.length() > 0) {
				buffer.append(" Build/");
				buffer.append(androidBuild);
			}
			userAgent = String
					.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2 (miteRix-ANDROID-%s)",
							buffer, "20625-s3");

		}
		return userAgent;
	}

}
