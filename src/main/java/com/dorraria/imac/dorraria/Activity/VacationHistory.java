/*
 * Shows a filterable report of vacation requests for a date range. On creation the screen fetches
 * status names, then the employee list, then the report. Each step starts the next from its
 * success callback, so a failed earlier request leaves the later ones unsent. Fetched rows are
 * kept whole in vacationQueueModels. Employee-name and status-name filters run in two passes over
 * copies, and only the final result goes to the adapter. Picking either date re-fetches the
 * report, while picking a name or status only re-filters rows already loaded.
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
 * Acts as the click listener for the two date fields and the name field, routing each through
 * onClick by view id.
 */
public class VacationHistory extends AppCompatActivity implements View.OnClickListener {
    TextView txtStartdate, txtEndDate;
    RecyclerView my_recycler_view;
    TextView cmbName;
    NiceSpinner cmbStatus;
    VacationReportAdapter adapter;
    /**
     * employeeCode and userCode are read from the myDetails preferences in bindView; only userCode
     * is sent with the report request.
     */
    String employeeCode = "";
    String payCode = "";
    String userCode = "";
    /**
     * Full, unfiltered rows from the last report response. The adapter is built on this list but
     * afterwards receives filtered copies from FilterStatus.
     */
    ArrayList<VacationQueueModel> vacationQueueModels = new ArrayList<>();
    SharedPreferences sharedPreferences;
    SimpleArcDialog mDialog;
    /**
     * employeeModels and employeeNameList are filled in step, both starting with an ALL entry, so
     * a position in the name dialog is the same index into employeeModels.
     */
    ArrayList<EmployeeModel> employeeModels = new ArrayList<>();
    SpinnerDialog employeeSpinner;
    ArrayList<String> employeeNameList = new ArrayList<>();
    /**
     * statusList has a Choose Status placeholder at index 0 that statusModels lacks, so spinner
     * position p maps to statusModels index p - 1.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<>();
    List<String> statusList = new LinkedList<>();
    String filterEmpCode = "";
    String filterStatusCode = "";
    /**
     * Current name and status filter text; an empty string means that field is not filtered.
     */
    String fname ="";
    String fstatus ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_history_report);

        // bindView creates the views and adapter and then starts the chained network loads, so it
        // must run after setContentView.
        bindView();
    }

    //binding the view
    public void bindView() {
        txtStartdate = (TextView) findViewById(R.id.txt_start_date);
        txtEndDate = (TextView) findViewById(R.id.txt_end_date);
        cmbName = (TextView) findViewById(R.id.txt_name);
        cmbStatus = (NiceSpinner) findViewById(R.id.txt_status);
        txtStartdate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        cmbName.setOnClickListener(this);
        // initializing the recycler view
        my_recycler_view = (RecyclerView) findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        adapter = new VacationReportAdapter(VacationHistory.this, vacationQueueModels);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        my_recycler_view.setLayoutManager(mLayoutManager);
        my_recycler_view.setAdapter(adapter);
        // The request headers later reread this same myDetails file for the access token at send
        // time.
        sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode", "");
        sharedPreferences.getString("Branch", "");
        userCode = sharedPreferences.getString("UserCode", "");
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);
        // The default range is the last 30 days up to today. These texts are later passed through
        // Helper.convetDate to form the request dates.
        txtStartdate.setText(Helper.subtractDays(30));
        txtEndDate.setText(Helper.getTodaysDataDDMMYYYY());
        // The placeholder must be in statusList before loadStatus appends names, which keeps the
        // offset-by-one mapping used in the spinner listener.
        setupStatusDropDown();
        // Starts the chain loadStatus, loadName, loadData, so the first report arrives only after
        // both lookups have answered.
        loadStatus();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

    }

    private void txtClickName() {
        // A new dialog is built on every click from the current employeeNameList, so names not yet
        // returned by loadName are not offered.
        employeeSpinner = new SpinnerDialog(this, employeeNameList, "Select or Search employee", R.style.DialogAnimations_SmileWindow, "Close");
        employeeSpinner.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Position 0 is the ALL entry added in loadName and clears the name filter. Any
                // other position reads the name from employeeModels at the same index.
                if (position==0){
                    cmbName.setText("ALL");
                    fname ="";
                    // Filtering works only on rows already fetched; no request is made.
                    FilterEmployeeName(fname);
                }else {
                    cmbName.setText(employeeModels.get(position).getEmployeeName());
                    fname =employeeModels.get(position).getEmployeeName();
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
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // For the placeholder at position 0, get(-1) throws and the catch clears both
                    // status filters. For example, position 2 selects statusModels.get(1).
                    filterStatusCode=statusModels.get(position-1).getStatusCode();
                    fstatus =statusModels.get(position-1).getStatusName();
                }catch (Exception e){
                    filterStatusCode="";
                    fstatus ="";
                }

                // Running the name filter also re-applies the status filter, since
                // FilterEmployeeName ends by calling FilterStatus.
                FilterEmployeeName(fname);

                Log.d("status", filterStatusCode + "hai");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // if case of start date--> show a calendar view and sets the date in approprite text view
            case R.id.txt_start_date:
                txtClickStartDate();
                break;
            // in case of end date --> show a calendar view and sets the date in appropriate textview
            case R.id.txt_end_date:
                txtClickEndDate();
                break;

            case R.id.txt_name:
                txtClickName();
                break;
        }
    }

    private void txtClickEndDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        // In single-date mode only the branch with a null secondDate updates the field and
        // reloads.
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
                        // The date is written with R.string.timeFormat and turned back into a
                        // request date by Helper.convetDate, so both must agree on the pattern.
                        String selectedDateStr = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault()).format(firstDate.getTime());
                        txtEndDate.setText(selectedDateStr);
                        // The loader stays up until the response or error listener in loadData
                        // dismisses it, and it cannot be closed by touching outside.
                        mDialog.show();
                        Map<String, String> map = new HashMap<>();
                        // The logged-in UserCode goes under the EmployeeCode key, and the start
                        // date is read from its text field as it stands.
                        map.put("EmployeeCode", userCode);
                        map.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        map.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(map);
                    }

                }


            }


        });
    }

    //function to set up the startdate after clicking the calendar view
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
            public
            void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {

                if (firstDate != null) {

                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        String selectedDateStr = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault()).format(firstDate.getTime());
                        // Same as txtClickEndDate except for the field it writes. The request then
                        // uses both fields as they stand after this update.
                        txtStartdate.setText(selectedDateStr);
                        mDialog.show();
                        Map<String, String> map = new HashMap<>();
                        map.put("EmployeeCode", userCode);
                        map.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        map.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(map);
                    }

                }


            }


        });

    }

    // function to fetch the employee list, then load the report
    void loadName() {
        String URL = Config.getBaseUrl(VacationHistory.this) + "api/Vacation/EmployeeList";
        // The ALL entries are added before the request, so they sit at index 0 ahead of every
        // fetched employee.
        employeeModels.add(new EmployeeModel("ALL",""));
        employeeNameList.add("ALL");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only StatusCode "1" adds employees. Any other code or a parse error still
                    // goes on to load the report, with only ALL to choose from.
                    if (jsonObject.getString("StatusCode").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String employeeName = obj.getString("EmployeeName");
                            String employeeCode = obj.getString("EmployeeCode");
                            employeeModels.add(new EmployeeModel(employeeName, employeeCode));
                            employeeNameList.add(employeeName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The report loads after the employee response whether parsing succeeded or not.
                // On a network error this point is not reached and no report is fetched.
                mDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("EmployeeCode", userCode);
                map.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                map.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                loadData(map);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(VacationHistory.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read when Volley asks for headers. A missing token yields the value
                // "Bearer " with nothing after it.
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String access_token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + access_token);

                return params;
            }
        };
        // Every request goes through the app's one queue. Responses are delivered on the main
        // thread, which is why the callbacks touch views directly.
        RequestQueue requestQueue = Helper.getRequestQueue(VacationHistory.this);
        requestQueue.add(stringRequest);

    }

    // function to fetch the status details
    void loadStatus() {
        final String URL = Config.getBaseUrl(VacationHistory.this) + "api/Vacation/StatusName";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // As in loadName, a StatusCode other than "1" leaves the status list holding
                    // only the placeholder.
                    if (jsonObject.getString("StatusCode").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String statusName = obj.getString("StatusName");
                            String statusCode = obj.getString("StatusCode");
                            statusModels.add(new StatusModel(statusName, statusCode));
                            // statusModels and statusList grow together, so statusList stays one
                            // entry ahead because of the placeholder.
                            statusList.add(statusName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // loadName runs after any response, parsed or not, but not after a network error,
                // which ends the chain here.
                loadName();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(VacationHistory.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String access_token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + access_token);
                return params;
            }
        };
        RequestQueue requestQueue = Helper.getRequestQueue(VacationHistory.this);
        requestQueue.add(stringRequest);

    }

    // function to filter the report by employee name
    void FilterEmployeeName(String text) {
        // creating a temporary array list
        String text1 = text.toLowerCase();
        // Keeps rows whose employee name contains the filter text, ignoring case. For example,
        // "Ali" becomes "ali" and keeps both "Ali Hassan" and "Khalid". Empty text keeps every
        // row. The result goes on to FilterStatus instead of being shown directly.
        ArrayList<VacationQueueModel> temp = new ArrayList<>();
        for (int i = 0; i < vacationQueueModels.size(); i++) {
            VacationQueueModel model = vacationQueueModels.get(i);
            String empname = model.getEmployeeName().toLowerCase();
            if (text.equals("")) {
                temp.add(model);
            } else if (empname.contains(text1)) {
                temp.add(model);
            }
        }
        FilterStatus(fstatus,temp);
    }

    /**
     * Second filter pass over the rows kept by FilterEmployeeName. It matches fstatus, the status
     * name, as a case-insensitive substring of each row's status, and passes the result to the
     * adapter.
     */
    void FilterStatus(String text, ArrayList<VacationQueueModel> vacationQueueModels1){
        String text1 = text.toLowerCase();
        ArrayList<VacationQueueModel> temp = new ArrayList<>();
        for (int i =0; i<vacationQueueModels1.size(); i++){
            VacationQueueModel model =vacationQueueModels1.get(i);
            String status = model.getVacationStatus().toLowerCase();
            if (text.equals("")){
                temp.add(model);
            }else if (status.contains(text1)){
                temp.add(model);
            }

        }
        // The adapter gets a new list each time, so vacationQueueModels keeps all fetched rows for
        // the next filter change.
        adapter.updateData(temp);
    }

    void loadData(Map<String, String> map) {
        // Clearing and filtering before the request empties the visible list while the new report
        // loads.
        vacationQueueModels.clear();
        FilterEmployeeName(fname);
        // setting up the base url
        final String URL = Config.getBaseUrl(VacationHistory.this) + "api/Vacation/VacationDetailsEmployeeReport";
        //hitting the base URL to fetch the vacation report
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the loader goes away even when the body is not valid JSON.
                mDialog.dismiss();
                try {
                    // Clearing here as well means each response replaces the rows rather than
                    // adding to rows from another response that arrived after the first clear.
                    vacationQueueModels.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("StatusCode").equals("1")) {
                        JSONArray data = jsonObject.getJSONArray("ResponseData");
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject obj = data.getJSONObject(i);
                            String docNumber = obj.getString("DocNumber");
                            String employeeName = obj.getString("EmployeeName");
                            String date = obj.getString("Date");
                            String status = obj.getString("Status");
                            String empcode = obj.getString("EmployeeCode");
                            String type = obj.getString("Type");
                            String totalDays = obj.getString("TotalDays");
                            String startDate = obj.getString("StartDate");
                            String endDate = obj.getString("EndDate");
                            // Model fields that the response does not provide are filled with an
                            // empty string and 0.
                            vacationQueueModels.add(new VacationQueueModel(docNumber, employeeName, date, status, empcode, type, "", 0, totalDays, startDate, endDate));
                        }
                        // The adapter is only notified when StatusCode is "1". Otherwise the list
                        // stays empty after the clear above. The active name and status filters are
                        // re-applied, which hands the adapter the new rows.
                        FilterEmployeeName(fname);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The rows were already cleared before the request, so after a failure the list
                // stays empty.
                mDialog.dismiss();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(VacationHistory.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these entries as form-encoded POST body fields: EmployeeCode,
                // StartDate and EndDate.
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String access_token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + access_token);
                return params;
            }
        };
        RequestQueue requestQueue = Helper.getRequestQueue(VacationHistory.this);
        requestQueue.add(stringRequest);
    }

}
