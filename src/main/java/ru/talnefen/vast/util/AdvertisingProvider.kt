/*
 * Fetches the device advertising identifier by binding to the Google Play services identifier
 * service and querying it with a raw Binder transaction. getAdvertisingInfo blocks until
 * onServiceConnected hands the binder through AdvertisingConnection's one-slot queue. It then
 * reads the ID through AdvertisingInterface and unbinds. A null ID becomes an empty string.
 */
package ru.talnefen.vast.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue

internal object AdvertisingProvider {

    class AdvertisingInfo(val ifa: String)

    private class AdvertisingConnection : ServiceConnection {

        /**
         * Capacity one, so the caller's take blocks until the service thread hands over its
         * binder.
         */
        val iBinders = LinkedBlockingQueue<IBinder>(1)
        var retrieved = false

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            try {
                this.iBinders.put(service)
            } catch (ignored: InterruptedException) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }

        // Blocks until the service is connected; may be taken only once
        internal val binder: IBinder
            @Throws(InterruptedException::class)
            get() {
                // A second read throws instead of waiting on the already emptied queue.
                if (retrieved) throw IllegalStateException()
                retrieved = true
                return iBinders.take()
            }
    }

    class AdvertisingInterface(private var iBinder: IBinder) : IInterface {

        override fun asBinder(): IBinder {
            return iBinder
        }

        val advertisingId: String?
            @Throws(RemoteException::class)
            get() {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                val id: String?
                try {
                    // The token must match the remote service's descriptor, and readException
                    // rethrows any error the service wrote into the reply.
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    iBinder.transact(1, data, reply, 0)
                    reply.readException()
                    id = reply.readString()
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle()
                    data.recycle()
                }

                return id
            }
    }

    internal fun getAdvertisingInfo(context: Context): AdvertisingInfo {
        // onServiceConnected is delivered on the main thread, so blocking here would mean the
        // binder never arrives.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw IllegalStateException("Cannot be called from the main thread")
        // Throws PackageManager.NameNotFoundException when this package is absent; the returned
        // info is unused.
        context.packageManager.getPackageInfo("com.android.vending", 0)

        val connection = AdvertisingConnection()
        val serviceIntent = Intent("com.google.android.gms.ads.identifier.service.START")
        serviceIntent.`package` = "com.google.android.gms"
        try {
            if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                val idProvider =
                    AdvertisingInterface(connection.binder)
                return AdvertisingInfo(idProvider.advertisingId ?: "")
            }
            throw IOException("Google Play connection failed")
        } finally {
            // Runs whether the ID was read or an exception was thrown.
            context.unbindService(connection)
        }

    }
}
