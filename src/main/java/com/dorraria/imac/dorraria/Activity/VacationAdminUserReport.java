/*
 * Shows an admin report of vacation requests for a date range and lets the user narrow it on the
 * device by employee name and status. Start-up is a chain of POST requests: bindView sets the
 * default range and calls loadStatus, whose response calls loadName, whose response calls
 * loadData, so the report is fetched only after both lookups have answered. loadData keeps the
 * full server rows in vacationQueueModels. Every change of filter or data runs FilterEmployeeName
 * then FilterStatus, which hands the rows that are left to the adapter. Picking a new start or end
 * date fetches the report again and keeps the current filters.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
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
import com.dorraria.imac.dorraria.Adapter.VacationReportAdapter;
import com.dorraria.imac.dorraria.Models.EmployeeModel;
import com.dorraria.imac.dorraria.Models.StatusModel;
import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.DateFormat;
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

public class VacationAdminUserReport extends AppCompatActivity implements View.OnClickListener {
    TextView txtStartdate, txtEndDate, cmbName;
    NiceSpinner cmbStatus;
    RecyclerView my_recycler_view;
    VacationReportAdapter adapter;
    SpinnerDialog employeeSpinner;
    SharedPreferences sharedPreferences;
    SimpleArcDialog mDialog;
    /**
     * employeeCode is read from saved preferences in bindView and sent as EmployeeCode with every
     * report request; it is the signed-in user's code, not the employee picked in the name filter.
     */
    String employeeCode = "", payCode = "", userCode = "";
    /**
     * Unfiltered report rows from the last response; the filters read this list and build new
     * lists rather than changing it.
     */
    ArrayList<VacationQueueModel> vacationQueueModels = new ArrayList<>();
    /**
     * Index 0 is the "ALL" entry added by loadName, so positions here line up one to one with
     * employeeNameList.
     */
    ArrayList<EmployeeModel> employeeModels = new ArrayList<>();
    /**
     * Filled by loadStatus; entry n matches spinner position n+1 because statusList starts with a
     * placeholder.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<>();
    ArrayList<String> employeeNameList = new ArrayList<>();
    List<String> statusList = new LinkedList<>();
    String filterEmpCode = "", filterStatusCode = "";
    /**
     * Current name and status filter text; an empty string means that filter lets every row
     * through.
     */
    String fname="",fstatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_history_report);
        bindView();
    }

    /**
     * Wires up the screen and starts the load chain; it must run after setContentView so
     * findViewById can find the views.
     */
    public void bindView() {
        txtStartdate = findViewById(R.id.txt_start_date);
        txtEndDate = findViewById(R.id.txt_end_date);
        cmbName = findViewById(R.id.txt_name);
        cmbStatus = findViewById(R.id.txt_status);
        txtStartdate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        cmbName.setOnClickListener(this);

        my_recycler_view = findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        // The adapter keeps its own copy of the rows; loadData hands it new ones through the
        // filters.
        adapter = new VacationReportAdapter(this,vacationQueueModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);

        // The same "myDetails" preferences are read again in each getHeaders for the access token.
        sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode", "");
        sharedPreferences.getString("Branch", "");
        userCode = sharedPreferences.getString("UserCode", "");

        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);

        // The default range is the last 30 days up to today; these texts are what every later
        // request converts into StartDate and EndDate.
        txtStartdate.setText(Helper.subtractDays(30));
        txtEndDate.setText(Helper.getTodaysDataDDMMYYYY());
        // The placeholder goes into statusList before loadStatus appends the server statuses,
        // which sets up the one-position offset the status listener relies on.
        setupStatusDropDown();
        loadStatus();

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Builds a fresh searchable dialog on each tap from employeeNameList, whose labels read "Name
     * - Code", while the filter itself uses only the name taken from employeeModels.
     */
    private void txtClickName() {
        employeeSpinner = new SpinnerDialog(this, employeeNameList, "Select or Search employee", R.style.DialogAnimations_SmileWindow, "Close");// With 	Animation
        employeeSpinner.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String s, int pos) {
                // Position 0 is the "ALL" entry and clears the name filter; any other position
                // reads the same index in employeeModels, e.g. position 3 filters on
                // employeeModels.get(3).getEmployeeName().
                if(pos==0)
                {
                    cmbName.setText("ALL");
                    fname="";
                    // Only filters the rows already loaded; no new request is sent.
                    FilterEmployeeName(fname);
                }
                else {
                    cmbName.setText(employeeModels.get(pos).getEmployeeName());
                    fname=employeeModels.get(pos).getEmployeeName();
                    FilterEmployeeName(fname);
                }
            }
        });
        employeeSpinner.showSpinerDialog();
    }

    private void setupStatusDropDown() {
        statusList.add("Choose Status");
        cmbStatus.attachDataSource(statusList);
        cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is "Choose Status", so pos-1 is -1 and get throws; the catch turns
                // that into an empty status filter. Position 2, for instance, reads
                // statusModels.get(1).
                try {
                    filterStatusCode = statusModels.get(pos-1).getStatusCode();
                    fstatus=statusModels.get(pos-1).getStatusName();
                }
                catch (Exception e)
                {
                    filterStatusCode="";
                    fstatus="";
                }


                // Runs the whole chain from the name stage so the new status applies on top of the
                // current name filter.
                FilterEmployeeName(fname);
                Log.d("status", filterStatusCode+"hai");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_start_date:
                txtClickStartDate();
                break;
            case R.id.txt_end_date:
                txtClickEndDate();
                break;
            case R.id.txt_name:
                txtClickName();
                break;
        }
    }

    /**
     * Lets the user pick the end date, writes it into the end field and fetches the report again
     * with the new range.
     */
    private void txtClickEndDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        dialog.setStartDate(new Date());
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
                // In single mode only firstDate is set and secondDate stays null; that is the only
                // case that updates the text and reloads.
                if (firstDate != null) {
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        // The shown text uses R.string.timeFormat, and Helper.convetDate later
                        // turns that text into the form sent in the request, so the two formats
                        // must agree.
                        DateFormat format = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());

                        String t = format.format(firstDate.getTime());

                        txtEndDate.setText(t);
                        // The loading dialog is dismissed by loadData's response or error
                        // listener.
                        mDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("EmployeeCode", employeeCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);
                    }
                }
            }
        });
    }

    /**
     * Same steps as txtClickEndDate, except that the picked date goes into the start field before
     * the reload.
     */
    private void txtClickStartDate() {

        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        dialog.setStartDate(new Date());

        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
                if (firstDate != null) {
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        DateFormat format = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());

                        String t = format.format(firstDate.getTime());

                        txtStartdate.setText(t);
                        mDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("EmployeeCode", employeeCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Runs only after loadStatus answers. It puts "ALL" first in both lists so that dialog
     * position 0 means no name filter, then adds one entry per employee in response order.
     */
    void loadName() {
        employeeModels.add(new EmployeeModel("ALL", ""));
        employeeNameList.add("ALL");
        String url = Config.getBaseUrl(this) + "api/Vacation/EmployeeList";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String StatusCode = jsonObject.getString("StatusCode");

                    // Any StatusCode other than "1" leaves only the "ALL" entry, but the report is
                    // still loaded below.
                    if (StatusCode.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String EmployeeName = object.getString("EmployeeName");
                            String EmployeeCode = object.getString("EmployeeCode");
                            employeeModels.add(new EmployeeModel(EmployeeName, EmployeeCode));
                            employeeNameList.add(EmployeeName + " - " + EmployeeCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This sits after the try block, so the report is fetched even if parsing the
                // employee list failed.
                mDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("EmployeeCode", employeeCode);
                params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                loadData(params);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(VacationAdminUserReport.this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Mobile Network Not Available");
                alertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String Token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * First link of the start-up chain; a response, whether it parses or not, calls loadName,
     * while an error ends the chain.
     */
    void loadStatus() {
        String url = Config.getBaseUrl(this) + "api/Vacation/StatusName";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String StatusCode = jsonObject.getString("StatusCode");

                    if (StatusCode.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String StatusName = object.getString("StatusName");
                            String StatusCode1 = object.getString("StatusCode");

                            StatusModel model = new StatusModel(StatusName, StatusCode1);
                            statusModels.add(model);
                            // Appended after "Choose Status", so server status i sits at spinner
                            // position i+1.
                            statusList.add(StatusName);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadName();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(VacationAdminUserReport.this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Mobile Network Not Available");
                alertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String Token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * First filter stage: keeps rows whose employee name contains empName, ignoring case, or every
     * row when empName is empty, then passes them to FilterStatus with the current fstatus. For
     * example "ann" keeps both "Ann" and "Joanne".
     */
    void FilterEmployeeName(String empName)
    {
        String empName1=empName.toLowerCase();
        ArrayList<VacationQueueModel> filteredList = new ArrayList<>();
        for(int i=0;i<vacationQueueModels.size();i++)
        {
            VacationQueueModel model=vacationQueueModels.get(i);
            String ename=model.getEmployeeName().toLowerCase();
            if(empName.equals(""))
            {
                filteredList.add(model);
            }
            else
            {
                if(ename.contains(empName1))
                {
                    filteredList.add(model);
                }
            }
        }
        FilterStatus(fstatus,filteredList);
    }

    /**
     * Second stage and the only place the adapter gets rows: keeps rows whose VacationStatus
     * contains status, ignoring case, or every row when status is empty. Because it is a substring
     * test, a status name that appears inside a longer status name matches both.
     */
    void FilterStatus(String status,ArrayList<VacationQueueModel> namefilltedList)
    {
        String status1=status.toLowerCase();
        ArrayList<VacationQueueModel> filteredList = new ArrayList<>();
        for(int i=0;i<namefilltedList.size();i++)
        {
            VacationQueueModel model=namefilltedList.get(i);
            String vstatus=model.getVacationStatus().toLowerCase();
            if(status.equals(""))
            {
                filteredList.add(model);
            }
            else
            {
                if(vstatus.contains(status1))
                {
                    filteredList.add(model);
                }
            }
        }
        adapter.updateData(filteredList);
    }

    /**
     * Clears the old rows and filters at once, so the list shows empty while the request runs;
     * params is kept by getParams and sent as the form body.
     */
    void loadData(final Map<String, String> params) {
        vacationQueueModels.clear();
        FilterEmployeeName(fname);
        String url = Config.getBaseUrl(this) + "api/Vacation/VacationAdminUserReport";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                try {
                    // Cleared again because rows may have been added since this call started, for
                    // example by an earlier request that answered in between; without it those
                    // rows would be doubled.
                    vacationQueueModels.clear();
                    JSONObject jsonObject = new JSONObject(response);

                    String StatusCode = jsonObject.getString("StatusCode");

                    if (StatusCode.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String docNo = object.getString("DocNumber");
                            String EmployeeName = object.getString("EmployeeName");
                            String TransDate = object.getString("Date");
                            String Status = object.getString("Status");
                            String EmployeeCode = object.getString("EmployeeCode");
                            String Type = object.getString("Type");
                            String TotalLeave = object.getString("TotalDays");
                            String StartDate = object.getString("StartDate");
                            String EndDate = object.getString("EndDate");

                            // Fields the report does not return are filled with an empty string
                            // and 0.0.
                            vacationQueueModels.add(new VacationQueueModel(docNo, EmployeeName, TransDate, Status, EmployeeCode, Type, "", 0.0, TotalLeave,StartDate,EndDate));
                        }
                        // Reached only when StatusCode is "1"; otherwise the empty list shown at
                        // the start of loadData stays on screen.
                        FilterEmployeeName(fname);
                    }

                } catch (JSONException e) {
                    // If parsing fails partway, the rows added so far stay in vacationQueueModels
                    // but are not shown until a filter runs again.
                    e.printStackTrace();
                    SweetAlertDialog alertDialog = new SweetAlertDialog(VacationAdminUserReport.this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("Something went wrong...");
                    alertDialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog is closed on error as well as on success, so it never stays
                // up after a request ends.
                mDialog.dismiss();
                SweetAlertDialog alertDialog = new SweetAlertDialog(VacationAdminUserReport.this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Mobile Network Not Available");
                alertDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String Token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };
        // Every call shares the app's one request queue.
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
