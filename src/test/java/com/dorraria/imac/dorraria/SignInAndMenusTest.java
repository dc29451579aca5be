package com.dorraria.imac.dorraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorraria.imac.dorraria.Activity.ExpenseAdminReport;
import com.dorraria.imac.dorraria.Activity.ExpenseChartActivity;
import com.dorraria.imac.dorraria.Activity.ExpenseEntry;
import com.dorraria.imac.dorraria.Activity.ExpenseMyRequest;
import com.dorraria.imac.dorraria.Activity.ExpenseQueue;
import com.dorraria.imac.dorraria.Activity.ExpenseReportSubMenu;
import com.dorraria.imac.dorraria.Activity.ExpenseRequestMenu;
import com.dorraria.imac.dorraria.Activity.ExpenseUserReport;
import com.dorraria.imac.dorraria.Activity.LogIn;
import com.dorraria.imac.dorraria.Activity.MainActivity;
import com.dorraria.imac.dorraria.Activity.OfficeAbsentQueue;
import com.dorraria.imac.dorraria.Activity.ReportDashboard;
import com.dorraria.imac.dorraria.Activity.Settings;
import com.dorraria.imac.dorraria.Activity.TimeSheetEntryActivity;
import com.dorraria.imac.dorraria.Activity.TimeSheetReport;
import com.dorraria.imac.dorraria.Activity.TimesheetMenu;
import com.dorraria.imac.dorraria.Activity.Vacation;
import com.dorraria.imac.dorraria.Activity.VacationAdminUserReport;
import com.dorraria.imac.dorraria.Activity.VacationHistory;
import com.dorraria.imac.dorraria.Activity.VacationMyRequest;
import com.dorraria.imac.dorraria.Activity.VacationReportSubMenu;
import com.dorraria.imac.dorraria.Activity.VacationRequestMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInAndMenusTest extends ScreenHarness {

    @Test
    public void signingInSavesTheUserAndOpensTheHomeMenu() {
        MainActivity home = signIn(EMPLOYEE);

        assertNotNull(home);
        // A non-empty token shows the answer was saved. The other values are the seed record of
        // the user "ahmed".
        assertFalse(prefs().getString("access_token", "").isEmpty());
        assertEquals("E1", prefs().getString("EmpCode", ""));
        assertEquals("U1", prefs().getString("UserCode", ""));
        assertEquals("Ahmed Saleh", prefs().getString("UserName", ""));
        assertEquals("P1", prefs().getString("PayCode", ""));
        assertEquals("B1", prefs().getString("Branch", ""));
        // The defaults here are the opposite of the expected values, so a missing key fails
        // instead of passing by accident.
        assertFalse(prefs().getBoolean("isAdmin", true));
        assertTrue(prefs().getBoolean("isLawyer", false));
        assertTrue(prefs().getBoolean("loginStatus", false));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        type(logIn, R.id.txt_username, "ahmed");
        type(logIn, R.id.txt_password, "wrong");
        click(logIn, R.id.btn_login);

        // The refusal arrives as a SweetAlertDialog titled "Login Failed" once the server has
        // answered.
        waitForAlert("Login Failed");
        assertNull(shadowOf(logIn).getNextStartedActivity());
        // With "" as the default, this fails if any token was stored, even an empty-looking one.
        assertEquals("", prefs().getString("access_token", ""));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnythingIsSent() {
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        type(logIn, R.id.txt_username, "ahmed");
        click(logIn, R.id.btn_login);
        // settle waits about 700 ms so that a request sent by mistake would have time to finish
        // before the negative checks run.
        settle();

        // Only the password was left empty, so the error must sit on that field.
        assertNotNull(error(logIn, R.id.txt_password));
        assertNull(shadowOf(logIn).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerIsReportedAsNoNetwork() {
        server.stop();
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        type(logIn, R.id.txt_username, "ahmed");
        type(logIn, R.id.txt_password, "ahmed123");
        click(logIn, R.id.btn_login);

        waitForAlert("Mobile Network Not Available");
    }

    @Test
    public void settingsSavesANewBaseUrlAndReturnsToSignIn() {
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        Settings settings = tapAndOpen(logIn, R.id.btn_settings, Settings.class);
        assertEquals(server.url(), text(settings, R.id.txtUrl));

        type(settings, R.id.txtUrl, "http://127.0.0.1:9/");
        click(settings, R.id.btn_submit);
        // The success alert shows as soon as the tap is handled, with no network call, so
        // alertTitle can be checked without waiting.
        assertEquals("Base Url Updated...", alertTitle());
        confirmAlert();

        // The new address must be stored once the alert is confirmed.
        assertEquals("http://127.0.0.1:9/", prefs().getString("BaseUrl", ""));
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(LogIn.class.getName(), back.getComponent().getClassName());
        // After confirming, the screen returns to LogIn with FLAG_ACTIVITY_CLEAR_TOP, so the
        // sign-in screen is not stacked twice.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aBlankBaseUrlIsNotConfirmed() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // An address of spaces alone must count as blank, so the check has to trim the text before
        // testing it.
        type(settings, R.id.txtUrl, "   ");
        click(settings, R.id.btn_submit);

        assertNotNull(error(settings, R.id.txtUrl));
        // getLatestDialog may return null when no dialog was shown, and instanceof is false for
        // null. Either way, no success alert may appear.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        // A null default makes a removed key fail as well as a changed one.
        assertEquals(server.url(), prefs().getString("BaseUrl", null));
    }

    @Test
    public void theMenusOpenTheirScreens() {
        MainActivity home = signIn(EMPLOYEE);

        // Each screen opened here is a separately built activity, so the parent menu stays usable
        // for the next tap.
        TimesheetMenu timesheet = tapAndOpen(home, R.id.card_timesheet, TimesheetMenu.class);
        tapAndOpen(timesheet, R.id.time_entry, TimeSheetEntryActivity.class);
        TimeSheetReport mine = tapAndOpen(timesheet, R.id.my_time_sheet, TimeSheetReport.class);
        // The same report screen serves the user and the admin. The "FLAG" extra tells them apart:
        // "USER" here, "ADMIN" from the admin card.
        assertEquals("USER", mine.getIntent().getStringExtra("FLAG"));

        VacationRequestMenu vacation = tapAndOpen(home, R.id.card_vacation, VacationRequestMenu.class);
        tapAndOpen(vacation, R.id.vacation_new_request, Vacation.class);
        tapAndOpen(vacation, R.id.vacation_my_request, VacationMyRequest.class);
        // The employee-requests card of the vacation menu opens OfficeAbsentQueue.
        tapAndOpen(vacation, R.id.vacation_employee_request, OfficeAbsentQueue.class);

        ExpenseRequestMenu expense = tapAndOpen(home, R.id.card_expense, ExpenseRequestMenu.class);
        tapAndOpen(expense, R.id.expense_new_request, ExpenseEntry.class);
        tapAndOpen(expense, R.id.expense_my_request, ExpenseMyRequest.class);
        tapAndOpen(expense, R.id.expense_employee_request, ExpenseQueue.class);
        tapAndOpen(expense, R.id.expense_chart, ExpenseChartActivity.class);

        ReportDashboard reports = tapAndOpen(home, R.id.card_reports, ReportDashboard.class);
        // The inner call opens the sub-menu, and the outer call taps a card on it.
        tapAndOpen(tapAndOpen(reports, R.id.card_office_absent, VacationReportSubMenu.class),
                R.id.vacation_user_report, VacationHistory.class);
        tapAndOpen(tapAndOpen(reports, R.id.cardExpenseReport, ExpenseReportSubMenu.class),
                R.id.expense_user_report, ExpenseUserReport.class);
    }

    @Test
    public void adminOnlyCardsAreHiddenFromOthers() {
        // The manager is not an admin, so every admin-only card must be GONE rather than merely
        // disabled.
        ReportDashboard reports = tapAndOpen(signIn(MANAGER), R.id.card_reports, ReportDashboard.class);
        assertEquals(View.GONE, reports.findViewById(R.id.card_report_timesheet).getVisibility());
        VacationReportSubMenu vacation = tapAndOpen(reports, R.id.card_office_absent, VacationReportSubMenu.class);
        assertEquals(View.GONE, vacation.findViewById(R.id.vacation_admin_report).getVisibility());
        ExpenseReportSubMenu expense = tapAndOpen(reports, R.id.cardExpenseReport, ExpenseReportSubMenu.class);
        assertEquals(View.GONE, expense.findViewById(R.id.expense_admin_report).getVisibility());
    }

    @Test
    public void adminOnlyCardsAreShownToTheAdminAndOpen() {
        // The same three cards must be visible to the admin and must open their screens.
        ReportDashboard reports = tapAndOpen(signIn(ADMIN), R.id.card_reports, ReportDashboard.class);
        TimeSheetReport timesheet = tapAndOpen(reports, R.id.card_report_timesheet, TimeSheetReport.class);
        assertEquals("ADMIN", timesheet.getIntent().getStringExtra("FLAG"));
        tapAndOpen(tapAndOpen(reports, R.id.card_office_absent, VacationReportSubMenu.class),
                R.id.vacation_admin_report, VacationAdminUserReport.class);
        tapAndOpen(tapAndOpen(reports, R.id.cardExpenseReport, ExpenseReportSubMenu.class),
                R.id.expense_admin_report, ExpenseAdminReport.class);
    }
}
