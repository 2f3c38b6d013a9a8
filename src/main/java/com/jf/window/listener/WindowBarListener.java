/*
 * Defines the callbacks raised for window bar actions, such as its buttons, tab selection and
 * menu, each one receiving a WindowBarEvent. It extends SWT's internal SWTEventListener marker
 * type. Static factories turn one lambda into a listener for one event: each returns an anonymous
 * WindowBarAdapter that overrides a single callback to pass the event to the given Consumer and
 * leaves every other callback empty.
 */
package com.jf.window.listener;

import com.jf.window.core.WindowBarEvent;

import java.util.function.Consumer;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * @Describe 窗口按钮监听器
 */
public interface WindowBarListener extends SWTEventListener {

	/**
	 * 首页按钮事件
	 */
	public void showHome(WindowBarEvent event);
	
	/**
	 * 关闭按钮事件
	 */
	public void close(WindowBarEvent event);

	/**
	 * 最小化按钮事件
	 */
	public void minimize(WindowBarEvent event);

	/**
	 * 最大化按钮事件
	 */
	public void maximize(WindowBarEvent event);

	/**
	 * 还原按钮事件
	 */
	public void restore(WindowBarEvent event);

	/**
	 * 选项卡选择事件
	 */
	public void select(WindowBarEvent event);
	
	public void open(WindowBarEvent event);
	
	public void defaultSelect(WindowBarEvent event);
	
	public void menu(WindowBarEvent event);
	
	/**
	 * The action is stored without a null check, so a null Consumer fails with
	 * NullPointerException only when a home event is delivered, not when the listener is created;
	 * every factory below follows this same pattern.
	 */
	static WindowBarListener showHomeAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void showHome(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	static WindowBarListener closeAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void close(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	static WindowBarListener minimizeAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void minimize(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	static WindowBarListener maximizeAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void maximize(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	static WindowBarListener restoreAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void restore(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	static WindowBarListener selectAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void select(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	static WindowBarListener openAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void open(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	static WindowBarListener defaultSelectAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void defaultSelect(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
	/**
	 * A listener from this factory reacts only to menu events and silently ignores every other
	 * callback.
	 */
	static WindowBarListener menuAdapter(Consumer<WindowBarEvent> action) {
		return new WindowBarAdapter() {
			
			@Override
			public void menu(WindowBarEvent e) {
				action.accept(e);
			}
		};
	}
	
}
