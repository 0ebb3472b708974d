/*
 * Tests JListDialog.showDialog, which blocks until the dialog closes. Each call therefore runs on
 * a second thread while the test finds the showing dialog, acts on its content on the event
 * thread, and reads the answer. The cases are a pick from the list, typed text, Cancel giving
 * null, and the OK button's label under the Chinese locale.
 */
package com.fennolio.iusb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JListDialogTest {

    private static final Object[] DRIVES = { "D:", "E:", "F:" };

    /** The components of type within container, in layout order; buttons only when labelled. */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            // Buttons with empty text are left out; a JButton is still searched for children
            // below, since it is also a Container.
            if (type.isInstance(component) && !(component instanceof JButton && ((JButton) component).getText().isEmpty())) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Shows the dialog as show opens it, lets user act on its content when it is up, and returns
     * the dialog's answer.
     */
    private static Object answer(Callable<Object> show, Consumer<Container> user) throws Exception {
        FutureTask<Object> answer = new FutureTask<>(show);
        new Thread(answer).start();
        JListDialog dialog = null;
        // Polls up to 100 times at 100 ms, about ten seconds; if no JListDialog is showing by
        // then, dialog stays null and getContentPane throws.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JListDialog && window.isShowing()) {
                    dialog = (JListDialog) window;
                }
            }
        }
        Container content = dialog.getContentPane();
        // invokeAndWait runs the user's actions on the event dispatch thread and waits for them to
        // finish before the answer is awaited.
        SwingUtilities.invokeAndWait(() -> user.accept(content));
        // Waits at most ten seconds for showDialog to return, else get throws TimeoutException.
        return answer.get(10, TimeUnit.SECONDS);
    }

    private static void click(Container content, String label) {
        for (JButton button : find(content, JButton.class)) {
            if (button.getText().equals(label)) {
                button.doClick();
            }
        }
    }

    @Test
    public void returnsThePickTheTypedTextOrNullOnCancel() throws Exception {
        // The pick is made in the dialog's list, then OK returns it.
        assertEquals("E:", answer(() -> JListDialog.showDialog(null, null, "CD drive", "CD", DRIVES, null), content -> {
            find(content, JList.class).get(0).setSelectedValue("E:", true);
            click(content, "OK");
        }));
        assertEquals("Z:", answer(() -> JListDialog.showDialog(null, null, "Floppy drive", "Floppy", "or a letter", DRIVES, "F:"),
                content -> {
                    // In the overload with an extra text argument, text typed in the dialog's
                    // field is expected to be returned in place of any pick.
                    find(content, JTextField.class).get(0).setText("Z:");
                    click(content, "OK");
                }));
        assertNull(answer(() -> JListDialog.showDialog(null, null, "CD drive", "CD", DRIVES, null), content -> click(content, "Cancel")));
    }

    @Test
    public void chineseLocaleGivesChineseButtons() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINESE);
        try {
            // OK is clicked by its label under the Chinese locale with no pick made, and the first
            // drive, D:, is expected back.
            assertEquals("D:", answer(() -> JListDialog.showDialog(null, null, "CD drive", "CD", DRIVES, null),
                    content -> click(content, "\u786E\u5B9A")));
        } finally {
            // Restores the JVM-wide default locale so that later tests see the one they started
            // with.
            Locale.setDefault(locale);
        }
    }
}
