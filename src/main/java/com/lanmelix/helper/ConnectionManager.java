/*
 * Reports whether the device has a usable network and whether its mobile network is connected. It
 * also switches mobile data on or off by reaching into the connectivity service's internal object
 * through reflection. The two query methods only read state, while the toggle changes system state
 * and reports failures only by printing them.
 */
package com.lanmelix.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static helpers for network state. The cached service is shared by every caller and every thread;
 * checkConnection reads the active network into a local of its own.
 */
public class ConnectionManager {
    /**
     * Filled lazily by checkConnection from the first context it receives, then kept for the life
     * of the process; the other two methods fetch their own manager.
     */
    static ConnectivityManager connectionManager;
    static NetworkInfo networkInfo;

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. A null context on the very first call throws before anything is cached.
     */
    public static boolean checkConnection(Context context) {
        if (connectionManager == null)
            connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo == null) return false;
        if (!networkInfo.isConnected()) return false;
        if (!networkInfo.isAvailable()) return false;
        return true;
    }


    public static void changeDataConnectionStatus(Context context, boolean operation) {
        try {
            ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the private mService field to reach the object the manager delegates to; if
            // that field is absent, control lands in the NoSuchFieldException branch.
            Field connectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            Object connectivityManager = connectivityManagerField.get(conman);
            Class<?> connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            // Checked failures anywhere in this reflective chain are caught below, printed and
            // dropped, so the caller cannot tell whether the change took effect.
            setMobileDataEnabledMethod.invoke(connectivityManager, operation);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static boolean isPacketConnection(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the mobile network type itself, whichever network is active; a null result counts
        // as not connected.
        NetworkInfo packetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (packetInfo != null && packetInfo.isConnected())
            return true;
        else
            return false;

    }


}
