package com.brarenex.yx.photo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenex.yx.AppRun;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

/** Small steps shared by the album, post and consultation tests. */
final class Screens {

    private Screens() {
    }

    /**
     * Taps a view. The one-tap-a-second guard of the buttons keeps its last tap time while each
     * test's clock starts again, so it is cleared first.
     */
    static void click(View view) {
        try {
            Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Opens a screen with the extras its caller puts. */
    static Activity open(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppRun.launch(intent);
    }

    /** Waits until the screen shows the text. */
    static boolean shows(Activity activity, String text) {
        return AppRun.settle(() -> AppRun.texts(activity).contains(text), 8000);
    }

    /** Taps the view with this id in the list row that shows the text. */
    static void tap(Activity activity, String rowText, int id) {
        View row = find(activity.getWindow().getDecorView(), rowText);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row == null) {
            throw new AssertionError("no row " + rowText);
        }
        click(row.findViewById(id));
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A photo in the camera folder the picker reads. The app uploads a picked path without its
     * first character, which the phone reads from "/": the copy there is returned for clean().
     */
    static File picture(String name) throws IOException {
        File picture = new File(Contact.SAVE_SD_PATH + "TakePhoto", name);
        File sent = new File(picture.getPath().substring(1));
        for (File f : new File[]{picture, sent}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        while (sent.getParentFile().getParentFile() != null) {
            sent = sent.getParentFile();
        }
        return sent;
    }

    static void clean(File sent) throws IOException {
        for (File f : new File(Contact.SAVE_SD_PATH + "TakePhoto").listFiles()) {
            f.delete();
        }
        try (Stream<Path> all = Files.walk(sent.toPath())) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        sent.getParentFile().delete();
    }

    /** Picks the first photo in the picker the host started, and hands the result back. */
    static void pickFirst(Activity host) {
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity picker = AppRun.launch(pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        AppRun.settle(null, 300);
        ((RecyclerView) root.getChildAt(1)).getChildAt(0).performClick();
        TextView done = (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(((ViewGroup) root.getChildAt(0)).getChildCount() - 1);
        done.performClick();
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** On a list the host opened for a result: taps the row that shows the text, confirms, and hands the result back. */
    static void choose(Activity host, Intent open, Activity list, String rowText, int rowId, int confirmId) {
        assertTrue(shows(list, rowText));
        tap(list, rowText, rowId);
        click(list.findViewById(confirmId));
        shadowOf(host).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }
}
