package tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import app.download.TabViewHolder;

/**
 * The tab's thumbnail, submitted on the tab's executor while it is shown as a preview card. Kind 3
 * hops to the UI thread, draws the WebView at a third of its size into the tab's menu button, and
 * frees the slot (loadTask) for the next preview.
 */
public final class PreviewTask implements Runnable {
    public final TabViewHolder holder;
    public final int kind;

    public PreviewTask(TabViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind but 3 draws at once, as kind 4 does on the UI thread.
        if (kind != 3) {
            drawThumbnail();
            return;
        }
        // Drawing a WebView needs the UI thread, so kind 3 reposts as kind 4.
        holder.webView.post(new PreviewTask(holder, 4));
    }

    private void drawThumbnail() {
        try {
            WebView webView = holder.webView;
            // Keeps the bitmap at least 1×1, since createBitmap rejects zero; a 2-pixel view gives
            // 2 / 3 = 0, then 1.
            int width = Math.max(1, webView.getWidth() / 3);
            int height = Math.max(1, webView.getHeight() / 3);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1 / 3f, 1 / 3f);
            webView.draw(canvas);
            holder.menuButton.setImageBitmap(bitmap);
        } catch (Exception ignored) {
            holder.menuButton.setBackgroundColor(holder.reader.backgroundColor);
        } finally {
            // Cleared on failure too, so a later preview is not blocked.
            holder.loadTask = null;
        }
    }
}
