package EvriVex.blade;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;

/**
 * Base of the blade sensor table helpers. A host window hands each new set of readings to
 * updateTable, which shows them in the helper's table.
 */
public abstract class AbstractMBSensorTableUIHelper
{
  public abstract void updateTable(AbstractMBSensorEntity mbSensorEntity);
}
