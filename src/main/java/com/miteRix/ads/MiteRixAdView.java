/*
 * An Android layout view that loads ads over HTTP and shows them as child containers. Showing the
 * view, or a refresh timer set by the XML attributes, calls refreshAd, which starts an
 * AdLoaderThread. Each load goes through the static synchronized startLoad into loadAd, which gets
 * a client id, parses a pipe-delimited start response into static adParams, may refresh language
 * strings, then calls dispatchAds. dispatchAds requests a campaign, parses its slots into vectors
 * and Ad objects, and downloads image bytes for each banner slot. The parse cursor, cookie, client
 * id and parsed fields are static and shared by every instance, which is why loads are serialized.
 */
package com.miteRix.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.Vector;

public class MiteRixAdView extends RelativeLayout {

	/**
	 * Current ad container, or null when none is shown. getVisibility treats null as empty, and
	 * setVisibility with any value other than VISIBLE sets it back to null.
	 */
	AdContainer				adView;

	/**
	 * Set by refreshAd so that a second call does not start a second loader while one is running.
	 * clearRefreshing resets it.
	 */
	boolean					refreshing;
	/**
	 * Refresh interval in milliseconds, taken from the refreshSlot attribute in seconds times 1000
	 * (30 gives 30000). Zero means the timer is never scheduled.
	 */
	int						refreshMillis;
	/**
	 * Non-null only while a RefreshTask is scheduled. It is read and written only inside
	 * setRefreshEnabled, under the lock on this.
	 */
	private Timer			refreshTimer;
	
	private String campaignId;
	
	private boolean 		hideWhenEmpty;
	private int				textColor;
	private int				backgroundColor;
	
	/**
	 * Set by parseAdParams when its ninth field is present and not "-1". When it is set,
	 * dispatchAds fetches every banner image from that one URL in adParams[8].
	 */
	protected boolean		fromS3;
	
	/**
	 * Result of parseAdParams. It is false only when field 5 of the start response is "0", which
	 * makes loadAd send the second, profile-bearing request. It is true both for a normal response
	 * and for one whose first field is -1.
	 */
	protected static boolean noMoreAds;
		
	protected static int 	adType = -1;
	protected static int 	bannerSlot = -1;
	protected static int 	requestSlot = -1;

	/**
	 * Result of the last load: 0 for success or no ad, 1 for failure, and 2 when the Internet
	 * permission is denied. startLoad returns it.
	 */
	protected static byte 	loadStatus;
	
	/**
	 * Nine fields of the last start response. Index 0 is sent back as "s", 1 is the client id, 3
	 * and 4 are the remote serial and version, 5 is checked for "0", and 8 is the image URL.
	 */
	protected static String[] adParams = new String[9];
	/**
	 * Eight header fields of the last campaign response. Index 0 is sent as "ca", 1 as "oi" and
	 * kept as campaignIndex, 6 is the slot count and 7 is the count of trailing ids.
	 */
	static String[] adHeaders = new String[8];
	
	/**
	 * Stored and remote serial and version of the language strings. Any mismatch between the two
	 * pairs makes loadAd download the strings again.
	 */
	protected static String storedSerial;
	protected static String remoteSerial;
	protected static String storedVersion;
	protected static String remoteVersion;

	/**
	 * Sub ids read after a type-4 slot. Each such slot replaces the array, so only the last one
	 * remains.
	 */
	protected String[] subIds;
    /**
     * Parse cursor shared by nextField. parsePos is the start of the current field and parseEnd is
     * the index of the next '|' at or after it, or -1 when none is left.
     */
    protected static int parsePos;
	protected static int parseEnd;
	    
	/**
	 * "-1" means no client id is known yet, so loadAd sends the registration request.
	 */
	protected static String clientId = "-1";
	/**
	 * Every set-cookie value received is appended with a "; " separator. The whole string is sent
	 * on later requests.
	 */
	protected static String cookie = "";
	
	/**
	 * Ids listed after the slots of a campaign response. dispatchAds fetches one resource per id.
	 */
	protected static String[] inIds;
	
	/**
	 * Image bytes in the same order as the entries of bannerAdsVector and
	 * fullScreenBannerAdsVector.
	 */
	protected Vector bannerAds;
	protected Vector fullScreenBannerAds;
	
	/**
	 * One flag per slot. The array only grows, and it is reset to all false after each successful
	 * campaign parse.
	 */
	protected static boolean[] slotUsed;
	
	/**
	 * One vector per slot of the last campaign, each holding that slot's parameter vector. Slots
	 * of an unlisted type stay null.
	 */
	protected Vector[] adsVector;
	
	/**
	 * Each element is a Vector holding the Integer slot index followed by the slot's parameter
	 * Vector. These stay null until a slot of the matching type is parsed, and requestCampaign
	 * resets them to null.
	 */
	protected static Vector bannerAdsVector;
	protected static Vector fullScreenBannerAdsVector;
	protected static Vector textAdsVector;

	protected String responseBody = "";
	protected String campaignResponse = "";

	protected static int timeoutMs = 5 * 1000;
	
	
	/**
	 * Slot type codes, compared with the first field of each slot in parseAdResponse.
	 */
	protected final int typeBanner = 8;
	protected final int typeTwo = 2;
	protected final int typeFour = 4;
	protected final int typeOne = 1;
	
	/**
	 * Layout codes. With 6 the next field is a URL, with 2 it is alt text, and with 4 it is
	 * neither.
	 */
	protected final int layoutAltText = 2;
	protected final int layoutPlain = 4;
	protected final int layoutLink = 6;
	
	protected Context appContext;

	/**
	 * adHeaders[1] from the last parsed campaign. When appCode is 7 this value plus one is sent as
	 * the next offering id.
	 */
	protected String campaignIndex;

	protected int displayIndex = -1;
	
	AdListener adDelegate;
	
	/**
	 * Created on the first refreshAd, so it is bound to the looper of the thread that makes that
	 * call.
	 */
	static Handler uiHandler;
	
	/**
	 * One Ad per slot, created with appContext. The array only grows, and reused Ad objects keep
	 * any value that a later campaign does not overwrite.
	 */
	protected Ad[] adSlots;

	
	public MiteRixAdView(Context context_) {
		this( context_, null, 0 );
	}
	
	public MiteRixAdView( Context context_, AttributeSet attrs ) {
		this( context_, attrs, 0 );
	}
	
	/**
	 * Default text color -1 has every bit set, giving opaque white. Default background -16777216
	 * is 0xFF000000, giving opaque black. Attributes are read from the application's own package
	 * namespace.
	 */
	public MiteRixAdView(Context context_, AttributeSet attrs, int defStyle) {
		super( context_, attrs, defStyle );
		int txtColor = -1;
		int bgColor = -16777216;
		setFocusable( true );
		setDescendantFocusability( FOCUS_AFTER_DESCENDANTS );
		setClickable( true );
		if ( attrs != null ) {
			final String schema = "http://schemas.android.com/apk/res/" + context_.getPackageName();
			attrs.getAttributeBooleanValue( schema, "testing", false );
			txtColor = attrs.getAttributeUnsignedIntValue( schema, "txtColor", txtColor );
			bgColor = attrs.getAttributeUnsignedIntValue( schema, "bgColor", bgColor );
			// seconds
			int refresh = attrs.getAttributeIntValue( schema, "refreshSlot", 0 );
			if ( refresh > 0 ) {
				if ( refresh < 15 ) {
					AdSettings.fail("MiteRixAdView.setRequestInterval(" + refresh + ") seconds must be >= 15");
				} else if ( refresh > 10 * 60 ) {
					AdSettings.fail("MiteRixAdView.setRequestInterval(" + refresh + ") seconds must be <= 600");
				}
			} else {
				refresh = 0;
			}
			refreshMillis = refresh * 1000;
			if ( refresh == 0 ) {
				setRefreshEnabled( false );
			} else {
				Log.i("miteRix", "Requesting fresh ads every " + refresh + " seconds.");
				setRefreshEnabled( true );
			}
			hideWhenEmpty = attrs.getAttributeBooleanValue( schema, "isNoAd", hideWhenEmpty );
		}
		// The top byte is forced to 0xFF, so any given color becomes opaque; for example
		// 0x00FF0000 becomes 0xFFFF0000.
		textColor = 0xFF << 24 | txtColor;
		if ( adView != null ) {
			adView.setTextColor( txtColor );
		}
		invalidate();
		backgroundColor = 0xFF << 24 | bgColor;
		if ( adView != null ) {
			adView.setBackgroundColor( bgColor );
		}
		invalidate();
		// Uses the raw visibility, so hideWhenEmpty cannot block the first load while no ad is
		// shown yet.
		if ( super.getVisibility() == VISIBLE ) {
			Log.w("miteRix", "MiteRixAdView c'tor - before refreshAd");
			refreshAd();
		}
	}

	static String appendParams(String url, String[] params, boolean format) {
		final StringBuffer result = new StringBuffer( url );
		if ( params != null && params.length % 2 == 0 ) {
			boolean first = true;
			final int i = url.indexOf( '?' );
			if ( !format ) {
				if ( i < 0 ) {
					result.append('?');
				} else if ( i > 0 && i != url.length() - 1 ) {
					first = false;
				}
			} else {
				if ( i < 0 ) { 
					result.append('/');
				} else if ( i > 0 && i != url.length() - 1 ) {
					first = false;
				}
			}
			for ( int j = 0; j < params.length; j += 2 ) {
				if ( !format ) {
					if ( !first ) {
						result.append( '&' );
					}
					else {
						first = false;
					}
				} else {
					if ( !first ) {
						result.append( '/' );
					}
					else {
						first = false;
					}
				}
				result.append( params[j] );
				result.append( '=' );
				result.append( Uri.encode( params[j+1] ) );
			}
		}
		Log.w("miteRix", result.toString());
		return result.toString();
	}
	
	/**
	 * Throws SecurityException when neither the caller nor this app holds CALL_PHONE.
	 */
	static void checkPhonePermission(Context contextHandle) {
		contextHandle.enforceCallingOrSelfPermission( android.Manifest.permission.CALL_PHONE, null );
	}

	/**
	 * Scheduling happens only when no timer exists, so repeated enables do not stack tasks. The
	 * first refresh comes one full interval after enabling.
	 */
	private void setRefreshEnabled(boolean enable) {
		synchronized ( this ) {
			if ( enable && refreshMillis > 0 ) {
				if ( refreshTimer == null ) {
					refreshTimer = new Timer();
					refreshTimer.schedule( new RefreshTask( this ), refreshMillis, refreshMillis );
				}
			} else if ( ( !enable || refreshMillis == 0 ) && refreshTimer != null ) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
		}
	}
	
	/**
	 * Reads nine fields from the start of the string. If the first field is -1 it returns true at
	 * once, and the remaining slots keep their values from the previous response.
	 */
	private boolean parseAdParams(String string) {
		parsePos = 0;
		parseEnd = indexOfDelim(string);
		for (int i=0; i<9; i++) {
			adParams[i] = nextField(string);
			// Integer.parseInt throws NumberFormatException on a null or non-numeric first field.
			// loadAd catches this and reports status 1.
			if (i == 0 && Integer.parseInt(adParams[i]) == -1) {
				return true;
			}
		}

		if (adParams[5].equals("0")) {
			return false;
		}
		

		if ((adParams[8] != null) && (!adParams[8].equals("-1"))) {
			fromS3 = true;
			Log.d("miterix", "should get the banner from S3");
		}
		else { 
			fromS3 = false;
			Log.d("miterix", "not static!");
		}

		return true;
	}
	
	/**
	 * Static synchronized, so it locks on the class, the same monitor as startLoad. Fetches from
	 * other threads wait while a load holds the lock.
	 */
	synchronized static byte[] fetchBytes(String url, String content) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		AdSettings.userAgent = AdSettings.getUserAgent();
		
		// A non-empty content string makes the request a POST with that body. Otherwise it is a
		// GET. Both send the accumulated cookie.
		if (!content.equals("")) {
			String length = Integer.toString(content.length());
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Length", length);
			connection.setRequestProperty("User-Agent", AdSettings.userAgent);
			if (cookie != "") {
				connection.setRequestProperty("cookie", cookie);
			}
			
			// send data to sevrer
			OutputStream p = connection.getOutputStream();
		    p.write(content.getBytes());
		}
		else {
			connection.setRequestMethod("GET");
			connection.setRequestProperty("User-Agent", AdSettings.userAgent);
			if (cookie != "") {
				connection.setRequestProperty("cookie", cookie);
			}
		}
		
		final int responseCode = connection.getResponseCode();
		String message = connection.getResponseMessage();
		
		// Any status other than 200 ends the call with an IOException before the body is read.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			Log.w("miterix", "responsecode != 200");
			throw new IOException("HTTP response code: " + responseCode + message);
		}
		int i = 0;
		// Walks the header fields by index until the first null key. Only keys equal to exactly
		// "set-cookie" are appended.
		while (true) {
		    String headerKey = connection.getHeaderFieldKey(i);
		    String headerValue = connection.getHeaderField(i);
		    if (headerKey == null)
		      break;
		    if (headerKey.equals("set-cookie")) {
		      cookie += headerValue + "; ";
		    }
		    i++;
		}
		
		final InputStream input = connection.getInputStream();
		int contentLength = connection.getContentLength();
		// With no known length the buffer starts at 12800 bytes and grows by 12800 each time it
		// fills. For a 30000-byte body it goes from 12800 to 25600 to 38400, and reading stops at
		// 30000.
		final boolean readAll = contentLength <= 0;
		if (readAll) {
			contentLength = 12800;
		}
		byte[] bytes = new byte[contentLength];
		int offset = 0;
		for (int read = 0; read != -1; ) {
			read = input.read( bytes, offset, bytes.length - offset );
			if (read > 0) {
				offset += read;
			}
			if (readAll) {
				if (offset == bytes.length) {
					byte[] tmp = new byte[bytes.length + 12800];
					System.arraycopy( bytes, 0, tmp, 0, bytes.length );
					contentLength = 128000;
					bytes = tmp;
				} else {
					contentLength = bytes.length - offset;
				}
			} else if (offset == contentLength) {
				read = -1;
			}
		}
		if ( input != null ) {
			input.close();
		}
		// Only the bytes read: a buffer grown for a body of unknown length has unfilled room.
		final byte[] result = new byte[offset];
		System.arraycopy( bytes, 0, result, 0, offset );
		return result;
	}

	/**
	 * Builds the pair array for one ad request, with heightPixels sent as "d". With a non-empty
	 * nickname it adds "ni" and "po" and sends adParams[0] as "ca". Otherwise "ca" is
	 * adHeaders[0].
	 */
	static String[] buildAdParams(String heightPixels, int adIndex) {
		String[] result;
		
		if (AdSettings.getNickName() != null && !AdSettings.getNickName().equals("")) {
			result = new String[] {
					"cn",
					AdSettings.getContentName(),
					"s",
					adParams[0],
					"ca",
					adParams[0],
					"oi",
					adHeaders[1],
					"ei",
					String.valueOf(adIndex),
					"v",
					"20625-s3",
					"pe",
					Integer.toString(100),
					"sc",
					Integer.toString(0),
					"le",
					Integer.toString(0),
					"w",
					AdSettings.screenWidth,
					"h",
					AdSettings.screenHeight,
					"ni",
					AdSettings.getNickName(),
					"d",
					heightPixels,
					"po",
					AdSettings.getPortal(),
					"ci",
					clientId,
				};
		}
		else {
			result = new String[] {
					"cn",
					AdSettings.getContentName(),
					"s",
					adParams[0],
					"ca",
					adHeaders[0],
					"oi",
					adHeaders[1],
					"ei",
					String.valueOf(adIndex),
					"v",
					"20625-s3",
					"pe",
					Integer.toString(100),
					"sc",
					Integer.toString(0),
					"le",
					Integer.toString(0),
					"w",
					AdSettings.screenWidth,
					"h",
					AdSettings.screenHeight,
					"d",
					heightPixels,
					"ci",
					clientId,
				};
		}
		
		return result;
	}

	// Runs a full ad load for the given view and frees memory afterwards. The parse state is
	// shared, so one load runs at a time.
	static synchronized byte startLoad(MiteRixAdView view) {
		// Forces appCode to 1, so dispatchAds always requests offering "0" on this path.
		AdSettings.appCode = 1;
		view.appContext = view.getContext();
		AdSettings.init(view.appContext);
		view.loadAd();
		System.gc();
		return loadStatus;
	}

	// Installs the new ad container and fades it in while attached.
	static void showAdView(MiteRixAdView view, AdContainer container) {
		// The container is recorded even when the view is detached; only the fade is skipped.
		view.adView = container;
		if (view.attached) {
			AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(233L);
			animation.startNow();
			// Keeps the view at full opacity after the 233 ms fade ends.
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator());
			view.startAnimation(animation);
		}
	}
	
	/**
	 * Clears the slot vectors and indices before the request so that slots from the previous
	 * campaign do not mix with the new ones. If the fetch throws, campaignResponse keeps its old
	 * text.
	 */
	private void requestCampaign(String campaignId, String offeringId) throws IOException {
		requestSlot = -1;
		adType = -1;
		bannerSlot = -1;
		bannerAdsVector = null;
		fullScreenBannerAdsVector = null;
		textAdsVector = null;

		String[] params = new String[] {
				"cn",
				AdSettings.getContentName(),
				"s",
				adParams[0],
				"ca",
				campaignId,
				"oi",
				offeringId,
				"v",
				"20625-s3",
				"w",
				AdSettings.screenWidth,
				"h",
				AdSettings.screenHeight,
				"ci",
				clientId,
		};
		
		String url = AdSettings.baseUrl + AdSettings.placementId;
		url = appendParams( url, params, false );
		final byte[] bytes = fetchBytes( url, "" );
		campaignResponse = "";
		if ( bytes != null ) {
			campaignResponse = new String( bytes, "UTF-8" );
		}
	}

	/**
	 * Reads headers 0 to 5, then the slot count and that many slots, then header 7 and that many
	 * trailing ids. For "c|o|x|x|x|x|1|8|6|u|1|i|" it gives one type-8 slot with layout 6 and URL
	 * "u", a banner entry for slot 0, and inIds {"i"}. It returns false on "NoMoreOfferings" or an
	 * empty response.
	 */
	private boolean parseAdResponse(String campaignResponse) {
		if (campaignResponse.indexOf("NoMoreOfferings") != -1) {
			return false;
		}
		
		if (campaignResponse.equals("")) {
			return false;
		}

		parsePos = 0;
		parseEnd = indexOfDelim( campaignResponse );
		for ( int i = 0; i < 8; i++ ) {
			if ( i == 6 ) {
				adHeaders[i] = nextField( campaignResponse );
				final int length = parseCount( adHeaders[i], campaignResponse );
				adsVector = new Vector[length];
				if (slotUsed == null || slotUsed.length < length) {
					// done on the first ad, and again when a campaign brings more slots
					slotUsed = new boolean[length];
				}
				if (adSlots == null || adSlots.length < length) {
					adSlots = new Ad[length];
					for (int u = 0; u < length; u++) {
						adSlots[u] = Ad.create(appContext);
					}
				}
				for ( int j = 0; j < length; j++ ) {
					final int slotType = Integer.parseInt( nextField( campaignResponse ) );
					// Inside this loop adParams is a local Vector that shadows the static array of
					// the same name. Element 0 is the type and the slot's fields follow.
					Vector adParams = new Vector();
					Vector adData = new Vector();
					// An unlisted type consumes only its type field and leaves adsVector[j] null.
					switch ( slotType ) {
						case typeOne:
							adParams.addElement( Integer.toString( slotType ) );
							for ( int k = 0; k < 3; k++ ) {
								adParams.addElement( nextField( campaignResponse ) );
							}
							adsVector[j] = new Vector();
							adsVector[j].addElement( adParams );
							break;
						case typeTwo:
							adParams.addElement( Integer.toString( slotType ) );
							for ( int k = 0; k < 3; k++ ) {
								adParams.addElement( nextField( campaignResponse ) );
							}
							adsVector[j] = new Vector();
							adsVector[j].addElement( adParams );
							break;
						case typeFour:
							adParams.addElement( Integer.toString( slotType ) );
							int numofImgs = 0;
							for ( int k = 0; k < 4; k++ ) {
								if ( k == 3 ) {
									// A type-4 slot reads three fields, then a count, then that
									// many sub ids.
									numofImgs = parseCount( nextField( campaignResponse ), campaignResponse );
									adParams.addElement( Integer.toString( numofImgs ) );
								} else {
									adParams.addElement( nextField( campaignResponse ) );
								}
							}
							adsVector[j] = new Vector();
							adsVector[j].addElement( adParams );
							
							// retrieve the sub ad ids
							if ( numofImgs > 0 ) {
								subIds = new String[numofImgs];
								for ( int l = 0; l < numofImgs; l++ ) {
									subIds[l] = nextField( campaignResponse );
								}
							}
							break;
						// Types 8 and 10 read two fields: the layout, then either a URL or alt
						// text chosen by that layout. Type 8 goes to bannerAdsVector and type 10
						// to fullScreenBannerAdsVector.
						case typeBanner:
						case 10:
							adParams.addElement( Integer.toString( slotType ) );
							for ( int k = 0; k < 2; k++ ) {
								adParams.addElement( nextField( campaignResponse ) );
							}
							adsVector[j] = new Vector();
							adsVector[j].addElement( adParams );
							
							if (slotType == typeBanner) {
								
								adData.addElement(new Integer(j));	
								int layout = 0;
								adSlots[j].setType(typeBanner);
								adSlots[j].setSlotIndex(j);
								boolean url = false;
								boolean text = false;
								for (int k = 0; k < adParams.size() ; k++) {
									if (k == 1) {
										layout = Integer.parseInt((String)adParams.elementAt(k));
										adSlots[j].setLayout(layout);
										if (layout == layoutLink) {
											url = true;
											text = false;
										} else if (layout == layoutAltText) {
											text = true;
											url = false;
										} else if (layout == layoutPlain) {
											url = false;
											text = false;
										}
									}
									if (k == 2 && url) {
										// Get URL
										adSlots[j].setUrl((String)adParams.elementAt(k));
									} else if (k == 2 && text) {
										// Get AltText
										adSlots[j].setAltText((String)adParams.elementAt(k));
									}
								}
								adData.addElement(adParams);
								
								if (bannerAdsVector == null) {
									System.out.println("bannerAdsVector == null");
									bannerAdsVector = new Vector();
								}
								bannerAdsVector.addElement(adData);
								
							} else {
								
								adData.addElement(new Integer(j));
								int layout = 0;
								adSlots[j].setType(10);
								adSlots[j].setSlotIndex(j);
								boolean url = false;
								boolean text = false;
								for (int k = 0; k < adParams.size() ; k++) {
									if (k == 1) {
										layout = Integer.parseInt((String)adParams.elementAt(k));
										adSlots[j].setLayout(layout);
										if (layout == layoutLink) {
											url = true;
											text = false;
										} else if (layout == layoutAltText) {
											text = true;
											url = false;
										} else if (layout == layoutPlain) {
											url = false;
											text = false;
										}
									}
									if (k == 2 && url) {
										// Get URL
										adSlots[j].setUrl((String)adParams.elementAt(k));
									} else if (k == 2 && text) {
										// Get AltText
										adSlots[j].setAltText((String)adParams.elementAt(k));
									}	
								}
								adData.addElement(adParams);
								
								if (fullScreenBannerAdsVector == null) {
									System.out.println("fullScreenBannerAdsVector == null");
									fullScreenBannerAdsVector = new Vector();
								}
								fullScreenBannerAdsVector.addElement(adData);
							}
							break;
						// Type 11 reads three fields: text, layout, and then a URL or alt text. It
						// has one more field than banners, so every index is shifted by one.
						case 11:
							adParams.addElement( Integer.toString( slotType ) );
							for ( int k = 0; k < 3; k++ ) {
								adParams.addElement( nextField( campaignResponse ) );
							}
							adsVector[j] = new Vector();
							adsVector[j].addElement( adParams );
							
							adData.addElement(new Integer(j));
							int layout = 0;
							adSlots[j].setType(11);
							adSlots[j].setSlotIndex(j);
							boolean url = false;
							boolean text = false;
							for (int k = 0; k < adParams.size(); k++) {
								if (k == 1) {
									adSlots[j].setText((String)adParams.elementAt(k));
								}
								if (k == 2) {
									layout = Integer.parseInt((String)adParams.elementAt(k));
									adSlots[j].setLayout(layout);
									if (layout == layoutLink) {
										url = true;
										text = false;
									} else if (layout == layoutAltText) {
										text = true;
										url = false;
									} else if (layout == layoutPlain) {
										url = false;
										text = false;
									}
								}
								if (k == 3 && url) {
									// Get URL
									adSlots[j].setUrl((String)adParams.elementAt(k));
								} else if (k == 3 && text) {
									// Get AltText
									adSlots[j].setAltText((String)adParams.elementAt(k));
								}
							}
							adData.addElement(adParams);
							
							if (textAdsVector == null) {
								System.out.println("textAdsVector == null");
								textAdsVector = new Vector();
							}
							textAdsVector.addElement(adData);
							break;
					}
				}
			} else {
				adHeaders[i] = nextField( campaignResponse );
			}
		}

		final int iad = parseCount( adHeaders[7], campaignResponse );
		inIds = new String[iad];
		for ( int ii = 0; ii < iad; ii++ ) {
			inIds[ii] = nextField( campaignResponse );
		}
		return true;
	}

	/**
	 * Returns the raw visibility, bypassing the hideWhenEmpty rule of getVisibility.
	 */
	static int superVisibility(MiteRixAdView view) {
		return view.superGetVisibility();
	}

	// A count of following fields cannot exceed the number of characters left in the response.
	private static int parseCount(String field, String response) {
		final int count = Integer.parseInt( field );
		if ( count < 0 || count > response.length() ) {
			throw new NumberFormatException( "Invalid count: " + count );
		}
		return count;
	}

	/**
	 * Finds the next '|' from the shared cursor, or returns -1 when none is left.
	 */
	private static int indexOfDelim(String buffer) {
		return buffer.indexOf( '|', parsePos );
	}

    /**
     * Sends the same request as fetchBytes but returns a UTF-8 reader over the body, which the
     * caller must read and close. A null content string is treated as a GET. This method locks the
     * instance, not the class.
     */
    private synchronized InputStreamReader openReader(String url, String content) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    	
		if (content != null && !content.equals("")) {
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Length", Integer.toString(content.length()));
			connection.setRequestProperty("User-Agent", AdSettings.getUserAgent());
			if (cookie != "") {
				connection.setRequestProperty("cookie", cookie);
			}
			
			// send data to sevrer
			OutputStream p = connection.getOutputStream();
		    p.write(content.getBytes());
		}
		else {
			connection.setRequestMethod("GET");
			connection.setRequestProperty("User-Agent", AdSettings.getUserAgent());
			if (cookie != "") {
				connection.setRequestProperty("cookie", cookie);
			}
		}

		final int responseCode = connection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP response code: " + responseCode);
		}

		int i = 0;
		while (true) {
		    String headerKey = connection.getHeaderFieldKey(i);
		    String headerValue = connection.getHeaderField(i);
		    if (headerKey == null)
		      break;
		    if (headerKey.equals("set-cookie")) {
		      cookie += headerValue + "; ";
		    }
		    i++;
		}
		
		final InputStream input = connection.getInputStream();
		return new InputStreamReader(input, "UTF-8");
	}

	// Hides the current container and starts a 3D flip of the whole view.
	static void flipOut(MiteRixAdView view, AdContainer container) {
		container.setVisibility(GONE);
		// For a view 320 wide, the rotation turns 0 to -90 degrees about x 160, with depth -128.
		float centerX = view.getWidth() / 2.0F;
		float centerY = view.getHeight() / 2.0F;
		float depth = -0.4F * view.getWidth();
		Rotate3dAnimation rotation = new Rotate3dAnimation(0.0F, -90.0F, centerX, centerY, depth, true);
		rotation.setDuration(700L);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new FlipAnimationListener(view, container));
		view.startAnimation(rotation);
	}

	/**
	 * Returns the text from parsePos up to the next '|', then advances the cursor. For "a|b|c" it
	 * yields "a", then "b", then null: a last field with no '|' after it is never returned, and
	 * the cursor stays put.
	 */
	private static String nextField(String string) {
		String result = null;
		if (string.indexOf('|', parsePos) != -1 ) {
			result = string.substring( parsePos, parseEnd );
			parsePos = parseEnd + 1;
			parseEnd = indexOfDelim( string );
		}
		return result;
	}

	private synchronized String fetchText(String url) throws IOException {
		final byte[] bytes = fetchBytes( url, "" );
		String result = "";
		if ( bytes != null ) {
			result = new String( bytes, "utf-8" );
		}
		return result;
	}

	static void clearRefreshing(MiteRixAdView view) {
		view.refreshing = false;
	}
	
	/**
	 * Loads in stages: client id, start request, language strings, an optional profile request,
	 * then dispatchAds. Any Throwable in these stages, including parse errors, ends the load with
	 * status 1.
	 */
	final byte loadAd() {
        try {
        	String[] params;
        	try {
				// A missing or unreadable file leaves clientId at its current value.
				final FileInputStream input = appContext.openFileInput( "clientid.txt" );
				final byte[] bytes = new byte[input.available()];
				if ( input.read( bytes ) > 0 ) {
					clientId = new String( bytes );
				}
				input.close();
			} catch ( Exception ignore ) {
				Log.w("miteRix", "failed to get the clientID from memory" );
			}
			campaignId = "0";
			// With no known id, a registration request sends the user id as "eci" instead of "ci".
			// The id returned in adParams[1] then replaces the saved file.
			if (clientId == null || clientId.equals("-1")) {
				if ( appContext.checkCallingOrSelfPermission( android.Manifest.permission.INTERNET ) == PackageManager.PERMISSION_DENIED ) {
					Log.w("miteRix","Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
					loadStatus = 2;
					AdSettings.fail("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
				}
				
				
				params = new String[] {
						"ca",
						campaignId,
						"cn",
						AdSettings.getContentName(),
						"w",
						AdSettings.screenWidth,
						"h",
						AdSettings.screenHeight,
						"v",
						"20625-s3",
						"po",
						AdSettings.getPortal(),
						"eci",
						AdSettings.getUserId(),
						"hid",
						AdSettings.deviceId,
				};
				responseBody = fetchText(appendParams(AdSettings.requestUrl, params, false));

				noMoreAds = parseAdParams(responseBody);
				
				
				// With "-1" stored, the strings are downloaded again unless the server also
				// reports version -1 and the serial matches.
				storedVersion = "-1";
				// set a new clientID
				clientId = adParams[1];
				Log.w("miteRix", "clientID = " + clientId);
				// save the new clientID
				try {
					if (AdSettings.fileExists( appContext, "clientid.txt" )) {
						appContext.deleteFile( "clientid.txt" );
					}
					final FileOutputStream fos = appContext.openFileOutput( "clientid.txt", Context.MODE_PRIVATE );
					fos.write( clientId.getBytes() );
					fos.close();
				} catch ( Exception ignore ) {
					Log.w("miteRix", "failed to save the clientID" );
				}				
			} else {
				params = new String[] {
						"ca",
						campaignId,
						"cn",
						AdSettings.getContentName(),
						"w",
						AdSettings.screenWidth,
						"h",
						AdSettings.screenHeight,
						"v",
						"20625-s3",
						"po",
						AdSettings.getPortal(),
						"ci",
						clientId,
						"hid",
						AdSettings.deviceId,
				};
				responseBody = fetchText(appendParams(AdSettings.requestUrl, params, false));
				
				noMoreAds = parseAdParams(responseBody);
				// The server may issue a different id on any request. It is saved only when it
				// differs from the current one.
				if (!clientId.equals(adParams[1])) {
					Log.w("miteRix", "you got a new client ID" + adParams[1]);
					clientId = adParams[1];
					Log.w("miteRix", "clientID = " + clientId);
					try {
						Log.w("miteRix", "deleting clientID file");
						if (AdSettings.fileExists( appContext, "clientid.txt" )) {
							appContext.deleteFile( "clientid.txt" );
						}
						Log.w("miteRix", "saving the new clientID - " + clientId);
						final FileOutputStream fos = appContext.openFileOutput( "clientid.txt", Context.MODE_PRIVATE );
						fos.write( clientId.getBytes() );
						fos.close();
					} catch ( Exception ignore ) {
						Log.w("miteRix", "failed to save the clientID" );
					}
				}

				try {
					final String[] data = AdSettings.loadLangSettings( appContext );
					storedSerial = data[0];
					storedVersion = data[1];
				} catch ( Exception ignore ) {
					storedSerial = "-1";
					storedVersion = "-1";
				}
			}
			
			// A first field of -1 means there is no ad; this counts as success with nothing to
			// dispatch.
			if (noMoreAds && (Integer.parseInt(adParams[0])== -1)) {
				loadStatus = 0;
				return loadStatus;
			}

			remoteSerial = adParams[3];
			remoteVersion = adParams[4];
			if ( !remoteVersion.equals( storedVersion ) || !remoteSerial.equals( storedSerial ) ) {
				params = new String[] {
						"la",
						remoteSerial,
						"sv",
						remoteVersion,
						"po",
						AdSettings.getPortal(),
				};
				final int index = AdSettings.requestUrl.indexOf( "ClientStart" );
				String urlString = AdSettings.requestUrl.substring(0, index);
				urlString = urlString + AdSettings.publisherId + "?";

				try
				{
					final InputStreamReader reader = openReader( appendParams( urlString, params, false ), "" );
		            String[] lines = AdSettings.readLines( reader );
		            // On these answers the bundled strings.txt asset is used instead. Serial and
		            // version are not saved, so the next load checks again.
		            if (lines[0].equals("FileNotFound") || lines[0].equals("InvalidParameters")) {
		            	lines = AdSettings.readAssetLines( appContext, "strings.txt" );
		            	AdSettings.applyStrings(lines);
						AdSettings.saveStrings( appContext, lines );
		            } else {
		            	try {
							AdSettings.applyStrings(lines);
							AdSettings.saveStrings( appContext, lines );
							storedSerial = adParams[3];
							storedVersion = adParams[4];
							AdSettings.saveLangSettings( appContext, new String[] { storedSerial, storedVersion } );
						} catch ( Exception ignore ) {
						}
		            }
		        } catch ( Exception ignore ) {
					try {
		            	String[] lines = AdSettings.readAssetLines( appContext, "strings.txt" );
		            	AdSettings.applyStrings(lines);
						AdSettings.saveStrings( appContext, lines );
					} catch ( Exception ignore1 ) {
						loadStatus = 1;
						return loadStatus;
					}
				}
			}

			// Reached only when field 5 of the start response was "0". The request is repeated
			// with a profile, using nickname "a" when none is set. The new client id is kept in
			// memory but not written to the file.
			if (!noMoreAds) {
				if (AdSettings.getNickName() == null || AdSettings.getNickName().equals("")) {
					AdSettings.setNickName("a");
				}
				params = new String[] {
						"ca",
						"0",
						"w",
						AdSettings.screenWidth,
						"h",
						AdSettings.screenHeight,
						"v",
						"20625-s3",
						"cn",
						AdSettings.getContentName(),
						"ni",
						AdSettings.getNickName(),
						"a",
						String.valueOf(AdSettings.getAge()),
						"g",
						AdSettings.getGenderCode(),
						"s",
						adParams[0],
						"po",
						AdSettings.getPortal(),
						"ci",
						clientId,
						"hid",
						AdSettings.deviceId,
				};
				responseBody = fetchText(appendParams(AdSettings.requestUrl, params, false));

				noMoreAds = parseAdParams(responseBody);
				clientId = adParams[1];
			}
			
			if (noMoreAds && (Integer.parseInt(adParams[0])== -1)) {
				loadStatus = 0;
				return loadStatus;
			}
			loadStatus = dispatchAds();
		}
		catch ( Throwable e ) {
			loadStatus = 1;
			Log.w("miteRix", "failed to load Ad :-(");
		}
		return loadStatus;
	}

	/**
	 * With appCode 1 it requests offering "0". With 7 it requests campaignIndex plus one, so "3"
	 * gives "4". Any other code skips the request and parses the previous campaignResponse again
	 * into vectors that were not cleared.
	 */
	private byte dispatchAds() {
		// A dispatch that gets through reports success, whatever an earlier load reported.
		loadStatus = 0;
		try {
			switch (AdSettings.appCode) {
				case 1:
					Log.w("miteRix", "campaignID = " + campaignId);
					requestCampaign(campaignId, "0");
					break;
				case 7:
					int tempIndex = Integer.parseInt(campaignIndex);
					tempIndex++;
	
					requestCampaign(campaignId, String.valueOf(tempIndex));
					break;
			}
			
			if (parseAdResponse(campaignResponse)) {
				if (slotUsed != null) {
					for (int x = 0; x < slotUsed.length; x++) {
						slotUsed[x] = false;	
					}
				}
				campaignIndex = adHeaders[1];
				Vector inAdsVector = new Vector();
				// Fetches one resource per trailing id from adSpace, keyed by the campaign and the
				// id.
				for (int i=0; i < inIds.length ; i++) {
					final String[] params = new String[] {
						"cn",
						AdSettings.getContentName(),
						"ca",
						adHeaders[0],
						"in",
						inIds[i],
						"w",
						AdSettings.screenWidth,
						"h",
						AdSettings.screenHeight,
					};
					
					String url = AdSettings.baseUrl + AdSettings.adSpace;
					url = appendParams(url, params, false);
					final byte[] iabytes = fetchBytes(url, "");
					inAdsVector.insertElementAt(iabytes, i);
		        }
				
								
				byte[] bPic;
		        if (bannerAdsVector != null) {
		        	bannerAds = new Vector();
		        	for (int c = 0; c < bannerAdsVector.size(); c++) {
		        		Vector adS = (Vector)bannerAdsVector.elementAt(c);
		        		// Element 0 of each entry is the slot index. It both names the "ei"
		        		// parameter and selects the Ad that receives the bytes.
		        		int adIndex = (Integer)adS.elementAt(0);
		        		final String[] params = new String[] {
		        				"cn",
		        				AdSettings.getContentName(),
		        				"s",
		        				adParams[0],
		        				"ca",
		        				adHeaders[0],
		        				"ei",
		        				String.valueOf(adIndex),
		        				"w",
								AdSettings.screenWidth,
								"h",
								AdSettings.screenHeight,
		        		};
		        		
		        		// With fromS3 set, every banner slot gets the bytes of the same
		        		// adParams[8] URL.
		        		if (fromS3) {
		        			bPic = fetchBytes(adParams[8], "");
		        		}
		        		else {
		        			bPic = fetchBytes(appendParams(AdSettings.baseUrl + AdSettings.adSpace, params, false), "");
		        		}
						bannerAds.insertElementAt(bPic, c);
						adSlots[adIndex].setImageData(bPic);
		        	}
		        }
		        
		        if (fullScreenBannerAdsVector != null) {
		        	this.fullScreenBannerAds = new Vector();
		        	for (int c = 0; c < fullScreenBannerAdsVector.size(); c++) {
		        		Vector adS = (Vector)fullScreenBannerAdsVector.elementAt(c);
		        		int adIndex = (Integer)adS.elementAt(0);
		        		final String[] params = new String[] {
		        				"cn",
		        				AdSettings.getContentName(),
		        				"s",
		        				adParams[0],
		        				"ca",
		        				adHeaders[0],
		        				"ei",
		        				String.valueOf(adIndex),
		        				"w",
								AdSettings.screenWidth,
								"h",
								AdSettings.screenHeight,
		        		};

		        		if (fromS3) {
		        			bPic = fetchBytes(adParams[8], "");
		        		}
		        		else {
		        			bPic = fetchBytes(appendParams(AdSettings.baseUrl + AdSettings.adSpace, params, false), "");
		        		}
						this.fullScreenBannerAds.insertElementAt(bPic, c);
						adSlots[adIndex].setImageData(bPic);
		        	}
		        }

		        // Marks a completed dispatch. Any exception before this point leaves the vectors
		        // partly filled and reports status 1.
		        displayIndex = 0;
			}
		}
		catch ( Exception e ) {
			loadStatus = 1;
		}
		return loadStatus;
	}

	/**
	 * Requires a container; when adView is null the call throws NullPointerException.
	 */
	public final void releaseAd() {
		adView.release();
	}

	/**
	 * Checks the raw visibility, not the getVisibility override, so hideWhenEmpty with no ad still
	 * lets the first load start.
	 */
	public final void refreshAd() {
		Log.w("miteRix", "refreshAd()");
		int visibility = super.getVisibility();
		if ( visibility != VISIBLE ) {
			Log.w("miteRix", "failed to refreshAd() when the MiteRixAdView is not visible.  Call MiteRixAdView.setVisibility(View.VISIBLE) first.");
		} else if ( refreshing ) {
			if ( Log.isLoggable( "miteRix", Log.DEBUG) ) {
				Log.d("miteRix", "Ignoring refreshAd() because we are already getting a new ad");
			}
		} else {
			refreshing = true;
			if ( uiHandler == null ) {
				uiHandler = new Handler();
			}
			final AdLoaderThread loader = new AdLoaderThread( this );
			loader.start();
		}
	}


	public final int getTextColor() {
		return textColor;
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}

	public final void setHideWhenEmpty() {
		hideWhenEmpty = true;
	}

	public final boolean isHideWhenEmpty() {
		return hideWhenEmpty;
	}
	
	public final boolean hasAdView() {
	   return adView != null;
	}
	
	@Override
	public int getVisibility() {
		// Reports GONE while hideWhenEmpty is set and no container is shown, so layout treats an
		// empty view as absent.
		return hideWhenEmpty && !hasAdView() ? GONE : super.getVisibility();
	}

	/**
	 * Tracked by the attach and detach callbacks so that showAdView animates only a view that is
	 * in a window.
	 */
	boolean attached = false;

	@Override
	protected void onAttachedToWindow() {
		attached = true;
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure( widthSpec, heightSpec );
		setMeasuredDimension( getMeasuredWidth(), getMeasuredHeight() );
	}

	@Override
	public void onWindowFocusChanged(boolean windowHasFocus) {
		// Stops the refresh timer when the window loses focus. Regaining focus schedules a new
		// timer, which waits one full interval before its first refresh.
		setRefreshEnabled(windowHasFocus);
	}

	@Override
	public void setVisibility(int visibility) {
		// Acts only on a real change of the raw visibility, and applies the new value to every
		// child first. VISIBLE starts a load. Any other value drops the container, so the next
		// VISIBLE starts from an empty view.
		if ( super.getVisibility() != visibility ) {
			synchronized ( this ) {
				final int n = getChildCount();
				for ( int i = 0; i < n; i++ ) {
					getChildAt(  i ).setVisibility( visibility );
				}
				super.setVisibility( visibility );
				if ( visibility == VISIBLE ) {
					Log.w("miteRix", "setVisibility - before refreshAd");
					refreshAd();
				} else {
					removeView( adView );
					adView = null;
					invalidate();
				}
			}
		}
	}

	// Visibility as set on the view itself, ignoring the hide-when-empty rule.
	private int superGetVisibility() {
		return super.getVisibility();
	}

}
