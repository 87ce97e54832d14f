/*
 * Lets the user log in or register from a preference click, or logs them out if they are already
 * logged in. The click listener builds the dialog and stores its views and mode in fields, which
 * the radio, submit and cancel listeners then use, so it must run before them. Submitting runs the
 * network call on a worker thread, which reports each outcome as a message to the handler; the
 * handler dismisses the progress dialog and shows a toast. A successful login parses the user ID,
 * hash and email into static fields, saves them with a logged-in flag in the default shared
 * preferences, syncs, and then refreshes the main screen; logout resets those same four
 * preferences.
 */
package com.galdalix.packagebuddy.utilities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.settings.PreferenceSaveListFragment;
import com.galdalix.packagebuddypro.R;

import java.net.URLEncoder;

public class Login {

    /**
     * These static fields hold the values parsed from the last successful login reply; logout()
     * resets only the stored preferences, not these fields.
     */
    public static int userID = 0;
    public static String userHash = "0";
    public static String userEmail = "";

    /**
     * Created on each submit, passed to the sync in login(), and dismissed by the handler whenever
     * a message arrives.
     */
    private ProgressDialog pd = null;
    /**
     * True while the register option is checked; the worker thread reads it to choose between
     * registering and logging in.
     */
    private boolean register = false;
    private Dialog diaLogin;
    private RadioGroup radLogReg;
    private EditText edEmail;
    private EditText edName;
    private EditText edPass;
    private EditText edPass2;
    private TextView txtName;
    private TextView txtPass2;
    private Context context;
    public Login(Context ctx) {
        context = ctx;
    }
    /**
     * Drops the context, so no listener or login() call should run after this.
     */
    public void clean() {
        context = null;
    }

    /**
     * When not logged in, builds a fresh dialog in login mode and caches its views in the fields;
     * when logged in, logs out and rechecks the preference screen instead of showing the dialog.
     */
    public Preference.OnPreferenceClickListener loginListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(!prefs.getBoolean(Variables.LOGGEDIN_PREF, false)) {
                diaLogin = new Dialog(context);
                diaLogin.setContentView(R.layout.dia_register);
                diaLogin.setTitle(R.string.title_login);
                radLogReg = (RadioGroup) diaLogin.findViewById(R.id.radLogReg);
                edEmail = (EditText) diaLogin.findViewById(R.id.edEmail);
                edName = (EditText) diaLogin.findViewById(R.id.edName);
                edPass = (EditText) diaLogin.findViewById(R.id.edPass);
                edPass2 = (EditText) diaLogin.findViewById(R.id.edPass2);
                txtName = (TextView) diaLogin.findViewById(R.id.txtName);
                txtPass2 = (TextView) diaLogin.findViewById(R.id.txtPass2);
                Button btnCancel = (Button) diaLogin.findViewById(R.id.btnCancel);
                Button btnSubmit = (Button) diaLogin.findViewById(R.id.btnSubmit);
                // Set default value
                register = false;
                btnSubmit.setText(R.string.btn_login);
                edName.setVisibility(View.GONE);
                txtName.setVisibility(View.GONE);
                edPass2.setVisibility(View.GONE);
                txtPass2.setVisibility(View.GONE);
                radLogReg.setOnCheckedChangeListener(regLoginListener);
                btnCancel.setOnClickListener(cancelBtnListener);
                btnSubmit.setOnClickListener(submitBtnListener);
                diaLogin.show();
            } else {
                logout(context, true);
            }
            // Returning false means this listener does not report the click as handled.
            return false;
        }
    };

    private RadioGroup.OnCheckedChangeListener regLoginListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Button btnSubmit = (Button) diaLogin.findViewById(R.id.btnSubmit);
            // Any checked ID other than the register button puts the dialog back in login mode.
            if(checkedId == R.id.radRegister) {
                register = true;
                btnSubmit.setText(R.string.title_register);
                edName.setVisibility(View.VISIBLE);
                txtName.setVisibility(View.VISIBLE);
                edPass2.setVisibility(View.VISIBLE);
                txtPass2.setVisibility(View.VISIBLE);
            } else {
                register = false;
                btnSubmit.setText(R.string.title_login);
                edName.setVisibility(View.GONE);
                txtName.setVisibility(View.GONE);
                edPass2.setVisibility(View.GONE);
                txtPass2.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener submitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress dialog appears before the thread starts; every branch of the worker
            // posts at least one message, so the handler gets a chance to dismiss it.
            pd = Utilities.createProgressBar(context, pd, R.string.title_syncing_cloud, R.string.msg_communicating_cloud, 0, 0, false);
            Main.m_appHasFocus = true;
            // The field text is read here on the UI thread, and the worker uses only these final
            // copies.
            final String name = edName.getText().toString();
            final String pass = edPass.getText().toString();
            final String pass2 = edPass2.getText().toString();
            final String email = edEmail.getText().toString();

            Thread loginThread = new Thread(){
                @Override
                public void run() {
                    if(NetworkManager.checkInternetConnection(context)) {
                        if(register) {
                            // Registering needs all four fields to be non-empty and both passwords
                            // to match; otherwise an error code is posted and no request is sent.
                            if(!name.equals("") && !email.equals("") && !pass.equals("") && !pass2.equals("")) {
                                if(!pass.equals(pass2)) {
                                    handler.sendEmptyMessage(R.string.error_password);
                                } else {
                                    // Each value is URL-encoded into a form body; the one-argument
                                    // URLEncoder.encode uses the platform default charset.
                                    String response = NetworkManager.getResponse("POST", "https://app.tracker.example/v2/", "register.php", "name=" + URLEncoder.encode(name) + "&email=" + URLEncoder.encode(email) + "&pass=" + URLEncoder.encode(pass));
                                    if(response != null) {
                                        Message msg = new Message();
                                        // Code 7 carries the server's reply text in obj, whatever
                                        // that reply says.
                                        msg.what = 7;
                                        msg.obj = response;
                                        handler.sendMessage(msg);
                                    } else {
                                        handler.sendEmptyMessage(R.string.error_unknown);
                                    }
                                }
                            } else {
                                handler.sendEmptyMessage(R.string.error_missing_fields);
                            }
                        } else {
                            String response = NetworkManager.getResponse("POST", "https://app.tracker.example/v2/", "login.php", "email=" + URLEncoder.encode(email) + "&pass=" + URLEncoder.encode(pass));
                            // The login counts as successful only if the reply is non-null and
                            // contains "successful"; a null reply reports the same failure as a
                            // rejected login.
                            if((response != null) && (response.contains("successful"))) {
                                // Response is formatted like this: USER ID:HASH CODE:EMAIL
                                int mid = response.indexOf(":");
                                int mid2 = response.indexOf(":", mid+1);
                                int end = response.indexOf(":", mid2+1);
                                // The reply must have three colons before anything after the
                                // email. For example, "42:ab12:someone:successful" gives mid=2,
                                // mid2=7, end=15, so the ID is 42, the hash is "ab12" and the
                                // email is "someone".
                                userID = Integer.parseInt(response.substring(0, mid));
                                userHash = response.substring(mid+1, mid2);
                                userEmail = response.substring(mid2+1, end);
                                // The success message is posted before login() starts the sync, so
                                // the handler closes the dialog and shows the progress dialog
                                // again while the sync runs.
                                handler.sendEmptyMessage(R.string.msg_login_success);
                                login();
                            } else {
                                handler.sendEmptyMessage(R.string.msg_login_unsuccess);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(R.string.error_no_conn);
                    }
                }
            };
            loginThread.start();
        }
    };

    /**
     * Saves the flag and the three static user values, each with its own commit, then syncs using
     * pd and posts code 0 so the handler refreshes the preferences, the package list and the
     * action bar.
     */
    public void login() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(Variables.LOGGEDIN_PREF, true).commit();
        prefs.edit().putInt(Variables.USER_ID_PREF, userID).commit();
        prefs.edit().putString(Variables.USER_HASH_PREF, userHash).commit();
        prefs.edit().putString(Variables.USER_EMAIL_PREF, userEmail).commit();
        // This runs on the caller's thread; when called from the submit worker, the sync finishes
        // before code 0 is posted.
        SyncManager.syncWithServer(context, pd);
        handler.sendEmptyMessage(0);
    }

    /**
     * Resets the stored login to false, 0 and empty strings; update decides whether the preference
     * screen is rechecked, and the click listener passes true.
     */
    public static void logout(Context context, boolean update) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(Variables.LOGGEDIN_PREF, false).commit();
        prefs.edit().putInt(Variables.USER_ID_PREF, 0).commit();
        prefs.edit().putString(Variables.USER_HASH_PREF, "").commit();
        prefs.edit().putString(Variables.USER_EMAIL_PREF, "").commit();
        Main.resetActionBar();
        if(update) {
            PreferenceSaveListFragment.checkLoggedIn();
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this Login, and the
     * worker's messages are handled there. The message codes are string resource IDs, so each code
     * also names its toast text; 7 and 0 are extra codes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the progress dialog first; the login-success branch shows it
            // again for the sync.
            if(pd != null && pd.isShowing())
                pd.dismiss();
            if(msg.what == R.string.error_missing_fields) {
                Toast.makeText(context, R.string.error_missing_fields, Toast.LENGTH_SHORT).show();
            } else if (msg.what == R.string.error_password) {
                Toast.makeText(context, R.string.error_password	, Toast.LENGTH_SHORT).show();
            } else if (msg.what == R.string.error_no_conn) {
                Toast.makeText(context, R.string.error_no_conn, Toast.LENGTH_LONG).show();
            } else if (msg.what == R.string.error_unknown) {
                Toast.makeText(context, R.string.error_unknown, Toast.LENGTH_LONG).show();
            } else if (msg.what == R.string.msg_login_success) {
                Toast.makeText(context, R.string.msg_login_success, Toast.LENGTH_SHORT).show();
                diaLogin.dismiss();
                pd.show();
            } else if (msg.what == R.string.msg_login_unsuccess) {
                Toast.makeText(context, R.string.msg_login_unsuccess, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 7) {
                String response = (String) msg.obj;
                Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 0) {
                PreferenceSaveListFragment.checkLoggedIn();
                Main.buildPackages(context);
                Main.resetActionBar();
            }
        }
    };

    /**
     * Cancelling only dismisses the dialog; the next preference click builds a new one.
     */
    private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            diaLogin.dismiss();
        }
    };
}
