/*
 * Runs client.fetch for the key given at construction on an AsyncTask background thread. The
 * execute arguments are ignored.
 */
package com.ixrerel;

import android.os.AsyncTask;

final class LoadTask extends AsyncTask<Object, Void, Void> {
    private ApiClient client;
    private String key;

    LoadTask(ApiClient apiClient, String str) {
        this.client = apiClient;
        this.key = str;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        return runTask();
    }

    protected final Void runTask() {
        this.client.fetch(this.key);
        return null;
    }
}
