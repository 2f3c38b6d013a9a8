/*
 * Checks that each static adapter factory on WindowBarListener returns a listener that ignores
 * every callback except the one it is named for, which passes its event to the given Consumer. For
 * each non-static interface method it looks up "<name>Adapter" taking a Consumer, fires every
 * callback with a fresh event, and expects the Consumer to have received exactly one event: the
 * one fired through its own callback.
 */
package com.jf.window.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jf.window.listener.WindowBarListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class WindowBarListenerTest {

	@Test
	void eachAdapterPassesOnlyItsOwnEvent() throws Exception {
		Shell shell = new Shell(TestWindow.display, SWT.NO_TRIM);
		try {
			List<Method> callbacks = new ArrayList<>();
			for (Method method : WindowBarListener.class.getMethods()) {
				if (!java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
					callbacks.add(method);
				}
			}
			// The interface has nine instance callbacks, so a new or removed callback fails here
			// until its adapter is accounted for.
			assertEquals(9, callbacks.size());
			for (Method callback : callbacks) {
				List<WindowBarEvent> passed = new ArrayList<>();
				Consumer<WindowBarEvent> action = passed::add;
				WindowBarListener listener = (WindowBarListener) WindowBarListener.class
						.getMethod(callback.getName() + "Adapter", Consumer.class).invoke(null, action);
				WindowBarEvent own = null;
				for (Method each : callbacks) {
					WindowBarEvent event = new WindowBarEvent(shell);
					each.invoke(listener, event);
					own = each.equals(callback) ? event : own;
				}
				assertEquals(List.of(own), passed, callback.getName());
			}
		} finally {
			shell.dispose();
		}
	}
}
