/*
 * Covers the DSC owner screens and the DSC dialogs reached from an owner's details: listing and
 * searching owners, adding with field checks, the details view with in/out counts, editing,
 * deleting, and adding, editing and deleting a DSC. list, details and pickDate are shared helpers
 * that MovementTest and ExpiryTest also call. Data is seeded into the portal stub beforehand. Each
 * test then checks both the screens and the records the portal holds.
 */
package com.renlenia.dscmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renlenia.dscmanagement.activity.AddDscOwnerActivity;
import com.renlenia.dscmanagement.activity.DscOwnerDetailsActivity;
import com.renlenia.dscmanagement.activity.EditDscOwnerActivity;
import com.renlenia.dscmanagement.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class OwnerTest extends AppTest {
    /**
     * Both the main owner list and the details screen's DSC list use this view id.
     */
    static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.reportclasswiserec);
    }

    static DscOwnerDetailsActivity details(MainActivity main, int row) {
        clickRow(list(main), row, R.id.mainlayblog);
        DscOwnerDetailsActivity details = next(main);
        // The details screen fills in after a load, so callers get it only once the owner's name
        // is shown.
        waitFor(() -> !texts(details.findViewById(R.id.name)).isEmpty());
        return details;
    }

    static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so June (month 6) is passed as 5.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    @Test
    public void ownerListShowsTheUsersOwnersFiltersThemAndOpensOne() throws Exception {
        addOwner("Meera Iyer", "9811111111");
        String second = addOwner("Rahul Shah", "9822222222");
        MainActivity main = ownerList();
        waitFor(() -> list(main).getAdapter().getItemCount() == 2);
        // Lower-case shah still matches Rahul Shah, so the filter ignores case, and it narrows two
        // rows to one.
        type(main, R.id.search, "shah");
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertTrue(texts(list(main)).startsWith("Rahul Shah\nCompany Name : Rahul Shah Traders\n"));
        // The filtered row 0 must open the second owner, identified by the id passed as
        // dsc_owner_id.
        assertEquals(second, details(main, 0).getIntent().getStringExtra("dsc_owner_id"));
    }

    @Test
    public void addOwnerChecksItsFieldsThenTheListShowsTheOwner() throws Exception {
        MainActivity main = ownerList();
        click(main, R.id.add);
        AddDscOwnerActivity add = next(main);
        // Each row gives owner name, mobile, email, the input layout whose error is checked, and
        // the expected error; each row corrects the field the previous one broke.
        String[][] refused = {{"", "9833333333", "a@b.example", "tiowner", "Please fill out DSC-OWNER/Director Field"},
                {"Kiran Rao", "98333", "a@b.example", "timobile", "Mobile Number should be 10 digits only"},
                {"Kiran Rao", "9833333333", "not-an-email", "tiemail", "InValid Email Address."}};
        for (String[] input : refused) {
            type(add, R.id.etowner, input[0]);
            type(add, R.id.etmobile, input[1]);
            type(add, R.id.etemail, input[2]);
            click(add, R.id.save);
            int layout = add.getResources().getIdentifier(input[3], "id", add.getPackageName());
            assertEquals(input[4], ((TextInputLayout) add.findViewById(layout)).getError());
        }
        // None of the refused saves created an owner.
        assertTrue(portal.owners.isEmpty());

        // Name and mobile still hold the last row's valid values; only the email needed
        // correcting.
        type(add, R.id.etemail, "kiran@rao.example");
        type(add, R.id.etcompanyname, "Rao & Sons");
        type(add, R.id.etcode, "022");
        type(add, R.id.etphone, "2345678");
        click(add, R.id.save);
        waitFor(add::isFinishing);
        returnTo(main);
        waitFor(() -> texts(list(main)).contains("Kiran Rao\nCompany Name : Rao & Sons\nEmail : kiran@rao.example\nMobile : 9833333333"));
        // Area code 022 and phone 2345678 are sent as one office number joined by a hyphen.
        assertEquals("022-2345678", portal.owners.get(0).getString("office_no"));
    }

    @Test
    public void ownerDetailsShowTheOwnerItsInOutCountsAndItsDscs() throws Exception {
        String owner = addOwner("Meera Iyer", "9811111111");
        String first = addDsc(owner, "1", LocalDate.of(2025, 4, 1), LocalDate.of(2027, 3, 31));
        String second = addDsc(owner, "2", LocalDate.of(2026, 1, 5), LocalDate.of(2028, 1, 4));
        // Each DSC gets one movement, with 1 and 2 passed, which gives the two counts of 1 in the
        // expected text.
        move(owner, first, "1", LocalDate.of(2026, 2, 1));
        move(owner, second, "2", LocalDate.of(2026, 2, 2));
        DscOwnerDetailsActivity details = details(ownerList(), 0);
        waitFor(() -> list(details).getAdapter() != null && list(details).getAdapter().getItemCount() == 2);
        // Expected text runs through the owner's fields, the two counts, the Add DSC button label,
        // then each DSC's serial, code, issue date and expiry date.
        assertEquals("Meera Iyer\nMeera Iyer Traders\noffice@traders.example\n9811111111\n0123456789\nCabinet A\n1\n1\nAdd DSC\n"
                + "1\nDSC00101\n01-04-2025\n31-03-2027\n2\nDSC00102\n05-01-2026\n04-01-2028\n", texts(details.findViewById(R.id.scorll)));
    }

    @Test
    public void editOwnerIsPrefilledAndTheListShowsTheChange() throws Exception {
        addOwner("Meera Iyer", "9811111111");
        DscOwnerDetailsActivity details = details(ownerList(), 0);
        click(details, R.id.more);
        pickMenu(R.id.edit);
        EditDscOwnerActivity edit = next(details);
        // The seeded office number is shown split into area code and phone fields.
        assertEquals("022", texts(edit.findViewById(R.id.etcode)).trim());
        assertEquals("2345678901", texts(edit.findViewById(R.id.etphone)).trim());
        assertEquals("Meera Iyer", ((TextView) edit.findViewById(R.id.etowner)).getText().toString());
        type(edit, R.id.etowner, "Meera Iyer-Nair");
        type(edit, R.id.etcode, "044");
        type(edit, R.id.etphone, "2345678");
        click(edit, R.id.save);
        MainActivity list = next(edit);
        waitFor(() -> texts(list(list)).startsWith("Meera Iyer-Nair\n"));
        // The new code and phone replace the stored office number.
        assertEquals("044-2345678", portal.owners.get(0).getString("office_no"));
    }

    @Test
    public void deleteOwnerRemovesItFromTheList() throws Exception {
        addOwner("Meera Iyer", "9811111111");
        // The owner's id is read from the portal record because this test does not keep addOwner's
        // return value.
        addDsc(portal.owners.get(0).getString("dsc_owner_id"), "1", LocalDate.now(), LocalDate.now().plusYears(2));
        MainActivity main = ownerList();
        DscOwnerDetailsActivity details = details(main, 0);
        click(details, R.id.more);
        pickMenu(R.id.delete);
        waitFor(details::isFinishing);
        // Deleting the owner also removed its DSC from the portal.
        assertTrue(portal.owners.isEmpty() && portal.dscs.isEmpty());
        returnTo(main);
        waitFor(() -> main.findViewById(R.id.norecord).isShown());
        // The list keeps an adapter with zero rows rather than dropping it.
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void addDscNeedsAClassAndAnExpiryNotBeforePublishThenListsItsCode() throws Exception {
        addOwner("Meera Iyer", "9811111111");
        DscOwnerDetailsActivity details = details(ownerList(), 0);
        click(details, R.id.adddsc);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner classes = dialog.findViewById(R.id.spinnerdsc);
        // Four entries means the class list has loaded.
        waitFor(() -> classes.getCount() == 4);
        dialog.findViewById(R.id.save).performClick();
        // Saving with no class chosen sets the class error and posts nothing.
        assertEquals("Please fill out Dsc Field", ((TextInputLayout) dialog.findViewById(R.id.tidsc)).getError());

        classes.setSelection(2);
        ((TextView) dialog.findViewById(R.id.etissuercompany)).setText("Capricorn");
        dialog.findViewById(R.id.publishdate).performClick();
        pickDate(LocalDate.of(2026, 6, 10));
        dialog.findViewById(R.id.expiredate).performClick();
        // An expiry of 09-06-2026, one day before the 10-06-2026 publish date, is refused.
        pickDate(LocalDate.of(2026, 6, 9));
        dialog.findViewById(R.id.save).performClick();
        assertEquals("InValid End Date", ((TextInputLayout) dialog.findViewById(R.id.textInputLayoutevent_EndDate)).getError());
        assertTrue(portal.dscs.isEmpty());

        dialog.findViewById(R.id.expiredate).performClick();
        pickDate(LocalDate.of(2028, 6, 9));
        // With a 2028 expiry the save goes through and the DSC list shows its code and both dates.
        dialog.findViewById(R.id.save).performClick();
        waitFor(() -> list(details).getAdapter() != null);
        assertEquals("1\nDSC00101\n10-06-2026\n09-06-2028\n", texts(list(details)));
        JSONObject dsc = portal.dscs.get(0);
        // Spinner position 2 was sent as class id 2, along with the issuer typed earlier.
        assertEquals("2 Capricorn", dsc.getString("dsc_class_id") + " " + dsc.getString("issuer_company"));
    }

    @Test
    public void editDscIsPrefilledWithItsClassAndTheListShowsTheChange() throws Exception {
        String owner = addOwner("Meera Iyer", "9811111111");
        addDsc(owner, "3", LocalDate.of(2026, 1, 5), LocalDate.of(2028, 1, 4));
        DscOwnerDetailsActivity details = details(ownerList(), 0);
        clickRow(list(details), 0, R.id.more);
        pickMenu(R.id.edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner classes = dialog.findViewById(R.id.spinnerdsc);
        waitFor(() -> classes.getCount() == 4);
        // The DSC seeded with class id 3 opens with that class, DGFT, selected.
        assertEquals("DGFT", classes.getSelectedItem());
        assertEquals("eMudhra", ((TextView) dialog.findViewById(R.id.etissuercompany)).getText().toString());
        assertEquals("05-01-2026", ((TextView) dialog.findViewById(R.id.eventstartdate)).getText().toString());
        dialog.findViewById(R.id.expiredate).performClick();
        pickDate(LocalDate.of(2029, 1, 4));
        ((TextView) dialog.findViewById(R.id.etissuercompany)).setText("Sify");
        dialog.findViewById(R.id.save).performClick();
        // Waits for the portal record first, then for the list to reload with the new expiry.
        waitFor(() -> portal.dscs.get(0).optString("end").equals("2029-01-04"));
        waitFor(() -> texts(list(details)).contains("04-01-2029"));
        assertEquals("1\nDSC00101\n05-01-2026\n04-01-2029\n", texts(list(details)));
        assertEquals("3 Sify", portal.dscs.get(0).getString("dsc_class_id") + " " + portal.dscs.get(0).getString("issuer_company"));
    }

    @Test
    public void deleteDscReloadsTheListWithoutIt() throws Exception {
        String owner = addOwner("Meera Iyer", "9811111111");
        addDsc(owner, "1", LocalDate.of(2026, 1, 5), LocalDate.of(2028, 1, 4));
        addDsc(owner, "2", LocalDate.of(2026, 2, 5), LocalDate.of(2028, 2, 4));
        DscOwnerDetailsActivity details = details(ownerList(), 0);
        clickRow(list(details), 0, R.id.more);
        pickMenu(R.id.delete);
        // Row 0 was the first DSC, so DSC00102 is the one left, both in the portal and in the
        // list.
        waitFor(() -> portal.dscs.size() == 1 && list(details).getAdapter().getItemCount() == 1);
        assertEquals("1\nDSC00102\n05-02-2026\n04-02-2028\n", texts(list(details)));
    }
}
