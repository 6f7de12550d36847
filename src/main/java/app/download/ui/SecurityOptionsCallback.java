package app.download.ui;

/**
 * Implemented by SecurityActivity, the host of the site-settings reset sheet.
 */
public interface SecurityOptionsCallback {
}
