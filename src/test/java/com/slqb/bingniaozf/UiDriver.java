package com.slqb.bingniaozf;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens under Robolectric for the tests and the starts: runs the main looper while
 * background work (network, engine timer) goes on, finds views by text or id name in every window
 * (activities, dialogs, the floating window), clicks them, and saves a window as a PNG.
 */
public final class UiDriver {

    private UiDriver() {
    }

    /** Runs the main looper, in step with real time, until the condition holds; fails after ms. */
    public static void await(String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + screenText());
            }
            idle(10);
        }
    }

    /** Lets ms of time pass, on the main looper's clock and for real. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The root views of every shown window, the top one last. */
    public static List<View> roots() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) {
            if (v.isShown()) shown.add(v);
        }
        return shown;
    }

    /** The texts that a view tree shows, in order, joined by " | ". */
    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    /** The texts of every window, the top one last. */
    public static String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) sb.append("[").append(text(root)).append("] ");
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** The shown view, in the top-most window that has one, whose text is exactly text; or null. */
    public static TextView findText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = findText(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view with this id name (the app's R), in the top-most window that has one; or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(String idName) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        return null;
    }

    /** Types text into the shown field with this id name: the field itself or its first EditText. */
    public static void type(String idName, String text) {
        EditText field = first(find(idName), EditText.class);
        if (field == null) throw new AssertionError("no field " + idName + " on screen: " + screenText());
        field.setText(text);
    }

    /** The first view of this type in a view tree (the view itself included), or null. */
    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view showing this text, or its nearest clickable ancestor. */
    public static void click(String text) {
        View v = findText(text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen: " + screenText());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(10);
    }

    /**
     * Clicks the view showing this text where the app ends the process: System.exit is stopped (the
     * test goes on) and the status it was given is returned, or null if the app did not call it.
     */
    @SuppressWarnings("removal")
    public static Integer clickExpectingExit(String text) {
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("the process would end here: exit " + exitStatus);
            }
        });
        try {
            click(text);
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /**
     * Draws every window, the first full size and the others centred over it with a dim between, into
     * target/screens/name.png, and returns the file.
     */
    public static File shot(String name) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        Bitmap b = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (View root : roots) {
            if (root != base) c.drawColor(0x66000000);
            int save = c.save();
            c.translate(Math.max(0, (b.getWidth() - root.getWidth()) / 2), Math.max(0, (b.getHeight() - root.getHeight()) / 2));
            root.draw(c);
            c.restoreToCount(save);
        }
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
