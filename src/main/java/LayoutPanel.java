/*
 * A JPanel subclass with two constructors, one taking a layout manager.
 */
import java.awt.LayoutManager;

import javax.swing.JPanel;

@SuppressWarnings("serial")
final class LayoutPanel extends JPanel
{
  
  public LayoutPanel() { }
  
  public LayoutPanel(LayoutManager layout) //以降のコンストラクタはデフォルトのダブルバッファリングになる
  {
    super(layout);
  }
  
}
