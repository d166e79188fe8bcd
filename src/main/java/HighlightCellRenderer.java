import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * JTableのセルの背景を選択時は黄色、非選択時は赤色にして表示させる
 */
final class HighlightCellRenderer extends DefaultTableCellRenderer {

	/**
	 * セルの背景色を担当する
	 * 
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param column
	 * @return セル描画
	 */
	@Override
	public final Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// The super call first sets the text, font and default colours; the background is then
		// overridden.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The renderer is reused for every cell, so the colour must be set on each call.
		if (isSelected == true) {
			setBackground(Color.YELLOW);

		} else {
			setBackground(Color.RED);
		}
		return this;
	}
}
