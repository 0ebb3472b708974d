/*
 * Builds the sensor table for a board whose entity is MB_B8DT6E_SensorEntity, inheriting row
 * handling and formatting from MB_B7DBE_SensorTableUIHelper and overriding createTable. CPU
 * temperatures are formatted by the entity itself and carry no limits, while the system
 * temperature and the voltage rows use the inherited showCandF and d2StrV. Rows go through addRow,
 * so later calls refresh them by name.
 */
package EvriVex.blade;

import EvriVex.group.TableSorter;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.MB_B8DT6E_SensorEntity;

import javax.swing.JTable;

public class MB_B8DT6E_SensorTableUIHelper extends MB_B7DBE_SensorTableUIHelper
{

  public MB_B8DT6E_SensorTableUIHelper(JTable jTable, TableSorter ts)
  {
    super(jTable, ts);
  }
  
  public void createTable(AbstractMBSensorEntity entity)
  {
    MB_B8DT6E_SensorEntity s = (MB_B8DT6E_SensorEntity)entity;
    // The CPU temperature text comes from the entity's showCPUTempString rather than showCandF,
    // and both limit columns are fixed to N/A.
    addRow(toIcon(s.checkRemoteCPU1Temp()),
           "CPU1",
           s.showCPUTempString(s.getRemoteCPU1Temp()),
           "N/A",
           "N/A" );
    addRow(toIcon(s.checkRemoteCPU2Temp()),
           "CPU2",
           s.showCPUTempString(s.getRemoteCPU2Temp()),
           "N/A",
           "N/A" );
    // This board has only one system temperature row; its value and high limit use showCandF, so
    // -127 shows as N/A.
    addRow(toIcon(s.checkSystemTemp()),
           "System Temp1",
           showCandF(s.getSystemTemp()),
           "N/A",
           ""+showCandF(s.getSystemTempHighLimit()));
    
    
    // A -127 reading on a CPU's temperature zeroes that CPU's core voltage before the voltage rows
    // are read; the non-PECI case ties CPU2 to sensor 3.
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
    // On this board the V1p5 reading is labelled CPU2 memory voltage and V1p8 is labelled CPU1
    // memory voltage, so the row names differ from the parent's 1.5V and Memory Voltage rows.
    addRow(toIcon(s.checkV1p5()),
           "CPU2 Mem Voltage",
           d2StrV(s.getV1p5Formula()),
           d2StrV(s.getV1p5LowLimit()),
           d2StrV(s.getV1p5HighLimit()));
    addRow(toIcon(s.checkV1p8()),
           "CPU1 Mem Voltage",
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
  
} // End of class MB_B8DT6E_SensorTableUIHelper
