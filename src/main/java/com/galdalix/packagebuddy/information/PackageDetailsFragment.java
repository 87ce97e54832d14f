/*
 * Shows the details of the selected package in a pull-to-refresh list: a worker thread first
 * parses the package's saved data, then fetches an update, posting a message to a static handler
 * after each phase. The handler rebuilds a merged list of summary and event rows, or shows an
 * error. All views and the current response live in static fields, which the handler, the worker
 * threads and the view setup share, so onCreateView must bind them before any message is handled.
 * A captcha message opens a dialog whose answer is posted to the carrier on its own thread before
 * the data is parsed again.
 */
package com.galdalix.packagebuddy.information;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.commonsware.cwac.merge.MergeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.PackageInformationFragment;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.structures.PackageEventsAdapter;
import com.galdalix.packagebuddy.structures.PackageSummaryAdapter;
import com.galdalix.packagebuddy.utilities.NetworkManager;
import com.galdalix.packagebuddy.utilities.PackageData;
import com.galdalix.packagebuddy.utilities.PackageResponse;
import com.galdalix.packagebuddy.utilities.PackageUpdateManager;
import com.galdalix.packagebuddypro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PackageDetailsFragment extends SherlockFragment {

	/**
	 * Message codes for the handler. The worker posts the response's return code as the message
	 * code, so any code other than USE_CAPTCHA, INIT_UI and RESET_UI takes the update branch.
	 */
	public static final int UPDATE_UI = 0;
	public static final int INIT_UI = 1;
	public static final int USE_CAPTCHA = 777;
	public static final int RESET_UI = -1;
	/**
	 * The response currently on screen; each call to updatePackageDetails replaces it, and the
	 * handler drops messages whose response is not this one.
	 */
	public static PackageResponse packageResponse = null;
	/**
	 * Latest status text and code, computed in loadPackageDetails and passed to the database
	 * update right after.
	 */
	private static String recentStatus = "";
	private static int newStatusCode = 0;

	/**
	 * Static view references are rebound by each onCreateView, so only the most recently created
	 * instance's views are driven by the handler.
	 */
	static SharedPreferences prefs = null;
	static Context context = null;
	private static View view = null;
	private static List<HashMap<String, String>> mapSummary = null;
	private static List<HashMap<String, String>> mapEvents = null;
	private static List<HashMap<String, String>> mapEvents2 = null;
	static PullToRefreshListView lv = null;
	static ProgressDialog pd = null;
	private static ProgressBar pbGet = null;
	private static RelativeLayout rlMain = null;
	private static TextView tvMsg = null;
	private static TextView txtLabel = null;
	private static View summaryHeader = null;
	private static View carrierHeader = null;
	private static View carrier2Header = null;

	// Return a new instance of this fragment
	public static PackageDetailsFragment newInstance() {
		return new PackageDetailsFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// onDestroy clears this field, and selectPackage uses it to decide whether the fragment
		// can load data.
		view = inflater.inflate(R.layout.package_info, container, false);
		context = getActivity();

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		lv = (PullToRefreshListView) view.findViewById(R.id.listview);
		rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
		tvMsg = (TextView) view.findViewById(R.id.tvMsg);
		txtLabel = (TextView) view.findViewById(R.id.textLabel);
		pbGet = (ProgressBar) view.findViewById(R.id.pbGet);
		// Starts in the loading state: list hidden, spinner and message shown; in dual pane the
		// message says no package is selected yet.
		rlMain.setVisibility(View.GONE);
		pbGet.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.VISIBLE);
		tvMsg.setText(Main.isDualPane() ? R.string.details_no_package
				: R.string.details_loading);
		// Headers are inflated once per view creation and reused by every createLists call as the
		// section titles of the merged list.
		summaryHeader = inflater.inflate(R.layout.package_info_sum_header,
				null, false);
		carrierHeader = inflater.inflate(R.layout.package_info_carrier_header,
				null, false);
		carrier2Header = inflater.inflate(
				R.layout.package_info_carrier2_header, null, false);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// In dual pane the list is hidden behind the loading message while the refresh
				// runs; refreshInformation may still ask for confirmation first.
				if (Main.isDualPane()) {
					rlMain.setVisibility(View.GONE);
					pbGet.setVisibility(View.VISIBLE);
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText(R.string.details_loading);
				}
				refreshInformation();
			}
		});
		// Initial load, neither forced nor flagged as an update.
		updatePackageDetails(false, false);
		return view;
	}

	@Override
	public void onDestroy() {
		view = null;
		super.onDestroy();
	}

	/**
	 * Handler for result messages of package updates
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// Messages that arrive before the first onCreateView are dropped, and so are those of
			// a worker whose response is no longer the current one.
			if (context != null && (msg.obj == null || msg.obj == packageResponse)) {
				// Shown only when the response carries a captcha image.
				if (msg.what == USE_CAPTCHA) {
					if (packageResponse != null
							&& packageResponse.getCaptchaImage() != null) {
						final Dialog diaVerify = new Dialog(context);
						diaVerify.setContentView(R.layout.dia_verify_code);
						diaVerify.setTitle(R.string.title_captcha);
						final EditText etCode = (EditText) diaVerify
								.findViewById(R.id.etCode);
						final ImageView ivCode = (ImageView) diaVerify
								.findViewById(R.id.ivCode);
						final Button btnConfirm = (Button) diaVerify
								.findViewById(R.id.btnConfirm);
						ivCode.setImageBitmap(packageResponse
								.getCaptchaImage());
						btnConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								// The network call and the parsing run off the UI thread; the
								// result comes back through an UPDATE_UI message.
								Thread parseThread = new Thread() {
									@Override
									public void run() {
										diaVerify.dismiss();
										// Fills the placeholders in the carrier's final URL and
										// splits it at '?': for "host/path?id=_trackID_&c=_code_",
										// part 0 is "host/path" and part 1, "id=123&c=abc",
										// becomes the POST body.
										String[] urlParts = packageResponse
												.getCarrier1()
												.getFinalUrl()
												.replace(
														"_inputcode_",
														packageResponse
																.getCaptchaInputCode())
												.replace(
														"_trackID_",
														packageResponse
																.getPackageData()
																.getRealTracknum())
												.replace(
														"_code_",
														etCode.getText()
																.toString())
												.split("\\?");
										// Sends the captcha cookie and the carrier's referer URL
										// with the request.
										String captchaResponse = NetworkManager
												.getResponse(
														"POST",
														urlParts[0],
														"",
														urlParts[1],
														packageResponse
																.getCaptchaCookie(),
														packageResponse
																.getCarrier1()
																.getReferUrl());
										SharedPreferences prefs = PreferenceManager
												.getDefaultSharedPreferences(context);
										// The raw reply is converted with the stored user hash,
										// stored as the first carrier response and parsed; the
										// message has no obj, so the handler's guard lets it
										// through.
										packageResponse
												.setResponse1(Utilities
														.getResponse(
																packageResponse
																		.getPackageData(),
																captchaResponse,
																prefs.getString(
																		Variables.USER_HASH_PREF,
																		"")));
										PackageUpdateManager.parseData(
												context, packageResponse);
										handler.sendEmptyMessage(UPDATE_UI);
									}
								};
								parseThread.start();
							}
						});
						diaVerify.show();
					}
				} else if (msg.what == INIT_UI) {
					PackageInformationFragment.setRefreshItem(true);
					if (!PackageInformationFragment.m_isStopped) {
						buildUI();
					}
				} else {
					// Any other code ends the refresh: close the progress dialog, finish the pull
					// gesture and reset the "last updated" label.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					if (lv != null) {
						lv.onRefreshComplete();
						lv.setLastUpdatedLabel("");
						if (packageResponse != null
								&& packageResponse.getPackageData() != null
								&& packageResponse.getPackageData().getDTTM() > 0) {
							String pattern = "MMM dd, yyyy HH:mm:ss";
							// An hour preference of "0" selects the 12-hour pattern with an AM/PM
							// marker; any other number keeps the 24-hour "HH" pattern.
							if (Integer.parseInt(prefs.getString(
									Variables.HOUR_PREF, "0")) == 0) {
								pattern = "MMM dd, yyyy hh:mm:ss a";
							}
							SimpleDateFormat sdfDate = new SimpleDateFormat(pattern);
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(packageResponse
									.getPackageData().getDTTM());
							lv.setLastUpdatedLabel(sdfDate.format(cal
									.getTime()));
						}
					}
					// RESET_UI blanks the screen; every other code rebuilds it and clears the
					// refresh indicator.
					if (msg.what == RESET_UI) {
						resetUI();
					} else {
						if (!PackageInformationFragment.m_isStopped) {
							buildUI();
						}
						PackageInformationFragment.setRefreshItem(false);
					}
				}
			}
		}
	};

	public View.OnClickListener refreshListener = new View.OnClickListener() {
		public void onClick(final View v) {
			refreshInformation();
		}
	};

	/**
	 * force and update go straight to getPackageUpdate. Each update fills a new response object,
	 * so a worker still running for an earlier update never writes into the current one.
	 */
	public static void updatePackageDetails(final boolean force,
			final boolean update) {
		// A fresh response per call, filled with the selected package, becomes the current one
		// before the worker starts.
		final PackageResponse pr = new PackageResponse();
		pr.setPackageData(Variables.SELECTED_PKG);
		packageResponse = pr;

		// Only single pane shows the refresh indicator here.
		if (!Main.isDualPane()) {
			PackageInformationFragment.setRefreshItem(true);
		}

		// create thread to get package info and send message to handler
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Prepares a Looper for this thread, which Android requires before a Handler can
				// be created on it.
				Looper.prepare();
				// Two phases: saved data first (INIT_UI), then the carrier fetch, whose return
				// code becomes the next message; both messages carry pr, so they are dropped if a
				// newer update has replaced it.
				PackageUpdateManager.parseData(context, pr);
				handler.obtainMessage(INIT_UI, pr).sendToTarget();
				PackageUpdateManager.getPackageUpdate(context, pr,
						force, update);
				handler.obtainMessage(pr.getReturnCode(), pr).sendToTarget();
			}
		};
		thread.start();
	}

	/**
	 * Force retrieve package data from carrier
	 */
	private void refreshInformation() {
		// Ends the pull gesture at once, since the refresh may wait on a dialog.
		lv.onRefreshComplete();
		// A delivered package needs confirmation before a forced refresh; a null response
		// refreshes directly.
		if (packageResponse != null && packageResponse.getStatusCode() == PackageData.DELIVERED_ID) { // Ask the user before refreshing
			AlertDialog.Builder saveAlert = Utilities.createAlert(
					getActivity(), R.string.title_refresh,
					R.string.msg_details_refresh);
			saveAlert.setNegativeButton(R.string.alert_no, null);
			saveAlert.setPositiveButton(R.string.alert_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(
								final DialogInterface dialog, final int whichButton) {
							updatePackageDetails(true, true);
						}
					});

			saveAlert.show();
		} else { // Continue with refresh
			updatePackageDetails(true, true);
		}
	}

	/**
	 * Called when being redirected here to load a new package
	 */
	public static void selectPackage() {
		// May run before the view exists, so each view is checked; onCreateView starts its own
		// load, so without a view no update is started here.
		if (rlMain != null) {
			rlMain.setVisibility(View.GONE);
		}
		if (tvMsg != null) {
			pbGet.setVisibility(View.VISIBLE);
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(R.string.details_loading);
		}
		if (view != null) {
			updatePackageDetails(false, false);
		}
	}

	/**
	 * Reset most of the views when they become invalid
	 */
	static void resetUI() {
		// Expects onCreateView to have bound these views.
		rlMain.setVisibility(View.GONE);
		pbGet.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
		tvMsg.setText(R.string.details_no_package);
	}

	/**
	 * Create all views/adapters/etc and load package data
	 */
	static void buildUI() {
		// Starts in the loading state; loadPackageDetails reveals the list only when a summary was
		// built, and displayErrors may replace the message.
		rlMain.setVisibility(View.GONE);
		pbGet.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.VISIBLE);
		tvMsg.setText(R.string.details_loading);
		if (packageResponse != null && packageResponse.getPackageData() != null) {
			txtLabel.setText("");
			txtLabel.setVisibility(View.GONE);
			// The label is shown only for a non-empty description.
			if (!packageResponse.getPackageData().getDescription().equals("")) {
				txtLabel.setText(packageResponse.getPackageData()
						.getDescription());
				txtLabel.setVisibility(View.VISIBLE);
			}
			loadPackageDetails();
			displayErrors();
		} else {
			Toast.makeText(context, R.string.details_unable, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Load all data for tabs and list views
	 */
	private static void loadPackageDetails() {
		try {
			// Without first carrier data only the web and share menus are refreshed.
			if (packageResponse.getCarrier1Data() != null) {
				int hourPref = Integer.parseInt(prefs.getString(
						Variables.HOUR_PREF, "0"));
				int datePref = Integer.parseInt(prefs.getString(
						Variables.DATE_PREF, "0"));

				// Second carrier data is attached to the first carrier's data set, which then
				// builds the summary and both event lists.
				if (packageResponse.getCarrier2Data() != null) {
					packageResponse.getCarrier1Data().setExtraDataSet(
							packageResponse.getCarrier2Data());
				}
				String carrier2Name = "";
				if (packageResponse.getCarrier2() != null) {
					carrier2Name = packageResponse.getCarrier2().getName();
				}
				// A carrier missing from the carrier map has no name to show.
				mapSummary = packageResponse.getCarrier1Data().getSummaryData(
						packageResponse.getCarrier1() != null ? packageResponse.getCarrier1().getName() : "", carrier2Name,
						packageResponse.getPackageData().getRealTracknum(),
						hourPref, datePref);
				mapEvents = packageResponse.getCarrier1Data().getEventData(
						0, "", hourPref, datePref);
				mapEvents2 = packageResponse.getCarrier1Data().getEventData(
						1, "", hourPref, datePref);
				recentStatus = packageResponse.getCarrier1Data()
						.getLatestStatus(hourPref, datePref);
				newStatusCode = packageResponse.getCarrier1Data()
						.getStatusCode();
				// The list is revealed only with a summary, but the database and map are updated
				// either way.
				if (mapSummary != null) {
					createLists();
					tvMsg.setVisibility(View.GONE);
					pbGet.setVisibility(View.GONE);
					rlMain.setVisibility(View.VISIBLE);
				}
				PackageUpdateManager.updateDatabase(context, packageResponse,
						recentStatus, newStatusCode);
				PackageMapFragment.setupData(packageResponse.getCarrier1Data());
				PackageMapFragment.refreshMap();
			}
			PackageWebFragment.setURL(packageResponse.getCarrierURL());
			PackageWebFragment.refreshMenu();
			PackageShareFragment.refreshMenu();
		} catch (Exception e) {
			Log.e("packagebuddy", "loading details error", e);
		}
	}

	/**
	 * Create the adapters for the list views and bind the views to the data
	 */
	private static void createLists() {
		// Each row binds the map keys col_1 and col_2 to item1 and item2 of its layout.
		String[] from = { "col_1", "col_2" };
		int[] to = { R.id.item1, R.id.item2 };

		PackageSummaryAdapter adapterSummary = new PackageSummaryAdapter(
				context, mapSummary, R.layout.gridview_package_summary, from, to);
		adapterSummary.init(packageResponse.getCarrier1Data(), packageResponse
				.getPackageData().getStatusCode());

		PackageEventsAdapter carrierAdapter = new PackageEventsAdapter(context,
				mapEvents, R.layout.gridview_package_events, from, to);
		carrierAdapter.init(packageResponse.getCarrier1Data(),
				packageResponse.getPackageData().getStatusCode());
		final TextView tvSummaryLabel = (TextView) summaryHeader
				.findViewById(R.id.tvSummaryLabel);
		// Keeps the colour's RGB and sets alpha to 0xCC: an opaque 0xFF3366AA becomes 0xCC3366AA,
		// about 80% opacity.
		tvSummaryLabel.setBackgroundColor(packageResponse.getCarrier1Data()
				.getBackgroundColor() & 0xCCFFFFFF);
		tvSummaryLabel.setTextColor(packageResponse.getCarrier1Data()
				.getTitleTextColor());

		// Order in the list: summary header and rows, then the optional second carrier block, then
		// the first carrier's events.
		MergeAdapter masterAdapter = new MergeAdapter();
		masterAdapter.addView(summaryHeader);
		masterAdapter.addAdapter(adapterSummary);

		if (mapEvents2 != null) {
			PackageEventsAdapter carrier2Adapter = new PackageEventsAdapter(
					context, mapEvents2, R.layout.gridview_package_events,
					from, to);
			// This adapter gets the response's status code, while the others get the package
			// data's status code.
			carrier2Adapter.init(packageResponse.getCarrier2Data(),
					packageResponse.getStatusCode());
			masterAdapter.addView(carrier2Header);
			masterAdapter.addAdapter(carrier2Adapter);
		}

		masterAdapter.addView(carrierHeader);
		masterAdapter.addAdapter(carrierAdapter);

		lv.setAdapter(masterAdapter);
	}

	/**
	 * Display appropriate messages depending on the error
	 */
	private static void displayErrors() {
		// Status codes below 1 are errors; -1 to -4 have their own messages, any other such code
		// keeps the default one.
		if (packageResponse.getStatusCode() < 1) {
			pbGet.setVisibility(View.GONE);
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(R.string.details_error);
			int alertMsg = R.string.error_default;

			switch (packageResponse.getStatusCode()) {
			case -1:
				alertMsg = R.string.error_no_data;
				break;
			case -2:
				alertMsg = R.string.error_invalid;
				break;
			case -3:
				alertMsg = R.string.error_no_conn;
				break;
			case -4:
				alertMsg = R.string.error_bad_response;
				break;
			}
			// Special case errors that will usually go away if you refresh
			if (packageResponse.getStatusCode() == -4
					&& (packageResponse.getErrorMessage().contains(
							"Transport endpoint is not connected")
							|| packageResponse.getErrorMessage().contains(
									"Connection reset by peer")
							|| packageResponse.getErrorMessage().contains(
									"BufferedInputStream is closed")
							|| packageResponse.getErrorMessage().contains(
									"Connection timed out")
							|| packageResponse.getErrorMessage().contains(
									"Free Web Hosting")
							|| packageResponse.getErrorMessage().contains(
									"Invalid argument")
							|| packageResponse.getErrorMessage().contains(
									"Socket is not connected")
							|| packageResponse.getErrorMessage().contains(
									"The operation timed out")
							|| packageResponse.getErrorMessage().contains(
									"The connection was reset") || packageResponse
							.getErrorMessage().contains("No route to host"))) {
				alertMsg = R.string.error_bad_response;
				tvMsg.setText(R.string.error_bad_response);
			} else {
				// Any other error is reported in the background while online; offline, the message
				// becomes "no connection" instead.
				if (NetworkManager.checkInternetConnection(context)) {
					Thread bugThread = new Thread() {
						public void run() {
							if (packageResponse.getPackageData() != null
									&& packageResponse.getCarrier1() != null) {
								NetworkManager
										.submitBug(
												context,
												packageResponse.getCarrier1()
														.getName(),
												packageResponse
														.getPackageData()
														.getRealTracknum(),
												packageResponse
														.getErrorMessage());
							}
						};
					};
					bugThread.start();
				} else {
					alertMsg = R.string.error_no_conn;
					tvMsg.setText(R.string.error_no_conn);
				}
			}
			// A package with an earlier positive status keeps its list and gets a toast; otherwise
			// the list is hidden and the message shown in its place.
			if (packageResponse.getPackageData() != null
					&& packageResponse.getPackageData().getStatusCode() > 0) {
				tvMsg.setVisibility(View.GONE);
				pbGet.setVisibility(View.GONE);
				Toast.makeText(context, alertMsg, Toast.LENGTH_SHORT).show();
			} else {
				rlMain.setVisibility(View.GONE);
				pbGet.setVisibility(View.GONE);
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText(alertMsg);
			}
		}
	}

}
