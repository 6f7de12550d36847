/*
 * Left out of the build: kinds of ClickHandler that are library click listeners R8 merged into it (1 a
 * material date picker dismiss, 20-22 the material text-field end icons: clear text, dropdown, password
 * toggle). They reach private library members; no app code constructs them. Kept verbatim for reference.
 *
 * Kinds 17 and 18 are app kinds whose classes are missing and that nothing constructs: the shutdown sheet
 * (ui.ShutdownOnDismissListener, job 17: its consumer is missing) and a dialog fragment ui.DownloadListAdapter.
 *
 * Kind 0 is the tutorial overlay's button (TutorialBuilder's DownloadScreen); TutorialBuilder needs a showcase-view
 * library that no registry here serves, so it stays out of the build, and kind 0 with it.
 */
import ui.DownloadListAdapter;
import ui.ShutdownOnDismissListener;
import com.google.android.material.datepicker.l_2;
import input.AnimationHost;
import input.ClearTextController;
import input.SearchInputController;

            case 0: ((DownloadScreen) target).handleClick(); break;
            case 1: ((l_2) target).Q(); break;
            case 20: {
                ClearTextController d = (ClearTextController) target;
                if (d.editText != null) {
                    Editable text = d.editText.getText();
                    if (text != null) text.clear();
                    d.refreshIcon();
                }
                break;
            }
            case 21:
                ((SearchInputController) target).showDropdown();
                break;
            default: {
                AnimationHost s = (AnimationHost) target;
                if (s.passwordField != null) {
                    // The cursor position is saved because changing the transformation method
                    // resets the selection; -1 means no selection and is not restored.
                    int selection = s.passwordField.getSelectionEnd();
                    if (s.passwordField != null && (s.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        s.passwordField.setTransformationMethod(null);
                    } else {
                        s.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selection >= 0) s.passwordField.setSelection(selection);
                    s.refreshIcon();
                }
                break;
            case 17: {
                ShutdownOnDismissListener sddl = (ShutdownOnDismissListener) target;
                // Shutdown is enabled only if the box is checked; the sheet closes either way.
                if (sddl.shutdownCheck.isChecked()) {
                    DownloadStore.getInstance(sddl.j());
                    DownloadStore.enableShutdown();
                    ((MainActivity) sddl.host).showMessage(R.string.downloadShutdown);
                }
                sddl.Q();
                break;
            }
            case 18:
                ((DownloadListAdapter) target).Q();
                break;
