/*
 * Verifies the settlement screens. months() opens the month list from my info. The test then
 * rebuilds the expected figures by calling the settlement API itself through a fresh
 * ServiceFactory and grouping entries by the month of their reservation's start time. From there
 * it follows the chain from month to days to a single day. At each level it checks the total row
 * against the row that led to it and the intents that open the reservation lists.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** See my settlement by month, day and entry. */
@RunWith(RobolectricTestRunner.class)
public class SettlementJobTest {
    static CalculateActivity months(String user) throws Exception {
        signIn(user, "123456");
        CalculateActivity calc = open(CalculateActivity.class, myInfoItem(3, CalculateActivity.class));
        waitUntil(() -> calc.listView.getAdapter() != null);
        return calc;
    }

    /** A row's three texts (date or number, count or date, price), split by "|". */
    static String rowText(ListView list, int position) {
        // The row view is built straight from the adapter, so positions that are not on screen can
        // still be read.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.textView54) + "|" + text(row, R.id.textView53) + "|" + text(row, R.id.textView55);
    }

    static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    @Test
    public void seeSettlementByMonthDayAndEntry() throws Exception {
        CalculateActivity calc = months("laoshi01");
        ServiceFactory factory = new ServiceFactory(getApplication());
        factory.init();
        // Fetches page 1 with up to 100 entries over the whole time range from 0 to
        // Long.MAX_VALUE, all in one request.
        List<realmCalculateDate> entries = factory.getApi().getCalculateDates(1, 100, 0, Long.MAX_VALUE).execute().body();
        SimpleDateFormat month = new SimpleDateFormat("yyyy.MM");
        assertEquals(6, calc.listView.getCount());
        int shown = -1;
        // Row i is the month i months before the current one, so row 0 is this month and row 5 is
        // five months back.
        for (int i = 0; i < 6; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -i);
            String m = month.format(c.getTime());
            List<realmCalculateDate> of = entries.stream().filter(e -> month.format(e.getReservation().getStartTime()).equals(m)).collect(Collectors.toList());
            double sum = of.stream().mapToDouble(e -> Double.parseDouble(e.getPay_price())).sum();
            // Expected text is the month, the entry count, and the pay_price sum after ￥ to two
            // decimals; for example, entries of 120.5 and 80 give "|2|￥200.50" after the month.
            assertEquals(m + "|" + of.size() + "|￥" + String.format("%.2f", sum), rowText(calc.listView, i));
            // Remembers the first month that has entries, because picking an empty month opens
            // nothing.
            if (shown < 0 && !of.isEmpty()) shown = i;
        }
        pick(calc.listView, shown);
        Intent monthIntent = started(calc, CalculateDetailActivity.class);
        assertEquals(shown, monthIntent.getIntExtra("position", -1));
        CalculateDetailActivity detail = open(CalculateDetailActivity.class, monthIntent);
        ListView days = detail.monthList;
        // days with entries, newest first, then the month total
        String total = rowText(calc.listView, shown).split("\\|")[2];
        // The last row shows the total label, an empty middle column and the month's price from
        // the month list.
        assertEquals(str(R.string.total) + "||" + total, rowText(days, days.getCount() - 1));
        click(detail, R.id.move_month_button);
        Intent monthList = started(detail, ReservationListActivity.class);
        assertEquals("All", monthList.getStringExtra("listcheck"));
        // The month label "yyyy.MM" must equal the year plus the zero-padded month extra; month 3,
        // for example, becomes ".03".
        assertEquals(rowText(calc.listView, shown).split("\\|")[0], monthList.getIntExtra("year", 0) + String.format(".%02d", monthList.getIntExtra("month", 0)));
        pick(days, 0);
        Intent dayIntent = started(detail, CalculateDetailDayActivity.class);
        CalculateDetailDayActivity day = open(CalculateDetailDayActivity.class, dayIntent);
        ListView rows = day.listView;
        String[] dayRow = rowText(days, 0).split("\\|");
        // There is one row per entry plus the total row, so a day showing a count of 2 has 3 rows.
        assertEquals(Integer.parseInt(dayRow[1]) + 1, rows.getCount());
        assertEquals(str(R.string.total) + "||" + dayRow[2], rowText(rows, rows.getCount() - 1));
        click(day, R.id.button5);
        Intent list = started(day, ReservationListActivity.class);
        assertEquals("Day", list.getStringExtra("listcheck"));
        // Day rows are labelled MM.dd, so the month and day extras zero-padded must rebuild that
        // label.
        assertEquals(dayRow[0], String.format("%02d.%02d", list.getIntExtra("month", 0), list.getIntExtra("day", 0)));
    }

    @Test
    public void monthsWithoutEntriesShowZeroAndOpenNothing() throws Exception {
        CalculateActivity calc = months("laoshi02");
        // substring(7) drops the seven-character yyyy.MM label and leaves the count and price
        // columns.
        for (int i = 0; i < 6; i++) assertEquals("|0|￥0.00", rowText(calc.listView, i).substring(7));
        pick(calc.listView, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Picking a month with no entries starts no activity.
        assertNull(shadowOf(calc).getNextStartedActivity());
    }
}
