/*
 * Covers a DSC's movement screens: the list, adding a movement with OTP verification, the checks
 * that refuse a save, the 24-hour start time, editing and deleting. Each test calls movements()
 * first, which seeds one owner with one DSC, optionally one movement on 01-03-2026, and walks from
 * the owner list to that DSC's movement list. openAdd, openEdit and fill then act on the screens
 * reached from there. The owner and dsc fields keep the ids seeded for the current test.
 */
package com.renlenia.dscmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.renlenia.dscmanagement.activity.AddDscMovementActivity;
import com.renlenia.dscmanagement.activity.DscMovementActivity;
import com.renlenia.dscmanagement.activity.DscOwnerDetailsActivity;
import com.renlenia.dscmanagement.activity.EditDscMovementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

public class MovementTest extends AppTest {
    /**
     * Expected list text of the single movement that movements(true) seeds.
     */
    static final String ROW = "9000000001\nRavi\nOffice\nIn\n01-03-2026\nIncome tax filing\n";
    String owner;
    String dsc;

    /** Adds an owner with one DSC issued on 05-01-2026 and opens that DSC's movements. */
    DscMovementActivity movements(boolean withOne) throws Exception {
        owner = addOwner("Meera Iyer", "9811111111");
        dsc = addDsc(owner, "1", LocalDate.of(2026, 1, 5), LocalDate.of(2028, 1, 4));
        if (withOne) {
            move(owner, dsc, "1", LocalDate.of(2026, 3, 1));
        }
        DscOwnerDetailsActivity details = OwnerTest.details(ownerList(), 0);
        waitFor(() -> OwnerTest.list(details).getAdapter() != null);
        clickRow(OwnerTest.list(details), 0, R.id.more);
        pickMenu(R.id.dscmov);
        DscMovementActivity list = next(details);
        // With a movement the list view is shown, with none the empty-state view is, so the id to
        // wait on follows withOne.
        waitFor(() -> list.findViewById(withOne ? R.id.reportclasswiserec : R.id.norecord).isShown());
        return list;
    }

    static AddDscMovementActivity openAdd(DscMovementActivity list) {
        click(list, R.id.add);
        AddDscMovementActivity add = next(list);
        // Four entries means the reason list has loaded, so the selection made in fill has
        // something to select.
        waitFor(() -> ((Spinner) add.findViewById(R.id.spinnerdsc)).getCount() == 4);
        return add;
    }

    /**
     * Fills every field of the add or edit form; the reason spinner goes to position 2, which the
     * added rows later show as GST filing, and the date comes from the picker.
     */
    static void fill(Activity screen, String mobile, String otp, LocalDate date) {
        type(screen, R.id.etmobileno, mobile);
        type(screen, R.id.etconotp, otp);
        type(screen, R.id.ettakenby, "Anil");
        type(screen, R.id.etgivenby, "Front desk");
        type(screen, R.id.etremark, "For filing");
        ((Spinner) screen.findViewById(R.id.spinnerdsc)).setSelection(2);
        click(screen, R.id.eventstartdate);
        OwnerTest.pickDate(date);
    }

    static String error(Activity screen, int layout) {
        // String.valueOf turns a missing error into the text null, so a check fails with a
        // readable value instead of a NullPointerException.
        return String.valueOf(((TextInputLayout) screen.findViewById(layout)).getError());
    }

    @Test
    public void movementListShowsEachMovementOfTheDsc() throws Exception {
        DscMovementActivity list = movements(true);
        assertEquals(ROW, texts(list.findViewById(R.id.reportclasswiserec)));
    }

    @Test
    public void addMovementWithTheMobilesOtpTwiceInARow() throws Exception {
        DscMovementActivity list = movements(false);
        for (LocalDate date : new LocalDate[]{LocalDate.of(2026, 3, 2), LocalDate.of(2026, 3, 9)}) {
            AddDscMovementActivity add = openAdd(list);
            fill(add, "9123456789", "", date);
            // Cleared so the wait below sees the OTP sent in this round and not the one from the
            // previous round.
            portal.otps.clear();
            click(add, R.id.sendme);
            waitFor(() -> portal.otps.containsKey("movement:9123456789"));
            String otp = portal.otps.get("movement:9123456789");
            // Picks whichever of two six-digit codes differs from the real OTP, so this attempt is
            // always wrong.
            type(add, R.id.etconotp, otp.equals("000000") ? "111111" : "000000");
            click(add, R.id.verify);
            waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
            type(add, R.id.etconotp, otp);
            click(add, R.id.verify);
            waitFor(() -> "OTP verified".equals(ShadowToast.getTextOfLatestToast()));
            click(add, R.id.save);
            // Saving returns a new movement list screen; the next round opens Add from it, and
            // shown is an effectively final copy for the lambda.
            list = next(add);
            DscMovementActivity shown = list;
            // For 2 March the check looks for 2-03-2026, which is contained in the shown
            // 02-03-2026.
            waitFor(() -> texts(shown.findViewById(R.id.reportclasswiserec)).contains(date.getDayOfMonth() + "-03-2026"));
        }
        assertEquals("9123456789\nAnil\nFront desk\nOut\n02-03-2026\nGST filing\n9123456789\nAnil\nFront desk\nOut\n09-03-2026\nGST filing\n",
                texts(list.findViewById(R.id.reportclasswiserec)));
    }

    @Test
    public void addMovementRefusesABadMobileAndADateBeforeTheIssueOrTheLastMovement() throws Exception {
        AddDscMovementActivity add = openAdd(movements(true));
        // Waits until the form has set its In/Out choice before filling it.
        waitFor(() -> ((RadioButton) add.findViewById(R.id.in)).isChecked());
        // 98765 has five digits and is refused as a mobile number.
        fill(add, "98765", "123456", LocalDate.of(2026, 3, 1));
        click(add, R.id.save);
        assertEquals("Enter Valid Mobile No", error(add, R.id.timobilno));

        // 31-12-2025 is before the DSC's issue date of 05-01-2026.
        fill(add, "9123456789", "123456", LocalDate.of(2025, 12, 31));
        click(add, R.id.save);
        assertEquals("Please Enter Valid End Date", error(add, R.id.tidate));

        // 20-02-2026 is after the issue date but before the seeded movement of 01-03-2026.
        fill(add, "9123456789", "123456", LocalDate.of(2026, 2, 20));
        click(add, R.id.save);
        assertEquals("Movement Date must be a greater than last movement Date", error(add, R.id.tidate));
        // Only the seeded movement exists, so none of the three refused saves reached the portal.
        assertEquals(1, portal.movements.size());
    }

    static EditDscMovementActivity openEdit(DscMovementActivity list) {
        clickRow(list.findViewById(R.id.reportclasswiserec), 0, R.id.more);
        pickMenu(R.id.edit);
        return next(list);
    }

    @Test
    public void addMovementStartsAtTheTimeOfDayIn24Hours() throws Exception {
        // The offset set below is 14 minus the current UTC hour, written with a sign and two
        // digits: at 09 UTC it is GMT+05:00, at 20 UTC it is GMT-06:00, and either way the local
        // hour is 14.
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now past 14:00, which a 12-hour clock would show as 02.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            AddDscMovementActivity add = openAdd(movements(false));
            String time = ((TextView) add.findViewById(R.id.in_time)).getText().toString();
            assertTrue(time, Integer.parseInt(time.substring(0, 2)) >= 14);
        } finally {
            // Restores the JVM-wide default zone so that other tests do not run in the shifted
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void editMovementIsPrefilledAndSavesAPickedDate() throws Exception {
        DscMovementActivity list = movements(true);
        EditDscMovementActivity edit = openEdit(list);
        Spinner reasons = edit.findViewById(R.id.spinnerdsc);
        // Position 1 is the seeded movement's reason, which the edit screen selects once the list
        // has loaded.
        waitFor(() -> reasons.getCount() == 4 && reasons.getSelectedItemPosition() == 1);
        assertEquals("Income tax filing", reasons.getSelectedItem());
        assertEquals("01-03-2026", ((TextView) edit.findViewById(R.id.eventstartdate)).getText().toString());
        assertEquals("Ravi", ((TextView) edit.findViewById(R.id.ettakenby)).getText().toString());
        assertEquals("10:30", ((TextView) edit.findViewById(R.id.in_time)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.in)).isChecked());

        type(edit, R.id.ettakenby, "Suresh");
        click(edit, R.id.eventstartdate);
        OwnerTest.pickDate(LocalDate.of(2026, 2, 20));
        click(edit, R.id.save);
        // The earlier date is refused even though the movement being edited is the only one.
        assertEquals("Movement Date must be a greater than last movement Date", error(edit, R.id.tidate));
        click(edit, R.id.eventstartdate);
        OwnerTest.pickDate(LocalDate.of(2026, 3, 5));
        click(edit, R.id.save);
        DscMovementActivity after = next(edit);
        waitFor(() -> texts(after.findViewById(R.id.reportclasswiserec)).contains("Suresh"));
        assertEquals("9000000001\nSuresh\nOffice\nIn\n05-03-2026\nIncome tax filing\n", texts(after.findViewById(R.id.reportclasswiserec)));
        // The saved movement keeps its 10:30 time while only the date changes.
        assertEquals("10:30", portal.movements.get(0).getString("movement_time"));
    }

    @Test
    public void editMovementRefusedByThePortalKeepsTheFieldsAndSavesTheDateOnTheNextTry() throws Exception {
        EditDscMovementActivity edit = openEdit(movements(true));
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spinnerdsc)).getSelectedItemPosition() == 1);
        // The code the portal issued for the seeded movement's mobile; the first save uses a
        // different one so that it is refused.
        String otp = portal.otps.get("movement:9000000001");
        type(edit, R.id.etconotp, otp.equals("000000") ? "111111" : "000000");
        click(edit, R.id.eventstartdate);
        OwnerTest.pickDate(LocalDate.of(2026, 3, 5));
        click(edit, R.id.save);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ravi", ((TextView) edit.findViewById(R.id.ettakenby)).getText().toString());

        type(edit, R.id.etconotp, otp);
        click(edit, R.id.save);
        next(edit);
        // The portal stores the date as yyyy-MM-dd while the screens show dd-MM-yyyy.
        assertEquals("2026-03-05", portal.movements.get(0).getString("movement_date"));
    }

    @Test
    public void deleteMovementReloadsTheListWithoutIt() throws Exception {
        DscMovementActivity list = movements(true);
        clickRow(list.findViewById(R.id.reportclasswiserec), 0, R.id.more);
        pickMenu(R.id.delete);
        // Deleting the only movement leaves the empty-state view and no movement in the portal.
        waitFor(() -> list.findViewById(R.id.norecord).isShown());
        assertTrue(portal.movements.isEmpty());
    }
}
