/*
 * Tests the expired-package flow. A signed-in user whose package end date has passed gets the
 * expired dialog instead of the dashboard, and can reach the payment screen from it. That screen
 * shows the packages of the user's type, and a paid checkout extends the end date and sends the
 * user back to sign in. The helpers chain: expiredDialog waits for the dialog, openPayment accepts
 * it and waits for both packages, and packagesSelect switches the spinner. Tests read and change
 * the portal's users and payments directly.
 */
package com.renlenia.dscmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.razorpay.Checkout;
import com.renlenia.dscmanagement.activity.LoginActivity;
import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.activity.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class PackageTest extends AppTest {
    /**
     * The dashboard answer comes back asynchronously, so this waits for the dialog first; the
     * message must be exactly the expired-package text, so any other alert fails here.
     */
    static AlertDialog expiredDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Package is Expired! Make Payment", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Needs the expired dialog on screen from main. Its positive button starts PaymentActivity,
     * taken from main. The method returns only after the spinner holds two packages, so callers
     * can read figures without racing the package request.
     */
    static PaymentActivity openPayment(MainActivity main) {
        expiredDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentActivity payment = next(main);
        waitFor(() -> ((Spinner) payment.findViewById(R.id.spinnerpackage)).getCount() == 2);
        return payment;
    }

    /**
     * The negative button only closes the dialog and starts nothing. A fresh launch still meets
     * the expired package, and its payment screen gets user id and user type id "1" as extras.
     */
    @Test
    public void expiredPackageAsksForPaymentInsteadOfLoadingTheDashboard() {
        MainActivity main = login(MOBILE, PASSWORD);
        AlertDialog dialog = expiredDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        PaymentActivity payment = openPayment(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("1", payment.getIntent().getStringExtra("userid"));
        assertEquals("1", payment.getIntent().getStringExtra("usertypeid"));
    }

    @Test
    public void packagesOfTheUsersTypeShowTheirFiguresAndAnUnpaidCheckoutPostsNothing() {
        PaymentActivity payment = openPayment(login(MOBILE, PASSWORD));
        Spinner packages = payment.findViewById(R.id.spinnerpackage);
        // A spinner selects position 0 by default, so the yearly package's figures are the ones
        // checked below.
        assertEquals("Yearly 100", packages.getItemAtPosition(0));
        assertEquals("Half-yearly 50", packages.getItemAtPosition(1));
        waitFor(() -> texts(payment.findViewById(R.id.txtpackagename)).contains("Yearly 100"));
        String shown = texts(payment.getWindow().getDecorView());
        // Yearly figures: 5000 less a 500 discount gives 4500, and each 405.00 tax is 9% of 4500.
        // Each figure is looked for in all the window's text, which the failure message prints.
        for (String figure : new String[]{"Package Price : \u20B9 5000", "Discount : \u20B9 500", "Package Final Price : \u20B9 4500",
                "SGST : \u20B9 405.00", "CGST : \u20B9 405.00", "Net Amount : \u20B9 4500", "Total DSC : 100"}) {
            assertTrue(figure + " in " + shown, shown.contains(figure));
        }

        // No paid answer was armed, so checkout reports a failure. A toast appears, no payment is
        // recorded and the seeded end date of 2025-03-31 stays.
        click(payment, R.id.pay);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Payment failed: ", ShadowToast.getTextOfLatestToast());
        assertTrue(portal.payments.isEmpty());
        assertEquals("2025-03-31", portal.users.get(0).optString("package_end_date"));
    }

    @Test
    public void paidPackageIsExtendedAndTheDashboardCountsTheUsersDscs() throws Exception {
        PaymentActivity payment = openPayment(login(MOBILE, PASSWORD));
        // Position 1 is the half-yearly package.
        packagesSelect(payment, 1);
        // Arms the checkout stub so its next open reports success with this payment id.
        Checkout.answerPaidOnce("pay_T100");
        click(payment, R.id.payment);
        LoginActivity login = next(payment);
        assertEquals("Payment successful, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("pay_T100", portal.payments.get(0).getString("rp_payment_id"));
        // The stored end date was already past, so the half-yearly package counts its 182 days
        // from today, not from the old end date.
        assertEquals(LocalDate.now().plusDays(182).toString(), portal.users.get(0).getString("package_end_date"));

        LocalDate today = LocalDate.now();
        String owner = addOwner("Meera Iyer", "9811111111");
        // soon is class 1 and ends in 10 days, gone is class 2 and ended 3 days ago, and a third,
        // class 1, ends in 200 days and never moves.
        String soon = addDsc(owner, "1", today.minusYears(1), today.plusDays(10));
        String gone = addDsc(owner, "2", today.minusYears(2), today.minusDays(3));
        addDsc(owner, "1", today, today.plusDays(200));
        // Only each DSC's latest movement by date counts. soon goes out and comes back in
        // yesterday, so it is In, and gone's only movement is Out. The unmoved DSC counts as
        // neither, giving 1 in and 1 out.
        move(owner, soon, "2", today.minusDays(5));
        move(owner, soon, "1", today.minusDays(1));
        move(owner, gone, "2", today.minusDays(4));

        MainActivity main = signIn(login, MOBILE, PASSWORD);
        waitFor(() -> !texts(main.findViewById(R.id.dscexpirerec)).isEmpty());
        assertEquals("1", texts(main.findViewById(R.id.dscin)).trim());
        assertEquals("1", texts(main.findViewById(R.id.dscout)).trim());
        // gone is the only DSC whose end date is before today.
        assertEquals("1", texts(main.findViewById(R.id.dscexpire)).trim());
        // Class id 1 has two DSCs and class id 2 has one, shown under the class names the portal
        // gives them.
        assertEquals("Class 2\n2\nClass 3\n1\n", texts(main.findViewById(R.id.reportclasswiserec)));
        // Only soon ends within the next 30 days; its date is shown as dd-MM-yyyy.
        assertEquals("Meera Iyer (DSC00101)\n" + today.plusDays(10).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + "\n",
                texts(main.findViewById(R.id.dscexpirerec)));
    }

    @Test
    public void dashboardReplyAfterTheUserLeftTheDashboardIsDropped() throws Exception {
        // The package is valid for 30 more days, so sign-in succeeds; it lapses before the main
        // screen's dashboard request is answered.
        portal.users.get(0).put("package_end_date", LocalDate.now().plusDays(30).toString());
        LoginActivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        type(login, R.id.etmobile, MOBILE);
        type(login, R.id.etpassword, PASSWORD);
        click(login, R.id.login);
        // peekNextStartedActivity leaves the started MainActivity in place, so next(login) below
        // can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The package lapses on the portal, which answers the dashboard only once the user has
        // moved on to the owner list.
        portal.users.get(0).put("package_end_date", LocalDate.now().minusDays(1).toString());
        MainActivity main;
        // The portal's request handler is synchronized on the portal, so no request is answered
        // while this block holds its lock. The main screen starts and switches to the owner list
        // before the dashboard reply can arrive.
        synchronized (portal) {
            main = next(login);
            click(main, R.id.navowners);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // The user has no owners, so the no-record view shows once the held replies come in.
        waitFor(() -> main.findViewById(R.id.norecord).isShown());
        settle();
        // The late expired-package reply must raise no toast once the dashboard has been left.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Callers pass position 1: the wait ends when the half-yearly package's name is shown.
     */
    static void packagesSelect(PaymentActivity payment, int position) {
        ((Spinner) payment.findViewById(R.id.spinnerpackage)).setSelection(position);
        waitFor(() -> texts(payment.findViewById(R.id.txtpackagename)).contains("Half-yearly 50"));
    }
}
