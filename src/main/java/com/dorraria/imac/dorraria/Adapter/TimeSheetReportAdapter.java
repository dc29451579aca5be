/*
 * Lists time sheet entries as cards in a RecyclerView, without click handling. onCreateViewHolder
 * inflates cardview_timesheet_details into an ItemRowHolder that finds ten text views once.
 * onBindViewHolder writes every field of the TimeSheetModel at the position into them, mostly
 * behind a label. The constructor keeps the caller's list; updateData swaps in a copy and redraws
 * all rows.
 */
package com.dorraria.imac.dorraria.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Models.TimeSheetModel;
import com.dorraria.imac.dorraria.R;

import java.util.ArrayList;

public class TimeSheetReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows to show; getItemCount treats null as no rows.
     */
    ArrayList<TimeSheetModel> timeSheetModels;
    Context mContext;

    public TimeSheetReportAdapter(Context context, ArrayList<TimeSheetModel> timeSheetModels) {
        this.mContext = context;
        this.timeSheetModels = timeSheetModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_timesheet_details, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TimeSheetModel timeSheetModel = this.timeSheetModels.get(position);
        // The cast holds because onCreateViewHolder only creates ItemRowHolder.
        final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;

        itemRowHolder.txtlayer.setText("Laywer : " +timeSheetModel.getLawyerCode());
        itemRowHolder.txtdocno.setText("Doc No:" + timeSheetModel.getDocNumber());
        // Matter number is the only field written without a label.
        itemRowHolder.txtmatter.setText(timeSheetModel.getMatterNumber());
        itemRowHolder.txtactivity.setText("Activity : " +timeSheetModel.getActivityCode());
        itemRowHolder.txtdate.setText("Date:" + timeSheetModel.getDate());
        itemRowHolder.txtclient.setText("Client : "+timeSheetModel.getClientCode());
        // Hours and minutes are joined as given, with no carrying, so 7 hours and 30 minutes show
        // as "7 H : 30 M" and 1 hour and 75 minutes would show as "1 H : 75 M".
        itemRowHolder.txtworkinghours.setText(timeSheetModel.getTimeWorkedHours() +" H : "+timeSheetModel.getTimeWorkedMinutes()+" M");
        itemRowHolder.txtnonHours.setText(timeSheetModel.getNonTimeWorkedHours() +" H : "+timeSheetModel.getNonTimeWorkedMinutes()+" M");
        itemRowHolder.txtnote.setText("Note : "+timeSheetModel.getNote());
        itemRowHolder.txtPhase.setText("Phase : "+timeSheetModel.getPhase());

    }

    @Override
    public int getItemCount() {
        return (null != timeSheetModels ? timeSheetModels.size() : 0);
    }

    /**
     * Replaces the rows with a copy of viewModels, which must not be null, and redraws every row
     * with notifyDataSetChanged.
     */
    public void updateData(ArrayList<TimeSheetModel> viewModels) {
        timeSheetModels = new ArrayList<>();
        timeSheetModels.addAll(viewModels);
        notifyDataSetChanged();
    }


    /**
     * Holds the ten text views looked up once per card, so binding only sets text.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView txtdate;
        protected TextView txtdocno;
        protected TextView txtclient;
        protected TextView txtworkinghours;
        protected TextView txtmatter;
        protected TextView txtactivity;
        protected TextView txtlayer;
        protected TextView txtnote;
        protected TextView txtnonHours;
        protected TextView txtPhase;


        public ItemRowHolder(View view) {
            super(view);
            this.txtdate = (TextView) view.findViewById(R.id.txtdate);
            this.txtdocno = (TextView) view.findViewById(R.id.docno);
            this.txtclient = (TextView) view.findViewById(R.id.txtClient);
            this.txtworkinghours = (TextView) view.findViewById(R.id.txthours);
            this.txtmatter = (TextView) view.findViewById(R.id.txtMatter);
            this.txtactivity = (TextView) view.findViewById(R.id.txtActivity);
            this.txtlayer = (TextView) view.findViewById(R.id.txtlawyer);
            this.txtnote = (TextView) view.findViewById(R.id.txtNote);
            this.txtnonHours = (TextView) view.findViewById(R.id.txtnonhours);
            this.txtPhase = (TextView) view.findViewById(R.id.txtphase);


        }
    }
}
