/*
 * Left out of the build: LoadTask's kind 1. Its callback class (app.support.DownloadScreen, with
 * handle(String)) is not in the checkout and nothing in the app starts a LoadTask of kind 1, so
 * there is no caller to tell what it must do. Kept verbatim.
 */
import app.support.DownloadScreen;

			case 1:
				DownloadScreen dl = new DownloadScreen(null);
				/**
				 * The payload must be a String here, or the cast throws.
				 */
				dl.handle((String) this.payload);
				break;
			
