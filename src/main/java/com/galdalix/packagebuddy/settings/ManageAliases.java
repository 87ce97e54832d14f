package com.galdalix.packagebuddy.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Utilities;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.structures.AliasAdapter;
import com.galdalix.packagebuddy.utilities.NetworkManager;
import com.galdalix.packagebuddypro.R;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAliases extends SherlockActivity
{
	private ListView m_listView = null;
	private TextView m_tvMsg = null;
	
	private AliasAdapter m_adapter = null;
		
	private JSONObject[] m_aliases = null;			// alias objects pulled from server
	private int m_longSelection = -1;
	private AlertDialog.Builder addAlert;
	private EditText input;
	
	private String response = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Apply the user's selected theme
		setTheme(Utilities.getTheme(this));
		
		super.onCreate(savedInstanceState);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if(Main.isTablet())
	        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
		
		// Show the alias list layout
		setContentView(R.layout.list_alias);
		
		// Message text shown when there is no list to display
		m_tvMsg = (TextView) findViewById(R.id.tvMsg);
		m_listView = (ListView) findViewById(R.id.lvAliases);
		m_listView.setOnItemLongClickListener(longListViewListener);
		
		getAliases();
	}
	
	// Fetches the user's aliases; the handler shows them
	private void getAliases()
	{
		Thread aliasThread = new Thread()
		{
			@Override
			public void run()
			{
				SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(ManageAliases.this);
				String sHash = sprefs.getString(Variables.USER_HASH_PREF, "");
				
				// Specially written API to get necessary information and return JSON objects
				String sResponse = NetworkManager.getResponse("POST", "https://app.parcel-app.example/v2/", "alias.php",
						"h=" + sHash + "&a=get");
				
				// Now parse the alias data into JSON format; no answer leaves no list
				try
				{
					String[] sParts = sResponse.split("%_%");
					Vector<JSONObject> json = new Vector<JSONObject>();
					for(int iIndex = 0; iIndex < sParts.length; iIndex++)
					{
						if(sParts[iIndex].length() > 0)		// an empty answer holds no alias
							json.add(new JSONObject(sParts[iIndex]));
					}
					
					m_aliases = new JSONObject[json.size()];
					m_aliases = json.toArray(m_aliases);
				}
				catch(Exception e)
				{
					m_aliases = null;
					e.printStackTrace();
				}
				
				handler.sendEmptyMessage(0);
			}
		};
		
		aliasThread.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, R.id.menu_add, 0, "Add").setIcon(R.drawable.ic_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
			{
				finish();
				break;
			}
			
			case R.id.menu_add:
			{
				// Open an alert box that lets the user enter a new alias
				input = new EditText(this);
				input.setText("");
				
				addAlert = Utilities.createAlert(this, R.string.title_filename, R.string.msg_filename_enter);
				addAlert.setView(input);
				addAlert.setNegativeButton(R.string.alert_cancel, null);
				
				addAlert.setPositiveButton(R.string.alert_save, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						Thread aliasThread = new Thread()
						{
							@Override
							public void run()
							{
								SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(ManageAliases.this);
								String sHash = sprefs.getString(Variables.USER_HASH_PREF, "");
								
								// Send the new alias to the server; the reply is shown by the handler
								response = NetworkManager.getResponse("POST", "https://app.parcel-app.example/v2/", "alias.php",
										"h=" + sHash + "&a=add&d=" + URLEncoder.encode(input.getText().toString()));
								handler.sendEmptyMessage(1);
							}
						};
						
						aliasThread.start();
					}
				});

				addAlert.show();
				break;
			}
			
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	// Long click on a list item opens the action mode for that alias
	private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Open the action menu
			ManageAliases.this.startActionMode(new AppActionMode());
			
			ManageAliases.this.m_longSelection = position;
			ManageAliases.this.m_adapter.setSelectItem(m_longSelection);
			ManageAliases.this.m_adapter.notifyDataSetChanged();
			
			return true;
		}
		
	};
	
	private final class AppActionMode implements ActionMode.Callback
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			boolean isLight = Utilities.isThemeLight(ManageAliases.this);
			
			menu.add(0, 1, 1, R.string.menu_delete_pkg).setIcon(isLight ? R.drawable.ic_delete_light : R.drawable.ic_delete_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			mode.finish();
			
			try
			{
				switch(item.getItemId())
				{
					case 1:	// Remove
					{
						AlertDialog.Builder deleteAlert = Utilities.createAlert(ManageAliases.this, R.string.title_delete, R.string.msg_delete);
						deleteAlert.setNegativeButton(R.string.alert_no, null);
						
						deleteAlert.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								Thread aliasThread = new Thread()
								{
									@Override
									public void run()
									{
										SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(ManageAliases.this);
										String sHash = sprefs.getString(Variables.USER_HASH_PREF, "");
										
										try
										{
											// Do not need to do any more than this. All other UI things
											// are handled in the handler
											response = NetworkManager.getResponse("POST", "https://app.parcel-app.example/v2/", "alias.php",
													"h=" + sHash + "&a=remove&d=" + m_aliases[m_longSelection].getInt("id"));
									
										}
										catch(JSONException e)
										{
											e.printStackTrace();
										}
										
										handler.sendEmptyMessage(1);
									}
								};
								
								aliasThread.start();
							}
						});

						deleteAlert.show();
						break;
					}
					default:
					{
						break;
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			ManageAliases.this.m_adapter.setSelectItem(-1);
			ManageAliases.this.m_adapter.notifyDataSetChanged();
		}
		
	}
	
	// Executed when thread has pulled the data from the server
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 1) // request to display popup message
			{
				Toast.makeText(ManageAliases.this, response, Toast.LENGTH_LONG).show();
				// The list shown is the server's again once it is fetched anew
				getAliases();
				return;
			}
			
			// Construct list adapter
			m_adapter = null;
			if(m_aliases != null)
				m_adapter = new AliasAdapter(ManageAliases.this, R.layout.listview_alias, m_aliases);
			
			m_listView.setAdapter(m_adapter);		// empty if no aliases
			
			if(m_aliases == null || m_aliases.length == 0)
			{
				m_listView.setVisibility(View.GONE);
				m_tvMsg.setVisibility(View.VISIBLE);

				if(m_aliases == null)
					m_tvMsg.setText("Unable to retrieve aliases list. Please try again later.");
				else if(m_aliases.length == 0)
					m_tvMsg.setText("No Aliases Found.");
			}
			else
			{
				m_listView.setVisibility(View.VISIBLE);
				m_tvMsg.setVisibility(View.GONE);
			}
		}
	};
}
