/*
 * Builds the sensor table for a board whose entity is MB_B7DCL_SensorEntity, reusing the row,
 * format and icon helpers of MB_B7DBE_SensorTableUIHelper and overriding only createTable. It
 * lists two CPU temperatures, two system temperatures and a fixed set of voltage rows, in that
 * order. Each row goes through addRow, so repeat calls update the rows by name.
 */
package EvriVex.blade;

import EvriVex.group.TableSorter;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.MB_B7DCL_SensorEntity;

import javax.swing.JTable;

public class MB_B7DCL_SensorTableUIHelper extends MB_B7DBE_SensorTableUIHelper
{
  
  public MB_B7DCL_SensorTableUIHelper(JTable jTable, TableSorter ts)
  {
    // The parent constructor stores the table and sorter and installs the column 2 renderer.
    super(jTable, ts);
  }

  public void createTable(AbstractMBSensorEntity entity)
  {
    // Unlike the parent, the CPU temperature rows here do not depend on getIsPECI; only the
    // voltage zeroing below does.
    MB_B7DCL_SensorEntity s = (MB_B7DCL_SensorEntity)entity;
    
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

    addRow(toIcon(s.checkSystemTemp()),
           "System Temp1",
           showCandF(s.getSystemTemp()),
           "N/A",
           ""+showCandF(s.getSystemTempHighLimit()));
    // The second system temperature is read from the fourth remote CPU sensor, and its high limit
    // comes from getSystemTempHighLimit, as for System Temp1.
    addRow(toIcon(s.checkRemoteCPU4Temp()),
           "System Temp2",
           showCandF(s.getRemoteCPU4Temp()),
           "N/A",
           ""+showCandF(s.getSystemTempHighLimit()));

    // A CPU temperature of -127 zeroes that CPU's core voltage before its row is built; in the
    // non-PECI case CPU2 is tied to sensor 3 rather than sensor 2.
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
    
    // Voltage values and limits go through d2StrV, so each is truncated to two decimals and zero
    // shows as N/A.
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
  
} // End of class MB_B7DCL_SensorTableUIHelper
