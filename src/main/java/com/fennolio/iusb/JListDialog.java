package com.fennolio.iusb;

import com.fennolio.kvm.jviewer.gui.LocaleStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * JListDialog provides a way to let the user specify a value from a list.
 */
public class JListDialog extends JDialog
                            implements ActionListener,
                                   		ListSelectionListener {
	/**
	 * All state except the list is static, so only one dialog can be in use at a time. Each
	 * showDialog call overwrites these fields and then returns the shared selection.
	 */
	private static JListDialog dialog;
	private static Object selection;
	private static JTextField manualTextField;
	private static boolean useManualField;
	private JList list; //the actual component with the list

	/**
	 * Set up the dialog. The first Object argument is the list to display,
	 * and the second Object argument specifies the initial selection,
	 * and may be null. The String argument is the prompt for the list.
	 */
	public JListDialog(Frame frame, Component locationComp, String labelText, 
	                     String title, String manualText, Object[] data, Object initialValue) {
		// The dialog is modal, so setVisible(true) in showDialog blocks until actionPerformed
		// hides it. selection is read only after that.
		super(frame, title, true);
		//Create and initialize the list.
		list = new JList(data);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		//Create the Cancel button.
		JButton cancelButton = new JButton(LocaleStrings.GetString("1_3_Cancel"));
		cancelButton.setMnemonic('C');
		cancelButton.getAccessibleContext().setAccessibleDescription(LocaleStrings.GetString("7_1_JLIST"));
		cancelButton.addActionListener(this);

		//Create the OK button.
		JButton okButton = new JButton(LocaleStrings.GetString("1_2_OK"));
		okButton.setMnemonic('O');
		okButton.getAccessibleContext().setAccessibleDescription(LocaleStrings.GetString("7_2_JLIST"));
		okButton.addActionListener(this);
		okButton.setActionCommand("OK");
		getRootPane().setDefaultButton(okButton);

		JScrollPane listScroller = new JScrollPane(list);
		JLabel manualLabel = new JLabel(manualText);
		// initialValue must be a String or null, or this cast throws. The field is built even when
		// no manual label is shown, because valueChanged writes to it on every list selection.
		manualTextField = new JTextField((String) initialValue);
		manualTextField.getAccessibleContext().setAccessibleDescription(LocaleStrings.GetString("7_3_JLIST"));
		manualLabel.setLabelFor(manualTextField);

		//Lay out the label and scroll pane from top to bottom.
		list.addListSelectionListener(this);
		listScroller.setPreferredSize(new Dimension(200, 200));
		listScroller.setAlignmentX(LEFT_ALIGNMENT);
		JPanel listPane = new JPanel();
		listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
		JLabel label = new JLabel(labelText);
		label.setLabelFor(list);
		listPane.add(label);
		listPane.add(Box.createRigidArea(new Dimension(0,10)));
		listPane.add(listScroller);
		
		// A null manualText hides the text field. useManualField then makes OK return the list
		// value instead of the typed text.
		if (manualText != null) {    
			listPane.add(Box.createRigidArea(new Dimension(0,10)));
			listPane.add(manualLabel);
			listPane.add(Box.createRigidArea(new Dimension(0,5)));
			listPane.add(manualTextField);
			useManualField = true;
		} else {
			useManualField = false;
		}
		listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		//Lay out the buttons from left to right.
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane,
		                                   BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(okButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(cancelButton);

		//Put everything together.
		Container contentPane = getContentPane();
		contentPane.add(listPane, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.PAGE_END);
		
		// This runs after the text field and the list listener exist, because selecting a value
		// fires valueChanged. With no initial value the first entry is chosen, so data must not be
		// empty or this throws.
		if (initialValue != null) {
			setSelection(initialValue);
		} else {
			setSelection(data[0]);
		}
		pack();
		setLocationRelativeTo(locationComp);
	}

	/**
	 * Static factory method to create a list dialog.
	 * @param frameComp
	 *        Determines the <code>Frame</code>
	 *        in which the dialog is displayed; if <code>null</code>,
	 *        or if the <code>parentComponent</code>
	 * 	has no <code>Frame</code>, a #default
	 * 		<code>Frame</code> is used
	 * @param locationComp
	 *        The dialog will be displayed relative to this component
	 * @param selectionValues
	 *        Array of objects that can be selected 
	 * @param title
	 *        String containing the dialog's title
	 * @param labelText
	 *        String content of the dialog's label
	 * @param initialValue
	 *        The object that is initially highlighted; not used 
	 *        if <code> null</code>.
	 */
	public static Object showDialog(Component frameComp, 
	                                    Component locationComp,
	                                    String labelText,
	                                    String title,
	                                    Object[] selectionValues,
	                                    Object initialValue) {
		Frame frame = JOptionPane.getFrameForComponent(frameComp);
		dialog = new JListDialog(frame,
		                            locationComp,
		                            labelText,
		                            title,
		                            null,
		                            selectionValues,
		                            initialValue);
		dialog.getAccessibleContext().setAccessibleName(title + " " + LocaleStrings.GetString("7_4_JLIST"));
		dialog.getAccessibleContext().setAccessibleDescription(labelText);
		dialog.setVisible(true);
		
		return selection;
	}

	/**
	 * Static factory method to create a list dialog which also has a manual
	 * entry text field.
	 * @param frameComp
	 *        Determines the <code>Frame</code>
	 *        in which the dialog is displayed; if <code>null</code>,
	 *        or if the <code>parentComponent</code>
	 * 	has no <code>Frame</code>, a #default
	 * 		<code>Frame</code> is used
	 * @param locationComp
	 *        The dialog will be displayed relative to this component
	 * @param selectionValues
	 *        Array of objects that can be selected 
	 * @param title
	 *        String containing the dialog's title
	 * @param labelText
	 *        String content of the dialog's label
	 * @param manualText
	 *        String content of the dialog's manual entry label
	 * @param initialValue
	 *        The object that is initially highlighted; not used 
	 *        if <code> null</code>.
	 */
	public static Object showDialog(Component frameComp, 
	                                    Component locationComp,
	                                    String labelText,
	                                    String title,
	                                    String manualText,
	                                    Object[] selectionValues,
	                                    Object initialValue) {
		Frame frame = JOptionPane.getFrameForComponent(frameComp);
		dialog = new JListDialog(frame,
		                            locationComp,
		                            labelText,
		                            title,
		                            manualText,
		                            selectionValues,
		                            initialValue);
		dialog.getAccessibleContext().setAccessibleName(title + " " + LocaleStrings.GetString("7_4_JLIST"));
		dialog.getAccessibleContext().setAccessibleDescription(labelText);
		dialog.setVisible(true);
		
		return selection;
	}

	/**
	 * Only the OK button sets the "OK" command. The Cancel button's command is its localized
	 * label, so any other command counts as cancel and returns null. Closing the window fires
	 * neither, which leaves selection as last stored: the initial value or the first entry.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			if (useManualField) {
				// selection is stored before the list is updated. If that update fires
				// valueChanged and rewrites the field, the returned text stays the same.
				setSelection(manualTextField.getText());
			} else {
				setSelection(list.getSelectedValue());
			}
		} else { //user didn't pick
			selection = null;
		}
		setVisible(false);
	}

	//ListSelectionListener interface
	public void valueChanged(ListSelectionEvent e) {
		// This keeps the text field in step with the list, so picking an entry fills the field and
		// the user can still edit it. List entries must be Strings, or this cast throws.
		manualTextField.setText((String) list.getSelectedValue());
	}

	/**
	 * This stores the value to return and highlights it in the list, scrolling it into view.
	 */
	public void setSelection(Object newSelection) {
		selection = newSelection;
		list.setSelectedValue(selection, true);
	}
}
