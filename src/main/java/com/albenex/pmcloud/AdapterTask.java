/*
 * Adapts a list of tasks to a list view, showing each task's name and explanation in the
 * platform's two-line row and using the task's ID as the item ID. The list is kept by reference,
 * so changes made to it show after notifyDataSetChanged.
 */
package com.albenex.pmcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenex.entity.TaskEntity;

import java.util.ArrayList;

/**
 * 任务列表: 每行显示任务名称与说明
 */
public class AdapterTask extends BaseAdapter {
	private Context context;
	private ArrayList<TaskEntity> taskList;

	public AdapterTask(Context context, ArrayList<TaskEntity> taskList) {
		this.context = context;
		this.taskList = taskList;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return taskList.get(position).getID();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are refilled rather than inflated again, and both texts are always
		// rewritten so no stale values remain.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TaskEntity task = taskList.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(task.getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(task.getExplain());
		return view;
	}
}
