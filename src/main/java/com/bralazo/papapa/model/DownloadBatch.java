package com.bralazo.papapa.model;

import java.util.List;

/**
 * The new-user red packet: its amount in yuan and its coupons.
 */
public class DownloadBatch {

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<DownloadTask> getTasks() {
		return tasks;
	}

	public void setTasks(List<DownloadTask> tasks) {
		this.tasks = tasks;
	}

	private int count; // hongbao_refund
	private List<DownloadTask> tasks; // hongbao_data
}
