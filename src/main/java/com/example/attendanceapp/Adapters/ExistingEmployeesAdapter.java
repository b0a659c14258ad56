/*
 * Lists already registered employees from ExistingUsersModel.Respones entries, with a remove
 * button on each row, and forwards a remove tap to the host's CallBack. The caller's list is held
 * by reference, so removing the entry and notifying the adapter after the callback is left to the
 * host.
 */
package com.example.attendanceapp.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.attendanceapp.Models.ExistingUsersModel;
import com.example.attendanceapp.R;

import java.util.ArrayList;

public class ExistingEmployeesAdapter extends RecyclerView.Adapter<ExistingEmployeesAdapter.ViewHolder>
{
    Context context;
    ArrayList<ExistingUsersModel.Respones> empNames;
    CallBack callback;

    public ExistingEmployeesAdapter(Context context, ArrayList<ExistingUsersModel.Respones> empNames, CallBack callback)
    {
        this.context = context;
        this.empNames = empNames;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.items_existing_employees,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder,final int position)
    {
        // The name comes from the entry at this position; a null name leaves the text view empty,
        // since TextView.setText treats null as empty text.
        viewHolder.tv_employeeName.setText(empNames.get(position).getName());

        viewHolder.tv_remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The clicked position lets the host remove that entry from the same list; the
                // fixed status "2" is the same code PendingEmployeesAdapter sends on reject.
                callback.onRemoveClick(empNames.get(position).getId(), position,"2");
            }
        });

    }

    @Override
    public int getItemCount() {
        return empNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_employeeName,tv_remove;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            tv_employeeName = itemView.findViewById(R.id.tv_employee_name);
            tv_remove = itemView.findViewById(R.id.tv_remove);
        }
    }

    /**
     * Has one method, called with the row's id, its bound position and the status string.
     */
    public interface CallBack
    {
        void onRemoveClick(String empID, int clickedPosition, String status);
    }
}
