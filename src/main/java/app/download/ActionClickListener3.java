/*
 * Handles clicks for several unrelated menus, dialogs and controls, and the integer action fixed
 * at construction picks the behaviour. The owner, info and popup fields are untyped, and each
 * action casts them to the types it needs, so a listener built with the wrong objects for its
 * action throws a ClassCastException on click. Action 0 serves a link menu (copy, share, open in a
 * tab). Actions 1 and 5 build dialogs, 2 opens a bottom sheet, 3 opens a blocked popup's URL and 4
 * grants a web permission request. Action 6 is the save step that action 5 wires up, and any other
 * value toggles video gestures.
 */
package app.download;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import dialogs.DialogController;
import dialogs.DialogHostFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import sheet.BottomSheetController;
import app.download.ui.BlockedPopupSheet;

public final class ActionClickListener3 implements View.OnClickListener {
	/**
	 * Selects the branch in onClick: values 0 to 6 each have a case, and every other value goes to
	 * the gesture toggle.
	 */
	public final int action;

	/**
	 * Payload whose type depends on action: the handler holding the link bundle, a parent
	 * ViewGroup, an ImageView, a URL string, permission resource names, an adapter or a Context.
	 */
	public final Object info;
	public final Object owner;
	/**
	 * Usually the popup, sheet or dialog to dismiss, but action 1 keeps a Context here, action 4
	 * the PermissionRequest and the default the toggle button.
	 */
	public final Object popup;

	/**
	 * Takes info before popup, the reverse of the other constructor, so callers must pass
	 * arguments in the order of the overload they hit.
	 */
	public ActionClickListener3(Object owner, Object info, PopupWindow popup, int action) {
		this.action = action;
		this.owner = owner;
		this.info = info;
		this.popup = popup;
	}

	@Override
	public final void onClick(final View view) {
        switch (action) {
            case 0: {
                // Link menu: owner supplies the context, activity, reader and tab, and info
                // carries the bundle of the pressed link.
                BrowserContext context = (BrowserContext) owner;
                int actionId = view.getId();
                PopupWindow popup = (PopupWindow) this.popup;
                BundleMessageHandler handler = (BundleMessageHandler) this.info;
                // The primary_download button copies the link's title text, not its URL.
                int copyId = R.id.primary_download;
                Toast toast;
                if(actionId == copyId) {
                    // Each recognised button dismisses the menu before the bundle is checked, so
                    // the menu closes even when the toast reports empty data.
                    popup.dismiss();
                    BaseBundle data = handler.data;
                    String title;
                    // A null bundle and a missing title key both lead to the empty-text toast.
                    if (data != null && (title = data.getString("title")) != null) {
                        ClipboardManager clipboard = (ClipboardManager) context.context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("link text", title);
                        // If the clipboard service is unavailable the copy is skipped, but the
                        // success toast still appears.
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }

                        toast = Toast.makeText(context.context, "Link text copied", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(context.context, "Cannot copy empty link text", Toast.LENGTH_SHORT);
                    }
                } else if(actionId == R.id.copy_url) {
                    popup.dismiss();
                    BaseBundle data = handler.data;
                    String url = data != null ? data.getString("url") : null;
                    if (url != null) {
                        try {
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setTypeAndNormalize("text/plain");
                            shareIntent.putExtra("android.intent.extra.TEXT", url);
                            context.activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
                            // Returning skips the toast at the end, so only a failure to start the
                            // chooser falls through to the error toast.
                            return;
                        } catch(Exception e) {
                            toast = Toast.makeText(context.context, R.string.could_not_find_any_app_to_view_the_link, Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(context.context, "Cannot share empty link", Toast.LENGTH_SHORT);
                    }
                } else if(actionId == R.id.copy_link) {
                    popup.dismiss();
                    BaseBundle data = handler.data;
                    String message;
                    String url = data != null ? data.getString("url") : null;
                    if (url != null) {
                        ClipboardManager clipboard = (ClipboardManager) context.context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("link text", url);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }

                        message = "Link copied";
                    } else {
                        message = "Cannot copy empty link";
                    }

                    // Both outcomes of the copy branch share this single toast call.
                    toast = Toast.makeText(context.context, message, Toast.LENGTH_SHORT);
                } else {
                    String emptyUrlMessage = "Cannot open empty URL";
                    ReaderController reader = context.reader;
                    if(actionId == R.id.open_private_tab) {
                        popup.dismiss();
                        BaseBundle data = handler.data;
                        String url = data != null ? data.getString("url") : null;
                        if(url != null) {
                            // The reader is reset before opening in mode 1, while the hidden-tab
                            // branch below opens in mode 4 without a reset.
                            reader.reset();
                            reader.open(1, url);
                            return;
                        }

                        toast = Toast.makeText(context.context, emptyUrlMessage, Toast.LENGTH_SHORT);
                    } else if(actionId != R.id.open_hidden_tab) {
                        return;
                    } else {
                        popup.dismiss();
                        BaseBundle data = handler.data;
                        String url = data != null ? data.getString("url") : null;
                        if(url != null) {
                            TabViewHolder tabHold = context.tab;
                            // If the tab's bottom panel is open, its chrome is shown first, then
                            // the URL is opened and the tab switched to web mode.
                            if(tabHold.isBottomPanelOpen) {
                                tabHold.showChrome();
                            }

                            reader.open(4, url);
                            tabHold.switchToWebMode();
                            return;
                        }

                        toast = Toast.makeText(context.context, emptyUrlMessage, Toast.LENGTH_SHORT);
                    }
                }

                // Reached only by branches that assigned toast, because every success path needing
                // no message has already returned.
                toast.show();
                break;
            }
            case 1: {
                // Add-to-mirror dialog: popup holds the Context for the builder, and info the
                // parent ViewGroup used only for layout params, since the view is not attached.
                final DialogHostFragment browser = (DialogHostFragment) owner;
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((Context) this.popup);
                AppCompatActivity activity = (AppCompatActivity) browser.activity;
                final View inflated_view = activity.getLayoutInflater().inflate(R.layout.dialog_add_to_mirror, (ViewGroup) this.info, false);
                View saveButton = (MaterialButton) inflated_view.findViewById(R.id.btn_pro_mirror_save);
                View cancelButton = (MaterialButton) inflated_view.findViewById(R.id.btn_pro_mirror_cancel);
                TextView fileNameText = (TextView) inflated_view.findViewById(R.id.ep_tv_filename_grid);
                TextView browseFolderText = (TextView) inflated_view.findViewById(R.id.ep_btn_browse_folder);
                ProgressBar browseSpinner = (ProgressBar) inflated_view.findViewById(R.id.ep_pb_browse_spinner);
                ImageView faviconView = (ImageView) inflated_view.findViewById(R.id.ep_iv_favicon);
                TextView domainText = (TextView) inflated_view.findViewById(R.id.ep_tv_domain);
                MaterialButton safeButton = (MaterialButton) inflated_view.findViewById(R.id.btn_pro_is_safe_true);
                // The content container is stored on the owner, so code run later through the
                // owner can reach this dialog's layout.
                browser.layoutContainer = (LinearLayout) inflated_view.findViewById(R.id.ll_popup_content);
                builder.setView(inflated_view);
                final AlertDialog dialog = builder.create();
                // One single-thread executor per dialog, shared by the save listener for its work
                // and by the dismiss listener, so its handling is bound to this dialog closing.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                dialog.setOnDismissListener(new ExecutorShutdownListener(executor, 1));
                saveButton.setOnClickListener(new ActionClickListener(browser, executor, fileNameText, browseFolderText, domainText, browseSpinner, faviconView, safeButton, dialog));
                // Cancel and the safe button both dismiss the dialog, through
                // DismissDialogListener with different action codes.
                cancelButton.setOnClickListener(new DismissDialogListener(dialog, 3));
                safeButton.setOnClickListener(new DismissDialogListener(dialog, 4));
                // Touching outside and pressing back both cancel, and a cancel also fires the
                // dismiss listener.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                break;
            }
            case 2: {
                DialogController controller = (DialogController) owner;
                ReaderController reader2 = (ReaderController) controller.reader;
                Context context2 = (Context) controller.context;
                MainActivity activity2 = (MainActivity) controller.activity;
                DownloadStore downloadStore = (DownloadStore) controller.store;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) controller.layout;
                ImageView imageView = (ImageView) this.info;
                // The controller instance is not stored, so any visible effect comes from its
                // constructor.
                new BottomSheetController(downloadStore, context2, null, coordinatorLayout, reader2, imageView, activity2);
                PopupWindow popupWindow = (PopupWindow) this.popup;
                popupWindow.dismiss();
            } break;
            case 3: {
                TabViewHolder holder = (TabViewHolder) owner;
                // The flag is set before the sheet is dismissed and before the URL held in info is
                // opened in mode 4.
                holder.awaitingPopupWindow = true;
                BlockedPopupSheet sheet = (BlockedPopupSheet) this.popup;
                sheet.dismiss();
                holder.reader.open(4, (String) this.info);
                holder.switchToWebMode();
                return;
            }
            case 4: {
                BrowserChromeClient browserChrome = (BrowserChromeClient) owner;
                PermissionRequest request = (PermissionRequest) this.popup;
                // Grants the resource names held in info, then closes the tab's prompt dialog.
                request.grant((String[]) this.info);
                browserChrome.tab.alertDialog.dismiss();
            } break;
            case 5: {
                BottomSheetController controller = (BottomSheetController) owner;
                Context context2 = (Context) controller.context;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context2);
                AppCompatActivity host = (AppCompatActivity) controller.host;
                // Filename dialog: the view is inflated against the controller's container for
                // layout params only, and the window gets a left-slide animation before show.
                View inflated_view = host.getLayoutInflater().inflate(R.layout.dialog_edit_filename, (ViewGroup) controller.container, false);

                builder.setView(inflated_view);
                AlertDialog dialog = builder.create();

                Window window = dialog.getWindow();
                // getWindow can return null, and the animation style is then skipped.
                if(window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.windowAnimations = R.style.DialogAnimateLeft;
                    window.setAttributes(params);
                }

                View sidestartButton = (MaterialButton) inflated_view.findViewById(R.id.btn_pro_side_save);
                ((MaterialButton) inflated_view.findViewById(R.id.btn_pro_side_cancel)).setOnClickListener(new DismissDialogListener(dialog, 14));

                TaskListAdapter2 adapter = (TaskListAdapter2) this.info;
                // The save button gets an action 6 listener with the controller as owner, this
                // dialog in popup and the adapter in info, the types case 6 casts to.
                ActionClickListener3 saveListener = new ActionClickListener3(controller, dialog, adapter, 6);
                sidestartButton.setOnClickListener(saveListener);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                // Tutup menu popup
                PopupWindow popupWindow = (PopupWindow) this.popup;
                popupWindow.dismiss();
            } break;
            case 6: {
                final BottomSheetController controller = (BottomSheetController) this.owner;
                final AlertDialog dialog = (AlertDialog) this.popup;
                // The dialog closes before the update starts, so the UI does not wait for it.
                dialog.dismiss();

                TaskListAdapter2 adapterLambda = (TaskListAdapter2) this.info;
                ViewUpdateTask updater = new ViewUpdateTask(controller, adapterLambda, 0);

                // A plain thread runs the ViewUpdateTask off the UI thread; it is neither kept nor
                // joined.
                Thread updateThread = new Thread(updater);
                updateThread.start();
            } break;
            default: {
                final VideoGestureController gestureController = (VideoGestureController) owner;
                try {
                    // Default: owner is the gesture controller, popup the toggle button and info
                    // the Context for the toast.
                    boolean pipEnabled = gestureController.pipEnabled;
                    final ImageButton pipDirToggle = (ImageButton) popup;
                    final Context context = (Context) this.info;

                    // Flips the flag, and the icon then shows the action the next tap will take,
                    // so disabling shows pip_enable.
                    if(pipEnabled) {
                        gestureController.pipEnabled = false;
                        // Resource 0 clears the image before the new drawable is set.
                        pipDirToggle.setImageResource(0);
                        pipDirToggle.setImageResource(R.drawable.pip_enable);
                        Toast toast = gestureController.feedbackToast;
                        // An earlier feedback toast is cancelled so rapid taps don't queue
                        // messages.
                        if(toast != null) {
                            toast.cancel();
                        }
                        gestureController.feedbackToast = Toast.makeText(context, "Gestures disabled", Toast.LENGTH_SHORT);
                    } else {
                        gestureController.pipEnabled = true;
                        pipDirToggle.setImageResource(0);
                        pipDirToggle.setImageResource(R.drawable.pip_disable);
                        Toast toast = gestureController.feedbackToast;
                        if(toast != null) {
                            toast.cancel();
                        }
                        gestureController.feedbackToast = Toast.makeText(context, "Gestures enabled", Toast.LENGTH_SHORT);
                    }
                    gestureController.feedbackToast.show();
                } catch (Exception ignored) {
                } finally {
                    // Runs even when a cast or view call throws, so the overlays still get their
                    // delayed fade, while the exception itself is swallowed.
                    gestureController.fadeOutOverlaysDelayed();
                }
            }
        }
	}

	/**
	 * Argument order is owner, popup, info.
	 */
	public ActionClickListener3(Object owner, Object popup, Object info, int action) {
		this.action = action;
		this.owner = owner;
		this.popup = popup;
		this.info = info;
	}
}
