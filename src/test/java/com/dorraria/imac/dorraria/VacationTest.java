/*
 * Drives the vacation screens end to end against the test server: filing a request, listing one's
 * own requests, the two-step approval chain and the two reports. The private helpers file requests
 * and decisions straight through the server API, so each test can set up state first and then
 * check what the screens show. Other helpers sign a user in and tap through the menus to the
 * screen under test. Each test ends by reading the outcome back from the server or from the rows
 * the screen lists.
 */
package com.dorraria.imac.dorraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkDispatcher;

import com.dorraria.imac.dorraria.Activity.AbsentWebView;
import com.dorraria.imac.dorraria.Activity.OfficeAbsentQueue;
import com.dorraria.imac.dorraria.Activity.ReportDashboard;
import com.dorraria.imac.dorraria.Activity.Vacation;
import com.dorraria.imac.dorraria.Activity.VacationAdminUserReport;
import com.dorraria.imac.dorraria.Activity.VacationApproveRejectActivity;
import com.dorraria.imac.dorraria.Activity.VacationHistory;
import com.dorraria.imac.dorraria.Activity.VacationMyRequest;
import com.dorraria.imac.dorraria.Activity.VacationMyRequestHistory;
import com.dorraria.imac.dorraria.Activity.VacationReportSubMenu;
import com.dorraria.imac.dorraria.Activity.VacationRequestMenu;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Vacation: filing a request, one's own requests, the approval chain and the reports. */
public class VacationTest extends ScreenHarness {

    /** Files a request for the user through the server (dated today), returning its number. */
    private String request(String[] user, String userCode, String start, String end, String note) throws Exception {
        // Every request is filed with today as its date, whatever its start and end, and the first
        // element of the answer holds the new document number.
        return api(user, "api/Vacation/vacationRequest", "UserCode", userCode, "Date", Helper.getTodaysDataYYYYMMDD(),
                "StartDate", start, "EndDate", end, "Type", "Annual Leave", "Note", note)
                .getJSONObject(0).getString("DOCNO");
    }

    /**
     * Records one approver's decision on a document; the manager note is always "ok", which the
     * history steps later expect to see.
     */
    private void decide(String[] user, String userCode, String docNo, String flag, String status) throws Exception {
        api(user, "api/Vacation/vacationManagerStatus", "DocNo", docNo, "USERCODE", userCode,
                "Flag", flag, "Status", status, "ManagerNote", "ok");
    }

    /** Ahmed's requests of today, as the server keeps them. */
    private JSONArray ahmedsRequests() throws Exception {
        // The range is today to today, which finds requests filed through request() or the screen
        // today even though their vacation dates lie in 2027.
        String today = Helper.getTodaysDataYYYYMMDD();
        return api(EMPLOYEE, "api/Vacation/VacationDetailsEmployee", "EmployeeCode", "E1",
                "StartDate", today, "EndDate", today);
    }

    private VacationRequestMenu vacationMenu(String[] user) {
        // Signs the user in and taps the vacation card on the screen that follows.
        return tapAndOpen(signIn(user), R.id.card_vacation, VacationRequestMenu.class);
    }

    private VacationReportSubMenu reportMenu(String[] user) {
        // Reports are reached in two taps: the reports card, then the office-absent card.
        ReportDashboard reports = tapAndOpen(signIn(user), R.id.card_reports, ReportDashboard.class);
        return tapAndOpen(reports, R.id.card_office_absent, VacationReportSubMenu.class);
    }

    private static int statusColour(Activity activity, int position) {
        // Reads the text colour of the status label in the given row, so tests can compare it with
        // a status colour resource.
        return ((TextView) row(activity, R.id.recyclerContainer, position).findViewById(R.id.lab_status))
                .getCurrentTextColor();
    }

    private static int colour(Activity activity, int id) {
        // Resolves a colour resource to its colour value through the activity, for comparison with
        // a label's current text colour.
        return ContextCompat.getColor(activity, id);
    }

    /** Opens the first request of the user's Employee requests queue once its details have loaded. */
    private VacationApproveRejectActivity openFromQueue(String[] user, String status) {
        OfficeAbsentQueue queue = tapAndOpen(vacationMenu(user), R.id.vacation_employee_request, OfficeAbsentQueue.class);
        String row = waitForRows(queue, 1).get(0);
        // Checks that the first row is the employee's and carries the expected status before
        // opening it.
        assertTrue(row, row.contains("Ahmed Saleh") && row.contains(status));
        row(queue, R.id.recyclerContainer, 0).performClick();
        VacationApproveRejectActivity screen = open(queue, VacationApproveRejectActivity.class);
        // Details load after the screen opens, so a filled document number is taken as the sign
        // that they have arrived.
        waitFor("request details", () -> !text(screen, R.id.txt_doc_no).isEmpty());
        return screen;
    }

    @Test
    public void aNewRequestCountsItsDaysAndIsStored() throws Exception {
        Vacation vacation = tapAndOpen(vacationMenu(EMPLOYEE), R.id.vacation_new_request, Vacation.class);
        // The requested-days count appears only once the balance and today's counts have loaded;
        // the starting balance is 30.
        waitFor("balance and today's counts", () -> !text(vacation, R.id.txt_requested_days).isEmpty());
        assertEquals("30", text(vacation, R.id.txt_balance_days));
        assertEquals("Ahmed Saleh", text(vacation, R.id.txt_username));

        pickDate(vacation, R.id.txt_start_date, 2027, 1, 3);
        // Lets the effects of the start date finish before the end date is picked.
        settle();
        pickDate(vacation, R.id.txt_end_date, 2027, 1, 9);
        // From 3 to 9 January 2027 is 7 days; taking off 2 weekend days and 1 holiday leaves 4
        // days to be charged, as the next lines check.
        waitFor("day counts", () -> text(vacation, R.id.txt_requested_days).equals("7"));
        assertEquals("2", text(vacation, R.id.txt_weekend));
        assertEquals("1", text(vacation, R.id.txt_holidays));
        assertEquals("4", text(vacation, R.id.txt_total));

        choose(vacation, R.id.cmb_type, "1 - Annual Leave");
        type(vacation, R.id.txt_note, "Family trip");
        click(vacation, R.id.btn_submit);
        waitForAlert("Request Created...");

        // The stored dates come back as day-month-year, while the total holds the charged 4 days
        // rather than the 7 requested.
        JSONObject stored = ahmedsRequests().getJSONObject(0);
        assertEquals("Annual Leave", stored.getString("Type"));
        assertEquals("03-01-2027", stored.getString("StartDate"));
        assertEquals("09-01-2027", stored.getString("EndDate"));
        assertEquals("4", stored.getString("TotalDays"));
        assertEquals("PENDING", stored.getString("Status"));
    }

    @Test
    public void aRequestWithoutNoteOrTypeOrWithDatesReversedIsRefused() throws Exception {
        Vacation vacation = tapAndOpen(vacationMenu(EMPLOYEE), R.id.vacation_new_request, Vacation.class);
        waitFor("today's counts", () -> !text(vacation, R.id.txt_requested_days).isEmpty());

        // A note of only spaces must be refused with the note error set on the field, before any
        // alert dialog appears.
        type(vacation, R.id.txt_note, "  ");
        click(vacation, R.id.btn_submit);
        assertEquals(vacation.getString(R.string.note_error), error(vacation, R.id.txt_note));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        type(vacation, R.id.txt_note, "Family trip");
        // The start date lies after the end date, so the dates are refused before the type is
        // checked.
        pickDate(vacation, R.id.txt_start_date, 2027, 1, 9);
        pickDate(vacation, R.id.txt_end_date, 2027, 1, 3);
        click(vacation, R.id.btn_submit);
        assertEquals("please select valid date", alertTitle());
        latestDialog().dismiss();

        // With the end date now after the start date, the next check to fail is the missing
        // vacation type.
        pickDate(vacation, R.id.txt_end_date, 2027, 1, 10);
        click(vacation, R.id.btn_submit);
        assertEquals("Select Vacation Type", alertTitle());

        // After all three refusals the server must hold no request for the employee.
        settle();
        assertEquals(0, ahmedsRequests().length());
    }

    @Test
    public void myRequestsShowTheirStatusFilterAndOpenTheHistory() throws Exception {
        // Sets up three requests in this order: one approved at both levels, one rejected by the
        // manager, and one still pending; the rows below are expected in the same order.
        String approved = request(EMPLOYEE, "U1", "2027/01/03", "2027/01/09", "Family trip");
        decide(MANAGER, "U2", approved, "approve", "1");
        decide(ADMIN, "U3", approved, "approve", "2");
        decide(MANAGER, "U2", request(EMPLOYEE, "U1", "2027/02/01", "2027/02/02", "Wedding"), "reject", "-1");
        request(EMPLOYEE, "U1", "2027/03/01", "2027/03/01", "Dentist");

        VacationMyRequest mine = tapAndOpen(vacationMenu(EMPLOYEE), R.id.vacation_my_request, VacationMyRequest.class);
        List<String> rows = waitForRows(mine, 3);
        assertTrue(rows.get(0), rows.get(0).startsWith("DOC NO:" + approved + " | APPROVED | Annual Leave"));
        assertTrue(rows.get(1), rows.get(1).contains("REJECTED"));
        assertTrue(rows.get(2), rows.get(2).contains("PENDING"));
        // Each status shows in its own colour: approved, rejected and pending.
        assertEquals(colour(mine, R.color.statusApproved), statusColour(mine, 0));
        assertEquals(colour(mine, R.color.statusReject), statusColour(mine, 1));
        assertEquals(colour(mine, R.color.statusPending), statusColour(mine, 2));

        // Filtering on APPROVED leaves only the first request.
        choose(mine, R.id.txt_doc_no, "APPROVED");
        assertEquals(1, rows(mine, R.id.recyclerContainer).size());

        row(mine, R.id.recyclerContainer, 0).performClick();
        VacationMyRequestHistory history = open(mine, VacationMyRequestHistory.class);
        // The history lists one step for the filing and one for each decision; the manager's
        // approval still reads PENDING and only the admin's makes it APPROVED.
        List<String> steps = waitForRows(history, 3);
        assertEquals("Doc NO:" + approved, text(history, R.id.txt_Doc_No_Title));
        assertEquals("Date From : 03-01-2027", text(history, R.id.txt_vacation_start_date));
        assertEquals("Total Days : 4", text(history, R.id.txt_vacation_total_date));
        assertTrue(steps.get(0), steps.get(0).contains("PENDING | Ahmed Saleh | Note :  | Family trip"));
        assertTrue(steps.get(1), steps.get(1).contains("PENDING | Laila Haddad | Note :  | ok"));
        assertTrue(steps.get(2), steps.get(2).contains("APPROVED | Omar Nasser | Note :  | ok"));
    }

    @Test
    public void theManagerThenTheAdminApproveAndTheBalanceDrops() throws Exception {
        request(EMPLOYEE, "U1", "2027/01/03", "2027/01/09", "Family trip");

        VacationApproveRejectActivity byManager = openFromQueue(MANAGER, "PENDING");
        assertEquals("Ahmed Saleh", text(byManager, R.id.txt_emp_name));
        assertEquals("03-01-2027", text(byManager, R.id.txt_start_date));
        assertEquals("4", text(byManager, R.id.txt_requested_days));
        assertEquals("Family trip", text(byManager, R.id.txt_employeenote));
        // The balance shown is still 30, because nothing has been charged yet.
        assertEquals("30", text(byManager, R.id.txt_balance_days));
        type(byManager, R.id.txt_manager_note, "Fine by me");
        click(byManager, R.id.btn_submit);
        waitForAlert("Status Updated...");
        // The manager's approval alone leaves the request pending; the admin's approval is needed
        // as well.
        assertEquals("PENDING", ahmedsRequests().getJSONObject(0).getString("Status"));

        VacationApproveRejectActivity byAdmin = openFromQueue(ADMIN, "PENDING");
        // The admin's screen shows the note the manager entered at the first step.
        assertEquals("Fine by me", text(byAdmin, R.id.txtlineManagerNote));
        click(byAdmin, R.id.btn_submit);
        waitForAlert("Status Updated...");

        assertEquals("APPROVED", ahmedsRequests().getJSONObject(0).getString("Status"));
        // Once approved, the 4 charged days come off the balance: 30 minus 4 leaves 26.
        assertEquals("26", api(EMPLOYEE, "api/Vacation/Balance", "empCode", "E1", "startDate",
                Helper.getTodaysDataYYYYMMDD()).getJSONObject(0).getString("VacationBalance"));
    }

    /** Rows without a workflow level show as sent; a reload that finds nothing empties the list. */
    @Test
    public void theQueueShowsRowsWithoutALevelAndReloadsOnOneRequestQueue() throws Exception {
        VacationRequestMenu menu = vacationMenu(MANAGER);
        // The stubbed queue answers one row whose workflow level and current order are empty
        // strings.
        answer("api/Vacation/VacationQueue", "{\"StatusCode\":\"1\",\"ResponseData\":[{\"DocNo\":\"9\","
                + "\"EmployeeName\":\"Ahmed Saleh\",\"Date\":\"01-01-2027\",\"VacationStatus\":\"PENDING\","
                + "\"EmpCode\":\"E1\",\"WorkFlowUserLevel\":\"\",\"WKFLW_Current_Order\":\"\"}]}");
        OfficeAbsentQueue queue = tapAndOpen(menu, R.id.vacation_employee_request, OfficeAbsentQueue.class);
        String row = waitForRows(queue, 1).get(0);
        assertTrue(row, row.contains("PENDING"));

        // Counts the Volley dispatcher threads before the reload, so the check below can show that
        // the reload started no new ones.
        long dispatchers = volleyThreads();
        answer("api/Vacation/VacationQueue", NOTHING);
        LocalDate today = LocalDate.now();
        // Picking today as the start date and then as the end date triggers reloads, which now get
        // the NOTHING answer.
        pickDate(queue, R.id.txt_start_date, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        pickDate(queue, R.id.txt_end_date, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        // The list must empty on the empty answer instead of keeping the old row.
        waitForRows(queue, 0);
        assertEquals(dispatchers, volleyThreads());
    }

    private static long volleyThreads() {
        // Counts the live threads that are Volley network dispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void theManagerChecksTheAbsencesAndRejects() throws Exception {
        request(EMPLOYEE, "U1", "2027/02/01", "2027/02/02", "Wedding");

        VacationApproveRejectActivity screen = openFromQueue(MANAGER, "PENDING");
        AbsentWebView absences = tapAndOpen(screen, R.id.image, AbsentWebView.class);
        // The absences web view must have loaded the test server's URL last.
        assertEquals(server.url(), shadowOf((WebView) absences.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The cancel button rejects the request.
        click(screen, R.id.btn_cancel);
        waitForAlert("Status Updated...");
        assertEquals("REJECTED", ahmedsRequests().getJSONObject(0).getString("Status"));
    }

    @Test
    public void theUserReportListsTheRangeAndFilters() throws Exception {
        // The manager's report should see three requests: the employee's rejected and pending ones
        // plus the manager's own.
        decide(MANAGER, "U2", request(EMPLOYEE, "U1", "2027/02/01", "2027/02/02", "Wedding"), "reject", "-1");
        request(EMPLOYEE, "U1", "2027/03/01", "2027/03/01", "Dentist");
        request(MANAGER, "U2", "2027/03/02", "2027/03/02", "Conference");

        VacationHistory report = tapAndOpen(reportMenu(MANAGER), R.id.vacation_user_report, VacationHistory.class);
        waitForRows(report, 3);
        choose(report, R.id.txt_name, "Ahmed Saleh");
        // Filtering by the employee's name keeps their two requests; adding the REJECTED status
        // keeps one.
        assertEquals(2, rows(report, R.id.recyclerContainer).size());
        choose(report, R.id.txt_status, "REJECTED");
        List<String> rows = rows(report, R.id.recyclerContainer);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("REJECTED") && rows.get(0).contains("Ahmed Saleh"));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Every request was filed today, so an end date of yesterday leaves no rows.
        pickDate(report, R.id.txt_end_date, yesterday.getYear(), yesterday.getMonthValue(), yesterday.getDayOfMonth());
        waitForRows(report, 0);
    }

    @Test
    public void theAdminReportListsEveryonesRequestsAndFilters() throws Exception {
        request(EMPLOYEE, "U1", "2027/03/01", "2027/03/01", "Dentist");
        request(MANAGER, "U2", "2027/03/02", "2027/03/02", "Conference");

        VacationAdminUserReport report =
                tapAndOpen(reportMenu(ADMIN), R.id.vacation_admin_report, VacationAdminUserReport.class);
        waitForRows(report, 2);
        // Of the two requests, one belongs to the manager; filtering on the manager's name keeps
        // only that one.
        choose(report, R.id.txt_name, "Laila Haddad");
        List<String> rows = rows(report, R.id.recyclerContainer);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Laila Haddad"));
        choose(report, R.id.txt_status, "APPROVED");
        // The manager's request is still pending, so an APPROVED filter shows nothing.
        assertEquals(0, rows(report, R.id.recyclerContainer).size());

        // Resetting the status filter makes the empty list that follows a result of the date
        // alone: every request was filed today, after the new end date.
        choose(report, R.id.txt_status, "Choose Status");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(report, R.id.txt_end_date, yesterday.getYear(), yesterday.getMonthValue(), yesterday.getDayOfMonth());
        waitForRows(report, 0);
    }
}
