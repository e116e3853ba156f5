/*
 * Backs a three-column table of AdminAccount rows: name, value and a selected flag. Setting the
 * flag to true clears it on every other row unless multipleSelection is set, and
 * enforceSingleSelection trims an already loaded list to its first selected row. setRows swaps in
 * a new row list, and addRow appends a blank entry.
 */
package pelnevan;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public final class SingleSelectTableModel extends DefaultTableModel {

	public boolean multipleSelection;

	public SingleSelectTableModel() {
		multipleSelection = false;
	}

	public final Class getColumnClass(int col) {
		// Column classes come from row 0, so column 2 reports Boolean and JTable draws it as a
		// checkbox.
		return getValueAt(0, col).getClass();
	}

	/**
	 * The given row data is ignored; every added row is a blank option, not selected.
	 */
	public final void addRow(Vector rowData) {
		((Vector) dataVector).addElement(new AdminAccount("", "", false));
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	public final void setRows(Collection rowData) {
		// Vector's constructor copies the collection's elements into a new list, so later changes
		// to that collection do not reach the table; each element must be an AdminAccount.
		dataVector = new Vector(rowData);
		fireTableDataChanged();
	}

	@Override
	public final Object getValueAt(int i, int j) {
		Object returner;
		switch (j) {
		case 0:
			returner = ((AdminAccount) ((Vector) dataVector).get(i)).name;
			break;

		case 1:
			returner = ((AdminAccount) ((Vector) dataVector).get(i)).value;
			break;

		case 2:
			returner = new Boolean(((AdminAccount) ((Vector) dataVector).get(i)).selected);
			break;

		default:
			throw new IllegalAccessError("invalid column index");
		}
		return returner;
	}

	@Override
	public final void setValueAt(Object newValue, int row, int col) {
		switch (col) {
		case 0:
			((AdminAccount) ((Vector) dataVector).get(row)).name = (String) newValue;
			break;

		case 1:
			((AdminAccount) ((Vector) dataVector).get(row)).value = (String) newValue;
			break;

		case 2:
			((AdminAccount) ((Vector) dataVector).get(row)).selected = ((Boolean) newValue).booleanValue();
			// Checking a box clears it on every other row when multipleSelection is false, so at most
			// one option stays selected.
			if (Boolean.TRUE.equals(newValue) && !multipleSelection)
				deselectOtherRows(row, col);
			break;

		default:
			throw new IllegalAccessError("invalid column index");
		}
	}

	public final void deselectOtherRows(int exception, int column) {
		int size = getRowCount();
		// Walks the rows from the end, clearing each flag except the one on the exception row and
		// firing a cell update for each cleared row.
		for (int i = size - 1; i >= 0; i--)
			if (i != exception) {
				AdminAccount obj = (AdminAccount) ((Vector) dataVector).get(i);
				obj.selected = false;
				fireTableCellUpdated(i, column);
			}

	}

	/**
	 * Keeps only the first selected row and clears the rest; with none set nothing changes.
	 */
	public final void enforceSingleSelection() {
		int firstSelected = -1;
		for (int i = 0; i < getRowCount(); i++) {
			AdminAccount obj = (AdminAccount) ((Vector) dataVector).get(i);
			if (!obj.selected)
				continue;
			firstSelected = i;
			break;
		}

		// For example, flags false, true, true keep row 1 and clear rows 0 and 2.
		if (firstSelected != -1) {
			int size = getRowCount();
			for (int i = size - 1; i >= 0; i--)
				if (i != firstSelected) {
					AdminAccount obj = (AdminAccount) ((Vector) dataVector).get(i);
					obj.selected = false;
					fireTableCellUpdated(i, 2);
				}

		}
	}
}
