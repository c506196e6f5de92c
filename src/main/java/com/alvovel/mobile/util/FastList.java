package com.alvovel.mobile.util;

import android.util.Log;

/**
 * Fixed-capacity singly linked list over parallel arrays; push prepends, and released slots are
 * reused before fresh ones are taken from top.
 */
public class FastList<T> {
	public static final int DEFAULT_LIST_SIZE = 256;
	
	protected T[] item;
	protected int next[];        // The next link in linked list.
	private int recycle_head = -1;    // Recycle head, maintain the recycled nodes for reuse
	public int head = -1; // chain head, -1 while the list is empty
	
	//regarded as stack top 
	int top = 0;
	int count = 0;
	int size = 0;
	
	public FastList(int listsize) {
		item = (T[]) new Object[listsize];
		next = new int[listsize];
		clear();
		size = listsize;
	}
	
	public FastList() {
		this(DEFAULT_LIST_SIZE);
	}
	
	public void clear() {
		count = 0;
		top = 0;
		int t = head;
		while(t != -1){
			item[t] = null;
			t = next[t];
		}
		head = -1;
		recycle_head = -1;
	}
	
	public int getCount() {
		return count;
	}
	
	public void push(T t) {
		int pos = -1;
		boolean topadded = false;
		if(recycle_head != -1) {
			pos = recycle_head;
			recycle_head = next[recycle_head];
		} else {
			pos = top;
			top ++;
			topadded = true;
		}
		// Capacity never grows: an overflowing push only prints a stack trace and drops the item,
		// undoing the top increment.
		if(pos >= size) {
			if(topadded)
				top --;
			new ArrayIndexOutOfBoundsException(pos).printStackTrace();
			return;
		}
		item[pos] = t;
		next[pos] = head;
		head = pos;
		count ++;
	}
	
	public int next(int pos) {
		return next[pos];
	}
	
	/*
	 *remove the node and return the next node pos
	 */
	public int release(int prepos, int pos) {
		if(pos == -1){
			Log.w("tag", " release  nothing in FastList");
			return -1;
		}
		int next = -1;
		if(pos == head) {
			head = this.next[head];
			next = head;
		}	
		else {
			// prepos must be the node that links to pos; it is ignored when pos is the head.
			next = this.next[prepos] = this.next[pos];
		}
		
		item[pos] = null;
		this.next[pos] = recycle_head;
		recycle_head = pos;
		count --;
		
		return next;
	}
	
	public T get(int pos) {
		return item[pos];
	}
}
