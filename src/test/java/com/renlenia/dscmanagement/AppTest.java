package com.renlenia.dscmanagement;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.renlenia.dscmanagement.activity.LoginActivity;
import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.fragment.DscOwnerFragment;
import com.renlenia.dscmanagement.utils.URLs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import portal.PortalStub;

/**
 * Base of the app's tests: each test runs against a fresh portal stub on 127.0.0.1 and drives the
 * app's own screens, waiting on the main looper for Volley's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTest {
    static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "secret123";
    protected PortalStub portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalStub.start(Integer.getInteger("portal.port", 18480));
    }

    @After
    public void stopPortal() {
        portal.stop();
        CONTROLLERS.clear();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no progress dialog of a pending request shows. */
    public static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Waits until from starts an activity, then creates, starts and resumes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** All text shown beneath view, one piece per line. */
    public static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "\n" : "";
    }

    /** How many Volley network dispatcher threads are alive; each request queue starts its own. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Brings activity to the front again, as when the screen above it closes. */
    public static void returnTo(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Runs the click handler of the view with the id in the list's row at position. */
    public static void clickRow(RecyclerView list, int position, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Picks the item with the id in the popup menu shown last. */
    public static void pickMenu(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Posts a form to the portal stub, as the app's screens do, and returns its JSON reply. */
    public static JSONObject call(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(URLs.Base_url + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Adds an owner of the seeded user through the portal stub; returns its id. */
    public static String addOwner(String name, String mobile) throws Exception {
        call("dsc_owner/addDscOwner", "dsc_owner_name", name, "din", "0123456789", "company_name", name + " Traders",
                "mobile_no", mobile, "code", "022", "office_no", "2345678901", "email", "office@traders.example", "remark", "",
                "storage_location", "Cabinet A", "reg_mobile", mobile, "reg_email", "", "parent_id", "1");
        JSONArray owners = call("dsc_owner/getDscOwnerList", "user_id", "1").getJSONArray("data");
        return owners.getJSONObject(owners.length() - 1).getString("dsc_owner_id");
    }

    /** Adds a DSC of the class to the owner through the portal stub; returns its validity id. */
    public static String addDsc(String ownerId, String classId, LocalDate start, LocalDate end) throws Exception {
        call("dsc_owner/addDsc", "user_id", "1", "dsc_owner_id", ownerId, "dsc_class_id", classId, "issuer_company", "eMudhra",
                "publish_date", start.toString(), "expiry_date", end.toString());
        JSONArray dscs = call("dsc_owner/getDscDetails", "dsc_owner_id", ownerId).getJSONArray("data");
        return dscs.getJSONObject(dscs.length() - 1).getString("dsc_validity_id");
    }

    /** Records a movement (status 1 In, 2 Out) of the DSC through the portal stub, with the OTP it sent. */
    public void move(String ownerId, String dscId, String status, LocalDate date) throws Exception {
        call("dsc_movement/otpGenerate", "mobile_no", "9000000001");
        call("dsc_movement/addDscMovement", "dsc_owner_id", ownerId, "dsc_validity_id", dscId, "mobile_no", "9000000001",
                "otp", portal.otps.get("movement:9000000001"), "taken_by", "Ravi", "given_by", "Office", "reason_id", "1",
                "movement_date", date.toString(), "movement_time", "10:30", "status", status, "user_id", "1", "remarks", "seed");
    }

    /** Starts the app from its launcher and logs in as the seeded user through the login screen. */
    public static MainActivity login(String mobile, String password) {
        return signIn(next(Robolectric.buildActivity(MainActivity.class).setup().get()), mobile, password);
    }

    /** Logs in and opens the DSC owner section of the main screen. */
    public static MainActivity ownerList() {
        MainActivity main = login(MOBILE, PASSWORD);
        click(main, R.id.navowners);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.framelay) instanceof DscOwnerFragment);
        return main;
    }

    /** Logs in on the login screen; returns the main screen it opens. */
    public static MainActivity signIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.etmobile, mobile);
        type(login, R.id.etpassword, password);
        click(login, R.id.login);
        return next(login);
    }
}
