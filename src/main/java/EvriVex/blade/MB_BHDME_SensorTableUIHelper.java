/*
 * Builds the sensor table for a board whose entity is MB_BHDME_SensorEntity, reusing the inherited
 * addRow, showCandF, d2StrV and toIcon and overriding createTable. It lists three temperatures,
 * then two CPU core voltages and five supply voltages, and refreshes each row by name on later
 * calls.
 */
package EvriVex.blade;

import EvriVex.group.TableSorter;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.MB_BHDME_SensorEntity;

import javax.swing.JTable;

public class MB_BHDME_SensorTableUIHelper extends MB_B7DBE_SensorTableUIHelper
{
  
  public MB_BHDME_SensorTableUIHelper(JTable jTable, TableSorter ts)
  {
    super(jTable, ts);
  }

  public void createTable(AbstractMBSensorEntity entity)
  {
    MB_BHDME_SensorEntity s = (MB_BHDME_SensorEntity)entity;
    // There is no getIsPECI check here, so the layout is the same for every entity.
    addRow(toIcon(s.checkRemoteCPU1Temp()),
           "CPU1 Temp.",
           ""+showCandF(s.getRemoteCPU1Temp()),
           "N/A",
           ""+showCandF(s.getRemoteCPU1TempHighLimit()) );  
    addRow(toIcon(s.checkRemoteCPU2Temp()),
           "CPU2 Temp.",
           ""+showCandF(s.getRemoteCPU2Temp()),
           "N/A",
           ""+showCandF(s.getRemoteCPU2TempHighLimit()) );
    addRow(toIcon(s.checkSystemTemp()),
           "System Temp.",
           ""+showCandF(s.getSystemTemp()),
           "N/A",
           ""+showCandF(s.getSystemTempHighLimit()) );
    
    // Here a CPU temperature of 0, not -127, zeroes that CPU's core voltage before its row is
    // built; -127 still shows as N/A in the temperature rows through showCandF.
    if(s.getRemoteCPU1Temp() == 0)
      s.setCpu1CoreVoltage((byte)0);
    if(s.getRemoteCPU2Temp() == 0)
      s.setCpu2CoreVoltage((byte)0);
    
    addRow(toIcon(s.checkCpu1CoreVoltage()),
           "CPU1 Voltage",
           d2StrV(s.getCpu1CoreVoltageFormula()),
           d2StrV(s.getCpu1CoreVoltageLowLimit()),
           d2StrV(s.getCpu1CoreVoltageHighLimit()) );
    addRow(toIcon(s.checkCpu2CoreVoltage()),
           "CPU2 Voltage",
           d2StrV(s.getCpu2CoreVoltageFormula()),
           d2StrV(s.getCpu2CoreVoltageLowLimit()),
           d2StrV(s.getCpu2CoreVoltageHighLimit()) );
    // This board lists 1.2V with its own V1p2 limits instead of a CPU VTT row, and it has no 1.5V
    // or memory voltage rows.
    addRow(toIcon(s.checkV1p2()),
           "1.2V",
           d2StrV(s.getV1p2Formula()),
           d2StrV(s.getV1p2LowLimit()),
           d2StrV(s.getV1p2HighLimit()) );
    addRow(toIcon(s.checkV3p3()),
           "3.3V",
           d2StrV(s.getV3p3Formula()),
           d2StrV(s.getV3p3LowLimit()),
           d2StrV(s.getV3p3HighLimit()) );
    addRow(toIcon(s.checkV12()),
           "12V",
           d2StrV(s.getV12Formula()),
           d2StrV(s.getV12LowLimit()),
           d2StrV(s.getV12HighLimit()) );
    addRow(toIcon(s.checkV5()),
           "5V",
           d2StrV(s.getV5Formula()),
           d2StrV(s.getV5LowLimit()),
           d2StrV(s.getV5HighLimit()) );
    addRow(toIcon(s.checkV5sb()),
           "5VSB",
           d2StrV(s.getV5sbFormula()),
           d2StrV(s.getV5sbLowLimit()),
           d2StrV(s.getV5sbHighLimit()) );
    // Battery is the last row, so on a first load the table ends with it.
    addRow(toIcon(s.checkBatteryVoltage()),
           "Battery",
           d2StrV(s.getBatteryVoltageFormula()),
           d2StrV(s.getBatteryVoltageLowLimit()),
           d2StrV(s.getBatteryVoltageHighLimit()) );
  }
    
} // End of class MB_BHDME_SensorTableUIHelper
