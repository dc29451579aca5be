/*
 * Lists the status entries of a single expense as cards in a RecyclerView, using the
 * vacation_status_cardview layout. onCreateViewHolder wraps each inflated card in an
 * ItemRowHolder. onBindViewHolder writes the status, date, approver or rejecter and note of the
 * ExpenseSingleModel at the position. Rows have no click handling and there is no updateData, so
 * the list given to the constructor, kept by reference, is the only source of rows.
 */
package com.dorraria.imac.dorraria.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Models.ExpenseSingleModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class ExpenseSingleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    ArrayList<ExpenseSingleModel> expenseSingleModels;
    Context mContext;



    public ExpenseSingleViewAdapter(Context context, ArrayList<ExpenseSingleModel> expenseSingleModels) {
        this.mContext = context;
        this.expenseSingleModels = expenseSingleModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vacation_status_cardview, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpenseSingleModel expenseSingleModel = this.expenseSingleModels.get(position);
        // The cast holds because onCreateViewHolder only creates ItemRowHolder instances.
        final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;

        itemRowHolder.txtstatus.setText(expenseSingleModel.getStatus());
        // Called after the status text is set, passing the same status value and mContext.
        Helper.changeTextColor(itemRowHolder.txtstatus, expenseSingleModel.getStatus(),mContext);
        itemRowHolder.txtdate.setText("Date:" + expenseSingleModel.getDate());
        // The name follows a "By : " label; a null value shows as "By : null".
        itemRowHolder.txtapproveRejected.setText("By : "+expenseSingleModel.getApproveRejectedBy());
        itemRowHolder.txtnote.setText(expenseSingleModel.getNote());


    }

    @Override
    public int getItemCount() {
        return (null != expenseSingleModels ? expenseSingleModels.size() : 0);
    }




    /**
     * Finds the card's views once by id so binding a recycled card does no lookups.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView txtdate;
        protected TextView txtstatus;
        protected TextView txtapproveRejected;
        protected TextView txtnote;
        protected CardView cardView;


        public ItemRowHolder(View view) {
            super(view);
            this.txtdate = (TextView) view.findViewById(R.id.txtdate);
            this.txtstatus = (TextView) view.findViewById(R.id.txtstatus);
            this.txtapproveRejected = (TextView) view.findViewById(R.id.txtbymanager);
            this.txtnote = (TextView) view.findViewById(R.id.txtnote);
            this.cardView = (CardView) view.findViewById(R.id.card_reqted_history);


        }

    }

}
