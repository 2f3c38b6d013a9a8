/*
 * Gives every WindowBarListener callback an empty body, so a subclass only has to override the
 * events it handles.
 */
package com.jf.window.listener;

import com.jf.window.core.WindowBarEvent;

/**
 * Abstract although nothing in it is abstract, so it is only used through subclasses, such as the
 * anonymous ones built by the WindowBarListener factories.
 */
public abstract class WindowBarAdapter implements WindowBarListener {

	@Override
	public void showHome(WindowBarEvent event) {}

	@Override
	public void close(WindowBarEvent event) {}

	@Override
	public void minimize(WindowBarEvent event) {}

	@Override
	public void maximize(WindowBarEvent event) {}

	@Override
	public void restore(WindowBarEvent event) {}

	@Override
	public void select(WindowBarEvent event) {}

	@Override
	public void open(WindowBarEvent event) {}
	
	@Override
	public void defaultSelect(WindowBarEvent event) {}
	
	@Override
	public void menu(WindowBarEvent event) {}
	
}
