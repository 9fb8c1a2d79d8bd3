/*
 * Drives the app from a command line without a device. main hands the arguments to Session through
 * a system property and turns the JUnit result into an exit code. Session.run picks a mode:
 * tapThroughApp repeatedly calls tap, which finds a clickable view by word, clicks it and builds
 * whatever activity the click started, while show prints and saves each screen, numbering pictures
 * through the screens counter; typeOnKeyboard uses focusedField and startKeyboard, then feeds key
 * codes.
 */
package com.evdavex.arabic.voice.typing.keyboad.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavex.arabic.voice.typing.keyboad.ArabicSimple;
import com.evdavex.arabic.voice.typing.keyboad.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the program under Robolectric, its host here: "app" launches SplashScreenActivity as the
 * launcher does and taps through to the home screen, printing each screen's texts and saving a
 * PNG of it under target/start; "keyboard KEYS..." starts ArabicSimple as the system does and
 * presses the keys (a number is a key code, a word is pressed letter by letter).
 */
public class StartProgram {
    public static void main(String[] args) {
        // Robolectric loads the session in its own class loader, so the arguments cross as a
        // system property.
        System.setProperty("start.args", String.join(" ", args));
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 when the session passed, 1 when it failed; each failure's trace has been
        // printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A text field in an activity that has window focus, so key events reach the field. */
    public static EditText focusedField() {
        // setup runs the activity through create, start, resume and becoming visible.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        EditText field = new EditText(controller.get());
        controller.get().setContentView(field);
        field.requestFocus();
        controller.windowFocusChanged(true);
        return field;
    }

    /**
     * Starts ArabicSimple on the field as the system does: service create, start input on the
     * field's connection, input view, start of the input view. Tests reuse it.
     */
    public static ArabicSimple startKeyboard(EditText field) {
        EditorInfo info = new EditorInfo();
        info.inputType = android.text.InputType.TYPE_CLASS_TEXT;
        info.imeOptions = EditorInfo.IME_ACTION_DONE;
        ArabicSimple keyboard = Robolectric.buildService(ArabicSimple.class).create().get();
        // Goes through the service's InputMethod interface, as the system does, so startInput
        // binds the field's connection as the service's current one.
        InputMethod method = (InputMethod) keyboard.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(info), info);
        keyboard.setInputView(keyboard.onCreateInputView());
        keyboard.onStartInputView(info, false);
        return keyboard;
    }

    /**
     * 360 by 640 dp at xhdpi gives a 720 by 1280 pixel window; native graphics mode makes draw
     * produce real pixels for the saved pictures.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        /**
         * Counts saved pictures across the whole run and numbers the files.
         */
        private int screens = 0;

        @Test
        public void run() throws Exception {
            // Any first word other than "keyboard", including none, runs the app mode; "keyboard"
            // with no keys only prints the field.
            String[] arguments = System.getProperty("start.args", "").trim().split("\\s+");
            if (arguments[0].equals("keyboard")) {
                typeOnKeyboard(Arrays.copyOfRange(arguments, 1, arguments.length));
            } else {
                tapThroughApp();
            }
        }

        private void tapThroughApp() throws Exception {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
            Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
            idle();
            show(activity);
            activity = tap(activity, "start");
            // Each "next" tap either stays on the onboarding screen, turning a page, or returns
            // the activity it started, which ends the loop once that is no longer
            // NavigationActivity.
            while (activity.getClass().getSimpleName().equals("NavigationActivity")) {
                activity = tap(activity, "next");
            }
            tap(activity, "English");
        }

        /** Clicks the shown view whose text or id name is the given word, then follows what it starts. */
        private Activity tap(Activity activity, String word) throws Exception {
            View target = find(activity.getWindow().getDecorView(), word);
            if (target == null) {
                throw new IllegalStateException("No \"" + word + "\" on " + activity.getClass().getSimpleName());
            }
            System.out.println("tap: " + word);
            target.performClick();
            idle();
            // The shadow records started intents; null means the click started nothing, so the
            // same activity is shown again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                show(activity);
                return activity;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The new activity is built from the recorded intent, so it sees the same extras the
            // click passed.
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            idle();
            show(started);
            return started;
        }

        private View find(View view, String word) {
            // Only a shown view with a click listener can match, and it is checked before its
            // children, so a clickable row wins over clickable parts inside it. Example: "start"
            // matches an id named startButton, or a visible text "Start now"; matching ignores
            // case.
            if (view.isShown() && view.hasOnClickListeners()) {
                String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
                if (name.toLowerCase().contains(word.toLowerCase())) return view;
                List<String> texts = new ArrayList<>();
                collectTexts(view, texts);
                for (String text : texts) if (text.equalsIgnoreCase(word) || text.toLowerCase().startsWith(word.toLowerCase())) return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), word);
                    if (found != null) return found;
                }
            }
            return null;
        }

        private void collectTexts(View view, List<String> texts) {
            // Views with no visible part on screen, such as pages scrolled out of a pager, add no
            // text.
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
            }
        }

        private void show(Activity activity) throws Exception {
            View decor = activity.getWindow().getDecorView();
            // Drawing first lets scrolling views settle where the picture shows them.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            List<String> texts = new ArrayList<>();
            collectTexts(decor, texts);
            System.out.println("screen: " + activity.getClass().getSimpleName());
            System.out.println("  texts: " + texts);
            File dir = new File("target/start");
            dir.mkdirs();
            // ++screens numbers pictures from 01 on, so the first launch saves
            // 01-SplashScreenActivity.png.
            File png = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png.getPath());
        }

        private void typeOnKeyboard(String[] keys) {
            EditText field = focusedField();
            ArabicSimple keyboard = startKeyboard(field);
            idle();
            for (String key : keys) {
                List<Integer> codes = new ArrayList<>();
                // A key that parses as an int, including a negative one like -5, is sent as one
                // key code; otherwise each code point of the word becomes its own key, so "ab"
                // sends 97 and 98.
                try {
                    codes.add(Integer.parseInt(key));
                } catch (NumberFormatException word) {
                    key.codePoints().forEach(codes::add);
                }
                for (int code : codes) {
                    // Press, key and release follow the order a KeyboardView reports a tap; idling
                    // after each lets posted work run before the next key.
                    keyboard.onPress(code);
                    keyboard.onKey(code, new int[]{code});
                    keyboard.onRelease(code);
                    idle();
                }
            }
            System.out.println("field: " + field.getText());
        }

        private void idle() {
            // Advances the paused main looper by two seconds, running every message due within
            // that time, including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
    }
}
