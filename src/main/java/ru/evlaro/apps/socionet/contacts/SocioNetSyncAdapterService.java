/*
 * Bound service that hands the sync framework the binder of a sync adapter whose sync does
 * nothing. One adapter instance is kept in a static field and created lazily on the first bind,
 * then reused by later binds.
 */
package ru.evlaro.apps.socionet.contacts;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

public class SocioNetSyncAdapterService extends Service {

    /**
     * Static, so it outlives individual service instances and every bind shares one adapter.
     */
    private static SyncAdapterImpl sSyncAdapter = null;
    
    @Override
    public IBinder onBind(Intent intent) {
            return getSyncAdapter().getSyncAdapterBinder();
    }
    
    private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {

        public SyncAdapterImpl(Context context) {
            // The second argument enables auto-initialization of the adapter.
            super(context, true);
        }

        /**
         * Intentionally empty, so syncs requested for the account complete without touching any
         * data.
         */
        @Override
        public void onPerformSync(Account account, Bundle extras,
                String authority, ContentProviderClient provider,
                SyncResult syncResult) {
        }
        
    }
    
    private synchronized SyncAdapterImpl getSyncAdapter() {
        if (sSyncAdapter == null) {
            // Built with the application context, so the shared adapter does not hold a reference
            // to this service.
            sSyncAdapter = new SyncAdapterImpl(getApplicationContext());
        }
        return sSyncAdapter;
    }
    
}
