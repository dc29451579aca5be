/*
 * Drives the expense screens end to end: it signs in as the employee, manager or admin, taps
 * through the menus, and checks both the screens and the stored data. Setup goes straight through
 * API calls (expense, decideByApi, seedReports), so each test starts from known rows. Checks read
 * the data back through mine, statusOf and attachment. Every photo is the same 20x10 JPEG made in
 * memory, so a width of 20 after decoding shows the upload arrived intact. The nested Gallery
 * provider answers the picker's path query with a real file path or with null, which covers both
 * ways a picked image is read.
 */
package com.dorraria.imac.dorraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorraria.imac.dorraria.Activity.ExpenseAdminReport;
import com.dorraria.imac.dorraria.Activity.ExpenseApproveReject;
import com.dorraria.imac.dorraria.Activity.ExpenseChartActivity;
import com.dorraria.imac.dorraria.Activity.ExpenseEntry;
import com.dorraria.imac.dorraria.Activity.ExpenseMyRequest;
import com.dorraria.imac.dorraria.Activity.ExpenseQueue;
import com.dorraria.imac.dorraria.Activity.ExpenseReportSubMenu;
import com.dorraria.imac.dorraria.Activity.ExpenseRequestMenu;
import com.dorraria.imac.dorraria.Activity.ExpenseSingleView;
import com.dorraria.imac.dorraria.Activity.ExpenseUserReport;
import com.dorraria.imac.dorraria.Activity.ReportDashboard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.leo.simplearcloader.SimpleArcDialog;

/** New expenses with their receipts, my requests, approval, the chart and the expense reports. */
public class ExpenseTest extends ScreenHarness {

    @Test
    public void anOfficeExpenseWithAGalleryPhotoIsStoredWithItsAttachment() throws Exception {
        ExpenseEntry entry = newExpense();
        fillOffice(entry, "Stationery", "12.50", "pens");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        writeJpeg(photo);
        // Registers Gallery under its authority, so the content URI below resolves to it when the
        // screen asks for the image's DATA column.
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);

        click(entry, R.id.btn_upload);
        pick("Choose from Gallery");
        IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        // Request code 2 is the gallery branch; the camera test expects 1.
        assertEquals(2, gallery.requestCode);
        // The URI path is the photo's absolute path, so Gallery.query finds the file and returns
        // that path.
        Uri picked = Uri.parse("content://" + Gallery.AUTHORITY + photo.getAbsolutePath());
        // Delivers the pick as if the user had chosen this image in the gallery.
        shadowOf(entry).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        submit(entry);

        JSONObject stored = mine().getJSONObject(0);
        // The amount typed as "12.50" is stored as the number 12.5.
        assertEquals(12.5, stored.getDouble("Amount"), 0);
        assertEquals("Stationery", stored.getString("Category"));
        assertEquals("Office Expense", stored.getString("Type"));
        assertEquals("PENDING", stored.getString("Status"));
        // Width 20 means the JPEG written above is the stored attachment.
        assertEquals(20, attachment(stored.getString("DocNo")).getWidth());
    }

    /** Native graphics, as on a device: a path that is not there decodes to no bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryPhotoWithoutAFilePathIsReadThroughItsUri() throws Exception {
        ExpenseEntry entry = newExpense();
        fillOffice(entry, "Stationery", "3", "cloud receipt");
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        // No file exists at /cloud/receipt.jpg, so Gallery returns a null path and the screen has
        // to read the image through the URI instead.
        Uri picked = Uri.parse("content://" + Gallery.AUTHORITY + "/cloud/receipt.jpg");
        // Robolectric's content resolver hands out these JPEG bytes when this URI is opened as a
        // stream.
        shadowOf(entry.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));

        click(entry, R.id.btn_upload);
        pick("Choose from Gallery");
        IntentForResult gallery = shadowOf(entry).getNextStartedActivityForResult();
        shadowOf(entry).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        submit(entry);

        assertEquals(20, attachment(mine().getJSONObject(0).getString("DocNo")).getWidth());
    }

    @Test
    public void aCameraPhotoIsSentAsTheAttachment() throws Exception {
        ExpenseEntry entry = newExpense();
        fillOffice(entry, "Refreshments", "8", "tea");

        click(entry, R.id.btn_upload);
        pick("Take Photo");
        IntentForResult camera = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        // The camera intent carries its output URI. The JPEG is written in external storage under
        // that URI's last segment, so a photo is there when the result arrives.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        writeJpeg(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        // The camera returns no data intent; the photo is only at the output location.
        shadowOf(entry).receiveResult(camera.intent, Activity.RESULT_OK, null);
        submit(entry);

        assertEquals(20, attachment(mine().getJSONObject(0).getString("DocNo")).getWidth());
    }

    @Test
    public void aClientExpenseNeedsAClientAndOneOfItsMatters() throws Exception {
        ExpenseEntry entry = newExpense();
        choose(entry, R.id.cmb_type, "Client Expense");
        choose(entry, R.id.cmb_category, "Court Fees");
        type(entry, R.id.txt_total, "150");
        type(entry, R.id.txt_note, "filing fee");

        click(entry, R.id.btn_submit);
        // Type, category, amount and note are set but no matter is, so submit is refused with this
        // alert.
        assertEquals("Select Matter", alertTitle());
        choose(entry, R.id.client, "C1 - Al Noor Trading");
        choose(entry, R.id.cmb_matter, "M1 - Contract Dispute");
        // Switching the client after M1 was chosen must clear the matter: M1 belongs to C1, not
        // C2.
        choose(entry, R.id.client, "C2 - Gulf Builders");
        assertEquals("Choose Matter", text(entry, R.id.cmb_matter));
        click(entry, R.id.btn_submit);
        // With the matter back at its placeholder, a second submit is refused in the same way.
        assertEquals("Select Matter", alertTitle());
        choose(entry, R.id.cmb_matter, "M3 - Labour Case");
        submit(entry);

        String docNo = mine().getJSONObject(0).getString("DocNo");
        // Reading the stored details back shows that the last client and matter chosen are the
        // ones saved.
        JSONObject stored = api(EMPLOYEE, "api/Expense/ExpenseDetails", "DocNo", docNo).getJSONObject(0);
        assertEquals("Gulf Builders", stored.getString("Client"));
        assertEquals("Labour Case", stored.getString("Matter"));
        assertEquals("Client Expense", stored.getString("Type"));
    }

    @Test
    public void aBadAmountAnEmptyNoteAndAMissingTypeOrCategoryAreRefused() throws Exception {
        ExpenseEntry entry = newExpense();
        // Three decimal places are refused; the blank note counts as empty.
        type(entry, R.id.txt_total, "12.345");
        type(entry, R.id.txt_note, "  ");
        click(entry, R.id.btn_submit);
        assertEquals(entry.getString(R.string.total_amount), error(entry, R.id.txt_total));
        assertEquals(entry.getString(R.string.note_error), error(entry, R.id.txt_note));

        // Two decimals and a real note pass, so the missing selections are checked next: type
        // first, then category.
        type(entry, R.id.txt_total, "12.34");
        type(entry, R.id.txt_note, "pens");
        click(entry, R.id.btn_submit);
        assertEquals("Select Type", alertTitle());
        choose(entry, R.id.cmb_type, "Office Expense");
        click(entry, R.id.btn_submit);
        assertEquals("Select Category", alertTitle());

        // Settling first means no late request can slip in after the check that nothing was
        // stored.
        settle();
        assertEquals(0, mine().length());
    }

    @Test
    public void myRequestsShowTheRangeWithTotalAStatusFilterAndTheHistory() throws Exception {
        // Ahmed files 40 and 10 today, plus 70 dated 40 days ago; Laila files 100. The 10 is then
        // rejected by the manager.
        expense(EMPLOYEE, 0, "21", "40", "");
        String rejected = expense(EMPLOYEE, 0, "22", "10", "");
        expense(EMPLOYEE, 40, "22", "70", "");
        expense(MANAGER, 0, "22", "100", "");
        decideByApi(MANAGER, rejected, "reject", "-1", "no receipt");

        ExpenseMyRequest mine = tapAndOpen(expenseMenu(EMPLOYEE), R.id.expense_my_request, ExpenseMyRequest.class);
        waitForRows(mine, 2);
        // Only Ahmed's two recent expenses are listed: 40 + 10 gives 50.00. The 70 from 40 days
        // ago and Laila's 100 are left out.
        assertEquals("50.00", text(mine, R.id.expense_total));

        choose(mine, R.id.expense_status, "REJECTED");
        List<String> rows = rows(mine, R.id.recyclerContainer);
        assertEquals(1, rows.size());
        // The row shows the amount as "SR10.0".
        assertTrue(rows.get(0), rows.get(0).contains(rejected) && rows.get(0).contains("SR10.0"));
        assertEquals("10.00", text(mine, R.id.expense_total));

        // Tapping the row opens that expense's single view.
        row(mine, R.id.recyclerContainer, 0).performClick();
        ExpenseSingleView single = open(mine, ExpenseSingleView.class);
        assertEquals("Doc No : " + rejected, text(single, R.id.txt_doc_no));
        assertEquals("Category : Refreshments", text(single, R.id.txt_category));
        List<String> history = waitForRows(single, 2);
        // The history lists the filing first, then the rejection with the approver's name and
        // note.
        assertTrue(history.get(0), history.get(0).contains("PENDING") && history.get(0).contains("By : Ahmed Saleh"));
        assertTrue(history.get(1), history.get(1).contains("REJECTED") && history.get(1).contains("By : Laila Haddad")
                && history.get(1).contains("no receipt"));
    }

    @Test
    public void myRequestsCloseTheLoaderWhenTheStatusListFails() {
        ExpenseRequestMenu menu = expenseMenu(EMPLOYEE);
        // With the server stopped, the request behind the status list fails once the screen opens.
        server.stop();
        tapAndOpen(menu, R.id.expense_my_request, ExpenseMyRequest.class);

        waitForAlert("Mobile Network Not Available");
        // No SimpleArcDialog loader may still be showing after the failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof SimpleArcDialog && dialog.isShowing());
        }
    }

    @Test
    public void theLineManagerThenTheAdminApproveAndARejectionIsFinal() throws Exception {
        // Only this expense carries an image, which is checked on the details screen.
        String approved = expense(EMPLOYEE, 0, "21", "40", "", jpegBase64());
        String rejected = expense(EMPLOYEE, 0, "22", "10", "");

        ExpenseQueue queue = tapAndOpen(expenseMenu(MANAGER), R.id.expense_employee_request, ExpenseQueue.class);
        assertTrue(waitForRows(queue, 2).get(0).contains("Ahmed Saleh"));
        ExpenseApproveReject details = openFromQueue(queue, approved);
        assertEquals("Ahmed Saleh", text(details, R.id.txt_emp_name));
        assertEquals("Stationery", text(details, R.id.txt_category));
        assertEquals("40.00", text(details, R.id.txt_amount));
        ImageView image = details.findViewById(R.id.image);
        // The attachment appears after the details load, so the test waits for it before reading
        // its width.
        waitFor("attachment", () -> image.getDrawable() != null);
        assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        decide(details, R.id.btn_approve);
        // Approval by the line manager alone leaves the expense PENDING.
        assertEquals("PENDING", statusOf(approved));
        decide(openFromQueue(queue, rejected), R.id.btn_reject);
        // A single rejection already sets REJECTED.
        assertEquals("REJECTED", statusOf(rejected));

        ExpenseQueue adminQueue = tapAndOpen(expenseMenu(ADMIN), R.id.expense_employee_request, ExpenseQueue.class);
        waitForRows(adminQueue, 2);
        decide(openFromQueue(adminQueue, approved), R.id.btn_approve);
        // The admin's approval after the manager's makes it APPROVED.
        assertEquals("APPROVED", statusOf(approved));
    }

    @Test
    public void theChartShowsMyTotalPerCategoryAsProportionalBars() throws Exception {
        // Ahmed's Stationery (21) adds up to 40 + 10 = 50 and his Travel (12, on M1) to 25.
        // Laila's 100 is not his, so it is not charted.
        expense(EMPLOYEE, 0, "21", "40", "");
        expense(EMPLOYEE, 0, "21", "10", "");
        expense(EMPLOYEE, 0, "12", "25", "M1");
        expense(MANAGER, 0, "22", "100", "");

        ExpenseChartActivity chart = tapAndOpen(expenseMenu(EMPLOYEE), R.id.expense_chart, ExpenseChartActivity.class);
        LinearLayout bars = chart.findViewById(R.id.chart_container);
        waitFor("two bars", () -> bars.getChildCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) bars.getChildAt(i);
            // Each row's first child holds the label, and the first child of its second child is
            // the bar; the bar's layout weight sets its length.
            float weight = ((LinearLayout.LayoutParams) ((ViewGroup) row.getChildAt(1)).getChildAt(0).getLayoutParams()).weight;
            shown.add(texts(row.getChildAt(0)) + " / " + weight);
        }
        // Weight is the category total over the largest total: 25 / 50 = 0.5 and 50 / 50 = 1.0.
        assertEquals(List.of("Travel  25.00 / 0.5", "Stationery  50.00 / 1.0"), shown);
    }

    @Test
    public void theUserReportListsMineAndMyTeamsAndFiltersByEmployeeAndStatus() throws Exception {
        seedReports();
        ExpenseUserReport report = tapAndOpen(reportMenu(MANAGER), R.id.expense_user_report, ExpenseUserReport.class);
        // The manager sees his own 100 plus Ahmed's 40 and 25, so 165.00. Ahmed's 70 is out of
        // range and the admin's 30 is not listed.
        waitForRows(report, 3);
        assertEquals("165.00", text(report, R.id.expense_total));

        choose(report, R.id.name, "Ahmed Saleh");
        assertEquals(2, rows(report, R.id.recyclerContainer).size());
        // Filtering to Ahmed leaves 40 + 25 = 65.00.
        assertEquals("65.00", text(report, R.id.expense_total));
        choose(report, R.id.status, "REJECTED");
        List<String> rows = rows(report, R.id.recyclerContainer);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Travel") && rows.get(0).contains("REJECTED"));
        // Adding the REJECTED filter leaves only the rejected Travel expense of 25.
        assertEquals("25.00", text(report, R.id.expense_total));
    }

    @Test
    public void theAdminReportListsEveryoneAndFiltersByMatterAndType() throws Exception {
        seedReports();
        ExpenseAdminReport report = tapAndOpen(reportMenu(ADMIN), R.id.expense_admin_report, ExpenseAdminReport.class);
        waitForRows(report, 4);
        // The admin sees every in-range expense: 40 + 25 + 100 + 30 = 195.00.
        assertEquals("195.00", text(report, R.id.expense_total));

        choose(report, R.id.expense_matter, "M1 - Contract Dispute");
        List<String> rows = rows(report, R.id.recyclerContainer);
        assertEquals(1, rows.size());
        // The row shows the matter in capitals.
        assertTrue(rows.get(0), rows.get(0).contains("CONTRACT DISPUTE"));
        assertEquals("25.00", text(report, R.id.expense_total));

        // Resetting the matter to ALL keeps the M1 filter from narrowing the type filter.
        choose(report, R.id.expense_matter, "ALL");
        choose(report, R.id.expense_type, "Client Expense");
        assertEquals(2, rows(report, R.id.recyclerContainer).size());
        // Client expenses are the 1x categories: 25 + 30 = 55.00.
        assertEquals("55.00", text(report, R.id.expense_total));
    }

    @Test
    public void rowsWithoutAWorkflowOrderStillShow() throws Exception {
        ExpenseReportSubMenu reports = reportMenu(ADMIN);
        ExpenseRequestMenu expenses = expenseMenu(ADMIN);
        // One row whose WorkFlowUserLevel and WKFLW_Current_Order are both empty strings.
        String row = "{\"StatusCode\":\"1\",\"ResponseData\":[{\"DocNo\":\"9\",\"EmployeeName\":\"Ahmed Saleh\","
                + "\"Date\":\"01-01-2027\",\"Status\":\"PENDING\",\"Amount\":5,\"Type\":\"Travel\","
                + "\"ExpenseType\":\"Office Expense\",\"WorkFlowUserLevel\":\"\",\"WKFLW_Current_Order\":\"\",\"Matter\":\"\"}]}";
        // All three list endpoints answer with that same row.
        answer("api/Expense/ExpenseUserReport", row, "api/Expense/ExpenseAdminReport", row, "api/Expense/ExpenseQueue", row);

        waitForRows(tapAndOpen(reports, R.id.expense_user_report, ExpenseUserReport.class), 1);
        waitForRows(tapAndOpen(reports, R.id.expense_admin_report, ExpenseAdminReport.class), 1);
        List<String> queued = waitForRows(tapAndOpen(expenses, R.id.expense_employee_request, ExpenseQueue.class), 1);
        assertTrue(queued.get(0), queued.get(0).contains("PENDING"));
    }

    @Test
    public void aReloadThatFindsNothingEmptiesTheListAndTotal() throws Exception {
        seedReports();
        ExpenseQueue queue = tapAndOpen(expenseMenu(MANAGER), R.id.expense_employee_request, ExpenseQueue.class);
        ExpenseUserReport report = tapAndOpen(reportMenu(MANAGER), R.id.expense_user_report, ExpenseUserReport.class);
        waitForRows(queue, 2);
        waitForRows(report, 3);

        // From here both endpoints answer with NOTHING.
        answer("api/Expense/ExpenseQueue", NOTHING, "api/Expense/ExpenseUserReport", NOTHING);
        LocalDate today = LocalDate.now();
        // Picking a start date reloads each screen; today is used so the range is still valid.
        pickDate(queue, R.id.expense_startdate, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        pickDate(report, R.id.expense_startdate, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        settle();
        for (Activity screen : List.of(queue, report)) {
            // An empty answer must clear the old rows and zero the total, not leave the previous
            // results in place.
            assertEquals(0, rows(screen, R.id.recyclerContainer).size());
            assertEquals("0.00", text(screen, R.id.expense_total));
        }
    }

    // ---- moves on the screens

    private ExpenseRequestMenu expenseMenu(String[] user) {
        // Signs in, then taps the expense card on the home menu.
        return tapAndOpen(signIn(user), R.id.card_expense, ExpenseRequestMenu.class);
    }

    private ExpenseReportSubMenu reportMenu(String[] user) {
        ReportDashboard reports = tapAndOpen(signIn(user), R.id.card_reports, ReportDashboard.class);
        // Reports take two taps: the reports card, then the expense report card.
        return tapAndOpen(reports, R.id.cardExpenseReport, ExpenseReportSubMenu.class);
    }

    private ExpenseEntry newExpense() {
        return tapAndOpen(expenseMenu(EMPLOYEE), R.id.expense_new_request, ExpenseEntry.class);
    }

    private static void fillOffice(ExpenseEntry entry, String category, String amount, String note) {
        choose(entry, R.id.cmb_type, "Office Expense");
        choose(entry, R.id.cmb_category, category);
        type(entry, R.id.txt_total, amount);
        type(entry, R.id.txt_note, note);
    }

    /**
     * Submits, confirms the success alert, and expects the entry screen to close.
     */
    private static void submit(ExpenseEntry entry) {
        click(entry, R.id.btn_submit);
        waitForAlert("Expense Created...");
        confirmAlert();
        assertTrue(entry.isFinishing());
    }

    /** Taps the queue row of the document and waits for its details. */
    private static ExpenseApproveReject openFromQueue(ExpenseQueue queue, String docNo) {
        List<String> rows = rows(queue, R.id.recyclerContainer);
        int position = 0;
        // The trailing space keeps "Doc No:1" from matching "Doc No:12". If the number is absent,
        // the loop runs past the end and get throws.
        while (!rows.get(position).contains("Doc No:" + docNo + " ")) {
            position++;
        }
        row(queue, R.id.recyclerContainer, position).performClick();
        ExpenseApproveReject details = open(queue, ExpenseApproveReject.class);
        // The details load after the screen opens, so the test waits until the requested document
        // number shows.
        waitFor("details of " + docNo, () -> text(details, R.id.txt_doc_no).equals(docNo));
        return details;
    }

    private static void decide(ExpenseApproveReject details, int button) {
        // A manager note is typed before either button is tapped.
        type(details, R.id.txt_manager_note, "checked");
        click(details, button);
        waitForAlert("Status Updated...");
        confirmAlert();
        assertTrue(details.isFinishing());
    }

    // ---- data through the server stand-in

    private static String code(String[] user) {
        // Arrays are compared by reference, so only the EMPLOYEE and MANAGER constants themselves
        // map to U1 and U2; any other array maps to U3.
        return user == EMPLOYEE ? "U1" : user == MANAGER ? "U2" : "U3";
    }

    private static String day(int daysAgo) {
        // For example, daysAgo 5 gives the date five days before today in the form yyyy/MM/dd.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    private String expense(String[] user, int daysAgo, String category, String amount, String matter) throws Exception {
        return expense(user, daysAgo, category, amount, matter, "");
    }

    /**
     * Files an expense as the user and returns its number: categories 1x are client expenses
     * (on matter M1/M2 of C1 or M3/M4 of C2), 2x office ones.
     */
    private String expense(String[] user, int daysAgo, String category, String amount, String matter, String image)
            throws Exception {
        // Matters sort by text: "M1" and "M2" compare below "M3" and give C1; "M3" and "M4" give
        // C2. An empty matter gives no client.
        String client = matter.isEmpty() ? "" : matter.compareTo("M3") < 0 ? "C1" : "C2";
        // The lawyer code is the user code with U replaced by E (U1 becomes E1), and TypeValue is
        // the category's first digit ("12" gives "1"). The document number is read from DOCNO in
        // the first result.
        return api(user, "api/Expense/Entry", "LawyerCode", code(user).replace("U", "E"), "Date", day(daysAgo),
                "TypeValue", category.substring(0, 1), "MatterNumber", matter, "ClientCode", client,
                "CategoryCode", category, "TotalAmount", amount, "Image", image,
                "Note", "note", "UserCode", code(user), "Branch", "B1").getJSONObject(0).getString("DOCNO");
    }

    private void decideByApi(String[] user, String docNo, String flag, String status, String note) throws Exception {
        // Always acts on an expense of employee U1. The tests reject with flag "reject" and status
        // "-1".
        api(user, "api/Expense/ExpenseManagerStatus", "DocNo", docNo, "Date", day(0), "ManagerNote", note,
                "Status", status, "USERCODE", code(user), "EmployeeUserCode", "U1", "Flag", flag, "Operation", "E");
    }

    /** Ahmed: 40 Stationery, 25 Travel on M1 (rejected), 70 out of range; Laila 100; the admin 30 on M3. */
    private void seedReports() throws Exception {
        expense(EMPLOYEE, 0, "21", "40", "");
        decideByApi(MANAGER, expense(EMPLOYEE, 0, "12", "25", "M1"), "reject", "-1", "");
        expense(EMPLOYEE, 40, "22", "70", "");
        expense(MANAGER, 0, "22", "100", "");
        expense(ADMIN, 0, "11", "30", "M3");
    }

    /** Ahmed's expenses of the last 30 days. */
    private JSONArray mine() throws Exception {
        // The window runs from 30 days ago to today, so the 70 filed 40 days ago is not included.
        return api(EMPLOYEE, "api/Expense/ExpenseList", "EmployeeCode", "U1", "StartDate", day(30), "EndDate", day(0));
    }

    private String statusOf(String docNo) throws Exception {
        JSONArray all = mine();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("DocNo").equals(docNo)) {
                return all.getJSONObject(i).getString("Status");
            }
        }
        // A missing document number fails the test rather than returning null.
        throw new AssertionError("no expense " + docNo);
    }

    private Bitmap attachment(String docNo) throws Exception {
        String image = api(EMPLOYEE, "api/Expense/Document", "DocNo", docNo).getJSONObject(0).getString("Image");
        // An empty Image field fails here, before decoding.
        assertFalse("no attachment", image.isEmpty());
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // ---- photos

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 20x10 ARGB bitmap compressed as JPEG at quality 90; the checks only look at its
        // width.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String jpegBase64() {
        // Encoded with DEFAULT flags, matching the decode in attachment.
        return Base64.encodeToString(jpeg(), Base64.DEFAULT);
    }

    private static void writeJpeg(File file) throws Exception {
        // try-with-resources closes the file, so the bytes are on disk before the screen reads
        // them.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
    }

    /**
     * The gallery as the picker answers it: content://AUTHORITY/path names a file in the DATA
     * column, or no path where that file is not on the device.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The authority used in every gallery URI the tests build.
         */
        static final String AUTHORITY = "expensetest.gallery";

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row, the shape of the picker's path query.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // The URI path counts as a file path only if that file exists; otherwise the row holds
            // null.
            cursor.addRow(new Object[] {new File(uri.getPath()).exists() ? uri.getPath() : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
