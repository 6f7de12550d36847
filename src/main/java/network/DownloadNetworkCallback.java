package network;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.ArrayList;

import app.download.DownloadStore;
import talnoTro.gdm.activities.DownloadingService;

/**
 * DownloadingService's callback for cellular and Wi-Fi networks. When a download loses its network,
 * DownloadTask2 sets the service's restart flag to 0 and leaves the id queued with status 6
 * ("Waiting for network"); when a network becomes available again those downloads are resumed.
 */
public final class DownloadNetworkCallback extends ConnectivityManager.NetworkCallback {

    public final DownloadingService service;
    public final int kind;

    public DownloadNetworkCallback(DownloadingService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onAvailable(Network network) {
        // Only the call that turns the flag from 0 to 1 resumes anything. Another network becoming
        // available, or one arriving while the flag is already 1, returns at once.
        if (!service.downloadServiceRestartFlag.compareAndSet(0, 1)) return;
        // Loops over a copy because the loop removes ids from downloadIds.
        for (Integer id : new ArrayList<>(service.downloadIds)) {
            if (DownloadStore.getDownload(id).status == 6) {
                service.downloadIds.remove(id);
                service.resumeFromNotification(id);
            }
        }
    }
}
