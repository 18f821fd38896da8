package com.ixrerel;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Process-wide cache of the advertising ID, filled once by init.
 */
public final class AdvertisingIdHolder {
    private static int state = AdIdState.UNKNOWN;
    private static String advertisingId = null;
    private static boolean limitAdTracking = false;

    public static boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isSdkAvailable() {
        return DeviceUtils.isClassAvailable(
                "com.google.android.gms.ads.identifier.AdvertisingIdClient");
    }

    /**
     * Only the first call while UNKNOWN starts a fetch; after FAILED or READY later calls do
     * nothing.
     */
    public static void init(final Context ctx) {
        if (state == AdIdState.UNKNOWN) {
            if (!isSdkAvailable()) {
                // Without the Play Services class the fetch is skipped, and the ID stays null.
                state = AdIdState.FAILED;
            } else {
                state = AdIdState.LOADING;

                // Fetch GAID data on background thread.
                final Context appContext = ctx.getApplicationContext();
                new AsyncTask<Void, Void, Void>() {
                    private boolean success = false;

                    protected final Void fetchInfo() {
                        try {
                            AdvertisingIdClient.Info adInfo =
                                    AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                            // A null info leaves success false, so the state ends as FAILED.
                            if (adInfo != null) {
                                advertisingId = adInfo.getId();
                                limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                                success = true;
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected final void finish(final Void aVoid) {
                        super.onPostExecute(aVoid);
                        final Object[] resultArgs = {Boolean.toString(success),
                                advertisingId, Boolean.toString(limitAdTracking)};
                        // The state changes only after the fields are written, so READY means the
                        // ID and flag are already set.
                        state = success ? AdIdState.READY : AdIdState.FAILED;
                    }

                    @Override
                    protected final Void doInBackground(final Void... params) {
                        return fetchInfo();
                    }

                    @Override
                    protected final void onPostExecute(final Void result) {
                        finish(result);
                    }
                }.execute();
            }
        }
    }

    public static boolean isReady() {
        // True once loading has ended, whether or not an ID was obtained.
        return state == AdIdState.FAILED || state == AdIdState.READY;
    }

    public static int getState() {
        return state;
    }

    public static final class AdIdState {
        public static final int UNKNOWN = 1;
        public static final int FAILED = 2;
        public static final int LOADING = 3;
        public static final int READY = 4;
        private static final int[] VALUES = new int[]{UNKNOWN, FAILED, LOADING, READY};

        private AdIdState() {
        }

        public static int[] values() {
            return VALUES.clone();
        }
    }
}
