/*
 * Drives MarMainActivity by hand: each line read from standard input becomes a reflection call on
 * the activity, a back-key press or a click on a dialog button, and the effects are printed along
 * with every log line. After each command the main looper is drained so posted work runs, and a
 * toast is printed only if ShadowToast's count grew during that command. printDialog and press
 * share showingDialog, so both see only the latest dialog, and only while it shows.
 */
package com.Quasator.SpaceDefense;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (it asserts nothing, and mvn test leaves it out): Robolectric, the Android
 * host here, creates, starts and resumes MarMainActivity with every log line printed; then each line
 * of standard input is one call, as the game's Unity scripts make them ("<method> [argument]"), or
 * the player's hand ("back", "press <button text>"). At the end of input the activity is paused,
 * stopped and destroyed. README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The three AlertDialog button slots, in the order printDialog lists them and press searches
     * them.
     */
    private static final int[] BUTTONS = {
            AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to standard output, so every SDK and Unity line appears
        // as it is logged.
        ShadowLog.stream = System.out;
        ActivityController<MarMainActivity> controller = Robolectric.buildActivity(MarMainActivity.class).setup();
        MarMainActivity activity = controller.get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // Splits once: the first word is the command and all the rest, spaces included, is one
            // argument, so "ShowToast hello there" calls ShowToast("hello there").
            String[] words = line.trim().split(" ", 2);
            // Toast count before the command, to tell afterwards whether this command showed one.
            int toasts = ShadowToast.shownToastCount();
            if (words[0].equals("back")) {
                // A full press, DOWN then UP; the looper is then drained so a dialog posted in
                // answer is showing before printDialog looks.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                shadowOf(Looper.getMainLooper()).idle();
                printDialog();
            } else if (words[0].equals("press")) {
                press(words.length > 1 ? words[1] : "");
            } else {
                call(activity, words);
            }
            // Runs whatever the command posted, ShowYouMeng's task for one, before the output is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // End of input closes the activity the normal way, so pause, stop, quit and onDestroy
        // appear in the log.
        controller.pause().stop().destroy();
    }

    private static void call(MarMainActivity activity, String[] words) throws Exception {
        try {
            // With an argument only a public method taking one String is looked up, without one
            // only a no-argument method; getMethod also finds public inherited methods, so
            // Activity's own methods can be called too.
            Method method = words.length > 1
                    ? MarMainActivity.class.getMethod(words[0], String.class)
                    : MarMainActivity.class.getMethod(words[0]);
            Object result = words.length > 1 ? method.invoke(activity, words[1]) : method.invoke(activity);
            // Methods returning void print nothing; others print their result, null included.
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
        } catch (NoSuchMethodException e) {
            System.out.println("no public method " + words[0] + (words.length > 1 ? "(String)" : "()"));
        } catch (InvocationTargetException e) {
            // An exception thrown inside the called method is printed with its stack and the loop
            // goes on; other exceptions escape and end the run.
            e.getCause().printStackTrace(System.out);
        }
    }

    private static AlertDialog showingDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog counts, and only while it shows; an older dialog still open
        // behind it is not found.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void printDialog() {
        AlertDialog dialog = showingDialog();
        if (dialog == null) {
            System.out.println("no dialog shows");
            return;
        }
        StringBuilder buttons = new StringBuilder();
        for (int which : BUTTONS) {
            Button button = dialog.getButton(which);
            // AlertDialog keeps a Button in every slot and hides those given no text, so only
            // visible buttons are listed.
            if (button != null && button.getVisibility() == View.VISIBLE) {
                buttons.append(" [").append(button.getText()).append("]");
            }
        }
        System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                + " / buttons:" + buttons);
    }

    private static void press(String text) {
        AlertDialog dialog = showingDialog();
        for (int which : BUTTONS) {
            Button button = dialog == null ? null : dialog.getButton(which);
            // The text must equal the button's text exactly, case and spaces included; the first
            // match in positive, negative, neutral order is clicked, and with no dialog showing
            // every slot is null and the miss is reported.
            if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        System.out.println("no button " + text + " shows");
    }
}
