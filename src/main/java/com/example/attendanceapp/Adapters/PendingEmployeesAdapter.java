/*
 * Lists employees waiting for approval from PendingUsersModel.Respones entries, each row with
 * accept and reject buttons. A tap is passed to the host's CallBack with the employee id, the row
 * position and a status code. The list is the caller's own, so removing an accepted or rejected
 * entry and notifying the adapter is up to the host.
 */
package com.example.attendanceapp.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.attendanceapp.Models.PendingUsersModel;
import com.example.attendanceapp.R;

import java.util.ArrayList;

public class PendingEmployeesAdapter extends RecyclerView.Adapter<PendingEmployeesAdapter.ViewHolder>
{
    Context context;
    ArrayList<PendingUsersModel.Respones> empNames;
    CallBack callback;

    public PendingEmployeesAdapter(Context context, ArrayList<PendingUsersModel.Respones> empNames, CallBack callback)
    {
        this.context = context;
        this.empNames = empNames;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.items_pending_employees,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position)
    {
        viewHolder.tv_employeeName.setText(empNames.get(position).getName());

        // Accept sends status "1" and reject sends "2"; the position is the final parameter
        // captured at bind, which lets the host find the same entry in its list.
        viewHolder.tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callback.onAcceptClick(empNames.get(position).getId(),position,"1");
            }
        });

        viewHolder.tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRejectClick(empNames.get(position).getId(),position,"2");
            }
        });
    }

    @Override
    public int getItemCount() {
        return empNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_employeeName,tv_accept,tv_reject;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_employeeName =  itemView.findViewById(R.id.tv_employee_name);
            tv_accept = itemView.findViewById(R.id.tv_accept);
            tv_reject= itemView.findViewById(R.id.tv_reject);
        }
    }

    /**
     * Both methods take the same arguments and differ only in which button fired them; the fixed
     * status strings above also tell them apart.
     */
    public interface CallBack
    {
        void onAcceptClick(String empId, int clickedPosition,String status);

        void onRejectClick(String empId, int clickedPosition,String status);
    }
}
