/*
 * Fills a Swing sensor table, held behind a TableSorter's model, with one row per temperature and
 * voltage reading of a blade board's sensor entity. updateTable hands off to createTable, which
 * turns each reading and its limits into strings and a status icon and passes them to addRow.
 * addRow keys rows by the name in column 1, so a repeat call updates rows in place and appends
 * only names it has not seen. Subclasses override createTable for other boards and reuse the row,
 * format and icon helpers defined here.
 */
package EvriVex.blade;

import EvriVex.group.TableSorter;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.MB_B7DBE_SensorEntity;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MB_B7DBE_SensorTableUIHelper extends AbstractMBSensorTableUIHelper
{
  /**
   * Status icons are loaded from the classpath once per helper; toIcon chooses among them.
   */
  Icon xRedIcon     = new ImageIcon(getClass().getResource("/images/x_red.gif"));
  Icon okGreenIcon  = new ImageIcon(getClass().getResource("/images/ok_green.gif"));
  /**
   * An empty ImageIcon, shown for any status other than 0 or 1.
   */
  Icon nullIcon     = new ImageIcon();
  /**
   * Its table model must be a DefaultTableModel, since removeAllRows and addRow cast to it; every
   * read and write goes through this model rather than through jTable.
   */
  TableSorter ts ;
  JTable jTable ;
  boolean isFirstLoad = true;
  
  public MB_B7DBE_SensorTableUIHelper(JTable jTable, TableSorter ts)
  {
    this.jTable = jTable;
    this.ts = ts;
    // Column 2, the reading value, gets a custom renderer built with a reference to this helper.
    jTable.getColumnModel().getColumn(2).setCellRenderer(new Sensor_CellColorRenderer(this) );
  }
 
  public void removeAllRows()
  {
    // The count is read once and row 0 is removed that many times, because each removal shifts the
    // remaining rows up; removing by index i would skip rows and run past the end.
    int count = ts.getTableModel().getRowCount();
    for(int i = 0; i < count ; i++)
    {
      ((DefaultTableModel) ts.getTableModel()).removeRow(0);
    }
  }

  /**
   * Dispatches to createTable, so a subclass's override runs here for its own board's entity.
   */
  public void updateTable(AbstractMBSensorEntity mbSensorEntity) {
    createTable(mbSensorEntity);
  }
 
  public void addRow(Object checkedResult, String name, String value, String low, String high)
  {
    // The name is the row key: an existing row keeps its name and position and has its status,
    // value and limits overwritten, while a new name is appended with columns in the order status,
    // name, value, low, high.
    int rowIndex = findRow(name);
    if( rowIndex != -1 )
    {
      ts.getTableModel().setValueAt(checkedResult, rowIndex, 0);
      ts.getTableModel().setValueAt(value, rowIndex, 2);
      ts.getTableModel().setValueAt(low, rowIndex, 3);
      ts.getTableModel().setValueAt(high, rowIndex, 4);
    }
    else
    {
      ArrayList row = new ArrayList(); 
      row.add(checkedResult);
      row.add(name);
      row.add(value);
      row.add(low);
      row.add(high);
      ((DefaultTableModel) ts.getTableModel()).addRow(row.toArray());
    }
  }
 
  public int findRow(String name)
  {
    int count = ts.getTableModel().getRowCount();
    for(int i = 0; i < count ; i++)
    {
      // Linear scan of column 1 with equals, where the first match wins; returns -1 when no row
      // matches, including on an empty table.
      if(ts.getTableModel().getValueAt(i,1).equals(name))
        return i;
    }
    return -1;
  }
  
  /**
   * On the first call rows are appended in call order, which fixes the table order; later calls
   * with the same names only refresh the values.
   */
  public void createTable(AbstractMBSensorEntity entity)
  {
    // The cast throws ClassCastException if an entity of another type is passed.
    MB_B7DBE_SensorEntity s = (MB_B7DBE_SensorEntity)entity;
    
    // With getIsPECI above zero the board shows one temperature per CPU; otherwise it shows four
    // rows, two cores per CPU, read from sensors 1 to 4. If the mode changes between calls, rows
    // from the other mode are not removed.
    if(s.getIsPECI() > 0)
    {
      addRow(toIcon(s.checkRemoteCPU1Temp()),
             "CPU1",
             showCandF(s.getRemoteCPU1Temp()),
             "N/A",
             ""+showCandF(s.getRemoteCPU1TempHighLimit()));
      addRow(toIcon(s.checkRemoteCPU2Temp()),
             "CPU2",
             showCandF(s.getRemoteCPU2Temp()),
             "N/A",
             ""+showCandF(s.getRemoteCPU2TempHighLimit()));
    }
    else
    {
      addRow(toIcon(s.checkRemoteCPU1Temp()),
             "CPU1 Core A Temp.",
             showCandF(s.getRemoteCPU1Temp()),
             "N/A",
             ""+showCandF(s.getRemoteCPU1TempHighLimit()));
      addRow(toIcon(s.checkRemoteCPU2Temp()),
             "CPU1 Core B Temp.",
             showCandF(s.getRemoteCPU2Temp()),
             "N/A",
             ""+showCandF(s.getRemoteCPU2TempHighLimit()));
      addRow(toIcon(s.checkRemoteCPU3Temp()),
             "CPU2 Core A Temp.",
             showCandF(s.getRemoteCPU3Temp()),
             "N/A",
             ""+showCandF(s.getRemoteCPU3TempHighLimit()));
      addRow(toIcon(s.checkRemoteCPU4Temp()),
             "CPU2 Core B Temp.",
             showCandF(s.getRemoteCPU4Temp()),
             "N/A",
             ""+showCandF(s.getRemoteCPU4TempHighLimit()));
    }

    addRow(toIcon(s.checkSystemTemp()),
           "System Temp.",
           showCandF(s.getSystemTemp()),
           "N/A",
           ""+showCandF(s.getSystemTempHighLimit()));

    // When a CPU's temperature reads -127, its core voltage is set to zero before the voltage rows
    // are built, so the check and getters below see the zeroed value. In the non-PECI layout
    // CPU2's first core is sensor 3, matching the row labels above.
    if(s.getIsPECI() > 0)
    {
      if(s.getRemoteCPU1Temp() == -127 )
        s.setCpu1CoreVoltage( (byte)0 );
      if(s.getRemoteCPU2Temp() == -127 )
        s.setCpu2CoreVoltage( (byte)0 );
    }
    else
    {
      if(s.getRemoteCPU1Temp() == -127 )
        s.setCpu1CoreVoltage( (byte)0 );
      if(s.getRemoteCPU3Temp() == -127 )
        s.setCpu2CoreVoltage( (byte)0 );
    }
    
    addRow(toIcon(s.checkCpu1CoreVoltage()),
           "CPU1 Voltage",
           d2StrV(s.getCpu1CoreVoltageFormula()),
           d2StrV(s.getCpu1CoreVoltageLowLimit()),
           d2StrV(s.getCpu1CoreVoltageHighLimit()));
    addRow(toIcon(s.checkCpu2CoreVoltage()),
           "CPU2 Voltage",
           d2StrV(s.getCpu2CoreVoltageFormula()),
           d2StrV(s.getCpu2CoreVoltageLowLimit()),
           d2StrV(s.getCpu2CoreVoltageHighLimit()));
    addRow(toIcon(s.checkCPUVTT()),
           "CPU VTT",
           d2StrV(s.getV1p2Formula()),
           d2StrV(s.getCPUVTTLowLimit()),
           d2StrV(s.getCPUVTTHighLimit()));
    addRow(toIcon(s.checkV1p5()),
           "1.5V",
           d2StrV(s.getV1p5Formula()),
           d2StrV(s.getV1p5LowLimit()),
           d2StrV(s.getV1p5HighLimit()));
    addRow(toIcon(s.checkV1p8()),
           "Memory Voltage",
           d2StrV(s.getV1p8Formula()),
           d2StrV(s.getV1p8LowLimit()),
           d2StrV(s.getV1p8HighLimit()));
    addRow(toIcon(s.checkV3p3()),
           "3.3V",
           d2StrV(s.getV3p3Formula()),
           d2StrV(s.getV3p3LowLimit()),
           d2StrV(s.getV3p3HighLimit()));
    addRow(toIcon(s.checkV12()),
           "12V",
           d2StrV(s.getV12Formula()),
           d2StrV(s.getV12LowLimit()),
           d2StrV(s.getV12HighLimit()));
    addRow(toIcon(s.checkV5()),
           "5V",
           d2StrV(s.getV5Formula()),
           d2StrV(s.getV5LowLimit()),
           d2StrV(s.getV5HighLimit()));
    addRow(toIcon(s.checkV5sb()),
           "5VSB",
           d2StrV(s.getV5sbFormula()),
           d2StrV(s.getV5sbLowLimit()),
           d2StrV(s.getV5sbHighLimit()));

    addRow(toIcon(s.checkBatteryVoltage()),
           "Battery",
           d2StrV(s.getBatteryVoltageFormula()),
           d2StrV(s.getBatteryVoltageLowLimit()),
           d2StrV(s.getBatteryVoltageHighLimit()));

  }
  
  /**
   * Example: 25 gives 1.8*25+32 = 77, so "25C / 77F"; -40 gives "-40C / -40F". Fahrenheit is
   * rounded to the nearest whole degree.
   */
  public String showCandF(byte c)
  {
    // -127 marks a reading that is not available
    if(c == -127)
      return "N/A";
    long f = Math.round((1.8*c)+32);
    return c + "C / " + f + "F";
  }
  
  public String d2StrV(double value )
  {
    // A value of exactly zero is shown as N/A. Otherwise the cast to int truncates toward zero at
    // two decimals: 1.237 becomes 123, then 1.23, giving "1.23 V", and -1.237 gives "-1.23 V".
    if(value == 0)
      return "N/A";
    int temp = (int)(value*100);
    double d = (double)temp/100;
    return ""+d+" V";
  }

  public Icon toIcon(int status)
  {
    // Status 0 maps to the green icon and 1 to the red one; 2 and every other value get the empty
    // icon.
    switch(status)
    {
      case 0: return okGreenIcon;
      case 1:  return xRedIcon;
      case 2:
      default:  return nullIcon;
    }
  }

} // End of class MB_B7DBE_SensorTableUIHelper
