package com.galdalix.packagebuddy.information;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.galdalix.packagebuddy.Main;
import com.galdalix.packagebuddy.Variables;
import com.galdalix.packagebuddy.parsers.ParsedTrackingData;
import com.galdalix.packagebuddy.utilities.Marker;
import com.galdalix.packagebuddypro.R;

import java.util.List;

/**
 * One map is shared through static fields, so callers use the static methods without holding an
 * instance.
 */
public class PackageMapFragment extends SherlockFragment {	
	private static View m_view = null;
	private static MapController m_mc; //There is only 1 map active so just use statics to hold it all
	private	static Marker m_markers; 
	private static MapView m_mapView = null;
	
	private static boolean m_markerAdded = false;

	private static long m_lastTouchTime = -1;		// Variables so we may implement double tap to zoom
	
	public static int m_lastPackage = -1;
	
	public static String[] m_info = null;
	public static String[] m_title = null;
	public static String[] m_location = null;
	public static String[] m_lat = null;
	public static String[] m_lon = null;
	
	private static Geocoder m_gc = null;

	/**
	 * Created without a Looper, so it runs on the thread that first loads this class; buildUI
	 * posts here from its worker thread so the markers are added and attached, the map moved and
	 * redrawn on that thread. What a build for a package no longer shown posts is dropped.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Overlay> mapOverlays = m_mapView.getOverlays();
			
			if(mapOverlays != null) {
				// Markers go on the map only after at least one item was added, and finishOverlay
				// runs before the overlay is handed to the map.
				if(m_markerAdded && msg.arg1 == m_lastPackage) {
					m_markers.finishOverlay();
					mapOverlays.add(m_markers);
				}
			}
			
			m_mapView.postInvalidate();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container and map belong to the activity and are reused across fragment views rather
		// than inflated here.
		Main mainActivity = (Main) getActivity();
		m_view = mainActivity.m_mapViewContainer;
		m_mapView = mainActivity.m_mapView;
		
		m_mc = m_mapView.getController(); 
		m_gc = new Geocoder(getActivity());
		
		m_markers = new Marker(getResources().getDrawable(R.drawable.pin), getActivity());
		
		m_mapView.setBuiltInZoomControls(true);
			
		return m_view;
	}

    @Override
	public void onDestroyView() {
		super.onDestroyView();

		// Get root view and clean up
		ViewGroup parentViewGroup = (ViewGroup) m_view.getParent();
		// A View can have only one parent, so detaching it lets the next onCreateView return the
		// same container without an IllegalStateException.
		if (parentViewGroup != null) {
			parentViewGroup.removeView(m_view);
		}
    }
    
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	public static void clean() {
		m_gc = null;
		// the next MapView is empty, so the next refreshMap rebuilds whichever package it shows
		m_lastPackage = -1;
		
		if(m_markers != null) {
			m_markers.clear();
		}
		
		if(m_mapView != null) {
			m_mapView.getOverlays().clear();
		}
		
		if(m_location != null) {
			for(int i=0; i<m_location.length; i++) {
				m_location[i] = m_title[i] = m_info[i] = m_lat[i] = m_lon[i] = null;
			}
		}
		
		m_lon = m_lat = m_location = m_title = m_info = null;
	}
	
	public static void setupData(ParsedTrackingData parsedDataSet) {
		int count = parsedDataSet.getSize();
		
		m_title = new String[count];
		m_info = new String[count];
		m_location = new String[count];
		m_lat = new String[count];
		m_lon = new String[count];
		
		for(int i=0; i<count; i++) {
			m_location[i] = parsedDataSet.getLocation(i);
			m_title[i] = parsedDataSet.getLocation(i);
			m_info[i] =  parsedDataSet.getInfo(i);
			m_lat[i] = parsedDataSet.getLat(i);
			m_lon[i] = parsedDataSet.getLon(i);
		}
	}
    
    public static void refreshMap() {
		try {
			// Rebuilds only when the selected package differs from the last one drawn; the same
			// package just redraws.
			if(Variables.SELECTED_PKG.getID() != m_lastPackage && m_mapView != null) {
				m_lastPackage = Variables.SELECTED_PKG.getID();
				
				m_mapView.getOverlays().clear();
				m_markers.clear();
				m_markerAdded = false;
				
				// Geocoding may block on network I/O, so markers are built on a separate thread.
				Thread thread = new Thread() {
					@Override
					public void run() {
						buildUI();
					}
				};
				thread.start();
			} else {
				if(m_mapView != null) {
					m_mapView.postInvalidate();
				}
			}
		} catch(Exception e) {}
	}
    
	public static boolean dispatchTouchEvent(MotionEvent event, int offset) {
		if(m_mc != null) {
			long currentTime = System.currentTimeMillis();
			
			if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
				// The time is not updated on a double tap, so every further tap within 250 ms of
				// the first one zooms again.
				if(currentTime - m_lastTouchTime < 250) { // Double tap detected, zoom in
					// offset shifts the x coordinate into the map view's frame.
					m_mc.zoomInFixing(((int)event.getX()) - offset, (int)event.getY());
				} else {
					m_lastTouchTime = currentTime; // Update time of last touch for future use
				}
			}
		}
		// The event is always consumed.
		return true;
	}
	
	//show the overlay items
	public static void buildUI() {
		String[] location = null;
		String[] title = null;
		String[] info = null;
		String[] lat = null;
		String[] lon = null;
		final int pkg = m_lastPackage;
		
		// copy one-time-only data over to prevent data changing during this method's run
		if(m_location != null && m_location.length > 0) {
			location = new String[m_location.length];
			title = new String[m_title.length];
			info = new String[m_info.length];
			lat = new String[m_lat.length];
			lon = new String[m_lon.length];
			
			for(int i=0; i<m_location.length; i++) {
				location[i] = m_location[i];
				title[i] = m_title[i];
				info[i] = m_info[i];
				lat[i] = m_lat[i];
				lon[i] = m_lon[i];
			}
		}
		
		if(location != null) {
			final int len = location.length;
			
			// animateTo is called for each item, so the map ends centred on index 0.
			for(int i=len-1; i>=0; i--) { // Render from the last list index first
				// Entries without coordinates are geocoded by name; a bare "US" or an empty name
				// gets no marker.
				if(lat[i]==null || lon[i]==null || lat[i].equals("") || lon[i].equals("")) {
					if(location[i] != null && !location[i].equals("US") && !location[i].equals("")) {
						// Carrier prefixes are stripped so the geocoder sees only the place name.
						location[i] = location[i].replace("FEDEX SMARTPOST ", "");
						location[i] = location[i].replace("SCF ", "");
						location[i] = location[i].replace("USPS - ", "");
						location[i] = location[i].replace("STREAMLITE - ", "");
						location[i] = location[i].replace("Streamlite - ", "");
						try {
							// Up to five matches are requested but only the first is used; no
							// match adds no marker.
							List<Address> addresses = m_gc.getFromLocationName(location[i], 5);
							double geoLat = 0;
							double geoLon = 0;
							
							if(addresses.size() > 0) {
								Address address = addresses.get(0);
								// GeoPoint takes integer microdegrees, e.g. 45.5231 becomes
								// 45523100.
								geoLat = address.getLatitude() * 1E6;
								geoLon = address.getLongitude() * 1E6;
								GeoPoint point = null;
								OverlayItem overlayitem = null;
								
								if(title[i]==null) {
									title[i] = "";
								}
								
								if(info[i]==null) {
									info[i] = "";
								}
								
								point = new GeoPoint((int)(geoLat),(int)(geoLon));
								overlayitem = new OverlayItem(point, title[i], info[i]);
								
								if(overlayitem != null && point != null && m_mc != null){
									addMarker(pkg, point, overlayitem);
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						GeoPoint point = null;
						OverlayItem overlayitem = null;
						
						// A coordinate that fails to parse skips only that entry.
						point = new GeoPoint((int)(Double.parseDouble(lat[i]) * 1E6), (int)(Double.parseDouble(lon[i]) * 1E6));
						overlayitem = new OverlayItem(point, title[i], info[i]);
						
						if(overlayitem != null && point != null && m_mc != null){
							addMarker(pkg, point, overlayitem);
						}
					} catch(Exception e){}
				}
			}
		}
		
		// Clear one-time-only data so they get GC'd
		for(int i=0; location!=null && i<location.length; i++) {
			location[i] = lat[i] = lon[i] = title[i] = info[i] = null;
		}
		
		location = title = info = lon = lat = null;
		
		// Signals the handler to attach the markers and redraw.
		handler.obtainMessage(0, pkg, 0).sendToTarget();
	}
	
	// Adds the marker and moves the map on the handler's thread, where the map is drawn and cleared.
	private static void addMarker(final int pkg, final GeoPoint point, final OverlayItem overlayitem) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(pkg == m_lastPackage) {
					m_markerAdded = true;
					m_markers.addOverlay(overlayitem);
					m_mc.setZoom(5);
					m_mc.animateTo(point);
				}
			}
		});
	}
}
