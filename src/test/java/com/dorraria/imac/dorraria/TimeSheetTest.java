package com.dorraria.imac.dorraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Activity.ReportDashboard;
import com.dorraria.imac.dorraria.Activity.TimeSheetEntryActivity;
import com.dorraria.imac.dorraria.Activity.TimeSheetReport;
import com.dorraria.imac.dorraria.Activity.TimesheetMenu;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TimeSheetTest extends ScreenHarness {

    @Test
    public void aLawyerLogsTimeAndTheEntryIsStored() throws Exception {
        // openEntry signs in as EMPLOYEE, so stored entries carry LawyerCode U1.
        TimeSheetEntryActivity entry = openEntry();
        // choose keeps reopening the picker until a row starting with the code has loaded, then
        // taps it. This matters because the matter, activity and task lists load only after the
        // choice above them.
        choose(entry, R.id.cmb_client, "C1");
        choose(entry, R.id.cmb_matter, "M1");
        choose(entry, R.id.cmb_activity, "A2");
        choose(entry, R.id.cmb_task, "T1");
        // This means 2 hours and 30 minutes, stored as the separate values "2" and "30".
        fill(entry, "2", "30", "Drafted the claim");
        click(entry, R.id.btn_submit);

        waitForAlert("TimeSheet Created...");
        JSONArray stored = ahmedsEntries();
        assertEquals(1, stored.length());
        // The stored Date must equal the date the screen shows. Traced, the expected string is
        // that date followed by "|U1|C1|M1|A2|T1|2|30|Drafted the claim".
        assertEquals(text(entry, R.id.txt_date) + "|U1|C1|M1|A2|T1|2|30|Drafted the claim", fields(stored.getJSONObject(0),
                "Date", "LawyerCode", "ClientCode", "MatterNumber", "ActivityCode", "Task",
                "TimeWorkedHours", "TimeWorkedMinutes", "Note"));
    }

    /** Each missing or bad field stops the entry with its message; a matter without tasks needs none. */
    @Test
    public void anEntryIsRefusedUntilItsFieldsAreValid() throws Exception {
        TimeSheetEntryActivity entry = openEntry();
        fill(entry, "24", "0", "Research");
        click(entry, R.id.btn_submit);
        // 24 is the first value outside the allowed range of 0 to 23.
        assertEquals("Hours must be 0 to 23", error(entry, R.id.txt_chargeable_hours));

        // A note of spaces alone counts as empty.
        fill(entry, "2", "0", "  ");
        click(entry, R.id.btn_submit);
        assertEquals("Enter a note", error(entry, R.id.txt_note));

        fill(entry, "2", "0", "Research");
        // Hours, minutes and note are now valid, so the next failing check is the missing client.
        refused(entry, "Select Client");

        choose(entry, R.id.cmb_client, "C1");
        choose(entry, R.id.cmb_matter, "M1");
        refused(entry, "Select Activity");

        choose(entry, R.id.cmb_activity, "A1");
        // The test waits until M1's task list has loaded, opening and closing the picker each
        // time. Checked too early, a matter with no tasks loaded yet would need no task, and the
        // "Select Task" check could not be reached.
        waitFor("the tasks of M1", () -> {
            click(entry, R.id.cmb_task);
            boolean loaded = findFirst(latestDialog().getWindow().getDecorView(), ListView.class).getCount() > 0;
            latestDialog().dismiss();
            return loaded;
        });
        refused(entry, "Select Task");
        // None of the refused submits may have stored anything.
        assertEquals(0, ahmedsEntries().length());

        // M2 has no tasks, so the same entry now goes through, with Task stored as an empty string
        // ("M2|").
        choose(entry, R.id.cmb_matter, "M2");
        click(entry, R.id.btn_submit);
        waitForAlert("TimeSheet Created...");
        assertEquals("M2|", fields(ahmedsEntries().getJSONObject(0), "MatterNumber", "Task"));
    }

    @Test
    public void anotherClientClearsTheChosenActivity() {
        TimeSheetEntryActivity entry = openEntry();
        choose(entry, R.id.cmb_client, "C1");
        choose(entry, R.id.cmb_matter, "M1");
        choose(entry, R.id.cmb_activity, "A2");
        // Picking another client must clear the chosen activity back to its prompt text.
        choose(entry, R.id.cmb_client, "C2");
        assertEquals("Choose Activity", text(entry, R.id.cmb_activity));

        // M4 is a matter under C2. The entry is still refused because the activity was cleared.
        choose(entry, R.id.cmb_matter, "M4");
        fill(entry, "1", "0", "Call");
        refused(entry, "Select Activity");
    }

    @Test
    public void anEntryThatFailsOnTheNetworkCanBeSentAgain() {
        TimeSheetEntryActivity entry = openEntry();
        choose(entry, R.id.cmb_client, "C1");
        choose(entry, R.id.cmb_matter, "M2");
        choose(entry, R.id.cmb_activity, "A1");
        fill(entry, "1", "0", "Call");
        server.stop();
        click(entry, R.id.btn_submit);

        waitForAlert("Mobile Network Not Available");
        // The submit button must be enabled again after the failure, so the same entry can be
        // resent.
        assertTrue(entry.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void myTimeSheetShowsOnlyTheSignedInLawyersEntriesInTheRange() throws Exception {
        // The date is built with the app's own Helper, so it is in the format the report compares
        // against.
        String today = Helper.getTodaysDataYYYYMMDD();
        logTime(EMPLOYEE, "U1", today, "M1", "ahmed today");
        // A row 60 days old is outside the range the report starts with, as the expected result
        // below shows.
        logTime(EMPLOYEE, "U1", Helper.convetDate(Helper.subtractDays(60)), "M1", "ahmed long ago");
        // Laila's row on the same day must not appear in Ahmed's own report.
        logTime(MANAGER, "U2", today, "M1", "laila today");

        TimesheetMenu menu = tapAndOpen(signIn(EMPLOYEE), R.id.card_timesheet, TimesheetMenu.class);
        TimeSheetReport report = tapAndOpen(menu, R.id.my_time_sheet, TimeSheetReport.class);

        waitFor("the report", () -> !notes(report).isEmpty());
        assertEquals(List.of("Note : ahmed today"), notes(report));
        // The user report hides the lawyer picker and the name column.
        assertEquals(View.GONE, report.findViewById(R.id.lawyer).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.name_head).getVisibility());
    }

    /** The pickers match the rows' codes (LawyerCode, MatterNumber); ALL lifts each filter. */
    @Test
    public void theAdminReportNarrowsByLawyerAndMatter() throws Exception {
        String today = Helper.getTodaysDataYYYYMMDD();
        logTime(EMPLOYEE, "U1", today, "M1", "ahmed on M1");
        logTime(EMPLOYEE, "U1", today, "M2", "ahmed on M2");
        logTime(MANAGER, "U2", today, "M1", "laila on M1");

        ReportDashboard reports = tapAndOpen(signIn(ADMIN), R.id.card_reports, ReportDashboard.class);
        TimeSheetReport report = tapAndOpen(reports, R.id.card_report_timesheet, TimeSheetReport.class);
        waitFor("the report", () -> !notes(report).isEmpty());
        // These rows appear in the order they were stored. Below, "ahmed earlier" follows today's
        // row even though its date is older.
        List<String> everyone = List.of("Note : ahmed on M1", "Note : ahmed on M2", "Note : laila on M1");
        assertEquals(everyone, notes(report));

        choose(report, R.id.lawyer, "Ahmed Saleh");
        assertEquals(List.of("Note : ahmed on M1", "Note : ahmed on M2"), notes(report));
        choose(report, R.id.matter, "M1");
        assertEquals(List.of("Note : ahmed on M1"), notes(report));

        // A wider range keeps both filters and brings in the older row they let through.
        logTime(EMPLOYEE, "U1", LocalDate.now().minusDays(60).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                "M1", "ahmed earlier");
        // 90 days back covers the row stored 60 days back.
        LocalDate start = LocalDate.now().minusDays(90);
        pickDate(report, R.id.txt_start_date, start.getYear(), start.getMonthValue(), start.getDayOfMonth());
        // A new start date reloads the report. The lawyer filter (U1) and the matter filter (M1)
        // still apply, so two rows are expected.
        waitFor("the older row", () -> notes(report).size() == 2);
        assertEquals(List.of("Note : ahmed on M1", "Note : ahmed earlier"), notes(report));

        choose(report, R.id.lawyer, "ALL");
        // With the lawyer filter lifted, only the matter filter (M1) remains, which brings in
        // Laila's row.
        assertEquals(List.of("Note : ahmed on M1", "Note : laila on M1", "Note : ahmed earlier"), notes(report));
        choose(report, R.id.matter, "ALL");
        assertEquals(List.of("Note : ahmed on M1", "Note : ahmed on M2", "Note : laila on M1",
                "Note : ahmed earlier"), notes(report));
    }

    /**
     * Signs in as EMPLOYEE and opens the entry screen from the timesheet menu.
     */
    private TimeSheetEntryActivity openEntry() {
        TimesheetMenu menu = tapAndOpen(signIn(EMPLOYEE), R.id.card_timesheet, TimesheetMenu.class);
        return tapAndOpen(menu, R.id.time_entry, TimeSheetEntryActivity.class);
    }

    private static void fill(Activity entry, String hours, String minutes, String note) {
        type(entry, R.id.txt_chargeable_hours, hours);
        type(entry, R.id.txt_chargeable_minutes, minutes);
        type(entry, R.id.txt_note, note);
    }

    /** Submits, expects the alert with this title, and closes it. */
    private static void refused(Activity entry, String title) {
        // alertTitle fails unless the latest dialog is a SweetAlertDialog that is showing.
        click(entry, R.id.btn_submit);
        assertEquals(title, alertTitle());
        // Closing the alert lets the next choose or submit find its own dialog as the latest one.
        confirmAlert();
    }

    private JSONArray ahmedsEntries() throws Exception {
        // The range from 2000 to 2999 covers any date an entry can have, so every stored U1 row is
        // returned.
        return api(EMPLOYEE, "api/TimeSheet/TimeSheetDetailsEmployeeReport",
                "EmployeeCode", "U1", "StartDate", "2000/01/01", "EndDate", "2999/12/31");
    }

    /** Stores an hour on a matter of client C1 for the user, as the entry screen would. */
    private void logTime(String[] user, String userCode, String date, String matter, String note) throws Exception {
        // api signs in as the given user first. The LawyerCode is passed separately, so callers
        // must match it to that user (U1 for ahmed, U2 for laila). Each row is one hour on client
        // C1, activity A1, with no task.
        api(user, "api/TimeSheet/Entry", "LawyerCode", userCode, "Date", date, "ClientCode", "C1",
                "MatterNumber", matter, "ActivityCode", "A1", "Task", "", "TimeWorkedHours", "1",
                "TimeWorkedMinutes", "0", "NonChargeableHours", "0", "NonchargeableMinutes", "0",
                "Note", note, "Branch", "B1");
    }

    /** The note line of each row the report shows, which tells the entries apart. */
    private static List<String> notes(Activity report) {
        // rows lays the list out at 1080 by 20000 pixels, so that every row gets a child view.
        // Without that layout, getChildCount would not cover all the rows.
        rows(report, R.id.recyclerContainer);
        RecyclerView list = report.findViewById(R.id.recyclerContainer);
        List<String> notes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each note reads like "Note : ahmed today", the text the assertions compare.
            notes.add(((TextView) list.getChildAt(i).findViewById(R.id.txtNote)).getText().toString());
        }
        return notes;
    }

    /** The named fields of a stored row, joined with "|". */
    private static String fields(JSONObject row, String... names) throws Exception {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            // getString throws when a field is missing, so a missing field fails the test instead
            // of joining an empty value.
            values.add(row.getString(name));
        }
        return String.join("|", values);
    }
}
