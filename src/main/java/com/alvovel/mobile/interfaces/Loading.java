package com.alvovel.mobile.interfaces;

public interface Loading {

	/**
	 * 第一次启动和有context丢失时被调用
	 */
	public void create();

	/**
	 * 当Application控件大小测量出来或者被改变时调用
	 * 
	 * @param width
	 *            新的宽度，单位是像素
	 * @param height
	 *            新的高度，单位是像素
	 */
	public void resize(int width, int height);

	/**
	 * 需要渲染一帧的时候调用
	 */
	public void render();

	/**
	 * Performs the loading work, apart from create and render.
	 */
	public void load();
	
	/**
	 * 当Application销毁时被调用
	 */
	public void dispose();
}
