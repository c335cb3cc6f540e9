/*
 * Drives the DSC expiry screen against DSCs dated relative to today, so the expected rows hold on
 * any run date. It opens the expiry tab, checks the default range, then widens and moves the range
 * and checks which rows the list shows each time. It also checks that tapping a row's serial
 * number dials that DSC's owner, and that the searches leave the count from volleyThreads
 * unchanged.
 */
package com.renlenia.dscmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.fragment.DscExpiryFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ExpiryTest extends AppTest {
    @Test
    public void expiryListShowsTheDscsExpiringInTheRangeAndDialsTheirOwner() throws Exception {
        LocalDate today = LocalDate.now();
        String meera = addOwner("Meera Iyer", "9811111111");
        String rahul = addOwner("Rahul Shah", "9822222222");
        // Expiries fall 3 days ahead, 20 days ahead and 1 day back, so each range below selects a
        // different subset: the default week holds only the first, a 30-day end holds the first
        // two, and yesterday's never shows because it is before the start date.
        addDsc(meera, "1", today.minusYears(2), today.plusDays(3));
        addDsc(rahul, "2", today.minusYears(2), today.plusDays(20));
        addDsc(rahul, "3", today.minusYears(2), today.minusDays(1));

        MainActivity main = login(MOBILE, PASSWORD);
        click(main, R.id.navexpiry);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.framelay) instanceof DscExpiryFragment);
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        assertEquals(today.format(dmy), ((TextView) main.findViewById(R.id.eventstartdate)).getText().toString());
        // The screen opens with a seven-day range, from today to today plus 7.
        assertEquals(today.plusDays(7).format(dmy), ((TextView) main.findViewById(R.id.eventenddate)).getText().toString());
        RecyclerView list = main.findViewById(R.id.reportclasswiserec);

        click(main, R.id.submit);
        waitFor(() -> list.getAdapter() != null);
        // Read after the first search so that the later submits can be compared against it.
        long threads = volleyThreads();
        assertEquals("9811111111\nMeera Iyer\nCompany Name : Meera Iyer Traders\nDSC Code : DSC00102\nDSC Class : Class 2\n"
                + "Issuer Company : eMudhra\nIssue Date : " + today.minusYears(2).format(dmy) + "\nExpiry Date : "
                + today.plusDays(3).format(dmy) + "\n", texts(list));

        click(main, R.id.eventenddate);
        OwnerTest.pickDate(today.plusDays(30));
        click(main, R.id.submit);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("DSC Code : DSC00103", ((TextView) list.getChildAt(1).findViewById(R.id.dsccode)).getText().toString());

        // Row 1 is Rahul's DSC expiring in 20 days, so its serial number dials his mobile.
        clickRow(list, 1, R.id.srno);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9822222222", dial.getDataString());

        click(main, R.id.eventstartdate);
        OwnerTest.pickDate(today.plusDays(40));
        click(main, R.id.eventenddate);
        OwnerTest.pickDate(today.plusDays(50));
        click(main, R.id.submit);
        // Days 40 to 50 hold none of the three expiries, so the empty-state view appears instead
        // of rows.
        waitFor(() -> main.findViewById(R.id.norecord).isShown());
        assertEquals(threads, volleyThreads());
    }
}
