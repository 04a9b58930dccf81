package com.bralazo.papapa.model;

/**
 * One recharge record (money log), filled by RechargeRecordCallback.
 */
public class FileInfo {

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	private String name; // remark
	private String path; // ctime
	private int size; // id
	private String label; // recharge_id
	private int count; // score, in fen
	private int limit; // sub_type
	private int offset; // type
}
