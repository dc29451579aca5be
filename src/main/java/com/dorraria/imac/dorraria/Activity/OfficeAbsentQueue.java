/*
 * Shows a list of vacation queue entries loaded from the server for a date range, and lets the
 * user narrow that list by employee name and by status without another request. Startup runs three
 * POST requests in a chain: employee names, then status names, then the queue itself. Each request
 * carries a bearer token read from the "myDetails" preferences. Later queue loads come from the
 * two date pickers and from onResume, and each response is passed through FilterEmployeeName and
 * then FilterStatus before it reaches the adapter. The filter text lives in fname and fstatus,
 * which both drop-down listeners and every reload read.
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
import com.dorraria.imac.dorraria.Adapter.VacationQueueAdapter;
import com.dorraria.imac.dorraria.Models.EmployeeModel;
import com.dorraria.imac.dorraria.Models.StatusModel;
import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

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

public class OfficeAbsentQueue extends AppCompatActivity implements View.OnClickListener {
    RecyclerView my_recycler_view;
    VacationQueueAdapter adapter;
    TextView txtStartdate, txtEndDate;
    NiceSpinner cmbName, cmbStatus;
    SharedPreferences sharedPreferences;
    String empCode = "";
    String payCode = "";
    String userCode = "";
    /**
     * Full, unfiltered rows from the last queue response. The adapter is only handed filtered
     * lists, so this list stays complete and each new filter starts again from every row.
     */
    ArrayList<VacationQueueModel> vacationQueueModels = new ArrayList<>();
    /**
     * Index i here matches drop-down position i + 1, because position 0 of the name list is the
     * "Choose Name" placeholder added before any names arrive.
     */
    ArrayList<EmployeeModel> employeeModels = new ArrayList<>();
    ArrayList<StatusModel>statusModels=new ArrayList<>();
    List<String> employeeNameList = new LinkedList<>();
    List<String> statusList = new LinkedList<>();
    SimpleArcDialog mDialog;
    /**
     * Selected name and status values. An empty fname or fstatus means that filter keeps every
     * row.
     */
    String fcode="";
    String scode="";
    String fname="";
    String fstatus="";
    /**
     * Stays false until loadStatus has issued the first queue load, so the onResume that follows
     * onCreate does not send a second request before the chain has finished.
     */
    boolean flag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_linemanager_multiple);
        bindView();

    }

    /**
     * Wires the views and adapter, reads the user code, builds the loading dialog and sets the
     * default date range. It then starts the request chain through loadName, so every later load
     * depends on this method running first.
     */
    private void bindView() {
        txtStartdate = findViewById(R.id.txt_start_date);
        txtEndDate = findViewById(R.id.txt_end_date);
        cmbName=findViewById(R.id.txt_name);
        cmbStatus=findViewById(R.id.txt_status);
        txtStartdate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        my_recycler_view = findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        // The adapter starts on the shared row list, but each filter pass replaces its contents
        // through updateData.
        adapter = new VacationQueueAdapter(this, vacationQueueModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);
        sharedPreferences = this.getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        empCode = sharedPreferences.getString("EmpCode", "");
        sharedPreferences.getString("Branch", "");
        userCode=sharedPreferences.getString("UserCode","");
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        // The dialog can't be closed by tapping outside it, so it stays up until loadData's
        // success or error listener dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        // The default range runs from Helper.subtractDays(30) to today's date. Both are read back
        // from the text views whenever request parameters are built.
        txtStartdate.setText(Helper.subtractDays(30));
        txtEndDate.setText(Helper.getTodaysDataDDMMYYYY());
        // The placeholders must be attached before loadName appends names, so that position 0 is
        // always the placeholder and the offset of one holds in both listeners.
        setupNameDropDown();
        setupStatusDropDown();
        loadName();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    private void setupNameDropDown() {
        employeeNameList.add("Choose Name");
        cmbName.attachDataSource(employeeNameList);

        cmbName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Position 0 gives index -1, which throws and lands in the catch, clearing the
                    // filter. For example, position 3 selects employeeModels.get(2).
                    fcode = employeeModels.get(position - 1).getEmployeeCode();
                    fname=employeeModels.get(position - 1).getEmployeeName();
                } catch (Exception e) {
                    fcode = "";
                    fname="";
                }
                // Re-filters the rows already loaded, with no network call. The current status
                // filter is applied as well.
                FilterEmployeeName(fname);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Coming back to the screen reloads the queue with whatever dates the two fields show now.
        if (flag) {
            Map<String, String> params = new HashMap<>();
            params.put("UserCode", userCode);
            params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
            params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
            loadData(params);
        }

    }
    private void setupStatusDropDown() {
        statusList.add("Choose Status");
        cmbStatus.attachDataSource(statusList);
        cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Uses the same offset as the name list. Choosing "Choose Status" at position
                    // 0 throws, so scode and fstatus are reset to empty.
                    scode = statusModels.get(position - 1).getStatusCode();
                    fstatus=statusModels.get(position - 1).getStatusName();
                } catch (Exception e) {
                    scode = "";
                    fstatus="";
                }
                // Passes the current fname so that both filters apply together, not just the
                // status filter.
                FilterEmployeeName(fname);
                Log.d("status",scode+"hai");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts to api/Vacation/EmployeeList with no body. When StatusCode is "1", it appends each
     * entry to employeeModels and employeeNameList in the same order. It then always calls
     * loadStatus, except when the request itself fails. After a failure the chain stops and flag
     * stays false.
     */
    void loadName() {
        String url = Config.getBaseUrl(this)+ "api/Vacation/EmployeeList";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A missing StatusCode or ResponseData key throws JSONException. The
                            // catch below swallows it and leaves the name list with only its
                            // placeholder.
                            if (jsonObject.getString("StatusCode").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String EmployeeName = object.getString("EmployeeName");
                                    String EmployeeCode = object.getString("EmployeeCode");;
                                    employeeModels.add(new EmployeeModel(EmployeeName,EmployeeCode));
                                    employeeNameList.add(EmployeeName);
                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // This call sits after the catch, so a malformed body still moves the
                        // chain on to the status request.
                        loadStatus();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, server errors included, shows this same network message.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OfficeAbsentQueue.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String Token = sharedPreferences.getString("access_token", "");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(OfficeAbsentQueue.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Works like loadName but fills the status lists from api/Vacation/StatusName. Its response,
     * whatever it parses to, triggers the first queue load.
     */
    void loadStatus() {
        String url = Config.getBaseUrl(this)+ "api/Vacation/StatusName";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("StatusCode").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String Statusname = object.getString("StatusName");
                                    String Statuscode = object.getString("StatusCode");;
                                    statusModels.add(new StatusModel(Statusname,Statuscode));
                                    statusList.add(Statusname);
                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // The first queue load of the screen uses the default date range set in
                        // bindView.
                        Map<String, String> params = new HashMap<>();
                        params.put("UserCode", userCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);
                        // flag is set only here, so onResume can reload only once the first queue
                        // request has been sent.
                        flag=true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OfficeAbsentQueue.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String Token = sharedPreferences.getString("access_token", "");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(OfficeAbsentQueue.this);
        requestQueue.add(stringRequest);
    }
    /**
     * Shows the loading dialog, then posts UserCode, StartDate and EndDate as form fields to
     * api/Vacation/VacationQueue. A successful response replaces the rows and reapplies the
     * current filters.
     */
    void loadData(final Map<String, String> params) {
        mDialog.show();
        String url = Config.getBaseUrl(this)+ "api/Vacation/VacationQueue";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a JSONException can't leave
                        // it on screen.
                        mDialog.dismiss();
                        try {
                            // The old rows are cleared before parsing, so the response replaces
                            // the list rather than adding to it.
                            vacationQueueModels.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("StatusCode").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String doc_no = object.getString("DocNo");
                                    String employeeName = object.getString("EmployeeName");
                                    String date = object.getString("Date");
                                    String vacationStatus = object.getString("VacationStatus");
                                    String emp_code = object.getString("EmpCode");
                                    String userLevel=object.getString("WorkFlowUserLevel");
                                    String currentOder=object.getString("WKFLW_Current_Order");
                                    // When the user's workflow level equals the current order, a
                                    // PENDING entry is shown as APPROVED. For example, level "2"
                                    // with order "2" displays APPROVED.
                                    try {
                                        if (Integer.parseInt(userLevel)==Integer.parseInt(currentOder)&&vacationStatus.equals("PENDING"))
                                        {
                                            vacationStatus="APPROVED";
                                        }
                                    } catch (NumberFormatException e) {
                                        // An empty or non-numeric level or order leaves the status
                                        // as sent.
                                    }
                                    vacationQueueModels.add(new VacationQueueModel(doc_no, employeeName, date, vacationStatus, emp_code,userLevel,currentOder,1));
                                }

                                adapter.notifyDataSetChanged();
                            }
                            // The adapter holds its own copy, so it gets the filtered view of the
                            // new rows, or of none when StatusCode is not "1". The current filter
                            // choices survive a reload.
                            FilterEmployeeName(fname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OfficeAbsentQueue.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Token);
                return params;
            }
        };

        // A reload cancels the queue request still in flight, so an answer for an older date range
        // can't fill the list after the newer one.
        RequestQueue requestQueue = Helper.getRequestQueue(OfficeAbsentQueue.this);
        requestQueue.cancelAll(OfficeAbsentQueue.this);
        // The tag is the activity itself, which is what the cancelAll call above matches on the
        // next load.
        stringRequest.setTag(OfficeAbsentQueue.this);
        requestQueue.add(stringRequest);

    }

    @Override
    public void onClick(View view) {
        // Only the two date fields register this listener, so each case opens a single-date picker
        // for its own field.
        switch (view.getId()) {
            case R.id.txt_start_date:
                txtClickStartDate();
                break;
            case R.id.txt_end_date:
                txtClickEndDate();
                break;
        }
    }

    /**
     * Opens a single-date calendar that starts on today. When a date is picked, it writes that
     * date into the end field and reloads the queue for the range shown in the two fields.
     */
    private void txtClickEndDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true)
                .setStartDate(new Date());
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
                    // In single mode only the first date is set. The field is updated only when
                    // secondDate is null.
                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        // The text is formatted with R.string.timeFormat, and the reload reads the
                        // text back through Helper.convetDate. That pattern and Helper.convetDate
                        // must therefore agree.
                        String date = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault()).format(firstDate.getTime());
                        txtEndDate.setText(date);
                        Map<String, String> params = new HashMap<>();
                        params.put("UserCode", userCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);

                    }
                }
            }
        });
    }

    /**
     * Mirrors txtClickEndDate but writes the start field. The end date sent is whatever the end
     * field already shows.
     */
    private void txtClickStartDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true)
                .setStartDate(new Date());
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
                        String date = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault()).format(firstDate.getTime());
                        txtStartdate.setText(date);
                        Map<String, String> params = new HashMap<>();
                        params.put("UserCode", userCode);
                        params.put("StartDate", Helper.convetDate("" + txtStartdate.getText()));
                        params.put("EndDate", Helper.convetDate("" + txtEndDate.getText()));
                        loadData(params);

                    }
                }
            }
        });

    }
    /**
     * Keeps rows whose employee name contains str, ignoring case. An empty str keeps every row.
     * The result is passed on to FilterStatus, so the adapter only changes once both filters have
     * run.
     */
    void FilterEmployeeName(String str) {
        String lowerStr=str.toLowerCase();
        ArrayList<VacationQueueModel>nameFilteredList=new ArrayList<>();
        for (int i = 0; i < vacationQueueModels.size(); i++) {
            VacationQueueModel model = vacationQueueModels.get(i);
            String Name = model.getEmployeeName().toLowerCase();
            if (str.equals("")) {
                nameFilteredList.add(model);
            } else if (Name.contains(lowerStr)) {
                nameFilteredList.add(model);
            }
        }
        // The status filter reads the fstatus field rather than a parameter, so every caller gets
        // the current status choice.
        FilterStatus(fstatus,nameFilteredList);
    }


    /**
     * Keeps rows from filterList whose status contains str, ignoring case, and an empty str keeps
     * them all. For example, fstatus "APPROVED" becomes "approved", which also matches PENDING
     * rows that loadData turned into APPROVED.
     */
    void FilterStatus(String str,ArrayList<VacationQueueModel>filterList) {
        String lowerStr=str.toLowerCase();
        ArrayList<VacationQueueModel>filteredList=new ArrayList<>();
        for (int i = 0; i < filterList.size(); i++) {
            VacationQueueModel model = filterList.get(i);
            String name= model.getVacationStatus().toLowerCase();
            if (str.equals("")) {
                filteredList.add(model);
            } else if (name.contains(lowerStr)) {
                filteredList.add(model);
            }
        }
        // The adapter gets a new list on each pass, while vacationQueueModels keeps every row.
        adapter.updateData(filteredList);
    }

}
