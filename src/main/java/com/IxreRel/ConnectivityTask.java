/*
 * Probes connectivity by fetching a fixed page through the client on a background thread, then
 * handles the reply back on the main thread.
 */
package com.ixrerel;

import android.os.AsyncTask;
import android.text.TextUtils;

final class ConnectivityTask extends AsyncTask
{
	private ApiClient probe;
	
	ConnectivityTask(ApiClient t) {
		super();
		this.probe  = t;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return this.checkConnection();
	}
	
	protected final String checkConnection()
	{
		return this.probe.fetch("http://google.com");
	}
	
	protected final void handleResult(String result)
	{
		super.onPostExecute(result);
		
		// A null or empty reply counts as offline and skips the listener, but the running flag is
		// cleared either way.
		if (!TextUtils.isEmpty(result)) {
			this.probe.listener.onConnected();
		}
		this.probe.running = false;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		handleResult((String) result);
	}
}
