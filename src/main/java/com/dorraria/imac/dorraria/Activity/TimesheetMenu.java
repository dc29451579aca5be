/*
 * Menu with two cards. One opens TimeSheetEntryActivity. The other opens TimeSheetReport with FLAG
 * "USER", which selects the employee report route and hides the lawyer picker.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dorraria.imac.dorraria.R;

public class TimesheetMenu extends AppCompatActivity implements View.OnClickListener {
    CardView TimeEntry,MyTimesheet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesheet_menu);
        bindView();
    }
    private void bindView(){
        TimeEntry=findViewById(R.id.time_entry);
        MyTimesheet=findViewById(R.id.my_time_sheet);
        // Both cards share this activity as their listener, and onClick tells them apart by view
        // id.
        TimeEntry.setOnClickListener(this);
        MyTimesheet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_time_sheet:
                btnClickMyTimesheet();
                break;
            case R.id.time_entry:
                btnClickTimeEntry();
                break;
        }
    }
    private void btnClickTimeEntry(){
        Intent intent=new Intent(TimesheetMenu.this, TimeSheetEntryActivity.class);
        startActivity(intent);
    }
    private void btnClickMyTimesheet(){
        Intent intent=new Intent(TimesheetMenu.this, TimeSheetReport.class);
        // TimeSheetReport reads this extra in onCreate and would fail without it.
        intent.putExtra("FLAG","USER");
        startActivity(intent);
    }
}
