package rsdk.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.xwalk.core.XWalkView;

import standin.StandInServers;

/**
 * The start command (not a test: surefire runs it only when named with -Dtest=AppLauncher). Starts the stand-in
 * servers and the app's MainActivity under Robolectric, waits for the game page, prints the page URL and every
 * script sent to it, and plays -Dcalls=FILE on the page bridge (and @dialog, @click, @type on the screen on top). -Dchannel picks the channel file; -Dactivity and
 * -Dextras=k=v,... start another activity of the app instead, as am start would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private int printed;
    private Dialog lastDialog;
    /** The app's screens, newest first: activities the host starts when the app asks for them. */
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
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
            intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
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
            System.out.println("> " + line);
            String[] words = line.trim().split("\\s+", 3);
            if (line.startsWith("@dialog")) {
                dialog(line.substring(7).trim());
            } else if (words[0].equals("@click") || words[0].equals("@type")) {
                View view = screens.peek().findViewById(words[1].matches("\\d+") ? Integer.parseInt(words[1])
                        : screens.peek().getResources().getIdentifier(words[1], "id", screens.peek().getPackageName()));
                if (view == null) {
                    System.out.println("no view " + words[1] + " on " + screens.peek().getClass().getName());
                } else if (words[0].equals("@click")) {
                    view.performClick();
                } else {
                    ((TextView) view).setText(words.length > 2 ? words[2] : "");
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

    /** Runs the main looper and prints new page loads, scripts and dialogs; true once a line has text. */
    private boolean pump(String text) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = screens.isEmpty() ? null : shadowOf(screens.peek()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("started " + next.getComponent().getClassName());
            screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get());
        } else if (next != null) {
            System.out.println("intent " + next.getAction() + " " + next.getData());
        }
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            System.out.println("finished " + screens.pop().getClass().getName());
        }
        boolean seen = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XWalkView");
        for (; printed < logs.size(); printed++) {
            System.out.println(logs.get(printed).msg);
            seen |= text != null && logs.get(printed).msg.startsWith(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getTitle()
                    + (dialog instanceof AlertDialog ? " | " + shadowOf((AlertDialog) dialog).getMessage() : ""));
        }
        return seen;
    }

    private void dialog(String action) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("no dialog on screen");
            return;
        }
        if (action.startsWith("ok")) {
            EditText field = field(dialog.getWindow().getDecorView());
            if (field != null) {
                field.setText(action.substring(2).trim());
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
