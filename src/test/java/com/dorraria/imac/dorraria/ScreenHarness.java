package com.dorraria.imac.dorraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorraria.imac.dorraria.Activity.LogIn;
import com.dorraria.imac.dorraria.Activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the screen tests: a fresh server stand-in per test with "BaseUrl" pointing at it, and
 * the moves a person makes on the screens (sign in, tap, pick from the app's dialogs), with the
 * paused main looper run until Volley's answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenHarness {

    /** Seed users of stubs/server/resources/apistub/seed.json: login, password. */
    protected static final String[] EMPLOYEE = {"ahmed", "ahmed123"};
    protected static final String[] MANAGER = {"laila", "laila123"};
    protected static final String[] ADMIN = {"admin", "admin123"};

    /** An answer that the app treats as "nothing found" (StatusCode other than "1"). */
    protected static final String NOTHING = "{\"StatusCode\":\"0\",\"Message\":\"No data\"}";

    protected ApiServer server;
    private final List<HttpServer> fakes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so each test gets its own server; url() reports where it
        // listens.
        server = ApiServer.start(0);
        // commit() writes before returning, so the screens built next read the new BaseUrl.
        prefs().edit().putString("BaseUrl", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        // stop(0) closes at once without waiting for open exchanges.
        fakes.forEach(fake -> fake.stop(0));
    }

    /**
     * Points BaseUrl at a server that answers each given path with its body and any other path
     * with no rows, for answers the stand-in never gives.
     */
    protected void answer(String... pathsAndBodies) throws Exception {
        Map<String, String> bodies = new HashMap<>();
        // Arguments are path, body pairs; an odd count fails with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            bodies.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        }
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Keys are paths without the leading slash, e.g. "api/Users/Login" for
            // /api/Users/Login. The posted fields are read and ignored.
            byte[] body = bodies.getOrDefault(exchange.getRequestURI().getPath().substring(1),
                    "{\"StatusCode\":\"1\",\"ResponseData\":[]}").getBytes(StandardCharsets.UTF_8);
            // A zero-length body here would make HttpServer send chunked instead of a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fake.start();
        fakes.add(fake);
        // Ends in "/" like server.url(), as paths are appended without one. A later call repoints
        // BaseUrl again, while api() keeps asking the ApiServer.
        prefs().edit().putString("BaseUrl", "http://127.0.0.1:" + fake.getAddress().getPort() + "/").commit();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("myDetails", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time because Volley's network threads are real and only the
        // main looper is paused.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Runs what is due on the main looper, which delivers the answers Volley posted there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets requests in flight finish, for checks that something did not happen. */
    protected static void settle() {
        // A check that something did not happen only covers this 700 ms window.
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on the launcher screen as a person does and returns the home menu it opens. */
    protected MainActivity signIn(String[] user) {
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        type(logIn, R.id.txt_username, user[0]);
        type(logIn, R.id.txt_password, user[1]);
        click(logIn, R.id.btn_login);
        // peek leaves the intent queued for open() to take.
        waitFor("sign-in", () -> shadowOf(logIn).peekNextStartedActivity() != null);
        return open(logIn, MainActivity.class);
    }

    /** Starts the activity that the given one has just asked for, checking that it is the expected one. */
    protected static <T extends Activity> T open(Activity from, Class<T> expected) {
        // Takes the intent off the queue, so repeated taps on one screen each open their own.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so extras such as FLAG reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the view with the given id and opens the screen it asks for. */
    protected static <T extends Activity> T tapAndOpen(Activity from, int id, Class<T> expected) {
        click(from, id);
        return open(from, expected);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The error text a form check put on the field, or null. */
    protected static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, whatever kind it is. */
    protected static Dialog latestDialog() {
        // The latest dialog may already be dismissed; callers that care check isShowing().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Title of the SweetAlertDialog shown last (success, error or warning). */
    protected static String alertTitle() {
        Dialog dialog = latestDialog();
        assertTrue("latest dialog is " + dialog.getClass().getSimpleName(), dialog instanceof SweetAlertDialog);
        assertTrue("alert not showing", dialog.isShowing());
        return ((SweetAlertDialog) dialog).getTitleText();
    }

    /** Waits for a SweetAlertDialog with this title, as shown once an answer has arrived. */
    protected static void waitForAlert(String title) {
        waitFor("alert \"" + title + "\"", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && title.equals(((SweetAlertDialog) dialog).getTitleText());
        });
    }

    /** Presses the confirm button of the SweetAlertDialog shown last. */
    protected static void confirmAlert() {
        Dialog dialog = latestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On a device a screen that finishes takes its dialogs' windows with it.
        Context owner = dialog.getContext();
        // A dialog's context is often a wrapper around the activity; unwrap until an activity or
        // the end of the chain.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Taps the row starting with the given text in the pick list shown last: the searchable
     * SpinnerDialog or the NiceSpinner's list.
     */
    protected static void pick(String startOfRow) {
        Dialog dialog = latestDialog();
        ListView list = findFirst(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull("no list in the dialog", list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their items' toString().
            String row = String.valueOf(list.getAdapter().getItem(i));
            rows.add(row);
            // Prefix match, first row wins: "C1" would also take a row starting "C10" if that came
            // first.
            if (row.startsWith(startOfRow)) {
                list.performItemClick(list, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row starting with \"" + startOfRow + "\" in " + rows);
    }

    /** Taps the view that opens a pick list, waits for its rows to load, then picks one. */
    protected static void choose(Activity activity, int id, String startOfRow) {
        // The rows load after the first tap, so each pass reopens the list. A pass that misses
        // dismisses its dialog so dialogs do not pile up, and the last one stays open for pick().
        waitFor("rows for " + startOfRow, () -> {
            click(activity, id);
            ListView list = findFirst(latestDialog().getWindow().getDecorView(), ListView.class);
            // A dialog without a list counts as not loaded yet.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (String.valueOf(list.getAdapter().getItem(i)).startsWith(startOfRow)) {
                    return true;
                }
            }
            latestDialog().dismiss();
            return false;
        });
        pick(startOfRow);
    }

    /** Answers the date dialog that a tap on the view with this id opens (month 1-12). */
    protected static void pickDate(FragmentActivity activity, int id, int year, int month, int day) {
        click(activity, id);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_SLYCALENDAR");
        assertNotNull("no date dialog", fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // DatePicker months start at 0: March is 3 here and 2 there.
        findFirst(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views in each row the list shows now, laid out first. */
    protected static List<String> rows(Activity activity, int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // RecyclerView only creates rows that fit, so an exact size of 1080 by 20000 px lays out
        // every row of a short list. Rows past 20000 px would be missed.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(texts(recycler.getChildAt(i)));
        }
        return rows;
    }

    /** Waits until the list with id recyclerContainer shows this many rows and returns them. */
    protected static List<String> waitForRows(Activity activity, int count) {
        waitFor(count + " rows", () -> rows(activity, R.id.recyclerContainer).size() == count);
        return rows(activity, R.id.recyclerContainer);
    }

    /** The row view at the position, for tapping it. */
    protected static View row(Activity activity, int recyclerId, int position) {
        rows(activity, recyclerId);
        // The child index equals the adapter position only because every row fits from the top.
        return ((RecyclerView) activity.findViewById(recyclerId)).getChildAt(position);
    }

    /** All texts under the view, joined with " | ". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected. EditText and Button count as TextView.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V findFirst(View root, Class<V> type) {
        // Depth-first, the root itself included; null when nothing matches.
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asks the server stand-in directly, as the given user, to check what a screen stored.
     * Fields are name, value pairs; returns ResponseData.
     */
    protected JSONArray api(String[] user, String path, String... fields) throws Exception {
        // Signs in afresh on each call; the token is the first row's Token.
        String token = call(null, "api/Users/Login", "UserName", user[0], "Password", user[1])
                .getJSONObject(0).getString("Token");
        return call(token, path, fields);
    }

    private JSONArray call(String token, String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Values are URL-encoded, names are sent as given.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Always the ApiServer, even after answer() repointed BaseUrl.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream() throw an IOException.
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer).getJSONArray("ResponseData");
    }
}
