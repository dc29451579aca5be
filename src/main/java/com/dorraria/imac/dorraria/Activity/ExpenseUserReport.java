/*
 * Shows an expense report for a date range as a scrollable list, with filters by employee, status,
 * matter and type applied on the device. On creation it sets the range to the last 30 days up to
 * today and runs a chain of POST requests: statuses, employees, matters, expense types, then the
 * report rows. Each request starts from the previous one's response listener. Every request sends
 * a bearer token read from the "myDetails" preferences. The full row set lives in one list, and
 * every filter change or reload runs four chained filter methods over it; the last one gives the
 * kept rows to the adapter and writes their total.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorraria.imac.dorraria.Adapter.ExpenseUserReportAdapter;
import com.dorraria.imac.dorraria.Models.EmployeeModel;
import com.dorraria.imac.dorraria.Models.ExpenseQueueModel;
import com.dorraria.imac.dorraria.Models.ExpenseTypeModel;
import com.dorraria.imac.dorraria.Models.MatterModel;
import com.dorraria.imac.dorraria.Models.StatusModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

/**
 * Handles clicks on the date, employee, type and matter fields itself through onClick; the status
 * field uses its own selection listener.
 */
public class ExpenseUserReport extends AppCompatActivity implements View.OnClickListener {

    /**
     * The matter and type fields are plain TextViews that open search dialogs when tapped; once
     * the filter chain has run, txtexpensetotal shows the sum of the rows left after filtering.
     */
    TextView txtStartdate, txtEndDate, txtName, txtexpensetotal, cmbMatter, cmbType;
    String employeeCode = "", payCode = "", userCode = "";
    RecyclerView my_recycler_view;
    ExpenseUserReportAdapter adapter;
    /**
     * Holds every row from the last report load, unfiltered; the adapter starts with this list but
     * later receives filtered copies through updateData, so filtering never removes rows from
     * here.
     */
    ArrayList<ExpenseQueueModel> expenseQueueModels = new ArrayList<>();
    SimpleArcDialog mDialog;
    /**
     * employeeModels/employeeList, expenseTypeModels/typeList and matterModels/matterList are
     * filled in step with each other, each starting with an "ALL" entry, so a picker position is
     * also the index of the matching model.
     */
    ArrayList<EmployeeModel> employeeModels = new ArrayList<>();
    SpinnerDialog employeeSpinner, spinnerType, spinnerMatter;
    NiceSpinner cmbStatus;
    ArrayList<ExpenseTypeModel> expenseTypeModels = new ArrayList<>();
    SharedPreferences sharedPreferences;
    ArrayList<String> typeList = new ArrayList<>();
    ArrayList<String> employeeList = new ArrayList<>();
    /**
     * statusList begins with a "Choose Status" entry that statusModels lacks, so a spinner
     * position maps to statusModels at position minus one.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<>();
    List<String> statusList = new LinkedList<>();
    String filterStatusCode = "";
    /**
     * fstatus, fname, fMatterName and fTypeName hold the active filter text for each column; an
     * empty string lets every row through that filter.
     */
    String fstatus = "";
    String fname = "";
    ArrayList<String> matterList = new ArrayList<>();
    ArrayList<MatterModel> matterModels = new ArrayList<>();
    String fMatterName = "";
    String fTypeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_user_report);
        bindView();
    }

    /**
     * Wires views and defaults, then reads identifiers from preferences before starting the load
     * chain, because loadType reads the date fields and userCode when it builds the first report
     * request.
     */
    private void bindView() {
        txtStartdate = (TextView) findViewById(R.id.expense_startdate);
        txtEndDate = (TextView) findViewById(R.id.expense_enddate);
        txtexpensetotal = (TextView) findViewById(R.id.expense_total);
        cmbMatter = (TextView) findViewById(R.id.expense_matter);
        txtName = (TextView) findViewById(R.id.name);
        cmbType = (TextView) findViewById(R.id.expense_type);
        cmbStatus = (NiceSpinner) findViewById(R.id.status);
        // Sets up the status spinner with its placeholder entry; loadStatus later appends the
        // status names to the same list.
        setupStatusDropDown();

        txtStartdate.setOnClickListener(this);
        cmbMatter.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        txtName.setOnClickListener(this);
        cmbType.setOnClickListener(this);


        // Both date fields must hold text before the chain reaches loadType, since their current
        // text becomes the first request's StartDate and EndDate.
        txtStartdate.setText(Helper.subtractDays(30));
        txtEndDate.setText(Helper.getTodaysDataDDMMYYYY());

        my_recycler_view = (RecyclerView) findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        adapter = new ExpenseUserReportAdapter(this, expenseQueueModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);

        sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode", "");
        sharedPreferences.getString("Branch", "");
        // userCode is the value sent as EmployeeCode in every report request made from this
        // screen.
        userCode = sharedPreferences.getString("UserCode", "");
        // The loading dialog is shown only by loadData and closed by its response or error
        // listener; touches outside it do not close it.
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Loads status, then employees, matters, types and finally the report data
        loadStatus();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; an id not listed here does nothing.
        int id = view.getId();
        switch (id) {
            case R.id.expense_startdate:
                txtClickStartDate();
                break;
            case R.id.expense_enddate:
                txtClickEndDate();
                break;
            case R.id.name:
                txtClickName();
                break;
            case R.id.expense_type:
                clickType();
                break;
            case R.id.expense_matter:
                clickMatter();
                break;
        }
    }

    /**
     * Builds a fresh search dialog on each tap from employeeList, so it shows whatever entries the
     * chain has loaded by then.
     */
    private void txtClickName() {
        employeeSpinner = new SpinnerDialog(this, employeeList, "Select or Search employee", R.style.DialogAnimations_SmileWindow, "Close");
        employeeSpinner.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Position 0 is the "ALL" entry and clears the name filter; other positions take
                // the bare employee name from the model at the same index, not the "name - code"
                // label, so matching runs against the rows' employee names.
                if (position == 0) {
                    fname = "";
                    txtName.setText("ALL");
                    FilterEmployeeName(fname);
                } else {
                    txtName.setText(employeeModels.get(position).getEmployeeName());
                    fname = employeeModels.get(position).getEmployeeName();
                    FilterEmployeeName(fname);
                }
            }
        });
        employeeSpinner.showSpinerDialog();
    }

    /**
     * Opens the matter search dialog; its labels read "code - name", while the filter keeps only
     * the matter name taken from matterModels.
     */
    private void clickMatter() {
        spinnerMatter = new SpinnerDialog(this, matterList, "Select or Search matter", R.style.DialogAnimations_SmileWindow, "Close");
        spinnerMatter.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Shows the picked label at once; both branches below then replace it.
                cmbMatter.setText(item);
                try {
                    // An exception from indexing matterModels is caught, which leaves the label as
                    // set above and the filter unchanged.
                    if (position == 0) {
                        fMatterName = "";
                        cmbMatter.setText("ALL");
                        FilterEmployeeName(fname);
                    } else {
                        String matterName = matterModels.get(position).getMaterName();
                        String matterCode = matterModels.get(position).getMatterCode();
                        // Only the name becomes the filter; FilterMatter compares it with each
                        // row's matter text.
                        fMatterName = matterName;
                        cmbMatter.setText(fMatterName);
                        FilterEmployeeName(fname);
                    }
                } catch (Exception e) {

                }


            }
        });
        spinnerMatter.showSpinerDialog();
    }

    /**
     * Same flow as the matter picker, using typeList labels and taking fTypeName from
     * expenseTypeModels at the chosen position.
     */
    private void clickType() {
        spinnerType = new SpinnerDialog(this, typeList, "Select or Search type", R.style.DialogAnimations_SmileWindow, "Close");
        spinnerType.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                try {
                    if (position == 0) {
                        cmbType.setText("ALL");
                        fTypeName = "";
                        FilterEmployeeName(fname);
                    } else {
                        cmbType.setText(item);
                        // FilterType matches this name against getType of each row.
                        String type = expenseTypeModels.get(position).getTypeName();
                        String code = expenseTypeModels.get(position).getTypeCode();
                        fTypeName = type;
                        FilterEmployeeName(fname);
                    }
                } catch (Exception e) {

                }

            }
        });
        spinnerType.showSpinerDialog();

    }

    /**
     * Fourth step of the chain: adds the "ALL" entry, fetches expense types, then starts the first
     * report load with the current date fields.
     */
    void loadType() {
        // Added before the request, so index 0 of both lists is the "ALL" choice whether or not
        // the server returns any types.
        expenseTypeModels.add(new ExpenseTypeModel("ALL", ""));
        typeList.add("ALL");
        String URL = Config.getBaseUrl(this) + "api/Expense/Type";
        StringRequest request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String StatusCode = jsonObject.getString("StatusCode");
                            // Types are added only when StatusCode is "1"; otherwise only the
                            // "ALL" entry is listed.
                            if (StatusCode.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("ResponseData");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String typeName = object.getString("TypeName");
                                    String typeCode = object.getString("TypeCode");
                                    expenseTypeModels.add(new ExpenseTypeModel(typeCode, typeName));
                                    typeList.add(typeName);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so a malformed response still lets the report
                        // load; only a request error stops the chain.
                        Map<String, String> params = new HashMap<String, String>();
                        // The server gets the userCode from preferences; employee filtering on the
                        // screen happens afterwards, on the returned rows.
                        params.put("EmployeeCode", userCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);
                    }
                },
                new Response.ErrorListener() {
                    // On a request error the chain ends here, so no report request is sent and the
                    // pickers keep only what earlier steps loaded.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sd = new SweetAlertDialog(ExpenseUserReport.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("Mobile Network Not Available");
                        sd.show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        RequestQueue rQueue = Helper.getRequestQueue(this);
        rQueue.add(request);
    }

    /**
     * Third step: loads all matters, each labelled "code - name", then calls loadType whether or
     * not parsing succeeded.
     */
    void loadMatter() {
        matterModels.add(new MatterModel("ALL", ""));
        matterList.add("ALL");
        String URL = Config.getBaseUrl(this) + "api/TimeSheet/AllMatter";
        StringRequest request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String StatusCode = jsonObject.getString("StatusCode");
                            if (StatusCode.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("ResponseData");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String materName = object.getString("MatterName");
                                    String matterCode = object.getString("MatterCode");
                                    matterModels.add(new MatterModel(materName, matterCode));
                                    matterList.add(matterCode + " - " + materName);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the catch, so a bad matter response still leaves the "ALL"
                        // entry and moves the chain on.
                        loadType();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sd = new SweetAlertDialog(ExpenseUserReport.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("Mobile Network Not Available");
                        sd.show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        RequestQueue rQueue = Helper.getRequestQueue(this);
        rQueue.add(request);
    }

    /**
     * Second step: loads the user list into the employee picker as "name - code" labels, then
     * calls loadMatter.
     */
    void loadName() {
        employeeModels.add(new EmployeeModel("ALL", ""));
        employeeList.add("ALL");
        String URL = Config.getBaseUrl(this) + "api/Vacation/UserList";
        StringRequest request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String StatusCode = jsonObject.getString("StatusCode");
                            if (StatusCode.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("ResponseData");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String empName = object.getString("EmployeeName");
                                    String empCode = object.getString("EmployeeCode");
                                    employeeModels.add(new EmployeeModel(empName, empCode));
                                    // Filters never read these labels, only the names kept in
                                    // employeeModels at the same index.
                                    employeeList.add(empName + " - " + empCode);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadMatter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sd = new SweetAlertDialog(ExpenseUserReport.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("Mobile Network Not Available");
                        sd.show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        RequestQueue rQueue = Helper.getRequestQueue(this);
        rQueue.add(request);
    }

    /**
     * The status spinner reruns the whole filter chain as soon as an entry is chosen.
     */
    private void setupStatusDropDown() {
        statusList.add("Choose Status");
        cmbStatus.attachDataSource(statusList);
        cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the "Choose Status" placeholder, so status models are offset by one
                try {
                    // For the placeholder at position 0 the index is -1, which throws and lands in
                    // the catch, clearing the status filter; position 2 reads statusModels index
                    // 1, the second status from the server.
                    filterStatusCode = statusModels.get(position - 1).getStatusCode();
                    fstatus = statusModels.get(position - 1).getStatusName();
                } catch (Exception e) {
                    filterStatusCode = "";
                    fstatus = "";
                }
                // Reruns the chain from the name filter, so all four filters apply together with
                // the new status.
                FilterEmployeeName(fname);
                Log.d("status", filterStatusCode + "hai");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * First step of the chain, started from bindView: appends the server's status names after
     * "Choose Status", then calls loadName.
     */
    void loadStatus() {
        String URL = Config.getBaseUrl(this) + "api/Vacation/StatusName";
        StringRequest request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String StatusCode = jsonObject.getString("StatusCode");
                            if (StatusCode.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("ResponseData");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String statusName = object.getString("StatusName");
                                    String statusCode = object.getString("StatusCode");
                                    // statusModels and statusList grow together here, which keeps
                                    // the minus-one mapping in the spinner listener valid.
                                    statusModels.add(new StatusModel(statusName, statusCode));
                                    statusList.add(statusName);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the catch, so the chain continues even when the status
                        // response cannot be parsed.
                        loadName();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sd = new SweetAlertDialog(ExpenseUserReport.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("Mobile Network Not Available");
                        sd.show();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        RequestQueue rQueue = Helper.getRequestQueue(this);
        rQueue.add(request);
    }

    /**
     * Opens a single-date calendar; a pick sets the end date text and reloads the report with both
     * current date fields.
     */
    private void txtClickEndDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        // The calendar opens on today whichever field it edits, not on the date already shown.
        dialog.setStartDate(new Date());
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onDataSelected(Calendar firstDate, Calendar endDate, int hours, int minutes) {
                // Acts only when a first date came back and no range end, as in single mode;
                // otherwise nothing changes.
                if ((firstDate != null)) {
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    if (endDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        // The text is written in the R.string.timeFormat pattern, and
                        // Helper.convetDate reads it back from the field when the params are built
                        // below.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
                        String firstString = simpleDateFormat.format(firstDate.getTime());
                        txtEndDate.setText(firstString);
                        // Builds fresh params from both fields each time, so the start date
                        // already shown is kept in the new request.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EmployeeCode", userCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

        });
    }

    /**
     * Mirror of txtClickEndDate that writes the start date field instead; the reload uses the end
     * date field as it stands.
     */
    private void txtClickStartDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        dialog.setStartDate(new Date());
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onDataSelected(Calendar firstDate, Calendar endDate, int hours, int minutes) {
                if ((firstDate != null)) {
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    if (endDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
                        String firstString = simpleDateFormat.format(firstDate.getTime());
                        txtStartdate.setText(firstString);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EmployeeCode", userCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

        });
    }

    /**
     * Fetches report rows for params and recomputes the totals. The rows and total are cleared on
     * screen first, so old rows never show beside a newer range, even if the load brings none.
     */
    void loadData(final Map<String, String> params) {
        // Shown before the request is queued; the response and error listeners both dismiss it.
        mDialog.show();
        expenseQueueModels.clear();
        // Running the chain on the emptied list passes an empty list to the adapter and makes
        // FilterType write the formatted sum of no rows.
        FilterEmployeeName(fname);
        String URL = Config.getBaseUrl(this) + "api/Expense/ExpenseUserReport";
        StringRequest request = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mDialog.dismiss();
                        try {
                            // Cleared again so the list holds only this response's rows.
                            expenseQueueModels.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            String StatusCode = jsonObject.getString("StatusCode");
                            // When StatusCode is not "1" nothing is added, and the screen keeps
                            // the empty state set before the request.
                            double total = 0.0;
                            if (StatusCode.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("ResponseData");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String docNo = object.getString("DocNo");
                                    String employeeName = object.getString("EmployeeName");
                                    String date = object.getString("Date");
                                    String status = object.getString("Status");
                                    // getDouble throws JSONException when Amount is missing or not
                                    // numeric, which jumps to the catch and sets the total text to
                                    // "0".
                                    Double amount = object.getDouble("Amount");
                                    String type = object.getString("Type");
                                    String wkflowLevel = object.getString("WorkFlowUserLevel");
                                    String wkflowCurrentOrder = object.getString("WKFLW_Current_Order");
                                    String exType = object.getString("ExpenseType");
                                    String matter = object.getString("Matter");

                                    // The current workflow order is read here (0 when it is empty
                                    // or not a number) but not passed to the model.
                                    Integer currentOrder = object.optInt("WKFLW_Current_Order");
                                    // Later filtering reads only the name, status, matter and type
                                    // of these models; the workflow level is stored but not used
                                    // by any filter here.
                                    expenseQueueModels.add(new ExpenseQueueModel(docNo, date,
                                            type, status, amount, employeeName, wkflowLevel, exType, matter));
                                    total = total + amount;
                                }

                                // This raw total is shown first and then replaced by
                                // FilterEmployeeName below with the sum of the rows that pass the
                                // active filters.
                                txtexpensetotal.setText("" + total);
                                adapter.notifyDataSetChanged();
                                // Reapplies the filters already chosen, so a new date range keeps
                                // the employee, status, matter and type selections.
                                FilterEmployeeName(fname);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            txtexpensetotal.setText("0");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closes the loader and resets the total to "0"; the list stays empty from
                        // the clearing done before the request.
                        mDialog.dismiss();
                        SweetAlertDialog sd = new SweetAlertDialog(ExpenseUserReport.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("Mobile Network Not Available");
                        sd.show();
                        txtexpensetotal.setText("0");
                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        RequestQueue rQueue = Helper.getRequestQueue(this);
        rQueue.add(request);
    }

    // Filters are chained: employee name -> status -> matter -> type
    void FilterEmployeeName(String text) {
        // Starts from the full row list and ends by calling FilterStatus with the stored fstatus;
        // only the name filter is passed as an argument, and the other three come from fields.
        String charText = text.toLowerCase();
        ArrayList<ExpenseQueueModel> list = new ArrayList<>();
        for (int i = 0; i < expenseQueueModels.size(); i++) {
            ExpenseQueueModel item = expenseQueueModels.get(i);
            String name = item.getEmployeeName().toLowerCase();
            // An empty filter keeps every row; otherwise a row stays when its lower-cased name
            // contains the lower-cased filter anywhere.
            if (text.equals("")) {
                list.add(item);
            } else if (name.contains(charText)) {
                list.add(item);
            }
        }
        FilterStatus(fstatus, list);
    }

    /**
     * Same substring test on each row's status; for example "Pend" keeps rows whose status is
     * "Pending", and a status name found inside a longer status also keeps rows with the longer
     * one.
     */
    void FilterStatus(String text, ArrayList<ExpenseQueueModel> inputList) {
        String charText = text.toLowerCase();
        ArrayList<ExpenseQueueModel> list = new ArrayList<>();
        for (int i = 0; i < inputList.size(); i++) {
            ExpenseQueueModel item = inputList.get(i);
            String status = item.getStatus().toLowerCase();
            if (text.equals("")) {
                list.add(item);
            } else if (status.contains(charText)) {
                list.add(item);
            }
        }
        FilterMatter(fMatterName, list);
    }

    /**
     * Filters by matter, gives the adapter the result, then passes it on to FilterType.
     */
    void FilterMatter(String text, ArrayList<ExpenseQueueModel> inputList) {
        String charText = text.toLowerCase();
        ArrayList<ExpenseQueueModel> list = new ArrayList<>();
        for (int i = 0; i < inputList.size(); i++) {
            ExpenseQueueModel item = inputList.get(i);
            String matter = item.getMatter().toLowerCase();
            if (text.equals("")) {
                list.add(item);
            } else if (matter.contains(charText)) {
                list.add(item);
            }
        }
        // The adapter receives this intermediate list and then, in FilterType, the final one, so
        // after the call it shows the type-filtered list.
        adapter.updateData(list);
        FilterType(fTypeName, list);
    }

    /**
     * Last step of the chain: applies the type filter, shows the result and writes its total.
     */
    void FilterType(String text, ArrayList<ExpenseQueueModel> inputList) {
        String charText = text.toLowerCase();
        ArrayList<ExpenseQueueModel> list = new ArrayList<>();
        for (int i = 0; i < inputList.size(); i++) {
            ExpenseQueueModel item = inputList.get(i);
            String type = item.getType().toLowerCase();
            if (text.equals("")) {
                list.add(item);
            } else if (type.contains(charText)) {
                list.add(item);
            }
        }
        adapter.updateData(list);
        // The total covers only the rows left after all four filters; for example, kept amounts of
        // 10.5 and 4.5 give 15.0, shown through Helper.formateDesibleValue.
        Double sum = 0.0;
        for (int i = 0; i < list.size(); i++) {
            sum = sum + list.get(i).getAmount();
        }
        txtexpensetotal.setText(Helper.formateDesibleValue(sum));
    }

}
