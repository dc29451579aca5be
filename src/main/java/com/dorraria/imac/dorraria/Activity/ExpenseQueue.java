/*
 * Shows a queue of expense requests for a date range, loaded from the server and filtered on the
 * device by employee name and status. Setup runs as a chain of POST calls, each started from the
 * previous one's success callback: status names fill the status dropdown, then the employee list
 * fills the name picker, then the expense rows for the default last-30-days range are fetched.
 * Changing either date fetches the rows again. Picking a name or status only refilters the rows
 * already held in expenseQueueModels, through FilterEmployeeName and then FilterStatus, which hand
 * the result to the adapter and recompute the shown total. Every request sends the stored access
 * token as a Bearer header.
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
import com.dorraria.imac.dorraria.Adapter.ExpenseQueueAdapter;
import com.dorraria.imac.dorraria.Models.EmployeeModel;
import com.dorraria.imac.dorraria.Models.ExpenseQueueModel;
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

public class ExpenseQueue extends AppCompatActivity implements View.OnClickListener {

    TextView txtStartdate, txtEndDate,txtexpensetotal,txtName;
    RecyclerView my_recycler_view;
    ExpenseQueueAdapter adapter;
    SharedPreferences sharedPreferences;
    String employeeCode="",payCode="",userCode="";
    /**
     * Unfiltered rows of the last load. The adapter receives filtered lists from FilterStatus, so
     * this list must stay whole for refiltering to work.
     */
    ArrayList<ExpenseQueueModel> expenseQueueModels=new ArrayList<>();
    SimpleArcDialog mDialog;
    /**
     * employeeModels and employeeList are appended in step, so a picker position indexes the same
     * employee in both.
     */
    ArrayList<EmployeeModel> employeeModels=new ArrayList<>();
    ArrayList<String> employeeList=new ArrayList<>();
    /**
     * statusList starts with a placeholder and statusModels doesn't, so spinner position p maps to
     * statusModels index p - 1.
     */
    ArrayList<StatusModel> statusModels=new ArrayList<>();
    List<String> statusList = new LinkedList<>();
    NiceSpinner cmbStatus;
    /**
     * Current filters, where an empty string means no filter. fname and fstatus drive the
     * filtering; filterStatusCode is only logged.
     */
    String filterStatusCode="",fstatus="",fname="";
    SpinnerDialog employeeSpinner;
    /**
     * Becomes true once loadName has started the first expense load. Until then onResume does not
     * load, so the onResume that follows onCreate sends no request before the chain has run.
     */
    boolean flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_view_manager);

        bindView();
    }

    /**
     * Order matters: the dropdown is set up before loadStatus appends to statusList, and the date
     * texts and userCode are in place before the chain reads them for its first request.
     */
    private void bindView() {

        txtStartdate=(TextView)findViewById(R.id.expense_startdate);
        txtEndDate=(TextView)findViewById(R.id.expense_enddate);
        txtexpensetotal=(TextView)findViewById(R.id.expense_total);
        txtName=(TextView)findViewById(R.id.name);
        cmbStatus=(NiceSpinner)findViewById(R.id.status);

        setupStatusDropDown();

        txtStartdate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);
        txtName.setOnClickListener(this);

        // Default range is the last 30 days up to today. These texts are in display form and go
        // through Helper.convetDate each time they become request parameters.
        txtStartdate.setText(Helper.subtractDays(30));
        txtEndDate.setText(Helper.getTodaysDataDDMMYYYY());



        my_recycler_view=(RecyclerView)findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        // The adapter starts on expenseQueueModels but later receives filtered lists through
        // updateData.
        adapter=new ExpenseQueueAdapter(this,expenseQueueModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);

        sharedPreferences=getSharedPreferences("myDetails",MODE_PRIVATE);
        employeeCode=sharedPreferences.getString("EmpCode","");
        sharedPreferences.getString("Branch","");
        userCode=sharedPreferences.getString("UserCode","");

        // Blocking loader shown during loadData. Touches outside do not close it; only the
        // response or error callbacks of loadData dismiss it.
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arcDialog) {
            }
        });


        // Starts the setup chain. loadName and the first loadData only run if this request gets a
        // response.
        loadStatus();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expense_startdate:
                txtClickStartDate();
                break;
            case R.id.expense_enddate:
                txtClickEndDate();
                break;
            case R.id.name:
                txtClickName();
                break;
        }
    }

    /**
     * Builds a new picker on each tap from employeeList as it stands, so it is empty until
     * loadName's response arrives. A pick only refilters the rows already loaded and sends no
     * request.
     */
    private void txtClickName() {

        employeeSpinner = new SpinnerDialog(this, employeeList, "Select or Search employee", R.style.DialogAnimations_SmileWindow, "Close");// With Animation

        employeeSpinner.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                // position indexes employeeModels, which relies on both lists being filled in
                // step.
                txtName.setText(employeeModels.get(position).getEmployeeName());
                fname=employeeModels.get(position).getEmployeeName();
                // The full name becomes the filter text, so rows match when their name contains
                // it, ignoring case.
                FilterEmployeeName(fname);

            }
        });


        employeeSpinner.showSpinerDialog();
    }

    /**
     * Fetches the employee list for the name picker, then starts the first expense load. Entries
     * are only appended, never cleared, so each call adds to the lists.
     */
    void loadName(){

        String urlName = Config.getBaseUrl(ExpenseQueue.this)+"api/Vacation/UserList";
        StringRequest strRequest = new StringRequest(Request.Method.POST, urlName,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject mainObj=new JSONObject(response);
                            String StatusCode= mainObj.getString("StatusCode");
                            // Any StatusCode other than "1" leaves the lists untouched but still
                            // goes on to the expense load below.
                            if (StatusCode.equals("1")){

                                JSONArray jsonArray=mainObj.getJSONArray("ResponseData");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonChildObj=jsonArray.getJSONObject(i);
                                    String EmployeeName=jsonChildObj.getString("EmployeeName");
                                    String EmployeeCode=jsonChildObj.getString("EmployeeCode");

                                    employeeModels.add(new EmployeeModel(EmployeeName,EmployeeCode));
                                    employeeList.add(EmployeeName+" - "+EmployeeCode);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even if parsing failed, so the expense load does not depend on the
                        // employee list.
                        Map<String,String> params=new HashMap<>();
                        params.put("UserCode",userCode);
                        params.put("StartDate",Helper.convetDate(txtStartdate.getText()+""));
                        params.put("EndDate",Helper.convetDate(txtEndDate.getText()+""));

                        loadData(params);
                        // Set after the first load starts, which enables reloads on later onResume
                        // calls.
                        flag=true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network failure the chain stops here: no expense load is started
                        // and flag stays false.
                        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(ExpenseQueue.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();


                    }
                }

        ){
            // The token is read from preferences when Volley asks for the headers, not when the
            // request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences=getSharedPreferences("myDetails",MODE_PRIVATE);
                String key =sharedPreferences.getString("access_token","");
                Map<String,String> headers=new HashMap<>();
                headers.put("Authorization", "Bearer "+key);

                return headers;
            }
        };


        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseQueue.this);
        requestQueue.add(strRequest);

    }

    /**
     * Fetches the rows again for the current range each time the screen resumes, but only once the
     * setup chain has started its first load.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (flag) {
            Map<String,String> params=new HashMap<>();
            params.put("UserCode",userCode);
            params.put("StartDate",Helper.convetDate(txtStartdate.getText()+""));
            params.put("EndDate",Helper.convetDate(txtEndDate.getText()+""));

            loadData(params);
        }

    }

    /**
     * Called before loadStatus, so statusList holds only the placeholder when attached. Statuses
     * are later appended to the same list object.
     */
    private void setupStatusDropDown(){
        statusList.add("Choose Status");
        cmbStatus.attachDataSource(statusList);

        cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the "Choose Status" placeholder and clears the filter
                try {
                    // Example: position 2 reads statusModels index 1. Position 0 reads index -1,
                    // which throws and lands in the catch, clearing the status filter.
                    filterStatusCode=statusModels.get(position-1).getStatusCode();
                    fstatus=statusModels.get(position-1).getStatusName();
                }catch (Exception e){filterStatusCode="";fstatus="";}
                // The name filter runs too, because the status filter is applied to the
                // name-filtered rows.
                FilterEmployeeName(fname);
                Log.d("status",filterStatusCode+"hai");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /**
     * Fetches status names for the dropdown, then calls loadName whether or not parsing succeeded.
     * Like loadName, it only appends to its lists.
     */
    void loadStatus(){

        String urlName = Config.getBaseUrl(this)+"api/Vacation/StatusName";
        StringRequest strRequest = new StringRequest(Request.Method.POST, urlName,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject mainObj=new JSONObject(response);
                            String StatusCode= mainObj.getString("StatusCode");
                            if (StatusCode.equals("1")){

                                JSONArray jsonArray=mainObj.getJSONArray("ResponseData");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonChildObj=jsonArray.getJSONObject(i);
                                    String StatusName=jsonChildObj.getString("StatusName");
                                    String StatusCode1=jsonChildObj.getString("StatusCode");

                                    statusModels.add(new StatusModel(StatusName,StatusCode1));
                                    // Appended after the placeholder, which keeps statusList one
                                    // entry ahead of statusModels.
                                    statusList.add(StatusName);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        loadName();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(ExpenseQueue.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();


                    }
                }

        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences=getSharedPreferences("myDetails",MODE_PRIVATE);
                String key =sharedPreferences.getString("access_token","");
                Map<String,String> headers=new HashMap<>();
                headers.put("Authorization", "Bearer "+key);

                return headers;
            }
        };


        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseQueue.this);
        requestQueue.add(strRequest);


    }

    /**
     * Opens a single-date calendar. A chosen date replaces the end date text and fetches rows for
     * the new range right away; cancelling changes nothing.
     */
    private void txtClickEndDate() {


        SlyCalendarDialog calendarDialog = new SlyCalendarDialog();
        calendarDialog.setSingle(true);
        calendarDialog.setStartDate(new Date());
        calendarDialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        calendarDialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {

                if (firstDate != null) {
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    // In single mode only firstDate is used; the text is updated only when no
                    // second date comes back.
                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);


                        // The pattern comes from R.string.timeFormat and must be one
                        // Helper.convetDate can read back, since the text is converted just below.
                        String formatted = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault())
                                .format(firstDate.getTime());

                        txtEndDate.setText(formatted);

                        Map<String,String> params=new HashMap<>();
                        params.put("UserCode",userCode);
                        params.put("StartDate",Helper.convetDate(txtStartdate.getText()+""));
                        params.put("EndDate",Helper.convetDate(txtEndDate.getText()+""));


                        // Unlike onResume, this reload does not check flag, so it can run before
                        // the setup chain finishes.
                        loadData(params);

                    }
                }
            }
        });

    }

    /**
     * Same flow as the end date picker, but it writes the start date before fetching.
     */
    private void txtClickStartDate() {


        SlyCalendarDialog calendarDialog = new SlyCalendarDialog();
        calendarDialog.setSingle(true);
        calendarDialog.setStartDate(new Date());
        calendarDialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        calendarDialog.setCallback(new SlyCalendarDialog.Callback() {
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


                        String formatted = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault())
                                .format(firstDate.getTime());

                        txtStartdate.setText(formatted);

                        Map<String,String> params=new HashMap<>();
                        params.put("UserCode",userCode);
                        params.put("StartDate",Helper.convetDate(txtStartdate.getText()+""));
                        params.put("EndDate",Helper.convetDate(txtEndDate.getText()+""));


                        loadData(params);

                    }
                }
            }
        });
    }

    /**
     * Shows the loader and empties the list and total before the request, so stale rows vanish
     * while the load is running and stay gone if it brings none. map is sent as form parameters.
     */
    void loadData(final Map<String,String> map){
        // Clearing the list and running the filters pushes an empty list to the adapter and resets
        // the total, so the old rows vanish while the request runs.
        mDialog.show();
        expenseQueueModels.clear();
        FilterEmployeeName(fname);

        String UrlName= Config.getBaseUrl(ExpenseQueue.this)+"api/Expense/ExpenseQueue";
        StringRequest strRequest = new StringRequest(Request.Method.POST,UrlName,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        mDialog.dismiss();
                        try {

                            // Cleared again so that, when two loads overlap, each response
                            // replaces the rows rather than adding to the other's.
                            expenseQueueModels.clear();
                            JSONObject mainObj = new JSONObject(response);
                            String StatusCode = mainObj.getString("StatusCode");
                            // For any other StatusCode the list stays empty and the total keeps
                            // the value set when the load began.
                            if (StatusCode.equals("1")) {

                                JSONArray jsonArray = mainObj.getJSONArray("ResponseData");
                                double totalAmt = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonChildObj = jsonArray.getJSONObject(i);
                                    String DocNo = jsonChildObj.getString("DocNo");
                                    String EmployeeName = jsonChildObj.getString("EmployeeName");
                                    String Date = jsonChildObj.getString("Date");
                                    String Status = jsonChildObj.getString("Status");
                                    // A missing or non-numeric Amount throws JSONException, which
                                    // ends the loop and goes to the catch below.
                                    Double Amount = jsonChildObj.getDouble("Amount");
                                    String Type = jsonChildObj.getString("Type");
                                    String WorkFlowUserLevel = jsonChildObj.getString("WorkFlowUserLevel");
                                    String WKFLW_Current_Order = jsonChildObj.getString("WKFLW_Current_Order");
                                    String Matter = jsonChildObj.getString("Matter");

                                    // a pending entry at the user's own workflow level is shown as approved
                                    try {
                                        // Example: level "2" with order "2" and status PENDING
                                        // becomes APPROVED; level "2" with order "3" stays
                                        // PENDING.
                                        if (Integer.parseInt(WorkFlowUserLevel) == Integer.parseInt(WKFLW_Current_Order) && Status.equals("PENDING")){
                                            Status = "APPROVED";
                                        }
                                    } catch (NumberFormatException e) {
                                        // An empty or non-numeric level or order leaves the status
                                        // as sent.
                                    }

                                    expenseQueueModels.add(new ExpenseQueueModel(DocNo,Date,Type,Status,Amount,EmployeeName,WorkFlowUserLevel,Matter));
                                    totalAmt = totalAmt + Amount;

                                }

                                // Raw sum of all rows, which FilterStatus overwrites just below
                                // with the formatted total of the filtered rows.
                                txtexpensetotal.setText(""+totalAmt);
                                adapter.notifyDataSetChanged();

                                // Applies the current name and status filters to the fresh rows,
                                // so a chosen filter survives a reload.
                                FilterEmployeeName(fname);


                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // The list was emptied when the load started; the total shows 0.
                            txtexpensetotal.setText("0");
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        mDialog.dismiss();
                        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(ExpenseQueue.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                        // The list was already emptied when the load began, so only the total
                        // needs resetting.
                        txtexpensetotal.setText("0");


                    }
                }

        ){

            // Sent as form fields: UserCode, StartDate and EndDate, as built by the callers.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences=getSharedPreferences("myDetails",MODE_PRIVATE);
                String key =sharedPreferences.getString("access_token","");
                Map<String,String> headers=new HashMap<>();
                headers.put("Authorization", "Bearer "+key);

                return headers;
            }
        };

        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseQueue.this);
        requestQueue.add(strRequest);

    }

    /**
     * First filter stage. Keeps rows whose employee name contains Value, ignoring case, or all
     * rows when Value is empty, then passes them to FilterStatus with the current fstatus.
     * Example: "ali" keeps "Ali Hassan" and also "Khalil", since matching is by substring. Value
     * must not be null.
     */
    void FilterEmployeeName(String Value){
        String lowerValue=Value.toLowerCase();
        ArrayList<ExpenseQueueModel> filterList=new ArrayList<>();
        for (int i=0;i<expenseQueueModels.size();i++) {
            ExpenseQueueModel receivedModel = expenseQueueModels.get(i);
            String receivedName=receivedModel.getEmployeeName().toLowerCase();
            if (Value.equals("")){
                filterList.add(receivedModel);
            }
            else if ( receivedName.contains(lowerValue)){
                filterList.add(receivedModel);
            }
        }

        // The name filter always ends here, and FilterStatus updates the adapter and the total.
        FilterStatus(fstatus,filterList);

    }

    /**
     * Second filter stage. Keeps rows whose status contains Value, ignoring case, hands the result
     * to the adapter and shows the sum of their amounts. Rows rewritten to APPROVED in loadData
     * match an "Approved" filter.
     */
    void FilterStatus(String Value,ArrayList<ExpenseQueueModel> inputList){
        String lowerValue=Value.toLowerCase();
        ArrayList<ExpenseQueueModel> filterList=new ArrayList<>();
        double amt=0;
        for (int i=0;i<inputList.size();i++) {
            ExpenseQueueModel receivedModel = inputList.get(i);
            String receivedStatus=receivedModel.getStatus().toLowerCase();
            if (Value.equals("")){
                filterList.add(receivedModel);
            }
            else if ( receivedStatus.contains(lowerValue)){
                filterList.add(receivedModel);
            }
        }

        adapter.updateData(filterList);
        for (int j=0;j<filterList.size();j++){
            amt+=filterList.get(j).getAmount();
        }
        // Example: rows of 100.5 and 20 give amt 120.5, shown in the form
        // Helper.formateDesibleValue produces. With no rows, amt is 0.
        txtexpensetotal.setText(Helper.formateDesibleValue(amt));

    }
}
