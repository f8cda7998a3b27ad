// Stand-in for the phone that hosts the app (not rebuilt): under Robolectric it launches the
// manifest's launcher activity and follows the app as Android would. Started activities are created
// and resumed over the one below, finished ones destroyed, Back returns to the one below, and the
// main looper runs until the app's network calls are answered. The shown windows are drawn frame by
// frame, the clock moving on, while a view animation in them runs. The tests and the Driver use it.
package stubhost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.torradex.android.sim.network.PartFetchString;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    /** The time from one drawn frame to the next, in ms. */
    private static final long FRAME = 16;

    /** The most frames drawn for one settle's animations: ten seconds (one under a hidden view never runs). */
    private static final int MAX_FRAMES = 625;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the launcher activity, as a tap on the app's icon would. */
    public AppHost launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return settle();
    }

    /** Ends every activity, as when the app's task is removed. */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
            if (!gone.get().isDestroyed()) {
                gone.pause().stop().destroy();
            }
        }
    }

    /** The resumed activity. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Presses Back on the top activity. */
    public AppHost back() {
        top().onBackPressed();
        return settle();
    }

    /**
     * Runs the main looper until the app's network calls are answered and every activity that it
     * started is up and every one that it finished is gone.
     */
    public AppHost settle() {
        ThreadPoolExecutor net = (ThreadPoolExecutor) PartFetchString.EXEC_STRING;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow() | animate();
            boolean busy = net.getActiveCount() > 0 || !net.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            if (moved || busy) {
                quiet = 0;
                sleep();
            } else {
                quiet++;
                sleep();
            }
        }
        return this;
    }

    private boolean follow() {
        boolean moved = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents for other apps are dropped here, where Android would start their activities.
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            open(next);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    // This stops and destroys the finishing top before the one below resumes;
                    // Android resumes that one first.
                    controller.pause().stop();
                }
                if (!controller.get().isDestroyed()) {
                    controller.destroy();
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume().visible();
                }
                moved = true;
            }
        }
        return moved;
    }

    /** Draws the shown windows frame by frame until their view animations have ended; true if one ran. */
    private boolean animate() {
        List<View> windows = new ArrayList<>();
        if (!stack.isEmpty()) {
            windows.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        Map<View, Canvas> screens = new LinkedHashMap<>();
        for (View window : windows) {
            if (ReflectionHelpers.getField(window, "mAttachInfo") != null && window.getWidth() > 0 && window.getHeight() > 0) {
                screens.put(window, new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        boolean ran = false;
        for (int frames = 0; frames < MAX_FRAMES && windows.stream().anyMatch(AppHost::running); frames++) {
            ran = true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
            for (Map.Entry<View, Canvas> screen : screens.entrySet()) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(screen.getKey(), "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                screen.getKey().draw(screen.getValue());
            }
        }
        return ran;
    }

    /** True while the view, or one in it that the screen draws (shown, or animated), has an animation that is to end. */
    private static boolean running(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded() && animation.getRepeatCount() != Animation.INFINITE) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if ((child.getVisibility() == View.VISIBLE || child.getAnimation() != null) && running(child)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        int flags = intent.getFlags();
        // Only FLAG_ACTIVITY_CLEAR_TASK is heeded. Unlike Android, flags such as
        // FLAG_ACTIVITY_CLEAR_TOP never reuse an activity here; a new one is always pushed.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            close();
        } else if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isDestroyed()) {
                // This stops the one below before the new activity is created; Android stops it
                // only once the new one has resumed.
                below.pause().stop();
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
