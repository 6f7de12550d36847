/*
 * Handles the "gdnp" notification action for one download, chosen by the "dId" extra, by checking
 * that download's stored status. Some statuses ask DownloadingService to pause and one marks the
 * download queued and asks the service to resume. Status 5 opens FirstActivity, and any other
 * status does nothing. If any step throws, the notification whose id equals the download id is
 * cancelled.
 */
package talnoTro.gdm.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.download.DownloadStore;

public class NotificationBroadcasts extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            DownloadStore db = DownloadStore.getInstance(context);
            String value = intent.getAction();
            if (value != null && value.equals("gdnp")) {
                // Missing extra gives -1, and that id is still looked up.
                final int downId = intent.getIntExtra("dId", -1);

                switch(db.getStatus(downId)){
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        {
                            Intent intent2 = new Intent(context, DownloadingService.class);
                            Bundle passData = new Bundle();
                            passData.putString("dStatus", "Pause");
                            passData.putInt("dId", downId);
                            intent2.putExtras(passData);
                            // The pause request uses plain startService on every API level.
                            context.startService(intent2);
                            return;
                        }
                    case 4:
                        {
                            // The row becomes status 1 with the text "Queued" before the service
                            // starts, so another tap on the notification meanwhile takes the pause
                            // branch.
                            db.updateStatus(downId,1,"Queued","-");
                            Intent intent2 = new Intent(context, DownloadingService.class);
                            Bundle passData = new Bundle();
                            passData.putString("dStatus", "ResumeFromN");
                            passData.putInt("dId", downId);
                            intent2.putExtras(passData);
                            // From API 26, a service started this way must use
                            // startForegroundService, and the service then has to call
                            // startForeground soon after.
                            if(Build.VERSION.SDK_INT>=26){
                                context.startForegroundService(intent2);
                                return;
                            }
                            context.startService(intent2);
                            return;
                        }  
                    case 5:
                        // NEW_TASK is required because a receiver's Context is not an activity.
                        context.startActivity(new Intent(context, FirstActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                }    
            }
        } catch (Exception e) {
            try {
                // Notification ids are taken to be download ids, so the same "dId" extra selects
                // the notification.
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(intent.getIntExtra("dId", -1));
            } catch (Exception e1) {
                // nothing more can be done here
            }
        }
    }
}
