/*
 * Tests signing in and out and what the launcher does with and without a stored session. The
 * launcher routes either to login or to a section. Login refuses bad input and keeps the session,
 * and a forgotten password is replaced after an OTP check. Each navigation item puts its fragment
 * in the main frame with its title. The forgot-password test reads the sent OTP from the portal's
 * otps map, keyed by kind and mobile.
 */
package com.renlenia.dscmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.renlenia.dscmanagement.activity.ChangePasswordActivity;
import com.renlenia.dscmanagement.activity.LoginActivity;
import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.capitaproduct.FashionMagazineFragment;
import com.renlenia.dscmanagement.fragment.DashboardFragment;
import com.renlenia.dscmanagement.fragment.DscExpiryFragment;
import com.renlenia.dscmanagement.fragment.DscOwnerFragment;
import com.renlenia.dscmanagement.helpers.login.SessionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {
    /**
     * The fragment is placed after the screen starts, so this waits until the frame holds one and
     * returns it.
     */
    static Fragment shown(MainActivity main) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.framelay) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.framelay);
    }

    /**
     * Without a session the launcher finishes itself and starts LoginActivity. After a login, a
     * new launcher shows the dashboard by default and the owner list when its intent carries
     * web_url "list".
     */
    @Test
    public void launcherOpensLoginWithoutSessionAndTheSectionWithOne() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        assertTrue(next(launcher) instanceof LoginActivity);

        login(MOBILE, PASSWORD);
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof DashboardFragment);
        Intent list = new Intent().putExtra("web_url", "list");
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class, list).setup().get()) instanceof DscOwnerFragment);
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() {
        MainActivity main = login(MOBILE, PASSWORD);
        // Both the stored session and the static MainActivity.user hold the signed-in user.
        assertEquals("1", new SessionHandler(main).getUserDetails().getUserId());
        assertEquals("1", MainActivity.user.getUserTypeId());
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    /**
     * With the password empty, the error sits on the password field and no dialog opens. A wrong
     * password gives a toast, starts nothing and stores no session.
     */
    @Test
    public void loginRefusesAWrongPasswordAndAnEmptyField() {
        LoginActivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        type(login, R.id.etmobile, MOBILE);
        click(login, R.id.login);
        assertEquals("Please fill out Password Field", ((TextInputLayout) login.findViewById(R.id.tipassword)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.etpassword, "wrong-one");
        click(login, R.id.login);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionHandler(login).isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsChangedThroughAnOtp() {
        LoginActivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(login, R.id.forgot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etmobile)).setText(MOBILE);
        dialog.findViewById(R.id.sendme).performClick();
        // The OTP is known only once the portal has stored it under "login:" plus the mobile.
        waitFor(() -> portal.otps.containsKey("login:" + MOBILE));
        ((TextView) dialog.findViewById(R.id.etconotp)).setText("000000".equals(portal.otps.get("login:" + MOBILE)) ? "111111" : "000000");
        dialog.findViewById(R.id.verify).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.etconotp)).setText(portal.otps.get("login:" + MOBILE));
        dialog.findViewById(R.id.verify).performClick();

        ChangePasswordActivity change = next(login);
        assertEquals(MOBILE, change.getIntent().getStringExtra("mobile"));
        // Mismatched entries put the mismatch error on the confirm field. A 5-character password
        // then puts the length error on the new-password field while the confirm field still
        // differs.
        type(change, R.id.etnewpwd, "newpass1");
        type(change, R.id.etconpwd, "newpass2");
        click(change, R.id.changepwd);
        assertEquals("Password Not Match", ((TextInputLayout) change.findViewById(R.id.ticonpwd)).getError());
        type(change, R.id.etnewpwd, "short");
        click(change, R.id.changepwd);
        assertEquals("Please Enter Minimum 6 Character Password", ((TextInputLayout) change.findViewById(R.id.tinewpwd)).getError());
        // Matching passwords of at least 6 characters return to login.
        type(change, R.id.etnewpwd, "newpass1");
        type(change, R.id.etconpwd, "newpass1");
        click(change, R.id.changepwd);
        assertTrue(next(change) instanceof LoginActivity);

        // The old password is now refused and the new one signs in.
        LoginActivity again = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        type(again, R.id.etmobile, MOBILE);
        type(again, R.id.etpassword, PASSWORD);
        click(again, R.id.login);
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login(MOBILE, "newpass1") instanceof MainActivity);
    }

    @Test
    public void logoutEndsTheSession() {
        MainActivity main = login(MOBILE, PASSWORD);
        click(main, R.id.logout);
        assertTrue(next(main) instanceof LoginActivity);
        // After logout no session is stored, so a new launcher goes straight to login.
        assertFalse(new SessionHandler(main).isLoggedIn());
        assertTrue(next(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof LoginActivity);
    }

    @Test
    public void eachSectionOpensInTheFrameWithItsTitle() {
        MainActivity main = login(MOBILE, PASSWORD);
        TextView title = main.findViewById(R.id.title);
        // Each row is a navigation id, the fragment class it shows and the expected title. The
        // dashboard comes last, so the loop also checks the way back from another section.
        Object[][] sections = {{R.id.navowners, DscOwnerFragment.class, "Dsc Owners"},
                {R.id.navexpiry, DscExpiryFragment.class, "Dsc Expiry"},
                {R.id.navmagazine, FashionMagazineFragment.class, "Fashion Magazine(magazine.example)"},
                {R.id.navdashboard, DashboardFragment.class, "Dashboard"}};
        for (Object[] section : sections) {
            click(main, (Integer) section[0]);
            // The title is read only after the matching fragment is in the frame and pending work
            // has settled.
            waitFor(() -> ((Class<?>) section[1]).isInstance(shown(main)));
            settle();
            assertEquals(section[2], title.getText().toString());
        }
    }
}
