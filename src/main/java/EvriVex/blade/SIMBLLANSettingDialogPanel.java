/*
 * Lays out the controls in a two-column grid and keeps the fields' enabled state in step with the
 * selections. The constructor runs jbInit once, which registers item listener adapters built on
 * this panel, sets the starting selection and adds the components. The three *_itemStateChanged
 * handlers turn the address fields or the VLAN ID field on and off. An exception thrown by jbInit
 * is printed, and the panel is left as far as it was built.
 */
package EvriVex.blade;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * LAN settings of a blade's SIMBL: DHCP or a static IP address, and an optional VLAN. The IP
 * address fields are enabled only for a static IP, and the VLAN ID field only while VLAN is
 * checked.
 */
public class SIMBLLANSettingDialogPanel extends JPanel {
  /**
   * Zero rows lets the grid grow as components are added, two to a row, so each label sits beside
   * its field.
   */
  GridLayout gridLayout1 = new GridLayout(0, 2);
  JRadioButton jDHCPRadioButton = new JRadioButton();
  JRadioButton jStaticIPRadioButton = new JRadioButton();
  ButtonGroup buttonGroup = new ButtonGroup();
  JLabel jIPAddressLabel = new JLabel();
  JTextField jIPAddressTextField = new JTextField();
  JLabel jSubnetMaskLabel = new JLabel();
  JTextField jSubnetMaskTextField = new JTextField();
  JLabel jGatewayLabel = new JLabel();
  JTextField jGatewayTextField = new JTextField();
  JCheckBox jEnableVLANCheckBox = new JCheckBox();
  JTextField jVLANIDTextField = new JTextField();

  public SIMBLLANSettingDialogPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridLayout1);
    jDHCPRadioButton.setText("DHCP");
    jDHCPRadioButton.addItemListener(new
        SIMBLLANSettingDialogPanel_jDHCPRadioButton_itemAdapter(this));
    jStaticIPRadioButton.setText("Static IP");
    jStaticIPRadioButton.addItemListener(new
        SIMBLLANSettingDialogPanel_jStaticIPRadioButton_itemAdapter(this));
    jIPAddressLabel.setText("IP Address");
    jSubnetMaskLabel.setText("Subnet Mask");
    jGatewayLabel.setText("Gateway");
    jEnableVLANCheckBox.setText("Enable VLAN, VLAN ID");
    jEnableVLANCheckBox.addItemListener(new
        SIMBLLANSettingDialogPanel_jEnableVLANCheckBox_itemAdapter(this));
    // The group makes the two buttons exclusive: selecting one fires DESELECTED on the other,
    // which the handlers ignore.
    buttonGroup.add(jDHCPRadioButton);
    buttonGroup.add(jStaticIPRadioButton);
    // The listeners are added first, so selecting DHCP here disables the IP address fields.
    jDHCPRadioButton.setSelected(true);
    // The check box starts unchecked and fires no event at start, so the field must be disabled
    // here.
    jVLANIDTextField.setEnabled(false);

    // Add order fixes the grid cells, row by row: DHCP beside Static IP, then each label beside
    // its field, then the check box beside the VLAN ID field.
    this.add(jDHCPRadioButton, null);
    this.add(jStaticIPRadioButton, null);
    this.add(jIPAddressLabel, null);
    this.add(jIPAddressTextField, null);
    this.add(jSubnetMaskLabel, null);
    this.add(jSubnetMaskTextField, null);
    this.add(jGatewayLabel, null);
    this.add(jGatewayTextField, null);
    this.add(jEnableVLANCheckBox, null);
    this.add(jVLANIDTextField, null);
  }

  void setIPAddressFieldsEnabled(boolean enabled) {
    jIPAddressTextField.setEnabled(enabled);
    jSubnetMaskTextField.setEnabled(enabled);
    jGatewayTextField.setEnabled(enabled);
  }

  /**
   * Acting only on SELECTED means each switch between the buttons changes the fields once.
   */
  void jDHCPRadioButton_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED)
      setIPAddressFieldsEnabled(false);
  }

  void jStaticIPRadioButton_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED)
      setIPAddressFieldsEnabled(true);
  }

  void jEnableVLANCheckBox_itemStateChanged(ItemEvent e) {
    // Checking enables the field and unchecking disables it, so the field follows the box both
    // ways.
    jVLANIDTextField.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
  }
}
