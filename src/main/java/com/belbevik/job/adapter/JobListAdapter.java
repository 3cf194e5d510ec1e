/*
 * Adapts a list of JobItem objects for an expandable list. The list is kept by reference, not
 * copied, and each group is the job at the same index. Group and child views read the same job:
 * the group row shows description and status, and the single child row shows the job number.
 */
package com.belbevik.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jobs.model.JobItem;

import java.util.ArrayList;

/**
 * Shows each job as a group (description and status) with one child row that opens the job.
 */
public class JobListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final ArrayList<JobItem> jobs;

	public JobListAdapter(Context context, ArrayList<JobItem> jobs) {
		this.context = context;
		this.jobs = jobs;
	}

	@Override
	public int getGroupCount() {
		return jobs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every job has exactly one child, the job-number row. An empty list gives no groups.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return jobs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child object is the job itself, the same object as its group.
		return jobs.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled view to reuse. A reused view is
		// refilled in full below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
		}
		JobItem job = jobs.get(groupPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(job.jobDesc);
		((TextView) convertView.findViewById(android.R.id.text2)).setText("Status : " + job.status);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		JobItem job = jobs.get(groupPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText("Job No : " + job.jobNo);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver clicks on the job-number row.
		return true;
	}
}
