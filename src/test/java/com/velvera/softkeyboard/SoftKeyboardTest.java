package com.velvera.softkeyboard;

import static org.junit.Assert.*;

import bmc.BMCStandIn;
import com.fennolio.kvm.jviewer.hid.KVMClient;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Clicks on the soft keyboard's keys reach the stand-in's KVM service as USB keyboard reports.
 */
public class SoftKeyboardTest {

	/**
	 * Bits of the report's modifier byte: left ctrl is bit 0, left shift bit 1 and right ctrl bit
	 * 4.
	 */
	static final int LCTRL = 0x01, LSHIFT = 0x02, RCTRL = 0x10;
	/**
	 * USB HID keyboard usage IDs of the keys the tests send.
	 */
	static final int A = 0x04, Z = 0x1D, NUMLOCK = 0x53;

	private BMCStandIn bmc;
	private SoftKeyboardDialog dialog;
	private SoftKeyboard keyboard;
	private SoftKeyboardSetting setting;

	@Before
	public void open() throws Exception {
		bmc = new BMCStandIn(0);
		System.setProperty("kvm.port", String.valueOf(bmc.kvmPort));
		// The dialog is Swing, so it is built on the event thread, and invokeAndWait blocks until
		// it exists.
		SwingUtilities.invokeAndWait(() -> dialog = new SoftKeyboardDialog());
		dialog.setKVMClient(new KVMClient("127.0.0.1"));
		keyboard = dialog.softKeyboardPanel.softKeyboard;
		setting = dialog.softKeyboardPanel.softKeyboardSetting;
	}

	@After
	public void close() throws Exception {
		// the stand-in reads kvm.port too: the next one must get an ephemeral port again
		System.clearProperty("kvm.port");
		SwingUtilities.invokeAndWait(dialog::dispose);
		bmc.close();
	}

	private KeyButton button(int keyNumber) {
		for (KeyButton button : keyboard.keyButtons) {
			if (button.getKey().getKeyNumber() == keyNumber) {
				return button;
			}
		}
		throw new AssertionError("no key " + keyNumber);
	}

	private void mouse(int keyNumber, int id) throws Exception {
		KeyButton button = button(keyNumber);
		// Each press or release is dispatched on the event thread with button 1 at (5, 5);
		// invokeAndWait makes it finish before the next step.
		SwingUtilities.invokeAndWait(() -> button.dispatchEvent(
				new MouseEvent(button, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	private void click(int... keyNumbers) throws Exception {
		for (int keyNumber : keyNumbers) {
			mouse(keyNumber, MouseEvent.MOUSE_PRESSED);
			mouse(keyNumber, MouseEvent.MOUSE_RELEASED);
		}
	}

	private void choose(Runnable settingChange) throws Exception {
		SwingUtilities.invokeAndWait(settingChange);
	}

	private static String report(int modifiers, int key) {
		// Eight bytes as 16 hex digits: modifiers, a reserved zero, the key, then five empty key
		// slots; report(LSHIFT, A) gives 0200040000000000.
		return String.format("%02X00%02X0000000000", modifiers, key);
	}

	/** The reports the stand-in received, once count of them have come. */
	private List<String> received(int count) throws Exception {
		// Polls for up to 100 × 20 ms = 2 s until count reports are in. It then waits 100 ms more,
		// so late extra reports fail the exact comparison in assertReceived; received(0) just
		// waits and takes a snapshot.
		for (int i = 0; i < 100 && bmc.keyboardReports.size() < count; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		List<String> reports = new ArrayList<>();
		synchronized (bmc.keyboardReports) {
			for (byte[] r : bmc.keyboardReports) {
				StringBuilder hex = new StringBuilder();
				for (byte b : r) {
					hex.append(String.format("%02X", b));
				}
				reports.add(hex.toString());
			}
		}
		return reports;
	}

	private void assertReceived(String... expected) throws Exception {
		assertEquals(Arrays.asList(expected), received(expected.length));
	}

	@Test
	public void combinationModeWrapsTheLatchedShiftAroundTheNextKey() throws Exception {
		// Trace: a alone gives press and all-up. Clicking shift sends nothing and only relabels a
		// as A. The next a is wrapped in shift down and shift up, and afterwards a shows lowercase
		// again.
		click(31);
		click(44);
		assertEquals("A", button(31).getText());
		click(31);
		assertEquals("a", button(31).getText());
		assertReceived(report(0, A), report(0, 0),
				report(LSHIFT, 0), report(LSHIFT, A), report(LSHIFT, 0), report(0, 0));
	}

	@Test
	public void singleKeyModeSendsShiftOnItsOwn() throws Exception {
		// Single key mode greys out Lock and sends shift as its own press and release, so the
		// following a goes out unshifted.
		choose(setting.jSingleKeyRadioButton::doClick);
		assertFalse(setting.jLockCheckBox.isEnabled());
		click(44, 31);
		assertEquals("a", button(31).getText());
		assertReceived(report(LSHIFT, 0), report(0, 0), report(0, A), report(0, 0));
	}

	@Test
	public void lockKeepsModifiersLatchedUntilUnchecked() throws Exception {
		choose(setting.jLockCheckBox::doClick);
		// With Lock on, both modifiers wrap every key: shift goes down first and comes up first.
		// Unchecking Lock drops them and restores the lowercase label, so the last a goes out
		// plain.
		click(64, 44, 31, 46);
		assertEquals("A", button(31).getText());
		choose(setting.jLockCheckBox::doClick);
		assertEquals("a", button(31).getText());
		click(31);
		int both = LSHIFT | RCTRL;
		assertReceived(report(LSHIFT, 0), report(both, 0), report(both, A), report(both, 0), report(RCTRL, 0),
				report(0, 0), report(LSHIFT, 0), report(both, 0), report(both, Z), report(both, 0),
				report(RCTRL, 0), report(0, 0), report(0, A), report(0, 0));
	}

	@Test
	public void holdingAKeyRepeatsItWithTheLatchedShiftUntilReleased() throws Exception {
		// Shift is latched first, so every repeat below must carry it.
		click(44);
		// a second button pressed on the key before the first is released
		mouse(31, MouseEvent.MOUSE_PRESSED);
		mouse(31, MouseEvent.MOUSE_PRESSED);
		// 750 ms of holding must yield at least three repeats, each a full chord of four reports.
		Thread.sleep(750);
		mouse(31, MouseEvent.MOUSE_RELEASED);
		mouse(31, MouseEvent.MOUSE_RELEASED);
		// Releasing the held key also unlatches shift.
		assertEquals("a", button(31).getText());
		List<String> reports = received(12);
		// No report arrives after the release, so the repeating has stopped.
		Thread.sleep(300);
		assertEquals(reports.size(), received(0).size());
		assertTrue(reports.size() >= 12 && reports.size() % 4 == 0);
		List<String> chord = Arrays.asList(report(LSHIFT, 0), report(LSHIFT, A), report(LSHIFT, 0), report(0, 0));
		for (int i = 0; i < reports.size(); i++) {
			assertEquals(chord.get(i % 4), reports.get(i));
		}
	}

	@Test
	public void eachLanguageLabelsEveryKeyWithItsOwnCharacters() throws Exception {
		// Per language, pairs of key number and expected label; for language 3, key 22 reads z,
		// key 46 y and key 12 ß.
		String[][] labels = { { "12", "-", "42", "\\", "27", "[" }, { "42", "#", "27", "[" },
				{ "1", "H/Z", "27", "@", "41", ":" }, { "22", "z", "46", "y", "12", "ß" } };
		for (int language = 0; language < labels.length; language++) {
			int index = language;
			choose(() -> setting.jLanguageComboBox.setSelectedIndex(index));
			for (KeyButton button : keyboard.keyButtons) {
				assertFalse("key " + button.getKey().getKeyNumber(), button.getText().isEmpty());
			}
			for (int i = 0; i < labels[language].length; i += 2) {
				assertEquals(labels[language][i + 1], button(Integer.parseInt(labels[language][i])).getText());
			}
		}
		// Under the last language, latching shift relabels key 28 to * and sends no report at all.
		click(44);
		assertEquals("*", button(28).getText());
		assertReceived();
	}

	@Test
	public void numLockShowsTheKeypadDigitsAcrossALanguageChange() throws Exception {
		// Key 91 shows Hom until NumLock (key 90) is clicked, and the NumLock state survives a
		// language change; each click sends NumLock down, then all keys up.
		assertEquals("Hom", button(91).getText());
		click(90);
		assertEquals("7", button(91).getText());
		choose(() -> setting.jLanguageComboBox.setSelectedIndex(3));
		assertEquals("7", button(91).getText());
		click(90);
		assertEquals("Hom", button(91).getText());
		assertReceived(report(0, NUMLOCK), report(0, 0), report(0, NUMLOCK), report(0, 0));
	}
}
