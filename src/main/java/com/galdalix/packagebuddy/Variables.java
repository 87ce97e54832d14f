/*
 * Holds shared app state and lookup tables as public static fields. Most fields are mutable
 * globals: the product and version, the display mode, the selected package and the two database
 * handles. The rest are fixed ids for actions, sort modes and colors, preference key strings, a
 * table of preference defaults, and the carrierData array. That array is built once when the class
 * initializes and holds 128 real carriers, whose first constructor arguments cover 0 to 127 with
 * none repeated, followed by two empty Carrier objects. initCarriers copies those 128 carriers, in
 * array order, into two HashMaps keyed by each carrier's third argument: one maps the key to its
 * R.drawable value and the other to a new Carrier built with the same arguments. Both maps stay
 * empty until initCarriers runs, so it has to be called before any lookup, and since almost
 * nothing here is final, any code can reassign these fields while others read them.
 */
package com.galdalix.packagebuddy;

import android.graphics.Color;

import com.galdalix.packagebuddy.utilities.Carrier;
import com.galdalix.packagebuddy.utilities.PackageDB;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PreferenceData;
import com.galdalix.packagebuddy.utilities.SyncDB;
import com.galdalix.packagebuddypro.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
* This class maintains various AppVars such as required preferences,
* global variables, and product information.
*/
public class Variables {

	// CONSTANTS
	// AppVars
	public static int APP_ID = -1;
	/**
	 * Matches the package of the imported R class, com.galdalix.packagebuddypro, not this class's
	 * own package com.galdalix.packagebuddy. Not final, so any code can reassign it.
	 */
	public static String PKG_NAME = "com.galdalix.packagebuddypro"; // package name
	/**
	 * Kept as a String, so code that compares versions has to parse it first. In plain string
	 * order "216" sorts after "1000", because the character '2' is greater than '1'. It is not
	 * final, so any caller can overwrite it at run time.
	 */
	public static String PKG_VER = "216"; // current package version

	// Products
	public static int PRODUCT_ID = 0;
	/**
	 * PRODUCT_ID above starts at 0, one below this minimum, and keeps that value until some code
	 * assigns it. Both fields are mutable, so a check of one against the other reads whatever
	 * values they hold at that moment.
	 */
	public static int MIN_PRODUCT_ID = 1;
	/**
	 * These three in-app identifiers are static final String literals. Java therefore inlines them
	 * as compile-time constants into every class that uses them, and changing one means
	 * recompiling those classes, not just this one.
	 */
	public static final String IN_APP_BASIC_TABLET = "galdalix.pb.protablet_basic";
	/**
	 * A string read from elsewhere is a different object even when it has the same characters, so
	 * comparisons against these identifiers have to use equals rather than ==.
	 */
	public static final String IN_APP_PRO = "galdalix.pb.pro";
	/**
	 * Shares its leading text with the identifier above and adds a further part. A startsWith test
	 * on the shorter identifier's text would match both, so only exact equality tells them apart.
	 */
	public static final String IN_APP_PRO_TABLET = "galdalix.pb.protablet_pro";

	// Constants
	public static final String AD_URL = "http://ads.vendor.example?app=pb3"; // url for server ads
	/**
	 * Pause is 1 and resume is 0, the reverse of their declaration order. Code that signals ad
	 * state should pass these names rather than literals, so that the two meanings are not
	 * swapped.
	 */
	public static final int AD_PAUSE = 1;
	/**
	 * As the 0 value, this is also what an int field or array slot holds before anything is
	 * written to it, so an ad-state int that was never set reads as resume.
	 */
	public static final int AD_RESUME = 0;

	// Carrier default
	public static int CARRIER_INDEX = 0;
	/**
	 * Mutable and shared by every reader, and nothing in this class fills it in. Whatever assigns
	 * it has to run before the code that reads it.
	 */
	public static String USER_AGENT = "";

	// Version Info
	public static int CUR_VERSION = 0; // current version within system
	/**
	 * CUR_VERSION above starts at 0, which equals this value. Until something assigns CUR_VERSION,
	 * any comparison with these constants treats the app as the basic version.
	 */
	public static final int VER_BASIC = 0; // basic version
	/**
	 * The three version values run 0, 1, 2 with no gaps, so they can index a three-element array
	 * directly. A new version would take 3 to keep that property.
	 */
	public static final int VER_PRO = 1; // pro version
	/**
	 * The highest of the three. A test such as CUR_VERSION >= VER_PRO also accepts this value
	 * while == VER_PRO does not, so the comparison chosen decides whether the tablet version
	 * counts as pro.
	 */
	public static final int VER_PRO_TABLET = 2; // pro tablet version

	// IDs
	public static final int EDIT_ID = 0;
	/**
	 * Each later id is EDIT_ID plus a fixed offset, so with EDIT_ID at 0 the six ids are 0 to 5.
	 * Changing EDIT_ID shifts all six together and keeps them distinct and consecutive.
	 */
	public static final int DELETE_ID = EDIT_ID + 1;
	/**
	 * Offset 2 gives 2 while EDIT_ID is 0.
	 */
	public static final int DELIVER_ID = EDIT_ID + 2;
	/**
	 * Offset 3, so 0 + 3 = 3. Because these fields are static final and built only from constants,
	 * the compiler folds the sum and the value is fixed at compile time.
	 */
	public static final int ARCHIVE_ID = EDIT_ID + 3;
	/**
	 * Offset 4 gives 4. Like the others it is a compile-time constant, so it can serve as a case
	 * label in a switch over int ids.
	 */
	public static final int SEND_ID = EDIT_ID + 4;
	/**
	 * Offset 5 gives the largest id, so the action ids span EDIT_ID through EDIT_ID + 5. A new
	 * action would take offset 6 to avoid colliding with an existing one.
	 */
	public static final int COPY_ID = EDIT_ID + 5;

	// Sorting methods
	public static final int SORT_DATE_NEW = 0;
	/**
	 * The sort modes run 0 to 5 with no gaps. SORT_DATE_NEW, the 0 value, is the default that
	 * preferenceData stores for the sortListPref key, with preference type 1.
	 */
	public static final int SORT_CARRIER = 1;
	/**
	 * Value 1. A stored sort setting is a plain int that only names a mode by matching one of
	 * these constants.
	 */
	public static final int SORT_STATUS = 2;
	/**
	 * Value 2. A stored sort value outside 0 to 5 equals none of these six constants.
	 */
	public static final int SORT_DESCRIPTION = 3;
	/**
	 * Value 3, between the status mode and the tracking-number mode in the numbering.
	 */
	public static final int SORT_TRACK = 4;
	/**
	 * Takes 5, the last value, so a loop from SORT_DATE_NEW through SORT_NONE inclusive visits all
	 * six modes.
	 */
	public static final int SORT_NONE = 5;

	// Display Mode
	public static boolean IS_TABLET = false; // used to know if app is running on a tablet
	/**
	 * Starts false, as IS_TABLET does. Both are plain mutable statics, so whatever sets them has
	 * to run before the code that reads them. The field comment ties dual-pane to tablets, but
	 * nothing here forces IS_DUALPANE to false when IS_TABLET is false.
	 */
	public static boolean IS_DUALPANE = false; // used to know if app is in dualpane mode (tablets only)

	// Store selected package
	public static PackageData SELECTED_PKG = null;
	/**
	 * Null until assigned, as SELECTED_PKG above is. Any call on this handle before it is set
	 * throws NullPointerException.
	 */
	public static PackageDB PKG_DB = null;
	/**
	 * Follows the same rule as PKG_DB: one shared reference that starts null. Once it is set,
	 * every user shares that SyncDB instance, and replacing it changes what all of them see.
	 */
	public static SyncDB SYNC_DB = null;

	// COLORS
	public static final int ORANGE = 0xFFF26522;
	/**
	 * Color ints here use the platform's ARGB layout, one byte each for alpha, red, green and
	 * blue. For example, 0xFFC7400C splits into alpha FF (fully opaque), red C7, green 40 and blue
	 * 0C.
	 */
	public static final int DARK_ORANGE = 0xFFC7400C;
	/**
	 * A leading FF byte sets the sign bit, so this value, like every color here, is negative as a
	 * Java int. Compare colors with == and do not order them numerically.
	 */
	public static final int DARK_RED = 0xFF870000;
	/**
	 * Red byte C8 (200 of 255) with green and blue at 00, so this is a pure red somewhat darker
	 * than a full FF red.
	 */
	public static final int RED = 0xFFC80000;
	/**
	 * Java accepts hex literals like this for int fields even though they exceed Integer.MAX_VALUE
	 * when read as unsigned numbers, because an int hex literal is taken as a 32-bit pattern.
	 */
	public static final int PURPLE = 0xFF472E90;
	/**
	 * Splits into red 7B, green C1 and blue 44, which are 123, 193 and 68 in decimal.
	 */
	public static final int GREEN = 0xFF7BC144;
	/**
	 * Apart from alpha, only the green byte is nonzero: 43, which is 67 in decimal.
	 */
	public static final int DARK_GREEN = 0xFF004300;
	/**
	 * Red 00, green 32 (50) and blue 97 (151), so blue dominates.
	 */
	public static final int BLUE = 0xFF003297;
	/**
	 * Red 6B, green 9F and blue C7, which are 107, 159 and 199 in decimal.
	 */
	public static final int LIGHT_BLUE = 0xFF6B9FC7;
	/**
	 * Red 01, green 00 and blue 66 (102), a blue close to black.
	 */
	public static final int DARK_BLUE = 0xFF010066;
	/**
	 * Red 5B, green C6 and blue E0, so green and blue together outweigh red.
	 */
	public static final int SEA_BLUE = 0xFF5BC6E0;
	/**
	 * Red FF, green CC and blue 00. With no blue, red and green mix to a yellow.
	 */
	public static final int YELLOW = 0xFFFFCC00;
	/**
	 * Compared with YELLOW, green rises from CC to DD and blue from 00 to 30.
	 */
	public static final int GOLD = 0xFFFFDD30;
	/**
	 * Red 6B, green 45 and blue 21, which are 107, 69 and 33 in decimal.
	 */
	public static final int BROWN = 0xFF6B4521;
	/**
	 * Color.BLACK is 0xFF000000: opaque, with all three channels at zero. Being a static final int
	 * from the platform, it is folded in as a constant.
	 */
	public static final int BLACK = Color.BLACK;
	/**
	 * Color.WHITE is 0xFFFFFFFF, every byte FF, which is -1 as a signed int.
	 */
	public static final int WHITE = Color.WHITE;
	/**
	 * Takes Color.LTGRAY (0xFFCCCCCC), not the darker Color.GRAY (0xFF888888).
	 */
	public static final int GRAY = Color.LTGRAY;
	/**
	 * Red C8, green F6 and blue A0: a pale green in which green is the strongest channel.
	 */
	public static final int LIME_GREEN = 0xFFC8F6A0;
	public static final int IRON_RED = 0xFF472E90;
	/**
	 * Red 56, green 74 and blue B9, so blue is the strongest of the three.
	 */
	public static final int LIGHT_PURPLE = 0xFF5674B9;

	/* Preference data (last argument: preference type) */
	public static PreferenceData[] preferenceData = new PreferenceData[] {
			new PreferenceData("BackupInteval", "backupTimePref", "0", 4),
			new PreferenceData("UpdateInterval", "updateIntervalPref", "-1", 4),
			new PreferenceData("SyncInterval", "syncIntervalPref", "-1", 4),
			new PreferenceData("ArchivedDelivered", "deliveredPref", "1", 4),
			new PreferenceData("BackupSaveFile", "backupSavePref", "0", 4),

			// System defaults
			new PreferenceData("AddNewCarriers", "newCarrierPref", false, 0),
			new PreferenceData("SortOption", "sortListPref", SORT_DATE_NEW, 1),

			// Display Options
			new PreferenceData("ShowETA", "etaPref", true, 0),
			new PreferenceData("ShowLastRefreshed", "refreshPref", true, 0),
			new PreferenceData("LastRefreshColor", "refreshColorPref", false, 0),
			new PreferenceData("ShowSendReceiveArrow", "sendRecPref", true, 0),
			new PreferenceData("HourFormat", "hourPref", "0", 4),
			new PreferenceData("DateFormat", "datePref", "0", 4),
			new PreferenceData("TextSize", "textSizePref", false, 0),

			// Notification Options
			new PreferenceData("NotifyStatus", "statusPref", "0", 4),
			new PreferenceData("NotificationStyle", "notifyPref", "0", 4),
			new PreferenceData("NotificationAlertStyle", "notifyStylePref", "0", 4),
			new PreferenceData("NotificationSound", "notifySoundPref", "content://settings/system/notification_sound", 4),
			new PreferenceData("QuietTime", "quietPref", false, 0),
			new PreferenceData("QuietTimeStart", "quietStartPref", "22", 4),
			new PreferenceData("QuietTimeDuration", "quietDurationPref", "8", 4)

	};

	/* Preference keys */
	public static String PURCHASE_DB_PREF = "purchaseDBPref";
	/**
	 * The keys from here through EULA_PREF have no entry in preferenceData.
	 */
	public static String THEME_PREF = "themePref";
	/**
	 * These key strings are mutable statics, not compile-time constants, so other classes read
	 * their current values at run time. Reassigning one would point every later lookup at a
	 * different stored entry.
	 */
	public static String SCANNER_PREF = "scannerPref";
	/**
	 * Each key in the whole set has to stay unique, since two fields holding the same text would
	 * read and write the same stored value.
	 */
	public static String SHOW_TRACKNUM_PREF = "showTracknumPref";
	/**
	 * Matched by exact, case-sensitive string equality, so changing even one letter of its text
	 * changes which stored entry it names.
	 */
	public static String UPGRADE_PREF = "upgradePref";
	/**
	 * Holds only a key name; nothing in this class attaches a value or an action to it.
	 */
	public static String CONTACT_PREF = "contactPref";
	/**
	 * Like every key in this block, it is lower camel case ending in Pref, the same shape as the
	 * keys in preferenceData's second column, such as etaPref.
	 */
	public static String HELP_PREF = "helpPref";
	/**
	 * Its text differs from the other keys in this block only in the leading word, so each still
	 * names a separate entry.
	 */
	public static String CHANGE_PREF = "changePref";
	public static String DEV_PREF = "devPref";
	public static String LEGAL_PREF = "legalPref";
	/**
	 * SHOW_EULA_PREF further down holds a different string, showEulaPref, so the two name separate
	 * stored entries.
	 */
	public static String EULA_PREF = "eulaPref";

	// System defaults
	public static String CARRIER_PREF = "carrierPref";
	/**
	 * Matches the preferenceData entry labelled AddNewCarriers, whose default is the boolean false
	 * with preference type 0.
	 */
	public static String NEW_CARRIER_PREF = "newCarrierPref";

	// Archive Options
	public static String SHOW_HISTORY_PREF = "showHistoryPref";
	/**
	 * Differs from SHOW_SEND_PREF two lines down by one word, so the two are separate keys.
	 */
	public static String SHOW_SENT_PREF = "showSentPref";
	/**
	 * Pairs with SHOW_RECEIVE_PREF two lines down. The strings differ ("Received" against
	 * "Receive"), so they name separate entries.
	 */
	public static String SHOW_RECEIVED_PREF = "showReceivedPref";
	/**
	 * None of the five show and sort keys in this block appears in preferenceData; only
	 * DELIVERED_PREF at the end does.
	 */
	public static String SHOW_SEND_PREF = "showSendPref";
	public static String SHOW_RECEIVE_PREF = "showReceivePref";
	/**
	 * The stored text reads sortByETAPref, which differs from the field name, so lookups depend on
	 * this string and not on anything built from the field name.
	 */
	public static String SORT_ETA_PREF = "sortByETAPref";
	/**
	 * Matches the preferenceData entry labelled ArchivedDelivered, whose default is the String "1"
	 * with type 4: text, not the int 1.
	 */
	public static String DELIVERED_PREF = "deliveredPref";

	// Display Options
	public static String BACKGROUND_PREF = "backgroundPref";
	/**
	 * In preferenceData under the label ShowSendReceiveArrow, with default true and type 0.
	 */
	public static String SEND_REC_PREF = "sendRecPref";
	/**
	 * preferenceData lists this key as ShowLastRefreshed, with default true and type 0.
	 */
	public static String REFRESH_PREF = "refreshPref";
	/**
	 * preferenceData default false, type 0, under the label LastRefreshColor.
	 */
	public static String REFRESH_COLOR_PREF = "refreshColorPref";
	/**
	 * Despite the word size in its name, preferenceData gives it a boolean default, false, with
	 * type 0, not a number.
	 */
	public static String TEXT_SIZE_PREF = "textSizePref";
	/**
	 * preferenceData entry ShowETA, with default true and type 0.
	 */
	public static String ETA_PREF = "etaPref";
	/**
	 * Its default is the String "0" with type 4, the same as DATE_PREF below.
	 */
	public static String HOUR_PREF = "hourPref";
	/**
	 * preferenceData default "0", type 4. Because that default is text, code comparing it with the
	 * int 0 has to parse it first.
	 */
	public static String DATE_PREF = "datePref";

	// Control/Security Options
	public static String LOGIN_PREF = "loginPref";
	/**
	 * preferenceData default "-1", a String with type 4, the same default that
	 * UPDATE_INTERVAL_PREF gets.
	 */
	public static String SYNC_INTERVAL_PREF = "syncIntervalPref";
	/**
	 * Not in preferenceData, so that table seeds no default for it.
	 */
	public static String LAST_SYNC_TIMESTAMP_PREF = "lastSyncTimestampPref";
	/**
	 * ALIAS_PREF and MANAGE_ALIAS_PREF are distinct keys; the second's text only adds a word in
	 * front.
	 */
	public static String ALIAS_PREF = "aliasPref";
	public static String MANAGE_ALIAS_PREF = "manageAliasPref";
	/**
	 * Sits with SAVE_DATA_PREF and LOAD_DATA_PREF; none of the three has a default in
	 * preferenceData.
	 */
	public static String CLEAR_DATA_PREF = "clearDataPref";
	public static String SAVE_DATA_PREF = "saveDataPref";
	public static String LOAD_DATA_PREF = "loadDataPref";
	public static String LAST_BACKUP_PREF = "lastBackupPref";
	/**
	 * Unlike its neighbours BACKUP_SAVE_PREF and BACKUP_TIME_PREF, this key has no entry in
	 * preferenceData.
	 */
	public static String BACKUP_METHOD_PREF = "backupMethodPref";
	/**
	 * preferenceData entry BackupSaveFile, with the String default "0" and type 4.
	 */
	public static String BACKUP_SAVE_PREF = "backupSavePref";
	/**
	 * preferenceData lists this key under the label BackupInteval with default "0" and type 4.
	 * Lookups go by the key text, not by that label.
	 */
	public static String BACKUP_TIME_PREF = "backupTimePref";
	/**
	 * Sits next to CARRIER_LAST_CHECK_PREF; neither has a default in preferenceData.
	 */
	public static String CARRIER_CHECKSUM_PREF = "carrierChecksumPref";
	public static String CARRIER_LAST_CHECK_PREF = "carrierLastCheckPref";
	/**
	 * A separate string from LOGIN_PREF ("loggedInPref" against "loginPref"), so the two never
	 * share a stored value.
	 */
	public static String LOGGEDIN_PREF = "loggedInPref";
	/**
	 * The three user keys share the user prefix and differ only in the middle word.
	 */
	public static String USER_ID_PREF = "userIDPref";
	public static String USER_EMAIL_PREF = "userEmailPref";
	public static String USER_HASH_PREF = "userHashPref";

	// Internal
	public static String VERSION_PREF = "versionPref";
	/**
	 * None of the five keys in this block appears in preferenceData.
	 */
	public static String LAST_MSG_PREF = "lastMsgPref";
	/**
	 * lastCheckPref and lastCheckupPref, on the next line, differ only by the letters "up" and are
	 * separate keys.
	 */
	public static String LAST_CHECK_PREF = "lastCheckPref";
	public static String LAST_CHECKUP_PREF = "lastCheckupPref";
	/**
	 * Differs from VERSION_PREF only by the leading "last", so the two name separate entries.
	 */
	public static String LAST_VERSION_PREF = "lastVersionPref";

	// Update Options
	public static String LAST_UPDATE_PREF = "lastUpdatePref";
	/**
	 * preferenceData default "-1" as a String with type 4, the same as SYNC_INTERVAL_PREF.
	 */
	public static String UPDATE_INTERVAL_PREF = "updateIntervalPref";

	// Notification Options
	public static String STATUS_PREF = "statusPref";
	/**
	 * preferenceData labels this key NotificationStyle, while the next key, notifyStylePref, is
	 * labelled NotificationAlertStyle. Both default to "0" with type 4.
	 */
	public static String NOTIFY_PREF = "notifyPref";
	/**
	 * Its preferenceData label is NotificationAlertStyle, not the NotificationStyle label that the
	 * key above uses.
	 */
	public static String NOTIFY_STYLE_PREF = "notifyStylePref";
	/**
	 * Its preferenceData default is a content URI held as a String with type 4, not an empty
	 * value.
	 */
	public static String NOTIFY_SOUND_PREF = "notifySoundPref";
	/**
	 * Not in preferenceData, unlike the three notify keys above it.
	 */
	public static String NOTIFY_VIBRATE_PREF = "notifyVibratePref";
	/**
	 * preferenceData entry QuietTime, with default false and type 0.
	 */
	public static String QUIET_PREF = "quietPref";
	/**
	 * preferenceData default "22" as a String with type 4, so the number has to be parsed from
	 * text.
	 */
	public static String QUIET_START_PREF = "quietStartPref";
	/**
	 * Not in preferenceData; for quiet time that table instead lists quietDurationPref, with
	 * default "8", which has no key constant of its own here.
	 */
	public static String QUIET_END_PREF = "quietEndPref";

	// Other Options
	public static String SHOW_EULA_PREF = "showEulaPref";
	public static String SHOW_UPS_PREF = "showUPSPref";
	/**
	 * Not in preferenceData, like SHOW_EULA_PREF above it.
	 */
	public static String SERVICE_SHUTDOWN_PREF = "serviceShutdownPref";

	// Sort Options
	public static String SORT_LIST_PREF = "sortListPref";
	/**
	 * FILTER_SR_PREF and FILTER_AA_PREF differ only in two capital letters, and neither appears in
	 * preferenceData.
	 */
	public static String FILTER_SR_PREF = "filterSRPref";
	public static String FILTER_AA_PREF = "filterAAPref";

	//Carrier Data
	public static Carrier[] carrierData = new Carrier[] {new Carrier(105, "A-1 International", "a1",
	"a1Pref", R.drawable.a1_sm,
	"http://www.aoneonline.com/pages/customers/getAzNumber.php?az_tracking_number=_trackID_"),
	new Carrier(92, "Adrexo", "adrexo", "adrexoPref", R.drawable.adrexo_sm,
			"https://www.moncolis.adrexo.fr/moncolis/pages/detailColis.aspx?numColis=_trackID_"),
			new Carrier(20, "Aeronet", "aero", "aeroPref", R.drawable.aeronet_sm,
					"http://www.aeronet.com/corporate/scr/tracking/tracking.aspx?HAWB=_trackID_&RefNum="),
					new Carrier(79, "Air21", "air21", "air21Pref", R.drawable.air21_sm,
							"http://www.af2100.com/tracking/nm_rdet.jsp?awb=_trackID_"),
							new Carrier(46, "American Airlines Cargo", "aacargo", "aacargoPref",
									R.drawable.ama_cargo_sm,
									"https://www.aacargo.com/shipping/track_detail.jhtml;jsessionid=EYFCYPRO3KL1SCSOQMXCFEQ?airlineCode=_trackAcn_&awbNumber=_trackRef_"),
									new Carrier(
											125,
											"AmeriJet",
											"amerijet",
											"amerijetPref",
											R.drawable.amerijet_sm,
											"https://www.amerijet.com/AirWayTrack.aspx?BillNos=_trackID_"),
											new Carrier(
													106,
													"An Post",
													"anpost",
													"anpostPref",
													R.drawable.anpost_sm,
													"http://track.anpost.ie/track/track.asp?track=EP355547987IE&company=S&lettFrames=&qualifier=dsi&SenderNo=_trackID_"),
													new Carrier(
															44,
															"Aramex",
															"aramex",
															"aramexPref",
															R.drawable.aramex_sm,
															"http://www.aramex.com/track_results_multiple.aspx?ShipmentNumber=_trackID_"),
															new Carrier(
																	124,
																	"Argix Direct",
																	"argix",
																	"argixPref",
																	R.drawable.argix_sm,
																	"http://ddu.argixdirect.com/Tracker.aspx?ID=_trackID_"),
																	new Carrier(
																			102,
																			"ATS Solutions",
																			"ats",
																			"atsPref",
																			R.drawable.ats_sm,
																			"http://www.atssolutions.ca/quickTrackResult.aspx?ship=_trackID_"),
																			new Carrier(
																					11,
																					"Australia Post",
																					"auspost",
																					"auspostPref",
																					R.drawable.australia_sm,
																					"http://auspost.com.au/track/track.html?id=_trackID_"),
																					new Carrier(
																							43,
																							"Australian Air Express",
																							"ausair",
																							"ausairPref",
																							R.drawable.australian_air_sm,
																							"https://trackandtrace.aae.com.au/_trackID_"),
																							new Carrier(
																									89,
																									"bPost",
																									"belginpost",
																									"belginpostPref",
																									R.drawable.belgin_post_sm,
																									"http://www.bpost.be/etr/light/performSearch.do"),
																									new Carrier(
																											68,
																											"Belpost",
																											"belpost",
																											"belpostPref",
																											R.drawable.belpost_sm,
																											"http://search.belpost.by/"),
																											new Carrier(
																													5,
																													"Canada Post",
																													"canadapost",
																													"canadapostPref",
																													R.drawable.canada_sm,
																													"http://www.canadapost.ca/cpotools/apps/track/personal/findByTrackNumber?trackingNumber=_trackID_"),
																													new Carrier(
																															45,
																															"CEVA",
																															"ceva",
																															"cevaPref",
																															R.drawable.ceva_sm,
																															"http://etracking.cevalogistics.com/eTrackResultsMulti.aspx?sv=_trackID_&st=All"),
																															new Carrier(
																																	93,
																																	"Chronopost",
																																	"chronopost",
																																	"chronopostPref",
																																	R.drawable.chronopost_sm,
																																	"http://www.chronopost.fr/transport-express/livraison-colis/cache/bypass/pid/701"),
																																	new Carrier(
																																			16,
																																			"City Link",
																																			"citylink",
																																			"citylinkPref",
																																			R.drawable.citylink_sm,
																																			"http://www.city-link.co.uk/pod/podfrm.php?JobNo=_trackID_"),
																																			new Carrier(
																																					51,
																																					"Continental Cargo",
																																					"ccargo",
																																					"ccargoPref",
																																					R.drawable.con_cargo_sm,
																																					"http://cargo.cocargo.com/cargo/track/default.aspx?awb=_trackID_"),
																																					new Carrier(
																																							64,
																																							"China Post",
																																							"chinapost",
																																							"chinapostPref",
																																							R.drawable.china_post_sm,
																																							"http://www.emsairmailtracking.com/chinapost.php?itemNo=_trackID_"),
																																							new Carrier(
																																									40,
																																									"Colissimo",
																																									"colissimo",
																																									"colissimoPref",
																																									R.drawable.colissimo_sm,
																																									"http://www.colissimo.fr/portail_colissimo/suivre.do?colispart=_trackID_"),
																																									new Carrier(
																																											85,
																																											"Collect Plus",
																																											"collectplus",
																																											"collectplusPref",
																																											R.drawable.collect_plus_sm,
																																											"https://www.collectplus.co.uk/track/_trackID_"),
																																											new Carrier(
																																													38,
																																													"Correios Brazil",
																																													"correiosbr",
																																													"correiosbrPref",
																																													R.drawable.correios_br_sm,
																																													"http://websro.correios.com.br/sro_bin/txect01$.QueryList?P_LINGUA=001&P_TIPO=001&P_COD_UNI=_trackID_"),
																																													new Carrier(
																																															39,
																																															"Correos Chile",
																																															"correoscl",
																																															"correosclPref",
																																															R.drawable.correos_cl_sm,
																																															"http://courier.correos.cl/Seguimiento/aspx/Default.aspx?envio=_trackID_"),
																																															new Carrier(
																																																	74,
																																																	"Correos del Ecuador",
																																																	"correosec",
																																																	"correosecPref",
																																																	R.drawable.correos_ec_sm,
																																																	"http://ipsweb.correosdelecuador.com.ec/ipswebtracking/IPSWeb_item_events.asp?itemid=_trackID_&Submit=Enviar"),
																																																	new Carrier(
																																																			47,
																																																			"Correos Spain",
																																																			"correoses",
																																																			"correosesPref",
																																																			R.drawable.correos_es_sm,
																																																			"http://www.correos.es/comun/localizador/track.asp?accion=LocalizaUno&numero=_trackID_&ecorreo=&numeros="),
																																																			new Carrier(
																																																					41,
																																																					"Courier Post (NZ)",
																																																					"couriernz",
																																																					"couriernzPref",
																																																					R.drawable.courier_post_nz_sm,
																																																					"http://www.track.courierpost.co.nz/search/_trackID_"),
																																																					new Carrier(
																																																							62,
																																																							"CTT Portugal",
																																																							"cttportugal",
																																																							"cttportugalPref",
																																																							R.drawable.ctt_portugal_sm,
																																																							"http://www2.ctt.pt/feapl_2poa/app/open/objectSearch/cttObjectSearch.jspx?objects=&showResults=true&pesqObjecto.objectoId=_trackID_"),
																																																							new Carrier(
																																																									111,
																																																									"Cyprus Post",
																																																									"cypruspost",
																																																									"cypruspostPref",
																																																									R.drawable.cypruspost_sm,
																																																									"http://ips.cypruspost.gov.cy/ipswebtrack/IPSWeb_item_events.asp?itemid=_trackID_"),
																																																									new Carrier(
																																																											29,
																																																											"DB Schenker",
																																																											"db",
																																																											"dbPref",
																																																											R.drawable.dbschenker_sm,
																																																											"http://www.dbschenkerusa.com/dynamic_frameset.html?data.node.id=21097&data.language.id=28&request.page_template.frame=dynamic_frameset&request.frame.url=/apps/Tracking/TrackResults.aspx&trackby=H&trackbyno=_trackID_"),
																																																											new Carrier(
																																																													119,
																																																													"DB Schenker Privpak",
																																																													"dbprivpak",
																																																													"dbprivpakPref",
																																																													R.drawable.dbprivpak_sm,
																																																													"http://privpakportal.schenker.nu/trackandtrace/packagesearch.aspx?packageid=_trackID_&referenceid="),
																																																													new Carrier(
																																																															31,
																																																															"Delta Cargo",
																																																															"delta",
																																																															"deltaPref",
																																																															R.drawable.delta_cargo_sm,
																																																															"https://www.deltacargo.com/dsse2.asp?opt=0&inacn=_trackAcn_&inref=_trackRef_"),
																																																															new Carrier(
																																																																	114,
																																																																	"Direct Freight Express",
																																																																	"directfreight",
																																																																	"directfreightPref",
																																																																	R.drawable.directfreight_sm,
																																																																	"http://www.directfreight.com.au/coads/consignment-status.html?consignment_no=_trackID_&lookupType=0&submit=Submit"),
																																																																	new Carrier(
																																																																			3,
																																																																			"DHL",
																																																																			"dhl",
																																																																			"dhlPref",
																																																																			R.drawable.dhl_sm,
																																																																			"http://www.dhl.com/publish/g0/en/eshipping/track.high.html?pageToInclude=RESULTS&type=trackindex&brand=DHL&AWB=_trackID_"),
																																																																			new Carrier(
																																																																					36,
																																																																					"DHL ACG",
																																																																					"dhlacg",
																																																																					"dhlacgPref",
																																																																					R.drawable.dhl_acg_sm,
																																																																					"https://aviationcargo.dhl.com/webedit/ACGTracking.asp?WebSite=US&page=Tracking&lang=EN&trace=_trackID_"),
																																																																					new Carrier(
																																																																							108,
																																																																							"DHL Brazil",
																																																																							"dhlbr",
																																																																							"dhlbrPref",
																																																																							R.drawable.dhlbr_sm,
																																																																							"http://www.dhl.com.br/content/br/pt/express/rastreamento.shtml?brand=DHL&AWB=_trackID_%0D%0A"),
																																																																							new Carrier(
																																																																									54,
																																																																									"DHL Canada",
																																																																									"dhlca",
																																																																									"dhlcaPref",
																																																																									R.drawable.dhl_ca_sm,
																																																																									"http://www.dhl.ca/ca/wfTrackingStatus.aspx?PieceNumber=_trackID_"),
																																																																									new Carrier(
																																																																											34,
																																																																											"DHL DE",
																																																																											"dhlde",
																																																																											"dhldePref",
																																																																											R.drawable.dhl_de_sm,
																																																																											"http://nolp.dhl.de/nextt-online-public/set_identcodes.do?lang=en&idc=_trackID_"),
																																																																											new Carrier(
																																																																													35,
																																																																													"DHL GM",
																																																																													"dhlgm",
																																																																													"dhlgmPref",
																																																																													R.drawable.dhl_gm_sm,
																																																																													"http://webtrack.dhlglobalmail.com/?trackingnumber=_trackID_"),
																																																																													new Carrier(
																																																																															73,
																																																																															"DHL Poland",
																																																																															"dhlpl",
																																																																															"dhlplPref",
																																																																															R.drawable.dhl_pl_sm,
																																																																															"http://www.dhl.com.pl/sledzenieprzesylkikrajowej/szukaj.aspx?m=0&sn=_trackID_"),
																																																																															new Carrier(
																																																																																	49,
																																																																																	"DHL Same Day",
																																																																																	"dhlsame",
																																																																																	"dhlsamePref",
																																																																																	R.drawable.dhl_sd_sm,
																																																																																	"http://www.skycourier.com/SkyTracking/Default.aspx?__VIEWSTATE=dDwyMDA3MjI0MjE0O3Q8O2w8aTw1Pjs%2BO2w8dDw7bDxpPDU%2BOz47bDx0PDtsPGk8Mz47PjtsPHQ8O2w8aTwwPjs%2BO2w8dDw7bDxpPDE%2BOz47bDx0PDtsPGk8MT47PjtsPHQ8cDw7cDxsPG9uRm9jdXM7PjtsPHRoaXMuc2VsZWN0KClcOzs%2BPj47Oz47Pj47Pj47Pj47Pj47Pj47Pj47bDxJbWFnZUJ1dHRvbjI7Pj55pMy8wwTY%2Bk2iokSofZmyVy7bPA%3D%3D&txtTicket=_trackID_&txtRef=&ddlSearch=Customer+Number&ImageButton2.x=13&ImageButton2.y=3"),
																																																																																	new Carrier(
																																																																																			109,
																																																																																			"DHL Spain",
																																																																																			"dhles",
																																																																																			"dhlesPref",
																																																																																			R.drawable.dhles_sm,
																																																																																			"http://www.dhl.es/services_es/seg_3dd/DD/ExpedicionDocument.aspx?expedicion=_trackID_&year="
																																																																																			+ Integer
																																																																																					.toString(Calendar
																																																																																							.getInstance()
																																																																																							.get(Calendar.YEAR) - 1900)
																																																																																							+ "&lang=sp"),
																																																																																							new Carrier(
																																																																																									86,
																																																																																									"DHL Sweden",
																																																																																									"dhlse",
																																																																																									"dhlsePref",
																																																																																									R.drawable.dhl_se_sm,
																																																																																									"http://www.dhlmultishipping.se/customers/dhl/parcelevents_status.jsp?consignmentNo=_trackID_&lang=en"),
																																																																																									new Carrier(
																																																																																											55,
																																																																																											"DHL UK",
																																																																																											"dhluk",
																																																																																											"dhlukPref",
																																																																																											R.drawable.dhl_uk_sm,
																																																																																											"http://track.dhl.co.uk/tracking/wrd/run/wt_xhistory_pw.execute?PCL_NO=_trackID_&PCL_INST=1&COLLDATE=&CNTRY=GB"),
																																																																																											new Carrier(
																																																																																													9,
																																																																																													"DPD",
																																																																																													"dpd",
																																																																																													"dpdPref",
																																																																																													R.drawable.dpd_sm,
																																																																																													"https://extranet.dpd.de/cgi-bin/delistrack?typ=1&lang=en&pknr=_trackID_&showMPSID=1&showRefNo=1"),
																																																																																													new Carrier(
																																																																																															110,
																																																																																															"DPD Ireland",
																																																																																															"dpdie",
																																																																																															"dpdiePref",
																																																																																															R.drawable.dpdie_sm,
																																																																																															"http://www2.dpd.ie/Services/QuickTrack/tabid/222/ConsignmentID/_trackID_/Default.aspx"),
																																																																																															new Carrier(
																																																																																																	72,
																																																																																																	"DPD Poland",
																																																																																																	"dpdpl",
																																																																																																	"dpdplPref",
																																																																																																	R.drawable.dpd_pl_sm,
																																																																																																	"http://www.dpd.com.pl/tracking.asp?p1=_trackID_&przycisk=Wyszukaj&ID_kat=3&ID=33&Mark=18"),
																																																																																																	new Carrier(
																																																																																																			37,
																																																																																																			"DPD UK",
																																																																																																			"dpduk",
																																																																																																			"dpdukPref",
																																																																																																			R.drawable.dpd_uk_sm,
																																																																																																			"http://www.dpd.co.uk/tracking/quicktrack.do?search.consignmentNumber=_trackID_&search.searchType=16&search.javascriptValidated=0"),
																																																																																																			new Carrier(
																																																																																																					117,
																																																																																																					"Dynamex",
																																																																																																					"dynamex",
																																																																																																					"dynamexPref",
																																																																																																					R.drawable.dynamex_sm,
																																																																																																					"http://www.dynamex.com/dynamex/tracking/track.jsp?id=106783&reference=_trackID_"),
																																																																																																					new Carrier(
																																																																																																							90,
																																																																																																							"Empost",
																																																																																																							"empost",
																																																																																																							"empostPref",
																																																																																																							R.drawable.empost_sm,
																																																																																																							"https://www.empostuae.com/NewCourierWebsite/UIPages/Tracking/TrackDetails.aspx?No=_trackID_"),
																																																																																																							new Carrier(
																																																																																																									13,
																																																																																																									"EMS",
																																																																																																									"ems",
																																																																																																									"emsPref",
																																																																																																									R.drawable.ems_sm,
																																																																																																									"http://www.ems-tracking.net/single-ems-tracking.php?number=_trackID_"),
																																																																																																									new Carrier(
																																																																																																											7,
																																																																																																											"Ensenda",
																																																																																																											"ensenda",
																																																																																																											"ensendaPref",
																																																																																																											R.drawable.ensenda_sm,
																																																																																																											"http://sdn.ensenda.com/action/track?trackingNumber=_trackID_"),
																																																																																																											new Carrier(
																																																																																																													126,
																																																																																																													"Expeditors",
																																																																																																													"expeditors",
																																																																																																													"expeditorsPref",
																																																																																																													R.drawable.expeditors_sm,
																																																																																																													"http://expo.expeditors.com/expo/SQGuest?SearchType=eventsSearch&reference=_trackID_"),
																																																																																																													new Carrier(
																																																																																																															0,
																																																																																																															"FedEx",
																																																																																																															"fedex",
																																																																																																															"fedexPref",
																																																																																																															R.drawable.fedex_sm,
																																																																																																															"http://www.fedex.com/Tracking?language=english&cntry_code=us&tracknumbers=_trackID_"),
																																																																																																															new Carrier(
																																																																																																																	69,
																																																																																																																	"FedEx UK",
																																																																																																																	"fedexuk",
																																																																																																																	"fedexukPref",
																																																																																																																	R.drawable.fedex_sm,
																																																																																																																	""),
																																																																																																																	new Carrier(
																																																																																																																			27,
																																																																																																																			"Flyt Express",
																																																																																																																			"flyt",
																																																																																																																			"flytPref",
																																																																																																																			R.drawable.flytexpress_sm,
																																																																																																																			"http://www.flytexpress.com/ShowTraceInfo.aspx?orderid=_trackID_"),
																																																																																																																			new Carrier(
																																																																																																																					30,
																																																																																																																					"Forward Air",
																																																																																																																					"forward",
																																																																																																																					"forwardPref",
																																																																																																																					R.drawable.forwardair_sm,
																																																																																																																					"http://www.forwardair.com/servlet/fwrd.unix.servlet.QuikTracServlet?ref1=_trackID_&handler=quikTrack&searchType=1&refNumberType=2"),
																																																																																																																					new Carrier(
																																																																																																																							50,
																																																																																																																							"GLS",
																																																																																																																							"gls",
																																																																																																																							"glsPref",
																																																																																																																							R.drawable.gls_sm,
																																																																																																																							"http://www.gls-group.eu/276-I-PORTAL-WEB/content/GLS/FR01/EN/5004.htm?txtRefNo=_trackID_&txtAction=71000"),
																																																																																																																							new Carrier(
																																																																																																																									17,
																																																																																																																									"GSO",
																																																																																																																									"gso",
																																																																																																																									"gsoPref",
																																																																																																																									R.drawable.golden_state_sm,
																																																																																																																									"http://www.gso.com/Tracking/trackshipment.aspx?trackingnumber=_trackID_"),
																																																																																																																									new Carrier(
																																																																																																																											59,
																																																																																																																											"HDNL",
																																																																																																																											"hdnl",
																																																																																																																											"hdnlPref",
																																																																																																																											R.drawable.hdnl_sm,
																																																																																																																											"http://www.hdnl.co.uk/UPI-Tracking-Details/?upi=_trackID_"),
																																																																																																																											new Carrier(
																																																																																																																													56,
																																																																																																																													"Hermes",
																																																																																																																													"hermes",
																																																																																																																													"hermesPref",
																																																																																																																													R.drawable.hermes_sm,
																																																																																																																													"https://www.myhermes.de/wps/portal/PRIPS_DEU/SISYR?auftragsNummer=_trackID_"),
																																																																																																																													new Carrier(
																																																																																																																															113,
																																																																																																																															"Hermes UK",
																																																																																																																															"hermesuk",
																																																																																																																															"hermesukPref",
																																																																																																																															R.drawable.hermesuk_sm,
																																																																																																																															"https://www.hermes-europe.co.uk/tracker.html?trackingNumber=_trackID_&Postcode="),
																																																																																																																															new Carrier(
																																																																																																																																	12,
																																																																																																																																	"Hong Kong Post",
																																																																																																																																	"hongkongpost",
																																																																																																																																	"hongkongpostPref",
																																																																																																																																	R.drawable.hongkong_sm,
																																																																																																																																	"http://app3.hongkongpost.com/CGI/mt/genresult.jsp?tracknbr=_trackID_"),
																																																																																																																																	new Carrier(
																																																																																																																																			103,
																																																																																																																																			"i-parcel",
																																																																																																																																			"iparcel",
																																																																																																																																			"iparcelPref",
																																																																																																																																			R.drawable.iparcel_sm,
																																																																																																																																			"http://www.i-parcel.com/secure/track.aspx?RadAJAXControlID=rap&__ASYNCPOST=true&__EVENTARGUMENT=&__EVENTTARGET=cmdTrack&__EVENTVALIDATION=%2FwEWBQLOrfCkCAKN18PNBwLqhPW1BAKE8%2F26DAKrt47KC4AXVv2jr1N%2BX2lWt8EQXE1JiKmhKSJ%2FkpJbZG0ruKWj&__VIEWSTATE=%2FwEPaA8FDzhjZTY2M2Y5OGUxNmEzNxgBBR5fX0NvbnRyb2xzUmVxdWlyZVBvc3RCYWNrS2V5X18WAQUCcmecwLc59LIZ14DjJrbZEK47WxjnSa3SnLOoHFcnotrF3Q%3D%3D&rg_ClientState=&rsm=rapPanel%7CcmdTrack&rsm_TSM=%3B%3BSystem.Web.Extensions%2C%20Version%3D4.0.0.0%2C%20Culture%3Dneutral%2C%20PublicKeyToken%3D31bf3856ad364e35%3Aen-US%3A1f68db6e-ab92-4c56-8744-13e09bf43565%3Aea597d4b%3Ab25378d2%3BTelerik.Web.UI%2C%20Version%3D2011.2.712.40%2C%20Culture%3Dneutral%2C%20PublicKeyToken%3D121fae78165ba3d4%3Aen-US%3Af9722142-3e1c-4803-86df-ecfc0d24f144%3A16e4e7cd%3Aed16cbdc%3Ab7778d6c%3A58366029%3Af7645509&txtEmail=&txtTrack=_trackID_&txtTrack_ClientState=%7B%22enabled%22%3Atrue%2C%22emptyMessage%22%3A%22Please%20enter%20a%20tracking%20number%22%7D&txtTrack_text=_trackID_"),
																																																																																																																																			new Carrier(
																																																																																																																																					120,
																																																																																																																																					"Interlink Express",
																																																																																																																																					"interlink",
																																																																																																																																					"interlinkPref",
																																																																																																																																					R.drawable.interlink_sm,
																																																																																																																																					"http://www.interlinkexpress.com/tracking/quicktrack.do?search.consignmentNumber=_trackID_&search.searchType=16&search.javascriptValidated=0&appmode=guest"),
																																																																																																																																					new Carrier(
																																																																																																																																							97,
																																																																																																																																							"Irish Post",
																																																																																																																																							"irishpost",
																																																																																																																																							"irishpostPref",
																																																																																																																																							R.drawable.irish_post_sm,
																																																																																																																																							"http://track.anpost.ie/track/track.asp?track=_trackID_&company=L&lettFrames=&qualifier=dsi"),
																																																																																																																																							new Carrier(
																																																																																																																																									18,
																																																																																																																																									"Israel Post",
																																																																																																																																									"israelpost",
																																																																																																																																									"israelpostPref",
																																																																																																																																									R.drawable.israel_sm,
																																																																																																																																									"http://www.israelpost.co.il/itemtrace.nsf/trackandtrace?OpenAgent&lang=EN&location=http://www.israelpost.co.il/itemtrace.nsf/mainsearch?openform&itemcode=_trackID_"),
																																																																																																																																									new Carrier(
																																																																																																																																											107,
																																																																																																																																											"Itella",
																																																																																																																																											"itella",
																																																																																																																																											"itellaPref",
																																																																																																																																											R.drawable.itella_sm,
																																																																																																																																											"http://www.itella.fi/itemtracking/itella/search_by_shipment_id?lang=en&LOTUS_hae=Hae&LOTUS_side=1&ShipmentId=_trackID_&lang=en"),
																																																																																																																																											new Carrier(
																																																																																																																																													76,
																																																																																																																																													"Japan Post",
																																																																																																																																													"japanems",
																																																																																																																																													"japanemsPref",
																																																																																																																																													R.drawable.japan_sm,
																																																																																																																																													"http://tracking.post.japanpost.jp/service/singleSearch.do?searchKind=S004&locale=en&reqCodeNo1=_trackID_&x=21&y=10"),
																																																																																																																																													new Carrier(
																																																																																																																																															53,
																																																																																																																																															"Korea Post",
																																																																																																																																															"korea",
																																																																																																																																															"koreaPref",
																																																																																																																																															R.drawable.korea_sm,
																																																																																																																																															"http://service.epost.go.kr/trace.RetrieveEmsTraceEngTibco.postal?ems_gubun=E&POST_CODE=_trackID_"),
																																																																																																																																															new Carrier(
																																																																																																																																																	22,
																																																																																																																																																	"Lasership",
																																																																																																																																																	"laser",
																																																																																																																																																	"laserPref",
																																																																																																																																																	R.drawable.lasership_sm,
																																																																																																																																																	"http://lasership.com/track.php?tracking=_trackID_&x=20&y=15"),
																																																																																																																																																	new Carrier(
																																																																																																																																																			80,
																																																																																																																																																			"LBC Express",
																																																																																																																																																			"lbc",
																																																																																																																																																			"lbcPref",
																																																																																																																																																			R.drawable.lbc_sm,
																																																																																																																																																			"http://corpsrv.teamlbc.com.ph/lbctrackandtrace/TrackAndTrace.aspx?trackno=_trackID_"),
																																																																																																																																																			new Carrier(
																																																																																																																																																					71,
																																																																																																																																																					"Luxembourg Post",
																																																																																																																																																					"luxpost",
																																																																																																																																																					"luxpostPref",
																																																																																																																																																					R.drawable.luxpost_sm,
																																																																																																																																																					"http://www.trackandtrace.lu/homepage.htm?numero=_trackID_"),
																																																																																																																																																					new Carrier(
																																																																																																																																																							75,
																																																																																																																																																							"Magyar Posta",
																																																																																																																																																							"magyar",
																																																																																																																																																							"magyarPref",
																																																																																																																																																							R.drawable.magyar_sm,
																																																																																																																																																							"http://www.posta.hu/tracking#result?ids=_trackID_%0D%0A&ids=_trackID_%0D%0A"),
																																																																																																																																																							new Carrier(
																																																																																																																																																									15,
																																																																																																																																																									"Mail Express",
																																																																																																																																																									"mailexpress",
																																																																																																																																																									"mailexpressPref",
																																																																																																																																																									R.drawable.mailexpress_sm,
																																																																																																																																																									"https://tracking.mailexpress.biz/tracking.php?TrackingNumber=_trackID_"),
																																																																																																																																																									new Carrier(
																																																																																																																																																											121,
																																																																																																																																																											"Matkahuolto",
																																																																																																																																																											"matkahuolto",
																																																																																																																																																											"matkahuoltoPref",
																																																																																																																																																											R.drawable.matkahuolto_sm,
																																																																																																																																																											"http://mhhkiweb1.matkahuolto.fi/scripts/loginetyleinen.wsc/002tapahtuma_new?language=3&spacketnum=_trackID_"),
																																																																																																																																																											new Carrier(
																																																																																																																																																													81,
																																																																																																																																																													"Metrowide Courier Express",
																																																																																																																																																													"metrowide",
																																																																																																																																																													"metrowidePref",
																																																																																																																																																													R.drawable.metrowide_sm,
																																																																																																																																																													"http://metrowidecourier.com/track/track.php?tracker=_trackID_"),
																																																																																																																																																													new Carrier(
																																																																																																																																																															91,
																																																																																																																																																															"MRW ES",
																																																																																																																																																															"mrw",
																																																																																																																																																															"mrwPref",
																																																																																																																																																															R.drawable.mrw_es_sm,
																																																																																																																																																															"http://www.mrw.es/seguimiento_envios/MRW_historico_nacional.asp?enviament=_trackID_"),
																																																																																																																																																															new Carrier(
																																																																																																																																																																	57,
																																																																																																																																																																	"Newgistics",
																																																																																																																																																																	"newgistics",
																																																																																																																																																																	"newgisticsPref",
																																																																																																																																																																	R.drawable.newgistics_sm,
																																																																																																																																																																	"http://tracking.smartlabel.com?TrackingValue=_trackID_"),
																																																																																																																																																																	new Carrier(
																																																																																																																																																																			58,
																																																																																																																																																																			"OCS",
																																																																																																																																																																			"ocs",
																																																																																																																																																																			"ocsPref",
																																																																																																																																																																			R.drawable.ocs_sm,
																																																																																																																																																																			"https://webcsw.ocs.co.jp/csw/ECSWG0201R00003P.do?cwbno=_trackID_&new=true&submit.x=50&submit.y=14"),
																																																																																																																																																																			new Carrier(
																																																																																																																																																																					77,
																																																																																																																																																																					"Old Dominion",
																																																																																																																																																																					"olddom",
																																																																																																																																																																					"olddomPref",
																																																																																																																																																																					R.drawable.olddom_sm,
																																																																																																																																																																					"http://www.odfl.com/trace/Trace.jsp?Type=P&action.x=5&action.y=4&pronum=_trackID_"),
																																																																																																																																																																					new Carrier(
																																																																																																																																																																							14,
																																																																																																																																																																							"OnTrac",
																																																																																																																																																																							"ontrac",
																																																																																																																																																																							"ontracPref",
																																																																																																																																																																							R.drawable.ontrac_sm,
																																																																																																																																																																							"https://www.ontrac.com/trackingres.asp?tracking_number=_trackID_%0D%0A&x=12&y=13"),
																																																																																																																																																																							new Carrier(
																																																																																																																																																																									8,
																																																																																																																																																																									"Parcel Force",
																																																																																																																																																																									"parcelforce",
																																																																																																																																																																									"parcelforcePref",
																																																																																																																																																																									R.drawable.parcel_force_sm,
																																																																																																																																																																									"http://www.parcelforce.com/portal/pw/track?trackNumber=_trackID_"),
																																																																																																																																																																									new Carrier(
																																																																																																																																																																											96,
																																																																																																																																																																											"Poczta Polska",
																																																																																																																																																																											"polish",
																																																																																																																																																																											"polishPref",
																																																																																																																																																																											R.drawable.polish_sm,
																																																																																																																																																																											"http://sledzenie.poczta-polska.pl/"),
																																																																																																																																																																											new Carrier(
																																																																																																																																																																													67,
																																																																																																																																																																													"PonyExpress Post",
																																																																																																																																																																													"ponyexpress",
																																																																																																																																																																													"ponyexpressPref",
																																																																																																																																																																													R.drawable.ponyexpress_post_sm,
																																																																																																																																																																													"http://www.ponyexpress.ru/trace-en.php?trace_mode=1&trace1=_trackID_&trace2=&trace3=&trace4=&trace5=&trace6=&trace7=&trace8=&trace9=&trace10=&trace11=&trace12=&trace13=&trace14=&trace15=&trace16=&trace17=&trace18=&trace19=&trace20=&trace21=&trace22=&trace23=&trace24=&trace25=&trace_area=&trace_submit=Track"),
																																																																																																																																																																													new Carrier(
																																																																																																																																																																															87,
																																																																																																																																																																															"Pos Indonesia",
																																																																																																																																																																															"indonesianpost",
																																																																																																																																																																															"indonesianpostPref",
																																																																																																																																																																															R.drawable.posindonesia_sm,
																																																																																																																																																																															"http://ems.posindonesia.co.id/emsview1.php?jk=PPLN&txtBarcode=_trackID_&submit=Search"),
																																																																																																																																																																															new Carrier(
																																																																																																																																																																																	116,
																																																																																																																																																																																	"Pos Indonesia (Registered)",
																																																																																																																																																																																	"posindonesia",
																																																																																																																																																																																	"posindonesiaPref",
																																																																																																																																																																																	R.drawable.posindonesia_sm,
																																																																																																																																																																																	"http://ems.posindonesia.co.id/emsview1.php?jk=RLN&submit=Search&txtBarcode=_trackID_"),
																																																																																																																																																																																	new Carrier(
																																																																																																																																																																																			118,
																																																																																																																																																																																			"Pos Malaysia (Pos Daftar)",
																																																																																																																																																																																			"posdaftar",
																																																																																																																																																																																			"posdaftarPref",
																																																																																																																																																																																			R.drawable.posdaftar_sm,
																																																																																																																																																																																			"http://www.pos.com.my/pos/appl/service/on.asp?from=malaysia&noitem=_trackID_"),
																																																																																																																																																																																			new Carrier(
																																																																																																																																																																																					88,
																																																																																																																																																																																					"Pos Malaysia",
																																																																																																																																																																																					"posmalaysia",
																																																																																																																																																																																					"posmalaysiaPref",
																																																																																																																																																																																					R.drawable.pos_malaysia_sm,
																																																																																																																																																																																					"http://www.pos.com.my/pos/appl/service/sub_viewdetail.asp?parcelno=_trackID_"),
																																																																																																																																																																																					new Carrier(
																																																																																																																																																																																							66,
																																																																																																																																																																																							"Pos Laju",
																																																																																																																																																																																							"poslaju",
																																																																																																																																																																																							"poslajuPref",
																																																																																																																																																																																							R.drawable.pos_laju_sm,
																																																																																																																																																																																							"http://www.poslaju.com.my/emstrack/viewdetail.asp?parcelno=_trackID_"),
																																																																																																																																																																																							new Carrier(
																																																																																																																																																																																									42,
																																																																																																																																																																																									"Post Austria",
																																																																																																																																																																																									"postat",
																																																																																																																																																																																									"postatPref",
																																																																																																																																																																																									R.drawable.post_at_sm,
																																																																																																																																																																																									"http://www.post.at/tnt_query.php?pnum1=_trackID_"),
																																																																																																																																																																																									new Carrier(
																																																																																																																																																																																											115,
																																																																																																																																																																																											"Post NL",
																																																																																																																																																																																											"postnl",
																																																																																																																																																																																											"postnlPref",
																																																																																																																																																																																											R.drawable.postnl_sm,
																																																																																																																																																																																											"http://www.postnlpakketten.nl/klantenservice/tracktrace/basicsearch.aspx?lang=nl&B=3SHENM1683279&P="),
																																																																																																																																																																																											new Carrier(
																																																																																																																																																																																													21,
																																																																																																																																																																																													"Post Denmark",
																																																																																																																																																																																													"postde",
																																																																																																																																																																																													"postdePref",
																																																																																																																																																																																													R.drawable.post_de_sm,
																																																																																																																																																																																													"http://www.postdanmark.dk/tracktrace/TrackTrace.do?i_lang=INE&i_stregkode=_trackID_"),
																																																																																																																																																																																													new Carrier(
																																																																																																																																																																																															10,
																																																																																																																																																																																															"Posten.no",
																																																																																																																																																																																															"postenno",
																																																																																																																																																																																															"postennoPref",
																																																																																																																																																																																															R.drawable.posten_no_sm,
																																																																																																																																																																																															"http://sporing.posten.no/sporing.html?q=_trackID_&lang=en"),
																																																																																																																																																																																															new Carrier(
																																																																																																																																																																																																	28,
																																																																																																																																																																																																	"Posten.se",
																																																																																																																																																																																																	"postense",
																																																																																																																																																																																																	"postensePref",
																																																																																																																																																																																																	R.drawable.posten_se_sm,
																																																																																																																																																																																																	"http://www.posten.se/tracktrace/TrackConsignments_do.jsp?trackntraceAction=saveSearch&lang=SE&loginHandlerImplClass=se.posten.pse.framework.security.applicationImpl.tracktrace.LoginHandlerImpl&internalPageNumber=0&doNotShowInHistory=false&consignmentId=_trackID_"),
																																																																																																																																																																																																	new Carrier(
																																																																																																																																																																																																			122,
																																																																																																																																																																																																			"PPL",
																																																																																																																																																																																																			"ppl",
																																																																																																																																																																																																			"pplPref",
																																																																																																																																																																																																			R.drawable.ppl_sm,
																																																																																																																																																																																																			"http://ppl.cz/main2.aspx?cls=Package&idSearch=_trackID_"),
																																																																																																																																																																																																			new Carrier(
																																																																																																																																																																																																					60,
																																																																																																																																																																																																					"Prestige",
																																																																																																																																																																																																					"prestige",
																																																																																																																																																																																																					"prestigePref",
																																																																																																																																																																																																					R.drawable.prestige_sm,
																																																																																																																																																																																																					"http://www.prestigedelivery.com/TrackingHandler.ashx?trackingNumbers=_trackID_"),
																																																																																																																																																																																																					new Carrier(
																																																																																																																																																																																																							19,
																																																																																																																																																																																																							"Purolator",
																																																																																																																																																																																																							"purolator",
																																																																																																																																																																																																							"purolatorPref",
																																																																																																																																																																																																							R.drawable.purolator_sm,
																																																																																																																																																																																																							"https://eshiponline.purolator.com/SHIPONLINE/Public/Track/TrackingDetails.aspx?pin=_trackID_"),
																																																																																																																																																																																																							new Carrier(
																																																																																																																																																																																																									26,
																																																																																																																																																																																																									"Quick International",
																																																																																																																																																																																																									"quick",
																																																																																																																																																																																																									"quickPref",
																																																																																																																																																																																																									R.drawable.quickintl_sm,
																																																																																																																																																																																																									"http://www.quickonline.com/cgi-bin/WebObjects/BOLSearch?bol=_trackID_"),
																																																																																																																																																																																																									new Carrier(
																																																																																																																																																																																																											100,
																																																																																																																																																																																																											"R & L Carriers",
																																																																																																																																																																																																											"randl",
																																																																																																																																																																																																											"randlPref",
																																																																																																																																																																																																											R.drawable.randl_sm,
																																																																																																																																																																																																											"http://www.rlcarriers.com/shiptrace2.asp?traceseek=PRO&TRACENUM=_trackID_&userid=&submit=Submit"),
																																																																																																																																																																																																											new Carrier(
																																																																																																																																																																																																													4,
																																																																																																																																																																																																													"Royal Mail",
																																																																																																																																																																																																													"royalmail",
																																																																																																																																																																																																													"royalmailPref",
																																																																																																																																																																																																													R.drawable.royal_mail_sm,
																																																																																																																																																																																																													"http://track.royalmail.com/portal/rm/track?trackNumber=_trackID_&track.x=42&track.y=18"),
																																																																																																																																																																																																													new Carrier(
																																																																																																																																																																																																															23,
																																																																																																																																																																																																															"Russian Post",
																																																																																																																																																																																																															"russia",
																																																																																																																																																																																																															"russiaPref",
																																																																																																																																																																																																															R.drawable.russia_sm,
																																																																																																																																																																																																															"http://info.russianpost.ru/servlet/post_item?action=search&show_form=yes&barCode=_trackID_"),
																																																																																																																																																																																																															new Carrier(
																																																																																																																																																																																																																	83,
																																																																																																																																																																																																																	"Saudi Post",
																																																																																																																																																																																																																	"saudipost",
																																																																																																																																																																																																																	"saudipostPref",
																																																																																																																																																																																																																	R.drawable.saudi_post_sm,
																																																																																																																																																																																																																	"http://www.sp.com.sa/English/Eservices/Pages/TrackandTrace.aspx?ShippingMethod=1&TrackingNumber=_trackID_&DetailedControl=Path_DisplayShipmentRequestData"),
																																																																																																																																																																																																																	new Carrier(
																																																																																																																																																																																																																			84,
																																																																																																																																																																																																																			"Servientrega",
																																																																																																																																																																																																																			"servientrega",
																																																																																																																																																																																																																			"servientregaPref",
																																																																																																																																																																																																																			R.drawable.servientrega_sm,
																																																																																																																																																																																																																			"http://servientrega.com/RastreoContado/RastreoContado2.faces?idGuia=_trackID_&idPais=1"),
																																																																																																																																																																																																																			new Carrier(
																																																																																																																																																																																																																					65,
																																																																																																																																																																																																																					"Singapore Post",
																																																																																																																																																																																																																					"singapore",
																																																																																																																																																																																																																					"singaporePref",
																																																																																																																																																																																																																					R.drawable.singapore_post_sm,
																																																																																																																																																																																																																					"http://www.singpost.com.sg/ra/ra_article_detail_status_results.aspx?ranumber=_trackID_"),
																																																																																																																																																																																																																					new Carrier(
																																																																																																																																																																																																																							94,
																																																																																																																																																																																																																							"Southeast Freight",
																																																																																																																																																																																																																							"sefreight",
																																																																																																																																																																																																																							"sefreightPref",
																																																																																																																																																																																																																							R.drawable.sefreight_sm,
																																																																																																																																																																																																																							"https://www.sefl.com/seflWebsite/servlet?GUID=&Submit=Go&Type=PN&ZipCode=00000&action=Tracing_Trace_by_pro&wantsToBeSecure=Y&RefNum=_trackID_"),
																																																																																																																																																																																																																							new Carrier(
																																																																																																																																																																																																																									52,
																																																																																																																																																																																																																									"Star Track Express",
																																																																																																																																																																																																																									"startrack",
																																																																																																																																																																																																																									"startrackPref",
																																																																																																																																																																																																																									R.drawable.startrack_express_sm,
																																																																																																																																																																																																																									"http://www2.startrackexpress.com.au/scripts/webtracktrace.dll/conget?q=cache:lfeIMR1cK0sJ:www.star-track.com.au/Track_Trace/TTMain.htm+star+track+express+tracking&cd=1&hl=en&ct=clnk&gl=us&ConDup=0&StartLabel=0&Direction=CURRENT&PrevConnote=&Connote=_trackID_"),
																																																																																																																																																																																																																									new Carrier(
																																																																																																																																																																																																																											104,
																																																																																																																																																																																																																											"Streamlite",
																																																																																																																																																																																																																											"streamlite",
																																																																																																																																																																																																																											"streamlitePref",
																																																																																																																																																																																																																											R.drawable.streamlite_sm, "https://tracking.mailexpress.biz/tracking.php?TrackingNumber=_trackID_"),
																																																																																																																																																																																																																											new Carrier(
																																																																																																																																																																																																																													61,
																																																																																																																																																																																																																													"Swiss Post",
																																																																																																																																																																																																																													"swiss",
																																																																																																																																																																																																																													"swissPref",
																																																																																																																																																																																																																													R.drawable.swiss_post_sm,
																																																																																																																																																																																																																													"http://www.post.ch/EasyTrack/submitParcelData.do?p_language=en&formattedParcelCodes=_trackID_&amp;directSearch=false&amp;VTI-GROUP=1"),
																																																																																																																																																																																																																													new Carrier(
																																																																																																																																																																																																																															24,
																																																																																																																																																																																																																															"Team Worldwide",
																																																																																																																																																																																																																															"teamww",
																																																																																																																																																																																																																															"teamwwPref",
																																																																																																																																																																																																																															R.drawable.teamww_sm,
																																																																																																																																																																																																																															"http://www.teamww.com/cgi-bin/track/trac.cgi?hbl=_trackID_&srn=&con=&Track.x=0&Track.y=0&Track=Track"),
																																																																																																																																																																																																																															new Carrier(
																																																																																																																																																																																																																																	6,
																																																																																																																																																																																																																																	"TNT",
																																																																																																																																																																																																																																	"tnt",
																																																																																																																																																																																																																																	"tntPref",
																																																																																																																																																																																																																																	R.drawable.tnt_sm,
																																																																																																																																																																																																																																	"http://www.tnt.com/webtracker/tracking.do?cons=_trackID_"),
																																																																																																																																																																																																																																	new Carrier(
																																																																																																																																																																																																																																			63,
																																																																																																																																																																																																																																			"TNT Express Austraila",
																																																																																																																																																																																																																																			"tntau",
																																																																																																																																																																																																																																			"tntauPref",
																																																																																																																																																																																																																																			R.drawable.tnt_exp_aus_sm,
																																																																																																																																																																																																																																			"http://www.tntexpress.com.au/interaction/asps/Trackcon_tntau.asp?id=trackcon.asp&TextArea=_trackID_&trackType=con"),
																																																																																																																																																																																																																																			new Carrier(
																																																																																																																																																																																																																																					123,
																																																																																																																																																																																																																																					"TNT Post NL",
																																																																																																																																																																																																																																					"tntpostnl",
																																																																																																																																																																																																																																					"tntpostnlPref",
																																																																																																																																																																																																																																					R.drawable.tntpostnl_sm,
																																																																																																																																																																																																																																					"https://tracktrace.postnlpakketten.nl/search/searchbasic.aspx?lang=en&B=_trackID_&D=US"),
																																																																																																																																																																																																																																					new Carrier(
																																																																																																																																																																																																																																							70,
																																																																																																																																																																																																																																							"TNT UK",
																																																																																																																																																																																																																																							"tntuk",
																																																																																																																																																																																																																																							"tntukPref",
																																																																																																																																																																																																																																							R.drawable.tnt_uk_sm,
																																																																																																																																																																																																																																							"http://www.tnt.com/express/en_gb/site/home.html"),
																																																																																																																																																																																																																																							new Carrier(
																																																																																																																																																																																																																																									101,
																																																																																																																																																																																																																																									"Toll IPEC",
																																																																																																																																																																																																																																									"toll",
																																																																																																																																																																																																																																									"tollPref",
																																																																																																																																																																																																																																									R.drawable.toll_sm,
																																																																																																																																																																																																																																									"https://online.toll.com.au/trackandtrace/traceConsignments.do?consignments=_trackID_&financeImageFlag=N"),
																																																																																																																																																																																																																																									new Carrier(
																																																																																																																																																																																																																																											127,
																																																																																																																																																																																																																																											"Tollpost",
																																																																																																																																																																																																																																											"tollpost",
																																																																																																																																																																																																																																											"tollpostPref",
																																																																																																																																																																																																																																											R.drawable.tollpost_sm,
																																																																																																																																																																																																																																											"http://www.tollpost.no/wwwappl/send_foresp.epl?tab=use&ref_type=AVS%2CISN%2Ckolli_id&lang=en&ref=_trackID_&ServiceType=SOPS&t=service.use&"),
																																																																																																																																																																																																																																											new Carrier(
																																																																																																																																																																																																																																													78,
																																																																																																																																																																																																																																													"Turkish Post",
																																																																																																																																																																																																																																													"turkey",
																																																																																																																																																																																																																																													"turkeyPref",
																																																																																																																																																																																																																																													R.drawable.turkey_sm,
																																																																																																																																																																																																																																													"http://www1.ptt.gov.tr/tr/interaktif/sonuc-yd.php"),
																																																																																																																																																																																																																																													new Carrier(
																																																																																																																																																																																																																																															112,
																																																																																																																																																																																																																																															"UCS",
																																																																																																																																																																																																																																															"ucs",
																																																																																																																																																																																																																																															"ucsPref",
																																																																																																																																																																																																																																															R.drawable.ucs_sm,
																																																																																																																																																																																																																																															"http://ucsus.com/User/Tracking.asp?Method=Transit&TrackNumber=_trackID_"),
																																																																																																																																																																																																																																															new Carrier(
																																																																																																																																																																																																																																																	99,
																																																																																																																																																																																																																																																	"UKMail",
																																																																																																																																																																																																																																																	"ukmail",
																																																																																																																																																																																																																																																	"ukmailPref",
																																																																																																																																																																																																																																																	R.drawable.ukmail_sm,
																																																																																																																																																																																																																																																	"http://www.business-post.com/scripts/wsisa.dll/ws_quickpod.html?lc_SearchValue=_trackID_"),
																																																																																																																																																																																																																																																	new Carrier(
																																																																																																																																																																																																																																																			25,
																																																																																																																																																																																																																																																			"Ukrposhta",
																																																																																																																																																																																																																																																			"ukraine",
																																																																																																																																																																																																																																																			"ukrainePref",
																																																																																																																																																																																																																																																			R.drawable.ukraine_sm,
																																																																																																																																																																																																																																																			"http://80.91.187.254:8080/servlet/SMCSearch2?barcode=_trackID_&lang=en"),
																																																																																																																																																																																																																																																			new Carrier(
																																																																																																																																																																																																																																																					1,
																																																																																																																																																																																																																																																					"UPS",
																																																																																																																																																																																																																																																					"ups",
																																																																																																																																																																																																																																																					"upsPref",
																																																																																																																																																																																																																																																					R.drawable.ups_sm,
																																																																																																																																																																																																																																																					"http://wwwapps.ups.com/WebTracking/processInputRequest?sort_by=status&tracknums_displayed=1&TypeOfInquiryNumber=T&loc=en_US&InquiryNumber1=_trackID_&track.x=0&track.y=0"),
																																																																																																																																																																																																																																																					new Carrier(
																																																																																																																																																																																																																																																							33,
																																																																																																																																																																																																																																																							"UPS Air Cargo",
																																																																																																																																																																																																																																																							"upsair",
																																																																																																																																																																																																																																																							"upscargoPref",
																																																																																																																																																																																																																																																							R.drawable.ups_cargo_sm,
																																																																																																																																																																																																																																																							"http://www.ups.com/actrack/track/submit?awbNum=_trackID_"),
																																																																																																																																																																																																																																																							new Carrier(
																																																																																																																																																																																																																																																									32,
																																																																																																																																																																																																																																																									"UPS Mail Innovations",
																																																																																																																																																																																																																																																									"upsmi",
																																																																																																																																																																																																																																																									"upsmiPref",
																																																																																																																																																																																																																																																									R.drawable.ups_mi_sm,
																																																																																																																																																																																																																																																									"http://www.ups-mi.net/packageID/packageid.aspx?pid=_trackID_"),
																																																																																																																																																																																																																																																									new Carrier(
																																																																																																																																																																																																																																																											48,
																																																																																																																																																																																																																																																											"UPS Supply Chain Solutions",
																																																																																																																																																																																																																																																											"upsslns",
																																																																																																																																																																																																																																																											"upsslnsPref",
																																																																																																																																																																																																																																																											R.drawable.ups_scs_sm,
																																																																																																																																																																																																																																																											"http://wwwapps.ups.com/WebTracking/processInputRequest?sort_by=status&tracknums_displayed=1&TypeOfInquiryNumber=T&loc=en_US&InquiryNumber1=_trackID_&track.x=0&track.y=0"),
																																																																																																																																																																																																																																																											new Carrier(
																																																																																																																																																																																																																																																													2,
																																																																																																																																																																																																																																																													"USPS",
																																																																																																																																																																																																																																																													"usps",
																																																																																																																																																																																																																																																													"uspsPref",
																																																																																																																																																																																																																																																													R.drawable.usps_sm,
																																																																																																																																																																																																																																																													"https://tools.usps.com/go/TrackConfirmAction?qtc_tLabels1=_trackID_"),
																																																																																																																																																																																																																																																													new Carrier(
																																																																																																																																																																																																																																																															82,
																																																																																																																																																																																																																																																															"Xend",
																																																																																																																																																																																																																																																															"xend",
																																																																																																																																																																																																																																																															"xendPref",
																																																																																																																																																																																																																																																															R.drawable.xend_sm,
																																																																																																																																																																																																																																																															"http://xend.com.ph/Tracker.aspx?waybill=_trackID_"),
																																																																																																																																																																																																																																																															new Carrier(
																																																																																																																																																																																																																																																																	98,
																																																																																																																																																																																																																																																																	"Yodel",
																																																																																																																																																																																																																																																																	"yodel",
																																																																																																																																																																																																																																																																	"yodelPref",
																																																																																																																																																																																																																																																																	R.drawable.yodel_sm,
																																																																																																																																																																																																																																																																	"http://parceltracking.yodel.co.uk/?upi=_trackID_"),
																																																																																																																																																																																																																																																																	new Carrier(
																																																																																																																																																																																																																																																																			95,
																																																																																																																																																																																																																																																																			"YRC",
																																																																																																																																																																																																																																																																			"yrc",
																																																																																																																																																																																																																																																																			"yrcPref",
																																																																																																																																																																																																																																																																			R.drawable.yrc_sm,
																																																																																																																																																																																																																																																																			"https://my.yrc.com/dynamic/national/servlet?CONTROLLER=com.rdwy.ec.rextracking.http.controller.ProcessPublicTrackingController&type=0&pro0=_trackID_&submit=Go0"),
																																																																																																																																																																																																																																																																			// two empty entries at the end
																																																																																																																																																																																																																																																																			new Carrier(),
																																																																																																																																																																																																																																																																			new Carrier()
	};

	/**
	 * Empty when the class loads; initCarriers adds 128 entries from carrier key to R.drawable
	 * int. HashMap iteration follows hash order, not the order of the puts, so code that needs the
	 * array's display order has to walk carrierData instead. A get for a key that was never put
	 * returns null, and unboxing that null into an int throws NullPointerException.
	 */
	public static Map<String, Integer> MAP_ICONS = new HashMap<String, Integer>();
	/**
	 * Filled by initCarriers with 128 Carrier objects from constructor calls of their own, so they
	 * are different objects from the ones in carrierData even where the arguments match, and
	 * changing one does not change the other. The two empty Carriers at the end of carrierData
	 * have no entry here.
	 */
	public static Map<String, Carrier> MAP_CARRIERS = new HashMap<String, Carrier>();

	/**
	 * Fills MAP_ICONS and then MAP_CARRIERS, 128 puts each, in the same order as carrierData's
	 * first 128 slots, so the k-th put of each block matches carrierData[k]. Each key is the
	 * carrier's third constructor argument, and all 128 keys are distinct, so each map ends with
	 * 128 entries. HashMap.put replaces an existing value, so a second call leaves both sizes
	 * unchanged but puts new Carrier objects into MAP_CARRIERS, and a Carrier read earlier is then
	 * no longer == the one the map returns. Nothing here synchronizes the writes.
	 */
	public static void initCarriers() {
		// The first put matches carrierData[0], whose id is 105, not 0. The array is ordered by
		// display name, so in general a slot index is not a carrier id.
		MAP_ICONS.put("a1", R.drawable.a1_sm);
		// carrierData[1], id 92. put autoboxes the int drawable value into an Integer, and a later
		// get has to unbox it again.
		MAP_ICONS.put("adrexo", R.drawable.adrexo_sm);
		// carrierData[2], id 20. The drawable's name does not repeat the key, so only this map, or
		// the Carrier itself, ties the key to its icon.
		MAP_ICONS.put("aero", R.drawable.aeronet_sm);
		// carrierData[3], id 79. Like every key here, this one is the third constructor argument
		// of its carrierData entry.
		MAP_ICONS.put("air21", R.drawable.air21_sm);
		// carrierData[4], id 46: one of the two carriers whose URL uses _trackAcn_ and _trackRef_
		// in place of _trackID_, which makes no difference to this icon entry.
		MAP_ICONS.put("aacargo", R.drawable.ama_cargo_sm);
		// carrierData[5], id 125, the second-highest id in the table after 127.
		MAP_ICONS.put("amerijet", R.drawable.amerijet_sm);
		// carrierData[6], id 106. HashMap compares keys case-sensitively, so a lookup has to use
		// exactly this lower-case text.
		MAP_ICONS.put("anpost", R.drawable.anpost_sm);
		// carrierData[7], id 44. Putting this key a second time would replace its value rather
		// than add an entry.
		MAP_ICONS.put("aramex", R.drawable.aramex_sm);
		// carrierData[8], id 124.
		MAP_ICONS.put("argix", R.drawable.argix_sm);
		// carrierData[9], id 102: a three-letter key, like several others in this block.
		MAP_ICONS.put("ats", R.drawable.ats_sm);
		// carrierData[10], id 11.
		MAP_ICONS.put("auspost", R.drawable.australia_sm);
		// carrierData[11], id 43. Its drawable name spells out more than the key does.
		MAP_ICONS.put("ausair", R.drawable.australian_air_sm);
		// carrierData[12], id 89. This carrier's URL contains no tracking token, which does not
		// affect its icon here.
		MAP_ICONS.put("belginpost", R.drawable.belgin_post_sm);
		// carrierData[13], id 68, another carrier whose URL has no tracking token.
		MAP_ICONS.put("belpost", R.drawable.belpost_sm);
		// carrierData[14], id 5, one of the single-digit ids.
		MAP_ICONS.put("canadapost", R.drawable.canada_sm);
		// carrierData[15], id 45.
		MAP_ICONS.put("ceva", R.drawable.ceva_sm);
		// carrierData[16], id 93, a third carrier with no token in its URL.
		MAP_ICONS.put("chronopost", R.drawable.chronopost_sm);
		// carrierData[17], id 16.
		MAP_ICONS.put("citylink", R.drawable.citylink_sm);
		// carrierData[18], id 51. The key and the drawable name share no common prefix.
		MAP_ICONS.put("ccargo", R.drawable.con_cargo_sm);
		// carrierData[19], id 64.
		MAP_ICONS.put("chinapost", R.drawable.china_post_sm);
		// carrierData[20], id 40.
		MAP_ICONS.put("colissimo", R.drawable.colissimo_sm);
		// carrierData[21], id 85.
		MAP_ICONS.put("collectplus", R.drawable.collect_plus_sm);
		// carrierData[22], id 38; this entry and the next have consecutive ids, 38 and 39, which
		// is rare in this alphabetical order.
		MAP_ICONS.put("correiosbr", R.drawable.correios_br_sm);
		// carrierData[23], id 39, one above the entry before it.
		MAP_ICONS.put("correoscl", R.drawable.correos_cl_sm);
		// carrierData[24], id 74.
		MAP_ICONS.put("correosec", R.drawable.correos_ec_sm);
		// carrierData[25], id 47.
		MAP_ICONS.put("correoses", R.drawable.correos_es_sm);
		// carrierData[26], id 41.
		MAP_ICONS.put("couriernz", R.drawable.courier_post_nz_sm);
		// carrierData[27], id 62.
		MAP_ICONS.put("cttportugal", R.drawable.ctt_portugal_sm);
		// carrierData[28], id 111.
		MAP_ICONS.put("cypruspost", R.drawable.cypruspost_sm);
		// carrierData[29], id 29: one of the few places where slot index and id happen to match.
		// It is also the only two-letter key.
		MAP_ICONS.put("db", R.drawable.dbschenker_sm);
		// carrierData[30], id 119.
		MAP_ICONS.put("dbprivpak", R.drawable.dbprivpak_sm);
		// carrierData[31], id 31, another case where slot index equals id. It is the second
		// carrier whose URL uses _trackAcn_ and _trackRef_.
		MAP_ICONS.put("delta", R.drawable.delta_cargo_sm);
		// carrierData[32], id 114.
		MAP_ICONS.put("directfreight", R.drawable.directfreight_sm);
		// carrierData[33], id 3. The eleven keys that follow share this key's text as a prefix,
		// but HashMap needs the whole key, so no prefix lookup happens.
		MAP_ICONS.put("dhl", R.drawable.dhl_sm);
		// carrierData[34], id 36.
		MAP_ICONS.put("dhlacg", R.drawable.dhl_acg_sm);
		// carrierData[35], id 108.
		MAP_ICONS.put("dhlbr", R.drawable.dhlbr_sm);
		// carrierData[36], id 54.
		MAP_ICONS.put("dhlca", R.drawable.dhl_ca_sm);
		// carrierData[37], id 34.
		MAP_ICONS.put("dhlde", R.drawable.dhl_de_sm);
		// carrierData[38], id 35, one above the entry before it.
		MAP_ICONS.put("dhlgm", R.drawable.dhl_gm_sm);
		// carrierData[39], id 73.
		MAP_ICONS.put("dhlpl", R.drawable.dhl_pl_sm);
		// carrierData[40], id 49.
		MAP_ICONS.put("dhlsame", R.drawable.dhl_sd_sm);
		// carrierData[41], id 109: the carrier whose URL includes a computed year value, which
		// this icon entry does not depend on.
		MAP_ICONS.put("dhles", R.drawable.dhles_sm);
		// carrierData[42], id 86.
		MAP_ICONS.put("dhlse", R.drawable.dhl_se_sm);
		// carrierData[43], id 55.
		MAP_ICONS.put("dhluk", R.drawable.dhl_uk_sm);
		// carrierData[44], id 9. The next three keys extend this one with a two-letter suffix.
		MAP_ICONS.put("dpd", R.drawable.dpd_sm);
		// carrierData[45], id 110.
		MAP_ICONS.put("dpdie", R.drawable.dpdie_sm);
		// carrierData[46], id 72.
		MAP_ICONS.put("dpdpl", R.drawable.dpd_pl_sm);
		// carrierData[47], id 37.
		MAP_ICONS.put("dpduk", R.drawable.dpd_uk_sm);
		// carrierData[48], id 117.
		MAP_ICONS.put("dynamex", R.drawable.dynamex_sm);
		// carrierData[49], id 90.
		MAP_ICONS.put("empost", R.drawable.empost_sm);
		// carrierData[50], id 13.
		MAP_ICONS.put("ems", R.drawable.ems_sm);
		// carrierData[51], id 7.
		MAP_ICONS.put("ensenda", R.drawable.ensenda_sm);
		// carrierData[52], id 126, the second-highest id after 127 counted from the top down the
		// list, and higher than any before it in the array except 125.
		MAP_ICONS.put("expeditors", R.drawable.expeditors_sm);
		// carrierData[53], id 0, the lowest id, sitting in the middle of the array. The next key
		// stores this same drawable value.
		MAP_ICONS.put("fedex", R.drawable.fedex_sm);
		// carrierData[54], id 69. It stores the same drawable int as the key above, so the two
		// carriers show one icon and a reverse lookup from icon to key would be ambiguous.
		MAP_ICONS.put("fedexuk", R.drawable.fedex_sm);
		// carrierData[55], id 27.
		MAP_ICONS.put("flyt", R.drawable.flytexpress_sm);
		// carrierData[56], id 30.
		MAP_ICONS.put("forward", R.drawable.forwardair_sm);
		// carrierData[57], id 50.
		MAP_ICONS.put("gls", R.drawable.gls_sm);
		// carrierData[58], id 17. The key and the drawable name share no common word.
		MAP_ICONS.put("gso", R.drawable.golden_state_sm);
		// carrierData[59], id 59, another slot whose index equals its id.
		MAP_ICONS.put("hdnl", R.drawable.hdnl_sm);
		// carrierData[60], id 56.
		MAP_ICONS.put("hermes", R.drawable.hermes_sm);
		// carrierData[61], id 113.
		MAP_ICONS.put("hermesuk", R.drawable.hermesuk_sm);
		// carrierData[62], id 12.
		MAP_ICONS.put("hongkongpost", R.drawable.hongkong_sm);
		// carrierData[63], id 103.
		MAP_ICONS.put("iparcel", R.drawable.iparcel_sm);
		// carrierData[64], id 120.
		MAP_ICONS.put("interlink", R.drawable.interlink_sm);
		// carrierData[65], id 97.
		MAP_ICONS.put("irishpost", R.drawable.irish_post_sm);
		// carrierData[66], id 18.
		MAP_ICONS.put("israelpost", R.drawable.israel_sm);
		// carrierData[67], id 107.
		MAP_ICONS.put("itella", R.drawable.itella_sm);
		// carrierData[68], id 76.
		MAP_ICONS.put("japanems", R.drawable.japan_sm);
		// carrierData[69], id 53.
		MAP_ICONS.put("korea", R.drawable.korea_sm);
		// carrierData[70], id 22.
		MAP_ICONS.put("laser", R.drawable.lasership_sm);
		// carrierData[71], id 80.
		MAP_ICONS.put("lbc", R.drawable.lbc_sm);
		// carrierData[72], id 71.
		MAP_ICONS.put("luxpost", R.drawable.luxpost_sm);
		// carrierData[73], id 75. Its URL places the token inside a URL fragment, which has no
		// bearing on this icon entry.
		MAP_ICONS.put("magyar", R.drawable.magyar_sm);
		// carrierData[74], id 15. The URL for this carrier is the same text as the one for id 104,
		// further down.
		MAP_ICONS.put("mailexpress", R.drawable.mailexpress_sm);
		// carrierData[75], id 121.
		MAP_ICONS.put("matkahuolto", R.drawable.matkahuolto_sm);
		// carrierData[76], id 81.
		MAP_ICONS.put("metrowide", R.drawable.metrowide_sm);
		// carrierData[77], id 91.
		MAP_ICONS.put("mrw", R.drawable.mrw_es_sm);
		// carrierData[78], id 57.
		MAP_ICONS.put("newgistics", R.drawable.newgistics_sm);
		// carrierData[79], id 58.
		MAP_ICONS.put("ocs", R.drawable.ocs_sm);
		// carrierData[80], id 77.
		MAP_ICONS.put("olddom", R.drawable.olddom_sm);
		// carrierData[81], id 14.
		MAP_ICONS.put("ontrac", R.drawable.ontrac_sm);
		// carrierData[82], id 8.
		MAP_ICONS.put("parcelforce", R.drawable.parcel_force_sm);
		// carrierData[83], id 96, another carrier whose URL carries no token.
		MAP_ICONS.put("polish", R.drawable.polish_sm);
		// carrierData[84], id 67.
		MAP_ICONS.put("ponyexpress", R.drawable.ponyexpress_post_sm);
		// carrierData[85], id 87. The next key stores the same drawable value, so these two
		// carriers share an icon.
		MAP_ICONS.put("indonesianpost", R.drawable.posindonesia_sm);
		// carrierData[86], id 116. Its drawable is the same int as the key above's, so an icon
		// alone does not tell the two apart.
		MAP_ICONS.put("posindonesia", R.drawable.posindonesia_sm);
		// carrierData[87], id 118.
		MAP_ICONS.put("posdaftar", R.drawable.posdaftar_sm);
		// carrierData[88], id 88, where slot index and id coincide once more.
		MAP_ICONS.put("posmalaysia", R.drawable.pos_malaysia_sm);
		// carrierData[89], id 66.
		MAP_ICONS.put("poslaju", R.drawable.pos_laju_sm);
		// carrierData[90], id 42.
		MAP_ICONS.put("postat", R.drawable.post_at_sm);
		// carrierData[91], id 115, whose URL has no tracking token.
		MAP_ICONS.put("postnl", R.drawable.postnl_sm);
		// carrierData[92], id 21.
		MAP_ICONS.put("postde", R.drawable.post_de_sm);
		// carrierData[93], id 10.
		MAP_ICONS.put("postenno", R.drawable.posten_no_sm);
		// carrierData[94], id 28.
		MAP_ICONS.put("postense", R.drawable.posten_se_sm);
		// carrierData[95], id 122.
		MAP_ICONS.put("ppl", R.drawable.ppl_sm);
		// carrierData[96], id 60.
		MAP_ICONS.put("prestige", R.drawable.prestige_sm);
		// carrierData[97], id 19.
		MAP_ICONS.put("purolator", R.drawable.purolator_sm);
		// carrierData[98], id 26.
		MAP_ICONS.put("quick", R.drawable.quickintl_sm);
		// carrierData[99], id 100.
		MAP_ICONS.put("randl", R.drawable.randl_sm);
		// carrierData[100], id 4.
		MAP_ICONS.put("royalmail", R.drawable.royal_mail_sm);
		// carrierData[101], id 23.
		MAP_ICONS.put("russia", R.drawable.russia_sm);
		// carrierData[102], id 83.
		MAP_ICONS.put("saudipost", R.drawable.saudi_post_sm);
		// carrierData[103], id 84, one above the entry before it.
		MAP_ICONS.put("servientrega", R.drawable.servientrega_sm);
		// carrierData[104], id 65.
		MAP_ICONS.put("singapore", R.drawable.singapore_post_sm);
		// carrierData[105], id 94. This key sorts after the next-but-one in plain string order;
		// the puts follow the array's display-name order, not key order.
		MAP_ICONS.put("sefreight", R.drawable.sefreight_sm);
		// carrierData[106], id 52.
		MAP_ICONS.put("startrack", R.drawable.startrack_express_sm);
		// carrierData[107], id 104, whose URL is the same text as id 15's.
		MAP_ICONS.put("streamlite", R.drawable.streamlite_sm);
		// carrierData[108], id 61.
		MAP_ICONS.put("swiss", R.drawable.swiss_post_sm);
		// carrierData[109], id 24.
		MAP_ICONS.put("teamww", R.drawable.teamww_sm);
		// carrierData[110], id 6. The three keys after it extend this one with a suffix.
		MAP_ICONS.put("tnt", R.drawable.tnt_sm);
		// carrierData[111], id 63.
		MAP_ICONS.put("tntau", R.drawable.tnt_exp_aus_sm);
		// carrierData[112], id 123.
		MAP_ICONS.put("tntpostnl", R.drawable.tntpostnl_sm);
		// carrierData[113], id 70, whose URL has no tracking token.
		MAP_ICONS.put("tntuk", R.drawable.tnt_uk_sm);
		// carrierData[114], id 101. The next key extends this one, but the two map to different
		// drawables.
		MAP_ICONS.put("toll", R.drawable.toll_sm);
		// carrierData[115], id 127, the highest id in the table.
		MAP_ICONS.put("tollpost", R.drawable.tollpost_sm);
		// carrierData[116], id 78, one more carrier whose URL has no token.
		MAP_ICONS.put("turkey", R.drawable.turkey_sm);
		// carrierData[117], id 112.
		MAP_ICONS.put("ucs", R.drawable.ucs_sm);
		// carrierData[118], id 99.
		MAP_ICONS.put("ukmail", R.drawable.ukmail_sm);
		// carrierData[119], id 25.
		MAP_ICONS.put("ukraine", R.drawable.ukraine_sm);
		// carrierData[120], id 1. Three keys after it start with the same letters but are separate
		// entries with their own drawables.
		MAP_ICONS.put("ups", R.drawable.ups_sm);
		// carrierData[121], id 33. Its fourth constructor argument, upscargoPref, is the only one
		// that is not this key plus Pref; this map only uses the key.
		MAP_ICONS.put("upsair", R.drawable.ups_cargo_sm);
		// carrierData[122], id 32, one below the previous entry's id.
		MAP_ICONS.put("upsmi", R.drawable.ups_mi_sm);
		// carrierData[123], id 48. Its URL is the same text as id 1's, though its drawable
		// differs.
		MAP_ICONS.put("upsslns", R.drawable.ups_scs_sm);
		// carrierData[124], id 2.
		MAP_ICONS.put("usps", R.drawable.usps_sm);
		// carrierData[125], id 82.
		MAP_ICONS.put("xend", R.drawable.xend_sm);
		// carrierData[126], id 98.
		MAP_ICONS.put("yodel", R.drawable.yodel_sm);
		// carrierData[127], id 95, the last real carrier. Slots 128 and 129 of the array hold the
		// two empty Carriers and get no entry here.
		MAP_ICONS.put("yrc", R.drawable.yrc_sm);

		// Takes the same six arguments as carrierData[0] (id 105) but builds a new Carrier, so
		// this map and the array hold separate objects for every carrier. The fifth argument is
		// the drawable that MAP_ICONS stores under the same key, and the fourth is the key with
		// Pref appended.
		MAP_CARRIERS.put("a1", new Carrier(105, "A-1 International", "a1",
													"a1Pref", R.drawable.a1_sm,
													"http://www.aoneonline.com/pages/customers/getAzNumber.php?az_tracking_number=_trackID_"));
		// Mirrors carrierData[1], id 92. The URL uses https and ends with the _trackID_ token as
		// the last query value.
		MAP_CARRIERS.put("adrexo", new Carrier(92, "Adrexo", "adrexo",
				"adrexoPref", R.drawable.adrexo_sm,
				"https://www.moncolis.adrexo.fr/moncolis/pages/detailColis.aspx?numColis=_trackID_"));
		// Mirrors carrierData[2], id 20. The _trackID_ token is followed by an empty RefNum
		// parameter.
		MAP_CARRIERS.put("aero", new Carrier(20, "Aeronet", "aero",
				"aeroPref", R.drawable.aeronet_sm,
				"http://www.aeronet.com/corporate/scr/tracking/tracking.aspx?HAWB=_trackID_&RefNum="));
		// Mirrors carrierData[3], id 79. The token is the only query value in the URL.
		MAP_CARRIERS.put("air21", new Carrier(79, "Air21", "air21",
				"air21Pref", R.drawable.air21_sm,
				"http://www.af2100.com/tracking/nm_rdet.jsp?awb=_trackID_"));
		// Mirrors carrierData[4], id 46. Its URL has two tokens, _trackAcn_ and _trackRef_, and no
		// _trackID_, so filling in only _trackID_ would leave both tokens untouched.
		MAP_CARRIERS.put("aacargo", 
				new Carrier(46, "American Airlines Cargo", "aacargo", "aacargoPref",
			R.drawable.ama_cargo_sm, "https://www.aacargo.com/shipping/track_detail.jhtml;jsessionid=EYFCYPRO3KL1SCSOQMXCFEQ?airlineCode=_trackAcn_&awbNumber=_trackRef_"));
		// Mirrors carrierData[5], id 125. The URL uses https with the token as its sole query
		// value.
		MAP_CARRIERS.put("amerijet", new Carrier(
				125, "AmeriJet", "amerijet", "amerijetPref", R.drawable.amerijet_sm,
				"https://www.amerijet.com/AirWayTrack.aspx?BillNos=_trackID_"));
		// Mirrors carrierData[6], id 106. The _trackID_ token is the value of the last parameter,
		// SenderNo, after several fixed parameters.
		MAP_CARRIERS
				.put("anpost",
						new Carrier(
								106,
								"An Post",
								"anpost",
								"anpostPref",
								R.drawable.anpost_sm,
								"http://track.anpost.ie/track/track.asp?track=EP355547987IE&company=S&lettFrames=&qualifier=dsi&SenderNo=_trackID_"));
		// Mirrors carrierData[7], id 44, with the token as the only query value.
		MAP_CARRIERS
				.put("aramex",
						new Carrier(
								44,
								"Aramex",
								"aramex",
								"aramexPref",
								R.drawable.aramex_sm,
								"http://www.aramex.com/track_results_multiple.aspx?ShipmentNumber=_trackID_"));
		// Mirrors carrierData[8], id 124. The token is the ID parameter's value.
		MAP_CARRIERS
				.put("argix",
						new Carrier(
								124,
								"Argix Direct",
								"argix",
								"argixPref",
								R.drawable.argix_sm,
								"http://ddu.argixdirect.com/Tracker.aspx?ID=_trackID_"));
		// Mirrors carrierData[9], id 102, with the token as its one query value.
		MAP_CARRIERS
				.put("ats",
						new Carrier(
								102,
								"ATS Solutions",
								"ats",
								"atsPref",
								R.drawable.ats_sm,
								"http://www.atssolutions.ca/quickTrackResult.aspx?ship=_trackID_"));
		// Mirrors carrierData[10], id 11. The token is the id parameter's value.
		MAP_CARRIERS
				.put("auspost",
						new Carrier(
								11,
								"Australia Post",
								"auspost",
								"auspostPref",
								R.drawable.australia_sm,
								"http://auspost.com.au/track/track.html?id=_trackID_"));
		// Mirrors carrierData[11], id 43. Here the token is the final path segment rather than a
		// query value, so the path changes with each tracking number.
		MAP_CARRIERS
				.put("ausair",
						new Carrier(
								43,
								"Australian Air Express",
								"ausair",
								"ausairPref",
								R.drawable.australian_air_sm,
								"https://trackandtrace.aae.com.au/_trackID_"));
		// Mirrors carrierData[12], id 89. Its URL contains no tracking token, so the string stays
		// the same for every package.
		MAP_CARRIERS
				.put("belginpost",
						new Carrier(
								89,
								"bPost",
								"belginpost",
								"belginpostPref",
								R.drawable.belgin_post_sm,
								"http://www.bpost.be/etr/light/performSearch.do"));
		// Mirrors carrierData[13], id 68. Like id 89, its URL has no token.
		MAP_CARRIERS.put("belpost", new Carrier(68, "Belpost",
				"belpost", "belpostPref", R.drawable.belpost_sm,
				"http://search.belpost.by/"));
		// Mirrors carrierData[14], id 5. The token is the trackingNumber parameter's value.
		MAP_CARRIERS
				.put("canadapost",
						new Carrier(
								5,
								"Canada Post",
								"canadapost",
								"canadapostPref",
								R.drawable.canada_sm,
								"http://www.canadapost.ca/cpotools/apps/track/personal/findByTrackNumber?trackingNumber=_trackID_"));
		// Mirrors carrierData[15], id 45. The token is followed by the fixed st=All parameter.
		MAP_CARRIERS
				.put("ceva",
						new Carrier(
								45,
								"CEVA",
								"ceva",
								"cevaPref",
								R.drawable.ceva_sm,
								"http://etracking.cevalogistics.com/eTrackResultsMulti.aspx?sv=_trackID_&st=All"));
		// Mirrors carrierData[16], id 93. No tracking token appears in the URL.
		MAP_CARRIERS.put("chronopost",
				new Carrier(93, "Chronopost", "chronopost",
						"chronopostPref", R.drawable.chronopost_sm,
						"http://www.chronopost.fr/transport-express/livraison-colis/cache/bypass/pid/701"));
		// Mirrors carrierData[17], id 16, with the token as the JobNo value.
		MAP_CARRIERS
				.put("citylink",
						new Carrier(
								16,
								"City Link",
								"citylink",
								"citylinkPref",
								R.drawable.citylink_sm,
								"http://www.city-link.co.uk/pod/podfrm.php?JobNo=_trackID_"));
		// Mirrors carrierData[18], id 51, with the token as the awb value.
		MAP_CARRIERS
				.put("ccargo",
						new Carrier(
								51,
								"Continental Cargo",
								"ccargo",
								"ccargoPref",
								R.drawable.con_cargo_sm,
								"http://cargo.cocargo.com/cargo/track/default.aspx?awb=_trackID_"));
		// Mirrors carrierData[19], id 64, with the token as the itemNo value.
		MAP_CARRIERS
				.put("chinapost",
						new Carrier(
								64,
								"China Post",
								"chinapost",
								"chinapostPref",
								R.drawable.china_post_sm,
								"http://www.emsairmailtracking.com/chinapost.php?itemNo=_trackID_"));
		// Mirrors carrierData[20], id 40, with the token as the only query value.
		MAP_CARRIERS
				.put("colissimo",
						new Carrier(
								40,
								"Colissimo",
								"colissimo",
								"colissimoPref",
								R.drawable.colissimo_sm,
								"http://www.colissimo.fr/portail_colissimo/suivre.do?colispart=_trackID_"));
		// Mirrors carrierData[21], id 85. The URL uses https and the token is the last path
		// segment.
		MAP_CARRIERS.put("collectplus", new Carrier(85,
				"Collect Plus", "collectplus", "collectplusPref",
				R.drawable.collect_plus_sm,
				"https://www.collectplus.co.uk/track/_trackID_"));
		// Mirrors carrierData[22], id 38. The token is the value of the third and last query
		// parameter.
		MAP_CARRIERS.put("correiosbr", new Carrier(38,
				"Correios Brazil", "correiosbr", "correiosbrPref",
				R.drawable.correios_br_sm,
				"http://websro.correios.com.br/sro_bin/txect01$.QueryList?P_LINGUA=001&P_TIPO=001&P_COD_UNI=_trackID_"));
		// Mirrors carrierData[23], id 39, with the token as the envio value.
		MAP_CARRIERS.put("correoscl", new Carrier(39,
				"Correos Chile", "correoscl", "correosclPref",
				R.drawable.correos_cl_sm,
				"http://courier.correos.cl/Seguimiento/aspx/Default.aspx?envio=_trackID_"));
		// Mirrors carrierData[24], id 74. The token is followed by a fixed Submit parameter.
		MAP_CARRIERS
				.put("correosec",
						new Carrier(
								74,
								"Correos del Ecuador",
								"correosec",
								"correosecPref",
								R.drawable.correos_ec_sm,
								"http://ipsweb.correosdelecuador.com.ec/ipswebtracking/IPSWeb_item_events.asp?itemid=_trackID_&Submit=Enviar"));
		// Mirrors carrierData[25], id 47. The token is followed by two empty parameters.
		MAP_CARRIERS
				.put("correoses",
						new Carrier(
								47,
								"Correos Spain",
								"correoses",
								"correosesPref",
								R.drawable.correos_es_sm,
								"http://www.correos.es/comun/localizador/track.asp?accion=LocalizaUno&numero=_trackID_&ecorreo=&numeros="));
		// Mirrors carrierData[26], id 41. The token forms the final path segment.
		MAP_CARRIERS
				.put("couriernz",
						new Carrier(
								41,
								"Courier Post (NZ)",
								"couriernz",
								"couriernzPref",
								R.drawable.courier_post_nz_sm,
								"http://www.track.courierpost.co.nz/search/_trackID_"));
		// Mirrors carrierData[27], id 62. The token is the last of three query parameters.
		MAP_CARRIERS.put("cttportugal", new Carrier(62,
				"CTT Portugal", "cttportugal", "cttportugalPref",
				R.drawable.ctt_portugal_sm,
				"http://www2.ctt.pt/feapl_2poa/app/open/objectSearch/cttObjectSearch.jspx?objects=&showResults=true&pesqObjecto.objectoId=_trackID_"));
		// Mirrors carrierData[28], id 111, with the token as the itemid value.
		MAP_CARRIERS
				.put("cypruspost",
						new Carrier(
								111,
								"Cyprus Post",
								"cypruspost",
								"cypruspostPref",
								R.drawable.cypruspost_sm,
								"http://ips.cypruspost.gov.cy/ipswebtrack/IPSWeb_item_events.asp?itemid=_trackID_"));
		// Mirrors carrierData[29], id 29. After a long run of fixed parameters, the token is the
		// last value, trackbyno.
		MAP_CARRIERS
				.put("db",
						new Carrier(
								29,
								"DB Schenker",
								"db",
								"dbPref",
								R.drawable.dbschenker_sm,
								"http://www.dbschenkerusa.com/dynamic_frameset.html?data.node.id=21097&data.language.id=28&request.page_template.frame=dynamic_frameset&request.frame.url=/apps/Tracking/TrackResults.aspx&trackby=H&trackbyno=_trackID_"));
		// Mirrors carrierData[30], id 119. The token is followed by an empty referenceid
		// parameter.
		MAP_CARRIERS
				.put("dbprivpak",
						new Carrier(
								119,
								"DB Schenker Privpak",
								"dbprivpak",
								"dbprivpakPref",
								R.drawable.dbprivpak_sm,
								"http://privpakportal.schenker.nu/trackandtrace/packagesearch.aspx?packageid=_trackID_&referenceid="));
		// Mirrors carrierData[31], id 31. Like id 46, it uses _trackAcn_ and _trackRef_ in place
		// of _trackID_, and the URL uses https.
		MAP_CARRIERS
				.put("delta",
						new Carrier(
								31,
								"Delta Cargo",
								"delta",
								"deltaPref",
								R.drawable.delta_cargo_sm,
								"https://www.deltacargo.com/dsse2.asp?opt=0&inacn=_trackAcn_&inref=_trackRef_"));
		// Mirrors carrierData[32], id 114. The token comes before fixed lookupType and submit
		// parameters.
		MAP_CARRIERS.put("directfreight", new Carrier(114,
				"Direct Freight Express", "directfreight",
				"directfreightPref", R.drawable.directfreight_sm,
				"http://www.directfreight.com.au/coads/consignment-status.html?consignment_no=_trackID_&lookupType=0&submit=Submit"));
		// Mirrors carrierData[33], id 3. The token is the last parameter, AWB.
		MAP_CARRIERS
				.put("dhl",
						new Carrier(
								3,
								"DHL",
								"dhl",
								"dhlPref",
								R.drawable.dhl_sm,
								"http://www.dhl.com/publish/g0/en/eshipping/track.high.html?pageToInclude=RESULTS&type=trackindex&brand=DHL&AWB=_trackID_"));
		// Mirrors carrierData[34], id 36. The URL uses https and the token is the trace value at
		// the end.
		MAP_CARRIERS
				.put("dhlacg",
						new Carrier(
								36,
								"DHL ACG",
								"dhlacg",
								"dhlacgPref",
								R.drawable.dhl_acg_sm,
								"https://aviationcargo.dhl.com/webedit/ACGTracking.asp?WebSite=US&page=Tracking&lang=EN&trace=_trackID_"));
		// Mirrors carrierData[35], id 108. The token is followed by %0D%0A, a percent-encoded
		// carriage return and line feed.
		MAP_CARRIERS
				.put("dhlbr",
						new Carrier(
								108,
								"DHL Brazil",
								"dhlbr",
								"dhlbrPref",
								R.drawable.dhlbr_sm,
								"http://www.dhl.com.br/content/br/pt/express/rastreamento.shtml?brand=DHL&AWB=_trackID_%0D%0A"));
		// Mirrors carrierData[36], id 54, with the token as the PieceNumber value.
		MAP_CARRIERS
				.put("dhlca",
						new Carrier(
								54,
								"DHL Canada",
								"dhlca",
								"dhlcaPref",
								R.drawable.dhl_ca_sm,
								"http://www.dhl.ca/ca/wfTrackingStatus.aspx?PieceNumber=_trackID_"));
		// Mirrors carrierData[37], id 34. The token is the idc value after a fixed lang parameter.
		MAP_CARRIERS
				.put("dhlde",
						new Carrier(
								34,
								"DHL DE",
								"dhlde",
								"dhldePref",
								R.drawable.dhl_de_sm,
								"http://nolp.dhl.de/nextt-online-public/set_identcodes.do?lang=en&idc=_trackID_"));
		// Mirrors carrierData[38], id 35, with the token as the only query value.
		MAP_CARRIERS
				.put("dhlgm",
						new Carrier(
								35,
								"DHL GM",
								"dhlgm",
								"dhlgmPref",
								R.drawable.dhl_gm_sm,
								"http://webtrack.dhlglobalmail.com/?trackingnumber=_trackID_"));
		// Mirrors carrierData[39], id 73. The token is the sn value after a fixed m parameter.
		MAP_CARRIERS
				.put("dhlpl",
						new Carrier(
								73,
								"DHL Poland",
								"dhlpl",
								"dhlplPref",
								R.drawable.dhl_pl_sm,
								"http://www.dhl.com.pl/sledzenieprzesylkikrajowej/szukaj.aspx?m=0&sn=_trackID_"));
		// Mirrors carrierData[40], id 49. A long fixed encoded parameter comes first, and the
		// token is the txtTicket value, followed by further fixed parameters.
		MAP_CARRIERS
				.put("dhlsame",
						new Carrier(
								49,
								"DHL Same Day",
								"dhlsame",
								"dhlsamePref",
								R.drawable.dhl_sd_sm,
								"http://www.skycourier.com/SkyTracking/Default.aspx?__VIEWSTATE=dDwyMDA3MjI0MjE0O3Q8O2w8aTw1Pjs%2BO2w8dDw7bDxpPDU%2BOz47bDx0PDtsPGk8Mz47PjtsPHQ8O2w8aTwwPjs%2BO2w8dDw7bDxpPDE%2BOz47bDx0PDtsPGk8MT47PjtsPHQ8cDw7cDxsPG9uRm9jdXM7PjtsPHRoaXMuc2VsZWN0KClcOzs%2BPj47Oz47Pj47Pj47Pj47Pj47Pj47Pj47bDxJbWFnZUJ1dHRvbjI7Pj55pMy8wwTY%2Bk2iokSofZmyVy7bPA%3D%3D&txtTicket=_trackID_&txtRef=&ddlSearch=Customer+Number&ImageButton2.x=13&ImageButton2.y=3"));
		// Mirrors carrierData[41], id 109. The year parameter is the current calendar year minus
		// 1900, so it gives the number of years since 1900. It is computed on each call here, but
		// only once when the class loads for carrierData, so the two can differ if the year
		// changes while the process runs.
		MAP_CARRIERS
				.put("dhles",
						new Carrier(
								109,
								"DHL Spain",
								"dhles",
								"dhlesPref",
								R.drawable.dhles_sm,
								"http://www.dhl.es/services_es/seg_3dd/DD/ExpedicionDocument.aspx?expedicion=_trackID_&year="
										+ Integer.toString(Calendar
												.getInstance().get(
														Calendar.YEAR) - 1900)
										+ "&lang=sp"));
		// Mirrors carrierData[42], id 86. The token is followed by a fixed lang=en parameter.
		MAP_CARRIERS
				.put("dhlse",
						new Carrier(
								86,
								"DHL Sweden",
								"dhlse",
								"dhlsePref",
								R.drawable.dhl_se_sm,
								"http://www.dhlmultishipping.se/customers/dhl/parcelevents_status.jsp?consignmentNo=_trackID_&lang=en"));
		// Mirrors carrierData[43], id 55. The token is the PCL_NO value, followed by fixed and
		// empty parameters.
		MAP_CARRIERS
				.put("dhluk",
						new Carrier(
								55,
								"DHL UK",
								"dhluk",
								"dhlukPref",
								R.drawable.dhl_uk_sm,
								"http://track.dhl.co.uk/tracking/wrd/run/wt_xhistory_pw.execute?PCL_NO=_trackID_&PCL_INST=1&COLLDATE=&CNTRY=GB"));
		// Mirrors carrierData[44], id 9. The URL uses https and the token is the pknr value in the
		// middle of the query.
		MAP_CARRIERS
				.put("dpd",
						new Carrier(
								9,
								"DPD",
								"dpd",
								"dpdPref",
								R.drawable.dpd_sm,
								"https://extranet.dpd.de/cgi-bin/delistrack?typ=1&lang=en&pknr=_trackID_&showMPSID=1&showRefNo=1"));
		// Mirrors carrierData[45], id 110. The token sits inside the path, between fixed segments.
		MAP_CARRIERS
				.put("dpdie",
						new Carrier(
								110,
								"DPD Ireland",
								"dpdie",
								"dpdiePref",
								R.drawable.dpdie_sm,
								"http://www2.dpd.ie/Services/QuickTrack/tabid/222/ConsignmentID/_trackID_/Default.aspx"));
		// Mirrors carrierData[46], id 72. The token is the first query value, p1.
		MAP_CARRIERS
				.put("dpdpl",
						new Carrier(
								72,
								"DPD Poland",
								"dpdpl",
								"dpdplPref",
								R.drawable.dpd_pl_sm,
								"http://www.dpd.com.pl/tracking.asp?p1=_trackID_&przycisk=Wyszukaj&ID_kat=3&ID=33&Mark=18"));
		// Mirrors carrierData[47], id 37. The token is the first of three consignment search
		// parameters.
		MAP_CARRIERS
				.put("dpduk",
						new Carrier(
								37,
								"DPD UK",
								"dpduk",
								"dpdukPref",
								R.drawable.dpd_uk_sm,
								"http://www.dpd.co.uk/tracking/quicktrack.do?search.consignmentNumber=_trackID_&search.searchType=16&search.javascriptValidated=0"));
		// Mirrors carrierData[48], id 117. A fixed id parameter comes first, and the token is the
		// reference value.
		MAP_CARRIERS
				.put("dynamex",
						new Carrier(
								117,
								"Dynamex",
								"dynamex",
								"dynamexPref",
								R.drawable.dynamex_sm,
								"http://www.dynamex.com/dynamex/tracking/track.jsp?id=106783&reference=_trackID_"));
		// Mirrors carrierData[49], id 90. The URL uses https with the token as the No value.
		MAP_CARRIERS
				.put("empost",
						new Carrier(
								90,
								"Empost",
								"empost",
								"empostPref",
								R.drawable.empost_sm,
								"https://www.empostuae.com/NewCourierWebsite/UIPages/Tracking/TrackDetails.aspx?No=_trackID_"));
		// Mirrors carrierData[50], id 13, with the token as the number value.
		MAP_CARRIERS
				.put("ems",
						new Carrier(
								13,
								"EMS",
								"ems",
								"emsPref",
								R.drawable.ems_sm,
								"http://www.ems-tracking.net/single-ems-tracking.php?number=_trackID_"));
		// Mirrors carrierData[51], id 7, with the token as the trackingNumber value.
		MAP_CARRIERS
				.put("ensenda",
						new Carrier(
								7,
								"Ensenda",
								"ensenda",
								"ensendaPref",
								R.drawable.ensenda_sm,
								"http://sdn.ensenda.com/action/track?trackingNumber=_trackID_"));
		// Mirrors carrierData[52], id 126. The token is the reference value after a fixed
		// SearchType.
		MAP_CARRIERS
				.put("expeditors",
						new Carrier(
								126,
								"Expeditors",
								"expeditors",
								"expeditorsPref",
								R.drawable.expeditors_sm,
								"http://expo.expeditors.com/expo/SQGuest?SearchType=eventsSearch&reference=_trackID_"));
		// Mirrors carrierData[53], id 0, the lowest id. The token is the tracknumbers value at the
		// end.
		MAP_CARRIERS
				.put("fedex",
						new Carrier(
								0,
								"FedEx",
								"fedex",
								"fedexPref",
								R.drawable.fedex_sm,
								"http://www.fedex.com/Tracking?language=english&cntry_code=us&tracknumbers=_trackID_"));
		// Mirrors carrierData[54], id 69. The URL argument is an empty string, and the drawable is
		// the same one used by id 0 above.
		MAP_CARRIERS.put("fedexuk", new Carrier(69, "FedEx UK",
				"fedexuk", "fedexukPref", R.drawable.fedex_sm, ""));
		// Mirrors carrierData[55], id 27, with the token as the orderid value.
		MAP_CARRIERS
				.put("flyt",
						new Carrier(
								27,
								"Flyt Express",
								"flyt",
								"flytPref",
								R.drawable.flytexpress_sm,
								"http://www.flytexpress.com/ShowTraceInfo.aspx?orderid=_trackID_"));
		// Mirrors carrierData[56], id 30. The token is the first query value, ref1, ahead of three
		// fixed parameters.
		MAP_CARRIERS
				.put("forward",
						new Carrier(
								30,
								"Forward Air",
								"forward",
								"forwardPref",
								R.drawable.forwardair_sm,
								"http://www.forwardair.com/servlet/fwrd.unix.servlet.QuikTracServlet?ref1=_trackID_&handler=quikTrack&searchType=1&refNumberType=2"));
		// Mirrors carrierData[57], id 50. The token is followed by a fixed txtAction parameter.
		MAP_CARRIERS
				.put("gls",
						new Carrier(
								50,
								"GLS",
								"gls",
								"glsPref",
								R.drawable.gls_sm,
								"http://www.gls-group.eu/276-I-PORTAL-WEB/content/GLS/FR01/EN/5004.htm?txtRefNo=_trackID_&txtAction=71000"));
		// Mirrors carrierData[58], id 17, with the token as the trackingnumber value.
		MAP_CARRIERS
				.put("gso",
						new Carrier(
								17,
								"GSO",
								"gso",
								"gsoPref",
								R.drawable.golden_state_sm,
								"http://www.gso.com/Tracking/trackshipment.aspx?trackingnumber=_trackID_"));
		// Mirrors carrierData[59], id 59, with the token as the upi value.
		MAP_CARRIERS
				.put("hdnl",
						new Carrier(
								59,
								"HDNL",
								"hdnl",
								"hdnlPref",
								R.drawable.hdnl_sm,
								"http://www.hdnl.co.uk/UPI-Tracking-Details/?upi=_trackID_"));
		// Mirrors carrierData[60], id 56. The URL uses https with the token as its only query
		// value.
		MAP_CARRIERS
				.put("hermes",
						new Carrier(
								56,
								"Hermes",
								"hermes",
								"hermesPref",
								R.drawable.hermes_sm,
								"https://www.myhermes.de/wps/portal/PRIPS_DEU/SISYR?auftragsNummer=_trackID_"));
		// Mirrors carrierData[61], id 113. The URL uses https and the token is followed by an
		// empty Postcode parameter.
		MAP_CARRIERS
				.put("hermesuk",
						new Carrier(
								113,
								"Hermes UK",
								"hermesuk",
								"hermesukPref",
								R.drawable.hermesuk_sm,
								"https://www.hermes-europe.co.uk/tracker.html?trackingNumber=_trackID_&Postcode="));
		// Mirrors carrierData[62], id 12, with the token as the tracknbr value.
		MAP_CARRIERS
				.put("hongkongpost",
						new Carrier(
								12,
								"Hong Kong Post",
								"hongkongpost",
								"hongkongpostPref",
								R.drawable.hongkong_sm,
								"http://app3.hongkongpost.com/CGI/mt/genresult.jsp?tracknbr=_trackID_"));
		// Mirrors carrierData[63], id 103. The token appears twice, as the txtTrack and
		// txtTrack_text values, among long fixed encoded parameters, so any replacement of it has
		// to cover both places.
		MAP_CARRIERS
				.put("iparcel",
						new Carrier(
								103,
								"i-parcel",
								"iparcel",
								"iparcelPref",
								R.drawable.iparcel_sm,
								"http://www.i-parcel.com/secure/track.aspx?RadAJAXControlID=rap&__ASYNCPOST=true&__EVENTARGUMENT=&__EVENTTARGET=cmdTrack&__EVENTVALIDATION=%2FwEWBQLOrfCkCAKN18PNBwLqhPW1BAKE8%2F26DAKrt47KC4AXVv2jr1N%2BX2lWt8EQXE1JiKmhKSJ%2FkpJbZG0ruKWj&__VIEWSTATE=%2FwEPaA8FDzhjZTY2M2Y5OGUxNmEzNxgBBR5fX0NvbnRyb2xzUmVxdWlyZVBvc3RCYWNrS2V5X18WAQUCcmecwLc59LIZ14DjJrbZEK47WxjnSa3SnLOoHFcnotrF3Q%3D%3D&rg_ClientState=&rsm=rapPanel%7CcmdTrack&rsm_TSM=%3B%3BSystem.Web.Extensions%2C%20Version%3D4.0.0.0%2C%20Culture%3Dneutral%2C%20PublicKeyToken%3D31bf3856ad364e35%3Aen-US%3A1f68db6e-ab92-4c56-8744-13e09bf43565%3Aea597d4b%3Ab25378d2%3BTelerik.Web.UI%2C%20Version%3D2011.2.712.40%2C%20Culture%3Dneutral%2C%20PublicKeyToken%3D121fae78165ba3d4%3Aen-US%3Af9722142-3e1c-4803-86df-ecfc0d24f144%3A16e4e7cd%3Aed16cbdc%3Ab7778d6c%3A58366029%3Af7645509&txtEmail=&txtTrack=_trackID_&txtTrack_ClientState=%7B%22enabled%22%3Atrue%2C%22emptyMessage%22%3A%22Please%20enter%20a%20tracking%20number%22%7D&txtTrack_text=_trackID_"));
		// Mirrors carrierData[64], id 120. The token is the first search parameter, followed by
		// fixed flags.
		MAP_CARRIERS
				.put("interlink",
						new Carrier(
								120,
								"Interlink Express",
								"interlink",
								"interlinkPref",
								R.drawable.interlink_sm,
								"http://www.interlinkexpress.com/tracking/quicktrack.do?search.consignmentNumber=_trackID_&search.searchType=16&search.javascriptValidated=0&appmode=guest"));
		// Mirrors carrierData[65], id 97. The token is the first query value, track.
		MAP_CARRIERS
				.put("irishpost",
						new Carrier(
								97,
								"Irish Post",
								"irishpost",
								"irishpostPref",
								R.drawable.irish_post_sm,
								"http://track.anpost.ie/track/track.asp?track=_trackID_&company=L&lettFrames=&qualifier=dsi"));
		// Mirrors carrierData[66], id 18. One query parameter itself holds a full address, and the
		// token is the last value inside it.
		MAP_CARRIERS
				.put("israelpost",
						new Carrier(
								18,
								"Israel Post",
								"israelpost",
								"israelpostPref",
								R.drawable.israel_sm,
								"http://www.israelpost.co.il/itemtrace.nsf/trackandtrace?OpenAgent&lang=EN&location=http://www.israelpost.co.il/itemtrace.nsf/mainsearch?openform&itemcode=_trackID_"));
		// Mirrors carrierData[67], id 107. The token is the ShipmentId value near the end.
		MAP_CARRIERS
				.put("itella",
						new Carrier(
								107,
								"Itella",
								"itella",
								"itellaPref",
								R.drawable.itella_sm,
								"http://www.itella.fi/itemtracking/itella/search_by_shipment_id?lang=en&LOTUS_hae=Hae&LOTUS_side=1&ShipmentId=_trackID_&lang=en"));
		// Mirrors carrierData[68], id 76. The token is the reqCodeNo1 value, followed by fixed x
		// and y values.
		MAP_CARRIERS
				.put("japanems",
						new Carrier(
								76,
								"Japan Post",
								"japanems",
								"japanemsPref",
								R.drawable.japan_sm,
								"http://tracking.post.japanpost.jp/service/singleSearch.do?searchKind=S004&locale=en&reqCodeNo1=_trackID_&x=21&y=10"));
		// Mirrors carrierData[69], id 53. The token is the POST_CODE value after a fixed ems_gubun
		// parameter.
		MAP_CARRIERS
				.put("korea",
						new Carrier(
								53,
								"Korea Post",
								"korea",
								"koreaPref",
								R.drawable.korea_sm,
								"http://service.epost.go.kr/trace.RetrieveEmsTraceEngTibco.postal?ems_gubun=E&POST_CODE=_trackID_"));
		// Mirrors carrierData[70], id 22. The token is followed by fixed x and y values.
		MAP_CARRIERS
				.put("laser",
						new Carrier(
								22,
								"Lasership",
								"laser",
								"laserPref",
								R.drawable.lasership_sm,
								"http://lasership.com/track.php?tracking=_trackID_&x=20&y=15"));
		// Mirrors carrierData[71], id 80, with the token as the trackno value.
		MAP_CARRIERS
				.put("lbc",
						new Carrier(
								80,
								"LBC Express",
								"lbc",
								"lbcPref",
								R.drawable.lbc_sm,
								"http://corpsrv.teamlbc.com.ph/lbctrackandtrace/TrackAndTrace.aspx?trackno=_trackID_"));
		// Mirrors carrierData[72], id 71, with the token as the numero value.
		MAP_CARRIERS
				.put("luxpost",
						new Carrier(
								71,
								"Luxembourg Post",
								"luxpost",
								"luxpostPref",
								R.drawable.luxpost_sm,
								"http://www.trackandtrace.lu/homepage.htm?numero=_trackID_"));
		// Mirrors carrierData[73], id 75. The token appears twice, each time followed by %0D%0A,
		// and both come after a # marker. By URL syntax that part is a fragment, not a query.
		MAP_CARRIERS
				.put("magyar",
						new Carrier(
								75,
								"Magyar Posta",
								"magyar",
								"magyarPref",
								R.drawable.magyar_sm,
								"http://www.posta.hu/tracking#result?ids=_trackID_%0D%0A&ids=_trackID_%0D%0A"));
		// Mirrors carrierData[74], id 15. The URL uses https, and the same text is used for id 104
		// further down.
		MAP_CARRIERS
				.put("mailexpress",
						new Carrier(
								15,
								"Mail Express",
								"mailexpress",
								"mailexpressPref",
								R.drawable.mailexpress_sm,
								"https://tracking.mailexpress.biz/tracking.php?TrackingNumber=_trackID_"));
		// Mirrors carrierData[75], id 121. The token is the spacketnum value after a fixed
		// language value.
		MAP_CARRIERS
				.put("matkahuolto",
						new Carrier(
								121,
								"Matkahuolto",
								"matkahuolto",
								"matkahuoltoPref",
								R.drawable.matkahuolto_sm,
								"http://mhhkiweb1.matkahuolto.fi/scripts/loginetyleinen.wsc/002tapahtuma_new?language=3&spacketnum=_trackID_"));
		// Mirrors carrierData[76], id 81, with the token as the tracker value.
		MAP_CARRIERS
				.put("metrowide",
						new Carrier(
								81,
								"Metrowide Courier Express",
								"metrowide",
								"metrowidePref",
								R.drawable.metrowide_sm,
								"http://metrowidecourier.com/track/track.php?tracker=_trackID_"));
		// Mirrors carrierData[77], id 91, with the token as the enviament value.
		MAP_CARRIERS
				.put("mrw",
						new Carrier(
								91,
								"MRW ES",
								"mrw",
								"mrwPref",
								R.drawable.mrw_es_sm,
								"http://www.mrw.es/seguimiento_envios/MRW_historico_nacional.asp?enviament=_trackID_"));
		// Mirrors carrierData[78], id 57. The ? follows the host directly with no path, and the
		// token is the only value.
		MAP_CARRIERS
				.put("newgistics",
						new Carrier(
								57,
								"Newgistics",
								"newgistics",
								"newgisticsPref",
								R.drawable.newgistics_sm,
								"http://tracking.smartlabel.com?TrackingValue=_trackID_"));
		// Mirrors carrierData[79], id 58. The URL uses https and the token is the cwbno value
		// before fixed parameters.
		MAP_CARRIERS
				.put("ocs",
						new Carrier(
								58,
								"OCS",
								"ocs",
								"ocsPref",
								R.drawable.ocs_sm,
								"https://webcsw.ocs.co.jp/csw/ECSWG0201R00003P.do?cwbno=_trackID_&new=true&submit.x=50&submit.y=14"));
		// Mirrors carrierData[80], id 77. The token comes last, as the pronum value.
		MAP_CARRIERS
				.put("olddom",
						new Carrier(
								77,
								"Old Dominion",
								"olddom",
								"olddomPref",
								R.drawable.olddom_sm,
								"http://www.odfl.com/trace/Trace.jsp?Type=P&action.x=5&action.y=4&pronum=_trackID_"));
		// Mirrors carrierData[81], id 14. The URL uses https and the token is followed by %0D%0A,
		// then fixed x and y values.
		MAP_CARRIERS
				.put("ontrac",
						new Carrier(
								14,
								"OnTrac",
								"ontrac",
								"ontracPref",
								R.drawable.ontrac_sm,
								"https://www.ontrac.com/trackingres.asp?tracking_number=_trackID_%0D%0A&x=12&y=13"));
		// Mirrors carrierData[82], id 8, with the token as the trackNumber value.
		MAP_CARRIERS
				.put("parcelforce",
						new Carrier(
								8,
								"Parcel Force",
								"parcelforce",
								"parcelforcePref",
								R.drawable.parcel_force_sm,
								"http://www.parcelforce.com/portal/pw/track?trackNumber=_trackID_"));
		// Mirrors carrierData[83], id 96. The URL contains no tracking token.
		MAP_CARRIERS
				.put("polish",
						new Carrier(
								96,
								"Poczta Polska",
								"polish",
								"polishPref",
								R.drawable.polish_sm,
								"http://sledzenie.poczta-polska.pl/"));
		// Mirrors carrierData[84], id 67. The token is the trace1 value, and trace2 through
		// trace25 are all empty.
		MAP_CARRIERS
				.put("ponyexpress",
						new Carrier(
								67,
								"PonyExpress Post",
								"ponyexpress",
								"ponyexpressPref",
								R.drawable.ponyexpress_post_sm,
								"http://www.ponyexpress.ru/trace-en.php?trace_mode=1&trace1=_trackID_&trace2=&trace3=&trace4=&trace5=&trace6=&trace7=&trace8=&trace9=&trace10=&trace11=&trace12=&trace13=&trace14=&trace15=&trace16=&trace17=&trace18=&trace19=&trace20=&trace21=&trace22=&trace23=&trace24=&trace25=&trace_area=&trace_submit=Track"));
		// Mirrors carrierData[85], id 87. Its URL differs from id 116's below only in the jk value
		// and in the order of the parameters, and both carriers share one drawable.
		MAP_CARRIERS
				.put("indonesianpost",
						new Carrier(
								87,
								"Pos Indonesia",
								"indonesianpost",
								"indonesianpostPref",
								R.drawable.posindonesia_sm,
								"http://ems.posindonesia.co.id/emsview1.php?jk=PPLN&txtBarcode=_trackID_&submit=Search"));
		// Mirrors carrierData[86], id 116. It uses the same drawable as id 87, with jk=RLN and the
		// token as the final txtBarcode value.
		MAP_CARRIERS
				.put("posindonesia",
						new Carrier(
								116,
								"Pos Indonesia (Registered)",
								"posindonesia",
								"posindonesiaPref",
								R.drawable.posindonesia_sm,
								"http://ems.posindonesia.co.id/emsview1.php?jk=RLN&submit=Search&txtBarcode=_trackID_"));
		// Mirrors carrierData[87], id 118. The token is the noitem value after a fixed from
		// parameter.
		MAP_CARRIERS
				.put("posdaftar",
						new Carrier(
								118,
								"Pos Malaysia (Pos Daftar)",
								"posdaftar",
								"posdaftarPref",
								R.drawable.posdaftar_sm,
								"http://www.pos.com.my/pos/appl/service/on.asp?from=malaysia&noitem=_trackID_"));
		// Mirrors carrierData[88], id 88, with the token as the parcelno value.
		MAP_CARRIERS
				.put("posmalaysia",
						new Carrier(
								88,
								"Pos Malaysia",
								"posmalaysia",
								"posmalaysiaPref",
								R.drawable.pos_malaysia_sm,
								"http://www.pos.com.my/pos/appl/service/sub_viewdetail.asp?parcelno=_trackID_"));
		// Mirrors carrierData[89], id 66. It also uses a parcelno parameter for the token.
		MAP_CARRIERS
				.put("poslaju",
						new Carrier(
								66,
								"Pos Laju",
								"poslaju",
								"poslajuPref",
								R.drawable.pos_laju_sm,
								"http://www.poslaju.com.my/emstrack/viewdetail.asp?parcelno=_trackID_"));
		// Mirrors carrierData[90], id 42, with the token as the pnum1 value.
		MAP_CARRIERS
				.put("postat",
						new Carrier(
								42,
								"Post Austria",
								"postat",
								"postatPref",
								R.drawable.post_at_sm,
								"http://www.post.at/tnt_query.php?pnum1=_trackID_"));
		// Mirrors carrierData[91], id 115. The URL has no tracking token, so it is the same for
		// every package.
		MAP_CARRIERS
				.put("postnl",
						new Carrier(
								115,
								"Post NL",
								"postnl",
								"postnlPref",
								R.drawable.postnl_sm,
								"http://www.postnlpakketten.nl/klantenservice/tracktrace/basicsearch.aspx?lang=nl&B=3SHENM1683279&P="));
		// Mirrors carrierData[92], id 21. The token is the last value after a fixed i_lang.
		MAP_CARRIERS
				.put("postde",
						new Carrier(
								21,
								"Post Denmark",
								"postde",
								"postdePref",
								R.drawable.post_de_sm,
								"http://www.postdanmark.dk/tracktrace/TrackTrace.do?i_lang=INE&i_stregkode=_trackID_"));
		// Mirrors carrierData[93], id 10. The token is the q value, followed by lang=en.
		MAP_CARRIERS
				.put("postenno",
						new Carrier(
								10,
								"Posten.no",
								"postenno",
								"postennoPref",
								R.drawable.posten_no_sm,
								"http://sporing.posten.no/sporing.html?q=_trackID_&lang=en"));
		// Mirrors carrierData[94], id 28. After a long run of fixed parameters, the token is the
		// consignmentId value at the end.
		MAP_CARRIERS
				.put("postense",
						new Carrier(
								28,
								"Posten.se",
								"postense",
								"postensePref",
								R.drawable.posten_se_sm,
								"http://www.posten.se/tracktrace/TrackConsignments_do.jsp?trackntraceAction=saveSearch&lang=SE&loginHandlerImplClass=se.posten.pse.framework.security.applicationImpl.tracktrace.LoginHandlerImpl&internalPageNumber=0&doNotShowInHistory=false&consignmentId=_trackID_"));
		// Mirrors carrierData[95], id 122. The token is the idSearch value after a fixed cls.
		MAP_CARRIERS
				.put("ppl",
						new Carrier(
								122,
								"PPL",
								"ppl",
								"pplPref",
								R.drawable.ppl_sm,
								"http://ppl.cz/main2.aspx?cls=Package&idSearch=_trackID_"));
		// Mirrors carrierData[96], id 60, with the token as the trackingNumbers value.
		MAP_CARRIERS
				.put("prestige",
						new Carrier(
								60,
								"Prestige",
								"prestige",
								"prestigePref",
								R.drawable.prestige_sm,
								"http://www.prestigedelivery.com/TrackingHandler.ashx?trackingNumbers=_trackID_"));
		// Mirrors carrierData[97], id 19. The URL uses https with the token as the pin value.
		MAP_CARRIERS
				.put("purolator",
						new Carrier(
								19,
								"Purolator",
								"purolator",
								"purolatorPref",
								R.drawable.purolator_sm,
								"https://eshiponline.purolator.com/SHIPONLINE/Public/Track/TrackingDetails.aspx?pin=_trackID_"));
		// Mirrors carrierData[98], id 26, with the token as the bol value.
		MAP_CARRIERS
				.put("quick",
						new Carrier(
								26,
								"Quick International",
								"quick",
								"quickPref",
								R.drawable.quickintl_sm,
								"http://www.quickonline.com/cgi-bin/WebObjects/BOLSearch?bol=_trackID_"));
		// Mirrors carrierData[99], id 100. The token is the TRACENUM value, followed by an empty
		// userid and a fixed submit.
		MAP_CARRIERS
				.put("randl",
						new Carrier(
								100,
								"R & L Carriers",
								"randl",
								"randlPref",
								R.drawable.randl_sm,
								"http://www.rlcarriers.com/shiptrace2.asp?traceseek=PRO&TRACENUM=_trackID_&userid=&submit=Submit"));
		// Mirrors carrierData[100], id 4. The token is the trackNumber value, followed by fixed
		// track.x and track.y values.
		MAP_CARRIERS
				.put("royalmail",
						new Carrier(
								4,
								"Royal Mail",
								"royalmail",
								"royalmailPref",
								R.drawable.royal_mail_sm,
								"http://track.royalmail.com/portal/rm/track?trackNumber=_trackID_&track.x=42&track.y=18"));
		// Mirrors carrierData[101], id 23. The token is the barCode value at the end.
		MAP_CARRIERS
				.put("russia",
						new Carrier(
								23,
								"Russian Post",
								"russia",
								"russiaPref",
								R.drawable.russia_sm,
								"http://info.russianpost.ru/servlet/post_item?action=search&show_form=yes&barCode=_trackID_"));
		// Mirrors carrierData[102], id 83. The token is the TrackingNumber value between two fixed
		// parameters.
		MAP_CARRIERS
				.put("saudipost",
						new Carrier(
								83,
								"Saudi Post",
								"saudipost",
								"saudipostPref",
								R.drawable.saudi_post_sm,
								"http://www.sp.com.sa/English/Eservices/Pages/TrackandTrace.aspx?ShippingMethod=1&TrackingNumber=_trackID_&DetailedControl=Path_DisplayShipmentRequestData"));
		// Mirrors carrierData[103], id 84. The token is the idGuia value, followed by a fixed
		// idPais.
		MAP_CARRIERS
				.put("servientrega",
						new Carrier(
								84,
								"Servientrega",
								"servientrega",
								"servientregaPref",
								R.drawable.servientrega_sm,
								"http://servientrega.com/RastreoContado/RastreoContado2.faces?idGuia=_trackID_&idPais=1"));
		// Mirrors carrierData[104], id 65, with the token as the ranumber value.
		MAP_CARRIERS
				.put("singapore",
						new Carrier(
								65,
								"Singapore Post",
								"singapore",
								"singaporePref",
								R.drawable.singapore_post_sm,
								"http://www.singpost.com.sg/ra/ra_article_detail_status_results.aspx?ranumber=_trackID_"));
		// Mirrors carrierData[105], id 94. The URL uses https and the token is the RefNum value at
		// the end.
		MAP_CARRIERS
				.put("sefreight",
						new Carrier(
								94,
								"Southeast Freight",
								"sefreight",
								"sefreightPref",
								R.drawable.sefreight_sm,
								"https://www.sefl.com/seflWebsite/servlet?GUID=&Submit=Go&Type=PN&ZipCode=00000&action=Tracing_Trace_by_pro&wantsToBeSecure=Y&RefNum=_trackID_"));
		// Mirrors carrierData[106], id 52. After a long run of fixed parameters, the token is the
		// Connote value at the end.
		MAP_CARRIERS
				.put("startrack",
						new Carrier(
								52,
								"Star Track Express",
								"startrack",
								"startrackPref",
								R.drawable.startrack_express_sm,
								"http://www2.startrackexpress.com.au/scripts/webtracktrace.dll/conget?q=cache:lfeIMR1cK0sJ:www.star-track.com.au/Track_Trace/TTMain.htm+star+track+express+tracking&cd=1&hl=en&ct=clnk&gl=us&ConDup=0&StartLabel=0&Direction=CURRENT&PrevConnote=&Connote=_trackID_"));
		// Mirrors carrierData[107], id 104. Its URL is the same text as id 15's, so the two
		// carriers differ here only in id, names, key and drawable.
		MAP_CARRIERS
				.put("streamlite",
						new Carrier(
								104,
								"Streamlite",
								"streamlite",
								"streamlitePref",
								R.drawable.streamlite_sm,
								"https://tracking.mailexpress.biz/tracking.php?TrackingNumber=_trackID_"));
		// Mirrors carrierData[108], id 61. The token is the formattedParcelCodes value.
		MAP_CARRIERS
				.put("swiss",
						new Carrier(
								61,
								"Swiss Post",
								"swiss",
								"swissPref",
								R.drawable.swiss_post_sm,
								"http://www.post.ch/EasyTrack/submitParcelData.do?p_language=en&formattedParcelCodes=_trackID_&amp;directSearch=false&amp;VTI-GROUP=1"));
		// Mirrors carrierData[109], id 24. The token is the hbl value, followed by empty and fixed
		// parameters.
		MAP_CARRIERS
				.put("teamww",
						new Carrier(
								24,
								"Team Worldwide",
								"teamww",
								"teamwwPref",
								R.drawable.teamww_sm,
								"http://www.teamww.com/cgi-bin/track/trac.cgi?hbl=_trackID_&srn=&con=&Track.x=0&Track.y=0&Track=Track"));
		// Mirrors carrierData[110], id 6, with the token as the cons value.
		MAP_CARRIERS
				.put("tnt",
						new Carrier(
								6,
								"TNT",
								"tnt",
								"tntPref",
								R.drawable.tnt_sm,
								"http://www.tnt.com/webtracker/tracking.do?cons=_trackID_"));
		// Mirrors carrierData[111], id 63. The token is the TextArea value, followed by a fixed
		// trackType.
		MAP_CARRIERS
				.put("tntau",
						new Carrier(
								63,
								"TNT Express Austraila",
								"tntau",
								"tntauPref",
								R.drawable.tnt_exp_aus_sm,
								"http://www.tntexpress.com.au/interaction/asps/Trackcon_tntau.asp?id=trackcon.asp&TextArea=_trackID_&trackType=con"));
		// Mirrors carrierData[112], id 123. The URL uses https and the token is the B value,
		// followed by a fixed D.
		MAP_CARRIERS
				.put("tntpostnl",
						new Carrier(
								123,
								"TNT Post NL",
								"tntpostnl",
								"tntpostnlPref",
								R.drawable.tntpostnl_sm,
								"https://tracktrace.postnlpakketten.nl/search/searchbasic.aspx?lang=en&B=_trackID_&D=US"));
		// Mirrors carrierData[113], id 70. The URL has no tracking token.
		MAP_CARRIERS
				.put("tntuk",
						new Carrier(
								70,
								"TNT UK",
								"tntuk",
								"tntukPref",
								R.drawable.tnt_uk_sm,
								"http://www.tnt.com/express/en_gb/site/home.html"));
		// Mirrors carrierData[114], id 101. The URL uses https and the token is the consignments
		// value.
		MAP_CARRIERS
				.put("toll",
						new Carrier(
								101,
								"Toll IPEC",
								"toll",
								"tollPref",
								R.drawable.toll_sm,
								"https://online.toll.com.au/trackandtrace/traceConsignments.do?consignments=_trackID_&financeImageFlag=N"));
		// Mirrors carrierData[115], id 127, the highest id. Its ref_type value holds %2C,
		// percent-encoded commas, and the token is the ref value.
		MAP_CARRIERS
				.put("tollpost",
						new Carrier(
								127,
								"Tollpost",
								"tollpost",
								"tollpostPref",
								R.drawable.tollpost_sm,
								"http://www.tollpost.no/wwwappl/send_foresp.epl?tab=use&ref_type=AVS%2CISN%2Ckolli_id&lang=en&ref=_trackID_&ServiceType=SOPS&t=service.use&"));
		// Mirrors carrierData[116], id 78. The URL has no tracking token.
		MAP_CARRIERS
				.put("turkey",
						new Carrier(
								78,
								"Turkish Post",
								"turkey",
								"turkeyPref",
								R.drawable.turkey_sm,
								"http://www1.ptt.gov.tr/tr/interaktif/sonuc-yd.php"));
		// Mirrors carrierData[117], id 112. The token is the TrackNumber value after a fixed
		// Method.
		MAP_CARRIERS
				.put("ucs",
						new Carrier(
								112,
								"UCS",
								"ucs",
								"ucsPref",
								R.drawable.ucs_sm,
								"http://ucsus.com/User/Tracking.asp?Method=Transit&TrackNumber=_trackID_"));
		// Mirrors carrierData[118], id 99, with the token as the lc_SearchValue value.
		MAP_CARRIERS
				.put("ukmail",
						new Carrier(
								99,
								"UKMail",
								"ukmail",
								"ukmailPref",
								R.drawable.ukmail_sm,
								"http://www.business-post.com/scripts/wsisa.dll/ws_quickpod.html?lc_SearchValue=_trackID_"));
		// Mirrors carrierData[119], id 25. The token is the barcode value, followed by lang=en.
		MAP_CARRIERS
				.put("ukraine",
						new Carrier(
								25,
								"Ukrposhta",
								"ukraine",
								"ukrainePref",
								R.drawable.ukraine_sm,
								"http://80.91.187.254:8080/servlet/SMCSearch2?barcode=_trackID_&lang=en"));
		// Mirrors carrierData[120], id 1. Its URL is the same text as id 48's below, with the
		// token as the InquiryNumber1 value.
		MAP_CARRIERS
				.put("ups",
						new Carrier(
								1,
								"UPS",
								"ups",
								"upsPref",
								R.drawable.ups_sm,
								"http://wwwapps.ups.com/WebTracking/processInputRequest?sort_by=status&tracknums_displayed=1&TypeOfInquiryNumber=T&loc=en_US&InquiryNumber1=_trackID_&track.x=0&track.y=0"));
		// Mirrors carrierData[121], id 33. This is the only entry whose fourth argument,
		// upscargoPref, is not the key plus Pref.
		MAP_CARRIERS
				.put("upsair",
						new Carrier(
								33,
								"UPS Air Cargo",
								"upsair",
								"upscargoPref",
								R.drawable.ups_cargo_sm,
								"http://www.ups.com/actrack/track/submit?awbNum=_trackID_"));
		// Mirrors carrierData[122], id 32, with the token as the pid value.
		MAP_CARRIERS
				.put("upsmi",
						new Carrier(
								32,
								"UPS Mail Innovations",
								"upsmi",
								"upsmiPref",
								R.drawable.ups_mi_sm,
								"http://www.ups-mi.net/packageID/packageid.aspx?pid=_trackID_"));
		// Mirrors carrierData[123], id 48. It shares id 1's URL text but uses its own key, fourth
		// argument and drawable.
		MAP_CARRIERS
				.put("upsslns",
						new Carrier(
								48,
								"UPS Supply Chain Solutions",
								"upsslns",
								"upsslnsPref",
								R.drawable.ups_scs_sm,
								"http://wwwapps.ups.com/WebTracking/processInputRequest?sort_by=status&tracknums_displayed=1&TypeOfInquiryNumber=T&loc=en_US&InquiryNumber1=_trackID_&track.x=0&track.y=0"));
		// Mirrors carrierData[124], id 2. The URL uses https with the token as the only query
		// value.
		MAP_CARRIERS
				.put("usps",
						new Carrier(
								2,
								"USPS",
								"usps",
								"uspsPref",
								R.drawable.usps_sm,
								"https://tools.usps.com/go/TrackConfirmAction?qtc_tLabels1=_trackID_"));
		// Mirrors carrierData[125], id 82, with the token as the waybill value.
		MAP_CARRIERS
				.put("xend",
						new Carrier(
								82,
								"Xend",
								"xend",
								"xendPref",
								R.drawable.xend_sm,
								"http://xend.com.ph/Tracker.aspx?waybill=_trackID_"));
		// Mirrors carrierData[126], id 98, with the token as the upi value.
		MAP_CARRIERS
				.put("yodel",
						new Carrier(
								98,
								"Yodel",
								"yodel",
								"yodelPref",
								R.drawable.yodel_sm,
								"http://parceltracking.yodel.co.uk/?upi=_trackID_"));
		// Mirrors carrierData[127], id 95, the last real carrier. The URL uses https with the
		// token as the pro0 value. The two empty Carriers after it in the array get no entry in
		// this map.
		MAP_CARRIERS
				.put("yrc",
						new Carrier(
								95,
								"YRC",
								"yrc",
								"yrcPref",
								R.drawable.yrc_sm,
								"https://my.yrc.com/dynamic/national/servlet?CONTROLLER=com.rdwy.ec.rextracking.http.controller.ProcessPublicTrackingController&type=0&pro0=_trackID_&submit=Go0"));
	}
}
