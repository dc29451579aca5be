/*
 * Shows the timesheet rows that the server returns for a date range and narrows them on the device
 * by lawyer code and matter code. onCreate fills in a 30-day default range and starts the request
 * chain. Each report response replaces the shared timeSheetModels list. FilterEmployeeName and
 * then FilterMatter copy the matching rows into a new list for the adapter, so the full list stays
 * intact. Picking a date fetches the report again from the server, while picking a lawyer or
 * matter only filters the rows already held. The chosen codes live in fname and fMatterName and
 * survive reloads.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorraria.imac.dorraria.Adapter.TimeSheetReportAdapter;
import com.dorraria.imac.dorraria.Models.EmployeeModel;
import com.dorraria.imac.dorraria.Models.MatterModel;
import com.dorraria.imac.dorraria.Models.TimeSheetModel;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

/**
 * Report screen for timesheet entries over a date range, filtered in memory by lawyer and matter.
 * The load chain runs in a fixed order: lawyers, then matters, then the report. The loader shown
 * in onCreate is dismissed by the report request, or by the error of a request earlier in the
 * chain.
 */
public class TimeSheetReport extends AppCompatActivity implements View.OnClickListener {
    /**
     * txtName and cmbMatter show the current lawyer and matter choice, or ALL. The two date fields
     * hold the range as text, which Helper.convetDate turns into the request values.
     */
    TextView txtName,cmbMatter,txtStartdate,txtEndDate;
    RecyclerView my_recycler_view;
    SimpleArcDialog mDialog;
    SharedPreferences sharedPreferences;
    /**
     * Read from the "UserCode" preference in onCreate and sent as EmployeeCode with every report
     * request.
     */
    String employeeCode="";
    /**
     * Holds the rows of the last report response, unfiltered. The adapter is built with this list,
     * but FilterMatter later gives it filtered copies through updateData.
     */
    ArrayList<TimeSheetModel> timeSheetModels=new ArrayList<>();
    TimeSheetReportAdapter adapter;
    /**
     * employeeModels and employeeList grow in step, and index 0 of each is the ALL entry. The
     * click handler reads employeeModels at the position reported by the spinner.
     */
    ArrayList<EmployeeModel> employeeModels=new ArrayList<>();
    /**
     * Kept in step with matterList in the same way, with ALL at index 0.
     */
    ArrayList<MatterModel> matterModels=new ArrayList<>();
    ArrayList<String> employeeList=new ArrayList<>();
    ArrayList<String> matterList=new ArrayList<>();
    SpinnerDialog employeeSpinner,spinnerMatter;
    /**
     * Set once in onCreate from the FLAG extra and appended to the base URL in loadData.
     */
    String route="";
    /**
     * Holds a matter code, not a name. Both this field and fname mean "no filter" when empty.
     */
    String fMatterName="";
    String fname="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesheet_report);
        // The launching intent must carry a FLAG extra. Only "ADMIN" selects the admin report, and
        // TimesheetMenu passes "USER".
        String flag = getIntent().getExtras().getString("FLAG");
        txtStartdate=findViewById(R.id.txt_start_date);
        txtEndDate=findViewById(R.id.txt_end_date);
        TextView nameHead=findViewById(R.id.name_head);
        txtStartdate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        my_recycler_view=findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        adapter=new TimeSheetReportAdapter(this,timeSheetModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);
        // The "myDetails" preferences supply UserCode here and access_token in each request
        // header.
        sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("UserCode","");
        mDialog = new SimpleArcDialog(TimeSheetReport.this);
        ArcConfiguration configuration = new ArcConfiguration(TimeSheetReport.this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);
        // Default range is 30 days back to today. The request reads these texts back, so they must
        // stay in a form that Helper.convetDate accepts.
        txtStartdate.setText(Helper.subtractDays(30));
        txtEndDate.setText(Helper.getTodaysDataDDMMYYYY());
        mDialog.show();
        txtName=findViewById(R.id.lawyer);
        cmbMatter=findViewById(R.id.matter);
        cmbMatter.setOnClickListener(this);
        txtName.setOnClickListener(this);

        // Non-admin users cannot pick a lawyer, so fname stays empty and the lawyer filter keeps
        // every row.
        if (flag.equals("ADMIN")){
            route="api/TimeSheet/TimeSheetDetailsAdminReport";
        }else{
            route="api/TimeSheet/TimeSheetDetailsEmployeeReport";
            txtName.setVisibility(View.GONE);
            nameHead.setVisibility(View.GONE);
        }

        // Starts the chain. The report itself is first requested from loadMatter's response.
        loadName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.lawyer:
                txtClickName();
                break;
            case R.id.matter:
                clickMatter();
                break;
            case R.id.txt_end_date:
                txtClickEndDate();
                break;
            case R.id.txt_start_date:
                txtClickStartDate();
                break;
        }
    }
    private void txtClickName(){

        // A new dialog is built on each tap from the current employeeList. Before the lawyer
        // response arrives, that list holds only ALL.
        employeeSpinner = new SpinnerDialog(TimeSheetReport.this,employeeList,"Select or Search employee", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
        employeeSpinner.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // Position 0 is the ALL placeholder from loadName. It clears the lawyer filter,
                // and the matter filter still applies inside FilterEmployeeName.
                if (position==0)
                {
                    txtName.setText("ALL");
                    fname="";
                    FilterEmployeeName(fname);
                }else {
                    txtName.setText(employeeModels.get(position).getEmployeeName());
                    // The filter value is the lawyer's code, which FilterEmployeeName matches
                    // against the lawyer code of each row.
                    fname=employeeModels.get(position).getEmployeeCode();
                    FilterEmployeeName(fname);
                }

            }
        });

        employeeSpinner.showSpinerDialog();

    }
    private void clickMatter(){

        // Built from matterList as it stands at the tap, so it may hold only ALL while matters are
        // still loading.
        spinnerMatter = new SpinnerDialog(TimeSheetReport.this,matterList,"Select or Search matter", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
        spinnerMatter.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                try
                {
                    // Clearing the matter still passes the current lawyer code, so the lawyer
                    // choice is kept.
                    if (position==0)
                    {
                        cmbMatter.setText("ALL");
                        fMatterName="";
                        FilterEmployeeName(fname);
                    }else{

                        cmbMatter.setText(item);

                        String matterName=matterModels.get(position).getMaterName();
                        String matterCode=matterModels.get(position).getMatterCode();
                        // Example: choosing "M10 - Lease" stores "M10". FilterMatter then keeps
                        // rows whose MatterNumber contains "m10" once lowercased, which includes
                        // "M100".
                        fMatterName=matterCode;
                        FilterEmployeeName(fname);
                    }

                }
                catch (Exception e)
                {

                }

            }
        });

        spinnerMatter.showSpinerDialog();

    }
    /**
     * The ALL entry is added before the request so that server entries start at index 1. Each call
     * appends, and onCreate is the only caller.
     */
    void loadName(){
        employeeModels.add(new EmployeeModel("ALL",""));
        employeeList.add("ALL");
        // POST with no body parameters. The only extra data is the bearer header.
        String url = Config.getBaseUrl(TimeSheetReport.this) + "api/Vacation/LawyerList";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Lawyers are added only when StatusCode is "1". Any other status, or a JSON
                    // error, still falls through to loadMatter, so the screen goes on with ALL
                    // alone.
                    if (object.getString("StatusCode").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResponseData");
                        for (int i=0;i<jsonArray.length();i++)
                        {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String empName = jsonObject.getString("EmployeeName");
                            String empCode = jsonObject.getString("EmployeeCode");
                            employeeModels.add(new EmployeeModel(empName,empCode));
                            employeeList.add(empName+" - "+empCode);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try block whatever the parse outcome, which keeps the chain
                // moving.
                loadMatter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends the chain here: the loader closes and neither matters nor
                // the report are requested.
                mDialog.dismiss();
                SweetAlertDialog alertDialog = new SweetAlertDialog(TimeSheetReport.this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Mobile Network Not Available");
                alertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read each time headers are built, so a token saved later is picked
                // up. A missing token sends "Bearer " with nothing after it.
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token=sharedPreferences.getString("access_token","");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(TimeSheetReport.this);
        requestQueue.add(stringRequest);
    }
    void loadMatter(){
        // Placeholder at index 0, matching the position-0 branch in clickMatter.
        matterModels.add(new MatterModel("ALL",""));
        matterList.add("ALL");
        String url = Config.getBaseUrl(TimeSheetReport.this) + "api/TimeSheet/AllMatter";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // As with lawyers, a non-"1" status or a parse error leaves only ALL and still
                    // requests the report.
                    if (object.getString("StatusCode").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResponseData");
                        for (int i=0;i<jsonArray.length();i++)
                        {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String matName = jsonObject.getString("MatterName");
                            String matCode = jsonObject.getString("MatterCode");
                            matterModels.add(new MatterModel(matName,matCode));
                            // The label shows the code first; the matter filter uses the code,
                            // which is what each row's MatterNumber holds.
                            matterList.add(matCode+" - "+matName);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The first report uses the default range that onCreate put in the date fields.
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmployeeCode",employeeCode);
                params.put("StartDate",Helper.convetDate(txtStartdate.getText()+""));
                params.put("EndDate",Helper.convetDate(txtEndDate.getText()+""));
                loadData(params);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                SweetAlertDialog alertDialog = new SweetAlertDialog(TimeSheetReport.this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Mobile Network Not Available");
                alertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token=sharedPreferences.getString("access_token","");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(TimeSheetReport.this);
        requestQueue.add(stringRequest);
    }

    private void txtClickEndDate(){
        // Single-date mode, opening on today.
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
                    // The picked hour and minute are applied, but whether they reach the text
                    // depends on the R.string.timeFormat pattern.
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    // The text is updated and a reload started only for a single date (secondDate
                    // null). A range pick changes nothing.
                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        // Formatted with the pattern in R.string.timeFormat and the device locale.
                        // This text is what the request reads back below.
                        String selectedDateStr = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault()).format(firstDate.getTime());
                        txtEndDate.setText(selectedDateStr);
                        // Shown again for the reload. loadData's response or error listener
                        // dismisses it.
                        mDialog.show();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EmployeeCode",employeeCode);
                        // The start is read from its field unchanged, so the range is sent as the
                        // two fields now stand. No check is made that start precedes end.
                        params.put("StartDate",Helper.convetDate(txtStartdate.getText()+""));
                        params.put("EndDate",Helper.convetDate(txtEndDate.getText()+""));
                        loadData(params);
                    }
                }
            }
        });
    }
    /**
     * Same as the end-date picker, but it sets the start field. A new range reloads and keeps the
     * current name and matter filters.
     */
    private void txtClickStartDate(){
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
                        String selectedDateStr = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault()).format(firstDate.getTime());
                        // Only the start field changes here. The end is read back unchanged below.
                        txtStartdate.setText(selectedDateStr);
                        mDialog.show();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EmployeeCode",employeeCode);
                        params.put("StartDate",Helper.convetDate(txtStartdate.getText()+""));
                        params.put("EndDate",Helper.convetDate(txtEndDate.getText()+""));
                        loadData(params);
                    }
                }
            }
        });
    }
    /**
     * Fetches report rows for the given form params from the route chosen in onCreate, then shows
     * them through the two filters.
     */
    void loadData(final Map<String,String> params){
        // Clearing and filtering before the request empties the visible list while the request
        // runs.
        timeSheetModels.clear();
        FilterEmployeeName(fname);
        String url =Config.getBaseUrl(TimeSheetReport.this)+route;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes the loader shown in onCreate or by a date picker.
                mDialog.dismiss();
                try {
                    // Cleared again when the response arrives. With overlapping requests, each
                    // response replaces the rows instead of adding to them, so the last one to
                    // arrive wins.
                    timeSheetModels.clear();
                    JSONObject object = new JSONObject(response);
                    // On any other status the list stays empty, and the adapter keeps the empty
                    // list set at the start of loadData.
                    if (object.getString("StatusCode").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResponseData");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String empName = jsonObject.getString("DocNumber");
                            String lawyerCode = jsonObject.getString("LawyerCode");
                            String docNumber = jsonObject.getString("DocNumber");
                            String timesheetDate = jsonObject.getString("Date");
                            String clientCode = jsonObject.getString("ClientCode");
                            String matterNumer = jsonObject.getString("MatterNumber");
                            String activityCode = jsonObject.getString("ActivityCode");
                            String timeWorkedHour = jsonObject.getString("TimeWorkedHours");
                            String timeWorkedMins = jsonObject.getString("TimeWorkedMinutes");
                            String nonChargebaleHours = jsonObject.getString("NonChargeableHours");
                            String nonChargeableMinutes = jsonObject.getString("NonchargeableMinutes");
                            String note= jsonObject.getString("Note");
                            String task = jsonObject.getString("Task");
                            // Every key is read with getString. A missing key throws
                            // JSONException, which skips the remaining rows and the filtering call
                            // below.
                            timeSheetModels.add(new TimeSheetModel(lawyerCode,docNumber,timesheetDate,clientCode,matterNumer,activityCode,timeWorkedHour,timeWorkedMins,nonChargebaleHours,nonChargeableMinutes,note,task));
                        }
                        // Re-applies the current lawyer and matter filters, which also hands the
                        // adapter the new rows.
                        FilterEmployeeName(fname);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                SweetAlertDialog alertDialog = new SweetAlertDialog(TimeSheetReport.this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Mobile Network Not Available");
                alertDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the form body of the POST: EmployeeCode, StartDate and EndDate.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token=sharedPreferences.getString("access_token","");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(TimeSheetReport.this);
        requestQueue.add(stringRequest);
    }

    /**
     * First filter stage. It keeps rows whose lawyer code contains s as a lowercase substring, or
     * every row when s is empty, then passes them on to FilterMatter. Example: s "E01" keeps
     * LawyerCode "E01" and "e012".
     */
    void FilterEmployeeName(String s){
        String text = s.toLowerCase();
        ArrayList<TimeSheetModel> models=new ArrayList<>();
        for (int i=0;i<timeSheetModels.size();i++)
        {
            TimeSheetModel model=timeSheetModels.get(i);
            String name=model.getLawyerCode();
            name=name.toLowerCase();
            if (s.equals("")){
                models.add(model);
            }else if (name.contains(text)){
                models.add(model);
            }
        }
        // Always handing off to FilterMatter means both the lawyer and matter filters apply
        // whichever one changed.
        FilterMatter(fMatterName,models);
    }
    /**
     * Matches the matter code from the spinner as a substring of each row's matter number,
     * ignoring case. An empty value keeps all rows.
     */
    void FilterMatter(String s,ArrayList<TimeSheetModel> arrModels){
        String text = s.toLowerCase();
        ArrayList<TimeSheetModel> models=new ArrayList<>();
        for (int i=0;i<arrModels.size();i++)
        {
            TimeSheetModel model=arrModels.get(i);
            String name=model.getMatterNumber();
            name=name.toLowerCase();
            if (s.equals("")){
                models.add(model);
            }else if (name.contains(text)){
                models.add(model);
            }
        }
        // The adapter gets a new list, and timeSheetModels is left whole, so a later filter change
        // starts again from every loaded row.
        adapter.updateData(models);
    }
}
