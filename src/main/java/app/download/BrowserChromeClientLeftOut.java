/*
 * Left out of the build: library internals of BrowserChromeClient (androidx WindowInsetsControllerCompat's
 * per-API implementations, inlined; a library behaviour's private fields; a runnable merged into a library
 * class). They reach private library members and cannot compile against the real jars; BrowserChromeClient
 * calls the public library API instead. Kept verbatim for reference.
 */
import alerts.DialogParams;
import dialogs.AlertDialogBuilder;
import features.FeatureFlags;
import helpers.CoordinatorHelper;
import insets.InsetsControllerLegacy;
import insets.InsetsControllerV26;
import insets.InsetsControllerV30;
import utils.SizeFormatter;

    // restoreLayout: the reader's layout behaviour (a library behaviour's private offset/state) and the tab's refreshLayout
            controller.layoutBehavior.offset = 0;
            /**
             * The offset is zeroed before the refresh and the state is set after it, so the
             * refresh lays out from the reset offset.
             */
            tab.refreshLayout();
            controller.layoutBehavior.state = 5;

    // onHideCustomView: the inlined WindowInsetsControllerCompat implementations (now WindowCompat.getInsetsController)
            SizeFormatter.setFitsSystemWindows(window, true);
            CoordinatorLayout container = readerController2.container;
            CoordinatorHelper helper = new CoordinatorHelper(container);
            int sdk = Build.VERSION.SDK_INT;
            FeatureFlags insetsController;
            // Inset handling follows the platform level: WindowInsetsController from API 30, a
            // separate path from 26, and a legacy one below that.
            if (sdk >= 30) {
                InsetsControllerV30 controllerV30 = new InsetsControllerV30(window.getInsetsController(), helper);
                insetsController = controllerV30;
                controllerV30.window = window;
            } else if (sdk >= 26) {
                insetsController = new InsetsControllerV26(window, helper);
            } else {
                insetsController = new InsetsControllerLegacy(window, helper);
            }
            /**
             * Hiding reverses showing. Fits-system-windows goes back to true and the bars are
             * shown again, mirroring onShowCustomView.
             */
            insetsController.setBehavior(1);
            insetsController.showBars(7);

    // onReceivedIcon: a favicon runnable whose class was merged into a library class (androidx.emoji2.text.l_2)
                final String title = view.getTitle();
                /**
                 * Pages without a title start no thread, so their favicon is not handed on.
                 */
                if (!TextUtils.isEmpty(title)) {
                    // The title and icon are handed to a background thread so the UI thread is not
                    // blocked.
                    new Thread(new androidx.emoji2.text.l_2(this, title, favicon, 4)).start();
                }

    // onShowCustomView: the same inlined insets code
            SizeFormatter.setFitsSystemWindows(hostWindow, false);
            /**
             * This is the same per-API choice as in onHideCustomView; the two blocks have to stay
             * alike.
             */
            CoordinatorLayout container = readerController2.container;
            CoordinatorHelper helper = new CoordinatorHelper(container);
            int sdk = Build.VERSION.SDK_INT;
            FeatureFlags controllerCompat;
            if (sdk >= 30) {
                InsetsControllerV30 controllerV30 = new InsetsControllerV30(hostWindow.getInsetsController(), helper);
                controllerCompat = controllerV30;
                controllerV30.window = hostWindow;
            } else if (sdk >= 26) {
                controllerCompat = new InsetsControllerV26(hostWindow, helper);
            } else {
                controllerCompat = new InsetsControllerLegacy(hostWindow, helper);
            }
            /**
             * Here the bars are hidden before the behaviour is set, the reverse of the order in
             * onHideCustomView.
             */
            controllerCompat.hideBars();
            controllerCompat.setBehavior(2);
