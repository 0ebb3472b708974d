/*
 * Draws sensor table cells as labels whose text colour follows the status icon in column 0 of the
 * row: blue for the helper's OK icon, red for its X icon, black otherwise. Icons are compared by
 * reference, so the model must hold the same icon instances the helper exposes.
 */
package EvriVex.blade;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class Sensor_CellColorRenderer extends JLabel implements TableCellRenderer 
{
	MB_B7DBE_SensorTableUIHelper uiHelper;
	
    Sensor_CellColorRenderer( MB_B7DBE_SensorTableUIHelper uiHelper )
	{
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
        this.uiHelper = uiHelper;
	}
        
    protected void setValue(Object value)
	{
      // A null cell value shows as empty text instead of failing on toString.
      setText((value==null) ? "" : value.toString());
    }
    
    public Component getTableCellRendererComponent(
                                          JTable table,
                                          Object value,
                                          boolean isSelected,
                                          boolean hasFocus,
                                          int row,
                                          int column)
    {
      boolean highlight = false;
      // The status is always read from column 0 of the model, whichever column is being drawn, so
      // every cell in a row gets the same colour.
      Object obj = table.getModel().getValueAt(row,0);
      // Set JLabel's foreground (or text) color
      if( obj == uiHelper.okGreenIcon)
      {
      	setForeground(Color.BLUE);
      }
      else if(obj == uiHelper.xRedIcon)
      {
      	setForeground(Color.RED);
      }
      else
      {
      	setForeground(Color.BLACK);
      }

      // A selected row takes the table's selection colours, which replace the status colour set
      // above.
      if (isSelected)
      {
        setForeground(table.getSelectionForeground());
        setBackground(table.getSelectionBackground());
      }
      else
      {
        // The background is reset on every call because the single label instance is reused for
        // all cells.
        setBackground(table.getBackground());
      }

      setOpaque(true);

      setValue(value);
      return(this);
    }
  }
