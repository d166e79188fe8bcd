/*
 * A JTable colors its cells from a highlight state that applyHighlight copies in. Rows fall into
 * blocks of sixthIndex rows, which must be 4 or 5. prepareRenderer colors the first row of each
 * block, the first block in column 0, a block range in column 6, and, in mode 0 only, the selected
 * block in the selected column. applyHighlight must have set sixthIndex to a nonzero value before
 * rendering, because it is used as a divisor.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

final class ScheduleTable extends JTable {

	private int highlightMode;
	private CalendarConstants highlightState;

	ScheduleTable(final CalendarView parent, final DefaultTableModel model) {
		super(model);
		highlightState = new CalendarConstants((byte) 0);
		owner = parent;
		new HighlightCellRenderer();
	}

	private CalendarView owner;
	// アサーションの有効・無効は CalendarView の設定に従う
	private static boolean assertionsOff = !CalendarView.class.desiredAssertionStatus();


	final void applyHighlight(final CalendarConstants params, final int nMode) {
		// Only mode 0 copies the block and column selection (thirdIndex and fourthIndex); in other
		// modes the previous selection is kept, but it is not drawn.
		if (nMode == 0) {
			highlightState.thirdIndex   = params.thirdIndex;
			highlightState.fourthIndex   = params.fourthIndex;
		}
		highlightState.sixthIndex   = params.sixthIndex;
		highlightState.fifthIndex    = params.fifthIndex;
		highlightMode   = nMode;
		highlightState.firstIndex   = params.firstIndex;
		highlightState.secondIndex = params.secondIndex;

		// The block size is checked when CalendarView has assertions enabled; prepareRenderer
		// takes the row modulo this value, so 0 would throw ArithmeticException.
		if (!assertionsOff && highlightState.sixthIndex != 4 && highlightState.sixthIndex != 5) {
			throw new AssertionError("_ITEMCNT=" + highlightState.sixthIndex);
		}
	}

	@Override
	public final Component prepareRenderer(final TableCellRenderer renderer, final int nFileRow, final int nCol) {
		final Component comp = super.prepareRenderer(renderer, nFileRow, nCol);

		if (nCol == 0) {
			// Row 0 of every block in column 0 gets the red color; when firstIndex is 0, the whole
			// first block is overridden with the today colors.
			if ((nFileRow % highlightState.sixthIndex) == 0) {
				comp.setForeground(CalendarView.redColor);
				comp.setBackground(CalendarView.dimColor);
			} else {
				comp.setForeground(CalendarView.magentaColor);
				comp.setBackground(CalendarView.backgroundColor);
			}
			if (highlightState.firstIndex == 0 && nFileRow < highlightState.sixthIndex) {
				comp.setForeground(CalendarView.todayColor);
				comp.setBackground(CalendarView.yellowColor);
			}
		} else {
			comp.setForeground(CalendarView.blackColor);
			comp.setBackground(CalendarView.whiteColor);

			if (nFileRow % highlightState.sixthIndex == 0) {
				comp.setForeground(CalendarView.blueColor);
				comp.setBackground(CalendarView.lightGrayColor);
			}
			// In column 6, rows from secondIndex to secondIndex + sixthIndex - 1 get the today
			// colors, and only when secondIndex is positive.
			if (nCol == 6 && highlightState.secondIndex > 0 && nFileRow >= highlightState.secondIndex
					&& nFileRow < highlightState.secondIndex + highlightState.sixthIndex) {
				comp.setForeground(CalendarView.todayColor);
				comp.setBackground(CalendarView.yellowColor);
			}

		}
		// For example, with thirdIndex 2 and sixthIndex 5, rows 10 to 14 of column fourthIndex are
		// highlighted in mode 0; row 10 + fifthIndex is pink and the other rows are cyan.
		if (nFileRow >= highlightState.thirdIndex * highlightState.sixthIndex && nFileRow < highlightState.thirdIndex * highlightState.sixthIndex + highlightState.sixthIndex
				&& highlightState.fourthIndex == nCol && highlightMode == 0) {
			if (highlightState.fifthIndex >= 0 && nFileRow == highlightState.thirdIndex * highlightState.sixthIndex + highlightState.fifthIndex) {
				comp.setBackground(CalendarView.pinkColor);
			} else {
				comp.setBackground(CalendarView.cyanColor);
			}
			comp.setForeground(CalendarView.textColor);
		}

		return comp;
	}
}
