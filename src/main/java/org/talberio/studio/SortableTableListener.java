/*
 * Sorts a table when its header is clicked. The registered listener maps the clicked view column
 * to a model column, sorts the rows of the table's MyTableModel in place by that column in
 * ascending order, and fires a structure change so the table redraws. Each click sorts ascending
 * again, with no descending toggle.
 */
package org.talberio.studio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class SortableTableListener {

    public void registerSortListener(JTable table) {
        table.getTableHeader().addMouseListener(new ColumnHeaderListener());
    }

    class ColumnHeaderListener extends MouseAdapter {

        public void mouseClicked(MouseEvent evt) {
            final JTable table = ((JTableHeader) evt.getSource()).getTable();
            TableColumnModel colModel = table.getColumnModel();

            // The index of the column whose header was clicked
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());
            final int modelIndex = table.convertColumnIndexToModel(vColIndex);

            // Return if not clicked on any column header
            if (vColIndex == -1) {
                return;
            }

            // With automatic column creation off, the structure change fired after sorting keeps
            // the existing column objects, widths and order instead of rebuilding them.
            table.setAutoCreateColumnsFromModel(false);

            final MyTableModel model = (MyTableModel) table.getModel();
            sortAllRowsBy(model, modelIndex);

        }

        void sortAllRowsBy(final MyTableModel model, final int colIndex) {
            Arrays.sort(model.data_arr, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    Object obj1 = o1;
                    Object obj2 = o2;
                    // With a single column the array holds the cell values themselves rather than
                    // row arrays, so they are compared directly.
                    if (model.getColumnCount() > 1) {
                        obj1 = ((Object[]) o1)[colIndex];
                        obj2 = ((Object[]) o2)[colIndex];
                    }
                    // Empty strings count as null, so they and real nulls sort last: "b", "", "a"
                    // becomes "a", "b", "".
                    if (obj1 instanceof String && ((String) obj1).length() == 0) {
                        obj1 = null;
                    }
                    if (obj2 instanceof String && ((String) obj2).length() == 0) {
                        obj2 = null;
                    }
                    if (obj1 == null && obj2 == null) {
                        return 0;
                    } else if (obj1 == null) { // nulls and empty strings sort last
                        return 1;
                    } else if (obj2 == null) {
                        return -1;
                    }

                    // Values that are not Comparable are ordered by their toString text.
                    if (obj1 instanceof Comparable) {
                        return ((Comparable) obj1).compareTo(obj2);
                    } else {
                        return obj1.toString().compareTo(obj2.toString());
                    }
                }
            });
            model.fireTableStructureChanged();
        }
    }
}
