/*
 * Holds the string keys the app uses for values in its private preferences, the relative paths of
 * the server endpoints for login, time sheets, expenses and vacations, and a lookup of the server
 * base address. The endpoint paths carry no host and no leading slash, so they are meant to be
 * appended to a base address that ends in a slash, as the fallback address in getBaseUrl does.
 * Each constant is only a name, so a typo surfaces as a failed lookup or a server error at run
 * time, not at compile time.
 */
package com.dorraria.imac.dorraria.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    /**
     * Preference keys; getBaseUrl reads SPBASE_URL from the file named myDetails, and for the
     * other keys what they store is decided by the code that writes and reads them.
     */
    public static final String SPISLAWYER = "isLawyer";
    public static final String SPISADMIN = "isAdmin";
    public static final String SPTOKEN = "access_token";
    public static final String SPEMPCODE = "EmpCode";
    public static final String SPUSER_NAME = "UserName";
    public static final String SPUSER_CODE = "UserCode";
    public static final String SPURL = "URL";
    public static final String SPBASE_URL = "BaseUrl";
    public static final String SPPAY_CODE = "PayCode";
    public static final String SPBRANCH_CODE = "Branch";
    public static final String SPPASSWORD = "Password";
    public static final String SPLoginStatus = "loginStatus";

    /**
     * Distinct from SPTOKEN, whose key text is access_token; the two are not interchangeable.
     */
    public static final String TOKEN = "Token";


    /**
     * Paths relative to the base address, grouped below by feature; the letter case is kept
     * exactly as written, as some paths use a lower-case first segment.
     */
    public static final String LOGIN = "api/Users/Login";

    // Time Sheet
    public static final String TIME_SHEET_ENTRY = "api/TimeSheet/Entry";
    public static final String TIME_SHEET_CUSTOMER = "api/TimeSheet/Customer";
    public static final String TIME_SHEET_MATTER = "api/TimeSheet/Matter";
    public static final String TIME_SHEET_MATTER_ALL = "api/TimeSheet/AllMatter";
    public static final String TIME_SHEET_ACTIVITY = "api/TimeSheet/Activity";
    public static final String TIME_SHEET_TASK = "api/TimeSheet/Task";
    public static final String TIME_SHEET_DOCNUMBER = "api/TimeSheet/DocumentNumber";
    public static final String TIMESHEET_REPORT_ADMIN = "api/TimeSheet/TimeSheetDetailsAdminReport";
    public static final String TIMESHEET_REPORT = "api/TimeSheet/TimeSheetDetailsEmployeeReport";

    // Expense
    public static final String EXPENSE_USER_REPORT = "api/Expense/ExpenseUserReport";
    public static final String EXPENSE_ADMIN_REPORT = "api/Expense/ExpenseAdminReport";
    public static final String EXPENSE_MANAGER_STATUS = "api/Expense/ExpenseManagerStatus";
    public static final String EXPENSE_QUEUE = "api/Expense/ExpenseQueue";
    public static final String EXPENSE_CHART = "api/Expense/Chart";
    public static final String EXPENSE_DETAILS_HISTORY = "api/Expense/ExpenseDetailsHistory";
    public static final String EXPENSE_DETAILS = "api/Expense/ExpenseDetails";
    public static final String EXPENSE_ENTRY = "api/Expense/Entry";
    public static final String EXPENSE_LIST_DETAILS = "api/Expense/ExpenseList";
    public static final String EXPENSE_CATEGORY = "api/Expense/Category";
    public static final String EXPENSE_TYPE = "api/Expense/Type";
    public static final String EXPENSE_ATTACHMENT = "api/Expense/Document";


    // Vacation
    public static final String VACATION_DETAILS = "api/Vacation/VacationDetails";
    public static final String VACATION_MANAGER_STATUS = "api/Vacation/vacationManagerStatus";
    public static final String VACATION_DETAILS_HISTORY = "api/Vacation/VacationDetailsHistory";
    public static final String VACATION_DETAILS_EMPLOYEE = "api/Vacation/VacationDetailsEmployee";
    public static final String VACATION_DETAILS_EMPLOYEE_REPORT = "api/Vacation/VacationDetailsEmployeeReport";
    public static final String VACATION_DETAILS_EMPLOYEE_ADMIN_REPORT = "api/Vacation/VacationAdminUserReport";
    public static final String VACATION_REQUEST = "api/Vacation/vacationRequest";
    public static final String EMPLOYEE_NAME = "api/Vacation/EmployeeList";
    public static final String LAWYER_NAME = "api/Vacation/LawyerList";
    public static final String USER_NAME = "api/Vacation/UserList";
    public static final String STATUS = "api/Vacation/StatusName";
    public static final String VACATION_HOLIDAYS = "api/Vacation/Holidays";
    public static final String VACATION_REQUEST_QUEUE = "api/Vacation/VacationQueue";
    public static final String VACATION_BALANCE_DAYS = "api/Vacation/Balance";
    public static final String VACATION_TYPE = "api/Vacation/Type";


    /**
     * Reads the base address saved under SPBASE_URL, and returns the fixed fallback address when
     * none has been stored yet, so callers get an address even before login.
     */
    public static String getBaseUrl(Context context) {

        // The file name must match the one used by whoever writes SPBASE_URL, or the saved address
        // is never found and the fallback is always returned.
        SharedPreferences sharedPreferences = context.getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        sharedPreferences.edit();

        return sharedPreferences.getString(Config.SPBASE_URL, "http://api-site1.example/");

    }


}
