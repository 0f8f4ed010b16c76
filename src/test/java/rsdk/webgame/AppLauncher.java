package rsdk.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.peltetra.framework.controller.impl.RSDKPlatformTest;

import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import standin.StandInServers;

/**
 * The start command (not a test: surefire runs it only when named with -Dtest=AppLauncher). Starts the stand-in
 * servers and the app's MainActivity under Robolectric, waits for the game page, prints the page URL and every
 * script sent to it, and plays -Dcalls=FILE on the page bridge (and @dialog, @click, @type, @code, @back, @pick on
 * the screen on top). It prints new dialogs, toasts and screens, and the app's own end of its process.
 * -Dchannel picks the channel file; -Dactivity and -Dextras=k=v,... (k=[a;b] for a string list) start another
 * activity of the app instead, as am start would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /** A code a stand-in prints: the bank's OTP ("OTP 123456 for ...") or the wallet's ("code for 09...: 123456"). */
    private static final Pattern CODE = Pattern.compile("\\[standin-\\w+\\] (?:OTP|code for \\S+:) (\\S+)");
    private int printed;
    private int toasts;
    private long clock = System.nanoTime();
    private volatile String code = "";
    private Dialog lastDialog;
    private CharSequence lastTitle;
    /** The app's screens, newest first: activities the host starts when the app asks for them. */
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                Matcher found = CODE.matcher(line);
                if (found.find()) {
                    code = found.group(1);
                }
                super.println(line);
            }
        });
        SecurityManager manager = RSDKPlatformTest.trapExit();
        try {
            play();
        } catch (SecurityException e) {
            if (e.getMessage() == null || !e.getMessage().startsWith("exit ")) {
                throw e;
            }
            System.out.println("the app ended its process with status " + e.getMessage().substring(5));
        } finally {
            System.setSecurityManager(manager);
            System.setOut(out);
        }
    }

    private void play() throws Exception {
        StandInServers.ensureStarted();
        String channel = System.getProperty("channel");
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData;
        if (channel != null) {
            meta.putString("RSDKClient_CHANNEL", channel);
        }
        String target = System.getProperty("activity", MainActivity.class.getName());
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), target));
        String extras = System.getProperty("extras", "");
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("[") && value.endsWith("]")) {
                intent.putStringArrayListExtra(key,
                        new ArrayList<>(Arrays.asList(value.substring(1, value.length() - 1).split(";"))));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("started " + target + " (channel " + meta.get("RSDKClient_CHANNEL") + ")");
        screens.push(activity);
        Object bridge = null;
        if (activity instanceof MainActivity) {
            String gameUrl = "loadUrl " + meta.get("RSDKClient_GAME_URL");
            for (int i = 0; i < 1000 && !pump(gameUrl); i++) {
                Thread.sleep(10);
            }
            View view = activity.findViewById(R.id.web_game_content);
            bridge = shadowOf(((XWalkView) view).getWebView()).getJavascriptInterface("RSDKPlatform");
        }
        settle();
        String calls = System.getProperty("calls");
        for (String line : calls == null ? new ArrayList<String>()
                : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            if (screens.isEmpty()) {
                System.out.println("no screen left");
                return;
            }
            System.out.println("> " + line);
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("@dialog")) {
                dialog(rest);
            } else if (words[0].equals("@back")) {
                back();
            } else if (words[0].equals("@pick")) {
                pick(Integer.parseInt(rest));
            } else if (words[0].equals("@click")) {
                View view = view(rest);
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view != null) {
                    view.performClick();
                }
            } else if (words[0].equals("@type") || words[0].equals("@code")) {
                // @type <view> <text>, a view name with spaces in quotes; @code <view> types the last code
                Matcher name = Pattern.compile("\"([^\"]*)\"\\s*(.*)|(\\S+)\\s*(.*)").matcher(rest);
                name.matches();
                View view = words[0].equals("@code") ? view(rest)
                        : view(name.group(1) != null ? name.group(1) : name.group(3));
                if (view != null) {
                    ((TextView) view).setText(words[0].equals("@code") ? code
                            : name.group(1) != null ? name.group(2) : name.group(4));
                }
            } else {
                call(bridge, line.trim());
            }
            settle();
        }
    }

    /** Lets the app and the stand-ins answer for a second, printing what comes. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            pump(null);
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper, moving the Android clock as real time passed, and prints new page loads, scripts,
     * screens and their titles, dialogs and toasts; true once a line has text.
     */
    private boolean pump(String text) throws ClassNotFoundException {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
        Intent next = screens.isEmpty() ? null : shadowOf(screens.peek()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("started " + next.getComponent().getClassName());
            screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get());
        } else if (next != null) {
            System.out.println("intent " + next.getAction() + " " + next.getData());
        }
        while (!screens.isEmpty() && screens.peek().isFinishing()) {
            System.out.println("finished " + screens.pop().getClass().getName());
        }
        if (!screens.isEmpty() && !String.valueOf(screens.peek().getTitle()).equals(String.valueOf(lastTitle))) {
            lastTitle = screens.peek().getTitle();
            System.out.println("title: " + lastTitle);
        }
        boolean seen = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XWalkView");
        for (; printed < logs.size(); printed++) {
            System.out.println(logs.get(printed).msg);
            seen |= text != null && logs.get(printed).msg.startsWith(text);
        }
        Dialog dialog = shownDialog();
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getTitle()
                    + (dialog instanceof AlertDialog ? " | " + shadowOf((AlertDialog) dialog).getMessage() : ""));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return seen;
    }

    /** The dialog on screen, or null. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void dialog(String action) {
        Dialog shown = shownDialog();
        if (!(shown instanceof AlertDialog)) {
            System.out.println("no dialog on screen");
            return;
        }
        AlertDialog dialog = (AlertDialog) shown;
        if (action.startsWith("ok")) {
            String text = action.substring(2).trim();
            if (dialog instanceof DatePickerDialog) {
                String[] date = text.split("-");
                ((DatePickerDialog) dialog).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
                        Integer.parseInt(date[2]));
            }
            List<View> views = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), views);
            for (View view : views) {
                if (view instanceof EditText) {
                    ((EditText) view).setText(text);
                    break;
                }
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    /** Presses Back: on the dialog on screen, else as the key on the screen on top. */
    private void back() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        screens.peek().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screens.peek().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Picks item n (from 1) of the first list or grid on screen. */
    private void pick(int n) {
        for (View view : views()) {
            if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
                AdapterView<?> list = (AdapterView<?>) view;
                list.performItemClick(list.getAdapter().getView(n - 1, null, list), n - 1,
                        list.getAdapter().getItemId(n - 1));
                return;
            }
        }
        System.out.println("no list on screen");
    }

    /**
     * The shown view named by resource id (name or number), by the text or hint it shows, or as #N: the N-th (from 1)
     * clickable view; the dialog on screen comes before the screen on top. Lists the clickable views when none is.
     */
    private View view(String name) {
        name = name.replaceAll("^\"(.*)\"$", "$1");
        Activity top = screens.peek();
        int id = name.matches("\\d+") ? Integer.parseInt(name)
                : top.getResources().getIdentifier(name, "id", top.getPackageName());
        int place = name.matches("#\\d+") ? Integer.parseInt(name.substring(1)) : 0;
        StringBuilder clickable = new StringBuilder();
        int count = 0;
        for (View view : views()) {
            if (view.getId() == id && id != 0 || view instanceof TextView && (same(name, ((TextView) view).getText())
                    || same(name, ((TextView) view).getHint()))) {
                return view;
            }
            if (view.isClickable() && ++count == place) {
                return view;
            } else if (view.isClickable()) {
                clickable.append(", #").append(count).append(' ').append(view.getClass().getSimpleName())
                        .append(view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "")
                        .append(view instanceof TextView && ((TextView) view).getHint() != null
                                ? " hint '" + ((TextView) view).getHint() + "'" : "");
            }
        }
        System.out.println("no view " + name + " on " + top.getClass().getName() + "; clickable" + clickable);
        return null;
    }

    /** Whether the view shows this text, as a person reads it (spaces around and Unicode composition aside). */
    private static boolean same(String name, CharSequence shown) {
        return shown != null && Normalizer.normalize(shown.toString().trim(), Normalizer.Form.NFC)
                .equals(Normalizer.normalize(name, Normalizer.Form.NFC));
    }

    /** The shown views of the dialog on screen, then of the screen on top, in tree order. */
    private List<View> views() {
        List<View> views = new ArrayList<>();
        Dialog dialog = shownDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), views);
        }
        collect(screens.peek().getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** Calls a bridge method as page script does: "name arg..." with JSON-ish arguments. */
    private static void call(Object bridge, String line) throws Exception {
        String name = line.split("\\s+")[0];
        String rest = line.substring(name.length());
        JsonReader reader = new JsonReader(new StringReader(rest));
        reader.setLenient(true);
        List<String> args = new ArrayList<>();
        while (!rest.trim().isEmpty() && reader.peek() != JsonToken.END_DOCUMENT) {
            JsonElement arg = JsonParser.parseReader(reader);
            args.add(arg.isJsonPrimitive() ? arg.getAsString() : arg.toString());
        }
        for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    values[i] = type == int.class ? Integer.valueOf(args.get(i))
                            : type == boolean.class ? Boolean.valueOf(args.get(i)) : args.get(i);
                }
                Object result = m.invoke(bridge, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("no bridge method " + name + " with " + args.size() + " arguments");
    }
}
