/*
 * Shows vacation requests as report cards from vacation_report_cardview. Each card shows the
 * document number, vacation type, date, status, employee name and total days. Tapping a card opens
 * VacationMyRequestHistory and passes that request's document number, dates, type and total days
 * as intent extras. updateData replaces the list with a copy and redraws the list.
 */
package com.dorraria.imac.dorraria.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Activity.VacationMyRequestHistory;
import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class VacationReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<VacationQueueModel> vacationQueueModels;

    public VacationReportAdapter(Context context, ArrayList<VacationQueueModel> vacationQueueModels) {
        this.mContext = context;
        this.vacationQueueModels = vacationQueueModels;

    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView docno;
        protected TextView status;
        protected TextView date;
        protected TextView employeeName;
        /**
         * employee holds the person's name, while employeeName is reused for the vacation type.
         */
        protected TextView employee,totalDays;
        protected CardView cardView;


        public ItemRowHolder(View view) {
            super(view);
            // Looked up by the id emplyeeName exactly as spelled in the layout; the card also has
            // a separate lab_employee_name view.
            this.employee = (TextView) view.findViewById(R.id.emplyeeName);
            this.docno = (TextView) view.findViewById(R.id.lab_doc_no);
            this.employeeName = (TextView) view.findViewById(R.id.lab_employee_name);
            this.date = (TextView) view.findViewById(R.id.lab_date);
            this.status = (TextView) view.findViewById(R.id.lab_status);
            this.totalDays = (TextView) view.findViewById(R.id.totalDays);

            this.cardView = (CardView) view.findViewById(R.id.card_reqted_history);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vacation_report_cardview, viewGroup, false);

        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        final VacationQueueModel feedItem = vacationQueueModels.get(i);
        // Valid because onCreateViewHolder returns only ItemRowHolder.
        final ItemRowHolder mHolder = (ItemRowHolder) holder;
        mHolder.docno.setText("DOC NO:" + feedItem.getDocNumber());
        // the "employee name" label of this card shows the vacation type
        mHolder.employeeName.setText(feedItem.getVacationType());
        mHolder.date.setText(feedItem.getDate());
        mHolder.status.setText(feedItem.getVacationStatus());
        mHolder.employee.setText(feedItem.getEmployeeName());
        // totalDays is a String, so the card reads e.g. "Total Days : 3" for a stored "3", with no
        // numeric parsing. It stays empty unless the eleven-argument model constructor or
        // setTotalDays supplied it.
        mHolder.totalDays.setText("Total Days : "+feedItem.getTotalDays());
        Helper.changeTextColor(mHolder.status, feedItem.getVacationStatus(), mContext);

        // The listener captures this bind's feedItem, so a recycled card opens the request it now
        // displays.
        mHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, VacationMyRequestHistory.class);
                // The extra keys "docno", "Date", "startDate", "endDate", "type" and "totalDays"
                // are the contract with VacationMyRequestHistory; renaming one here breaks what
                // that screen reads.
                intent.putExtra("docno", feedItem.getDocNumber());
                intent.putExtra("Date", feedItem.getDate());
                intent.putExtra("startDate", feedItem.getStartDate());
                intent.putExtra("endDate", feedItem.getEndDate());
                intent.putExtra("type", feedItem.getVacationType());
                intent.putExtra("totalDays", feedItem.getTotalDays());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != vacationQueueModels ? vacationQueueModels.size() : 0);
    }

    /**
     * The parameter shadows the field, hence the explicit this. The items are copied into a fresh
     * list, so the caller's list stays separate; null input throws in addAll.
     */
    public void updateData(ArrayList<VacationQueueModel> vacationQueueModels) {
        this.vacationQueueModels=new ArrayList<>();
        this.vacationQueueModels.addAll(vacationQueueModels);
        notifyDataSetChanged();
    }
}
