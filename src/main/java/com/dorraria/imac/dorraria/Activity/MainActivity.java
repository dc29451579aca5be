/*
 * Builds the home menu: onCreate inflates activity_main, then bindView registers this activity as
 * the one click listener for the four cards. onClick reads the tapped view's id and starts the
 * matching menu screen.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dorraria.imac.dorraria.R;

/**
 * Home menu shown after sign-in; each card opens one of the four menus.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    CardView timesheet, vacation, expense, reports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because findViewById searches the inflated layout and
        // returns null before it exists.
        bindView();
    }

    private void bindView() {
        timesheet = findViewById(R.id.card_timesheet);
        vacation = findViewById(R.id.card_vacation);
        expense = findViewById(R.id.card_expense);
        reports = findViewById(R.id.card_reports);
        timesheet.setOnClickListener(this);
        vacation.setOnClickListener(this);
        expense.setOnClickListener(this);
        reports.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id other than the four cards matches no case, so nothing starts.
        switch (v.getId()) {
            case R.id.card_timesheet:
                startActivity(new Intent(this, TimesheetMenu.class));
                break;
            case R.id.card_vacation:
                startActivity(new Intent(this, VacationRequestMenu.class));
                break;
            case R.id.card_expense:
                startActivity(new Intent(this, ExpenseRequestMenu.class));
                break;
            case R.id.card_reports:
                startActivity(new Intent(this, ReportDashboard.class));
                break;
        }
    }
}
