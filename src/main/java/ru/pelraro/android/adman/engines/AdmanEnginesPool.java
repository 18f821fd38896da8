/*
 * Builds the engines for an ad session and keeps them registered in the pool. init first collects
 * device fingerprint data, hands it to the logger and opens the disk image cache. It then creates
 * the core engines and one engine per ad type required by the params' sections, registers them all
 * and broadcasts a start command to them. getRegisteredAdEngines later picks out the ad-displaying
 * engines from that registered set.
 */
package ru.pelraro.android.adman.engines;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.engines.commands.EngineActionCommand;
import ru.pelraro.android.adman.enums.Engines;
import ru.pelraro.android.adman.factories.EnginesFactory;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;
import ru.pelraro.android.adman.utils.DiskImageCache;
import ru.pelraro.android.adman.utils.LoggerUtils;

public final class AdmanEnginesPool extends AbstractEnginesPool {
    public AdmanEnginesPool(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Builds a new list on each call, keeping registration order and skipping every engine that
     * does not implement AdEngine.
     */
    public ArrayList<AdEngine> getRegisteredAdEngines() {
        ArrayList<AdEngine> adEngines = new ArrayList<AdEngine>();
        for (Engine engine : engines) {
            if (engine instanceof AdEngine) {
                adEngines.add((AdEngine) engine);
            }
        }

        return adEngines;
    }

    public void init(Adman adman, AdmanParams params) {
        // Device data must be collected first, because the next line passes the collected result
        // to the logger environment.
        FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().collectData(adman.getContext());
        LoggerUtils.setEnvironment(FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getData());
        DiskImageCache.openCache(adman.getContext());

        String[] coreTypes = Engines.getCoreTypes();
        Set<String> adEnginesTypes = Engines.getAdTypesForSections(params);

        // The array is sized exactly: core types first, then the ad types, which come from a Set
        // and so hold no duplicates.
        Engine[] engines = new Engine[coreTypes.length + adEnginesTypes.size()];

        int idx = 0;
        for (String coreEngineType : coreTypes) {
            engines[idx++] = EnginesFactory.getEngine(coreEngineType, adman, params);
        }

        for (String adEngineType : adEnginesTypes) {
            engines[idx++] = EnginesFactory.getEngine(adEngineType, adman, params);
        }

        registerEngines(engines);
        // The start command goes out only after registration, so that every engine just created
        // receives it.
        sendCommand(new EngineActionCommand("startEngineCommand"));
    }
}
