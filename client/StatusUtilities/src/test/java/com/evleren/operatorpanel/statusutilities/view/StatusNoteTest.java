/*
 * Checks the extension status note end to end against a TestClient server. The note window must
 * send a setExtensionStatusNoteAction request with the typed note and the chosen return time, then
 * close. The note balloon must show the extension, its note and the formatted return time. The
 * server and profile are connected once for the class and shared by both tests. Controls are
 * picked by type and position in a depth-first walk, so changing the window's control order can
 * change which control an index finds.
 */
package com.evleren.operatorpanel.statusutilities.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.themeplugin.Activator;

/** The status note of an extension: set in the note window (note and return time), shown in the note balloon. */
class StatusNoteTest {
	private static TestClient.Server server;
	private static Profile profile;

	@BeforeAll
	static void connect() throws Exception {
		// the status notes have no plug-in class of their own: the theme plug-in stands as the installed one
		TestClient.install(new Activator(), Activator.class, "instance");
		// Created once in BeforeAll; both tests use this connection, and nothing here closes it.
		server = new TestClient.Server();
		profile = TestClient.connect("Reception", server);
	}

	@Test
	void noteWindowSendsTheNoteAndReturnTime() throws Exception {
		Extension extension = profile.getSelectedOriginatingExtension();
		new StatusNoteWindow(profile, extension, false).open();
		Shell window = shellTitled("Availability Note");
		List<Control> controls = controls(window, new ArrayList<Control>());
		// In walk order the first Text is the note and the first Button is the return-time
		// checkbox; the Set button is the second Button.
		Text note = (Text) find(controls, Text.class, 0);
		Button returnTime = (Button) find(controls, Button.class, 0);
		// as the window opens, the return date and time take one row and leave the note its room
		assertTrue(note.getSize().y >= 3 * note.getLineHeight(), "note " + note.getSize());
		note.setText("At lunch");
		returnTime.setSelection(true);
		// setSelection alone sends no Selection event in SWT, so the listeners are notified by
		// hand to let the window react to the check.
		returnTime.notifyListeners(org.eclipse.swt.SWT.Selection, new Event());
		// Rounded down to a whole minute: 1800000000000 is a multiple of 60000, so the remainder
		// is 0 and back equals 1800000000000.
		Date back = new Date(1800000000000L - 1800000000000L % 60000);
		((CDateTime) find(controls, CDateTime.class, 0)).setSelection(back);
		Button set = (Button) find(controls, Button.class, 1);
		assertEquals("Set", set.getText());
		set.notifyListeners(org.eclipse.swt.SWT.Selection, new Event());

		SocketMessageParser request = server.request();
		assertEquals("setExtensionStatusNoteAction", request.getType());
		assertEquals("201", request.getParam("extension"));
		assertEquals("At lunch", request.getParam("note"));
		// The return time is sent as milliseconds in decimal text.
		assertEquals(String.valueOf(back.getTime()), request.getParam("returnTime"));
		assertTrue(window.isDisposed());
	}

	@Test
	void balloonShowsTheExtensionItsNoteAndReturnTime() throws Exception {
		Extension extension = profile.getRemoteExtensions().get("202");
		extension.setNote("In a meeting");
		// The return time is set in milliseconds, and the balloon text is later compared with the
		// same instant formatted.
		extension.setReturnTime(1800000000000L);
		StatusNoteBalloon balloon = new StatusNoteBalloon(extension, new Point(10, 10));
		balloon.open();
		List<String> texts = new ArrayList<String>();
		for (Control control : controls(balloon.getShell(), new ArrayList<Control>())) {
			if (control instanceof Label) {
				texts.add(((Label) control).getText());
			}
		}
		// its phone is not registered: the balloon says the user is logged off
		assertTrue(texts.contains("Desk 202 (Logged off)"), texts.toString());
		assertTrue(texts.contains("In a meeting"), texts.toString());
		// The expected text uses the running JVM's default date-time format, so it matches only
		// when the balloon formats the same way.
		assertTrue(texts.contains("Returning " + DateFormat.getDateTimeInstance().format(new Date(1800000000000L))), texts.toString());
		balloon.getShell().close();
	}

	/**
	 * Looks once without waiting and takes the first shell with exactly this title, so the window
	 * must already be open when this runs.
	 */
	private static Shell shellTitled(String title) {
		for (Shell shell : Display.getDefault().getShells()) {
			if (title.equals(shell.getText())) {
				return shell;
			}
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Depth-first with each parent before its children; a CDateTime is listed but not entered, so
	 * its inner controls do not shift the Text and Button indexes.
	 */
	private static List<Control> controls(Composite parent, List<Control> all) {
		for (Control child : parent.getChildren()) {
			all.add(child);
			if (child instanceof Composite && !(child instanceof CDateTime)) {
				controls((Composite) child, all);
			}
		}
		return all;
	}

	private static Control find(List<Control> controls, Class<?> type, int index) {
		// Returns the match at position index among the controls of the type; get() throws
		// NoSuchElementException when there are fewer matches.
		return controls.stream().filter(type::isInstance).skip(index).findFirst().get();
	}
}
