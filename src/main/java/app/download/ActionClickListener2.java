/*
 * Routes clicks from many screens through one listener, picking the behaviour from the integer
 * kind given at construction and casting target and payload to whatever that branch expects. Kind
 * 8 handles the toolbar row of the browser menu sheet: exit, ads, history, themes, store page,
 * reload, desktop mode and closing tabs. Kind 9 handles the page actions: print, copy link,
 * bookmark, text size, find in page, speed dial, home page and share. The remaining kinds confirm
 * item deletion, apply a theme, pick files, request permissions, reset settings tables, answer web
 * permission prompts and handle rating buttons. Menu branches share state through the holder's
 * adapter, whose tabState is the current tab, and through the static databases of DownloadStore.
 */
package app.download;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.Cd;
import com.google.android.gms.internal.ads.ol;
import com.google.android.material.button.MaterialButton;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.StringChecks;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;
import dialogs.DialogController;
import dialogs.DialogHostFragment;
import app.drawables.LetterDrawable;
import ads.BookmarkEntry;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import ads.client.AdCallbackHolder;
import records.SettingsRecord;
import androidx.recyclerview.widget.ItemTouchHelper;
import util.ResourceHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.rating.AppRater;
import app.download.ui.BlockedPopupSheet;
import app.download.ui.FileChooserSheet;
import app.sheets.MessageSheet;
import app.sheets.PolicySheet;
import app.sheets.RateAppSheet;
import app.download.ui.ResetToDefaultsSheet;
import app.sheets.SecurityOptionsSheet;
import app.download.ui.TextScalingSheet;
import app.download.ui.ThemePickerSheet;
import app.util.DeleteTask;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.activities.SecurityActivity;
import talnoTro.gdm.activities.SettingsActivity;
import talnoTro.gdm.classes.CustomEditText;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * Every instance does one job, fixed by kind. A kind with no case of its own falls to the default
 * branch, which casts target to RateAppSheet and payload to Context. Because each branch casts
 * target and payload, a listener built with objects that do not match its kind throws
 * ClassCastException on the first click.
 */
public final class ActionClickListener2 implements View.OnClickListener {
	/**
	 * Branch selector for onClick. Cases 0 to 17 are handled; any other value reaches the rating
	 * branch.
	 */
	public final int kind;
	/**
	 * Object the branch acts on: a holder, activity, sheet, controller or view, depending on kind.
	 */
	public final Object target;
	/**
	 * Secondary object for the branch, such as the button to relabel, the dialog or sheet to
	 * dismiss, the parent for inflation, or the permission request to deny.
	 */
	public final Object payload;

	/**
	 * Parameters come in the order target, kind, payload, which differs from the field order, so
	 * callers pass the kind second.
	 */
	public ActionClickListener2(Object target, int kind, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	/**
	 * Chooses an action from the clicked view's id. Target must be an ActionButtonsHolder, and
	 * payload the MaterialButton whose text and icon the desktop toggle rewrites. Most branches
	 * dismiss the menu sheet first, so whatever opens next is not covered by it. Every branch
	 * returns, so one click runs at most one action, and an id that matches nothing does nothing.
	 */
	private final void handleToolbarClick(View view) {
		ActionButtonsHolder holder = (ActionButtonsHolder)target;
		MaterialButton button = (MaterialButton)payload;

		// The discarded getClass call makes a null target throw NullPointerException here, before
		// any side effect.
		holder.getClass();
		int id = view.getId();

		// Leaves the browser by dismissing the sheet and starting FirstActivity from the main
		// activity.
		if (id == R.id.action_exit) {
			holder.adapter.fragmentManager.dismiss();
			holder.adapter.mainActivity.startActivity(new Intent(holder.adapter.context, FirstActivity.class));
			return;
		}

		if (id == R.id.action_ads) {
			holder.adapter.fragmentManager.dismiss();
			// The new instance is not stored, so any effect of this branch comes from its
			// constructor, which receives the context, coordinator, controller and activity.
			new AdCallbackHolder(holder.adapter.context, holder.adapter.coordinator, holder.adapter.controller, holder.adapter.mainActivity);
			return;
		}

		// Shows the history list as a full-screen dialog anchored to the bottom of the window.
		if (id == R.id.action_history) {
			holder.adapter.fragmentManager.dismiss();
			MainPagerAdapter adapter = holder.adapter;
			// One host object is filled with the store, controller and activity before the list,
			// the search watcher, the clear button and the swipe callback are given it, so all of
			// them share the same host.
			DialogHostFragment dialogHost = new DialogHostFragment();
			dialogHost.store = adapter.dbHelper;
			dialogHost.controller = adapter.controller;
			dialogHost.activity = adapter.mainActivity;
			Context context = adapter.context;
			CoordinatorLayout parent = adapter.coordinator;

			// Any failure while building or showing the dialog is swallowed; the sheet is already
			// dismissed, so the click then shows nothing.
			try {
				// Inflating against the coordinator without attaching lets the layout params
				// resolve, while the Dialog takes ownership of the view.
				View dialogView = adapter.mainActivity.getLayoutInflater().inflate(2131427490, parent, false);
				Dialog dialog = new Dialog(context, 2131821713);
				dialog.setContentView(dialogView);
				Window window = dialog.getWindow();

				if (window != null) {
					// A value of -1 is MATCH_PARENT, so the window fills the screen in both
					// directions.
					window.setLayout(-1, -1);
					android.view.WindowManager.LayoutParams params = window.getAttributes();

					if (params != null) {
						// The window gravity is set to the bottom and it gets a custom animation
						// style; these apply only when the window has attributes.
						params.windowAnimations = 2131820845;
						params.gravity = Gravity.BOTTOM;
						window.setAttributes(params);
					}
				}

				RecyclerView recyclerView = dialogView.findViewById(R.id.dialog_list_recyclerView);
				// A cache size of 0 keeps no off-screen rows, so every row scrolled back into view
				// is rebound by the adapter.
				recyclerView.setItemViewCacheSize(0);
				HistoryList historyList = new HistoryList(dialogHost, context, parent);
				dialogHost.adapter = historyList;
				historyList.selectMode(false);
				MaterialButton clearButton = dialogView.findViewById(R.id.dialog_list_btnClear);
				CustomEditText searchInput = dialogView.findViewById(R.id.dialog_list_searchView);
				dialogHost.searchInput = searchInput;
				searchInput.addTextChangedListener(new SearchTextWatcher(dialogHost, 1));
				clearButton.setOnClickListener(new ActionClickListener3(dialogHost, context, parent, 1));
				// Swiping a row is handled by SwipeDeleteCallback in mode 0, attached before the
				// adapter and layout manager are set.
				new ItemTouchHelper(new SwipeDeleteCallback(dialogHost, 0)).attachToRecyclerView(recyclerView);
				recyclerView.setLayoutManager(new LinearLayoutManager(context));
				recyclerView.setAdapter((HistoryList) dialogHost.adapter);
				((HistoryList) dialogHost.adapter).loadItems();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.show();
			} catch (Exception e) {
			}
			return;
		}

		// Opens the theme picker sheet under the tag "themesSheet"; failures to show it are
		// ignored.
		if (id == R.id.action_sheet) {
			holder.adapter.fragmentManager.dismiss();

			try {
				ThemePickerSheet sheet = new ThemePickerSheet();
				sheet.show(holder.adapter.mainActivity.getSupportFragmentManager(), "themesSheet");
			} catch (Exception ignored) {
			}

			return;
		}

		// Opens a fixed store listing page through an ACTION_VIEW intent.
		if (id == 2131231620) {
			holder.adapter.fragmentManager.dismiss();

			try {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.browser.pro");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				Context context = holder.adapter.context;

				// Open in the Play Store app when it is installed, otherwise let the system choose
				try {
					// getPackageInfo throws when the store app is missing. In that case the intent
					// is sent without a package, so any app that handles the link can open it, and
					// the method returns.
					context.getPackageManager().getPackageInfo("com.android.vending", 0);
				} catch (Exception storeMissing) {
					holder.adapter.context.startActivity(intent);
					return;
				}

				// The store app is installed here, so the intent is pinned to it.
				intent.setPackage("com.android.vending");
				holder.adapter.context.startActivity(intent);
			} catch (Exception openError) {
				// Reached when no activity can handle the intent, or on any other failure while
				// opening it.
				Toast.makeText(holder.adapter.context, 2131755627, Toast.LENGTH_SHORT).show();
			}

			return;
		}

		// Reloads the current tab. A missing tab, or any failure in the direct-load path, shows a
		// toast and stops.
		if (id == R.id.action_reload) {
			TabViewHolder tab;

			try {
				holder.adapter.fragmentManager.dismiss();
				tab = holder.adapter.tabState;

				if (tab == null) {
					Toast.makeText(holder.adapter.context, 2131755458, Toast.LENGTH_SHORT).show();
					return;
				}

				// A tab that is not reloading gets its current page loaded directly. Otherwise the
				// current document is first emptied through JavaScript, and then the same view
				// resets are applied.
				if (!tab.isReloading) {
					// In this path loadInTab runs before the view resets, while the reloading path
					// further down calls it last. Both paths hide the coordinator layout, clear
					// isReloading, show the web container, set hasLoadError, load currentUrl and
					// call showProgress only when isLoading is false.
					holder.adapter.controller.loadInTab(tab.currentUrl, tab);
					holder.adapter.tabState.coordinatorLayout.setVisibility(View.INVISIBLE);
					holder.adapter.tabState.isReloading = false;
					holder.adapter.tabState.webContainer.setVisibility(View.VISIBLE);
					holder.adapter.tabState.hasLoadError = true;
					holder.adapter.tabState.webView.loadUrl(holder.adapter.tabState.currentUrl);

					if (!holder.adapter.tabState.isLoading) {
						holder.adapter.tabState.showProgress();
					}

					return;
				}
			} catch (Exception toast1) {
				Toast.makeText(holder.adapter.context, 2131755458, Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// Opening and closing the document empties the current page before the reload. The
				// null callback discards the script result.
				tab.webView.evaluateJavascript("javascript:document.open();document.close();", null);
				holder.adapter.tabState.coordinatorLayout.setVisibility(View.INVISIBLE);
				holder.adapter.tabState.isReloading = false;
				holder.adapter.tabState.webContainer.setVisibility(View.VISIBLE);
				holder.adapter.tabState.hasLoadError = true;
				holder.adapter.tabState.webView.loadUrl(holder.adapter.tabState.currentUrl);

				if (!holder.adapter.tabState.isLoading) {
					holder.adapter.tabState.showProgress();
				}

				holder.adapter.controller.loadInTab(holder.adapter.tabState.currentUrl, holder.adapter.tabState);
			} catch (Exception ignored) {
			}

			return;
		}

		// isLoaded acts as the desktop-mode flag: true means the desktop user agent is active.
		// When the tab is not reloading, the page is reloaded after the switch; when it is
		// reloading, only the user agent and the button change.
		if (id == R.id.action_desktop) {
			TabViewHolder tab = holder.adapter.tabState;

			if (tab == null) {
				return;
			}

			if (!tab.isReloading) {
				try {
					WebSettings settings = tab.webView.getSettings();
					Drawable drawable;

					if (holder.adapter.tabState.isLoaded) {
						// Returning to mobile uses the platform default user agent plus a browser
						// token, with every "; wv" removed.
						String defaultUA = WebSettings.getDefaultUserAgent(holder.adapter.context);
						settings.setUserAgentString((defaultUA + " ExampleBrowser/90.11.4.0").replace("; wv", ""));

						if (!holder.adapter.tabState.isLoading) {
							holder.adapter.tabState.showProgress();
						}

						// The page is reloaded only when currentUrl passes isValidUrl, so an
						// invalid URL just keeps the new user agent.
						if (StringChecks.isValidUrl(holder.adapter.tabState.currentUrl)) {
							holder.adapter.tabState.webView.loadUrl(holder.adapter.tabState.currentUrl);
						}

						holder.adapter.tabState.isLoaded = false;
						drawable = ContextCompat.getDrawable(holder.adapter.context, 2131165373);
						button.setText(2131755353);
						button.setIcon(drawable);
					} else {
						// Replace the platform part of the user agent with a desktop one
						String ua = settings.getUserAgentString();
						// The text from the first "(" through the first ")" is replaced. For
						// example, "Mozilla/5.0 (Linux; Android 13; wv) AppleWebKit/537.36 ...
						// Chrome/116.0 Mobile Safari/537.36" becomes "Mozilla/5.0 (X11; Linux
						// x86_64) AppleWebKit/537.36 ... Chrome/116.0 Safari/537.36". With no "(",
						// s is -1 and substring throws, so the catch below restores the mobile
						// user agent.
						int s = ua.indexOf("(");
						int e = ua.indexOf(")") + 1;
						String part = ua.substring(s, e);
						ua = ua.replace(part, "(X11; Linux x86_64)").replace("Mobile ", "");
						settings.setUserAgentString(ua);

						if (!holder.adapter.tabState.isLoading) {
							holder.adapter.tabState.showProgress();
						}

						if (StringChecks.isValidUrl(holder.adapter.tabState.currentUrl)) {
							holder.adapter.tabState.webView.loadUrl(holder.adapter.tabState.currentUrl);
						}

						holder.adapter.tabState.isLoaded = true;
						drawable = ContextCompat.getDrawable(holder.adapter.context, 2131165374);
						button.setText(2131755175);
						button.setIcon(drawable);
					}
					return;
				} catch (Exception toast2) {
					try {
						String defaultUA = WebSettings.getDefaultUserAgent(holder.adapter.context);
						holder.adapter.tabState.webView.getSettings().setUserAgentString((defaultUA + " ExampleBrowser/90.11.4.0").replace("; wv", ""));

						if (!holder.adapter.tabState.isLoading) {
							holder.adapter.tabState.showProgress();
						}

						if (StringChecks.isValidUrl(holder.adapter.tabState.currentUrl)) {
							holder.adapter.tabState.webView.loadUrl(holder.adapter.tabState.currentUrl);
						}

						holder.adapter.tabState.isLoaded = false;
						Drawable drawable = ContextCompat.getDrawable(holder.adapter.context, 2131165373);
						button.setText(2131755353);
						button.setIcon(drawable);
						Toast.makeText(holder.adapter.context, 2131755458, Toast.LENGTH_SHORT).show();
						return;
					} catch (Exception toast3) {
						Toast.makeText(holder.adapter.context, 2131755458, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			// Reloading tab: only the user agent, flag and button are switched here, and no page
			// load is started.
			try {
				WebSettings settings = tab.webView.getSettings();
				Drawable dr;

				if (!holder.adapter.tabState.isLoaded) {
					String ua = settings.getUserAgentString();
					// Same bracket replacement as above. An agent missing "(" or ")" makes
					// substring throw, which sends control to the catch.
					int s = ua.indexOf("(");
					int e = ua.indexOf(")") + 1;
					String part = ua.substring(s, e);
					ua = ua.replace(part, "(X11; Linux x86_64)").replace("Mobile ", "");
					settings.setUserAgentString(ua);
					holder.adapter.tabState.isLoaded = true;
					dr = ContextCompat.getDrawable(holder.adapter.context, 2131165374);
					button.setText(2131755175);
					button.setIcon(dr);
					return;
				} else {
					String defaultUA = WebSettings.getDefaultUserAgent(holder.adapter.context);
					settings.setUserAgentString((defaultUA + " ExampleBrowser/90.11.4.0").replace("; wv", ""));
					holder.adapter.tabState.isLoaded = false;
					dr = ContextCompat.getDrawable(holder.adapter.context, 2131165373);
					button.setText(2131755353);
					button.setIcon(dr);
					return;
				}
			} catch (Exception toast5) {
				// Same fallback as above, without a reload: mobile user agent, isLoaded false,
				// mobile button state and a toast.
				try {
					String defaultUA = WebSettings.getDefaultUserAgent(holder.adapter.context);
					holder.adapter.tabState.webView.getSettings().setUserAgentString((defaultUA + " ExampleBrowser/90.11.4.0").replace("; wv", ""));
					holder.adapter.tabState.isLoaded = false;
					Drawable dr2 = ContextCompat.getDrawable(holder.adapter.context, 2131165373);
					button.setText(2131755353);
					button.setIcon(dr2);
					Toast.makeText(holder.adapter.context, 2131755458, Toast.LENGTH_SHORT).show();
				} catch (Exception toast6) {
					Toast.makeText(holder.adapter.context, 2131755458, Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}

		// Does nothing when the controller has no tabs, and in that case the sheet is not
		// dismissed either.
		if (id == R.id.action_close) {
			if (!holder.adapter.controller.tabs.isEmpty()) {
				holder.adapter.fragmentManager.dismiss();
				TabViewHolder tab = holder.adapter.tabState;

				if (tab != null) {
					// The current tab slides up by the toolbar height over 175 ms, and
					// TabCloseTask runs when the animation ends.
					tab.itemView.animate().translationY(-holder.adapter.controller.toolbarHeight).withEndAction(new TabCloseTask(holder, 0)).setDuration(175L).start();
				} else {
					ReaderController controller = holder.adapter.controller;

					// The size and every get are read while holding the controller's monitor, so
					// code synchronized on the same controller cannot change the list in between.
					// With 3 tabs, last is 2: indexes 0 and 1 are animated with BrowserTask, and
					// index 2 goes to slideUp. With 1 tab the loop is skipped.
					synchronized (controller) {
						int size = controller.tabs.size();

						if (size > 0) {
							int last = size - 1;
							int i = 0;

							// Slide every tab away; the last one is always hidden, even if an animation fails
							try {
								while (i < last) {
									TabViewHolder holder0 = (TabViewHolder) controller.tabs.get(i);
									ReaderController state0 = holder0.reader;
									// isClosing is set on each tab's own reader before its
									// animation starts.
									state0.isClosing = true;
									holder0.itemView.animate().translationY(-state0.toolbarHeight).withEndAction(new BrowserTask(holder0, 1)).setDuration(175L).start();
									i++;
								}
							} finally {
								TabViewHolder holder1 = (TabViewHolder) controller.tabs.get(last);
								TabViewHolder.slideUp(holder1);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles the page-action buttons of the menu. Target must be an ActionButtonsHolder; payload
	 * is read only by the bookmark branch, as the button to relabel. Most actions work on the
	 * current tab's URL and use the static databases of DownloadStore directly.
	 */
	private final void handleMenuClick(View view){
		ReaderController controller;
		TabViewHolder tab;
		int toastMessage;
		ActionButtonsHolder holder = (ActionButtonsHolder)target;
		holder.getClass();
		int id = view.getId();

		// Prints the current page through a WebView print adapter. A missing print service or any
		// exception ends with the same toast.
		if (id == R.id.action_print) {
			BottomSheetDialogFragment dialogHost = holder.adapter.fragmentManager;
			Context context = holder.adapter.context;
			dialogHost.dismiss();

			try {
				PrintManager printer = (PrintManager)context.getSystemService("print");
				// The job name is the app-name string plus " Document"; the same string also names
				// the print adapter.
				String packageName = context.getString(2131755063) + " Document";
				PrintDocumentAdapter printWebAdapter = holder.adapter.tabState.webView.createPrintDocumentAdapter(packageName);

				if (printer != null) {
					printer.print(packageName, printWebAdapter, new PrintAttributes.Builder().build());
					return;
				}

				toastMessage = 2131755458;
			} catch (Exception exception) {
				toastMessage = 2131755458;
			}

			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
			return;
		}

		if (id == R.id.action_link) {
			// One of two string resources is picked by whether the URL is empty. The controller
			// shows that message in both cases, and the clipboard is written only for a non-empty
			// URL.
			toastMessage = TextUtils.isEmpty(holder.adapter.tabState.currentUrl) ? 2131755464 : 2131755155;
			controller = holder.adapter.controller;

			if (!TextUtils.isEmpty(holder.adapter.tabState.currentUrl)) {
				ClipboardManager clipboardManager = (ClipboardManager)holder.adapter.context.getSystemService("clipboard");
				ClipData clipData = ClipData.newPlainText("URL", holder.adapter.tabState.currentUrl);

				if (clipboardManager != null) {
					clipboardManager.setPrimaryClip(clipData);
				}
			}

			controller.showMessage(toastMessage);
			return;
		}

		// Toggles a bookmark for the current URL. Only URLs that pass isValidUrl are handled;
		// others do nothing.
		if (id == R.id.action_bookmark) {
			DownloadStore dbHelper;
			if (StringChecks.isValidUrl(holder.adapter.tabState.currentUrl)) {
				tab = holder.adapter.tabState;
				String url = tab.currentUrl;
				dbHelper = holder.adapter.dbHelper;
				dbHelper.getClass();
				boolean bookmarked = DownloadStore.isBookmarked(url);
				MaterialButton button = (MaterialButton)payload;
				Context context = holder.adapter.context;
				Drawable dr;

				if (bookmarked) {
					String[] urlArgs = new String[]{String.valueOf(tab.currentUrl)};
					// The bookmark id is looked up by exact URL match. Only the first matching row
					// is read.
					Cursor cursor = DownloadStore.readableDb.query("bookmarkTBL", new String[]{"bId"}, "bItemURL=?", urlArgs, null, null, null, null);
					cursor.moveToFirst();
					int bookmarkId = cursor.getInt(cursor.getColumnIndexOrThrow("bId"));
					cursor.close();
					Cd bookmark = DownloadStore.loadBookmark(bookmarkId);
					// The loaded record goes to a DeleteTask on a new thread, while the row itself
					// is deleted here on the click thread, using the id taken from the loaded
					// record.
					new Thread(new DeleteTask(holder, 12, bookmark)).start();
					int id1 = (Integer)bookmark.l;
					SQLiteDatabase database = DownloadStore.writableDb;
					database.delete("bookmarkTBL", "bId=?", new String[]{String.valueOf(id1)});
					dr = ContextCompat.getDrawable(context, 2131165316);
					button.setText(2131755079);
					button.setIcon(dr);
					Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT).show();
				} else {
					Cd bookmark0 = new Cd(23, false);
					String title = tab.webView.getTitle();
					if (!TextUtils.isEmpty(title)) {
						bookmark0.n = title;
					} else {
						try {
							String host = new URL(tab.currentUrl).getHost();

							if (!TextUtils.isEmpty(host)) {
								bookmark0.n = host;
							} else {
								bookmark0.n = "No title";
							}
						} catch (Exception uriError) {
							bookmark0.n = "No title";
						}
					}

					controller = holder.adapter.controller;
					// The icon path is built from the page title only. An entry named after its
					// host, or "No title", gets the controller's default icon path.
					bookmark0.m = !TextUtils.isEmpty(title) ? controller.iconDirectory + title : controller.defaultIconPath;
					bookmark0.o = tab.currentUrl;
					// The insert runs on a DatabaseInsertThread in mode 0, so the button changes
					// before the row is written.
					DatabaseInsertThread task = new DatabaseInsertThread(holder, bookmark0, 0);
					task.start();
					dr = ContextCompat.getDrawable(context, 2131165317);
					button.setText(2131755080);
					button.setIcon(dr);
				}
			}
			return;
		}

		// Opens the text scaling sheet under the tag "textScalingSheet"; failures to show it are
		// ignored.
		if (id == R.id.action_text) {
			holder.adapter.fragmentManager.dismiss();

			try {
				TextScalingSheet sheet = new TextScalingSheet();
				sheet.show(holder.adapter.mainActivity.getSupportFragmentManager(), "textScalingSheet");
			} catch (Exception ignored) {
			}

			return;
		}

		if (id == R.id.action_findinpage) {
			holder.adapter.fragmentManager.dismiss();
			tab = holder.adapter.tabState;

			try {
				// The find bar is inflated on first use only
				if (tab.overlayLayout == null) {
					// The stub's inflated root is kept as loadingView and the overlay is found
					// inside it. Later clicks reuse both.
					tab.loadingView = tab.popupStub.inflate();
					tab.overlayLayout = (RelativeLayout)tab.loadingView.findViewById(2131231055);
					CustomEditText editText = tab.overlayLayout.findViewById(R.id.findinpage_editText);
					TextView txtCount = tab.overlayLayout.findViewById(R.id.findinpage_txtCount);
					ImageButton btnNext = tab.overlayLayout.findViewById(R.id.findinpage_btnNext);
					ImageButton btnPrev = tab.overlayLayout.findViewById(R.id.findinpage_btnPrev);
					ImageButton btnClose = tab.overlayLayout.findViewById(R.id.findinpage_btnClose);
					txtCount.setText("0/0");
					// Editor actions and text changes both drive the search with the same count
					// label and arrow buttons. The close button gets a kind-11 listener that holds
					// the edit text.
					editText.setOnEditorActionListener(new EditorActionHandler(tab, editText, txtCount, btnNext, btnPrev, 0));
					editText.addTextChangedListener(new FindTextWatcher(tab, editText, txtCount, btnNext, btnPrev));
					btnClose.setOnClickListener(new ActionClickListener2(tab, 11, editText));
				}
			} catch (Exception ignored) {
			} finally {
				// Runs even if the setup above threw partway. It shows the bar whenever both views
				// exist, and ignores failures when they do not.
				try {
					tab.loadingView.bringToFront();
					tab.overlayLayout.setVisibility(View.VISIBLE);
				} catch (Exception ignored) {
				}
			}

			return;
		}

		// Adds the current URL as a speed dial unless a quick link with the same URL exists; in
		// that case a message is shown instead.
		if (id == R.id.action_speeddial) {
			if (StringChecks.isValidUrl(holder.adapter.tabState.currentUrl)) {
				String[] urlArgs = new String[]{holder.adapter.tabState.currentUrl};
				holder.adapter.dbHelper.getClass();
				Cursor cursor = DownloadStore.readableDb.query("quickLinksTBL", new String[]{"qLId"}, "qLItemURL=?", urlArgs, null, null, null, null);
				boolean exists = cursor.moveToFirst();
				controller = holder.adapter.controller;
				cursor.close();

				if (!exists) {
					SettingsRecord adCallbackHolder = new SettingsRecord();
					String title0 = holder.adapter.tabState.webView.getTitle();

					if (!TextUtils.isEmpty(title0)) {
						// The name falls back from the page title to the URL host, then to "No
						// title", the same way bookmarks do.
						adCallbackHolder.executor = title0;
					} else {
						try {
							String host0 = new URL(holder.adapter.tabState.currentUrl).getHost();

							if (!TextUtils.isEmpty(host0)) {
								adCallbackHolder.executor = host0;
							} else {
								adCallbackHolder.executor = "No title";
							}
						} catch (Exception uriError) {
							adCallbackHolder.executor = "No title";
						}
					}

					adCallbackHolder.listener = !TextUtils.isEmpty(title0) ? controller.iconDirectory + title0 : controller.defaultIconPath;
					adCallbackHolder.pendingQueue = holder.adapter.tabState.currentUrl;
					// The new entry is numbered one past the tab adapter's current item count.
					// With 4 items, pendingData becomes 5.
					int count = holder.adapter.tabState.tabAdapter.items.size();
					adCallbackHolder.pendingData = count + 1;
					// Mode 2 of DatabaseInsertThread writes this record off the click thread. The
					// toast appears without waiting for the insert.
					DatabaseInsertThread task = new DatabaseInsertThread(holder, adCallbackHolder, 2);
					task.start();
					Toast.makeText(holder.adapter.context, "Speed dial added", Toast.LENGTH_SHORT).show();
				} else {
					controller.showMessage(2131755589);
				}
			}

			return;
		}

		// Toggles the current URL as a home page: an existing row is removed, otherwise a new
		// entry is inserted in mode 1. "Success!" is shown in both cases.
		if (id == R.id.action_homepage) {
			if (StringChecks.isValidUrl(holder.adapter.tabState.currentUrl)) {
				String[] urlArgs = new String[]{holder.adapter.tabState.currentUrl};
				holder.adapter.dbHelper.getClass();
				Cursor cursor = DownloadStore.readableDb.query("homePagesTBL", new String[]{"hPId"}, "hPItemURL=?", urlArgs, null, null, null, null);
				boolean found = cursor.moveToFirst();
				cursor.close();

				if (found) {
					DownloadStore.removeHomePage(holder.adapter.tabState.currentUrl);
				} else {
					BookmarkEntry homePage = new BookmarkEntry();
					String pageTitle = holder.adapter.tabState.webView.getTitle();

					if (!TextUtils.isEmpty(pageTitle)) {
						homePage.title = pageTitle;
					} else {
						try {
							String host = new URL(holder.adapter.tabState.currentUrl).getHost();

							if (!TextUtils.isEmpty(host)) {
								homePage.title = host;
							} else {
								homePage.title = "No title";
							}
						} catch (Exception uriError) {
							homePage.title = "No title";
						}
					}

					controller = holder.adapter.controller;
					// As for bookmarks, the icon path uses the page title only; otherwise it uses
					// the default icon path.
					homePage.iconKey = !TextUtils.isEmpty(pageTitle) ? controller.iconDirectory + pageTitle : controller.defaultIconPath;
					homePage.url = holder.adapter.tabState.currentUrl;
					DatabaseInsertThread task = new DatabaseInsertThread(holder, homePage, 1);
					task.start();
				}

				Toast.makeText(holder.adapter.context, "Success!", Toast.LENGTH_SHORT).show();
			}

			return;
		}

		// Shares a valid URL as plain text through the system chooser titled "Share via". If
		// starting it fails, the controller shows a message instead.
		if (id == R.id.action_share) {
			if (StringChecks.isValidUrl(holder.adapter.tabState.currentUrl)) {
				holder.adapter.fragmentManager.dismiss();

				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setTypeAndNormalize("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, holder.adapter.tabState.currentUrl);
					holder.adapter.mainActivity.startActivity(Intent.createChooser(intent, "Share via"));
				} catch (Exception shareError) {
					toastMessage = 2131755435;
					controller = holder.adapter.controller;
					controller.showMessage(toastMessage);
				}
			}
		}
	}

	@Override
	public final void onClick(View view){
		// Each case casts target and payload to the types its creator supplied. Kinds 8 and 9
		// delegate to the two menu handlers.
		switch (this.kind){
			case 11: {
				// Closes the find-in-page bar built in the kind-9 find branch. The search text is
				// cleared first, so a reopened bar starts empty.
				TabViewHolder holder = (TabViewHolder)this.target;
				holder.getClass();
				CustomEditText editText = (CustomEditText)this.payload;
				Editable editable = editText.getText();
				if (editable != null) {
					editable.clear();
				}

				// INVISIBLE hides the bar but keeps its layout space. clearMatches then removes
				// the search highlights from the page.
				holder.overlayLayout.setVisibility(View.INVISIBLE);
				holder.webView.clearMatches();

				try {
					Context context = holder.reader.context;
					InputMethodManager inputManager = (InputMethodManager)context.getSystemService("input_method");
					if (inputManager != null) {
						// The keyboard is hidden through the edit text's window token; a missing
						// input service is skipped.
						inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				} catch (Exception ignored) {
				}

				return;
			}
			case 10: {
				BlockedPopupSheet sheet = (BlockedPopupSheet)this.payload;
				TabViewHolder holder = (TabViewHolder)this.target;
				ReaderController controller = holder.reader;

				try {
					// Allows a blocked popup: the pending popup message is queued on the reader
					// before open is called and the tab returns to web mode. If any step throws,
					// the remaining steps, including dismissing the sheet, are skipped.
					holder.awaitingPopupWindow = false;
					controller.pendingMessages.add(holder.pendingPopupMessage);
					controller.open(4, "ST");
					holder.switchToWebMode();
					sheet.dismiss();
				} catch (Exception ignored) {
				}

				return;
			}
			case 9: {
				this.handleMenuClick(view);
				return;
			}
			case 8: {
				this.handleToolbarClick(view);
				return;
			}
			case 7: {
				// Confirms deletion of a quick link. The item id comes from positionIds at the
				// holder's adapter position, and the dialog shows the title currently on the row.
				SearchItemHolder fresh = (SearchItemHolder)this.target;
				ItemListAdapter adapter = fresh.owner;
				int itemId = (Integer)adapter.positionIds.get(fresh.getPosition());
				ViewGroup parent = (ViewGroup)this.payload;
				int position = fresh.getPosition();
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(adapter.context);
				LayoutInflater inflater = ((AppCompatActivity)adapter.host).getLayoutInflater();
				View layout = inflater.inflate(2131427486, parent, false);
				builder.setView(layout);
				AlertDialog dialog = builder.create();
				Window window = dialog.getWindow();
				if (window != null) {
					android.view.WindowManager.LayoutParams attrs = window.getAttributes();
					// The same dialog animation style is applied in every delete dialog of this
					// class, but only when the dialog has a window.
					attrs.windowAnimations = 2131820902;
					window.setAttributes(attrs);
				}

				TextView label = layout.findViewById(R.id.qli_dialog_txtTitle);
				MaterialButton cancel = layout.findViewById(R.id.bmk_dialog_btnCancel);
				MaterialButton delete = layout.findViewById(R.id.qli_dialog_btnDelete);
				DownloadStore store = adapter.store;
				store.getClass();
				String quickLinkTitle = String.valueOf(fresh.nameView.getText());
				label.setText(quickLinkTitle);
				MaterialButton cancelBtn = cancel;
				cancelBtn.setOnClickListener(new DismissDialogListener(dialog, 11));
				// The delete button gets the id, the position and the dialog, so it can remove the
				// row and close the dialog; cancel only dismisses it.
				delete.setOnClickListener(new SearchDeleteListener(fresh, itemId, position, dialog));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return;
			}
			case 6: {
				// Confirms deletion of a saved entry. The entry is loaded by id, and its icon is
				// shown before the dialog opens.
				SelectableItemHolder fresh = (SelectableItemHolder)this.target;
				ItemListAdapter adapter = fresh.owner;
				int itemId = (Integer)adapter.positionIds.get(fresh.getPosition());
				ViewGroup parent = (ViewGroup)this.payload;
				int position = fresh.getPosition();
				Context context = adapter.context;
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
				AppCompatActivity host = (AppCompatActivity)adapter.host;
				LayoutInflater inflater = host.getLayoutInflater();
				View layout = inflater.inflate(2131427485, parent, false);
				builder.setView(layout);
				AlertDialog dialog = builder.create();
				Window window = dialog.getWindow();
				if (window != null) {
					android.view.WindowManager.LayoutParams attrs = window.getAttributes();
					attrs.windowAnimations = 2131820902;
					window.setAttributes(attrs);
				}

				ImageView image = layout.findViewById(R.id.bmk_dialog_imgIcon);
				TextView label = layout.findViewById(R.id.bmk_dialog_imgTitle);
				MaterialButton cancel = layout.findViewById(R.id.bmk_dialog_btnCancel);
				MaterialButton delete = layout.findViewById(R.id.bmk_dialog_btnDelete);
				DownloadStore store = adapter.store;
				store.getClass();
				BookmarkEntry item = DownloadStore.loadBookmarkEntry(itemId);
				// Background, bitmap and background resource are all cleared first, so only the
				// source chosen below is shown.
				image.setBackground(null);
				image.setImageBitmap(null);
				image.setBackgroundResource(0);
				String iconKey = item.iconKey;
				int fallbackRes;

				// The exact key "R.drawable" selects one fixed drawable resource for this entry.
				if (iconKey != null && iconKey.equals("R.drawable")) {
					fallbackRes = 2131165530;
					image.setBackgroundResource(fallbackRes);
				} else {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha channel.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						File iconFile = new File(item.iconKey);

						// A file is decoded only when it exists and its path differs from the
						// adapter's adCallback value. Otherwise an entry titled "No title" gets
						// the placeholder, and any other entry gets its first letter; "Docs" gives
						// "D".
						if (iconFile.exists() && !item.iconKey.equals((String) adapter.adCallback)) {
							Bitmap bitmap = BitmapFactory.decodeFile(item.iconKey, options);
							image.setImageBitmap(bitmap);
						} else if (item.title.equals("No title")) {
							image.setBackgroundResource(2131165377);
						} else {
							String letter = item.title.substring(0, 1);
							image.setBackground(new LetterDrawable(context, letter));
						}
					} catch (Exception exception) {
						if (!item.title.equals("No title")) {
							String letter = item.title.substring(0, 1);
							image.setBackground(new LetterDrawable(context, letter));
						} else {
							fallbackRes = 2131165377;
							image.setBackgroundResource(fallbackRes);
						}
					}
				}

				label.setText(item.title);
				MaterialButton cancelBtn = cancel;
				cancelBtn.setOnClickListener(new DismissDialogListener(dialog, 10));
				// Mode 2 of DeleteItemListener is used with the loaded entry, its id, position and
				// dialog.
				delete.setOnClickListener(new DeleteItemListener(fresh, item, itemId, position, dialog, 2));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return;
			}
			case 5: {
				// Same confirm dialog for rows of DownloadViewHolder2. Records are loaded with
				// loadBookmark, and mode 1 is used for deletion.
				DownloadViewHolder2 fresh = (DownloadViewHolder2)this.target;
				int itemId = (Integer)fresh.adapter.positionIds.get(fresh.getPosition());
				ViewGroup parent = (ViewGroup)this.payload;
				int position = fresh.getPosition();
				Context context = fresh.adapter.context;
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
				ItemListAdapter adapter = fresh.adapter;
				AppCompatActivity host = (AppCompatActivity)adapter.host;
				LayoutInflater inflater = host.getLayoutInflater();
				View layout = inflater.inflate(2131427485, parent, false);
				builder.setView(layout);
				AlertDialog dialog = builder.create();
				Window window = dialog.getWindow();
				if (window != null) {
					android.view.WindowManager.LayoutParams attrs = window.getAttributes();
					attrs.windowAnimations = 2131820902;
					window.setAttributes(attrs);
				}

				ImageView image = layout.findViewById(R.id.bmk_dialog_imgIcon);
				TextView label = layout.findViewById(R.id.bmk_dialog_imgTitle);
				MaterialButton cancel = layout.findViewById(R.id.bmk_dialog_btnCancel);
				MaterialButton delete = layout.findViewById(R.id.bmk_dialog_btnDelete);
				DownloadStore store = adapter.store;
				store.getClass();
				Cd item = DownloadStore.loadBookmark(itemId);
				image.setBackground(null);
				image.setImageBitmap(null);
				image.setBackgroundResource(0);
				String iconPath = (String)item.m;
				int fallbackRes;

				// Here "R.drawable" means a bundled drawable named after the lowercased title;
				// "News" looks up "news". A result of 0 means no such resource, so an exception is
				// thrown to reach the letter-or-placeholder fallback.
				if (iconPath != null && iconPath.equals("R.drawable")) {
					try {
						String itemName = ((String)item.n).toLowerCase();
						String packageName = context.getPackageName();
						fallbackRes = ResourceHelper.getIdentifier(context, itemName, "drawable", packageName);
						if (fallbackRes == 0) {
							throw new Exception();
						}

						image.setBackgroundResource(fallbackRes);
					} catch (Exception iconLookupError) {
						if (!((String)item.n).equals("No title")) {
							String letter = ((String)item.n).substring(0, 1);
							image.setBackground(new LetterDrawable(context, letter));
						} else {
							fallbackRes = 2131165377;
							image.setBackgroundResource(fallbackRes);
						}
					}
				} else {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						File iconFile = new File((String)item.m);

						// Decoding follows the same rule as above: the file must exist and must
						// not equal the adapter's adCallback path.
						if (iconFile.exists() && !((String)item.m).equals((String) adapter.adCallback)) {
							Bitmap bitmap = BitmapFactory.decodeFile((String)item.m, options);
							image.setImageBitmap(bitmap);
						} else if (((String)item.n).equals("No title")) {
							image.setBackgroundResource(2131165377);
						} else {
							String nameText = ((String)item.n).substring(0, 1);
							image.setBackground(new LetterDrawable(context, nameText));
						}
					} catch (Exception bitmapLookupError) {
						if (!((String)item.n).equals("No title")) {
							String nameText = ((String)item.n).substring(0, 1);
							image.setBackground(new LetterDrawable(context, nameText));
						} else {
							fallbackRes = 2131165377;
							image.setBackgroundResource(fallbackRes);
						}
					}
				}

				CharSequence title = (String)item.n;
				label.setText(title);
				MaterialButton cancelBtn = cancel;
				cancelBtn.setOnClickListener(new DismissDialogListener(dialog, 7));
				delete.setOnClickListener(new DeleteItemListener(fresh, item, itemId, position, dialog, 1));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return;
			}
			case 4: {
				// Applies the theme chosen on the picker sheet. Each choice dismisses the sheet,
				// sets themeChanged and recreates the activity so the new night mode takes effect.
				MainActivity main = (MainActivity)this.target;
				main.getClass();
				int eq = view.getId();
				ThemePickerSheet sheet = (ThemePickerSheet)this.payload;

				if (eq == R.id.dark_mode_card) {
					sheet.dismiss();
					main.themeChanged = true;
					DownloadStore.setThemeMode(1);
					DownloadStore.setThemeStyle(1);
					DownloadStore.setThemeVariant(2);
					// Night mode 2 is MODE_NIGHT_YES; light mode uses 1, which is MODE_NIGHT_NO.
					AppCompatDelegate.setDefaultNightMode(2);
					main.recreate();
					return;
				} else {
					if (eq == R.id.light_mode_card) {
						sheet.dismiss();
						main.themeChanged = true;
						DownloadStore.setThemeMode(0);
						DownloadStore.setThemeStyle(0);
						DownloadStore.setThemeVariant(1);
						AppCompatDelegate.setDefaultNightMode(1);
						main.recreate();
						return;
					}

					// The system choice stores only the style value; the stored mode and variant
					// keep their previous values.
					if (eq == R.id.system_default_mode_card) {
						sheet.dismiss();
						main.themeChanged = true;
						DownloadStore.setThemeStyle(2);
						int value;
						// On API 29 and later, -1 (MODE_NIGHT_FOLLOW_SYSTEM) is used; before that,
						// 3 (MODE_NIGHT_AUTO_BATTERY).
						if (Build.VERSION.SDK_INT >= 29) {
							value = -1;
						} else {
							value = 3;
						}

						AppCompatDelegate.setDefaultNightMode(value);
						main.recreate();
						return;
					}

					// Any other card id leaves the sheet open and changes nothing.
					return;
				}
			}
			case 3: {
				MainActivity main = (MainActivity)this.target;
				// awaitingFiles is set before the picker launches, so the flag is already true
				// when the result arrives.
				main.reader.awaitingFiles = true;
				// GET_CONTENT with the OPENABLE category asks for any type of openable file, and
				// multiple selection is allowed.
				Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
				pickIntent.addCategory("android.intent.category.OPENABLE");
				pickIntent.setTypeAndNormalize("*/*");
				pickIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
				main.filePicker.launch(pickIntent);
				FileChooserSheet sheet = (FileChooserSheet)this.payload;
				sheet.dismiss();
				return;
			}
			case 2: {
				// Dismisses the explaining dialog, then asks for microphone access on the
				// controller's main activity with request code 2.
				DialogController controller = (DialogController)this.target;
				controller.getClass();
				AlertDialog dialog = (AlertDialog)this.payload;
				dialog.dismiss();
				String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
				MainActivity activity = (MainActivity)controller.activity;
				ActivityCompat.requestPermissions(activity, permissions, 2);
				return;
			}
			case 1: {
				// Dismisses the dialog, then requests notification permission through the
				// activity's launcher.
				FirstActivity activity = (FirstActivity)this.target;
				activity.getClass();
				AlertDialog dialog = (AlertDialog)this.payload;
				dialog.dismiss();
				activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
				return;
			}
			case 0: {
				// Same confirm dialog for bookmark rows. Here the host activity comes from the
				// adapter callback's pendingQueue, and mode 0 is used for deletion.
				BookmarkHolder fresh = (BookmarkHolder)this.target;
				ItemListAdapter adapter = fresh.adapter;
				int itemId = (Integer)adapter.positionIds.get(fresh.getPosition());
				ViewGroup parent = (ViewGroup)this.payload;
				int position = fresh.getPosition();
				Context context = adapter.context;
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
				AdCallbackHolder callback = adapter.callback;
				AppCompatActivity host = (AppCompatActivity)callback.pendingQueue;
				LayoutInflater inflater = host.getLayoutInflater();
				View layout = inflater.inflate(2131427485, parent, false);
				builder.setView(layout);
				AlertDialog dialog = builder.create();
				Window window = dialog.getWindow();
				if (window != null) {
					android.view.WindowManager.LayoutParams attrs = window.getAttributes();
					attrs.windowAnimations = 2131820902;
					window.setAttributes(attrs);
				}

				ImageView image = layout.findViewById(R.id.bmk_dialog_imgIcon);
				TextView label = layout.findViewById(R.id.bmk_dialog_imgTitle);
				MaterialButton cancel = layout.findViewById(R.id.bmk_dialog_btnCancel);
				MaterialButton delete = layout.findViewById(R.id.bmk_dialog_btnDelete);
				DownloadStore store = adapter.store;
				store.getClass();
				Cd item = DownloadStore.loadBookmark(itemId);
				image.setBackground(null);
				image.setImageBitmap(null);
				image.setBackgroundResource(0);
				String iconPath = (String)item.m;
				int fallbackRes;

				if (iconPath != null && iconPath.equals("R.drawable")) {
					try {
						String itemName = ((String)item.n).toLowerCase();
						String packageName = context.getPackageName();
						fallbackRes = ResourceHelper.getIdentifier(context, itemName, "drawable", packageName);
						if (fallbackRes == 0) {
							throw new Exception();
						}

						image.setBackgroundResource(fallbackRes);
					} catch (Exception iconLookupError) {
						if (!((String)item.n).equals("No title")) {
							String letter = ((String)item.n).substring(0, 1);
							image.setBackground(new LetterDrawable(context, letter));
						} else {
							fallbackRes = 2131165377;
							image.setBackgroundResource(fallbackRes);
						}
					}
				} else {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						File iconFile = new File((String)item.m);
						// The conditions are inverted compared with the other cases: a missing
						// file, or a path equal to callback.pendingData, leads to the placeholder
						// or the first letter, and only otherwise is the file decoded.
						if (!iconFile.exists() || ((String)item.m).equals((String) callback.pendingData)) {
							if (((String)item.n).equals("No title")) {
								image.setBackgroundResource(2131165377);
							} else {
								String nameText = ((String)item.n).substring(0, 1);
								LetterDrawable nameDrawable = new LetterDrawable(context, nameText);
								image.setBackground(nameDrawable);
							}
						} else {
							Bitmap bitmap = BitmapFactory.decodeFile((String)item.m, options);
							image.setImageBitmap(bitmap);
						}
					} catch (Exception bitmapLookupError) {
						if (!((String)item.n).equals("No title")) {
							String nameText = ((String)item.n).substring(0, 1);
							image.setBackground(new LetterDrawable(context, nameText));
						} else {
							fallbackRes = 2131165377;
							image.setBackgroundResource(fallbackRes);
						}
					}
				}

				CharSequence title = (String)item.n;
				label.setText(title);
				MaterialButton cancelBtn = cancel;
				cancelBtn.setOnClickListener(new DismissDialogListener(dialog, 0));
				delete.setOnClickListener(new DeleteItemListener(fresh, item, itemId, position, dialog, 0));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return;
			}
			case 17: {
				// Policy sheet buttons: the two link buttons open a fixed page through openLink,
				// and the close button dismisses the sheet. Other ids do nothing.
				PolicySheet sheet = (PolicySheet)this.target;
				sheet.getClass();
				int eq = view.getId();
				View anchorView = (View)this.payload;

				if (eq == R.id.policies_btnTandC) {
					try {
						Intent termsIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/terms-and-conditions"));
						sheet.openLink(termsIntent);
						return;
					} catch (Exception ignored) {
					}
				} else if (eq != R.id.policies_btnPrivacyPolicy) {
					if (eq == R.id.policies_btnClose) {
						sheet.dismiss();
					}

					return;
				} else {
					try {
						Intent policyIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/privacy-policy"));
						sheet.openLink(policyIntent);
						return;
					} catch (Exception ignored) {
					}
				}

				Toast.makeText(anchorView.getContext(), "Sorry...... something is not right", Toast.LENGTH_SHORT).show();
				return;
			}
			case 16: {
				// Restores defaults: it saves a fixed settings object, enables sync, rewrites the
				// site settings, marks the default setting and confirms with a message sheet.
				SettingsActivity activity = (SettingsActivity)this.target;
				activity.getClass();
				ol settingsModel = new ol();
				settingsModel.b = 1;
				settingsModel.a = "Not found";
				settingsModel.c = 1;
				settingsModel.d = "https://www.google.com/search?q=";
				settingsModel.e = "NewTab";
				// Three values are carried over from the current store, so the reset keeps them.
				settingsModel.f = DownloadStore.getPrimaryValue();
				settingsModel.g = DownloadStore.getSecondaryValue();
				settingsModel.i = DownloadStore.getTertiaryValue();
				settingsModel.h = 0;
				settingsModel.k = 1;
				settingsModel.l = 1;
				settingsModel.j = 0;
				settingsModel.n = 0;
				settingsModel.m = 6;
				settingsModel.o = 1;
				settingsModel.p = 1;
				settingsModel.q = 1;
				DownloadStore.saveSettings(settingsModel);
				DownloadStore.setSyncEnabled(1);
				Integer isSiteChanged = null;
				Integer saveSearchHistory = 1;
				Integer saveSitesHistory = 1;
				Integer javaScript = 1;
				Integer cookies = 1;
				Integer location = 1;
				Integer siteId = 1;

				// Deleting every row and inserting a single row keeps exactly one site settings
				// row, with id 1 and every flag set to 1. Putting null stores SQL NULL in
				// sIsChanged.
				DownloadStore.writableDb.delete("siteSettingsTBL", null, null);
				ContentValues siteSettings = new ContentValues();
				siteSettings.put("sId", siteId);
				siteSettings.put("sLocation", location);
				siteSettings.put("sCookies", cookies);
				siteSettings.put("sJavaScript", javaScript);
				siteSettings.put("sSaveSitesInHistory", saveSitesHistory);
				siteSettings.put("sSaveSearchHistory", saveSearchHistory);
				siteSettings.put("sIsChanged", isSiteChanged);
				DownloadStore.writableDb.insert("siteSettingsTBL", null, siteSettings);
				TextView pathText = activity.pathText;
				pathText.setText(2131755251);
				ResetToDefaultsSheet sheet = (ResetToDefaultsSheet)this.payload;
				sheet.dismiss();
				Integer defaultSetting = 1;
				DownloadStore.setDefaultSetting(defaultSetting);
				try {
					MessageSheet messageSheet = new MessageSheet();
					Bundle args = new Bundle();
					int message = 2131755528;
					args.putInt("message", message);
					messageSheet.setArguments(args);
					messageSheet.show(activity.getSupportFragmentManager(), "messageSheet");
					return;
				} catch (Exception messageError) {
					return;
				}
			}
			case 15: {
				// Resets only the site settings table, with the same single row as the full reset,
				// then shows the security message and dismisses the options sheet.
				SecurityActivity activity = (SecurityActivity)this.target;

				Integer isSiteChanged = null;
				Integer saveSearchHistory = 1;
				Integer saveSitesHistory = 1;
				Integer javaScript = 1;
				Integer cookies = 1;
				Integer location = 1;
				Integer siteId = 1;

				DownloadStore.writableDb.delete("siteSettingsTBL", null, null);
				ContentValues siteSettings = new ContentValues();
				siteSettings.put("sId", siteId);
				siteSettings.put("sLocation", location);
				siteSettings.put("sCookies", cookies);
				siteSettings.put("sJavaScript", javaScript);
				siteSettings.put("sSaveSitesInHistory", saveSitesHistory);
				siteSettings.put("sSaveSearchHistory", saveSearchHistory);
				siteSettings.put("sIsChanged", isSiteChanged);
				DownloadStore.writableDb.insert("siteSettingsTBL", null, siteSettings);
				activity.showSecurityMessage(2131755529, true);
				((SecurityOptionsSheet)this.payload).dismiss();
				return;
			}
			case 14: {
				((NestedScrollView)this.target).setVisibility(View.GONE);
				((NestedScrollView)this.payload).setVisibility(View.VISIBLE);
				return;
			}
			case 13: {
				// Denies the web page's permission request, then closes the tab's prompt dialog.
				BrowserChromeClient client = (BrowserChromeClient)this.target;
				client.getClass();
				((PermissionRequest)this.payload).deny();
				client.tab.alertDialog.dismiss();
				return;
			}
			case 12: {
				// Dismisses the prompt, then requests fine and coarse location in one call through
				// the activity's permission launcher.
				BrowserChromeClient client = (BrowserChromeClient)this.target;
				client.getClass();
				((AlertDialog)this.payload).dismiss();
				client.tab.reader.activity.permissions.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
				return;
			}
			default: {
				// Handles the rating sheet buttons. Each recognised button ends by dismissing the
				// sheet, and an unknown id returns with the sheet still open.
				Context context = (Context)this.payload;
				RateAppSheet sheet = (RateAppSheet)this.target;
				sheet.getClass();
				try {
					int eq = view.getId();
					if (eq == R.id.rate_btnNever) {
						// "Never" replaces the stored value under the remind key with the current
						// time in milliseconds since the epoch.
						SharedPreferences.Editor editor = AppRater.getPrefs(context).edit();
						editor.remove("android_rate_remind_interval");
						long now = new Date().getTime();
						editor.putLong("android_rate_remind_interval", now);
						editor.apply();
					} else if (eq == R.id.rate_btnLater) {
						AppRater.openStore(context);
					} else if (eq != R.id.rate_btnSure) {
						return;
					} else {
						String packageName = context.getPackageName();
						// The listing URL is built from the app's own package name; a null package
						// name leaves the intent without data.
						Intent sureIntent = new Intent("android.intent.action.VIEW", packageName == null ? null : Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

						// Prefer the Play Store app when it is installed
						try {
							// If the store app is missing, getPackageInfo throws, and the intent
							// stays open to any handler.
							PackageManager packageManager = context.getPackageManager();
							packageManager.getPackageInfo("com.android.vending", 0);
							sureIntent.setPackage("com.android.vending");
						} catch (Exception ignored) {
						}

						context.startActivity(sureIntent);
						AppRater.openStore(context);
					}

					sheet.dismiss();
				} catch (Exception e) {
					try {
						AppRater.openStore(context);
						sheet.dismiss();
					} catch (Exception ignored) {
					}
				}

				return;
			}
		}
	}
}
