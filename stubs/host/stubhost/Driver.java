// Stand-in for the phone's screen and finger (not rebuilt): runs the app on AppHost against the
// stand-in game server, prints the top window after each step (one line per visible view that
// shows text or takes a tap: id name and text, and the toasts shown since), saves it as
// screen-NN.png, and follows the commands of standard input (README, "Starting the app"). As on a
// phone, a tap on a view or list row that is off does nothing. Run by stubs/start.sh.
package stubhost;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Driver {

    private AppHost host;
    private int shots;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Driver.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        GameServer server = GameServer.start();
        host = new AppHost().launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (show()) {
            while ((line = in.readLine()) != null && line.isBlank()) { }
            if (line == null || line.trim().equals("quit")) {
                break;
            }
            System.out.println("> " + line.trim());
            try {
                run(line.trim());
            } catch (IllegalArgumentException | ClassCastException e) {
                System.out.println("! " + e.getMessage());
            }
            host.settle();
        }
        host.close();
        server.stop();
    }

    private void run(String line) {
        String[] word = line.split("\\s+", 2);
        String arg = word.length > 1 ? word[1] : "";
        String[] args = arg.split("\\s+", 2);
        switch (word[0]) {
            case "tap": tap(find(arg)); break;
            case "type": ((EditText) find(args[0])).setText(args.length > 1 ? args[1] : ""); break;
            case "pick": pick(find(args[0]), Integer.parseInt(args.length > 1 ? args[1] : "")); break;
            case "tab": tab(Integer.parseInt(arg)); break;
            case "menu": menu(arg); break;
            case "back": back(); break;
            case "push": push(arg); break;
            default: throw new IllegalArgumentException("unknown command: " + word[0]);
        }
    }

    /**
     * A tap lands on the nearest clickable view, or on the list item that holds the view; it does
     * nothing on a view that is off (or inside one) or on a row that its list's adapter turns off.
     */
    private void tap(View view) {
        if (off(view)) {
            return;
        }
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                // performClick runs the click listener without touch events, so, unlike a real
                // tap, no OnTouchListener hears it.
                at.performClick();
                return;
            }
            if (at.getParent() instanceof AdapterView && !(at.getParent() instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                if (!rowOff(list, position)) {
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        view.performClick();
    }

    /** A number picker's value is set as a user's scroll sets it: its value-change listener hears it. */
    private void pick(View view, int n) {
        if (off(view)) {
            return;
        }
        if (view instanceof AbsSpinner) {
            ((AbsSpinner) view).setSelection(n);
        } else if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(n);
        } else if (view instanceof NumberPicker) {
            ReflectionHelpers.callInstanceMethod(view, "setValueInternal",
                    ClassParameter.from(int.class, n), ClassParameter.from(boolean.class, true));
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            if (!rowOff(list, n)) {
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            }
        }
    }

    /** True, saying so, when the view or one that holds it is off. */
    private static boolean off(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            // A disabled parent blocks the tap here; on Android, ViewGroup.setEnabled(false) does
            // not keep its children from being tapped.
            if (!at.isEnabled()) {
                System.out.println("(off: " + name(at) + " takes no tap)");
                return true;
            }
        }
        return false;
    }

    /** True, saying so, when the list's adapter turns the row off. */
    private static boolean rowOff(AdapterView<?> list, int position) {
        if (list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
            System.out.println("(off: row " + position + " of " + name(list) + " takes no tap)");
            return true;
        }
        return false;
    }

    /** Delivers a pushed message "title|text" as the push service would, then shows the notifications. */
    private void push(String message) {
        String[] parts = message.split("\\|", 2);
        Application app = host.top().getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", parts[0]).putExtra("text", parts.length > 1 ? parts[1] : ""));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification note : notes.getActiveNotifications()) {
            System.out.println("notification  " + note.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "  " + note.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private void tab(int n) {
        ActionBar bar = host.top().getActionBar();
        if (bar == null || n < 0 || n >= bar.getTabCount()) {
            throw new IllegalArgumentException("no action-bar tab " + n);
        }
        bar.getTabAt(n).select();
    }

    private void menu(String title) {
        PopupMenu popup = popup();
        if (popup == null) {
            throw new IllegalArgumentException("no popup menu is showing");
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    /** Back closes the popup menu or the dialog if one shows, else goes to the activity below. */
    private void back() {
        if (popup() != null) {
            popup().dismiss();
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            host.back();
        }
    }

    private PopupMenu popup() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    /** The last dialog shown over the top activity that still shows (dialog fragments' included). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == host.top())) {
                return dialog;
            }
        }
        return null;
    }

    private View window() {
        Dialog dialog = dialog();
        return (dialog != null ? dialog.getWindow() : host.top().getWindow()).getDecorView();
    }

    /** The shown view whose id name is key, else the first whose text is key. */
    private View find(String key) {
        View view = find(window(), key, true);
        view = view != null ? view : find(window(), key, false);
        if (view == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return view;
    }

    private View find(View view, String key, boolean byId) {
        if (!view.isShown()) {
            return null;
        }
        if (byId ? key.equals(name(view)) : view instanceof TextView && key.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key, byId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints and saves the top window; false once the app has no activity left. */
    private boolean show() throws Exception {
        Activity top;
        try {
            top = host.top();
        } catch (IndexOutOfBoundsException e) {
            System.out.println("== the app has closed");
            return false;
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast  " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        Dialog dialog = dialog();
        System.out.println("== " + (dialog != null ? dialog.getClass().getSimpleName() + " over " : "")
                + top.getClass().getSimpleName());
        print(window());
        PopupMenu popup = popup();
        for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
            System.out.println("menu  " + popup.getMenu().getItem(i).getTitle());
        }
        save(top.getWindow().getDecorView(), dialog != null ? dialog.getWindow().getDecorView() : null);
        return true;
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim().replace('\n', '/') : "";
        if (!text.isEmpty() || view.isClickable() || view instanceof ViewPager) {
            String kind = text.isEmpty() && !(view instanceof TextView) ? "[" + view.getClass().getSimpleName() + "]" : "";
            System.out.println(name(view) + "  " + text + kind + (view.isEnabled() ? "" : "  (off)"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "-";
        }
    }

    /** Draws the activity's window, and a shown dialog's window dimmed over it, as the screen shows them. */
    private void save(View screen, View dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File file = new File(System.getProperty("driver.out", "target"), String.format("screen-%02d.png", ++shots));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file + ")");
    }
}
