package com.alvovel.mobile.interfaces;

/**
 * 基础接口用于传递所有的事件 像渲染或者暂停事件
 */
public interface DoodleListener 
{
	/**
	 * 第一次启动和有context丢失时被调用 
	 */
	public void create ();
	
	/**
	 * 当Application控件大小测量出来或者被改变时调用
	 * 
	 * @param width 新的宽度，单位是像素
	 * @param height 新的高度，单位是像素
	 */
	public void resize (int width, int height);
	
	/**
	 * 需要渲染一帧的时候调用
	 */
	public void render ();
	
	/**
	 * 更新逻辑时调用
	 * 
	 * @param time 时间值
	 */
	public void update (long time);
	
	/**
	 * 当Application暂停时调用
	 */
	public void pause ();
	
	/**
	 * 当Application恢复时调用
	 */
	public void resume ();
	
	/**
	 * 当Application销毁时被调用
	 */
	public void dispose ();
}
