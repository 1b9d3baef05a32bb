/*
 * Collects device and app identifiers into QueryParams: Android ID, IMEI/ESN from
 * TelephonyManager, Wi-Fi MAC address, package name and an OpenUDID value. Each getter catches
 * exceptions and returns null. The builders add a parameter only when its value is non-null and
 * non-empty, and log a debug line otherwise. initOpenUdid() must run off the main thread and gives
 * OpenUDID up to about three seconds to sync. getOpenUdid() keeps the first value it gets in a
 * static field for every later call.
 */
package com.obderen.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obderen.ad.QueryParams;

import app.text.MessageQueue;

public final class ParameterBuilder
{
    /**
     * Adds parameters in this order, each only if present: referrer, androidId, handsetId,
     * macAddress, packageName, udid.
     */
    public static QueryParams buildParams(final Context context, final String referrer)
    {
        final QueryParams queryParams = new QueryParams();
        if (referrer != null)
        {
            queryParams.add("referrer", referrer);
        }
        final String androidId = getAndroidId(context);
        if ((androidId != null) && (androidId.length() > 0))
        {
            queryParams.add("androidId", androidId);
        }
        else
        {
            MessageQueue.logDebug(TAG, "Android ID is not available");
        }
        final String handsetId = getHandsetId(context);
        if ((handsetId != null) && (handsetId.length() > 0))
        {
            queryParams.add("handsetId", handsetId);
        }
        else
        {
            MessageQueue.logDebug(TAG, "IMEI/ESN is not available");
        }
        final String macAddress = getMacAddress(context);
        if ((macAddress != null) && (macAddress.length() > 0))
        {
            queryParams.add("macAddress", macAddress);
        }
        else
        {
            MessageQueue.logDebug(TAG, "MAC Address is not available");
        }
        final String packageName = getPackageName(context);
        if ((packageName != null) && (packageName.length() > 0))
        {
            queryParams.add("packageName", packageName);
        }
        else
        {
            MessageQueue.logDebug(TAG, "Package Name is not available");
        }
        final String openUdid = getOpenUdid(context);
        if ((openUdid != null) && (openUdid.length() > 0))
        {
            queryParams.add("udid", openUdid);
        }
        else
        {
            MessageQueue.logDebug(TAG, "Open UDID is not available");
        }
        return queryParams;
    }

    /**
     * Throws IllegalAccessException on the main thread because the method sleeps in a loop. A
     * Looper is prepared only if the thread lacks one, since Looper.prepare() throws when called
     * twice on one thread.
     */
    public static void initOpenUdid(Context context) throws IllegalAccessException
    {
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread()))
    	{
    	    throw new IllegalAccessException("Cannot call init() from the main UI thread");
    	}
        long timeout = 3000L;
        	
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        // An opt-out service or the lack of an OpenUDID service skips the sync entirely.
        if (!isOpenUdidAllowed(context))
        {
            MessageQueue.logInfo(TAG, "Open UDID has been disabled");
        }
        else
        {
            org.OpenUDID.OpenUDID_manager.sync(context);
            try
            {
                // Poll every 10 ms until the UDID is ready or the timeout runs out
                do
                {
                    // The timeout starts at 3000 and drops by 10 each pass, so this verbose line
                    // appears only at 3000, 2000 and 1000: at most three times.
                    if (timeout % 1000L == 0L && Log.isLoggable(TAG, Log.VERBOSE))
                    {
                        Log.v(TAG, "UsageTrackingParameterBuilder.init() Sleeping...");
                    }
                    Thread.sleep(10L);
                    if (org.OpenUDID.OpenUDID_manager.isInitialized())
                    {
                        MessageQueue.logDebug(TAG, "UDID initialized: " + org.OpenUDID.OpenUDID_manager.getOpenUDID());
                        break;
                    }
                    // About 300 sleeps of 10 ms run before the timeout reaches 0. A successful
                    // check breaks out before this decrement, leaving the timeout positive, so no
                    // warning is logged.
                    timeout -= 10L;
                }
                while (timeout > 0L);
                if (timeout == 0L)
                {
                    MessageQueue.logWarn(TAG, "Unable to get Open UDID: timeout reached.");
                }
            }
            catch (Exception e)
            {
                // An interrupted sleep or any failure from OpenUDID ends up here; it is logged at
                // debug level and the method returns normally.
                MessageQueue.logDebug(TAG, "Error when retrieving Open UDID");
            }
        }
    }

    /**
     * Same as buildParams() but with no referrer and no packageName parameter.
     */
    public static QueryParams buildDefaultParams(Context context)
    {
        QueryParams queryParams = new QueryParams();
        String androidId = getAndroidId(context);
        if ((androidId != null) && (androidId.length() > 0))
        {
            queryParams.add("androidId", androidId);
        }
        else
        {
            MessageQueue.logDebug(TAG, "Android ID is not available");
        }
        String handsetId = getHandsetId(context);
        if ((handsetId != null) && (handsetId.length() > 0))
        {
            queryParams.add("handsetId", handsetId);
        }
        else
        {
            MessageQueue.logDebug(TAG, "IMEI/ESN is not available");
        }
        String macAddress = getMacAddress(context);
        if (macAddress != null && macAddress.length() > 0)
        {
            queryParams.add("macAddress", macAddress);
        }
        else
        {
            MessageQueue.logDebug(TAG, "MAC Address is not available");
        }
        String openUdid = getOpenUdid(context);
        if (openUdid != null && openUdid.length() > 0)
        {
            queryParams.add("udid", openUdid);
        }
        else
        {
            MessageQueue.logDebug(TAG, "Open UDID is not available");
        }
        return queryParams;
    }

    private static String getMacAddress(final Context context)
    {
        String macAddr = null;
        try
        {
            // Any exception is caught, including a NullPointerException when the service or its
            // connection info is null or a SecurityException when permission is missing; the
            // result is then null.
            final WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo inf = wifi.getConnectionInfo();
            macAddr = inf.getMacAddress();
        }
        catch (final Exception e)
        {
            MessageQueue.logWarn(TAG, "Unable to get MAC. " + e.getMessage());
        }
        return macAddr;
    }

    private static String getPackageName(final Context context)
    {
        String packageName = null;
        try
        {
            // getApplicationContext() can return null, and in that case the package name stays
            // null.
            final Context appContext = context.getApplicationContext();
            if (appContext != null)
            {
                packageName = appContext.getPackageName();
            }
        }
        catch (final Exception e)
        {
            MessageQueue.logDebug(TAG, "Unable to get package name. " + e.getMessage());
        }
        return packageName;
    }

    private static String getHandsetId(final Context context)
    {
        String deviceId = null;
        try
        {
            // Without the phone-state permission the call throws SecurityException, which is
            // caught, so the method returns null.
            final TelephonyManager telMan = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telMan.getDeviceId();
        }
        catch (final Exception e)
        {
            MessageQueue.logWarn(TAG, "Unable to get IMEI/ESN. " + e.getMessage());
        }
        return deviceId;
    }

    private static String getAndroidId(final Context context)
    {
        String androidId = null;
        try
        {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (final Exception e)
        {
            MessageQueue.logWarn(TAG, "Unable to get Android ID. " + e.getMessage());
        }
        return androidId;
    }

    /**
     * Returns true when no OpenUDID opt-out service is declared for this
     * package and an OpenUDID service is available.
     */
    private static boolean isOpenUdidAllowed(Context context)
    {
        boolean enabled = false;
        // For package "com.example.app", the action looked up is "com.example.app.OPENUDIDOPTOUT".
        final String openUdidOptOutAction = String.format("%s.OPENUDIDOPTOUT", context.getPackageName());
        // An opt-out wins even if a GETUDID service is also present.
        if (context.getPackageManager().queryIntentServices(new Intent(openUdidOptOutAction), 0).size() > 0)
        {
            MessageQueue.logInfo(TAG, "OpenUDID opt-out found - OpenUDID disabled");
        }
    	else if (context.getPackageManager().queryIntentServices(new Intent("org.OpenUDID.GETUDID"), 0).size() > 0)
        {
            enabled = true;
        }
        return enabled;
    }

    private static String getOpenUdid(Context context)
    {
        // The value is cached in a static field shared by all contexts and is never recomputed
        // once non-null. While it is still null, each call repeats the package-manager queries,
        // and a null from getOpenUDID() lets the next call try again.
        if (openUdid == null && isOpenUdidAllowed(context))
        {
            if (!org.OpenUDID.OpenUDID_manager.isInitialized())
            {
                org.OpenUDID.OpenUDID_manager.sync(context);
            }
            openUdid = org.OpenUDID.OpenUDID_manager.getOpenUDID();
        }
        return openUdid;
    }

    private static String openUdid;

    private static final String TAG = "ParameterBuilder";

}
