package EvriVex.group;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The model a table shows in front of the model that holds its rows. Rows are shown in the held
 * model's order, and every change to the held model is passed on to the table.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
  TableModel tableModel;

  public TableSorter(TableModel tableModel)
  {
    this.tableModel = tableModel;
    tableModel.addTableModelListener(this);
  }

  public TableModel getTableModel()
  {
    return tableModel;
  }

  public int getRowCount()
  {
    return tableModel.getRowCount();
  }

  public int getColumnCount()
  {
    return tableModel.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return tableModel.getColumnName(column);
  }

  public Class getColumnClass(int column)
  {
    // A column's class is that of the values it holds, so the table draws a column of icons as icons.
    Object value = getRowCount() > 0 ? getValueAt(0, column) : null;
    return value != null ? value.getClass() : tableModel.getColumnClass(column);
  }

  public Object getValueAt(int row, int column)
  {
    return tableModel.getValueAt(row, column);
  }

  public void tableChanged(TableModelEvent e)
  {
    fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
  }
}
