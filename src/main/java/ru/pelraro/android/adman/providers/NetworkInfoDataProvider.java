/*
 * Records the active network's type name as the connection parameter, and keeps the connected flag
 * and the type for the getters.
 */
package ru.pelraro.android.adman.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.pelraro.android.adman.Tracer;

public class NetworkInfoDataProvider extends AbstractFPDataProvider {

	private boolean isConnected;
	private String connectionType;
	
	@Override
	public void collectData(Context ctx) {
		removeAll();
		// These defaults stay if there is no active network or the network-state permission is
		// missing. Then isConnected reports true, connectionType is empty, and no connection
		// parameter is added.
		this.isConnected = true;
		this.connectionType = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				this.isConnected = networkInfo.isConnected();
				this.connectionType = networkInfo.getTypeName();
				addParam("connection", this.connectionType);
			}
		} catch (SecurityException se) {
			Tracer.d("No permissions for access to network state");
		}
	}
	
	public String getConnectionType() {
		return connectionType;
	}

	public boolean isConnected() {
		return isConnected;
	}

}
