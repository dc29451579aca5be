/*
 * Shows three report cards, each opening its own report screen. The timesheet card is hidden
 * unless the "isAdmin" flag in the "myDetails" preferences is true.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dorraria.imac.dorraria.R;

public class ReportDashboard extends AppCompatActivity implements View.OnClickListener {

    CardView officeAbsent, expenseView,timesheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);
        bindView();
    }

    private void bindView() {
        officeAbsent = findViewById(R.id.card_office_absent);
        expenseView = findViewById(R.id.cardExpenseReport);
        timesheet=findViewById(R.id.card_report_timesheet);
        expenseView.setOnClickListener(this);
        officeAbsent.setOnClickListener(this);
        timesheet.setOnClickListener(this);
        SharedPreferences  sharedPreferences = this.getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        boolean isAdmin=sharedPreferences.getBoolean("isAdmin",false);
        // A missing flag counts as false. GONE also removes the card's space from the layout, so a
        // non-admin can't reach the timesheet report from here.
        if (!isAdmin)
        {
            timesheet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_office_absent:
                btnClickOfficeAbsent();
                break;
            case R.id.cardExpenseReport:
                btnClickExpense();
                break;
            case R.id.card_report_timesheet:
                btnClickTimeSheet();
                break;
        }
    }

    private void btnClickTimeSheet() {

        // The "ADMIN" value of the FLAG extra is only sent from this screen, and only admins can
        // see the card that sends it.
        startActivity(new Intent(ReportDashboard.this,TimeSheetReport.class).putExtra("FLAG","ADMIN"));
    }

    private void btnClickExpense() {
        startActivity(new Intent(ReportDashboard.this,ExpenseReportSubMenu.class));
    }

    private void btnClickOfficeAbsent() {
        startActivity(new Intent(ReportDashboard.this, VacationReportSubMenu.class));
    }
}
