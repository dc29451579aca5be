/*
 * Shows expense entries awaiting action as cards in a RecyclerView and opens ExpenseApproveReject
 * for the tapped one. onCreateViewHolder inflates expense_pending_cardview into an ItemRowHolder
 * that finds its views once. onBindViewHolder fills them from the ExpenseQueueModel at the
 * position, including the employee name and matter, and hides the layout with id view on each
 * card. The constructor keeps the caller's list as is, while updateData swaps in a copy and
 * redraws all rows.
 */
package com.dorraria.imac.dorraria.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Activity.ExpenseApproveReject;
import com.dorraria.imac.dorraria.Models.ExpenseQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class ExpenseQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows to show; a null list makes getItemCount return 0 rather than fail.
     */
    ArrayList<ExpenseQueueModel> expenseQueueModels;
    Context mContext;

    public ExpenseQueueAdapter(Context context, ArrayList<ExpenseQueueModel> expenseQueueModels) {
        this.mContext = context;
        this.expenseQueueModels = expenseQueueModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_pending_cardview, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpenseQueueModel expenseQueueModel = this.expenseQueueModels.get(position);
        // Safe to cast because this adapter creates no other holder type.
        final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;

        // Labels are glued on without spaces, e.g. amount 80 becomes "SR80" and date 2-1 becomes
        // "Date:2-1".
        itemRowHolder.txtprice.setText("SR" + expenseQueueModel.getAmount());
        itemRowHolder.txtdocno.setText("Doc No:" + expenseQueueModel.getDocNo());
        itemRowHolder.txtstatus.setText(expenseQueueModel.getStatus());

        // The status view and its text go to Helper.changeTextColor together with mContext, after
        // the text has been set.
        Helper.changeTextColor(itemRowHolder.txtstatus, expenseQueueModel.getStatus(), mContext);

        itemRowHolder.txtdate.setText("Date:" + expenseQueueModel.getDate());
        itemRowHolder.txttype.setText(expenseQueueModel.getExpenseType());
        itemRowHolder.txtUserName.setText(expenseQueueModel.getEmployeeName());
        itemRowHolder.txtMatter.setText(expenseQueueModel.getMatter());
        // The view layout is hidden on every card this adapter binds; ExpenseUserReportAdapter
        // inflates the same card layout and leaves it as inflated.
        itemRowHolder.lview.setVisibility(View.GONE);
        // Reset on each bind so that a recycled card acts on the entry it now shows, not the one
        // it showed before.
        itemRowHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the document number and workflow user level travel to ExpenseApproveReject,
                // under the keys "docno" and "WorkFlowUserLevel".
                Intent intent = new Intent(mContext, ExpenseApproveReject.class);
                intent.putExtra("docno", expenseQueueModel.getDocNo());
                intent.putExtra("WorkFlowUserLevel", expenseQueueModel.getWorkFlowUserLevel());
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != expenseQueueModels ? expenseQueueModels.size() : 0);
    }


    /**
     * Builds a new list holding the given entries, so the caller's list is no longer shared.
     * viewModels must not be null. notifyDataSetChanged then redraws every row.
     */
    public void updateData(ArrayList<ExpenseQueueModel> viewModels) {
        expenseQueueModels = new ArrayList<>();
        expenseQueueModels.addAll(viewModels);
        notifyDataSetChanged();
    }


    /**
     * Keeps the card's views, found once by their ids in expense_pending_cardview, so each bind
     * only sets values.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView txtdate;
        protected TextView txtstatus;
        protected TextView txtdocno;
        protected TextView txttype;
        protected TextView txtprice;
        protected TextView txtUserName;
        protected CardView cardView;
        protected TextView txtMatter;
        protected LinearLayout lview;

        public ItemRowHolder(View view) {
            super(view);
            this.txtdate = (TextView) view.findViewById(R.id.expense_date);
            this.txtstatus = (TextView) view.findViewById(R.id.expense_status);
            this.txtdocno = (TextView) view.findViewById(R.id.expense_doc);
            this.txttype = (TextView) view.findViewById(R.id.expense_type);
            this.txtprice = (TextView) view.findViewById(R.id.expense_amount);
            this.txtUserName = (TextView) view.findViewById(R.id.txt_expense_userName);
            this.cardView = (CardView) view.findViewById(R.id.card_reqted_history);
            this.txtMatter = (TextView) view.findViewById(R.id.txtMatter);
            this.lview = (LinearLayout) view.findViewById(R.id.view);

        }

    }


}
