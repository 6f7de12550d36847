package app.download.ui;

/**
 * Implemented by SecurityActivity, the host of the security message sheet.
 */
public interface SecurityMenuCallback {
}
