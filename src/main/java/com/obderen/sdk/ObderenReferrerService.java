package com.obderen.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import app.text.MessageQueue;
import com.obderen.ad.HttpInstallReporter;
import com.obderen.ad.QueryParams;

/**
 * SERVICE  Tracks installs
 *  Takes the referrer passed in the start intent and transmits an install
 *  ping to the install tracking server with that data.
 */
public class ObderenReferrerService extends Service {

  private static final String TAG = "ObderenReferrerService";

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }


  @Override
  public void onCreate() {
    MessageQueue.logDebug(TAG, "ObderenReferrerService onCreate()");
    super.onCreate();
  }


  @Override
  public void onDestroy() {
    MessageQueue.logDebug(TAG, "ObderenReferrerService onDestroy()");
    super.onDestroy();
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // Without an intent there is no referrer to send, so the service stops itself at once instead
    // of starting a report.
    if (intent != null) {
      final String obderenSource = intent
          .getStringExtra("com.obderen.sdk.EXTRA_OBDEREN_REFERRER");
      // The referrer may be null if the extra is absent; it is passed on as is. The worker thread,
      // not this method, stops the service once the report ends.
      new InstallTrackingThread(obderenSource).start();

    } else {
      MessageQueue
          .logInfo(
              TAG,
              "Null intent passed to ObderenReferrerService.  Install tracking will not continue.");
      stopSelf();
    }

    // The service is not restarted if it is killed while no start request is
    // pending.
    return START_NOT_STICKY;
  }

  /**
   * A separate thread so that the install report does not run on this
   * Service's thread.
   */
  final class InstallTrackingThread extends Thread {

    private Context context;
    private ObderenReferrerService service;
    private String referrer;

    public InstallTrackingThread(String referrer) {
      super();
      this.context = getApplicationContext();
      this.service = ObderenReferrerService.this;
      this.referrer = referrer;
    }

    @Override
    public final void run() {
      try {
        MessageQueue.logInfo(TAG, "Sending install tracking data to Acme");

        ParameterBuilder.initOpenUdid(context);
        MessageQueue.logDebug(TAG, "UsageTrackingParameterBuilder init() complete");

        QueryParams params = ParameterBuilder.buildParams(context, referrer);
        new HttpInstallReporter().reportInstall(SdkConfig.getInstance().getInstallTrackingUrl(), params);

      } catch (Exception e) {
        // Any failure is only logged, and only when ERROR logging is enabled for this tag; the
        // report is not retried.
        String errMsg = "Error when sending Acme install: " + e.getMessage();
        if (Log.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, errMsg, e);
        }
      } finally {
        // Runs on success and on failure alike, so each report ends with the service stopped.
        service.stopSelf();
      }
    }
  }
}
