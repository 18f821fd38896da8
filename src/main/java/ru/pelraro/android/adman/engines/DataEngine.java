/*
 * Loads ad data on request and reports the outcome to the pool as data commands. A
 * dataActionLoadCommand either carries data, which is classified at once, or starts an adapter
 * update whose listener result goes through the same classification. admanStopCommand clears the
 * update flag and detaches the listener. The isUpdate flag, taken from each load command, decides
 * which outcomes are reported: in update mode only data with banners is sent, marked as an update,
 * and empty or failed results stay silent.
 */
package ru.pelraro.android.adman.engines;

import android.content.Context;

import ru.pelraro.android.adman.AdmanAdapter;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.engines.commands.DataActionCommand;
import ru.pelraro.android.adman.engines.commands.EngineCommand;
import ru.pelraro.android.adman.engines.executors.EngineCommandExecutor;
import ru.pelraro.android.adman.models.AdmanDB;

public class DataEngine extends AbstractEngine {
    private AdmanAdapter adapter;
    /**
     * Set by each load command and cleared by stop; read by handleData and by both update listener
     * callbacks.
     */
    private boolean isUpdate = false;

    private EngineCommandExecutor loadDataExecutor = new EngineCommandExecutor() {
        @Override
        public void execute(EngineCommand command) {
            DataActionCommand dataActionCommand = (DataActionCommand) command;
            isUpdate = dataActionCommand.isDataForUpdate();
            if (dataActionCommand.getData() != null) {
                handleData(dataActionCommand.getData());
            } else {
                load();
            }
        }
    };

    private EngineCommandExecutor stopExecutor = new EngineCommandExecutor() {
        @Override
        public void execute(EngineCommand command) {
            isUpdate = false;
            adapter.setUpdateListener(null);
        }
    };

    public DataEngine(AdmanParams params, Context context) {
        super("dataEngine", context);

        adapter = new AdmanAdapter();
        adapter.init(context, params);

        addExecutor("dataActionLoadCommand", loadDataExecutor);
        addExecutor("admanStopCommand", stopExecutor);
    }


    /**
     * With banners, update mode always sends ready data, while initial mode needs HTML and sends
     * an error without it; without banners, only initial mode reports no data.
     */
    private void handleData(AdmanDB data) {
        if (data.hasBanners()) {
            if (isUpdate) {
                sendCommand(new DataActionCommand("dataActionReadyCommand", data, true));
            } else {
                if (data.getHtml() != null) {
                    sendCommand(new DataActionCommand("dataActionReadyCommand", data));
                } else {
                    sendCommand(new DataActionCommand("dataActionErrorCommand"));
                }
            }
        } else {
            if (!isUpdate) {
                sendCommand(new DataActionCommand("dataActionNoDataCommand"));
            }
        }
    }

    private void load() {
        // The listener is attached before update(true) starts, and each callback detaches it, so
        // one load yields at most one report.
        adapter.setUpdateListener(updateListener);
        adapter.update(true);
    }

    private AdmanAdapter.UpdateListener updateListener = new AdmanAdapter.UpdateListener() {
        @Override
        public void onUpdate() {
            adapter.setUpdateListener(null);

            AdmanDB db = adapter.getDB();
            // A null database after an update is treated the same as data without banners.
            if (db != null) {
                handleData(db);
            } else {
                if (!isUpdate) {
                    sendCommand(new DataActionCommand("dataActionNoDataCommand"));
                }
            }
        }

        @Override
        public void onError(String errorMsg) {
            adapter.setUpdateListener(null);

            if (!isUpdate) {
                sendCommand(new DataActionCommand("dataActionErrorCommand"));
            }
        }
    };

    @Override
    public void destroy() {
        // The guard lets destroy run only once; the adapter is destroyed after the base engine and
        // then released.
        if (!isDestroyed()) {
            super.destroy();
            adapter.destroy();
            adapter = null;
        }
    }
}
