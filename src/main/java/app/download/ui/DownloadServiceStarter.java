/*
 * Starts DownloadingService for one stored download, then shows the added-to-queue message. run
 * builds an Intent whose extras carry the row id as dId and the command string "downloadNow",
 * starts the service, and calls the owner's showMessage. The default branch and case 0 do the same
 * work. DownloadEnqueueTask passes kind 1, which lands in default, and posts this starter with
 * runOnUiThread.
 */
package app.download.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.DownloadingService;

public final class DownloadServiceStarter implements Runnable {

  public final int kind;
  public final DownloadScreen owner;
  public final Context context2;
  /**
   * The database row id handed to the service as dId.
   */
  public final int id;
  public final AppCompatActivity activity;

  public DownloadServiceStarter(
      final DownloadScreen owner,
      final Context context2,
      final int id,
      final AppCompatActivity activity,
      final int kind
  ) {
    this.kind = kind;
    this.owner = owner;
    this.context2 = context2;
    this.id = id;
    this.activity = activity;
  }

  @Override public final void run() {

    switch (this.kind) {

      default: {
    final int downloadId = id;
    final AppCompatActivity activity = this.activity;
    final DownloadScreen owner = this.owner;
    final Context context2 = this.context2;
    final Intent intent = new Intent(context2, DownloadingService.class);
    final Bundle bundle = new Bundle();
    bundle.putInt("dId", downloadId);
    bundle.putString("dStatus", "downloadNow");
    intent.putExtras(bundle);
    // API 26 and up restrict background service starts, so that path goes through ContextCompat.startForegroundService instead
    // of a plain startService.
    if (Build.VERSION.SDK_INT >= 26) {
      // A service started this way must call startForeground shortly afterwards, or the platform
      // raises an error.
      ContextCompat.startForegroundService(activity, intent);
    } else {
      activity.startService(intent);
    }
    // Called right after the start request, whether or not the service has begun running yet.
    owner.showMessage(context2, R.string.msg_add_to_queue);
        break;
      }

      case 0: {
    final int downloadId = id;
    final AppCompatActivity activity = this.activity;
    final DownloadScreen owner = this.owner;
    final Context context2 = this.context2;
    final Intent intent = new Intent(context2, DownloadingService.class);
    final Bundle bundle = new Bundle();
    bundle.putInt("dId", downloadId);
    bundle.putString("dStatus", "downloadNow");
    intent.putExtras(bundle);
    if (Build.VERSION.SDK_INT >= 26) {
      ContextCompat.startForegroundService(activity, intent);
    } else {
      activity.startService(intent);
    }
    owner.showMessage(context2, R.string.msg_add_to_queue);
      break;}
    }
  }
};
